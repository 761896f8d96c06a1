/*
 * Holds the scene settings as public mutable fields, with the mode, sky and palette names picked
 * from fixed arrays. normalize pulls every float into its range and replaces an unknown name with
 * its array's first entry. modeIndex and skyIndex then turn the chosen names into array positions.
 */
package dev.alien.client.scene;

/** Scene settings. All shaders and animations are disabled by default. */
public final class SceneConfig {
    public static final String[] MODES = {"Natural", "Cyberspace", "Skeleton", "Glass", "Chroma"};
    public static final String[] SKIES = {"Off", "Cosmic", "BlackHole", "Aurora", "SnowClouds", "Fire", "Sunset", "Ocean", "Storm", "Galaxy", "Aether", "Nocturne", "Amethyst", "Opaline", "Rain", "Snow", "Realistic"};

    public boolean enabled = false;
    public boolean shockwave = false, cute = false, mist = false, afterglow = false;
    public boolean radiance = false, targetEsp = false, bokeh = false;
    public float skySpeed = 1F, skyLiveliness = .60F, skyBreathing = 1F, cloudCoverage=.55F, cloudSoftness=.70F, horizonHaze=.55F, starDensity=.60F, mistDensity = .35F, bokehStrength = .60F;
    public boolean skyPolish=true;
    public String palette = "Alien";
    public static final String[] PALETTES = {"Alien","Rose","Ice","Ember"};

    public String mode = "Natural", sky = "Off";
    public int color = 0xB48CFF;
    public float strength = .85F;
    public float radius = 5F;
    public float lifetime = 1.8F, chromaRadius = 4F, chromaMemory = 10F;
    public float distance = 32F;

    /** Clamps every value into its valid range and replaces unknown names with the first option. */
    public void normalize() {
        // Example: cloudCoverage 1.4 becomes 1 and NaN becomes .55. The color mask keeps only the
        // low 24 bits, so 0xFFB48CFF becomes 0xB48CFF. mistDensity has a floor of .05 rather than
        // 0.
        cloudCoverage=bounded(cloudCoverage,0,1,.55F); cloudSoftness=bounded(cloudSoftness,0,1,.7F); horizonHaze=bounded(horizonHaze,0,1,.55F); starDensity=bounded(starDensity,0,1,.6F); palette=choice(palette,PALETTES); skySpeed=bounded(skySpeed,0,3,1F); skyLiveliness=bounded(skyLiveliness,0,1,.6F); skyBreathing=bounded(skyBreathing,0,3,1F); mistDensity = bounded(mistDensity,.05F,1,.35F); bokehStrength=bounded(bokehStrength,0,1,.6F); mode = choice(mode, MODES); sky = choice(sky, SKIES); color &= 0xffffff;
        strength = bounded(strength, .1F, 1, .85F); radius = bounded(radius, 1, 12, 5);
        lifetime = bounded(lifetime, .4F, 4, 1.8F); chromaRadius = bounded(chromaRadius, 1, 12, 4);
        chromaMemory = bounded(chromaMemory, 1, 30, 10); distance = bounded(distance, 4, 64, 32);
    }
    private static String choice(String value, String[] allowed) {
        // Matching is exact and case-sensitive, so "natural" falls back to "Natural". A null value
        // also falls back, because equals is called on the array entry.
        for (String a : allowed) if (a.equals(value)) return a; return allowed[0]; }
    private static float bounded(float v, float lo, float hi, float fallback) {
        // Infinities are not clamped to a bound but replaced by the fallback, since Float.isFinite
        // rejects them as well as NaN.
        return Float.isFinite(v) ? Math.max(lo, Math.min(hi, v)) : fallback; }
    /**
     * 0 is also the not-found result, so a name that was never normalized reads as Natural here,
     * or as Off in skyIndex.
     */
    public int modeIndex() { for (int i=0;i<MODES.length;i++) if(MODES[i].equals(mode)) return i; return 0; }
    public int skyIndex() { for (int i=0;i<SKIES.length;i++) if(SKIES[i].equals(sky)) return i; return 0; }
}

/*
 * Holds the Studio's saved scene, camera, zoom and hand settings, and normalize repairs
 * out-of-range values after loading.
 */
package dev.alien.client.studio;

/** Saved Studio state with range normalization. */
public final class StudioConfig {
    public boolean menuScene = true, orbit = true, handMovement = false, nameTags = false, zoom = false;
    public String scene = "Grove", time = "Day", weather = "Clear";
    public float cameraYaw = 25f, cameraPitch = 16f, cameraDistance = 25f, zoomFactor = 3f, handStrength = 0.6f;
    public static final String[] SCENES = {"Grove","Sakura","Alpine"}, TIMES = {"Day","Sunset","Night"}, WEATHER = {"Clear","Rain","Snow","Mixed"};
    /**
     * An unknown scene, time or weather falls back to the first listed option. Each float is
     * clamped to its range, and NaN or infinity is replaced by that field's default.
     */
    public void normalize() {
        scene=choice(scene,SCENES); time=choice(time,TIMES); weather=choice(weather,WEATHER);
        cameraYaw=finite(cameraYaw,-360,360,25); cameraPitch=finite(cameraPitch,-5,65,16);
        cameraDistance=finite(cameraDistance,14,40,25); zoomFactor=finite(zoomFactor,1.5f,8,3); handStrength=finite(handStrength,0,1,0.6f);
    }
    private static String choice(String value,String[] options){for(String option:options)if(option.equals(value))return option;return options[0];}
    /**
     * For example, a pitch of 80 becomes 65, and NaN yields the fallback instead of being clamped.
     */
    public static float finite(float value,float low,float high,float fallback){return Float.isFinite(value)?Math.max(low,Math.min(high,value)):fallback;}
}

/*
 * Validates a look name, resets the accessory's shared fields to common defaults, then overwrites
 * its hat, face, back, colours and a few extras with that look's values before calling normalize.
 * Both argument checks run before any field is written, so a rejected call leaves the accessory
 * unchanged.
 */
package dev.alien.client.cosmetic;

/** Applies curated bundled-mesh looks to an accessory. */
public final class CosmeticLooks {
    /**
     * The spellings here must match the string checks in apply; a name added here without a
     * matching branch there is rejected with an exception.
     */
    public static final String[] NAMES = {"Ronin", "Celestial", "Sakura", "Phantom"};

    private CosmeticLooks() {}

    public static void apply(CosmeticConfig.Accessory accessory, String look) {
        if (accessory == null) throw new IllegalArgumentException("Accessory is missing");
        // A null look fails every equals check and is rejected the same way as an unknown name.
        if (!("Ronin".equals(look) || "Celestial".equals(look)
                || "Sakura".equals(look) || "Phantom".equals(look))) {
            throw new IllegalArgumentException("Unknown cosmetic look");
        }

        // Resetting first keeps one look's extras from leaking into the next: Phantom sets charm
        // to true, and applying Ronin afterwards turns it back off.
        accessory.enabled = true;
        accessory.modelFile = "";
        accessory.textureFile = "";
        accessory.animations = true;
        accessory.charm = false;
        accessory.aura = false;
        accessory.trail = false;
        accessory.capePattern = "ALIEN";
        accessory.detailLevel = "Balanced";
        accessory.hatSize = 1f;
        accessory.capeLength = 1f;
        accessory.capeFlutter = 1f;

        if ("Ronin".equals(look)) {
            accessory.hat = "SAMURAI";
            accessory.face = "KITSUNE";
            accessory.back = "CAPE";
            accessory.color = 0x252333;
            accessory.secondaryColor = 0xD6B56C;
            accessory.capeFlutter = 1.15f;
            accessory.capeLength = 1.05f;
        } else if ("Celestial".equals(look)) {
            accessory.hat = "CROWN";
            accessory.face = "NONE";
            accessory.back = "WINGS";
            accessory.aura = true;
            accessory.color = 0xAAB4ED;
            accessory.secondaryColor = 0x74E0D4;
            accessory.capePattern = "STARS";
        } else if ("Sakura".equals(look)) {
            accessory.hat = "JAPANESE";
            accessory.face = "KITSUNE";
            accessory.back = "CAPE";
            accessory.trail = true;
            accessory.color = 0xEFADCC;
            accessory.secondaryColor = 0x775AB1;
            accessory.capePattern = "MOON";
            accessory.capeFlutter = 0.85f;
        } else {
            accessory.hat = "NONE";
            accessory.face = "FUTURE";
            accessory.back = "WINGS";
            accessory.charm = true;
            accessory.color = 0x20233C;
            accessory.secondaryColor = 0x54EFDF;
            accessory.capePattern = "PLAIN";
            accessory.detailLevel = "High";
        }
        // Called once all fields are written, so it sees the final combination of defaults and
        // look-specific values.
        accessory.normalize();
    }
}

// Stand-in for Minecraft's I18n: with no language files, a key translates to itself.
package net.minecraft.client.resources;

public class I18n {
    /**
     * The arguments are ignored here; Minecraft formats them into the translated text.
     */
    public static String func_135052_a(String key, Object... args) { return key; }
}

package dev.alien.client.combat;

public final class FullToolsConfig {
    public boolean aimbot; public boolean autoFood; public boolean autoPotion; public boolean antiAim; public boolean bridge; public boolean autoSprint;
    public int foodThreshold = 14; public float potionHealth = 12F; public float spinSpeed = 120F; public boolean splashPotions = true;
    public void normalize() {
        foodThreshold = Math.max(1, Math.min(19, foodThreshold));
        potionHealth = bounded(potionHealth, 1F, 20F, 12F);
        spinSpeed = bounded(spinSpeed, 15F, 720F, 120F);
        if (aimbot) antiAim = false;
    }
    public void off() { autoSprint = false; bridge = false; antiAim = false; autoPotion = false; autoFood = false; aimbot = false; }
    public void full() { off(); autoSprint = true; autoPotion = true; autoFood = true; aimbot = true; }
    private static float bounded(float v, float min, float max, float fallback) {
        return Float.isFinite(v) ? Math.max(min, Math.min(max, v)) : fallback;
    }
}

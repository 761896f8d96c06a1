/*
 * Holds HUD settings plus a map of widget placements keyed by string id, with each widget's x and
 * y kept within 0..1. The constructor and ensureDefaults fill in missing widgets and bring fields
 * back to allowed ranges and names. The preset methods call ensureDefaults first so every built-in
 * id exists, then disable all widgets and re-enable only those they place.
 */
package dev.alien.client.hud;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HudConfig {
    public boolean enabled=true,background=true,hideWithDebug=true,snapToGrid=true;
    public int gridSize=8; public boolean showGrid=true;
    public float opacity=.88f;
    public boolean modernFont=true,gradient=true,borders=true,shadows=true;
    public String preset="Custom", theme="Inherit";
    public CrosshairConfig crosshair=new CrosshairConfig();
    public float targetHold=3f,targetSmoothing=10f,targetRange=32f;
    public boolean targetAvatar=true,mouseKeys=true,sprintKey=true,cpsLeft=true,cpsRight=true;
    public boolean armorPercent=true,indicatorHealth=true,indicatorSpeed=true,indicatorEffects=true,indicatorFacing=true;
    public String customText="Alien Client";
    public Map<String, Widget> widgets=new LinkedHashMap<>();

    public HudConfig() { ensureDefaults(); }
    public void ensureDefaults() {
        // A fresh config gets the default layout; existing configs only receive missing widgets.
        boolean defaults = widgets == null || widgets.isEmpty();
        if (widgets == null) widgets = new LinkedHashMap<>();
        // The fps, cps and keys flags are inverted because brand and modules share their slots: a
        // fresh layout hides them, while an existing config gains them switched on.
        add("brand",defaults,.02f,.04f); add("modules",defaults,.02f,.14f); add("fps",!defaults,.02f,.04f); add("cps",!defaults,.02f,.14f); add("keys",!defaults,.02f,.25f); add("coordinates",true,.02f,defaults?.8f:.61f);
        add("ping",true,.8f,.04f); add("clock",true,.8f,.14f); add("inventory",false,.35f,.75f); add("armor",true,.8f,.26f);
        add("performance",false,.35f,.04f); add("text",false,.45f,.15f); add("target",false,.62f,.58f);
        add("crosshair",false,.5f,.5f); add("indicators",false,.02f,.7f);
        if (crosshair == null) crosshair = new CrosshairConfig(); crosshair.normalize();
        targetHold=HudMath.clamp(targetHold,.5f,8,3); targetSmoothing=HudMath.clamp(targetSmoothing,.1f,30,10); targetRange=HudMath.clamp(targetRange,3,64,32);
        // At least one CPS button stays shown; with both off, left is turned back on.
        if (!cpsLeft && !cpsRight) cpsLeft=true;
        if (!("Inherit".equals(theme)||"Midnight".equals(theme)||"Cyan".equals(theme)||"Light".equals(theme))) theme="Inherit";
        if (!("Custom".equals(preset)||"PvP".equals(preset)||"Survival".equals(preset)||"Cinematic".equals(preset))) preset="Custom";
        // For example, 0 becomes 1 and 40 becomes 32.
        gridSize = Math.max(1, Math.min(32, gridSize));
        // NaN or infinite opacity resets to .88, and .05 is raised to .15.
        opacity = Float.isFinite(opacity) ? Math.max(.15f, Math.min(1f, opacity)) : .88f;
        // Text longer than 100 characters keeps only its first 100.
        if (customText == null) customText = "Alien Client"; if (customText.length() > 100) customText = customText.substring(0, 100);
        for (Widget widget : widgets.values()) if (widget != null) widget.sanitize();
    }
    /**
     * Shows only brand, modules and coordinates at their fresh-layout spots, with the background
     * off.
     */
    public void applyReferencePreset() { ensureDefaults(); for(Widget w:widgets.values()) if(w!=null) w.enabled=false; place("brand",.02f,.04f); place("modules",.02f,.14f); place("coordinates",.02f,.8f); enabled=true; preset="Custom"; background=false; }
    public void applyPreset(String value) {
        // Custom is rejected here even though ensureDefaults accepts it as a stored preset.
        if(!("PvP".equals(value)||"Survival".equals(value)||"Cinematic".equals(value))) throw new IllegalArgumentException("Unknown HUD preset");
        ensureDefaults(); for(Widget widget:widgets.values()) if(widget!=null) widget.enabled=false;
        enabled=true; background=true; opacity=.88f; modernFont=true; place("brand",.02f,.03f);
        // These .85 scales must follow the place calls, because place resets scale to 1.
        if("PvP".equals(value)) { place("target",.61f,.57f); place("keys",.02f,.3f); place("cps",.02f,.15f); place("armor",.82f,.19f); place("ping",.82f,.03f); place("crosshair",.5f,.5f); widgets.get("keys").scale=.85f; widgets.get("cps").scale=.85f; widgets.get("armor").scale=.85f; crosshair.shape="Plus"; crosshair.centered=true; }
        else if("Survival".equals(value)) { place("coordinates",.02f,.88f); place("armor",.8f,.25f); place("indicators",.02f,.58f); place("clock",.8f,.03f); place("target",.6f,.62f); }
        else { place("coordinates",.02f,.88f); background=false; widgets.get("brand").opacity=.65f; }
        preset=value;
    }
    /**
     * Relies on the id being present, which ensureDefaults ensures for every built-in id.
     */
    private void place(String id,float x,float y) { Widget widget=widgets.get(id); widget.enabled=true; widget.x=x; widget.y=y; widget.scale=1f; }
    /**
     * Adds only when the id is absent or maps to null, so saved positions are never overwritten.
     */
    private void add(String id,boolean on,float x,float y){ if(widgets.get(id)==null) widgets.put(id,new Widget(on,x,y,1)); }
    /**
     * Any unrecognised id, including text, falls through to Custom text.
     */
    public static String label(String id){
        if("target".equals(id))return"Target HUD"; if("crosshair".equals(id))return"Custom Crosshair"; if("indicators".equals(id))return"Indicators";
        if("brand".equals(id))return"Alien / live FPS"; if("modules".equals(id))return"Active visuals"; if("fps".equals(id))return"FPS"; if("cps".equals(id))return"CPS (left / right)";
        if("keys".equals(id))return"Keystrokes"; if("coordinates".equals(id))return"Coordinates"; if("ping".equals(id))return"Ping"; if("clock".equals(id))return"Clock";
        if("inventory".equals(id))return"Inventory"; if("armor".equals(id))return"Armor"; if("performance".equals(id))return"Performance"; return"Custom text";
    }
    /**
     * sanitize clamps x and y into 0..1 and scale into .5..3, resetting non-finite values to .02,
     * .04 and 1, and passes opacity to HudMath.clamp with bounds .15 and 1 and default 1.
     */
    public static final class Widget { public boolean enabled=true; public float x,y,scale=1,opacity=1; public boolean customColor=false; public int color=0xFFA98BFF; public Widget(){} public Widget(boolean enabled,float x,float y,float scale){this.enabled=enabled;this.x=x;this.y=y;this.scale=scale;} public void sanitize(){opacity=HudMath.clamp(opacity,.15f,1,1);x=finite(x)?Math.max(0,Math.min(1,x)):.02f;y=finite(y)?Math.max(0,Math.min(1,y)):.04f;scale=finite(scale)?Math.max(.5f,Math.min(3,scale)):1f;} private static boolean finite(float n){return !Float.isNaN(n)&&!Float.isInfinite(n);} }
}

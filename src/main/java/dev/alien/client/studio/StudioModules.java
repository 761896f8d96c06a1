/*
 * Builds one flat list of toggle entries, each pairing an id, title, category and description with
 * a getter and setter bound to the config object or module descriptor it was built from. Module
 * manager entries come first, then fixed scene and effect toggles, player features, and one entry
 * per HUD widget. For grouped features the getter needs both the group's master flag and the
 * feature flag, and turning a feature on also sets the master flag. enabled reduces the list to
 * the ids that are currently on, and ProfileLibraryScreen uses it to diff two configs.
 */
package dev.alien.client.studio;

import dev.alien.client.config.ClientConfig;
import dev.alien.client.hud.HudConfig;
import dev.alien.client.module.ModuleCategory;
import dev.alien.client.module.ModuleDescriptor;
import dev.alien.client.module.ModuleManager;
import dev.alien.client.scene.SceneConfig;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Toggle entries shared by registered modules and auxiliary studio state. */
public final class StudioModules {
    public static final class Entry { public final String id,title,category,description; private final BooleanSupplier get; private final Consumer<Boolean> set;
        Entry(String id,String title,String category,String description,BooleanSupplier get,Consumer<Boolean> set){this.id=id;this.title=title;this.category=category;this.description=description;this.get=get;this.set=set;}
        /**
         * toggle flips what enabled reports, not the raw flag. For example, with mist set but
         * scenes disabled, enabled is false, so toggle sets mist true and also enables scenes.
         */
        public boolean enabled(){return get.getAsBoolean();} public void toggle(){set.accept(!enabled());} }
    private static void add(List<Entry> out,String id,String title,String category,String description,BooleanSupplier get,Consumer<Boolean> set){out.add(new Entry(id,title,category,description,get,set));}
    public static List<Entry> entries(ClientConfig config,ModuleManager manager){
        List<Entry> out=new ArrayList<>();
        // With a null manager no module entries are added. Any non-COMBAT module category is
        // labelled Render.
        if(manager!=null) for(ModuleDescriptor d:manager.modules()) add(out,d.id(),d.name(),d.category()==ModuleCategory.COMBAT?"Combat":"Render",d.description(),d::enabled,d::setEnabled);
        // Counts as on only when skyIndex is above zero. Turning it on picks Galaxy and turning it
        // off sets Off.
        SceneConfig scene=config.scenes; add(out,"scene_sky","Living Sky","Render","Animated procedural skies and palettes.",()->scene.enabled&&scene.skyIndex()>0,v->{scene.sky=v?"Galaxy":"Off"; if(v)scene.enabled=true;});
        add(out,"ambience","Ambience","Render","Existing bounded ambient particles.",()->config.effects.enabled&&config.effects.ambient,v->{config.effects.ambient=v; if(v)config.effects.enabled=true;});
        add(out,"mist","Mist","Render","Depth-based local distance mist.",()->scene.enabled&&scene.mist,v->{scene.mist=v; if(v)scene.enabled=true;});
        add(out,"afterglow","Afterglow","Render","Dissolving light at actual entity deaths.",()->scene.enabled&&scene.afterglow,v->{scene.afterglow=v; if(v)scene.enabled=true;});
        add(out,"radiance","Radiance","Render","Luminous screen edges before the HUD.",()->scene.enabled&&scene.radiance,v->{scene.radiance=v; if(v)scene.enabled=true;});
        add(out,"target_esp","Target ESP","Render","Animated ring around your visible HUD target.",()->scene.enabled&&scene.targetEsp,v->{scene.targetEsp=v; if(v)scene.enabled=true;});
        add(out,"shockwave","Shockwave","Render","Light wave on actual player landing.",()->scene.enabled&&scene.shockwave,v->{scene.shockwave=v; if(v)scene.enabled=true;});
        add(out,"bokeh","Bokeh","Render","Depth-aware focus blur; center stays sharp.",()->scene.enabled&&scene.bokeh,v->{scene.bokeh=v; if(v)scene.enabled=true;});
        add(out,"cute","Cute World","Render","Blinking original player face artwork.",()->scene.enabled&&scene.cute,v->{scene.cute=v; if(v)scene.enabled=true;});
        // All four entries share scene.mode, so at most one reads as on. Turning one on replaces
        // the others, and turning any off resets the mode to Natural. Ids are lowercase, such as
        // scene_cyberspace.
        for(String mode:new String[]{"Cyberspace","Skeleton","Glass","Chroma"}) add(out,"scene_"+mode.toLowerCase(Locale.ROOT),mode.equals("Skeleton")?"X-Ray bones":mode,"Render","Existing local "+mode+" scene material.",()->scene.enabled&&mode.equals(scene.mode),v->{scene.mode=v?mode:"Natural"; if(v)scene.enabled=true;});
        add(out,"aura_studio","Aura Studio","Player","Classic and reactive aura appearance, live movement, emotes and night.",()->config.cosmetics.enabled&&config.cosmetics.self.aura,v->{config.cosmetics.self.aura=v; if(v)config.cosmetics.enabled=true;});
        // These player flags have no master switch, so the getter and setter touch only the one
        // field.
        add(out,"emotes","Emote Studio","Player","Local animated emotes, wheel and profile preferences.",()->config.emotes.enabled,v->config.emotes.enabled=v);
        add(out,"zoom","Zoom / hold C","Player","Hold C in-world for optical FOV zoom.",()->config.studio.zoom,v->config.studio.zoom=v);
        add(out,"hand_movement","Hand Movement","Player","Subtle animated first-person hand sway.",()->config.studio.handMovement,v->config.studio.handMovement=v);
        add(out,"name_tags","Name Tags","Player","Visible player names with actual health.",()->config.studio.nameTags,v->config.studio.nameTags=v);
        // Null widgets are skipped. Each entry is on only while the HUD master flag and the widget
        // flag are both set.
        for(Map.Entry<String,HudConfig.Widget> e:config.hud.widgets.entrySet()){String id=e.getKey();HudConfig.Widget w=e.getValue();if(w==null)continue;add(out,"hud_"+id,HudConfig.label(id),"HUD","Existing editable HUD widget; drag/scale in HUD Studio.",()->config.hud.enabled&&w.enabled,v->{w.enabled=v; if(v)config.hud.enabled=true;});}
        return out;
    }
    /**
     * The LinkedHashSet keeps list order and collapses duplicate ids into one.
     */
    public static Set<String> enabled(ClientConfig config,ModuleManager manager){Set<String> out=new LinkedHashSet<>();for(Entry entry:entries(config,manager))if(entry.enabled())out.add(entry.id);return out;}
}

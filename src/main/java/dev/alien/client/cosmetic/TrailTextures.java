/*
 * Maps a TrailDesign to a registered Minecraft texture location and caches the results in three
 * maps. Non-PNG designs get a built-in texture that is created and registered on first use. PNG
 * designs are loaded once and registered in one of eight numbered slots. Failed loads are stored
 * as a Soft fallback binding carrying the error text, so a bad file is not retried until
 * reloadImported empties both the import and rejection caches.
 */
package dev.alien.client.cosmetic;

import dev.alien.client.AlienClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;

final class TrailTextures {
    /**
     * slot is the import index 0..7, or -1 for built-ins and fallbacks; error is empty unless the
     * binding records a failed load.
     */
    static final class Binding { final ResourceLocation location; final String name, error; final int slot; Binding(ResourceLocation l,String n,String e,int s){location=l;name=n;error=e;slot=s;} }
    /**
     * The true flag makes IMPORTED access-ordered, so each get in resolve moves that entry to the
     * end and the first key is always the least recently resolved import. REJECTED keeps insertion
     * order, so its first key is the oldest failure.
     */
    private static final Map<String,Binding> BUILTINS = new HashMap<String, Binding>(); private static final LinkedHashMap<String,Binding> IMPORTED = new LinkedHashMap<String, Binding>(16,.75f,true); private static final Map<String,Binding> REJECTED = new LinkedHashMap<String, Binding>();
    static File directory() { return new File(AlienClient.get().store().directory(),"cosmetics/trails"); }
    /**
     * A non-PNG texture name that is not built in falls back to Soft.
     */
    static Binding resolve(TrailDesign d) { if (!"PNG".equals(d.texture)) return builtin(TrailDesign.isBuiltin(d.texture)?d.texture:"Soft"); String name=d.customTexture; Binding cached=IMPORTED.get(name); if(cached!=null)return cached; if(REJECTED.containsKey(name))return REJECTED.get(name);
        // With all eight slots in use, the least recently used import is removed and its texture
        // deleted, and the new image reuses that slot, so locations stay within imported_0 to
        // imported_7.
        try { BufferedImage image=TrailTextureLoader.load(directory(),name); int slot=IMPORTED.size(); if(slot>=8){String first=IMPORTED.keySet().iterator().next(); Binding old=IMPORTED.remove(first); slot=old.slot; Minecraft.func_71410_x().func_110434_K().func_147645_c(old.location);}
            ResourceLocation location=new ResourceLocation("alienclient","trail/imported_"+slot); Minecraft.func_71410_x().func_110434_K().func_110579_a(location,new DynamicTexture(image)); cached=new Binding(location,name,"",slot); IMPORTED.put(name,cached); return cached;
        } catch(Exception failure){ Binding fallback=builtin("Soft"); cached=new Binding(fallback.location,"Soft / fallback",failure.getMessage()==null?"PNG rejected":failure.getMessage(),-1); if(REJECTED.size()>=32)REJECTED.remove(REJECTED.keySet().iterator().next()); REJECTED.put(name,cached); return cached; } }
    private static Binding builtin(String name){ Binding b=BUILTINS.get(name); if(b==null){ ResourceLocation l=new ResourceLocation("alienclient","trail/builtin_"+name.toLowerCase(Locale.ROOT)); Minecraft.func_71410_x().func_110434_K().func_110579_a(l,new DynamicTexture(TrailTextureLoader.builtin(name))); b=new Binding(l,name,"",-1); BUILTINS.put(name,b);} return b; }
    static void reloadImported(){for(Binding b:IMPORTED.values())Minecraft.func_71410_x().func_110434_K().func_147645_c(b.location);IMPORTED.clear();REJECTED.clear();}
}

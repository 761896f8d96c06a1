/*
 * Shows the profiles saved in the ConfigStore and works in two modes. With nothing selected it
 * shows a scrolling two-column grid of profile buttons plus save, preset and import actions. With
 * a profile selected it shows a preview card and an eight-button action panel. Every click goes
 * through func_146284_a, which calls the store, sets the status message and calls rebuild, so the
 * buttons and preview always come from the current state. Button ids encode the action: 0 to 3 are
 * top-level actions, 10 to 17 act on the selected profile, and 100 and up index into names.
 * Thumbnail textures are cached per profile, and forgetPhoto must be called whenever a screenshot
 * file is replaced, moved or deleted.
 */
package dev.alien.client.studio;

import com.google.gson.Gson;

import dev.alien.client.AlienClient;
import dev.alien.client.config.ClientConfig;
import dev.alien.client.config.ConfigStore;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.gui.ui.ModernTextField;
import dev.alien.client.module.ModuleManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.ScreenShotHelper;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/** Local profile library: browse, preview, load and manage saved profiles. */
public final class ProfileLibraryScreen extends PremiumScreen {
    private final GuiScreen parent;
    private ModernTextField name;
    private List<String> names;
    /**
     * An empty selected means library mode. message is the status line drawn at the bottom and
     * also carries any caught failure text.
     */
    private String selected = "", message = "";
    /**
     * loaded is the profile loaded through this screen, used for the IN USE label. preview is the
     * selected profile's config, null in library mode.
     */
    private String loaded = ""; private ClientConfig preview;
    /**
     * scroll is the grid's pixel offset in steps of 35. photos keeps insertion order so the oldest
     * texture can be evicted first.
     */
    private int left, w, scroll; private final Map<String, ResourceLocation> photos = new LinkedHashMap<>();
    private final ProfileThumbnailLoader thumbnails = new ProfileThumbnailLoader();
    /**
     * pendingDelete names the profile armed by a first Delete click. previewDiff holds {switches
     * turned on, switches turned off, total on after loading}.
     */
    private String pendingDelete = ""; private int[] previewDiff = new int[3];
    private final List<String> previewLines = new ArrayList<>();
    public ProfileLibraryScreen(GuiScreen parent) { this.parent = parent; }
    private ConfigStore store() { return AlienClient.get().store(); }
    /**
     * Also called after a grid click so the name field is refilled with the chosen profile's name.
     * The panel width is capped at 660 and centred, and the field accepts at most 48 characters.
     */
    public void func_73866_w_() {
        field_146289_q = Ui.font(); Keyboard.enableRepeatEvents(true);
        w = Math.min(660, field_146294_l - 24); left = (field_146294_l - w) / 2;
        name = new ModernTextField(1, field_146289_q, left + 8, 40, w / 2 - 12, 23).placeholder("Profile name");
        name.func_146203_f(48); name.func_146180_a(selected.isEmpty() ? "my_profile" : selected); rebuild();
    }
    /**
     * Regenerates every button and the preview summary from the current fields, so it must run
     * after any change to selected, preview, scroll or the store's profile list.
     */
    private void rebuild() {
        field_146292_n.clear(); previewLines.clear();
        if (preview != null) {
            previewDiff = changes(store().config(), preview);
            // The preview entries are read through a manager bound to the preview config, not the
            // live one, so the lines describe the profile being inspected.
            List<StudioModules.Entry> all = StudioModules.entries(preview, manager(preview));
            // Combat lines are filled only by module entries whose category is COMBAT. Every other
            // module is reported under Render.
            for (String category : new String[] {"Render", "Player", "HUD", "Combat"}) {
                StringBuilder line = new StringBuilder(category + " / ");
                for (StudioModules.Entry e : all) if (category.equals(e.category) && e.enabled()) line.append(e.title).append("  ");
                previewLines.add(line.toString());
            }
        }
        names = store().listProfiles(); int half = (w - 8) / 2;
        field_146292_n.add(new Ui.Button(0, left + w - 69, 9, 69, 21, "Back"));
        field_146292_n.add(new Ui.Button(1, left + half + 8, 40, half, 23, "Save current as new"));
        if (selected.isEmpty()) {
            field_146292_n.add(new Ui.Button(2, left, 72, half, 22, "Create Alien presets"));
            field_146292_n.add(new Ui.Button(3, left + half + 8, 72, half, 22, "Import clipboard JSON"));
            int cw = (w - 12) / 2;
            // Profile i goes in column i % 2 and row i / 2, with a 35 px row pitch shifted by
            // scroll. For example, i = 3 gives column 1 at y = 105 + 35 - scroll.
            for (int i = 0; i < names.size(); i++) field_146292_n.add(new Ui.Button(100 + i, left + i % 2 * (cw + 12), 105 + i / 2 * 35 - scroll, cw, 29, names.get(i)));
        } else {
            String[] labels = {"Load profile","Duplicate","Rename","Export JSON file","Copy JSON / share","Capture current frame","Delete (click twice)","Library"};
            // Eight actions, two per row on a 25 px pitch, anchored 111 px above the bottom edge,
            // with ids 10 to 17 in label order.
            for (int i = 0; i < labels.length; i++) field_146292_n.add(new Ui.Button(10 + i, left + i % 2 * (half + 8), field_146295_m - 111 + i / 2 * 25, half, 21, labels[i]));
        }
    }
    private ModuleManager manager(ClientConfig c) { return ModuleManager.visuals(() -> c, true); }
    /**
     * Diffs the sets of enabled toggle ids. For example, before {a,b} and after {b,c,d} gives on =
     * 2 (c, d), off = 1 (a) and total 3.
     */
    public static int[] changes(ClientConfig current, ClientConfig next) {
        Set<String> before = StudioModules.enabled(current, ModuleManager.visuals(() -> current, true));
        Set<String> after = StudioModules.enabled(next, ModuleManager.visuals(() -> next, true)); int on=0, off=0;
        for (String id : after) if (!before.contains(id)) on++; for (String id : before) if (!after.contains(id)) off++;
        return new int[] {on, off, after.size()};
    }
    /**
     * Any exception is turned into the status message. The screen stays open, and rebuild is
     * skipped for that click.
     */
    protected void func_146284_a(GuiButton button) {
        try {
            // Back leaves immediately, with no rebuild.
            if (button.field_146127_k == 0) { field_146297_k.func_147108_a(parent); return; }
            String target = name.func_146179_b().trim();
            if (button.field_146127_k == 1) {
                // Saving refuses a name that is already listed, so an existing profile is never
                // overwritten from here.
                if (store().listProfiles().contains(target)) throw new IOException("Choose a new name to keep the existing profile");
                store().saveProfile(target); selected=""; message="Saved "+target;
            }
            if (button.field_146127_k == 2) {
                for (String preset : new String[] {"Lilac","Night","Clean"}) {
                    String id = "Alien_" + preset; if (store().listProfiles().contains(id)) continue;
                    // The Gson round trip makes a separate copy of the live config, so the preset
                    // edits below do not touch the current settings.
                    ClientConfig profile = new Gson().fromJson(new Gson().toJson(store().config()), ClientConfig.class);
                    profile.scenes.enabled = !preset.equals("Clean");
                    // Night maps to Nocturne, Lilac to Amethyst and Clean to Off. Only Night also
                    // turns on mist, afterglow and radiance.
                    profile.scenes.sky = preset.equals("Night") ? "Nocturne" : preset.equals("Lilac") ? "Amethyst" : "Off";
                    profile.scenes.mist = preset.equals("Night"); profile.scenes.afterglow = preset.equals("Night");
                    profile.scenes.radiance = preset.equals("Night");
                    profile.hud.applyPreset(preset.equals("Clean") ? "Cinematic" : "PvP");
                    profile.normalize();
                    store().importProfileJson(id, new Gson().toJson(profile));
                } message = "Three local presets created";
            }
            // The clipboard text is imported under the name typed in the field.
            if (button.field_146127_k == 3) { store().importProfileJson(target, GuiScreen.func_146277_j()); message="Imported validated JSON as "+target; }
            // Picking a profile clears any armed delete and loads its preview. It returns early
            // because func_73866_w_ already rebuilds.
            if (button.field_146127_k >= 100) { selected = names.get(button.field_146127_k - 100); pendingDelete = ""; preview = store().previewProfile(selected); func_73866_w_(); return; }
            if (button.field_146127_k == 10) { if (!store().loadProfile(selected)) throw new IOException("Profile not found"); loaded=selected; preview = store().previewProfile(selected); message=selected+" is now in use"; }
            if (button.field_146127_k == 11) { store().duplicateProfile(selected, target); message="Duplicated as "+target; }
            if (button.field_146127_k == 12) { store().renameProfile(selected, target); if (loaded.equals(selected)) loaded=target;
                // The thumbnail follows the profile to its new name.
                File photo=forgetPhoto(selected); if (photo.isFile()) Files.move(photo.toPath(), forgetPhoto(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
                selected=target; preview = store().previewProfile(selected); message="Renamed to "+target; }
            if (button.field_146127_k == 13) message="Exported "+store().exportProfile(selected).getName();
            if (button.field_146127_k == 14) { GuiScreen.func_146275_d(store().profileJson(selected)); message="JSON copied; paste to share/import locally"; }
            if (button.field_146127_k == 15) {
                File root=store().directory();
                // Vanilla's screenshot helper writes into a screenshots folder under the given
                // root, which is the same path photo and forgetPhoto build.
                ScreenShotHelper.func_148259_a(root, "profile-"+selected+".png", field_146297_k.field_71443_c, field_146297_k.field_71440_d, field_146297_k.func_147110_a());
                // Drops the old texture and any rejection record so the new capture is read on the
                // next draw.
                forgetPhoto(selected);
                message="Saved the actual current framebuffer";
            }
            // The first click only arms deletion for this profile, and a second click on the same
            // profile deletes it along with its screenshot. Selecting another profile disarms it
            // at the grid-click step.
            if (button.field_146127_k == 16) { if(!selected.equals(pendingDelete)){pendingDelete=selected; message="Click Delete again to remove "+selected;}else{store().deleteProfile(selected); Files.deleteIfExists(forgetPhoto(selected).toPath()); selected=""; preview=null; pendingDelete=""; message="Profile deleted";} }
            // Returns to the grid at the top.
            if (button.field_146127_k == 17) { selected=""; preview=null; scroll=0; }
            rebuild();
        } catch (Exception failure) { message = failure.getMessage() == null ? failure.getClass().getSimpleName() : failure.getMessage(); }
    }
    @Override public void drawContents(int mx, int my, float partial) {
        Ui.background(field_146294_l, field_146295_m); Ui.text("ALIEN / CONFIG LIBRARY", left, 15, Ui.theme().text);
        name.func_146194_f();
        if (selected.isEmpty()) {
            Ui.text("Local Unified profiles / " + names.size() + " saved", left, 97, Ui.theme().muted);
            // The scissor works in framebuffer pixels with a bottom-left origin. Starting 30 GUI
            // px above the bottom with height (height - 135) exposes the GUI band from y = 105
            // down to height - 30, the same band func_73864_a accepts clicks in.
            float scale=framebufferScale();
            GL11.glEnable(GL11.GL_SCISSOR_TEST); GL11.glScissor(Math.round(left*scale), Math.round(30*scale), Math.round(w*scale), Math.round(Math.max(0,field_146295_m-135)*scale));
            // Only grid buttons are drawn inside the clip. The other buttons are drawn after it is
            // disabled.
            for (GuiButton button : field_146292_n) if (button.field_146127_k>=100) button.func_146112_a(field_146297_k,mx,my);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        } else if (preview != null) {
            int[] diff=previewDiff;
            int y=77; Ui.card(left,y,w,Math.max(47,field_146295_m-196)); Ui.text(selected+(selected.equals(loaded)?" / IN USE":" / LOCAL PROFILE"),left+12,y+11,Ui.theme().text);
            Ui.text("Loading enables "+diff[0]+", disables "+diff[1]+" switches",left+12,y+28,Ui.accent());
            // The extra summary lines appear only when the window is tall enough to fit them.
            if (field_146295_m > 250) Ui.text(diff[2]+" active settings / full Unified profile",left+12,y+44,Ui.theme().muted);
            if (field_146295_m > 310) { int yy=y+65; for(String text:previewLines){ Ui.text(Ui.font().func_78269_a(text,w-30),left+12,yy,Ui.theme().muted); yy+=17; } }
            photo(left+w-95,y+8,80,Math.min(45,field_146295_m-205));
        }
        for (GuiButton button : field_146292_n) if (button.field_146127_k<100) button.func_146112_a(field_146297_k,mx,my);
        Ui.text(Ui.font().func_78269_a(message, w),left,field_146295_m-13,Ui.theme().muted);
    }
    /**
     * On a cache miss it reads the screenshot through the loader, which returns null for missing
     * or rejected files. Once 16 textures are cached it deletes the oldest before registering the
     * new one. It draws the whole image scaled into w by h, and runtime failures are ignored so
     * drawing continues.
     */
    private void photo(int x,int y,int w,int h){try{ResourceLocation t=photos.get(selected);if(t==null){File f=new File(store().directory(),"screenshots/profile-"+selected+".png");BufferedImage image=thumbnails.load(f);if(image==null)return;if(photos.size()>=16){String oldest=photos.keySet().iterator().next();field_146297_k.func_110434_K().func_147645_c(photos.remove(oldest));}t=field_146297_k.func_110434_K().func_110578_a("profile_photo",new DynamicTexture(image));photos.put(selected,t);}GlStateManager.func_179131_c(1,1,1,1);field_146297_k.func_110434_K().func_110577_a(t);Gui.func_152125_a(x,y,0,0,w,h,w,h,w,h);}catch(RuntimeException ignored){}}
    /** Drops the profile's cached thumbnail texture and rejection, and returns its screenshot file. */
    private File forgetPhoto(String profile){File f=new File(store().directory(),"screenshots/profile-"+profile+".png");thumbnails.invalidate(f);ResourceLocation old=photos.remove(profile);if(old!=null)field_146297_k.func_110434_K().func_147645_c(old);return f;}
    /**
     * Escape first leaves the profile view and only closes the screen from the grid. Other keys go
     * to the name field.
     */
    @Override protected void func_73869_a(char ch,int key) throws IOException { if(key==Keyboard.KEY_ESCAPE){if(!selected.isEmpty()){selected="";preview=null;rebuild();}else field_146297_k.func_147108_a(parent);return;} name.func_146201_a(ch,key); }
    /**
     * Grid buttons scrolled outside the visible band cannot be clicked. The first button hit
     * handles the click.
     */
    @Override protected void func_73864_a(int x,int y,int button) throws IOException { name.func_146192_a(x,y,button); for(GuiButton b:field_146292_n)if((b.field_146127_k<100||y>=105&&y<field_146295_m-30)&&b.func_146116_c(field_146297_k,x,y)){func_146284_a(b);break;} }
    /**
     * Each wheel notch moves one 35 px row. The maximum offset is rows × 35 minus the visible
     * height. For example, 7 profiles make 4 rows (140 px), and at height 240 the visible height
     * is 105, so scroll stops at 35.
     */
    @Override public void func_146274_d() throws IOException { super.func_146274_d(); int wheel=Mouse.getEventDWheel(); if(wheel!=0&&selected.isEmpty()){scroll=Math.max(0,Math.min(Math.max(0,(names.size()+1)/2*35-(field_146295_m-135)),scroll+(wheel<0?35:-35)));rebuild();} }
    /**
     * Releases every cached texture and forgets all rejections when the screen closes. The screen
     * does not pause the game.
     */
    public void func_146281_b(){Keyboard.enableRepeatEvents(false);for(ResourceLocation t:photos.values())field_146297_k.func_110434_K().func_147645_c(t);photos.clear();thumbnails.clear();} public boolean func_73868_f(){return false;}
}

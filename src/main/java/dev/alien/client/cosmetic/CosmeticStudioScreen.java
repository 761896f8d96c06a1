/*
 * Edits cosmetic accessory settings and shows them on a live 3D model. The settings can belong to
 * the local player or to another player, who is picked by UUID string. A rail of tab buttons
 * chooses one of six inline pages, and some tabs open separate editor screens instead. Every click
 * goes through func_146284_a, which changes the Accessory returned by current(), saves through
 * AlienClient and then rebuilds the buttons with func_73866_w_, so each label shows the new state.
 * Each frame, drawContents eases the shown camera toward its target values, renders the player
 * with entity and GL state saved and restored, then draws the buttons and tooltips on top.
 */
package dev.alien.client.cosmetic;

import dev.alien.client.AlienClient;
import dev.alien.client.cosmetic.mesh.CapeCloth;
import dev.alien.client.cosmetic.mesh.CosmeticMeshes;
import dev.alien.client.cosmetic.mesh.Mesh;
import dev.alien.client.cosmetic.mesh.MeshView;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.gui.ui.ColorPickerScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.player.EntityPlayer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/** Premium local wardrobe for hats, face, back items, charms, auras, trails, and quick looks. */
public final class CosmeticStudioScreen extends PremiumScreen
{
    /**
     * Package-visible flag that is true only between the matrix push and the finally block in
     * drawPlayer, so code in this package can tell when the studio preview is being drawn.
     */
    static boolean drawingPreview;

    /**
     * Screen to return to on Done or Escape; both paths save first.
     */
    private final GuiScreen parent;
    /**
     * Index of the inline page, 0 to 5, set only from tab ids 2 to 7. The six-entry sections array
     * in drawContents is indexed by it, so it must stay in that range.
     */
    private int page;
    /**
     * Null selects the local look (config().self). Otherwise it is a key into config().players,
     * taken from nextPlayer as a UUID string or as an existing override key.
     */
    private String target;
    /**
     * These layout fields are recomputed on every rebuild in func_73866_w_. Drawing, hit tests and
     * the scissor box all read them, so they are valid only after the first build.
     */
    private int left;
    private int top;
    private int panelWidth;
    private int controlX;
    private int controlWidth;
    private int bodyTop;
    private int bodyBottom;
    private int previewX;
    private int previewWidth;
    private int rowStep;
    private int buttonHeight;
    private int controlTop;
    private int railX;
    private int railWidth;
    /**
     * Set by message(). The footer shows it only while the clock is before statusUntil; otherwise
     * the fixed hint is shown.
     */
    private String status = "Drag the preview to turn. Scroll to zoom.";
    private long statusUntil;
    /**
     * The control pressed on mouse-down. It receives the release call on mouse-up and is cleared
     * on every rebuild, so it never points at a removed button.
     */
    private net.minecraft.client.gui.GuiButton activeButton;
    /**
     * True while a left-button drag that started inside the preview is under way; cleared on
     * release, on rebuild and on close.
     */
    private boolean draggingPreview;
    /**
     * Auto-rotate toggle. Starting a drag or calling setPreviewYaw turns it off.
     */
    private boolean turntable;
    private int dragX;
    private int dragY;
    /**
     * The view* values are targets written by input. The shown* values are what is drawn, and
     * drawContents eases them toward the targets each frame.
     */
    private float viewYaw = -24;
    private float viewPitch = -7;
    private float zoom = 1;
    private float shownYaw = -24;
    private float shownPitch = -7;
    private float shownZoom = 1;
    /**
     * Only the first four floats are used, as an RGBA vector, by lightVector.
     */
    private final java.nio.FloatBuffer lightBuffer = org.lwjgl.BufferUtils.createFloatBuffer(16);
    /**
     * Cloth that is reused for the back-slot thumbnail whenever the back item is CAPE.
     */
    private final CapeCloth thumbnailCape = new CapeCloth(8, 4);
    /**
     * Timestamp of the last frame, used to compute the easing and turntable step.
     */
    private long previousFrame = System.nanoTime();
    /**
     * Holds the scissor box read before the preview draw, so the exact box can be put back
     * afterward.
     */
    private final java.nio.IntBuffer savedScissor =
        org.lwjgl.BufferUtils.createIntBuffer(16);

    public CosmeticStudioScreen(GuiScreen parent)
    {
        this.parent = parent;
    }

    /**
     * Non-finite input is ignored, but the turntable still stops. The modulo keeps the sign, so
     * -400 becomes -40. The shown value is set as well, so the model jumps with no easing.
     */
    public void setPreviewYaw(float degrees)
    {
        if (!Float.isNaN(degrees) && !Float.isInfinite(degrees))
            shownYaw = viewYaw = degrees % 360f;
        turntable = false;
    }

    /**
     * Clamped to the same 0.65 to 1.65 range as the scroll wheel, so 2.0 becomes 1.65. Like
     * setPreviewYaw, it sets the shown value directly. Non-finite input is ignored.
     */
    public void setPreviewZoom(float value)
    {
        if (!Float.isNaN(value) && !Float.isInfinite(value))
            shownZoom = zoom = Math.max(0.65f, Math.min(1.65f, value));
    }

    /**
     * Returns the target yaw, not the eased value currently on screen.
     */
    public float previewYaw()
    {
        return viewYaw;
    }
    public float previewZoom()
    {
        return zoom;
    }

    /**
     * Returns x, y, width and height of the visible model area. This is the preview panel with 20
     * px removed at top and bottom, the same rectangle drawPlayer scissors to. For bodyTop 43 and
     * bodyBottom 333 it gives y 63 and height 250.
     */
    public int[] previewCanvasBounds()
    {
        return new int[] {previewX, bodyTop + 20, previewWidth, bodyBottom - bodyTop - 40};
    }

    private CosmeticConfig config()
    {
        return AlienClient.get().config().cosmetics;
    }

    /**
     * Resolves the look being edited and may change config as a side effect. When a selected
     * player has no override, self is copied into a new entry. Once the map already holds 128 or
     * more entries, the selection falls back to self instead. The drawing, thumbnail and slider
     * code also call this, so merely viewing a player creates their override.
     */
    private CosmeticConfig.Accessory current()
    {
        if (target == null)
            return config().self;

        CosmeticConfig.Accessory accessory = config().players.get(target);
        if (accessory == null)
        {
            if (config().players.size() >= 128)
            {
                target = null;
                return config().self;
            }
            accessory = config().self.copy();
            config().players.put(target, accessory);
        }
        return accessory;
    }

    /**
     * Builds the whole control set from scratch for the current page and look. It runs on open,
     * after every handled click and after every tab change, so labels such as "Charm: ON" always
     * reflect the saved state.
     */
    @Override
    public void func_73866_w_()
    {
        field_146289_q = Ui.font();
        // Key repeat is switched on here and off again in func_146281_b.
        Keyboard.enableRepeatEvents(true);
        // Clearing the list and the press and drag state is needed because a rebuild replaces
        // every control.
        field_146292_n.clear();
        activeButton = null;
        draggingPreview = false;
        // The panel is capped at 980 wide and keeps 8 px free on each side.
        panelWidth = Math.min(980, field_146294_l - 16);
        left = (field_146294_l - panelWidth) / 2;
        top = 8;
        railX = left + 8;
        // On widths under 370 the tab rail shrinks from 42 to 35 px.
        railWidth = field_146294_l < 370 ? 35 : 42;
        controlX = railX + railWidth + 8;
        // Controls take about 35.5% of the width left after the rail and gaps, clamped to 104 to
        // 232. For panelWidth 600 and railWidth 42: (600 - 42 - 42) * 0.355 = 183.18, which rounds
        // to 183.
        controlWidth = Math.max(104, Math.min(232, Math.round((panelWidth - railWidth - 42) * 0.355f)));
        previewX = controlX + controlWidth + 10;
        // The preview fills the rest of the width, up to 8 px from the panel's right edge.
        previewWidth = left + panelWidth - 8 - previewX;
        bodyTop = top + 35;
        // Leaves 27 px at the bottom for the footer line, which is drawn 18 px above the bottom
        // edge.
        bodyBottom = field_146295_m - 27;
        controlTop = bodyTop + 13;
        // Fits seven rows into the control column and clamps the step to 18 to 24. With 180 px
        // available, 178 / 7 = 25, which clamps to 24. Buttons are 3 px shorter than the step.
        rowStep = Math.min(24, Math.max(18, (bodyBottom - controlTop - 2) / 7));
        buttonHeight = rowStep - 3;
        String[] tabs =
            new String[] {
                "Style", "Fit", "Players", "Assets", "Motion", "Looks", "Emotes", "Auras", "Pet"
            };
        // Shares the rail height among the nine tabs, capped at 34. Each tab is navStep - 4 tall,
        // which leaves 4 px gaps.
        int navStep = Math.min(34, (bodyBottom - bodyTop - 15) / tabs.length);
        for (int i = 0; i < tabs.length; i++)
            field_146292_n.add(new StudioButton(i < 8 ? 2 + i : 150,
                railX, bodyTop + 8 + i * navStep, railWidth, navStep - 4, tabs[i])
                .selected(page == i));
        field_146292_n.add(
            new StudioButton(0, left + panelWidth - 56, top + 8, 45, 18, "Done"));
        // Fetched once, so every label below reads from the same look. This call may create a
        // player override.
        CosmeticConfig.Accessory accessory = current();
        if (page == 0)
        {
            // Accessory cards are 5 px taller than normal rows, so there is room for a thumbnail
            // and two text lines.
            int cardStep = rowStep + 5;
            field_146292_n.add(new AccessoryCard(10, controlTop, cardStep - 3, "HEADWEAR", title(accessory.hat)));
            field_146292_n.add(new AccessoryCard(11, controlTop + cardStep, cardStep - 3, "FACE", title(accessory.face)));
            field_146292_n.add(new AccessoryCard(12, controlTop + cardStep * 2, cardStep - 3, "BACK", title(accessory.back)));
            // Below the three cards, the remaining rows use a tighter step of rowStep - 4 so that
            // four more rows fit.
            int y = controlTop + cardStep * 3;
            int step = rowStep - 4;
            addAt(13, controlX, y, controlWidth, step - 1, "Charm: " + on(accessory.charm));
            pairAt(14, "Aura: " + on(accessory.aura), 15, "Trail: " + on(accessory.trail), y + step, step - 1);
            pairAt(70, "Fabric", 71, "Accent", y + step * 2, step - 1);
            pairAt(16, "Ronin", 17, "Celestial", y + step * 3, step - 1);
        }
        else if (page == 1)
        {
            // The Fit page needs eight rows (seven sliders plus reset), so its step is worked out
            // from an eighth of the height and clamped to 16 to 25.
            int step = Math.min(25, Math.max(16, (bodyBottom - controlTop - 2) / 8));
            String[] labels = {"Position X", "Position Y", "Position Z", "Rotation X", "Rotation Y", "Rotation Z", "Scale"};
            // Slider ids 50 to 56 carry field indices 0 to 6: three offsets, three rotations and
            // scale.
            for (int i = 0; i < labels.length; i++)
                field_146292_n.add(new StudioSlider(50 + i, controlX, controlTop + i * step, controlWidth, step - 3, labels[i], i));
            addAt(18, controlX, controlTop + 7 * step, controlWidth, step - 3, "Reset transform");
        }
        else if (page == 2)
        {
            row(40, 0, "Select player");
            row(41, 1, "Visible: " + on(accessory.enabled));
            row(42, 2, "Reset selected");
            row(43, 3, "Reset overrides");
            // Toggles the shared config().enabled flag, not anything on the selected look.
            row(44, 4, "Global: " + on(config().enabled));
            row(45, 5, "Copy your look");
        }
        else if (page == 3)
        {
            row(60, 0, "Model: " + display(accessory.modelFile));
            row(61, 1, "Texture: " + display(accessory.textureFile));
            row(62, 2, "Reload library");
            row(63, 3, "Create example");
            row(64, 4, "Clear imported model");
        }
        else if (page == 4)
        {
            row(80, 0, "Animate: " + on(accessory.animations));
            // Field indices 7, 8 and 9 map to cape flutter, cape length and hat size in
            // sliderValue.
            field_146292_n.add(new StudioSlider(81, controlX, controlTop + rowStep, controlWidth, buttonHeight, "Cape flutter", 7));
            field_146292_n.add(new StudioSlider(82, controlX, controlTop + rowStep * 2, controlWidth, buttonHeight, "Cape length", 8));
            field_146292_n.add(new StudioSlider(83, controlX, controlTop + rowStep * 3, controlWidth, buttonHeight, "Hat size", 9));
            // This label does not end in ": ON" or ": OFF", so it draws as a plain button rather
            // than a switch.
            row(84, 4, "Mesh / " + accessory.detailLevel);
            pairAt(86, "Emblem / " + title(accessory.capePattern), 88, "Shine: " + on(accessory.capeShimmer), controlTop + rowStep * 5, buttonHeight);
            pairAt(85, "Reset motion", 87, "Trail settings", controlTop + rowStep * 6, buttonHeight);
        }
        else
        {
            // Covers page 5, the Looks page.
            pairAt(110, "Ronin", 111, "Celestial", controlTop, buttonHeight);
            pairAt(112, "Sakura", 113, "Phantom", controlTop + rowStep, buttonHeight);
            // Slot 1 uses ids 120 and 121, slot 2 uses 122 and 123, and slot 3 uses 124 and 125,
            // on rows 2 to 4. A slot reads "Load" only when savedLooks has the slot number as a
            // string key; a null map shows all slots as Empty.
            for (int slot = 1; slot <= 3; slot++)
            {
                int y = controlTop + (slot + 1) * rowStep;
                pairAt(120 + (slot - 1) * 2, "Save " + slot, 121 + (slot - 1) * 2,
                    (config().savedLooks != null && config().savedLooks.containsKey(
                        Integer.toString(slot)) ? "Load " : "Empty ") + slot, y, buttonHeight);
            }
        }
        // Buttons laid over the preview: 90 resets the camera, 91 toggles orbit, 102 cycles
        // lighting and 103 cycles the backdrop. For 90, 102 and 103, StudioButton draws an icon in
        // place of the one-letter text.
        field_146292_n.add(new StudioButton(90, previewX + previewWidth - 24,
            bodyTop + 5, 18, 15, "R"));
        field_146292_n.add(new StudioButton(91, previewX + 7, bodyBottom - 20,
            Math.max(37, previewWidth - 64), 15, "Orbit: " + on(turntable)));
        field_146292_n.add(new StudioButton(102, previewX + previewWidth - 50,
            bodyBottom - 20, 20, 15, "L"));
        field_146292_n.add(new StudioButton(103, previewX + previewWidth - 27,
            bodyBottom - 20, 20, 15, "B"));
    }

    private void addAt(int id, int x, int y, int w, int h, String text)
    {
        field_146292_n.add(new StudioButton(id, x, y, w, h, text));
    }

    /**
     * Places a full-width control at a row index, using the shared rowStep and buttonHeight.
     */
    private void row(int id, int row, String text)
    {
        addAt(id, controlX, controlTop + rowStep * row, controlWidth,
            buttonHeight, text);
    }

    private void pairAt(int id, String label, int otherId, String otherLabel,
        int y, int h)
    {
        // The right button gets the remainder, so odd widths still fill the column. For
        // controlWidth 183, half is 89 and the right button is 183 - 89 - 4 = 90.
        int half = (controlWidth - 4) / 2;
        addAt(id, controlX, y, half, h, label);
        addAt(otherId, controlX + half + 4, y, controlWidth - half - 4, h,
            otherLabel);
    }

    /**
     * Handles every non-slider click. Done and the screen-opening ids leave early without a
     * rebuild. Ids in the switch change the look or config and then fall through to save and
     * rebuild. Unlisted ids return untouched.
     */
    @Override
    protected void func_146284_a(net.minecraft.client.gui.GuiButton button) throws IOException
    {
        // Resolved before any branch, so even Done may create the selected player's override
        // before saving.
        CosmeticConfig.Accessory accessory = current();
        if (button.field_146127_k == 0)
        {
            AlienClient.get().save();
            field_146297_k.func_147108_a(parent);
            return;
        }
        // Child editors get this screen as parent and this::current as a supplier, so they read
        // whichever look is selected when they ask.
        if (button.field_146127_k == 150)
        {
            field_146297_k.func_147108_a(new dev.alien.client.cosmetic.pet.PetStudioScreen(this, this::current));
            return;
        }
        if (button.field_146127_k == 9)
        {
            field_146297_k.func_147108_a(new dev.alien.client.cosmetic.aura.AuraStudioScreen(this, this::current));
            return;
        }
        if (button.field_146127_k == 8)
        {
            field_146297_k.func_147108_a(new dev.alien.client.emote.EmoteStudioScreen(this));
            return;
        }
        // Page tabs are applied by rebuilding immediately. Nothing in the config changes, so there
        // is no save.
        if (button.field_146127_k >= 2 && button.field_146127_k <= 7)
        {
            page = button.field_146127_k - 2;
            func_73866_w_();
            return;
        }

        switch (button.field_146127_k)
        {
            case 10:
                // cycle restarts at the first option ("NONE") when the stored value is not in the
                // list.
                accessory.hat = cycle(accessory.hat, "NONE", "JAPANESE", "SAMURAI", "CROWN", "SAKURA");
                break;
            case 11:
                accessory.face = cycle(accessory.face, "NONE", "KITSUNE", "FUTURE", "GLASSES");
                break;
            case 12:
                accessory.back = cycle(accessory.back, "NONE", "CAPE", "WINGS", "BACKPACK");
                break;
            case 13:
                accessory.charm = !accessory.charm;
                break;
            case 14:
                accessory.aura = !accessory.aura;
                break;
            case 15:
                accessory.trail = !accessory.trail;
                break;
            // The Style page button and the Looks page button apply the same preset.
            case 16:
            case 110:
                CosmeticLooks.apply(accessory, "Ronin");
                break;
            case 17:
            case 111:
                CosmeticLooks.apply(accessory, "Celestial");
                break;
            // Zeroes all offsets and rotations and puts scale back to 1, the neutral values of the
            // Fit sliders.
            case 18:
                accessory.rotationZ = accessory.rotationY =
                    accessory.rotationX = accessory.offsetZ =
                        accessory.offsetY = accessory.offsetX = 0;
                accessory.scale = 1;
                break;
            case 40:
                nextPlayer();
                break;
            case 41:
                accessory.enabled = !accessory.enabled;
                break;
            // For self, the look is replaced with a fresh default Accessory. For a player, the
            // override is removed and the selection goes back to self.
            case 42:
                if (target == null)
                {
                    config().self = new CosmeticConfig.Accessory();
                }
                else
                {
                    config().players.remove(target);
                    target = null;
                }
                break;
            case 43:
                config().players.clear();
                target = null;
                break;
            case 44:
                config().enabled = !config().enabled;
                break;
            // Only acts when a player is selected. It overwrites that player's override with a
            // copy of self. On self it does nothing, but still saves and rebuilds.
            case 45:
                if (target != null)
                    config().players.put(target, config().self.copy());
                break;
            // Steps through the asset library lists. A name not found in the list restarts at the
            // first entry.
            case 60:
                accessory.modelFile = next(accessory.modelFile, CosmeticAssets.models());
                break;
            case 61:
                accessory.textureFile = next(accessory.textureFile, CosmeticAssets.textures());
                break;
            case 62:
                CosmeticAssets.reload();
                message("Local models and textures reloaded.");
                break;
            case 63:
                try
                {
                    CosmeticAssets.writeExample();
                    message("Created example.json in your cosmetics folder.");
                }
                catch (IOException e)
                {
                    message("Unable to create example: " + e.getMessage());
                }
                break;
            case 64:
                accessory.modelFile = "";
                accessory.textureFile = "";
                break;
            case 70:
                // The picker receives the color with full alpha added, and the callback strips it
                // back to 24 bits. For example, 0x3366aa is opened as 0xff3366aa and stored as
                // 0x3366aa. The early return skips saving here, since the value is written later
                // by the callback.
                field_146297_k.func_147108_a(new ColorPickerScreen(this,
                    "Fabric color", accessory.color | 0xff000000, false,
                    rgb -> accessory.color = rgb & 0xffffff));
                return;
            case 71:
                field_146297_k.func_147108_a(new ColorPickerScreen(this,
                    "Accent color", accessory.secondaryColor | 0xff000000, false,
                    rgb -> accessory.secondaryColor = rgb & 0xffffff));
                return;
            case 80:
                accessory.animations = !accessory.animations;
                break;
            case 84:
                accessory.detailLevel = cycle(accessory.detailLevel, "Low", "Balanced", "High");
                break;
            // Puts hat size, cape length and flutter back to 1, turns animations on and sets the
            // Balanced mesh level.
            case 85:
                accessory.hatSize = accessory.capeLength =
                    accessory.capeFlutter = 1f;
                accessory.animations = true;
                accessory.detailLevel = "Balanced";
                break;
            case 86:
                accessory.capePattern = cycle(accessory.capePattern,
                    "ALIEN", "MOON", "STARS", "PLAIN");
                break;
            case 87:
                field_146297_k.func_147108_a(new CosmeticTrailScreen(this, accessory));
                return;
            case 88:
                accessory.capeShimmer = !accessory.capeShimmer;
                break;
            // Sets targets and shown values together, so the camera snaps back with no easing.
            case 90:
                viewYaw = shownYaw = -24;
                viewPitch = shownPitch = -7;
                zoom = shownZoom = 1;
                message("Preview reset. Drag to turn; scroll to zoom.");
                break;
            case 91:
                turntable = !turntable;
                break;
            // Three steps: below .55 goes to .8, below .95 goes to 1, anything else goes to .35.
            // From the low setting the order is .35, .8, 1, then back to .35. The message shows
            // the percentage, for example 80%.
            case 102:
                config().previewLight = config().previewLight < .55f
                    ? .8f : config().previewLight < .95f ? 1 : .35f;
                message("Studio illumination / "
                    + Math.round(config().previewLight * 100) + "%");
                break;
            case 103:
                config().previewBackground = cycle(config().previewBackground,
                    "Violet", "Graphite", "Slate");
                message("Studio background / " + config().previewBackground);
                break;
            case 112:
                CosmeticLooks.apply(accessory, "Sakura");
                break;
            case 113:
                CosmeticLooks.apply(accessory, "Phantom");
                break;
            case 120:
            case 122:
            case 124:
            {
                // Maps the id back to its slot. For 122: (122 - 120) / 2 + 1 = 2.
                int slot = (button.field_146127_k - 120) / 2 + 1;
                config().saveLook(slot, accessory);
                message("Saved current look in slot " + slot + " (active profile).");
                break;
            }
            case 121:
            case 123:
            case 125:
            {
                int slot = (button.field_146127_k - 121) / 2 + 1;
                // A null result means the slot is empty. Otherwise the loaded look replaces self
                // or the selected player's override, whichever is active.
                CosmeticConfig.Accessory look = config().loadLook(slot);
                if (look == null)
                {
                    message("Look slot " + slot + " is empty.");
                }
                else
                {
                    if (target == null)
                        config().self = look;
                    else
                        config().players.put(target, look);
                    message("Loaded saved look " + slot + ".");
                }
                break;
            }
            // Ids with no case here (for example, clicks that reach this handler for unlisted
            // controls) return without saving or rebuilding.
            default:
                return;
        }

        // Save first, then rebuild, so the new labels and the stored config agree.
        AlienClient.get().save();
        func_73866_w_();
    }

    /**
     * Builds the cycle order: null (self) first, then each loaded player other than the local one,
     * then stored override keys not already listed, so offline overrides can still be selected.
     * Advancing past the end wraps to self. With [null, A, B] and target B, the index becomes 3
     * and wraps to null. A target missing from the list gives indexOf -1, so the next pick is
     * index 0, which is self.
     */
    private void nextPlayer()
    {
        List<String> ids = new ArrayList<String>();
        ids.add(null);
        if (field_146297_k.field_71441_e != null)
        {
            for (EntityPlayer player : field_146297_k.field_71441_e.field_73010_i)
            {
                if (player != field_146297_k.field_71439_g)
                    ids.add(player.func_110124_au().toString());
            }
        }
        for (String id : config().players.keySet())
        {
            if (!ids.contains(id))
                ids.add(id);
        }
        int index = ids.indexOf(target) + 1;
        target = ids.get(index >= ids.size() ? 0 : index);
    }

    /**
     * For a selected player, returns the loaded entity whose UUID string matches, or null if none
     * matches. For self, returns field_71439_g. The caller draws a placeholder when the result is
     * null.
     */
    private EntityPlayer previewPlayer()
    {
        if (target != null && field_146297_k.field_71441_e != null)
        {
            for (EntityPlayer player : field_146297_k.field_71441_e.field_73010_i)
            {
                if (target.equals(player.func_110124_au().toString()))
                    return player;
            }
        }
        return target == null ? field_146297_k.field_71439_g : null;
    }

    /**
     * Order matters here: the panel and backdrop come first, then the model, then the buttons,
     * swatches, footer and tooltips, so each layer sits on top of the one before.
     */
    @Override
    public void drawContents(int mouseX, int mouseY, float partialTicks)
    {
        Ui.background(field_146294_l, field_146295_m);
        Ui.shadow(left, top, panelWidth, field_146295_m - top - 8,
            Ui.theme().radius + 2, Ui.theme().shadow);
        Ui.gradient(left, top, panelWidth, field_146295_m - top - 8,
            Ui.theme().radius,
            Ui.alpha(Ui.theme().surface, Ui.theme().opacity),
            Ui.alpha(Ui.mix(Ui.theme().surface, 0xff060911, .38f),
                Ui.theme().opacity));

        Ui.rounded(left + 9, top + 9, 18, 18, 6,
            Ui.mix(Ui.theme().surfaceRaised, Ui.accent(), .20f));
        Ui.icon("cosmetics", left + 13, top + 13, 10,
            Ui.accent());
        field_146289_q.func_78276_b("COSMETIC STUDIO", left + 33, top + 8,
            Ui.theme().text);
        EntityPlayer player = previewPlayer();
        // When there is no entity, the caption tells apart self with no world loaded from a
        // selected player who is not present.
        String name = player != null ? player.func_70005_c_() :
            target == null ? "Join a world for a live model" :
                "Offline player";
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(name
            + " / local wardrobe", panelWidth - 110), left + 33, top + 21,
            Ui.theme().muted);

        Ui.rounded(railX - 2, bodyTop, railWidth + 4, bodyBottom - bodyTop,
            7, Ui.alpha(Ui.theme().surfaceRaised, .64f));
        // One title for each inline page, indexed by page.
        String[] sections =
            {"COLLECTION", "TRANSFORM", "PLAYER LOOKS", "LOCAL ASSETS",
                "ANIMATION", "SAVED LOOKS"};
        field_146289_q.func_78276_b(sections[page], controlX + 2, bodyTop,
            Ui.theme().muted);

        drawStudioBackdrop();
        long now = System.nanoTime();
        // Frame time is capped at 0.1 s, so after a pause the easing and turntable do not leap.
        float elapsed = Math.min(0.1f, (now - previousFrame) / 1_000_000_000f);
        previousFrame = now;
        boolean animated = AlienClient.get().config().animations
            && !Ui.theme().reducedMotion;
        // Exponential easing that does not depend on frame rate. At 60 fps, elapsed is about
        // 0.0167, so the response is 1 - e^-0.267 ≈ 0.23 and each frame closes about 23% of the
        // gap. With animation off, the response is 1 and values snap.
        float response = animated ? 1f - (float) Math.exp(-elapsed * 16f) : 1f;
        // Auto-rotate turns at 18 degrees per second, one full turn every 20 s, and pauses while
        // the user drags.
        if (turntable && !draggingPreview && animated)
            viewYaw += elapsed * 18f;
        shownYaw += (viewYaw - shownYaw) * response;
        shownPitch += (viewPitch - shownPitch) * response;
        shownZoom += (zoom - shownZoom) * response;
        if (player != null)
        {
            drawPlayer(player);
        }
        else
        {
            func_73732_a(field_146289_q, "No player loaded", previewX + previewWidth / 2,
                bodyTop + (bodyBottom - bodyTop) / 2, Ui.theme().muted);
        }

        // The Assets page shows the folder path and the last asset error under its five rows.
        if (page == 3)
        {
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(
                    "config/alien-client/cosmetics", controlWidth),
                controlX + 1, controlTop + rowStep * 5 + 2,
                Ui.theme().muted);
            if (!CosmeticAssets.lastError.isEmpty())
                field_146289_q.func_78276_b(field_146289_q.func_78269_a(
                        CosmeticAssets.lastError, controlWidth), controlX + 1,
                    controlTop + rowStep * 6, 0xffed8d9b);
        }

        // Buttons are drawn after the model, so they sit over the preview.
        for (net.minecraft.client.gui.GuiButton button : field_146292_n)
            button.func_146112_a(field_146297_k, mouseX, mouseY);
        // Color swatches are drawn over the Fabric and Accent buttons, inside the space those
        // buttons keep free in their labels.
        if (page == 0)
        {
            swatch(70, current().color);
            swatch(71, current().secondaryColor);
        }
        String footer = System.currentTimeMillis() < statusUntil
            ? status : "Drag to orbit  /  Scroll to zoom";
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(footer, panelWidth - 86),
            left + 10, field_146295_m - 18, Ui.theme().muted);
        field_146289_q.func_78276_b("LOCAL ONLY", left + panelWidth - 65,
            field_146295_m - 18, Ui.accent());
        // Tooltips are drawn last so nothing covers them.
        if (hover(102, mouseX, mouseY))
            studioTooltip("Illumination / "
                + Math.round(config().previewLight * 100) + "%", mouseX, mouseY);
        if (hover(103, mouseX, mouseY))
            studioTooltip("Backdrop / " + config().previewBackground,
                mouseX, mouseY);
        if (hover(90, mouseX, mouseY))
            studioTooltip("Reset camera", mouseX, mouseY);
    }

    private void drawStudioBackdrop()
    {
        // Each backdrop name maps to a top and bottom gradient pair. Any name other than Graphite
        // or Slate gets the third pair.
        int upper = "Graphite".equals(config().previewBackground)
            ? 0xff181c24 : "Slate".equals(config().previewBackground)
                ? 0xff234451 : 0xff302646;
        int lower = "Graphite".equals(config().previewBackground)
            ? 0xff0c1018 : "Slate".equals(config().previewBackground)
                ? 0xff13212e : 0xff111522;
        Ui.gradient(previewX, bodyTop, previewWidth,
            bodyBottom - bodyTop, 8, upper, lower);
        Ui.rounded(previewX + 7, bodyTop + 6, 3, 3, 1.5f,
            0xff5de3c1);
        field_146289_q.func_78276_b("LIVE MODEL", previewX + 15,
            bodyTop + 3, 0xffc2c9d9);
        int floor = bodyBottom - 25;
        int center = previewX + previewWidth / 2;
        // Five faint floor lines, each 3 px higher and 8 px narrower per side than the one below,
        // never narrower than 12 px per side.
        for (int i = 0; i < 5; i++)
        {
            int half = Math.max(12, previewWidth / 2 - 15 - i * 8);
            func_73734_a(center - half, floor - i * 3, center + half,
                floor - i * 3 + 1, 0x092ecdeb);
        }
        Ui.rounded(center - Math.min(38, previewWidth / 3), floor - 1,
            Math.min(76, previewWidth * 2 / 3), 3, 1.5f,
            Ui.alpha(Ui.accent(), .26f));
    }

    /**
     * Checks only the first control with the given id. Returns false when no such control exists,
     * for example on a page that lacks it.
     */
    private boolean hover(int id, int x, int y)
    {
        for (net.minecraft.client.gui.GuiButton button : field_146292_n)
        {
            if (button.field_146127_k == id)
                return x >= button.field_146128_h && x < button.field_146128_h
                    + button.field_146120_f && y >= button.field_146129_i
                    && y < button.field_146129_i + button.field_146121_g;
        }
        return false;
    }

    /**
     * Places the box to the left of and above the cursor, clamped to stay 4 px inside the screen.
     * Its width is the text width plus 16.
     */
    private void studioTooltip(String label, int x, int y)
    {
        int w = field_146289_q.func_78256_a(label) + 16;
        int px = Math.max(4, Math.min(field_146294_l - w - 4, x - w));
        int py = Math.max(4, y - 23);
        Ui.shadow(px, py, w, 20, 5, .5f);
        Ui.rounded(px, py, w, 20, 5, Ui.theme().surfaceRaised);
        field_146289_q.func_78276_b(label, px + 8, py + 5,
            Ui.theme().text);
    }

    /**
     * Paints a 7 px strip inside the right edge of the matching button, with alpha forced to
     * opaque.
     */
    private void swatch(int id, int color)
    {
        for (net.minecraft.client.gui.GuiButton button : field_146292_n)
        {
            if (button.field_146127_k == id)
                Ui.rounded(button.field_146128_h + button.field_146120_f - 12, button.field_146129_i + 4, 7, button.field_146121_g - 8, 2, color | 0xff000000);
        }
    }

    /**
     * Draws the entity at a fixed orientation with only the studio camera rotation applied. The
     * entity's rotation fields, the render manager's view state, the scissor box and lighting are
     * all saved first and restored in finally, so the real world render is not changed even if the
     * draw throws.
     */
    private void drawPlayer(EntityPlayer player)
    {
        // These rotation fields are zeroed for the draw, so their values are kept here to put
        // back.
        float body = player.field_70761_aq;
        float yaw = player.field_70177_z;
        float pitch = player.field_70125_A;
        float head = player.field_70759_as;
        float previousHead = player.field_70758_at;
        RenderManager manager = field_146297_k.func_175598_ae();
        float oldViewY = manager.field_78735_i;
        float oldViewX = manager.field_78732_j;
        boolean shadow = manager.func_178627_a();
        boolean debug = manager.func_178634_b();
        // The enable flags are read now so the finally block can restore each one as it was.
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean lit = GL11.glIsEnabled(GL11.GL_LIGHTING);
        boolean light0 = GL11.glIsEnabled(GL11.GL_LIGHT0);
        boolean light1 = GL11.glIsEnabled(GL11.GL_LIGHT1);
        boolean material = GL11.glIsEnabled(GL11.GL_COLOR_MATERIAL);
        // Pushes the lighting attributes before lightVector changes the light colors; they are
        // popped in finally.
        GL11.glPushAttrib(GL11.GL_LIGHTING_BIT);
        boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        savedScissor.clear();
        // Saves the current scissor box so it can be restored exactly.
        GL11.glGetInteger(GL11.GL_SCISSOR_BOX, savedScissor);
        // The factor scales GUI coordinates into the pixel units that glScissor takes.
        float factor = framebufferScale();
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // glScissor measures y from the bottom, so the bottom edge (bodyBottom - 20) is scaled and
        // subtracted from field_71440_d. The clip leaves out 20 px strips at the top and bottom of
        // the preview, where the header text and the bottom buttons sit.
        GL11.glScissor(Math.round(previewX * factor),
            field_146297_k.field_71440_d - Math.round((bodyBottom - 20) * factor),
            Math.round(previewWidth * factor),
            Math.round(Math.max(1, bodyBottom - bodyTop - 40) * factor));
        // Set just before the matrix push and cleared in finally, so it is true only during this
        // draw.
        drawingPreview = true;
        GlStateManager.func_179094_E();
        try
        {
            // Fits the model to the body height, capped at 100, then applies zoom. With a body
            // height of 300, (300 - 51) / 2.4 = 103.75, which caps at 100.
            float scale = Math.min(100, (bodyBottom - bodyTop - 51) / 2.4f)
                * shownZoom;
            GlStateManager.func_179109_b(previewX + previewWidth / 2f, bodyBottom - 24, 100);
            // Scaling X by -1 and then turning 180 degrees about Z works out to flipping Y alone.
            // This turns the model's upward Y into the screen's downward Y.
            GlStateManager.func_179152_a(-scale, scale, scale);
            GlStateManager.func_179114_b(180, 0, 0, 1);
            // Pitch is applied before the lighting setup and yaw after it, so turning the model
            // does not turn any light placed there.
            GlStateManager.func_179114_b(shownPitch, 1, 0, 0);
            GlStateManager.func_179131_c(1, 1, 1, 1);
            RenderHelper.func_74519_b();
            // Illumination is clamped to .25 to 1. At .8, ambient is .18 + .8 * .42 = .516, light
            // 0 diffuse is .596 and light 1 diffuse is .456.
            float illumination = Math.max(.25f, Math.min(1,
                config().previewLight));
            lightVector(GL11.GL_LIGHT_MODEL_AMBIENT,
                .18f + illumination * .42f, false, 0);
            lightVector(GL11.GL_DIFFUSE, .18f + illumination * .52f,
                true, GL11.GL_LIGHT0);
            lightVector(GL11.GL_DIFFUSE, .12f + illumination * .42f,
                true, GL11.GL_LIGHT1);
            GlStateManager.func_179114_b(shownYaw, 0, 1, 0);
            GlStateManager.func_179126_j();
            GlStateManager.func_179142_g();
            // Zeroing the entity's own angles makes the pose face the same way every frame, so
            // only the studio yaw and pitch turn it.
            player.field_70758_at = 0;
            player.field_70759_as = 0;
            player.field_70177_z = 0;
            player.field_70761_aq = 0;
            player.field_70125_A = 0;
            // The render manager's view angles and the two flags saved as shadow and debug are
            // overridden for this draw and restored in finally.
            manager.func_178631_a(180);
            manager.field_78732_j = 0;
            manager.func_178633_a(false);
            manager.func_178629_b(false);
            manager.func_147940_a(player, 0, 0, 0, 0, 1);
        }
        finally
        {
            // Entity angles are restored first, then the manager state, and only then the matrix
            // and GL state.
            player.field_70761_aq = body;
            player.field_70177_z = yaw;
            player.field_70125_A = pitch;
            player.field_70759_as = head;
            player.field_70758_at = previousHead;
            manager.func_178631_a(oldViewY);
            manager.field_78732_j = oldViewX;
            manager.func_178633_a(shadow);
            manager.func_178629_b(debug);
            GlStateManager.func_179121_F();
            drawingPreview = false;
            // After the pop, GL is reset to a fixed baseline before the saved enable flags are
            // applied again.
            RenderHelper.func_74518_a();
            GlStateManager.func_179140_f();
            GlStateManager.func_179119_h();
            GlStateManager.func_179101_C();
            // Switches to the other texture unit, disables texturing there, then returns to the
            // default unit with texturing on.
            GlStateManager.func_179138_g(OpenGlHelper.field_77476_b);
            GlStateManager.func_179090_x();
            GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
            GlStateManager.func_179098_w();
            GlStateManager.func_179131_c(1, 1, 1, 1);
            GlStateManager.func_179147_l();
            // Depth testing goes back to whatever it was before the preview, not to the baseline.
            if (depth)
                GlStateManager.func_179126_j();
            else
                GlStateManager.func_179097_i();
            // The saved box is restored even when scissoring was off, and the test is disabled
            // again only if it was off before.
            GL11.glScissor(savedScissor.get(0), savedScissor.get(1),
                savedScissor.get(2), savedScissor.get(3));
            if (!scissor)
                GL11.glDisable(GL11.GL_SCISSOR_TEST);
            // The lighting enables popped here are then applied explicitly through GlStateManager
            // from the flags read at the start.
            GL11.glPopAttrib();
            if (lit)
                GlStateManager.func_179145_e();
            else
                GlStateManager.func_179140_f();
            if (light0)
                GlStateManager.func_179085_a(0);
            else
                GlStateManager.func_179122_b(0);
            if (light1)
                GlStateManager.func_179085_a(1);
            else
                GlStateManager.func_179122_b(1);
            if (material)
                GlStateManager.func_179142_g();
            else
                GlStateManager.func_179119_h();
        }
    }

    /**
     * Fills a grey RGBA vector and sends it to one light, or to the light model when source is
     * false, in which case light is ignored. Rewinding lets GL read from position 0. For example,
     * value .5 sends (.5, .5, .5, 1).
     */
    private void lightVector(int property, float value, boolean source,
        int light)
    {
        lightBuffer.clear();
        lightBuffer.put(value).put(value).put(value).put(1).rewind();
        if (source)
            GL11.glLight(light, property, lightBuffer);
        else
            GL11.glLightModel(property, lightBuffer);
    }

    /**
     * Only the left button acts. The first control under the cursor becomes active and plays its
     * press sound. Non-slider controls fire their action at once; sliders work through drag and
     * release instead. A press that hits no control but lands in the preview starts an orbit drag.
     */
    @Override
    protected void func_73864_a(int x, int y, int button) throws IOException
    {
        if (button != 0)
            return;
        for (net.minecraft.client.gui.GuiButton control : field_146292_n)
        {
            if (control.func_146116_c(field_146297_k, x, y))
            {
                activeButton = control;
                control.func_146113_a(field_146297_k.func_147118_V());
                if (!(control instanceof StudioSlider))
                    func_146284_a(control);
                // Returning here matters because the action may rebuild field_146292_n, and the
                // loop must not go on over the replaced list.
                return;
            }
        }
        if (inPreview(x, y))
        {
            draggingPreview = true;
            dragX = x;
            dragY = y;
            turntable = false;
        }
    }

    @Override
    protected void func_146273_a(int x, int y, int button, long elapsed)
    {
        if (button == 0 && draggingPreview)
        {
            // Each pixel of horizontal drag turns 1.5 degrees, so 10 px gives 15 degrees. Yaw is
            // not wrapped.
            viewYaw += (x - dragX) * 1.5f;
            // Each pixel of vertical drag tilts 0.55 degrees, and pitch is clamped to ±28.
            viewPitch = Math.max(-28, Math.min(28,
                viewPitch + (y - dragY) * .55f));
            // Moving the anchor each event keeps every delta incremental.
            dragX = x;
            dragY = y;
        }
    }

    /**
     * Ends any orbit drag and passes the release to the pressed control. Sliders save once here,
     * at release, rather than on every step of the drag.
     */
    @Override
    protected void func_146286_b(int x, int y, int button)
    {
        draggingPreview = false;
        if (activeButton != null)
        {
            activeButton.func_146118_a(x, y);
            if (activeButton instanceof Ui.Slider)
                AlienClient.get().save();
            activeButton = null;
        }
    }

    @Override
    public void func_146274_d() throws IOException
    {
        super.func_146274_d();
        int wheel = org.lwjgl.input.Mouse.getEventDWheel();
        // Converts LWJGL event coordinates, which are in pixels with the origin at the
        // bottom-left, into GUI coordinates. With field_71443_c 1920, a width of 960 and event x
        // 800, x is 400. With a height of 540, field_71440_d 1080 and event y 100, y is 540 - 50 -
        // 1 = 489.
        int x = org.lwjgl.input.Mouse.getEventX() * field_146294_l
            / field_146297_k.field_71443_c;
        int y = field_146295_m -
            org.lwjgl.input.Mouse.getEventY() * field_146295_m
            / field_146297_k.field_71440_d - 1;
        // Each wheel event moves zoom by a fixed .08, whatever its size, and only while the cursor
        // is over the preview. The result is clamped to 0.65 to 1.65.
        if (wheel != 0 && inPreview(x, y))
            zoom = Math.max(0.65f, Math.min(1.65f, zoom
                + (wheel > 0 ? .08f : -.08f)));
    }

    /**
     * Covers the whole preview panel, including the 20 px strips that the scissor box leaves out.
     */
    private boolean inPreview(int x, int y)
    {
        return x >= previewX && x < previewX + previewWidth &&
            y >= bodyTop && y < bodyBottom;
    }

    /**
     * Escape saves and returns to the parent directly. Other keys go to the base handler.
     */
    @Override
    protected void func_73869_a(char character, int key) throws IOException
    {
        if (key == Keyboard.KEY_ESCAPE)
        {
            AlienClient.get().save();
            field_146297_k.func_147108_a(parent);
            return;
        }
        super.func_73869_a(character, key);
    }

    /**
     * Undoes the key repeat turned on in func_73866_w_ and saves once more on close.
     */
    @Override
    public void func_146281_b()
    {
        draggingPreview = false;
        Keyboard.enableRepeatEvents(false);
        AlienClient.get().save();
    }

    @Override
    public boolean func_73868_f()
    {
        return false;
    }

    /**
     * The message stays in the footer for 5 seconds.
     */
    private void message(String text)
    {
        status = text;
        statusUntil = System.currentTimeMillis() + 5000L;
    }

    private static String on(boolean value)
    {
        return value ? "ON" : "OFF";
    }

    private static String display(String value)
    {
        return value == null || value.isEmpty() ? "None" : value;
    }

    /**
     * A few ids get display names. Any other value is shown with only its first letter kept in
     * capitals, so "CROWN" becomes "Crown". Null or empty gives "None".
     */
    private static String title(String value)
    {
        if ("JAPANESE".equals(value)) return "Conical kasa";
        if ("SAMURAI".equals(value)) return "Kabuto";
        if ("KITSUNE".equals(value)) return "Kitsune";
        if ("FUTURE".equals(value)) return "Visor";
        return value == null || value.isEmpty() ? "None"
            : value.substring(0, 1) + value.substring(1).toLowerCase(Locale.ROOT);
    }

    /**
     * Returns the option after the matching one, wrapping at the end. No match, including null,
     * gives the first option. For example, "Slate" among Violet, Graphite, Slate gives Violet.
     */
    private static String cycle(String value, String... values)
    {
        for (int i = 0; i < values.length; i++)
        {
            if (values[i].equals(value))
                return values[(i + 1) % values.length];
        }
        return values[0];
    }

    /**
     * Same wrapping rule over a list. A value not in the list, including null, selects the first
     * element.
     */
    private static String next(String value, List<String> values)
    {
        int index = values.indexOf(value) + 1;
        return values.get(index >= values.size() ? 0 : index);
    }

    /**
     * Draws in one of four styles: rail tabs (ids 2 to 9 and 150), switches for labels ending ":
     * ON" or ": OFF", icon-only buttons (90, 102, 103), and plain rounded buttons with text for
     * the rest.
     */
    private static class StudioButton extends net.minecraft.client.gui.GuiButton
    {
        protected boolean selected;
        /**
         * Eased from 0 to 1 while hovered; it tints the fill and is passed to the switch control.
         */
        private float hoverAmount;

        StudioButton(int id, int x, int y, int w, int h, String text)
        {
            super(id, x, y, w, h, text);
        }

        StudioButton selected(boolean selected)
        {
            this.selected = selected;
            return this;
        }

        @Override
        public void func_146112_a(net.minecraft.client.Minecraft mc,
            int x, int y)
        {
            if (!field_146125_m)
                return;

            field_146123_n = x >= field_146128_h && y >= field_146129_i
                && x < field_146128_h + field_146120_f
                && y < field_146129_i + field_146121_g;
            boolean animated = AlienClient.get().config().animations
                && !Ui.theme().reducedMotion;
            // Hover only counts when field_146124_l is set. With animation on, each frame closes
            // 22% of the gap; with it off, the value snaps.
            hoverAmount += ((field_146123_n && field_146124_l ? 1 : 0)
                - hoverAmount) * (animated ? .22f : 1f);
            if ((field_146127_k >= 2 && field_146127_k <= 9)
                || field_146127_k == 150)
            {
                int fill = selected ? Ui.mix(Ui.theme().surfaceRaised,
                    Ui.accent(), .28f) : Ui.mix(Ui.theme().surfaceRaised,
                        Ui.accent(), hoverAmount * .10f);
                Ui.rounded(field_146128_h + 1, field_146129_i,
                    field_146120_f - 2, field_146121_g, 5, fill);
                // Ids 2 to 9 index the eight icon names through id - 2, and 150 uses its own icon.
                String icon = field_146127_k == 150 ? "player"
                    : new String[] {
                        "cosmetics", "settings", "player", "import",
                        "effects", "folder", "player", "spark"}[
                        field_146127_k - 2];
                // Tabs 24 px or taller show the icon and move the label near the bottom. Shorter
                // tabs center the label with no icon.
                if (field_146121_g >= 24)
                    Ui.icon(icon, field_146128_h + field_146120_f / 2f - 4,
                        field_146129_i + 3, 8, selected ? Ui.accent()
                            : Ui.theme().muted);
                String label = Ui.font().func_78269_a(field_146126_j,
                    field_146120_f - 3);
                float labelY = field_146121_g >= 24
                    ? field_146129_i + field_146121_g - 11
                    : field_146129_i + (field_146121_g
                        - Ui.font().field_78288_b) / 2f;
                Ui.font().func_175065_a(label, field_146128_h
                    + (field_146120_f - Ui.font().func_78256_a(label)) / 2f,
                    labelY, selected ? Ui.theme().text
                        : Ui.theme().muted, false);
                return;
            }
            if (field_146126_j.endsWith(": ON")
                    || field_146126_j.endsWith(": OFF"))
            {
                // The switch shows the text before the last colon, so "Visible: ON" is labelled
                // "Visible".
                String label = field_146126_j.substring(0,
                    field_146126_j.lastIndexOf(':'));
                Ui.switchControl(field_146128_h, field_146129_i,
                    field_146120_f, field_146121_g, label,
                    field_146126_j.endsWith(": ON"), hoverAmount);
            }
            else
            {
                Ui.rounded(field_146128_h, field_146129_i, field_146120_f,
                    field_146121_g, Math.min(5, field_146121_g / 3f),
                    Ui.mix(Ui.theme().surfaceRaised, Ui.accent(),
                        hoverAmount * .15f));
                // These three ids draw only their icon; the one-letter text is never shown.
                if (field_146127_k == 90 || field_146127_k == 102
                    || field_146127_k == 103)
                {
                    Ui.icon(field_146127_k == 90 ? "reset"
                            : field_146127_k == 102 ? "sun" : "world",
                        field_146128_h + field_146120_f / 2f - 4,
                        field_146129_i + field_146121_g / 2f - 4, 8,
                        Ui.theme().muted);
                    func_146119_b(mc, x, y);
                    return;
                }
                // Trims the label to fit. Ids 70 and 71 keep 17 px free at the right for the color
                // swatch.
                String label = Ui.font().func_78269_a(field_146126_j,
                    field_146120_f - (field_146127_k == 70
                        || field_146127_k == 71 ? 17 : 10));
                Ui.font().func_175065_a(label, field_146128_h + 5,
                    field_146129_i + (field_146121_g
                        - Ui.font().field_78288_b) / 2f,
                    field_146124_l ? Ui.theme().text
                        : Ui.theme().muted, false);
            }
            func_146119_b(mc, x, y);
        }

        @Override
        protected int func_146114_a(boolean hovered)
        {
            return 0;
        }
    }

    /**
     * A full-width card in the control column. Its id chooses which slot's thumbnail is drawn, and
     * value is shown under the category name.
     */
    private final class AccessoryCard extends StudioButton
    {
        private final String category;
        private final String value;

        AccessoryCard(int id, int y, int h, String category, String value)
        {
            super(id, controlX, y, controlWidth, h, value);
            this.category = category;
            this.value = value;
        }

        @Override
        public void func_146112_a(net.minecraft.client.Minecraft mc,
            int mx, int my)
        {
            // Hover is worked out here on its own. The card uses it only for a stronger background
            // tint.
            field_146123_n = mx >= field_146128_h && mx < field_146128_h
                + field_146120_f && my >= field_146129_i
                && my < field_146129_i + field_146121_g;
            Ui.rounded(field_146128_h, field_146129_i, field_146120_f,
                field_146121_g, 5, Ui.mix(Ui.theme().surfaceRaised,
                    Ui.accent(), field_146123_n ? .15f : .04f));
            Ui.rounded(field_146128_h + 2, field_146129_i + 2, 27,
                field_146121_g - 4, 4, Ui.alpha(Ui.accent(), .10f));
            // The thumbnail is centered 15 px from the card's left edge, inside the 27 px well
            // drawn just before, with 24 px of width.
            drawAccessoryThumbnail(field_146127_k,
                field_146128_h + 15,
                field_146129_i + field_146121_g / 2f, 24,
                field_146121_g - 5);
            Ui.font().func_78276_b(category, field_146128_h + 34,
                field_146129_i + 2, Ui.theme().muted);
            Ui.font().func_78276_b(Ui.font().func_78269_a(value,
                    field_146120_f - 39), field_146128_h + 34,
                field_146129_i + field_146121_g - 12, Ui.theme().text);
        }
    }

    /**
     * The menu shows each option with the object that is actually worn, rather than a generic icon.
     */
    private void drawAccessoryThumbnail(int id, float centerX, float centerY,
        float w, float h)
    {
        // Id 10 shows the hat and id 11 the face; anything else shows the back item. A cape uses
        // the shared cloth, updated with zero input on each draw; other back items come from
        // CosmeticMeshes.
        CosmeticConfig.Accessory accessory = current();
        MeshView mesh;
        if (id == 10)
            mesh = CosmeticMeshes.hat(accessory.hat);
        else if (id == 11)
            mesh = CosmeticMeshes.face(accessory.face);
        else if ("CAPE".equals(accessory.back))
        {
            thumbnailCape.update(0, 0, 0);
            mesh = thumbnailCape;
        }
        else
            mesh = CosmeticMeshes.back(accessory.back, true);

        // A mesh with no vertices draws a short bar instead of a model.
        if (mesh.vertexCount() == 0)
        {
            Ui.rounded(centerX - 4, centerY - 1, 8, 2, 1, Ui.theme().muted);
            return;
        }

        // Axis-aligned bounds of the mesh, used for both fitting and centering.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        for (int i = 0; i < mesh.vertexCount(); i++)
        {
            minX = Math.min(minX, mesh.x(i)); maxX = Math.max(maxX, mesh.x(i));
            minY = Math.min(minY, mesh.y(i)); maxY = Math.max(maxY, mesh.y(i));
            minZ = Math.min(minZ, mesh.z(i)); maxZ = Math.max(maxZ, mesh.z(i));
        }
        // Fits the larger span into the w by h box, with spans under 1 treated as 1. In the cape
        // path, vertices are divided by 16, so multiplying by 13 leaves the shape a little smaller
        // than the box. A 16-unit span with w 24 gives 24 / 16 * 13 = 19.5 px.
        float scale = Math.min(w / Math.max(1f, maxX - minX),
            h / Math.max(1f, maxY - minY)) * 13f;
        // The bound texture is read before the push and bound again through GlStateManager after
        // the pop.
        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_POLYGON_BIT
            | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_TEXTURE_BIT);
        GlStateManager.func_179094_E();
        try
        {
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            // Moves to the thumbnail center at depth 70, then tilts by fixed angles so the item is
            // seen slightly from above and to the side.
            GlStateManager.func_179109_b(centerX, centerY, 70);
            GlStateManager.func_179152_a(scale, scale, scale);
            GlStateManager.func_179114_b(-12, 1, 0, 0);
            GlStateManager.func_179114_b(-24, 0, 1, 0);
            // (min + max) / 32 is half of the bounds sum in sixteenth units, which is the box
            // center, so the item turns about its own middle.
            GlStateManager.func_179109_b(-(minX + maxX) / 32,
                -(minY + maxY) / 32, -(minZ + maxZ) / 32);
            // Mesh instances are drawn by CosmeticMeshRenderer with the two look colors. Any other
            // view is drawn as textured triangles using the cape texture and texture coordinates
            // from thumbnailCape.
            if (mesh instanceof Mesh)
                CosmeticMeshRenderer.draw((Mesh)mesh,
                    accessory.color, accessory.secondaryColor);
            else
            {
                GL11.glEnable(GL11.GL_TEXTURE_2D);
                field_146297_k.func_110434_K()
                    .func_110577_a(CapeTextures.get(accessory));
                GL11.glBegin(GL11.GL_TRIANGLES);
                for (int i = 0; i < mesh.vertexCount(); i++)
                {
                    // Lighting is off for thumbnails, so each vertex gets a fixed light grey tint.
                    GL11.glColor4f(.9f, .9f, .9f, 1);
                    GL11.glTexCoord2f(thumbnailCape.u(i), thumbnailCape.v(i));
                    GL11.glVertex3f(mesh.x(i) / 16f, mesh.y(i) / 16f, mesh.z(i) / 16f);
                }
                GL11.glEnd();
            }
        }
        finally
        {
            // Matrix and attributes are restored in reverse order of the saves, even if drawing
            // throws.
            GlStateManager.func_179121_F();
            GL11.glPopAttrib();
            GlStateManager.func_179144_i(previousTexture);
        }
    }

    /**
     * Field ranges: offsets 0 to 2 span ±16, rotations 3 to 5 span ±180, scale (6) spans .25 to 3,
     * flutter (7) spans 0 to 2, length (8) spans .65 to 1.35 and hat size (9) spans .75 to 1.35.
     */
    private float sliderMin(int field)
    {
        return field == 6 ? 0.25f : field == 7 ? 0 :
            field == 8 ? .65f : field == 9 ? .75f :
                field < 3 ? -16 : -180;
    }

    private float sliderMax(int field)
    {
        return field == 6 ? 3 : field == 7 ? 2 :
            field == 8 || field == 9 ? 1.35f : field < 3 ? 16 : 180;
    }

    /**
     * Reads the value behind a slider field index. Index 9 and anything else not listed read
     * hatSize.
     */
    private float sliderValue(int field)
    {
        CosmeticConfig.Accessory accessory = current();
        switch (field)
        {
            case 0: return accessory.offsetX;
            case 1: return accessory.offsetY;
            case 2: return accessory.offsetZ;
            case 3: return accessory.rotationX;
            case 4: return accessory.rotationY;
            case 5: return accessory.rotationZ;
            case 6: return accessory.scale;
            case 7: return accessory.capeFlutter;
            case 8: return accessory.capeLength;
            default: return accessory.hatSize;
        }
    }

    /**
     * Writes through current() on every call, using the same index mapping as the getter.
     */
    private void sliderValue(int field, float value)
    {
        CosmeticConfig.Accessory accessory = current();
        switch (field)
        {
            case 0: accessory.offsetX = value; break;
            case 1: accessory.offsetY = value; break;
            case 2: accessory.offsetZ = value; break;
            case 3: accessory.rotationX = value; break;
            case 4: accessory.rotationY = value; break;
            case 5: accessory.rotationZ = value; break;
            case 6: accessory.scale = value; break;
            case 7: accessory.capeFlutter = value; break;
            case 8: accessory.capeLength = value; break;
            default: accessory.hatSize = value;
        }
    }

    /**
     * Ties a Ui.Slider to a field index, taking its range from sliderMin and sliderMax and its
     * starting value from sliderValue.
     */
    private final class StudioSlider extends Ui.Slider
    {
        StudioSlider(int id, int x, int y, int width, int height,
            String label, int field)
        {
            // The six transform fields 0-5 move in steps of 0.1. Scale and the motion fields move
            // in steps of 0.01. The setter calls current() each time, so a drag writes to
            // whichever look is selected at that moment.
            super(id, x, y, width, height, label,
                sliderMin(field), sliderMax(field),
                field < 6 ? .1f : .01f, sliderValue(field),
                value -> sliderValue(field, value.floatValue()));
        }
    }
}

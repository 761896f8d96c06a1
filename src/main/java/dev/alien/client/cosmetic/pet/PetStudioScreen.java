/*
 * Edits the companion ("pet") settings of one accessory and previews the result live. The
 * accessory comes from a supplier that is read again on every access. func_73866_w_ rebuilds every
 * widget from the page, scroll and focus fields, and each edit or wheel step calls it again so
 * that labels and positions stay current. Widgets with ids below 10 are fixed controls drawn
 * without clipping. Ids 10 and above form the scrolling settings column, which is clipped to the
 * left pane and accepts clicks only inside it. Edits are saved straight away and again when the
 * screen closes.
 */
package dev.alien.client.cosmetic.pet;

import dev.alien.client.AlienClient;
import dev.alien.client.cosmetic.CosmeticConfig;
import dev.alien.client.cosmetic.PetManager;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.gui.ui.ColorPickerScreen;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.renderer.entity.RenderManager;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/** Two-pane studio: settings on the left, live preview on the right. */
public final class PetStudioScreen extends PremiumScreen {
	/** Set while the live player preview is being drawn. */
	public static boolean drawingPreview;
	/**
	 * Set to the accessory under preview, together with drawingPreview, only while preview() draws
	 * the player. The previous value is restored afterwards.
	 */
	public static CosmeticConfig.Accessory previewAccessory;
	private final GuiScreen parent;
	private final Supplier<CosmeticConfig.Accessory> accessory;
	/**
	 * True shows the companion on its own. False shows the player together with the companion. The
	 * button with id 5 toggles it.
	 */
	private boolean focus = true;
	/**
	 * 0 builds the Appearance rows and 1 builds the Behavior rows.
	 */
	private int page;
	/**
	 * Pixel offset subtracted from every settings row's y. It is reset to 0 when the page changes
	 * and clamped in func_146274_d.
	 */
	private int scroll;
	/**
	 * The pane layout below is recomputed on each rebuild. left and right are the x of the
	 * settings and preview panes, column is the width of each, and top and bottom bound both
	 * cards.
	 */
	private int left;
	private int right;
	private int column;
	private int top;
	private int bottom;

	public PetStudioScreen(GuiScreen parent, Supplier<CosmeticConfig.Accessory> accessory) {
		this.parent = parent;
		this.accessory = accessory;
	}

	private CosmeticConfig.Accessory accessory() { return accessory.get(); }

	/**
	 * Resolved on every call because resetting preferences replaces accessory().pet, which would
	 * leave a cached reference stale.
	 */
	private PetDesign pet() { return accessory().pet; }

	/**
	 * Rows are 29 px apart and 24 px tall, starting 27 px below top. For example, row 3 with
	 * scroll 29 sits at top + 27 + 87 - 29 = top + 85.
	 */
	private void button(final int id, final int row, final String label) {
		field_146292_n.add(new Ui.Button(id, left + 10, top + 27 + row * 29 - scroll, column - 20, 24, label));
	}

	/**
	 * Moves in steps of 0.05, and every change is written to the design and saved immediately.
	 */
	private void slider(final int id, final int row, final String label, final float min, final float max, final float value, final Consumer<Float> set) {
		field_146292_n.add(new Ui.Slider(id, left + 10, top + 27 + row * 29 - scroll, column - 20, 24, label, min, max, 0.05F, value, next -> {
			set.accept(next);
			AlienClient.get().save();
		}));
	}

	@Override public void func_73866_w_() {
		field_146289_q = Ui.font();
		field_146292_n.clear();
		// A 1000 px wide screen gives w = 880, left = 60, column = (880 - 12) / 2 = 434 and right
		// = 60 + 434 + 12 = 506.
		int w = Math.min(880, field_146294_l - 24);
		left = (field_146294_l - w) / 2;
		column = (w - 12) / 2;
		right = left + column + 12;
		top = 66;
		bottom = field_146295_m - 42;
		field_146292_n.add(new Ui.Button(2, left, 35, 100, 22, "Appearance").selected(page == 0));
		field_146292_n.add(new Ui.Button(3, left + 106, 35, 100, 22, "Behavior").selected(page == 1));
		field_146292_n.add(new Ui.Button(5, left + 212, 35, Math.max(42, w - 212), 22, focus ? "Player view" : "Mascot view"));
		field_146292_n.add(new Ui.Button(0, left + w - 54, 8, 54, 22, "Done"));
		field_146292_n.add(new Ui.Button(1, left, field_146295_m - 30, (w - 8) / 2, 22, "Back to world"));
		GuiButton emote = new Ui.Button(4, left + (w + 8) / 2, field_146295_m - 30, (w - 8) / 2, 22, "Play selected emote");
		// Usable only with a player present and with both the animations and emote settings on.
		emote.field_146124_l = field_146297_k.field_71439_g != null && AlienClient.get().config().animations && AlienClient.get().config().emotes.enabled;
		field_146292_n.add(emote);

		if (page == 0) {
			button(10, 0, "Mascot: " + (pet().enabled ? "ON" : "OFF"));
			button(15, 1, "Model / " + pet().model);
			button(11, 2, "Mode / " + pet().mode);
			button(12, 3, "Palette / " + pet().preset);
			button(13, 4, "Body / #" + String.format("%06X", pet().color));
			button(14, 5, "Accent / #" + String.format("%06X", pet().accent));
			slider(20, 6, "Size", 0.50F, 1.50F, pet().size, value -> pet().size = value);
			slider(21, 7, "Distance", 0.65F, 2.00F, pet().distance, value -> pet().distance = value);
			slider(22, 8, "Height", 0.65F, 1.80F, pet().height, value -> pet().height = value);
			slider(23, 9, "Animation speed", 0.40F, 1.80F, pet().speed, value -> pet().speed = value);
			// In Shoulder mode the Distance and Height sliders stay visible but disabled. Both
			// previews also use fixed Shoulder factors instead of distance.
			if ("Shoulder".equals(pet().mode)) for (GuiButton widget : field_146292_n) if (widget.field_146127_k == 21 || widget.field_146127_k == 22) widget.field_146124_l = false;
		} else {
			button(30, 0, "Animation: " + (pet().animate ? "ON" : "OFF"));
			button(31, 1, "React to emotes: " + (pet().reactEmotes ? "ON" : "OFF"));
			button(32, 2, "Rest when idle: " + (pet().sleep ? "ON" : "OFF"));
			button(33, 3, "Side / " + (pet().right ? "Right" : "Left"));
			button(34, 4, "Reset mascot preferences");
		}
	}

	@Override public void drawContents(int mouseX, int mouseY, float ticks) {
		Ui.background(field_146294_l, field_146295_m);
		Ui.text("ALIEN / MASCOT STUDIO", left, 15, Ui.theme().text);
		Ui.card(left, top, column, bottom - top);
		Ui.card(right, top, column, bottom - top);
		Ui.text(page == 0 ? "YOUR ALIEN COMPANION" : "REAL OWNER REACTIONS", left + 10, top + 9, Ui.theme().muted);
		// The fixed controls are drawn first, outside the scissor.
		for (GuiButton widget : field_146292_n) if (widget.field_146127_k < 10) widget.func_146112_a(field_146297_k, mouseX, mouseY);
		float scale = framebufferScale();
		// Pushing the scissor and enable state lets glPopAttrib undo the clipping even if a widget
		// throws.
		GL11.glPushAttrib(GL11.GL_SCISSOR_BIT | GL11.GL_ENABLE_BIT);
		try {
			GL11.glEnable(GL11.GL_SCISSOR_TEST);
			// glScissor works in window pixels with the origin at the bottom-left. GUI coordinates
			// are therefore scaled and y is flipped against the display height. The box reaches up
			// to top + 24, the same line that click filtering uses.
			GL11.glScissor(Math.round(left * scale), field_146297_k.field_71440_d - Math.round(bottom * scale), Math.round(column * scale), Math.round((bottom - top - 24) * scale));
			for (GuiButton widget : field_146292_n) if (widget.field_146127_k >= 10) widget.func_146112_a(field_146297_k, mouseX, mouseY);
		} finally {
			GL11.glPopAttrib();
		}
		Ui.text(focus ? pet().tung() ? "TUNG TUNG SAHUR" : "QUATERNIUS / ALIEN" : "LIVE PLAYER + MASCOT", right + 10, top + 9, Ui.accent());
		if (pet().tung()) {
			Ui.text("PixelBaker / CC BY 3.0", right + 10, top + 21, Ui.theme().muted);
			Ui.text("poly.pizza/m/Q6SvoDhhwA", right + 10, top + 33, Ui.theme().muted);
		}
		if (focus) focusPreview(ticks); else preview();
		// Reports the first problem in order: master switch off, look hidden, companion off, then
		// animation switches.
		String status = !AlienClient.get().config().cosmetics.enabled ? "Cosmetics master is OFF"
				: !accessory().enabled ? "Selected look is hidden"
				: !pet().enabled ? "Enable your mascot"
				: pet().animate && accessory().animations && AlienClient.get().config().animations
				? focus ? "Player view shows size and position" : "Local companion / " + pet().mode : "Animations are OFF";
		// Trimmed to the pane width less 16 px before centring.
		Ui.centered(field_146289_q.func_78269_a(status, column - 16), right + column / 2, bottom - 17, Ui.theme().muted);
	}

	/**
	 * Draws the companion alone, centred horizontally and 61% of the way down the pane.
	 */
	private void focusPreview(float ticks) {
		if (field_146297_k.field_71439_g == null) {
			Ui.centered("Enter a world to preview", right + column / 2, top + 50, Ui.theme().muted);
			return;
		}
		float scale = framebufferScale();
		GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
		GL11.glPushMatrix();
		try {
			GL11.glEnable(GL11.GL_SCISSOR_TEST);
			GL11.glScissor(Math.round(right * scale), field_146297_k.field_71440_d - Math.round((bottom - 25) * scale), Math.round(column * scale), Math.round((bottom - top - 46) * scale));
			GL11.glTranslated(right + column / 2, top + (bottom - top) * 0.61D, 130);
			// Fits a 0.90 × 0.60 unit box into the pane, then divides by size (scaled by 0.65 in
			// Shoulder mode). For a pane 300 tall and 434 wide at size 1: min(235 / 0.9, 408 /
			// 0.6) ≈ 261.
			double fit = Math.min((bottom - top - 65) / 0.90D, (column - 26) / 0.60D) / (pet().size * ("Shoulder".equals(pet().mode) ? 0.65D : 1.0D));
			// The negative y scale turns model-up into GUI-up, because GUI y grows downward.
			GL11.glScaled(fit, -fit, fit);
			GL11.glRotated(12, 1, 0, 0);
			GL11.glRotated(-18, 0, 1, 0);
			PetManager.renderStudio(accessory(), ticks);
		} finally {
			GL11.glPopMatrix();
			GL11.glPopAttrib();
			Ui.finishFrame();
		}
	}

	/**
	 * Draws the player through the inventory entity renderer while the static flags mark this as
	 * the studio preview.
	 */
	private void preview() {
		if (field_146297_k.field_71439_g == null) {
			Ui.centered("Enter a world to preview", right + column / 2, top + 50, Ui.theme().muted);
			return;
		}
		// The renderer's view angles and shadow flag are saved here and put back in finally,
		// because the inventory entity draw can change them.
		RenderManager manager = field_146297_k.func_175598_ae();
		float yaw = manager.field_78735_i;
		float pitch = manager.field_78732_j;
		boolean shadow = manager.func_178627_a();
		// The old flag values are kept so that finally restores them rather than clearing them.
		boolean old = drawingPreview;
		CosmeticConfig.Accessory previous = previewAccessory;
		float scale = framebufferScale();
		GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
		try {
			GL11.glEnable(GL11.GL_SCISSOR_TEST);
			GL11.glScissor(Math.round(right * scale), field_146297_k.field_71440_d - Math.round((bottom - 25) * scale), Math.round(column * scale), Math.round((bottom - top - 46) * scale));
			drawingPreview = true;
			previewAccessory = accessory();
			// Fit the player and the companion's reach into the preview pane.
			float span = "Shoulder".equals(pet().mode) ? 0.60F : pet().distance + 0.45F;
			int heightScale = Math.round((bottom - top - 70) / 2.30F);
			int widthScale = Math.round((column - 24) / (2.0F * span));
			int size = Math.max(16, Math.min(heightScale, widthScale));
			GuiInventory.func_147046_a(right + column / 2, bottom - 37, size, 0, -10, field_146297_k.field_71439_g);
		} finally {
			drawingPreview = old;
			previewAccessory = previous;
			manager.field_78735_i = yaw;
			manager.field_78732_j = pitch;
			manager.func_178633_a(shadow);
			GL11.glPopAttrib();
			Ui.finishFrame();
		}
	}

	/**
	 * Disabled widgets do nothing. Navigation, emote and colour buttons return early, and every
	 * other edit falls through to save and rebuild. Cycling uses indexOf, so an unknown value (-1)
	 * moves to the first entry.
	 */
	@Override protected void func_146284_a(GuiButton widget) {
		if (!widget.field_146124_l) return;
		if (widget.field_146127_k == 5) { focus = !focus; func_73866_w_(); return; }
		if (widget.field_146127_k == 0) { field_146297_k.func_147108_a(parent); return; }
		if (widget.field_146127_k == 1) { field_146297_k.func_147108_a(null); return; }
		if (widget.field_146127_k == 2 || widget.field_146127_k == 3) { page = widget.field_146127_k - 2; scroll = 0; func_73866_w_(); return; }
		if (widget.field_146127_k == 4) {
			// A successful request closes the screen so the emote plays in the world. A failure
			// shows the emote system's status instead.
			if (AlienClient.get().emotes().request(AlienClient.get().config().emotes.selected)) field_146297_k.func_147108_a(null);
			else Ui.notify(AlienClient.get().emotes().status());
			return;
		}
		// Turning the companion on also turns on its accessory and the cosmetics master switch.
		if (widget.field_146127_k == 10) {
			pet().enabled = !pet().enabled;
			if (pet().enabled) { accessory().enabled = true; AlienClient.get().config().cosmetics.enabled = true; }
		} else if (widget.field_146127_k == 11) pet().mode = PetDesign.MODES[(Arrays.asList(PetDesign.MODES).indexOf(pet().mode) + 1) % PetDesign.MODES.length];
		else if (widget.field_146127_k == 12) pet().applyPreset(PetDesign.PRESETS[(Arrays.asList(PetDesign.PRESETS).indexOf(pet().preset) + 1) % PetDesign.PRESETS.length]);
		else if (widget.field_146127_k == 13 || widget.field_146127_k == 14) {
			boolean body = widget.field_146127_k == 13;
			// The current colour is passed as fully opaque. The picker returns here as parent, and
			// its callback saves on its own, so no rebuild happens here.
			field_146297_k.func_147108_a(new ColorPickerScreen(this, body ? "Mascot body" : "Mascot accent", (body ? pet().color : pet().accent) | 0xFF000000, false, color -> {
				// Only RGB is stored, and any manual colour marks the palette as Custom.
				if (body) pet().color = color & 0xFFFFFF; else pet().accent = color & 0xFFFFFF;
				pet().preset = "Custom"; AlienClient.get().save();
			}));
			return;
		}
		else if (widget.field_146127_k == 15) pet().setModel(PetDesign.MODELS[(Arrays.asList(PetDesign.MODELS).indexOf(pet().model) + 1) % PetDesign.MODELS.length]);
		else if (widget.field_146127_k == 30) pet().animate = !pet().animate;
		else if (widget.field_146127_k == 31) pet().reactEmotes = !pet().reactEmotes;
		else if (widget.field_146127_k == 32) pet().sleep = !pet().sleep;
		else if (widget.field_146127_k == 33) pet().right = !pet().right;
		else if (widget.field_146127_k == 34) { boolean enabled = pet().enabled; accessory().pet = new PetDesign(); accessory().pet.enabled = enabled; }
		// Saving comes before the rebuild, so the new labels show persisted values.
		AlienClient.get().save();
		func_73866_w_();
	}

	@Override protected void func_73864_a(int mouseX, int mouseY, int button) throws IOException {
		// Only the left button is handled, and the first widget hit consumes the click.
		if (button != 0) return;
		for (GuiButton widget : field_146292_n) {
			// Scrolled settings are clipped to the viewport; hidden controls must not stay clickable.
			if ((widget.field_146127_k < 10 || (mouseY >= top + 24 && mouseY < bottom)) && widget.func_146116_c(field_146297_k, mouseX, mouseY)) {
				// Sliders apply their changes themselves.
				if (!(widget instanceof Ui.Slider)) func_146284_a(widget);
				return;
			}
		}
	}

	@Override protected void func_146286_b(int mouseX, int mouseY, int state) {
		// The release goes to every widget, so a slider drag ends even when the mouse is released
		// elsewhere.
		for (GuiButton widget : field_146292_n) widget.func_146118_a(mouseX, mouseY);
	}

	@Override public void func_146274_d() throws IOException {
		super.func_146274_d();
		int wheel = Mouse.getEventDWheel();
		if (wheel != 0) {
			// Same row pitch as the settings buttons and sliders.
			int rowPitch = 29;
			int rows = page == 0 ? 10 : 5;
			// Maximum scroll is rows × 29 minus the visible height, and never negative. For 10
			// rows with bottom - top = 200 it is 290 - 173 = 117, reached in steps 0, 29, 58, 87,
			// 116, 117.
			scroll = Math.max(0, Math.min(Math.max(0, rows * rowPitch - (bottom - top - 27)), scroll + (wheel < 0 ? rowPitch : -rowPitch)));
			// Rebuilding is what moves the widgets to the new offset.
			func_73866_w_();
		}
	}

	/**
	 * Escape returns to the parent screen rather than closing.
	 */
	@Override protected void func_73869_a(char ch, int key) throws IOException { if (key == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent); }

	/**
	 * Any unsaved state is saved on every close.
	 */
	@Override public void func_146281_b() { AlienClient.get().save(); }

	/**
	 * Returning false keeps the game running while the screen is open.
	 */
	@Override public boolean func_73868_f() { return false; }
}

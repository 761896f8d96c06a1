/*
 * Replaces the Forge sky, weather and cloud renderers of the active WorldProvider during the
 * client tick, and runs a capped particle simulation on the same tick. The renderers held before
 * each swap are kept in the previous* fields and put back by restore() when the provider changes
 * or its world unloads. The particles list is filled and aged in tickParticles() and read in
 * renderParticles(), which interpolates each particle between its previous and current tick
 * position. The ticks counter drives every animation, and importedSky and importedAtlas, set by
 * loadSkybox(), decide how the Sky handler draws. Fog, camera roll and a full-screen tint are
 * separate event handlers that read the same config.
 */
package dev.alien.client.world;

import dev.alien.client.AlienClient;
import dev.alien.client.scene.SceneConfig;
import dev.alien.client.scene.SceneShaders;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.entity.Entity;
import net.minecraft.potion.Potion;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Vec3;
import net.minecraft.world.WorldProvider;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.opengl.GL11;

/**
 * Owns both environment presentation and the bounded interactive particle simulation.
 *
 * <p>Every Forge render-provider change happens in the client tick, and the previous sky,
 * weather and cloud renderers are kept so they can be restored when a module is disabled.</p>
 */
public final class WorldManager {
    /**
     * Cached once; every handler below reads its fields rather than looking it up again.
     */
    private final Minecraft mc = Minecraft.func_71410_x();
    private final IRenderHandler sky = new Sky();
    private final IRenderHandler weather = new Weather();
    /**
     * Installed as the cloud renderer when clouds are hidden; its empty render() means nothing is
     * drawn for the cloud layer.
     */
    private final IRenderHandler hiddenClouds = new IRenderHandler() {
        @Override
        public void render(
                float partialTicks, WorldClient world, Minecraft minecraft) {
        }
    };
    /**
     * Appended to at the end by add(), so index 0 is always the oldest particle, which the budget
     * trim relies on.
     */
    private final List<Particle> particles = new ArrayList<>();
    /**
     * The fixed seed makes the spawn jitter, rotations and ambient placement follow the same
     * sequence each session.
     */
    private final Random random = new Random(41246L);
    /**
     * Built once with its own seeded Random, so the star layout is identical every frame and every
     * run.
     */
    private final double[][] starGeometry = createStars();
    /**
     * Sine and cosine of 25 latitudes from -PI/2 to +PI/2 in PI/24 steps (7.5 degrees), giving the
     * 24 bands that renderSphere reads as pairs band and band + 1.
     */
    private final double[][] skyLatitude = angles(25, -Math.PI / 2.0, Math.PI / 24.0);
    /**
     * Sine and cosine of 65 azimuths from 0 to 2 PI in PI/32 steps; the 65th entry repeats the
     * first so each quad strip closes the ring.
     */
    private final double[][] skyAzimuth = angles(65, 0.0, Math.PI / 32.0);
    /**
     * The provider whose renderers are currently managed; compared by reference each tick to
     * detect a dimension or world change.
     */
    private WorldProvider provider;
    /**
     * Captured from the new provider on a change and again just before each swap, so restore() can
     * hand back whatever was installed before this class.
     */
    private IRenderHandler previousSky;
    private IRenderHandler previousWeather;
    private IRenderHandler previousClouds;
    /**
     * Registered texture for the imported skybox; when null the Sky handler draws the procedural
     * gradient sphere.
     */
    private ResourceLocation importedSky;
    /** Status of the last skybox import. */
    public static String lastImportMessage = "PNG equirectangular, at most 4096 x 2048 / 16 MiB";
    /** Texture of the currently loaded skybox, or null when none is loaded. */
    public static ResourceLocation importedPreview;
    /** Live simulation population for the diagnostics panel. */
    public static int liveParticleCount() { return liveParticles; }
    /** Number of fragments submitted after camera culling in the frame render. */
    public static int drawnParticleCount() { return drawnParticles; }
    /**
     * Static so the diagnostics getters above can read them without an instance; written only by
     * tickParticles(), renderParticles() and unload().
     */
    private static int liveParticles;
    private static int drawnParticles;
    /**
     * Non-null only for an imported cube file whose size SkyboxAtlas.validate accepted; selects
     * renderCube over the textured sphere.
     */
    private SkyboxAtlas importedAtlas;
    /**
     * Name plus file timestamp and length of the last import attempt, successful or not; an equal
     * key makes loadSkybox() return at once.
     */
    private String importedKey = "";
    /**
     * Grounded state from the previous tick, so the landing burst fires only on the tick the state
     * turns true.
     */
    private boolean wasGrounded;
    /**
     * Incremented once per END client tick; animations add partialTicks to it for smooth motion
     * between ticks.
     */
    private long ticks;

    /**
     * Returns count rows of {sin, cos} for start, start + step, and so on, letting the render
     * loops reuse the trig values instead of recomputing them per vertex.
     */
    private static double[][] angles(int count, double start, double step) {
        double[][] result = new double[count][2];
        for (int i = 0; i < count; i++) {
            result[i][0] = Math.sin(start + i * step);
            result[i][1] = Math.cos(start + i * step);
        }
        return result;
    }

    /**
     * Produces 1000 rows of {x, y, z, brightness}, each point scaled to radius 98 so it sits
     * inside the 100-unit sky sphere.
     */
    private static double[][] createStars() {
        Random starRandom = new Random(73L);
        double[][] stars = new double[1000][4];
        for (int i = 0; i < stars.length; i++) {
            double x = starRandom.nextDouble() * 2.0 - 1.0;
            double y = starRandom.nextDouble(); // upper hemisphere only
            double z = starRandom.nextDouble() * 2.0 - 1.0;
            // The 0.001 floor guards the division below against a point drawn at the origin.
            double length = Math.max(0.001, Math.sqrt(x * x + y * y + z * z));
            stars[i][0] = x / length * 98.0;
            stars[i][1] = y / length * 98.0;
            stars[i][2] = z / length * 98.0;
            // Brightness in [0.8, 1.0), later used as the red channel of the star color.
            stars[i][3] = 0.8 + starRandom.nextDouble() * 0.2;
        }
        return stars;
    }

    private WorldConfig world() {
        return AlienClient.get().config().world;
    }

    private EffectsConfig effects() {
        return AlienClient.get().config().effects;
    }

    /**
     * Reconciles modules, ownership and particle state with the active dimension provider.
     *
     * <p>When the provider changes, the replaced renderers are restored and all particles are
     * dropped.</p>
     */
    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        // Running only in the END phase makes each tick advance ticks and the particles exactly
        // once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ticks++;
        WorldProvider next = mc.field_71441_e == null ? null : mc.field_71441_e.field_73011_w;
        // A change covers entering a world, leaving it (next is null) and switching dimension; the
        // old provider's renderers are restored before the new ones are captured.
        if (provider != next) {
            restore();
            provider = next;
            if (provider != null) {
                // The new provider's own renderers are recorded before any replacement, so a later
                // disable hands back the originals.
                previousSky = provider.getSkyRenderer();
                previousWeather = provider.getWeatherRenderer();
                previousClouds = provider.getCloudRenderer();
            }
            // Particles live in the coordinates of the old provider, so they are dropped rather
            // than carried across.
            particles.clear();
            wasGrounded = false;
        }
        if (provider == null) {
            return;
        }

        WorldConfig c = world();
        // Sky, weather and cloud replacement apply only when func_177502_q() returns 0; every
        // other provider keeps or gets back its previous renderers.
        boolean surface = provider.func_177502_q() == 0;
        if (c.enabled && surface) {
            // The current renderer is saved only when it is not already ours, so previousSky never
            // ends up pointing at sky itself.
            if (provider.getSkyRenderer() != sky) {
                previousSky = provider.getSkyRenderer();
                provider.setSkyRenderer(sky);
            }
            // Checked every 40 ticks; loadSkybox() is cheap when the file is unchanged because the
            // stamped key matches and it returns early.
            if (ticks % 40 == 0) {
                loadSkybox(c.skyboxFile);
            }
        } else if (provider.getSkyRenderer() == sky) {
            provider.setSkyRenderer(previousSky);
        }

        // The "Server" setting leaves the provider's own weather renderer in place; any other
        // value installs the Weather handler on the surface.
        boolean replaceWeather = surface && !"Server".equals(c.weather);
        if (replaceWeather && provider.getWeatherRenderer() != weather) {
            previousWeather = provider.getWeatherRenderer();
            provider.setWeatherRenderer(weather);
        } else if (!replaceWeather && provider.getWeatherRenderer() == weather) {
            provider.setWeatherRenderer(previousWeather);
        }

        // The realistic atmosphere owns the cloud layer once its shaders are ready.
        SceneConfig liveScene = AlienClient.get().config().scenes;
        boolean atmosphereClouds = liveScene.enabled && "Realistic".equals(liveScene.sky)
                && SceneShaders.ready();
        // && binds tighter than ||, so clouds hide on the surface when the module is enabled with
        // mode "Hidden", or when the realistic atmosphere is active, even with this module
        // disabled.
        boolean hideClouds = surface && (c.enabled && "Hidden".equals(c.cloudMode) || atmosphereClouds);
        if (hideClouds && provider.getCloudRenderer() != hiddenClouds) {
            previousClouds = provider.getCloudRenderer();
            provider.setCloudRenderer(hiddenClouds);
        } else if (!hideClouds && provider.getCloudRenderer() == hiddenClouds) {
            provider.setCloudRenderer(previousClouds);
        }

        // Runs after all renderer swaps, and only while a provider exists, because the early
        // return above skips it.
        tickParticles();
    }

    @SubscribeEvent
    public void unload(WorldEvent.Unload event) {
        // Other worlds unloading, such as a server-side one, are ignored; only the one held in
        // mc.field_71441_e resets state and the diagnostics counters.
        if (mc.field_71441_e == event.world) {
            restore();
            provider = null;
            particles.clear();
            drawnParticles = 0;
            liveParticles = 0;
        }
    }

    /**
     * Only renderers still set to this class's instances are swapped back; if another handler has
     * since replaced one, that replacement is left in place.
     */
    private void restore() {
        if (provider == null) {
            return;
        }
        if (provider.getSkyRenderer() == sky) {
            provider.setSkyRenderer(previousSky);
        }
        if (provider.getWeatherRenderer() == weather) {
            provider.setWeatherRenderer(previousWeather);
        }
        if (provider.getCloudRenderer() == hiddenClouds) {
            provider.setCloudRenderer(previousClouds);
        }
    }

    private void loadSkybox(String name) {
        // A null name is treated the same as the empty name, so the key is always a non-null
        // string.
        String key = name == null ? "" : name;
        File file = null;
        try {
            File directory = new File(
                    AlienClient.get().store().directory(), "skyboxes");
            file = SkyboxLoader.resolve(directory, key);
            if (file != null) {
                // Appending the modification time and length makes an edited or replaced file
                // produce a new key, e.g. "sky.png:<time>:<bytes>", and triggers a reload.
                key = key + ":" + file.lastModified() + ":" + file.length();
            }
            // Repeat calls with an unchanged file end here, so the 40-tick poll does no file
            // reading.
            if (key.equals(importedKey)) {
                return;
            }
            importedKey = key;
            // Preview, texture and atlas are cleared before reading, so a failed read below leaves
            // the procedural sky rather than a stale image.
            importedPreview = null;
            if (importedSky != null) {
                // The old dynamic texture is passed to func_147645_c before its location is
                // dropped, so repeated imports do not keep every earlier texture.
                mc.func_110434_K().func_147645_c(importedSky);
                importedSky = null;
            }
            importedAtlas = null;
            if (file == null) {
                lastImportMessage = "Procedural sky active";
                return;
            }
            BufferedImage image = SkyboxLoader.read(file);
            // Only file names accepted by isCubeFile go through the size check; any other image is
            // treated as an equirectangular panorama.
            if (SkyboxAtlas.isCubeFile(file.getName())) {
                importedAtlas = SkyboxAtlas.validate(
                        image.getWidth(), image.getHeight());
            }
            // The image is wrapped in a DynamicTexture and registered under the "alien_sky"
            // prefix; the returned location is what the Sky handler binds.
            importedSky = mc.func_110434_K().func_110578_a(
                    "alien_sky", new DynamicTexture(image));
            importedPreview = importedSky;
            lastImportMessage = "Loaded " + (importedAtlas == null
                    ? "panorama " : "cubemap ") + file.getName();
        } catch (IOException | RuntimeException failure) {
            // Suppress retry spam for an invalid file; a fixed file has a different stamp.
            importedKey = key;
            lastImportMessage = "Skybox: " + failure.getMessage();
        }
    }

    @SubscribeEvent
    public void fog(EntityViewRenderEvent.FogColors event) {
        // Fog color is only overridden when func_177502_q() returns 0, matching the surface check
        // in tick().
        if (world().fogEnabled && mc.field_71441_e != null
                && mc.field_71441_e.field_73011_w.func_177502_q() == 0) {
            int color = world().fogColor;
            // Unpacks 0xRRGGBB into 0..1 channels, e.g. 0x336699 gives red 0x33/255 = 0.2, green
            // 0x66/255 = 0.4, blue 0x99/255 = 0.6.
            event.red = ((color >> 16) & 0xFF) / 255.0f;
            event.green = ((color >> 8) & 0xFF) / 255.0f;
            event.blue = (color & 0xFF) / 255.0f;
        }
    }

    @SubscribeEvent
    public void density(EntityViewRenderEvent.FogDensity event) {
        // Leave water, lava and blindness fog untouched.
        if (!world().fogEnabled || mc.field_71439_g == null
                || mc.field_71439_g.func_70055_a(Material.field_151586_h)
                || mc.field_71439_g.func_70055_a(Material.field_151587_i)
                || mc.field_71439_g.func_70644_a(Potion.field_76440_q)) {
            return;
        }
        if (mc.field_71441_e.field_73011_w.func_177502_q() != 0) {
            return;
        }
        GL11.glFogi(GL11.GL_FOG_MODE, GL11.GL_EXP2); // exponential-squared fog for smooth empty-space falloff
        // The 0.0001 floor keeps the density positive even when the config holds zero or a
        // negative value.
        event.density = Math.max(0.0001f, world().fogDensity);
        // Cancelling the event is what makes the event's density value take effect instead of the
        // default.
        event.setCanceled(true);
    }

    /** Applies a bounded first-person roll derived from horizontal movement. */
    @SubscribeEvent
    public void camera(EntityViewRenderEvent.CameraSetup event) {
        EffectsConfig c = effects();
        // The sway applies only when mc.field_71474_y.field_74320_O is 0, and is skipped entirely
        // while mc.field_71439_g is null.
        if (!c.enabled || !c.cameraSway || mc.field_71439_g == null
                || mc.field_71474_y.field_74320_O != 0) {
            return;
        }
        double travelled = Math.abs(mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70169_q)
                + Math.abs(mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70166_s);
        // Horizontal distance moved this tick, scaled so 1/6 block or more gives full sway; e.g.
        // 0.1 blocks gives min(1, 0.6) = 0.6.
        float intensity = (float) Math.min(1.0, travelled * 6.0);
        // The sine advances 0.30 radians per tick, so one sway cycle lasts about 2 PI / 0.30,
        // roughly 21 ticks, with amplitude swayStrength times intensity.
        event.roll += (float) Math.sin((ticks + event.renderPartialTicks) * 0.30) * c.swayStrength
                * intensity;
    }

    /** Tints the whole screen with the configured filter color. */
    @SubscribeEvent
    public void colorFilter(RenderGameOverlayEvent.Post event) {
        EffectsConfig c = effects();
        if (event.type != RenderGameOverlayEvent.ElementType.ALL || !c.enabled
                || !c.colorFilter || mc.field_71441_e == null) {
            return;
        }
        // Maps a strength of 0..1 to an 8-bit alpha, e.g. 0.5 gives round(127.5) = 128, which the
        // next line places in the top byte of an ARGB color.
        int alpha = Math.round(c.filterStrength * 255.0f);
        // Drawn once per frame, on the post event for the ALL element, over the full scaled
        // resolution; the mask keeps only the RGB of c.color under that alpha.
        Gui.func_73734_a(0, 0, event.resolution.func_78326_a(), event.resolution.func_78328_b(),
                alpha << 24 | c.color & 0xFFFFFF);
    }

    /**
     * Advances the particle simulation and spawns new particles.
     *
     * <p>The budget cap keeps allocations and OpenGL submission bounded even when all effects
     * are enabled.</p>
     */
    private void tickParticles() {
        EffectsConfig c = effects();
        // Clearing here also zeroes both counters, so the diagnostics panel reads 0 while the
        // module is off.
        if (mc.field_71439_g == null || !c.enabled) {
            particles.clear();
            drawnParticles = 0;
            liveParticles = 0;
            return;
        }
        Iterator<Particle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            // Life counts down one per tick; a particle is removed on the tick it reaches 0,
            // before it moves.
            particle.life--;
            if (particle.life <= 0) { iterator.remove(); continue; }
            // The pre-move position is kept so renderParticles() can interpolate between this tick
            // and the next with partialTicks.
            particle.px = particle.x;
            particle.py = particle.y;
            particle.pz = particle.z;
            // A sideways drift that changes over time, with each particle's rotation as its phase
            // so neighbours do not move in lockstep; the Z drift is 60% of the X drift.
            double wind = Math.sin(ticks * 0.085 + particle.rotation) * 0.0012 * c.flow;
            particle.x += particle.vx + wind;
            particle.y += particle.vy;
            particle.z += particle.vz + wind * 0.6;
            // Horizontal speed decays by 1.5% per tick, e.g. 0.05 falls to about 0.05 * 0.985^22,
            // roughly 0.036, over a 22-tick landing particle.
            particle.vx *= 0.985;
            particle.vz *= 0.985;
            // Constant downward acceleration, lighter for the "Petal" shape so petals fall more
            // slowly.
            particle.vy -= "Petal".equals(c.shape) ? 0.00015 : 0.00025;
        }
        // The cap is the smaller of the effects setting and the performance budget, with a
        // negative performance budget clamped to 0, which removes every particle.
        int budget = Math.min(c.effectiveBudget(),
                Math.max(0, AlienClient.get().performance().particleBudget()));
        // Removing from the front drops the oldest particles first when the budget shrinks below
        // the current population.
        while (particles.size() > budget) {
            particles.remove(0);
        }

        boolean onGround = mc.field_71439_g.field_70122_E;
        double travelled = Math.abs(mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70169_q)
                + Math.abs(mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70166_s);
        // Fires once on the tick the entity becomes grounded, and only after
        // mc.field_71439_g.field_70173_aa exceeds 10.
        if (c.landing && onGround && !wasGrounded && mc.field_71439_g.field_70173_aa > 10) {
            for (int i = 0; i < 12 && particles.size() < budget; i++) {
                // Twelve steps of PI/6 place particles every 30 degrees, giving a full ring that
                // spreads outward at 0.05 per tick.
                double angle = i * Math.PI / 6.0;
                add(mc.field_71439_g.field_70165_t, mc.field_71439_g.field_70163_u + 0.06,
                        mc.field_71439_g.field_70161_v, Math.cos(angle) * 0.05, 0.015,
                        Math.sin(angle) * 0.05, 22);
            }
        }
        // Requires more than 0.025 blocks of horizontal movement this tick; the "Low" quality
        // setting halves the spawns from 2 to 1.
        if ((c.movement || c.trails) && travelled > 0.025 && particles.size() < budget) {
            int bursts = "Low".equals(c.quality) ? 1 : 2;
            for (int i = 0; i < bursts && particles.size() < budget; i++) {
                // A random point along the segment from the previous to the current position, plus
                // up to 0.125 blocks of jitter, spreads the trail instead of stacking it at the
                // feet.
                double fraction = random.nextDouble();
                add(ParticleAppearance.interpolate(
                                mc.field_71439_g.field_70169_q,
                                mc.field_71439_g.field_70165_t, (float) fraction)
                                + (random.nextDouble() - 0.5) * 0.25,
                        mc.field_71439_g.field_70163_u + 0.15,
                        ParticleAppearance.interpolate(
                                mc.field_71439_g.field_70166_s,
                                mc.field_71439_g.field_70161_v, (float) fraction)
                                + (random.nextDouble() - 0.5) * 0.25,
                        (random.nextDouble() - 0.5) * 0.015, 0.015,
                        (random.nextDouble() - 0.5) * 0.015, c.trails ? 28 : 12);
            }
        }
        // Ambient refills run only on even ticks, which halves their spawn rate.
        if (c.ambient && (ticks & 1L) == 0 && particles.size() < budget) {
            int refills = "Low".equals(c.quality) ? 1 : 2;
            for (int i = 0; i < refills && particles.size() < budget; i++) {
                double angle = random.nextDouble() * Math.PI * 2.0;
                // Spawns on a ring 1.1 to 3.9 blocks out and 0.5 to 3.1 blocks above the entity,
                // with a life of 52 to 75 ticks before lifetime scaling.
                double distance = 1.1 + random.nextDouble() * 2.8;
                boolean petal = "Petal".equals(c.shape);
                add(mc.field_71439_g.field_70165_t + Math.cos(angle) * distance,
                        mc.field_71439_g.field_70163_u + 0.5 + random.nextDouble() * 2.6,
                        mc.field_71439_g.field_70161_v + Math.sin(angle) * distance,
                        petal ? 0.005 : -0.002, petal ? -0.012 : 0.007,
                        petal ? 0.003 : 0.001, 52 + random.nextInt(24));
            }
        }
        // Stored last, so the landing check on the next tick compares against this tick's state.
        wasGrounded = onGround;
        liveParticles = particles.size();
    }

    private void add(double x, double y, double z, double vx, double vy, double vz, int life) {
        // Life is scaled by the lifetime setting with a floor of 8 ticks, e.g. 12 * 0.5 = 6
        // becomes 8; rotation is a random phase in [0, 2 PI).
        particles.add(new Particle(x, y, z, vx, vy, vz,
                Math.max(8, Math.round(life * effects().lifetime)), random.nextDouble() * Math.PI * 2.0));
    }

    /**
     * Draws the sky again after the world when the render distance is below four chunks.
     *
     * <p>The sky is pinned to the far depth plane with a less-or-equal depth test, so it only
     * fills pixels that no geometry has covered.</p>
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void lowDistanceSky(RenderWorldLastEvent event) {
        if (!world().enabled || mc.field_71441_e == null
                || mc.field_71441_e.field_73011_w.func_177502_q() != 0
                || mc.field_71474_y.field_151451_c >= 4
                || mc.field_71441_e.field_73011_w.getSkyRenderer() != sky) {
            return;
        }
        // GL_VIEWPORT_BIT also saves the depth range, so the pop below undoes the glDepthRange
        // change as well as the depth and enable state.
        GL11.glPushAttrib(GL11.GL_VIEWPORT_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_ENABLE_BIT);
        try {
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glDepthFunc(GL11.GL_LEQUAL);
            GL11.glDepthMask(false);
            // Every sky fragment gets depth 1.0; with LEQUAL it passes only where the depth buffer
            // still holds the far value, and the disabled depth mask keeps it from writing depth.
            GL11.glDepthRange(1.0, 1.0);
            sky.render(event.partialTicks, mc.field_71441_e, mc);
        } finally {
            GL11.glPopAttrib();
        }
    }

    @SubscribeEvent
    public void renderParticles(RenderWorldLastEvent event) {
        // Reset first so the counter reads 0 on frames that return early.
        drawnParticles = 0;
        if (particles.isEmpty() || !effects().enabled || mc.func_175606_aa() == null) {
            return;
        }
        Entity camera = mc.func_175606_aa();
        double cameraX = ParticleAppearance.interpolate(camera.field_70142_S,
                camera.field_70165_t, event.partialTicks);
        double cameraY = ParticleAppearance.interpolate(camera.field_70137_T,
                camera.field_70163_u, event.partialTicks);
        double cameraZ = ParticleAppearance.interpolate(camera.field_70136_U,
                camera.field_70161_v, event.partialTicks);
        // The cull distance is the smaller of the effects distance and the performance limit,
        // compared squared to avoid a square root per particle.
        double range = Math.min(effects().distance,
                AlienClient.get().performance().effectDistance());
        double maxSq = range * range;
        // Particles whose offset projects onto this look vector below -2 are treated as behind the
        // camera and skipped.
        Vec3 view = camera.func_70676_i(event.partialTicks);

        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glPushMatrix();
        try {
            GL11.glTranslated(-cameraX, -cameraY, -cameraZ);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glShadeModel(GL11.GL_SMOOTH);

            // Yaw and pitch come from func_175598_ae(), so the quads face the same view the world
            // was rendered with.
            double yaw = Math.toRadians(mc.func_175598_ae().field_78735_i);
            double pitch = Math.toRadians(mc.func_175598_ae().field_78732_j);
            // Billboard right and up vectors derived from the render manager's yaw and pitch.
            double rightX = Math.cos(yaw);
            double rightZ = Math.sin(yaw);
            double upX = -Math.sin(yaw) * Math.sin(pitch);
            double upY = Math.cos(pitch);
            double upZ = Math.cos(yaw) * Math.sin(pitch);
            EffectsConfig c = effects();
            // The glow pass is drawn only when glow is positive and quality is not "Low";
            // otherwise the loop starts at layer 1.
            boolean bloom = c.glow > 0.0f && !"Low".equals(c.quality);
            // Layer 0 is an enlarged additive glow (GL_ONE), and layer 1 the shaped particle with
            // normal alpha blending, drawn on top.
            for (int layer = bloom ? 0 : 1; layer < 2; layer++) {
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, layer == 0
                        ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
                ParticleShapes.Shape mesh = layer == 0
                        ? ParticleShapes.glow() : ParticleShapes.get(c.shape);
                GL11.glBegin(GL11.GL_TRIANGLES);
                for (Particle p : particles) {
                    double x = ParticleAppearance.interpolate(p.px, p.x,
                            event.partialTicks);
                    double y = ParticleAppearance.interpolate(p.py, p.y,
                            event.partialTicks);
                    double z = ParticleAppearance.interpolate(p.pz, p.z,
                            event.partialTicks);
                    double dx = x - cameraX;
                    double dy = y - cameraY;
                    double dz = z - cameraZ;
                    // Culling is evaluated in both layers, so a particle is either skipped in both
                    // or drawn in both.
                    if (dx * dx + dy * dy + dz * dz > maxSq
                            || dx * view.field_72450_a + dy * view.field_72448_b
                                    + dz * view.field_72449_c < -2.0) {
                        continue;
                    }
                    // Counted only in layer 1 so each particle counts once even when the glow pass
                    // also draws it.
                    if (layer == 1) {
                        drawnParticles++;
                    }
                    float spin = (float) (p.rotation
                            + (ticks + event.partialTicks) * 0.045);
                    float alpha = ParticleAppearance.fade(
                            p.initialLife, p.life, event.partialTicks) * c.opacity;
                    // Maps each particle's fixed rotation into [0.25, 0.75], so colors always sit
                    // between the primary and secondary color and never at either end.
                    float palette = (float) (0.25 + 0.5 * (Math.sin(p.rotation) * 0.5 + 0.5));
                    int baseColor = mix(c.color, c.secondaryColor, palette);
                    // Half-size pulses between 0.94 and 1.0 of 0.028 * size, e.g. 0.026 to 0.028
                    // at size 1; the glow pass multiplies this by 2.6.
                    double half = 0.028 * c.size * (0.94 + 0.06 * Math.sin(spin));
                    double orientation = p.rotation
                            + (ticks + event.partialTicks) * 0.018;
                    // The glow quad is 2.6 times larger and faint, with alpha scaled by 0.13 *
                    // glow, so additive blending brightens without saturating.
                    if (layer == 0) {
                        half *= 2.6;
                        alpha *= 0.13 * c.glow;
                    }
                    double cosine = Math.cos(orientation);
                    double sine = Math.sin(orientation);
                    // "Petal" quads are squashed along their local X between 0.4 and 1.0 at a rate
                    // set by flow; other shapes keep their mesh proportions.
                    double stretch = "Petal".equals(c.shape)
                            ? 0.7 + 0.3 * Math.sin(spin * c.flow) : 1.0;
                    for (int vertex = 0; vertex < mesh.vertexCount(); vertex++) {
                        double localX = mesh.u(vertex) * stretch;
                        double localY = mesh.v(vertex);
                        double rotatedX = (localX * cosine - localY * sine) * half;
                        double rotatedY = (localX * sine + localY * cosine) * half;
                        // In layer 1 each vertex is lightened toward white by up to 60% of its
                        // mesh shade; the glow layer uses the flat base color.
                        int col = layer == 0 ? baseColor
                                : mix(baseColor, 0xFFFFFF, mesh.shade(vertex) * 0.6f);
                        rgb(col, alpha * mesh.alpha(vertex));
                        GL11.glVertex3d(x + rightX * rotatedX + upX * rotatedY,
                                y + upY * rotatedY,
                                z + rightZ * rotatedX + upZ * rotatedY);
                    }
                }
                GL11.glEnd();
            }
        } finally {
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    /**
     * Unpacks 0xRRGGBB into 0..1 floats for glColor4f with the given alpha.
     */
    private static void rgb(int color, float alpha) {
        GL11.glColor4f(((color >> 16) & 0xFF) / 255.0f, ((color >> 8) & 0xFF) / 255.0f,
                (color & 0xFF) / 255.0f, alpha);
    }
    /**
     * Linear blend per channel with truncation, e.g. mix(0xFF0000, 0x0000FF, 0.25) gives red 191,
     * blue 63, which is 0xBF003F.
     */
    private static int mix(int a, int b, float t) {
        float u = 1.0f - t;
        int red = (int) (((a >> 16) & 0xFF) * u + ((b >> 16) & 0xFF) * t);
        int green = (int) (((a >> 8) & 0xFF) * u + ((b >> 8) & 0xFF) * t);
        int blue = (int) ((a & 0xFF) * u + (b & 0xFF) * t);
        return red << 16 | green << 8 | blue;
    }

    /**
     * Position (x, y, z), previous-tick position (px, py, pz) for interpolation, velocity,
     * remaining and initial life for the fade, and a fixed random rotation used as phase.
     */
    private static final class Particle {
        double x, y, z, px, py, pz, vx, vy, vz;
        int life; final int initialLife; final double rotation;
        Particle(double x, double y, double z, double vx, double vy, double vz, int life,
                double rotation) {
            // The previous position starts equal to the current one, so the first rendered frame
            // does not interpolate from the origin.
            this.x = this.px = x; this.y = this.py = y; this.z = this.pz = z;
            this.vx = vx; this.vy = vy; this.vz = vz; this.life = life;
            this.initialLife = life; this.rotation = rotation;
        }
    }

    /**
     * Draws either the imported texture on a sphere or cube, or a vertex-colored gradient sphere,
     * then the stars, the theme bands and the sun and moon, all inside a pushed matrix and
     * attribute set that the finally block restores.
     */
    private final class Sky extends IRenderHandler {
        @Override
        public void render(float partialTicks, WorldClient clientWorld, Minecraft minecraft) {
            WorldConfig c = world();
            GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_POINT_BIT | GL11.GL_LIGHTING_BIT
                    | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT
                    | GL11.GL_TEXTURE_BIT);
            GL11.glPushMatrix();
            try {
            // Shrinks the 100-unit dome to a 32-block radius.
            GL11.glScalef(0.32f, 0.32f, 0.32f);
            GL11.glDisable(GL11.GL_FOG);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDepthMask(false);
            GL11.glShadeModel(GL11.GL_SMOOTH);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            if (importedSky != null) {
                GL11.glEnable(GL11.GL_TEXTURE_2D);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D,
                        minecraft.func_110434_K().func_110581_b(importedSky).func_110552_b());
                // The product of the two brightness settings, capped at 1.0 so the texture is
                // never drawn brighter than its source.
                float brightness = Math.min(1.0f, c.brightness * c.skyboxBrightness);
                GL11.glColor4f(brightness, brightness, brightness, 1.0f);
                GL11.glPushMatrix();
                try {
                    // Configured yaw plus an optional slow drift.
                    GL11.glRotated(c.skyboxYaw
                            + (ticks + partialTicks) * c.skyboxDrift / 20.0, 0.0, 1.0, 0.0);
                    // A validated cube atlas takes precedence; any other imported image is wrapped
                    // onto the sphere as a panorama.
                    if (importedAtlas != null) {
                        renderCube(importedAtlas);
                    } else {
                        renderSphere(c, true);
                    }
                } finally {
                    GL11.glPopMatrix();
                }
            } else {
                GL11.glDisable(GL11.GL_TEXTURE_2D);
                renderSphere(c, false);
            }
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            // With no override, time 0 gives hour 6 and 18000 gives (18 + 6) % 24 = 0, so the hour
            // runs from 0 to 24 across one 24000-unit cycle.
            double hour = c.timeOverride ? c.visualHour
                    : ((clientWorld.func_72820_D() % 24000L) / 1000.0 + 6.0) % 24.0;
            double angle = (hour - 6.0) / 24.0 * Math.PI * 2.0;
            // Star opacity: hour 6 gives angle 0 and 0.5, hour 12 gives 0.5 - 1, clamped up to
            // 0.12, and hour 0 gives 1.5, clamped down to 1.0.
            float night = (float) Math.max(0.12, Math.min(1.0, 0.5 - Math.sin(angle)));

            GL11.glPointSize(1.5f);
            GL11.glBegin(GL11.GL_POINTS);
            // Draws the first c.stars points, never more than the 1000 that were generated.
            for (int i = 0; i < Math.min(c.stars, starGeometry.length); i++) {
                double[] s = starGeometry[i];
                // Brightness swings between 0.4 and 1.0, with each star offset by i * 1.17 radians
                // so neighbours twinkle out of step.
                float twinkle = c.twinklingStars
                        ? (float) (0.7 + 0.3 * Math.sin((ticks + partialTicks) * 0.065 + i * 1.17))
                        : 1.0f;
                // The stored brightness tints only the red channel; green and blue are fixed, and
                // alpha carries the night and twinkle factors.
                GL11.glColor4f((float) s[3], 0.8f, 1.0f, night * twinkle);
                GL11.glVertex3d(s[0], s[1], s[2]);
            }
            GL11.glEnd();
            if ("Aurora".equals(c.theme)) {
                aurora(partialTicks);
            }
            if ("Nebula".equals(c.theme) || "Galaxy".equals(c.theme)) {
                nebula(partialTicks);
            }
            // Rotating by the same day angle about Z keeps the sun at +90 and the moon at -90 on
            // opposite sides of the sky.
            if (c.sunMoon) {
                GL11.glPushMatrix();
                // Its own push and pop keep this rotation away from the later drawing and from the
                // outer matrix pop.
                GL11.glRotated(Math.toDegrees(angle), 0.0, 0.0, 1.0);
                disk(90.0, 5.0 * c.sunSize, 0xFFE2AE);
                disk(-90.0, 3.5 * c.moonSize, 0xDAD9F9);
                GL11.glPopMatrix();
            }
            } finally {
                GL11.glPopMatrix();
                GL11.glPopAttrib();
            }
        }

        private void renderSphere(WorldConfig c, boolean textured) {
            for (int band = 0; band < 24; band++) {
                GL11.glBegin(GL11.GL_QUAD_STRIP);
                for (int slice = 0; slice <= 64; slice++) {
                    for (int offset = 0; offset < 2; offset++) {
                        double[] lat = skyLatitude[band + offset];
                        double[] lon = skyAzimuth[slice];
                        if (!textured) {
                            rgb(c.skyColor(mix(c.skyBottom, c.skyTop,
                                    (float) Math.max(0.0, lat[0]))), 1.0f);
                        }
                        GL11.glTexCoord2f(slice / 64.0f, 1.0f - (band + offset) / 24.0f);
                        GL11.glVertex3d(lon[1] * lat[1] * 100.0, lat[0] * 100.0,
                                lon[0] * lat[1] * 100.0);
                    }
                }
                GL11.glEnd();
            }
        }

        private void renderCube(SkyboxAtlas atlas) {
            GL11.glBegin(GL11.GL_QUADS);
            for (int face = 0; face < 6; face++) {
                for (int vertex = 0; vertex < 4; vertex++) {
                    GL11.glTexCoord2f(
                            atlas.u(face, vertex), atlas.v(face, vertex));
                    GL11.glVertex3d(atlas.coordinate(face, vertex, 0),
                            atlas.coordinate(face, vertex, 1),
                            atlas.coordinate(face, vertex, 2));
                }
            }
            GL11.glEnd();
        }

        /**
         * A filled circle in the plane x = center, with the given radius and color, drawn as a
         * triangle fan around its midpoint.
         */
        private void disk(double center, double size, int color) {
            rgb(color, 1.0f);
            GL11.glBegin(GL11.GL_TRIANGLE_FAN);
            GL11.glVertex3d(center, 0.0, 0.0);
            // 33 rim vertices from angle 0 to 2 PI; the last repeats the first so the fan closes.
            for (int i = 0; i <= 32; i++) {
                double angle = i * Math.PI / 16.0;
                GL11.glVertex3d(center, Math.cos(angle) * size, Math.sin(angle) * size);
            }
            GL11.glEnd();
        }

        /**
         * Three wavy ribbons; each strip fades from a teal base at alpha 0.24 to a fully
         * transparent violet top 18 units higher.
         */
        private void aurora(float partialTicks) {
            double time = (ticks + partialTicks) * 0.007;
            for (int band = 0; band < 3; band++) {
                GL11.glBegin(GL11.GL_QUAD_STRIP);
                for (int i = -32; i <= 32; i++) {
                    double x = i * 2.0;
                    // Bands start at z = -65 and step 15 units toward the viewer, each wobbling up
                    // to 8 units in z and 10 in height as time advances.
                    double z = -65.0 + band * 15.0 + Math.sin(i * 0.15 + time) * 8.0;
                    double y = 40.0 + Math.sin(i * 0.12 + time + band) * 10.0;
                    GL11.glColor4f(0.18f, 0.85f, 0.70f, 0.24f);
                    GL11.glVertex3d(x, y, z);
                    GL11.glColor4f(0.40f, 0.30f, 1.00f, 0.0f);
                    GL11.glVertex3d(x, y + 18.0, z);
                }
                GL11.glEnd();
            }
        }

        /**
         * A single purple ribbon across x = -96 to 96 at z = -58, tilted 28 degrees about Z, with
         * a very slow wave of up to 5 units in height.
         */
        private void nebula(float partialTicks) {
            GL11.glPushMatrix();
            GL11.glRotatef(28.0f, 0.0f, 0.0f, 1.0f);
            GL11.glBegin(GL11.GL_QUAD_STRIP);
            for (int i = -32; i <= 32; i++) {
                double x = i * 3.0;
                double y = 48.0 + Math.sin(i * 0.16 + (ticks + partialTicks) * 0.0005) * 5.0;
                GL11.glColor4f(0.42f, 0.24f, 0.72f, 0.15f);
                GL11.glVertex3d(x, y, -58.0);
                GL11.glColor4f(0.60f, 0.30f, 0.70f, 0.0f);
                GL11.glVertex3d(x, y + 22.0, -58.0);
            }
            GL11.glEnd();
            GL11.glPopMatrix();
        }
    }

    /**
     * Draws rain as short lines or snow as points around the camera; it is installed in tick()
     * only for weather settings other than "Server".
     */
    private final class Weather extends IRenderHandler {
        @Override
        public void render(float partialTicks, WorldClient clientWorld, Minecraft minecraft) {
            WorldConfig c = world();
            // "Clear" draws nothing while still replacing the provider's own weather renderer.
            if ("Clear".equals(c.weather) || "Server".equals(c.weather)
                    || c.weatherIntensity <= 0.0f || mc.func_175606_aa() == null) {
                return;
            }
            Entity camera = mc.func_175606_aa();
            double cameraX = camera.field_70142_S
                    + (camera.field_70165_t - camera.field_70142_S) * partialTicks;
            double cameraY = camera.field_70137_T
                    + (camera.field_70163_u - camera.field_70137_T) * partialTicks;
            double cameraZ = camera.field_70136_U
                    + (camera.field_70161_v - camera.field_70136_U) * partialTicks;
            boolean snow = "Snow".equals(c.weather);
            // At most 240 drops, scaled by intensity, e.g. a budget of 500 and intensity 0.5 gives
            // 240 * 0.5 = 120.
            int requested = Math.min(
                    240, Math.max(0,
                            AlienClient.get().performance().particleBudget()));
            int count = (int) (requested * c.weatherIntensity);
            // Recreated with the same seed every frame, so each drop keeps its x, z and offset
            // from frame to frame and only its height changes.
            Random weatherRandom = new Random(91L);
            GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_POINT_BIT | GL11.GL_LINE_BIT
                    | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
            GL11.glPushMatrix();
            try {
                GL11.glTranslated(-cameraX, -cameraY, -cameraZ);
                GL11.glDisable(GL11.GL_TEXTURE_2D);
                GL11.glDisable(GL11.GL_LIGHTING);
                GL11.glEnable(GL11.GL_BLEND);
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                GL11.glEnable(GL11.GL_DEPTH_TEST);
                GL11.glDepthMask(false);
                GL11.glPointSize(3.0f);
                GL11.glLineWidth(1.0f);
                GL11.glBegin(snow ? GL11.GL_POINTS : GL11.GL_LINES);
            for (int i = 0; i < count; i++) {
                // Drops are anchored to the 16-block cell containing the camera and span -10 to
                // +26 blocks from the cell corner, so they do not slide with small camera moves.
                double x = Math.floor(cameraX / 16.0) * 16.0
                        + weatherRandom.nextDouble() * 36.0 - 10.0;
                double z = Math.floor(cameraZ / 16.0) * 16.0
                        + weatherRandom.nextDouble() * 36.0 - 10.0;
                double offset = weatherRandom.nextDouble() * 18.0;
                double speed = snow ? 0.035 : 0.32;
                // Each drop cycles from 10 above the camera down to 8 below, repeating every 18 /
                // speed ticks, about 56 ticks for rain and 514 for snow.
                double y = cameraY + 10.0 - ((offset + (ticks + partialTicks) * speed) % 18.0);
                BlockPos top = new BlockPos(x, 0.0, z);
                // Drops lower than the Y of the position func_175725_q returns for their column
                // are skipped.
                if (y < clientWorld.func_175725_q(top).func_177956_o()) {
                    continue;
                }
                if (snow) {
                    // Snowflakes sway up to half a block sideways, each with its own phase from
                    // offset.
                    x += Math.sin(ticks * 0.03 + offset) * 0.5;
                    GL11.glColor4f(0.90f, 0.94f, 1.0f, 0.65f);
                    GL11.glVertex3d(x, y, z);
                } else {
                    GL11.glColor4f(0.58f, 0.69f, 0.90f, 0.40f);
                    GL11.glVertex3d(x, y, z);
                    // Rain streaks are 0.9 blocks long, or 1.6 for "Storm", with a slight slant in
                    // x.
                    GL11.glVertex3d(x - 0.05,
                            y - ("Storm".equals(c.weather) ? 1.6 : 0.9), z);
                }
            }
            GL11.glEnd();
            } finally {
                GL11.glPopMatrix();
                GL11.glPopAttrib();
            }
        }
    }
}

// The example plays the host's part on the stand-ins in stubs/: it starts the mod from the entrypoints that
// fabric.mod.json names, puts players and a mob into the stand-in world, runs ticks and frames and prints what
// the mod submitted and drew. The tests drive the mod through the same host methods.
package example;

import com.callara.healthindicator.config.ModConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.TeamColor;

/**
 * Plays the host for the mod on the stub classes. It keeps one server for the whole run and a
 * server level that is replaced on each newWorld.
 */
public final class HostExample {
    /**
     * Shared by every world. serverTick passes it to the server-tick listeners, and newWorld
     * replaces its players.
     */
    public static final MinecraftServer SERVER = new MinecraftServer();
    /**
     * Null until newWorld runs, so spawn before newWorld throws NullPointerException.
     */
    private static ServerLevel serverLevel;
    /**
     * Guards start so that repeated calls from tests do not run the entrypoints, and register
     * their listeners, a second time.
     */
    private static boolean started;

    private HostExample() {}

    /** Creates and calls each main and client entrypoint that fabric.mod.json names, once. */
    public static void start() {
        if (started) return;
        started = true;
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    /** A fresh world, joined by the local player "Steve" at the origin, eyes 1.62 up. */
    public static LocalPlayer newWorld() {
        Minecraft mc = Minecraft.getInstance();
        serverLevel = new ServerLevel();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer("Steve");
        // Clears any target left from an earlier world, so the new one starts with nothing under
        // the crosshair.
        mc.crosshairPickEntity = null;
        // Puts the camera at the player's eye height; render translations are measured from this
        // point.
        mc.gameRenderer.mainCamera().setPosition(new Vec3(0, 1.62, 0));
        ServerPlayer serverPlayer = new ServerPlayer(serverLevel, "Steve");
        // Empties the list first so syncHealth sends only to this world's Steve.
        SERVER.getPlayerList().getPlayers().clear();
        SERVER.getPlayerList().getPlayers().add(serverPlayer);
        // The server and the client each hold their own Steve. The server one receives the sync
        // packets, and the client one is the player the renderer filters against.
        serverLevel.addFreshEntity(serverPlayer);
        mc.level.addFreshEntity(mc.player);
        return mc.player;
    }

    /** Puts an entity into the world at x, y, z, seen by both the server and the client. */
    public static <T extends LivingEntity> T spawn(T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        // The same instance goes into both worlds, so the health the server syncs is the health
        // the client reads.
        serverLevel.addFreshEntity(entity);
        Minecraft.getInstance().level.addFreshEntity(entity);
        return entity;
    }

    /** The local player attacks the target, which loses that much health. */
    public static void attack(LivingEntity target, float damage) {
        Minecraft mc = Minecraft.getInstance();
        // The callback fires before the health drops, as in a real hit. The client records the
        // pre-hit value, and the next clientTick counts the difference.
        AttackEntityCallback.EVENT.invoker().interact(mc.player, mc.level, InteractionHand.MAIN_HAND, target,
                new EntityHitResult(target));
        // Health may go negative here; nothing clamps it.
        target.setHealth(target.getHealth() - damage);
    }

    public static void serverTick() { ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(SERVER); }

    public static void clientTick() { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(Minecraft.getInstance()); }

    public static SubmitNodeCollector renderFrame() {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // A fresh collector per frame holds only this frame's submitted texts and quads.
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext(new PoseStack(), collector));
        return collector;
    }

    public static GuiGraphicsExtractor hudFrame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Partial tick 0 renders every HUD element once.
        HudElementRegistry.render(graphics, 0f);
        return graphics;
    }

    public static void main(String[] args) {
        start();
        Minecraft mc = Minecraft.getInstance();
        newWorld();
        PlayerTeam blue = new PlayerTeam("blue");
        blue.setColor(new TeamColor(0x5555FF));
        Player alex = spawn(new Player("Alex"), 3, 0, 4);
        alex.setTeam(blue);
        alex.setHealth(14f);
        alex.setAbsorptionAmount(4f);
        alex.setArmorValue(8);
        alex.addEffect(new MobEffectInstance(Holder.direct(new MobEffect(0x7CAFC6))));
        Zombie zombie = spawn(new Zombie(), -4, 0, 6);
        mc.crosshairPickEntity = zombie;

        // The first sync sends the zombie at 20 before the hit and the second at 7 after it. The
        // client tick then adds 13 to damageDealt from the recorded 20.
        serverTick();
        attack(zombie, 13f);
        serverTick();
        clientTick();
        System.out.println("Synced: Alex 14/20 +4 absorption, armour 8, team blue; Zombie 20 -> 7/20 (attacked by Steve)");
        ModConfig cfg = ModConfig.get();
        cfg.displayMode = "BAR";   // as if the user picked Bar and turned on Show on Mobs in the config screen
        cfg.showOnMobs = true;
        // Called after the fields change, as each preset in ColorPresets does.
        cfg.applyToDispatcher();
        System.out.println("\n== World frame, BAR mode (Animated HP Drain: the zombie's bar drains toward 7) ==");
        SubmitNodeCollector frame = renderFrame();
        frame.texts.forEach(t -> System.out.printf("text %-12s #%08X at (%.2f, %.2f, %.2f)%n", '"' + t.text() + '"',
                t.color(), t.pose().m30(), t.pose().m31(), t.pose().m32()));
        // Vertices are read four per quad, and i + 3 < size skips a trailing partial quad. Corners
        // 0 and 2 give the x and y ranges as printed.
        for (int i = 0; i + 3 < frame.vertices.size(); i += 4) {
            SubmitNodeCollector.Vertex a = frame.vertices.get(i), c = frame.vertices.get(i + 2);
            System.out.printf("quad x %.1f..%.1f y %.1f..%.1f #%08X%n", a.x(), c.x(), c.y(), a.y(), a.color());
        }
        System.out.println("\n== HUD frame ==");
        hudFrame().texts.forEach(t -> System.out.println("text \"" + t.text() + "\""));

        // Takes the first modmenu entrypoint; create(null) opens the screen with no parent.
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        mc.setScreenAndShow(modMenu.getModConfigScreenFactory().create(null));
        GuiGraphicsExtractor screen = new GuiGraphicsExtractor();
        // Draws the screen once with the pointer at 0,0, so the printed fills and texts show the
        // initial state.
        mc.screen.extractRenderState(screen, 0, 0, 0f);
        System.out.println("\n== Config screen (" + screen.fills.size() + " fills) ==");
        screen.texts.forEach(t -> System.out.printf("text %s #%08X%n", '"' + t.text() + '"', t.color()));
    }
}

// Stand-in for Minecraft 1.20.1's Minecraft: only the members the mod and the stand-in host call.
package net.minecraft.client;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

// The one client of the integrated host: nothing draws, state is kept for the mod and the tests.
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    // Scaled GUI size screens are laid out in (1920x1080 at GUI scale 4).
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;

    public LocalPlayer f_91074_; // player
    public ClientLevel f_91073_; // level
    public final Font f_91062_ = new Font(); // font
    public final GameRenderer f_91063_ = new GameRenderer(); // gameRenderer
    public Screen f_91080_; // screen
    private ClientPacketListener connection;
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    private Minecraft() {
    }

    public static Minecraft m_91087_() { return INSTANCE; } // getInstance

    public ClientPacketListener m_91403_() { return f_91074_ == null ? null : connection; } // getConnection

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; } // getEntityRenderDispatcher

    public BlockEntityRenderDispatcher blockEntityRenderDispatcher() { return blockEntityRenderDispatcher; } // host hook

    public RenderBuffers m_91269_() { return renderBuffers; } // renderBuffers

    public BlockRenderDispatcher m_91289_() { return blockRenderer; } // getBlockRenderer

    public EntityModelSet m_167973_() { return entityModels; } // getEntityModels

    public ItemRenderer m_91291_() { return itemRenderer; } // getItemRenderer

    public void m_91152_(Screen screen) { // setScreen
        if (f_91080_ != null) f_91080_.m_7861_(); // removed
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT); // init
    }

    public void m_91398_() { // tick: the client tick events around the open screen's tick
        syncLocalPlayer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_(); // tick
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // Host hook: one frame of the level; Forge's RenderLevelStageEvent is posted at each stage in order (nothing draws).
    public void renderLevel(float partialTick) {
        if (f_91073_ == null) return;
        PoseStack pose = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : List.of(RenderLevelStageEvent.Stage.AFTER_SKY, RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS,
                RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                RenderLevelStageEvent.Stage.AFTER_WEATHER, RenderLevelStageEvent.Stage.AFTER_LEVEL)) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, partialTick));
        }
    }

    // Host hook: this server player becomes the local player (its client level views the level it is in).
    public void join(ServerPlayer server) {
        ClientLevel level = new ClientLevel(server.m_284548_()); // serverLevel
        f_91073_ = level;
        f_91074_ = new LocalPlayer(level, server.m_36316_()); // getGameProfile
        f_91074_.syncFrom(server);
        connection = new ClientPacketListener();
        connection.handleLevelChunks(level);
    }

    // Host hook: the local player leaves; the screen closes and the client holds no world.
    public void leave() {
        m_91152_(null);
        f_91073_ = null;
        f_91074_ = null;
        connection = null;
    }

    // The local player follows its server player, moving to a new client level when it changed level.
    private void syncLocalPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (f_91074_ == null || server == null) return;
        ServerPlayer sp = server.m_6846_().m_11259_(f_91074_.m_20148_()); // getPlayerList, getPlayer; getUUID
        if (sp == null) return;
        if (f_91073_.serverLevel() != sp.m_284548_()) {
            Screen open = f_91080_;
            join(sp);
            f_91080_ = open;
        } else {
            f_91074_.syncFrom(sp);
        }
    }
}

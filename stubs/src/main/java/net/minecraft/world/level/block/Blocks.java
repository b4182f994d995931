// Stand-in for Minecraft 1.20.1's Blocks: only the members the mod and the stand-in host call.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

// The vanilla blocks the mod and the host name, registered in the block registry under their vanilla ids.
public class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().m_60910_().m_222994_())); // AIR
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F))); // STONE
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_60978_(0.5F))); // DIRT
    public static final LiquidBlock f_49990_ = register("water", new LiquidBlock(() -> Fluids.f_76193_, // WATER
            Properties.m_284310_().m_60910_().m_60978_(100.0F).m_222994_()));
    public static final LiquidBlock f_49991_ = register("lava", new LiquidBlock(() -> Fluids.f_76195_, // LAVA
            Properties.m_284310_().m_60910_().m_60978_(100.0F).m_222994_()));
    public static final Block f_50080_ = register("obsidian", new Block(Properties.m_284310_().m_60913_(50.0F, 1200.0F))); // OBSIDIAN
    /**
     * Torch, wall torch, fire and both soul torches are plain Blocks here and give no light;
     * Minecraft makes them TorchBlock, WallTorchBlock or FireBlock, which give off light.
     */
    public static final Block f_50081_ = register("torch", new Block(Properties.m_284310_().m_60910_().m_60978_(0.0F))); // TORCH
    public static final Block f_50082_ = register("wall_torch", new Block(Properties.m_284310_().m_60910_().m_60978_(0.0F))); // WALL_TORCH
    public static final Block f_50083_ = register("fire", new Block(Properties.m_284310_().m_60910_().m_60978_(0.0F))); // FIRE
    public static final Block f_50154_ = register("oak_door", new DoorBlock(Properties.m_284310_().m_60978_(3.0F).m_60955_())); // OAK_DOOR
    public static final Block f_50139_ = register("soul_torch", new Block(Properties.m_284310_().m_60910_().m_60978_(0.0F))); // SOUL_TORCH
    public static final Block f_50140_ = register("soul_wall_torch", new Block(Properties.m_284310_().m_60910_().m_60978_(0.0F))); // SOUL_WALL_TORCH
    public static final Block f_50087_ = register("chest", new ChestBlock(Properties.m_284310_().m_60978_(2.5F))); // CHEST
    /**
     * A plain Block here with no block entity, where Minecraft uses SkullBlock.
     */
    public static final Block f_50310_ = register("skeleton_skull", new Block(Properties.m_284310_().m_60978_(1.0F))); // SKELETON_SKULL
    public static final Block f_50375_ = register("barrier", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.8F).m_222994_().m_60955_())); // BARRIER
    public static final Block f_50451_ = register("nether_wart_block", new Block(Properties.m_284310_().m_60978_(1.0F))); // NETHER_WART_BLOCK

    private static <T extends Block> T register(String id, T block) {
        return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", id), block);
    }
}

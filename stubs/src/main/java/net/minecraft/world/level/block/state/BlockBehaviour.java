// Stand-in for Minecraft 1.20.1's BlockBehaviour: only the members the mod and the stand-in host call.
package net.minecraft.world.level.block.state;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    final Properties properties;
    @Nullable
    private ResourceLocation lootTable;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    // Right-click on the block; reached through BlockState.m_60664_.
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { // use
        return InteractionResult.PASS;
    }

    // The level calls this (through BlockState.m_60753_) when it replaces the block; the level then drops the block entity.
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) { } // onRemove

    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); } // getFluidState

    public RenderShape m_7514_(BlockState state) { // getRenderShape
        return RenderShape.MODEL;
    }

    // The loot table the block drops from: <namespace>:blocks/<path>, or minecraft:empty without one.
    public ResourceLocation m_60589_() { // getLootTable
        if (lootTable == null) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_((Block) this);
            lootTable = properties.noLoot || id == null ? new ResourceLocation("minecraft", "empty")
                    : new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
        }
        return lootTable;
    }

    /**
     * Only strength, map color, collision, occlusion and the no-loot flag are held here;
     * Minecraft's Properties also carries light, sound, friction, tool needs and more, and these
     * blocks get none of them.
     */
    public static class Properties {
        @Nullable
        MapColor mapColor;
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean noLoot;

        private Properties() { }

        public static Properties m_284310_() { return new Properties(); } // of

        public static Properties m_60926_(BlockBehaviour block) { // copy
            Properties from = block.properties;
            Properties p = new Properties();
            p.mapColor = from.mapColor;
            p.destroyTime = from.destroyTime;
            p.explosionResistance = from.explosionResistance;
            p.hasCollision = from.hasCollision;
            p.canOcclude = from.canOcclude;
            return p;
        }

        public Properties m_284180_(MapColor color) { // mapColor
            this.mapColor = color;
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) { // strength
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60978_(float strength) { return m_60913_(strength, strength); } // strength

        public Properties m_60910_() { // noCollission
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties m_60955_() { // noOcclusion
            this.canOcclude = false;
            return this;
        }

        public Properties m_222994_() { // noLootTable
            this.noLoot = true;
            return this;
        }
    }
}

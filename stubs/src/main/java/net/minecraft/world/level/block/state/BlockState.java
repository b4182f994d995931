// Stand-in for Minecraft 1.20.1's BlockState: only the members the mod and the stand-in host call.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

// A block with one value for each of its properties; made only by the block's StateDefinition.
public class BlockState {
    private static final VoxelShape FULL = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    private static final VoxelShape EMPTY = new VoxelShape(null);

    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block m_60734_() { return owner; } // getBlock

    public boolean m_60713_(Block block) { return owner == block; } // is

    /**
     * Only the air block counts here; Minecraft reads an air flag from the block's properties, so
     * cave air and void air are air as well.
     */
    public boolean m_60795_() { return owner == Blocks.f_50016_; } // isAir

    public FluidState m_60819_() { return owner.m_5888_(this); } // getFluidState

    public RenderShape m_60799_() { return owner.m_7514_(this); } // getRenderShape

    public float m_60800_(LevelReader level, BlockPos pos) { return ((BlockBehaviour) owner).properties.destroyTime; } // getDestroySpeed

    public VoxelShape m_60812_(LevelReader level, BlockPos pos) { // getCollisionShape
        // A full cube or nothing here; Minecraft asks the block for its shape, so a chest or door
        // gets a smaller box.
        return ((BlockBehaviour) owner).properties.hasCollision ? FULL : EMPTY;
    }

    public boolean m_60783_(LevelReader level, BlockPos pos, Direction face) { // isFaceSturdy
        // Any colliding block, chest and door included, is sturdy on every face here; Minecraft
        // tests whether that face of the block's support shape is full.
        return ((BlockBehaviour) owner).properties.hasCollision;
    }

    // The host's right-click on this block.
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) { // use
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    // The level's call when it replaces this state with one of another block.
    public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean isMoving) { // onRemove
        owner.m_6810_(this, level, pos, newState, isMoving);
    }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); } // hasProperty

    public <T extends Comparable<T>> T m_61143_(Property<T> property) { // getValue
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.m_61709_().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) { // setValue
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.m_6908_().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return owner.m_49965_().state(next);
    }

    public Map<Property<?>, Comparable<?>> m_61148_() { return values; } // getValues

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public String toString() {
        String props = values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + ((Property) e.getKey()).m_6940_((Comparable) e.getValue()))
                .collect(Collectors.joining(","));
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(owner) + "}" + (props.isEmpty() ? "" : "[" + props + "]");
    }
}

package net.privomex.cursedsecrets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reference-less probes into Cursed Fate (and shared items). "Reference-less"
 * means we never import the Cursed Fate classes — we only compare by registry
 * id, so Cursed Secrets does not depend on Cursed Fate's code.
 */
public final class CFRef {
    private CFRef() {}

    public static final ResourceLocation CURSED_MUMMY = new ResourceLocation("cursedfate", "cursed_mummy");

    public static boolean isCursedMummy(BlockState state) {
        // A block without a registry key yields a null id, which simply fails the equals check.
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return CURSED_MUMMY.equals(id);
    }

    /** Ring of Promises, accepted from Cursed Fate or Craftkaisen. */
    public static boolean isRingOfPromises(ItemStack stack) {
        return matches(stack, "ring_of_promises");
    }

    /** Sukuna's Finger, accepted from Cursed Fate or Craftkaisen. */
    public static boolean isSukunaFinger(ItemStack stack) {
        return matches(stack, "sukunas_finger");
    }

    /**
     * Matches on path plus either namespace, so both mods' copies count. Null or empty stacks and
     * items with no registry key never match.
     */
    private static boolean matches(ItemStack stack, String path) {
        if (stack == null || stack.m_41619_()) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return false;
        return id.m_135815_().equals(path)
                && (id.m_135827_().equals("cursedfate") || id.m_135827_().equals("craftkaisen"));
    }
}

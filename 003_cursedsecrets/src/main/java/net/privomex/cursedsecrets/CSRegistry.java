package net.privomex.cursedsecrets;

import net.privomex.cursedsecrets.block.BarrierCorpseBlock;
import net.privomex.cursedsecrets.block.BarrierCorpseBlockEntity;
import net.privomex.cursedsecrets.fluid.TraitFluids;
import net.privomex.cursedsecrets.item.SeanceTotemItem;
import net.privomex.cursedsecrets.item.TraitWandItem;
import net.privomex.cursedsecrets.item.TraitWaterBlockItem;
import net.privomex.cursedsecrets.item.TraitWaterBottleItem;
import net.privomex.cursedsecrets.menu.BarrierMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CSRegistry {
    private CSRegistry() {}

    /**
     * These registers add nothing until CursedSecrets attaches them to the mod event bus. Calling
     * get() on an entry before registration has run fails.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, CursedSecrets.MODID);
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, CursedSecrets.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, CursedSecrets.MODID);
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, CursedSecrets.MODID);

    // ---- Blocks / items ----

    public static final RegistryObject<Block> BARRIER_CORPSE = BLOCKS.register("barrier_corpse",
            () -> new BarrierCorpseBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60913_(3.0F, 1200.0F) // high blast resistance
                    .m_60955_()));

    /**
     * The block, item and block entity share the "barrier_corpse" path. Ids only need to be unique
     * within each registry.
     */
    public static final RegistryObject<Item> BARRIER_CORPSE_ITEM = ITEMS.register("barrier_corpse",
            () -> new BlockItem(BARRIER_CORPSE.get(), new Item.Properties()));

    public static final RegistryObject<Item> BARRIER_MEDIUM = ITEMS.register("barrier_medium",
            () -> new Item(new Item.Properties()));

    /**
     * Block and item also share the "trait_water" path; the block item places this fluid block.
     */
    public static final RegistryObject<LiquidBlock> TRAIT_WATER = BLOCKS.register("trait_water",
            () -> new LiquidBlock(TraitFluids.SOURCE, BlockBehaviour.Properties.m_60926_(Blocks.f_49990_)
                    .m_60978_(100.0F).m_222994_()));

    public static final RegistryObject<Item> TRAIT_WATER_ITEM = ITEMS.register("trait_water",
            () -> new TraitWaterBlockItem(TRAIT_WATER.get(), new Item.Properties()));

    public static final RegistryObject<Item> TRAIT_WATER_BOTTLE = ITEMS.register("trait_water_bottle",
            () -> new TraitWaterBottleItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> TRAIT_WAND = ITEMS.register("trait_wand",
            () -> new TraitWandItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> SEANCE_TOTEM = ITEMS.register("seance_totem",
            () -> new SeanceTotemItem(new Item.Properties().m_41503_(7).m_41497_(Rarity.EPIC)));

    // ---- Block entities / menus ----

    public static final RegistryObject<BlockEntityType<BarrierCorpseBlockEntity>> BARRIER_CORPSE_BE =
            BLOCK_ENTITIES.register("barrier_corpse", () -> BlockEntityType.Builder
                    .m_155273_(BarrierCorpseBlockEntity::new, BARRIER_CORPSE.get())
                    .m_58966_(null));

    /**
     * IForgeMenuType.create builds the client-side menu from extra data the server sends when
     * opening it, so BarrierMenu needs a constructor matching that factory.
     */
    public static final RegistryObject<MenuType<BarrierMenu>> BARRIER_MENU =
            MENUS.register("barrier", () -> IForgeMenuType.create(BarrierMenu::new));

    /**
     * This runs once per creative tab, and each check adds items only to its own tab. Both
     * f_256791_ checks target the same tab, so the corpse appears before the trait water item.
     */
    static void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.accept(BARRIER_CORPSE_ITEM);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            event.accept(BARRIER_MEDIUM);
            event.accept(TRAIT_WATER_BOTTLE);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.accept(TRAIT_WATER_ITEM);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256869_) { // TOOLS
            event.accept(TRAIT_WAND);
            event.accept(SEANCE_TOTEM);
        }
    }
}

package net.privomex.cursedsecrets;

import net.privomex.cursedsecrets.block.BarrierCorpseBlock;
import net.privomex.cursedsecrets.block.BarrierCorpseBlockEntity;
import net.privomex.cursedsecrets.boss.DreadDecoyEntity;
import net.privomex.cursedsecrets.boss.DreadEntity;
import net.privomex.cursedsecrets.boss.DreadPuppetEntity;
import net.privomex.cursedsecrets.fluid.TraitFluids;
import net.privomex.cursedsecrets.item.DreadPendantItem;
import net.privomex.cursedsecrets.item.SeanceTotemItem;
import net.privomex.cursedsecrets.item.TraitWandItem;
import net.privomex.cursedsecrets.item.TraitWaterBlockItem;
import net.privomex.cursedsecrets.item.TraitWaterBottleItem;
import net.privomex.cursedsecrets.menu.BarrierMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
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

/**
 * Holds every deferred register and the entries created through them. None of these entries exist
 * until CursedSecrets attaches each register to the mod event bus.
 */
public final class CSRegistry {
    private CSRegistry() {}

    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(ForgeRegistries.BLOCKS, CursedSecrets.MODID);
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, CursedSecrets.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, CursedSecrets.MODID);
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(ForgeRegistries.MENU_TYPES, CursedSecrets.MODID);
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, CursedSecrets.MODID);
    public static final DeferredRegister<net.minecraft.sounds.SoundEvent> SOUNDS =
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, CursedSecrets.MODID);

    /**
     * Each sound's id is the mod id plus the given name, the same string it is registered under.
     */
    private static RegistryObject<net.minecraft.sounds.SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(
            new ResourceLocation(CursedSecrets.MODID, name)));
    }
    public static final RegistryObject<net.minecraft.sounds.SoundEvent> DREAD_ROAR = sound("dread_roar");
    public static final RegistryObject<net.minecraft.sounds.SoundEvent> DREAD_SCREAM = sound("dread_scream");
    public static final RegistryObject<net.minecraft.sounds.SoundEvent> DREAD_GROWL = sound("dread_growl");
    public static final RegistryObject<net.minecraft.sounds.SoundEvent> DREAD_HUNTBEGIN = sound("dread_huntbegin");

    /**
     * The name passed at the end of each builder chain matches the entity's registry key.
     */
    public static final RegistryObject<EntityType<DreadEntity>> DREAD = ENTITIES.register("dread",
        () -> EntityType.Builder.<DreadEntity>m_20704_(DreadEntity::new, MobCategory.MONSTER)
            .m_20699_(1.1f, 3.3f).m_20702_(64).m_20719_()
            .m_20712_("dread"));
    public static final RegistryObject<EntityType<DreadDecoyEntity>> DREAD_DECOY = ENTITIES.register("dread_decoy",
        () -> EntityType.Builder.<DreadDecoyEntity>m_20704_(DreadDecoyEntity::new, MobCategory.MISC)
            .m_20699_(0.6f, 1.8f).m_20702_(48)
            .m_20712_("dread_decoy"));
    public static final RegistryObject<EntityType<DreadPuppetEntity>> DREAD_PUPPET = ENTITIES.register("dread_puppet",
        () -> EntityType.Builder.<DreadPuppetEntity>m_20704_(DreadPuppetEntity::new, MobCategory.MONSTER)
            .m_20699_(0.6f, 1.8f).m_20702_(48)
            .m_20712_("dread_puppet"));

    public static final RegistryObject<Block> BARRIER_CORPSE = BLOCKS.register("barrier_corpse",
            () -> new BarrierCorpseBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_).m_60913_(3f, 1200f).m_60955_()));
    /**
     * The item's supplier calls BARRIER_CORPSE.get(). This relies on blocks being registered
     * before items, and it would throw if resolved earlier.
     */
    public static final RegistryObject<Item> BARRIER_CORPSE_ITEM = ITEMS.register("barrier_corpse",
            () -> new BlockItem(BARRIER_CORPSE.get(), new Item.Properties()));
    public static final RegistryObject<Item> BARRIER_MEDIUM = ITEMS.register("barrier_medium",
            () -> new Item(new Item.Properties()));

    // Trait water, a custom fluid.
    public static final RegistryObject<LiquidBlock> TRAIT_WATER = BLOCKS.register("trait_water", () -> new LiquidBlock(
            TraitFluids.SOURCE, BlockBehaviour.Properties.m_60926_(Blocks.f_49990_).m_60978_(100f).m_222994_()));
    public static final RegistryObject<Item> TRAIT_WATER_ITEM = ITEMS.register("trait_water",
            () -> new TraitWaterBlockItem(TRAIT_WATER.get(), new Item.Properties()));
    public static final RegistryObject<Item> TRAIT_WATER_BOTTLE = ITEMS.register("trait_water_bottle",
            () -> new TraitWaterBottleItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> TRAIT_WAND = ITEMS.register("trait_wand",
            () -> new TraitWandItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SEANCE_TOTEM = ITEMS.register("seance_totem",
            () -> new SeanceTotemItem(new Item.Properties().m_41503_(7).m_41497_(Rarity.EPIC)));
    /**
     * BARRIER_CORPSE is the only valid block for this type. The block is resolved when the type is
     * built, so the block registry must already be filled.
     */
    public static final RegistryObject<BlockEntityType<BarrierCorpseBlockEntity>> BARRIER_CORPSE_BE =
            BLOCK_ENTITIES.register("barrier_corpse", () -> BlockEntityType.Builder.m_155273_(BarrierCorpseBlockEntity::new, BARRIER_CORPSE.get()).m_58966_(null));
    public static final RegistryObject<Item> DREAD_PENDANT = ITEMS.register("dread_pendant",
            () -> new DreadPendantItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * IForgeMenuType.create lets BarrierMenu::new take the extra data buffer that the server sends
     * when it opens the menu.
     */
    public static final RegistryObject<MenuType<BarrierMenu>> BARRIER_MENU =
            MENUS.register("barrier", () -> IForgeMenuType.create(BarrierMenu::new));

    /**
     * Runs once for each creative tab being built, and each check adds items only to its own tab.
     * Lines 103 and 105 test the same tab, so BARRIER_CORPSE_ITEM and then TRAIT_WATER_ITEM both
     * land there, in that order.
     */
    static void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256791_) event.accept(BARRIER_CORPSE_ITEM);
        if (event.getTabKey() == CreativeModeTabs.f_256968_) { event.accept(BARRIER_MEDIUM); event.accept(TRAIT_WATER_BOTTLE); }
        if (event.getTabKey() == CreativeModeTabs.f_256791_) event.accept(TRAIT_WATER_ITEM);
        if (event.getTabKey() == CreativeModeTabs.f_256869_) { event.accept(TRAIT_WAND); event.accept(SEANCE_TOTEM); event.accept(DREAD_PENDANT); }
    }
}

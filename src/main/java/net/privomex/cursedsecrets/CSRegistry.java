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
import net.privomex.cursedsecrets.prison.BackGateItem;
import net.privomex.cursedsecrets.prison.PlacedBackGateEntity;
import net.privomex.cursedsecrets.prison.PlacedRealmEntity;
import net.privomex.cursedsecrets.prison.PrisonRealmItem;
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
 * Central registry for all content (blocks, items, entities, ...).
 *
 * Holds every deferred register and the entries created through them. None of these entries exist
 * until CursedSecrets attaches each register to the mod event bus.
 */
public final class CSRegistry {

    /**
     * Holder for static registry fields only; it is never instantiated.
     */
    private CSRegistry() {}

    // ───────────────────────────── Registries ─────────────────────────────
    /**
     * These registers add nothing until CursedSecrets attaches them to the mod event bus. Calling
     * get() on an entry before registration has run fails.
     */
    public static final DeferredRegister<Block>  BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, CursedSecrets.MODID);
    /**
     * Item suppliers below read blocks through get(), so BLOCKS must be attached to the same bus
     * as this register.
     */
    public static final DeferredRegister<Item>   ITEMS  =
            DeferredRegister.create(ForgeRegistries.ITEMS,  CursedSecrets.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, CursedSecrets.MODID);
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, CursedSecrets.MODID);
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, CursedSecrets.MODID);
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, CursedSecrets.MODID);
    /**
     * The registry name and the sound's location both come from n, so they always match, e.g.
     * "dread_roar" gives cursedsecrets:dread_roar. Renaming a sound changes its id.
     *
     * Each sound's id is the mod id plus the given name, the same string it is registered under.
     */
    private static RegistryObject<SoundEvent> sound(String n) {
        return SOUNDS.register(n, () -> SoundEvent.m_262824_(
                new ResourceLocation(CursedSecrets.MODID, n)));
    }
    public static final RegistryObject<SoundEvent> DREAD_ROAR      = sound("dread_roar");
    public static final RegistryObject<SoundEvent> DREAD_SCREAM    = sound("dread_scream");
    public static final RegistryObject<SoundEvent> DREAD_GROWL     = sound("dread_growl");
    public static final RegistryObject<SoundEvent> DREAD_HUNTBEGIN = sound("dread_huntbegin");

    // The Dread boss and its decoy and puppet entities.
    /**
     * The name passed at the end of each builder chain matches the entity's registry key.
     */
    public static final RegistryObject<EntityType<DreadEntity>> DREAD =
            ENTITIES.register("dread", () -> EntityType.Builder
                    .m_20704_(DreadEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.1F, 3.3F).m_20702_(64).m_20719_().m_20712_("dread"));
    /**
     * Unlike DREAD and DREAD_PUPPET, the decoy is registered under MobCategory.MISC. The final
     * string in each builder repeats the registry name and should be kept in step with it.
     */
    public static final RegistryObject<EntityType<DreadDecoyEntity>> DREAD_DECOY =
            ENTITIES.register("dread_decoy", () -> EntityType.Builder
                    .m_20704_(DreadDecoyEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F).m_20702_(48).m_20712_("dread_decoy"));
    public static final RegistryObject<EntityType<DreadPuppetEntity>> DREAD_PUPPET =
            ENTITIES.register("dread_puppet", () -> EntityType.Builder
                    .m_20704_(DreadPuppetEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F).m_20702_(48).m_20712_("dread_puppet"));


    // ───────────────────────────── Content ────────────────────────────────
    public static final RegistryObject<Block> BARRIER_CORPSE =
            BLOCKS.register("barrier_corpse", () -> new BarrierCorpseBlock(BlockBehaviour.Properties.m_284310_()
                    // high blast resistance
                    .m_284180_(MapColor.f_283889_).m_60913_(3.0F, 1200.0F).m_60955_()));
    /**
     * BARRIER_CORPSE.get() sits inside the supplier so it runs only when items register, after the
     * block registry has filled. Calling it during class loading would fail.
     *
     * The item's supplier calls BARRIER_CORPSE.get(). This relies on blocks being registered
     * before items, and it would throw if resolved earlier.
     *
     * The block, item and block entity share the "barrier_corpse" path. Ids only need to be unique
     * within each registry.
     */
    public static final RegistryObject<Item> BARRIER_CORPSE_ITEM =
            ITEMS.register("barrier_corpse", () -> new BlockItem(BARRIER_CORPSE.get(), new Item.Properties()));

    public static final RegistryObject<Item> BARRIER_MEDIUM =
            ITEMS.register("barrier_medium", () -> new Item(new Item.Properties()));

    // Trait water, a custom fluid.
    /** The trait water fluid block, based on the vanilla water block's properties. */
    public static final RegistryObject<LiquidBlock> TRAIT_WATER =
            BLOCKS.register("trait_water", () -> new LiquidBlock(
                    TraitFluids.SOURCE,
                    BlockBehaviour.Properties.m_60926_(Blocks.f_49990_)
                            .m_60978_(100.0F).m_222994_()));
    /**
     * Same rule as the corpse item: TRAIT_WATER is read only inside the supplier.
     *
     * Block and item also share the "trait_water" path; the block item places this fluid block.
     */
    public static final RegistryObject<Item> TRAIT_WATER_ITEM =
            ITEMS.register("trait_water", () -> new TraitWaterBlockItem(TRAIT_WATER.get(), new Item.Properties()));
    public static final RegistryObject<Item> TRAIT_WATER_BOTTLE =
            ITEMS.register("trait_water_bottle", () -> new TraitWaterBottleItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> TRAIT_WAND =
            ITEMS.register("trait_wand", () -> new TraitWandItem(new Item.Properties().m_41487_(1)));


    /** Seance totem with 7 uses of durability. */
    public static final RegistryObject<Item> SEANCE_TOTEM =
            ITEMS.register("seance_totem", () -> new SeanceTotemItem(
                    new Item.Properties().m_41503_(7).m_41497_(Rarity.EPIC)));

    // ───────────────────────────── Tile entity ──────────────────────────
    /**
     * BARRIER_CORPSE is the only valid block for this type. The block is resolved when the type is
     * built, so the block registry must already be filled.
     */
    public static final RegistryObject<BlockEntityType<BarrierCorpseBlockEntity>> BARRIER_CORPSE_BE =
            BLOCK_ENTITIES.register("barrier_corpse", () -> BlockEntityType.Builder
                    .m_155273_(BarrierCorpseBlockEntity::new, BARRIER_CORPSE.get()).m_58966_(null));

    // ───────────────────────────── The Dread: pendant ─────────────────
    /** Single-stack, epic, fire-resistant pendant. */
    public static final RegistryObject<Item> DREAD_PENDANT =
            ITEMS.register("dread_pendant", () -> new DreadPendantItem(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    // ───────────────────────────── Prison realm items ───────────────────
    public static final RegistryObject<Item> PRISON_REALM = ITEMS.register("prison_realm",
            () -> new PrisonRealmItem(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * The prison realm and the back gate take identical item properties; only the item class
     * differs.
     */
    public static final RegistryObject<Item> BACK_GATE = ITEMS.register("back_gate",
            () -> new BackGateItem(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    // Entities representing the placed back gate and placed prison realm.
    public static final RegistryObject<EntityType<PlacedBackGateEntity>> PLACED_BACK_GATE =
            ENTITIES.register("placed_back_gate", () -> EntityType.Builder
                    .m_20704_(PlacedBackGateEntity::new, MobCategory.MISC)
                    .m_20699_(0.8F, 1.0F).m_20702_(32).m_20719_()
                    .m_20712_("placed_back_gate"));
    /**
     * Both placed entity types use MobCategory.MISC and the same third builder value (32).
     */
    public static final RegistryObject<EntityType<PlacedRealmEntity>> PLACED_REALM =
            ENTITIES.register("placed_realm", () -> EntityType.Builder
                    .m_20704_(PlacedRealmEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(32).m_20719_()
                    .m_20712_("placed_realm"));

    // ───────────────────────────── Menus ──────────────────────────────
    /**
     * IForgeMenuType.create lets BarrierMenu::new take the extra data buffer that the server sends
     * when it opens the menu.
     *
     * IForgeMenuType.create builds the client-side menu from extra data the server sends when
     * opening it, so BarrierMenu needs a constructor matching that factory.
     */
    public static final RegistryObject<MenuType<BarrierMenu>> BARRIER_MENU =
            MENUS.register("barrier", () -> IForgeMenuType.create(BarrierMenu::new));

// ───────────────────────────── Creative tabs (hooked by main mod) ─
    /**
     * Runs once for each creative tab being built, and each check adds items only to its own tab.
     * The first and third checks test the same tab, so BARRIER_CORPSE_ITEM and then TRAIT_WATER_ITEM both
     * land there, in that order.
     *
     * This runs once per creative tab, and each check adds items only to its own tab. Both
     * f_256791_ checks target the same tab, so the corpse appears before the trait water item.
     */
    static void addCreative(BuildCreativeModeTabContentsEvent e) {
        // This branch and the one for trait water test the same tab. Because the corpse item is
        // accepted first, it comes before the trait water item in that tab.
        if (e.getTabKey() == CreativeModeTabs.f_256791_) {
            e.accept(BARRIER_CORPSE_ITEM);
        }
        // PRISON_REALM and BACK_GATE are accepted by no branch, so this method puts them in no
        // creative tab.
        if (e.getTabKey() == CreativeModeTabs.f_256968_) {
            e.accept(BARRIER_MEDIUM);
            e.accept(TRAIT_WATER_BOTTLE);
        }
        if (e.getTabKey() == CreativeModeTabs.f_256791_) {
            e.accept(TRAIT_WATER_ITEM);
        }
        // All three items go into the same tab, in this order.
        // TOOLS
        if (e.getTabKey() == CreativeModeTabs.f_256869_) {
            e.accept(TRAIT_WAND);
            e.accept(SEANCE_TOTEM);
            e.accept(DREAD_PENDANT);
        }
    }
}

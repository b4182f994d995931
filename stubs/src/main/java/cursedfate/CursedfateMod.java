// Stand-in for the Cursed Fate mod's main class: registers the cursedfate ids this mod looks up.
package cursedfate;

import cursedfate.block.CursedMummyBlock;
import cursedfate.entity.CursedfateMobEntity;
import cursedfate.init.CursedfateModMobEffects;
import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(CursedfateMod.MODID)
public class CursedfateMod {
    public static final String MODID = "cursedfate";

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);

    // items this mod looks up by id (drops, ritual ingredients, offerings, the katana)
    public static final RegistryObject<Item> SPECIAL_GRADE_RESIDUE = item("special_grade_residue");
    public static final RegistryObject<Item> EVOLUTION_SHARD = item("evolution_shard");
    public static final RegistryObject<Item> CURSED_AMETHYST_BOTTLE = item("cursed_amethyst_bottle");
    public static final RegistryObject<Item> RING_OF_PROMISES = item("ring_of_promises");
    public static final RegistryObject<Item> SUKUNAS_FINGER = item("sukunas_finger");
    public static final RegistryObject<Item> MUMMIFIED_HEAD = item("mummified_head");
    public static final RegistryObject<Item> SPLIT_SOUL_KATANA = item("split_soul_katana");

    // the nullifying weapon the Prison Realm's Back Gate gives way to (matched by path)
    public static final RegistryObject<Item> INVERTED_SPEAROF_HEAVEN = item("inverted_spearof_heaven");

    public static final RegistryObject<Block> CURSED_MUMMY = BLOCKS.register("cursed_mummy",
            () -> new CursedMummyBlock(BlockBehaviour.Properties.m_284310_()));

    // the mobs the barrier keeps out (matched by id prefix)
    public static final RegistryObject<EntityType<CursedfateMobEntity>> SHINJUKU_SHOWDOWN_GOJO = mob("shinjuku_showdown_gojo");
    public static final RegistryObject<EntityType<CursedfateMobEntity>> SHINJUKU_SHOWDOWN_SUKUNA = mob("shinjuku_showdown_sukuna");
    public static final RegistryObject<EntityType<CursedfateMobEntity>> MOUTH_CURSE = mob("mouth_curse");
    public static final RegistryObject<EntityType<CursedfateMobEntity>> RUGBY_CURSE = mob("rugby_curse");
    public static final RegistryObject<EntityType<CursedfateMobEntity>> ELEPHANT_CURSE = mob("elephant_curse");

    public CursedfateMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        BLOCKS.register(bus);
        ENTITIES.register(bus);
        CursedfateModMobEffects.REGISTRY.register(bus);
        bus.addListener(CursedfateMod::registerAttributes);
    }

    private static void registerAttributes(EntityAttributeCreationEvent event) {
        for (RegistryObject<EntityType<CursedfateMobEntity>> type : List.of(SHINJUKU_SHOWDOWN_GOJO, SHINJUKU_SHOWDOWN_SUKUNA,
                MOUTH_CURSE, RUGBY_CURSE, ELEPHANT_CURSE)) {
            event.put(type.get(), Monster.m_33035_().m_22265_()); // createMonsterAttributes().build()
        }
    }

    private static RegistryObject<EntityType<CursedfateMobEntity>> mob(String name) {
        return ENTITIES.register(name, () -> EntityType.Builder.<CursedfateMobEntity>m_20704_(CursedfateMobEntity::new, MobCategory.MONSTER)
                .m_20712_(name)); // of(...).build(name)
    }

    private static RegistryObject<Item> item(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }
}

package net.privomex.cursedsecrets.barrier;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Suppresses specific mob spawns when they would appear inside an active
 * Lord's Fog protective disk. Restricted to the named entity types.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class BarrierSpawnEvents {

    /** Entity registry path prefixes (no namespace) to block inside an active disk. */
    private static final Set<String> BLOCKED = Set.of(
            "shinjuku_showdown_gojo", "shinjuku_showdown_sukuna",
            "mouth_curse", "rugby_curse", "elephant_curse");

    private BarrierSpawnEvents() {}

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        // The registry is reached through the server, so only server levels are checked.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Entity entity = event.getEntity();
        if (!isBlocked(entity)) return;
        // Only the inner protective disk counts, not the fog ring. Network and whitelist play no
        // part here.
        if (BarrierRegistry.get(level.m_7654_())
                .inAnyActiveDisk(level, entity.m_20185_(), entity.m_20189_())) {
            // Cancelling keeps the entity out of the level entirely.
            event.setCanceled(true);
        }
    }

    private static boolean isBlocked(Entity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // An unregistered type is never blocked.
        if (id == null) return false;
        // Scope to the two curse-mod namespaces, so a same-named type from
        // another mod is never matched.
        if (!(id.m_135827_().equals("cursedfate")
                || id.m_135827_().equals("craftkaisen"))) return false;
        String path = id.m_135815_();
        // Prefix match, so ids derived from a blocked id are caught too.
        for (String base : BLOCKED) {
            if (path.startsWith(base)) return true;
        }
        return false;
    }
}

// Stand-in for Minecraft 1.20.1's ThrownEnderpearl: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;

// A thrown pearl flies by its motion (no gravity here); where its path meets a block it lands: Forge's
// EnderPearl event is posted and, unless it is cancelled, the thrower is moved there. The pearl is then gone.
public class ThrownEnderpearl extends Entity {
    public static final EntityType<ThrownEnderpearl> TYPE = // EntityType.ENDER_PEARL
            EntityType.Builder.<ThrownEnderpearl>m_20704_(ThrownEnderpearl::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("ender_pearl");
    @Nullable
    private Entity owner;

    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) { super(type, level); }

    public ThrownEnderpearl(Level level, Entity owner) { // thrown from the owner's eyes
        this(TYPE, level);
        this.owner = owner;
        m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_()); // setPos; getEyeY
    }

    @Nullable
    public Entity m_19749_() { return owner; } // getOwner

    @Override
    protected void m_8097_() { } // defineSynchedData

    @Override
    protected void m_7378_(CompoundTag tag) { } // readAdditionalSaveData

    @Override
    protected void m_7380_(CompoundTag tag) { } // addAdditionalSaveData

    @Override
    public void m_8119_() { // tick: a block on the way from here to here + motion is hit
        Vec3 from = m_20182_(), to = from.m_82549_(m_20184_()); // position; add, getDeltaMovement
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)); // clip
        if (hit.m_6662_() != HitResult.Type.MISS) {
            m_146884_(hit.m_82450_()); // setPos; getLocation
            m_6532_(hit);
        } else {
            super.m_8119_();
        }
    }

    protected void m_6532_(HitResult hit) { // onHit
        if (!m_9236_().f_46443_ && owner instanceof ServerPlayer player && player.m_9236_() == m_9236_()) {
            EntityTeleportEvent.EnderPearl event = new EntityTeleportEvent.EnderPearl(player, m_20185_(), m_20189_());
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                player.f_8906_.m_9774_(m_20185_(), m_20186_(), m_20189_(), player.m_146908_(), player.m_146909_()); // teleport
                player.f_19789_ = 0.0F; // fallDistance
            }
        }
        m_146870_(); // discard
    }
}

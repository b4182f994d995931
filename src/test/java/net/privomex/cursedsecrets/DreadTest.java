package net.privomex.cursedsecrets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import cursedfate.CursedfateMod;
import cursedfate.network.CursedfateModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.privomex.cursedsecrets.boss.DreadDecoyEntity;
import net.privomex.cursedsecrets.boss.DreadEntity;
import net.privomex.cursedsecrets.boss.DreadPuppetEntity;
import net.privomex.cursedsecrets.boss.DreadTerritoryData;
import net.privomex.cursedsecrets.client.DreadVeilClient;
import net.privomex.cursedsecrets.item.DreadPendantItem;
import net.privomex.cursedsecrets.net.CSNetwork;
import net.privomex.cursedsecrets.net.S2CDreadVeil;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Jobs D1 to D11: the Dread. */
class DreadTest extends ModTest {

    private ServerLevel level() { return server.m_129783_(); }

    private DreadTerritoryData.Haunting haunting() {
        Collection<DreadTerritoryData.Haunting> all = DreadTerritoryData.get(level()).hauntings.values();
        assertEquals(1, all.size());
        return all.iterator().next();
    }

    private UUID hauntingId() { return DreadTerritoryData.get(level()).idOf(haunting()); }

    private ItemEntity drop(Item item, int count, double x, double z) {
        ItemEntity e = new ItemEntity(level(), x, 64, z, new ItemStack(item, count));
        e.m_6853_(true); // lying on the ground
        level().m_7967_(e);
        return e;
    }

    private void kill(ServerPlayer p) { p.m_6469_(p.m_269291_().m_269264_(), 1000.0F); }

    private CursedfateModVariables.PlayerVariables vars(Player p) {
        return p.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    private <T extends Entity> List<T> all(Class<T> type) {
        return level().m_45976_(type, new net.minecraft.world.phys.AABB(BlockPos.f_121853_).m_82400_(200));
    }

    private void seed(long s) { level().f_46441_.m_188584_(s); }

    private boolean said(ServerPlayer p, String text) {
        return p.messages.stream().anyMatch(m -> m.getString().contains(text));
    }

    /** A body bound to the haunting, standing at x/z on the ground, added to the level. */
    private DreadEntity body(double x, double z) {
        DreadEntity d = CSRegistry.DREAD.get().m_20615_(level());
        d.m_7678_(x, 64, z, 0, 0);
        d.bindHaunting(hauntingId(), haunting());
        level().m_7967_(d);
        return d;
    }

    @Test
    void d1_riteOpensFromGroundItemsAndThreeDeathsFoundAHaunting() {
        start();
        ServerPlayer a = login("A"), b = login("B"), c = login("C");
        drop(CursedfateMod.MUMMIFIED_HEAD.get(), 1, 3.5, 3.5);
        drop(CursedfateMod.SUKUNAS_FINGER.get(), 16, 4.5, 3.5);
        ItemEntity fingers = drop(CursedfateMod.SUKUNAS_FINGER.get(), 5, 3.5, 4.5);
        drop(Items.f_42686_, 1, 2.5, 3.5);
        drop(Items.f_42680_, 3, 3.5, 2.5);
        tick(40);
        assertTrue(said(a, "The rite is open"));
        assertEquals(1, fingers.m_32055_().m_41613_(), "20 fingers taken, the surplus stays");
        assertEquals(1, all(ItemEntity.class).size());
        kill(a);
        assertTrue(said(a, "It has 1. It wants three."));
        server.m_6846_().m_11236_(a, false);
        kill(a); // the same soul counts once
        assertTrue(DreadTerritoryData.get(level()).hauntings.isEmpty());
        kill(b);
        kill(c);
        DreadTerritoryData.Haunting h = haunting();
        assertEquals(new BlockPos(3, 64, 3), BlockPos.m_122022_(h.center));
        assertEquals(300, h.radius);
        assertEquals(List.of("A", "B", "C"), h.victims.stream().map(v -> v.name).toList());
        assertTrue(said(c, "The land is no longer yours."));
    }

    @Test
    void d1_riteWantsEveryItem() {
        start();
        ServerPlayer a = login("A");
        ItemEntity head = drop(CursedfateMod.MUMMIFIED_HEAD.get(), 1, 3.5, 3.5);
        drop(CursedfateMod.SUKUNAS_FINGER.get(), 19, 4.5, 3.5);
        drop(Items.f_42686_, 1, 2.5, 3.5);
        drop(Items.f_42680_, 3, 3.5, 2.5);
        tick(80);
        assertFalse(said(a, "The rite is open"));
        assertTrue(head.m_6084_());
        kill(a);
        assertTrue(DreadTerritoryData.get(level()).hauntings.isEmpty());
    }

    @Test
    void d2_dreadCommands() {
        start();
        ServerPlayer dev = login("Dev");
        assertTrue(run(dev, "/dread summon 40").contains("A haunting claims 40 blocks around 0, 64, 0."));
        DreadTerritoryData.Haunting h = haunting();
        assertEquals(40, h.radius);
        h.quietUntil = 5000L;
        assertTrue(run(dev, "/dread phase 3").contains("set to phase 3"));
        assertEquals(3, h.phase);
        assertEquals(0L, h.quietUntil);
        run(dev, "/dread phase 1");
        assertEquals(1, h.phase);
        assertEquals(3, h.peakPhase);
        run(dev, "/dread phase 4");
        assertEquals(1, h.phase);
        run(dev, "/dread notes");
        ItemStack book = dev.m_150109_().m_8020_(0);
        assertEquals(Items.f_42615_, book.m_41720_());
        assertEquals("Notes on the Dread", book.m_41783_().m_128461_("title"));
        DreadPuppetEntity puppet = CSRegistry.DREAD_PUPPET.get().m_20615_(level());
        level().m_7967_(puppet);
        assertTrue(run(dev, "/dread clear").contains("Removed 1 haunting(s)"));
        assertTrue(DreadTerritoryData.get(level()).hauntings.isEmpty());
        assertTrue(puppet.m_213877_());
        ServerPlayer guest = server.m_6846_().login(new GameProfile(UUID.randomUUID(), "Guest"));
        run(guest, "/dread summon");
        assertTrue(DreadTerritoryData.get(level()).hauntings.isEmpty(), "needs permission 2");
    }
}

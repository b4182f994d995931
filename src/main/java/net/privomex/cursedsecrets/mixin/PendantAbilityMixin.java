/*
 * Intercepts Cursed Fate's accessory ability cast. When ability 93 is being cast and the Dread
 * Pendant occupies the cursed accessory slot, DreadPendantItem.activate runs for the casting
 * ServerPlayer and the original procedure is cancelled. Every other case falls through to the
 * original code unchanged.
 */
package net.privomex.cursedsecrets.mixin;

import cursedfate.network.CursedfateModVariables;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.item.DreadPendantItem;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Casting ability 93 with the Dread Pendant in the cursed accessory slot
 * activates The Dread instead of Cursed Fate's accessory ability handling.
 */
@Mixin(targets = "cursedfate.procedures.CurseAccsesoriesAbilitiesProcedure", remap = false)
public class PendantAbilityMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void cursedsecrets$theDread(LevelAccessor world, double x, double y, double z,
            Entity entity, CallbackInfo ci) {
        // A null entity or a true result from m_5776_ leaves the cast to the original procedure.
        if (entity == null || world.m_5776_()) return;
        CursedfateModVariables.PlayerVariables vars = entity
                .getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new CursedfateModVariables.PlayerVariables());
        if (vars.AbilityToCast != 93) return; // not The Dread: CF handles it
        // The slot's item is compared by identity with the registered pendant.
        if (vars.CursedAccessories == null
                || vars.CursedAccessories.m_41720_() != CSRegistry.DREAD_PENDANT.get()) return;
        // Activation and cancellation happen only for a ServerPlayer; any other entity passing the
        // checks still runs the original.
        if (entity instanceof ServerPlayer sp) {
            DreadPendantItem.activate(sp);
            ci.cancel();
        }
    }
}

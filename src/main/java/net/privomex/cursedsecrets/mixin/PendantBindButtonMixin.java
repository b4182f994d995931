/*
 * Extends Cursed Fate's HasDeathPaintingProcedure result: a false answer becomes true when the
 * entity's cursed accessory slot holds the Dread Pendant, while a true answer is kept as it is.
 */
package net.privomex.cursedsecrets.mixin;

import cursedfate.network.CursedfateModVariables;

import net.privomex.cursedsecrets.CSRegistry;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes HasDeathPaintingProcedure also return true when the Dread Pendant
 * is in the cursed accessory slot, so The Dread can be bound.
 */
@Mixin(targets = "cursedfate.procedures.HasDeathPaintingProcedure", remap = false)
public class PendantBindButtonMixin {

    /**
     * Injecting at RETURN lets the original run first, so its answer can be read before deciding
     * whether to override it.
     */
    @Inject(method = "execute", at = @At("RETURN"), cancellable = true)
    private static void cursedsecrets$showBindButton(Entity entity,
            CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ() || entity == null) return;
        // A missing capability substitutes a newly built PlayerVariables, so the slot check runs
        // on that object.
        CursedfateModVariables.PlayerVariables vars = entity
                .getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new CursedfateModVariables.PlayerVariables());
        if (vars.CursedAccessories != null
                && vars.CursedAccessories.m_41720_() == CSRegistry.DREAD_PENDANT.get()) {
            cir.setReturnValue(true);
        }
    }
}

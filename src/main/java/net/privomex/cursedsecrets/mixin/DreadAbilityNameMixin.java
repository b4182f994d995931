/*
 * Overrides Cursed Fate's ability description lookup: while ability 93 is bound and the Dread
 * Pendant is in the cursed accessory slot, each requested line comes from LINES instead of the
 * original procedure.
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
 * Returns The Dread's description lines when the bound ability is 93 and
 * the Dread Pendant sits in the cursed accessory slot.
 */
@Mixin(targets = "cursedfate.procedures.AbilityReturnDescrisionProcedure", remap = false)
public class DreadAbilityNameMixin {

    private static final String[] LINES = {
            "\u00A75Dread\u00A7r: Steal the cursed energy of every",
            "sorcerer within 50 blocks \u2014 the closer they",
            "stand, the more of them you drink. For two",
            "minutes: no burnout, and your wounds close.",
            ""
    };

    /**
     * Injecting at HEAD with cancellable set means that setting a return value skips the original
     * body.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void cursedsecrets$dreadDescription(Entity entity, double line,
            CallbackInfoReturnable<String> cir) {
        if (entity == null) return;
        // If the capability is absent, a newly built PlayerVariables is used, so the checks below
        // run on that object instead.
        CursedfateModVariables.PlayerVariables vars = entity
                .getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new CursedfateModVariables.PlayerVariables());
        if (vars.AbilityToBind != 93) return;
        if (vars.CursedAccessories == null
                || vars.CursedAccessories.m_41720_() != CSRegistry.DREAD_PENDANT.get()) return;
        int index = (int) line - 1;
        cir.setReturnValue(index >= 0 && index < LINES.length ? LINES[index] : "");
    }
}

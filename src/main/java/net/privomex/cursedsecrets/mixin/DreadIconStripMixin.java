package net.privomex.cursedsecrets.mixin;

import net.privomex.cursedsecrets.client.DreadIconHook;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Swaps the accessory ability icon on Cursed Fate's ability overlays for The
 * Dread's sprite while the local player has the Dread Pendant.
 *
 * Best-effort (require = 0): if the call site is not found, the overlays
 * draw as before.
 */
@Mixin(targets = {
        "cursedfate.client.screens.MainAbilityOverlayOverlay",
        "cursedfate.client.screens.MainAbilityOverlayType2Overlay",
        "cursedfate.client.screens.MainAbilityOverlayType3Overlay",
        "cursedfate.client.screens.QuickAbilityUseOverlay"
}, remap = false, priority = 5000)
public class DreadIconStripMixin {

    private static final ResourceLocation DREAD_ICON =
            new ResourceLocation("cursedsecrets", "textures/item/dread_ability.png");
    /** u coordinate of the accessory ability cell in abilities.png. */
    private static final float ACCESSORY_CELL_U = 1302.0F;

    // Every matching blit in eventHandler comes through here. Only the accessory cell of
    // abilities.png is replaced, and every other draw is forwarded with its arguments unchanged.
    @Redirect(method = "eventHandler", remap = false, require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;m_280163_(Lnet/minecraft/resources/ResourceLocation;IIFFIIII)V"))
    private static void cursedsecrets$dreadBarIcon(GuiGraphics gfx, ResourceLocation texture,
            int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        // The cheap texture and u checks run first, so the pendant lookup happens only for the
        // accessory cell. The 0.5 tolerance avoids exact float equality.
        if (texture != null && texture.m_135815_().endsWith("abilities.png")
                && Math.abs(u - ACCESSORY_CELL_U) < 0.5F && DreadIconHook.localPlayerHasPendant()) {
            // The Dread's sprite is a separate 14x14 texture, sampled from its origin at the
            // caller's width and height.
            gfx.m_280163_(DREAD_ICON, x, y, 0.0F, 0.0F, width, height, 14, 14);
            return;
        }
        gfx.m_280163_(texture, x, y, u, v, width, height, texWidth, texHeight);
    }
}

package net.privomex.cursedsecrets.mixin;

import net.privomex.cursedsecrets.client.DreadIconHook;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Swaps the accessory ability icon in Cursed Fate's main menu screen for
 * The Dread's sprite while the local player has the Dread Pendant.
 */
@Mixin(targets = "cursedfate.client.gui.MainMenuScreen", remap = false, priority = 5000)
public class DreadMenuIconMixin {

    private static final ResourceLocation DREAD_ICON =
            new ResourceLocation("cursedsecrets", "textures/item/dread_ability.png");
    /** u coordinate of the accessory ability cell in abilities.png. */
    private static final float ACCESSORY_CELL_U = 1302.0F;

    /**
     * This applies the same substitution as the overlay mixin to the menu's render call. With
     * require = 0, the menu draws as before if the call site is missing.
     */
    @Redirect(method = "m_7286_(Lnet/minecraft/client/gui/GuiGraphics;FII)V", remap = false, require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;m_280163_(Lnet/minecraft/resources/ResourceLocation;IIFFIIII)V"))
    private void cursedsecrets$dreadMenuIcon(GuiGraphics gfx, ResourceLocation texture,
            int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        // The pendant lookup runs only after the texture and the accessory cell's u coordinate
        // match.
        if (texture != null && texture.m_135815_().endsWith("abilities.png")
                && Math.abs(u - ACCESSORY_CELL_U) < 0.5F && DreadIconHook.localPlayerHasPendant()) {
            gfx.m_280163_(DREAD_ICON, x, y, 0.0F, 0.0F, width, height, 14, 14);
            return;
        }
        // Every other draw passes through with its original texture and coordinates.
        gfx.m_280163_(texture, x, y, u, v, width, height, texWidth, texHeight);
    }
}

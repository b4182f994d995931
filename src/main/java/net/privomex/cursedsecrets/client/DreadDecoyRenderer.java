/*
 * Draws the decoy as a player-shaped mob on the standard player model and skins it as the player
 * whose UUID it mimics. The skin comes from that player's tab-list entry on the client connection;
 * otherwise a default skin is picked from the UUID.
 */
package net.privomex.cursedsecrets.client;

import java.util.UUID;

import net.privomex.cursedsecrets.boss.DreadDecoyEntity;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class DreadDecoyRenderer extends MobRenderer<DreadDecoyEntity, PlayerModel<DreadDecoyEntity>> {

    public DreadDecoyRenderer(EntityRendererProvider.Context ctx) {
        // The false flag selects the wide-arm player model rather than the slim one, and 0.5F is
        // the shadow radius.
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(DreadDecoyEntity entity) {
        UUID mimic = entity.getMimicId();
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        // The connection is null when the client has no server session, so both checks guard the
        // lookup.
        if (mimic != null && conn != null) {
            PlayerInfo info = conn.m_104949_(mimic);
            if (info != null && info.m_105337_() != null) {
                return info.m_105337_();
            }
        }
        // Player not in the tab list (or no skin yet); fall back to a default player skin.
        return DefaultPlayerSkin.m_118627_(mimic != null ? mimic : Util.f_137441_);
    }
}

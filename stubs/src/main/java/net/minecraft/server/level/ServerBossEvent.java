// Stand-in for Minecraft 1.20.1's ServerBossEvent: only the members the mod and the stand-in host call.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }

    public void m_6543_(ServerPlayer player) { players.add(player); } // addPlayer

    public void m_6539_(ServerPlayer player) { players.remove(player); } // removePlayer

    public void m_7706_() { players.clear(); } // removeAllPlayers

    public Collection<ServerPlayer> m_8324_() { return Collections.unmodifiableCollection(players); } // getPlayers

    public void m_8321_(boolean visible) { this.visible = visible; } // setVisible
}

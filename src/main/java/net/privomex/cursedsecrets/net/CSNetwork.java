package net.privomex.cursedsecrets.net;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Forge networking for CursedSecrets.
 *
 * <p>Channel <code>cursedsecrets:main</code> carries small message classes,
 * each with its wire format in its static <code>encode</code>/<code>decode</code>
 * helpers. See {@link C2SBarrierAction}, {@link S2CFogState},
 * {@link S2CScryData} and {@link S2CDreadVeil}.
 */
public final class CSNetwork {

    private static final String PROTOCOL = "1";

    /**
     * Both sides send PROTOCOL and accept only an equal string, so a mismatched client or server
     * is rejected. Change it whenever any message's wire format changes.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("cursedsecrets", "main"),
        () -> PROTOCOL,
        PROTOCOL::equals,
        PROTOCOL::equals);

    private CSNetwork() {}

    /** Registers all packets. */
    public static void register() {
        // Ids follow registration order, so client and server must register the same messages in
        // the same order. Reorder or insert only together with a PROTOCOL change.
        int id = 0;
        CHANNEL.registerMessage(id++, C2SBarrierAction.class, C2SBarrierAction::encode, C2SBarrierAction::decode, C2SBarrierAction::handle);
        CHANNEL.registerMessage(id++, S2CFogState.class,      S2CFogState::encode,      S2CFogState::decode,      S2CFogState::handle);
        CHANNEL.registerMessage(id++, S2CScryData.class,      S2CScryData::encode,      S2CScryData::decode,      S2CScryData::handle);
        CHANNEL.registerMessage(id++, S2CDreadVeil.class,     S2CDreadVeil::encode,     S2CDreadVeil::decode,     S2CDreadVeil::handle);
    }

    /** Send from client to the server. */
    public static void toServer(Object msg) { CHANNEL.sendToServer(msg); }

    /** Send from the server to one client. */
    public static void toClient(ServerPlayer player, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}

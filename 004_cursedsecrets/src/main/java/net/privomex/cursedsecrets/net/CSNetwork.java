package net.privomex.cursedsecrets.net;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class CSNetwork {

    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("cursedsecrets", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private CSNetwork() { }

    /** Registers all packets. */
    public static void register() {
        int id = 0;
        CHANNEL.registerMessage(id++, C2SBarrierAction.class,
                C2SBarrierAction::encode, C2SBarrierAction::decode, C2SBarrierAction::handle);
        CHANNEL.registerMessage(id++, S2CFogState.class,
                S2CFogState::encode, S2CFogState::decode, S2CFogState::handle);
        CHANNEL.registerMessage(id++, S2CScryData.class,
                S2CScryData::encode, S2CScryData::decode, S2CScryData::handle);
    }

    public static void toServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    public static void toClient(ServerPlayer player, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}

/*
 * Carries one entity's UUID, current health, max health and absorption from the server to the
 * client as a custom play payload. CODEC writes the UUID as a UTF-8 string followed by the three
 * floats, and reads them back in the same order into the constructor. registerServer registers the
 * payload type and its codec for the clientbound play phase. registerClient installs a receiver
 * that passes the four decoded values unchanged to HealthCache.update.
 */
package com.callara.healthindicator.network;

import com.callara.healthindicator.HealthIndicatorMod;
import com.callara.healthindicator.data.HealthCache;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * S2C packet: server → client HP sync.
 */
public class HealthSyncPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<HealthSyncPacket> ID =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(HealthIndicatorMod.MOD_ID, "health_sync"));

    /**
     * The codec's field order must match the constructor's parameter order. If a field is
     * reordered on only one side, the floats decode into the wrong slots. A malformed UUID string
     * on decode makes UUID.fromString throw.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HealthSyncPacket> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.map(UUID::fromString, UUID::toString), HealthSyncPacket::entityUuid,
                    ByteBufCodecs.FLOAT,          HealthSyncPacket::current,
                    ByteBufCodecs.FLOAT,          HealthSyncPacket::max,
                    ByteBufCodecs.FLOAT,          HealthSyncPacket::absorption,
                    HealthSyncPacket::new
            );

    private final UUID entityUuid;
    private final float current;
    private final float max;
    private final float absorption;

    public HealthSyncPacket(UUID entityUuid, float current, float max, float absorption) {
        this.entityUuid = entityUuid;
        this.current    = current;
        this.max        = max;
        this.absorption = absorption;
    }

    public UUID  entityUuid() { return entityUuid; }
    public float current()    { return current; }
    public float max()        { return max; }
    public float absorption() { return absorption; }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return ID; }

    public static void registerServer() {
        PayloadTypeRegistry.clientboundPlay().register(ID, CODEC);
    }

    public static void registerClient() {
        // Fabric rejects receivers for payload types that were never registered, so registerServer
        // must run before this.
        ClientPlayNetworking.registerGlobalReceiver(ID,
                (payload, ctx) -> HealthCache.update(
                        payload.entityUuid(), payload.current(),
                        payload.max(), payload.absorption()));
    }
}

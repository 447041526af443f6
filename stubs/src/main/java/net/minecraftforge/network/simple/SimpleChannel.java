// Stand-in for Forge's SimpleChannel between the integrated server and the clients in this
// process: send encodes the message to bytes, the other side decodes it and runs the handler
// with a NetworkEvent.Context (a client message arrives as sent by that client's player).
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new LinkedHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (byId.containsKey(index)) {
            throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
        }
        Message<M> message = new Message<>(index, messageType, encoder, decoder, messageConsumer);
        byId.put(index, message);
        byType.put(messageType, message);
    }

    /**
     * Not part of Forge's SimpleChannel: lists each message as index, simple name and full name,
     * in registration order.
     */
    public List<String> describeMessages() {
        List<String> out = new ArrayList<>();
        byId.forEach((id, m) -> out.add(id + " " + m.type.getSimpleName() + " (" + m.type.getName() + ")"));
        return out;
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.toServer()) {
            Connection connection = Minecraft.m_91087_().getConnection();
            if (connection == null) {
                throw new IllegalStateException("Not connected to a server");
            }
            deliver(encode(message), NetworkDirection.PLAY_TO_SERVER, connection);
            return;
        }
        List<Connection> to = new ArrayList<>();
        if (target.toAll()) {
            to.addAll(Connection.serverConnections());
        } else if (target.argument() instanceof ServerPlayer player && player.connection != null) {
            to.add(player.connection);
        }
        byte[] bytes = encode(message);
        for (Connection connection : to) {
            deliver(bytes, NetworkDirection.PLAY_TO_CLIENT, connection);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(m.index);
        m.encoder.accept(message, buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.unwrap().readBytes(bytes);
        return bytes;
    }

    private void deliver(byte[] bytes, NetworkDirection direction, Connection connection) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        Message<?> m = byId.get(buf.m_130242_());
        // An unknown id throws here, where Forge logs an invalid discriminator and drops the
        // packet.
        if (m == null) {
            throw new IllegalStateException("Unknown message id on channel " + name);
        }
        connection.receive(direction, () -> m.handle(buf, direction, direction == NetworkDirection.PLAY_TO_SERVER ? connection.getPlayer() : null));
    }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
        void handle(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
            M decoded = decoder.apply(buf);
            NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
            consumer.accept(decoded, () -> context);
        }
    }
}

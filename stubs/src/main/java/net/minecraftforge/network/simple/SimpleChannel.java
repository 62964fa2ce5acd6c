// Stand-in for Forge's SimpleChannel (host): indexed message types; a message is encoded into a FriendlyByteBuf, decoded and handled in this process.
package net.minecraftforge.network.simple;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record MessageType<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Integer, MessageType<?>> byIndex = new TreeMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index out of range: " + index);
        }
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        }
        if (byIndex.values().stream().anyMatch(t -> t.type() == type)) {
            throw new IllegalArgumentException("Message type registered twice on " + name + ": " + type.getName());
        }
        byIndex.put(index, new MessageType<>(index, type, encoder, decoder, handler));
    }

    /** Host-side: the registered message types by index. */
    public Map<Integer, Class<?>> messageTypes() {
        Map<Integer, Class<?>> types = new TreeMap<>();
        byIndex.forEach((i, t) -> types.put(i, t.type()));
        return Collections.unmodifiableMap(types);
    }

    /**
     * Client-bound: delivered only when a client runs and its player is the target. Server-bound: delivered
     * with the client's player as sender.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.toClient()) {
            Minecraft mc = Minecraft.m_91087_();
            // A client-bound message to any other player, or sent while no client runs, is dropped
            // here. Forge would send it over that player's connection.
            if (mc != null && (Object) mc.f_91074_ == target.player()) {
                deliver(message, null);
            }
        } else {
            sendToServer(message);
        }
    }

    public <M> void sendToServer(M message) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) {
            throw new IllegalStateException("No client runs, so nothing can be sent to the server");
        }
        // Forge gives a server-bound handler the server's own player for that connection. Here the
        // sender is the client's player object itself.
        deliver(message, (ServerPlayer) (Object) mc.f_91074_);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        MessageType<M> type = null;
        for (MessageType<?> t : byIndex.values()) {
            if (t.type() == message.getClass()) {
                type = (MessageType<M>) t;
            }
        }
        if (type == null) {
            throw new IllegalArgumentException("Unregistered message on " + name + ": " + message.getClass().getName());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(type.index());
        type.encoder().accept(message, buf);

        MessageType<Object> received = (MessageType<Object>) byIndex.get(buf.readByte() & 0xFF);
        Object decoded = received.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.handler().accept(decoded, () -> context);
    }
}

// Stand-in for Forge's PacketDistributor: where a message goes.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * Just three targets here; Forge also has others, such as DIMENSION and TRACKING_ENTITY.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER");
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>("ALL");
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>("SERVER");

    private final String kind;

    private PacketDistributor(String kind) {
        this.kind = kind;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input.get());
    }

    public PacketTarget noArg() {
        return new PacketTarget(this, null);
    }

    public record PacketTarget(PacketDistributor<?> distributor, Object argument) {
        public boolean toServer() {
            return distributor == SERVER;
        }

        public boolean toAll() {
            return distributor == ALL;
        }

        @Override
        public String toString() {
            return distributor.kind;
        }
    }
}

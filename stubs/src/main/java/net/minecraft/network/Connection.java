// Stand-in for Minecraft's Connection: the link between one client of this process and the
// integrated server. Messages arrive on the client with that client made current.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;

public class Connection {
    /**
     * Every connection opened in this process shares this static list; the game's Connection keeps
     * none, as its server's connection listener holds them.
     */
    private static final List<Connection> OPEN = new ArrayList<>();
    private final Minecraft client;
    private ServerPlayer player;

    public Connection(Minecraft client) {
        this.client = client;
    }

    public static List<Connection> serverConnections() {
        return Collections.unmodifiableList(new ArrayList<>(OPEN));
    }

    public void open() {
        OPEN.add(this);
    }

    public void close() {
        OPEN.remove(this);
    }

    public boolean isOpen() {
        return OPEN.contains(this);
    }

    public Minecraft getClient() {
        return client;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    public void receive(NetworkDirection direction, Runnable handler) {
        if (direction == NetworkDirection.PLAY_TO_CLIENT) {
            client.runAsCurrent(handler);
        } else {
            handler.run();
        }
    }
}

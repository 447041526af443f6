// Stand-in for Minecraft's client (Minecraft 1.20.1). One instance per client of this process;
// m_91087_ answers the one that is running now. It holds what the client sees (level, player),
// its resources and its link to the integrated server, and mirrors what the server tells it.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class Minecraft {
    /** ON_OSX */
    public static final boolean f_91002_ = false;
    private static final List<Minecraft> CLIENTS = new ArrayList<>();
    private static Minecraft current;

    /** gameDirectory */
    public final File f_91069_;
    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    private final GameProfile profile;
    private final ItemRenderer itemRenderer = new ItemRenderer(this);
    private final ReloadableResourceManager resourceManager;
    private final PackRepository resourcePackRepository;
    /** options */
    public final Options f_91066_;
    private Connection connection;
    // Rendering (nothing reaches a GPU): the main target is the size of a default window.
    private final RenderTarget mainRenderTarget = new MainTarget(854, 480);
    private final TextureManager textureManager = new TextureManager(this);
    /** particleEngine */
    public final ParticleEngine f_91061_ = new ParticleEngine(textureManager);
    /** levelRenderer */
    public final LevelRenderer f_91060_ = new LevelRenderer(this);
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer(this);
    // GUI: the screen shown (none in a world: the game view), the font, and the size of the
    // window in GUI pixels (854x480 at GUI scale 2) that screens are laid out in.
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    /** screen */
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();

    /** getMainRenderTarget */
    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textureManager;
    }

    public Minecraft(File gameDirectory, GameProfile profile, ReloadableResourceManager resourceManager, PackRepository resourcePackRepository) {
        this.f_91069_ = gameDirectory;
        this.profile = profile;
        this.resourceManager = resourceManager;
        this.resourcePackRepository = resourcePackRepository;
        this.f_91066_ = new Options(gameDirectory.toPath());
        if (CLIENTS.isEmpty()) {
            resourcePackRepository.m_10506_();
            f_91066_.m_92145_(resourcePackRepository);
        }
        if (!CLIENTS.isEmpty()) {
            f_91061_.shareProviders(CLIENTS.get(0).f_91061_);
        }
        CLIENTS.add(this);
        if (current == null) {
            current = this;
        }
        m_91152_(null);
    }

    /** setScreen: lays the screen out in the window; no screen outside a world is the title screen. */
    public void m_91152_(Screen screen) {
        if (screen == null && f_91073_ == null) {
            screen = new TitleScreen();
        }
        f_91080_ = screen;
        if (screen != null) {
            Screen shown = screen;
            runAsCurrent(() -> shown.init(this, GUI_WIDTH, GUI_HEIGHT));
        }
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return current;
    }

    public static List<Minecraft> clients() {
        return CLIENTS;
    }

    public GameProfile getProfile() {
        return profile;
    }

    /** Runs code as this client (a message it receives, a key it presses). */
    public void runAsCurrent(Runnable action) {
        Minecraft previous = current;
        current = this;
        try {
            action.run();
        } finally {
            current = previous;
        }
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** getResourceManager */
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** getResourcePackRepository */
    public PackRepository m_91099_() {
        return resourcePackRepository;
    }

    /** reloadResourcePacks: the selected packs become the resources, and every reload listener runs. */
    public void m_91391_() {
        resourcePackRepository.m_10506_();
        runAsCurrent(() -> resourceManager.reload(resourcePackRepository.m_10525_()));
    }

    public Connection getConnection() {
        return connection;
    }

    /** getConnection */
    public Connection m_91403_() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    private void copyHands(ServerPlayer from, Player to) {
        for (InteractionHand hand : InteractionHand.values()) {
            to.m_21008_(hand, from.m_21120_(hand));
        }
    }

    private void enterLevel(ServerPlayer self) {
        runAsCurrent(() -> {
            f_91073_ = new ClientLevel(this, self.m_9236_().m_46472_());
            f_91073_.setGameTime(self.m_9236_().m_46467_());
            LocalPlayer player = new LocalPlayer(f_91073_, profile);
            player.setId(self.m_19879_());
            copyHands(self, player);
            f_91074_ = player;
            f_91073_.addEntity(player);
            for (Player other : self.m_9236_().m_6907_()) {
                if (other != self) {
                    addRemote((ServerPlayer) other);
                }
            }
        });
    }

    private void addRemote(ServerPlayer other) {
        RemotePlayer remote = new RemotePlayer(f_91073_, other.getGameProfile());
        remote.setId(other.m_19879_());
        copyHands(other, remote);
        f_91073_.addEntity(remote);
    }

    public void handleLogin(ServerPlayer self) {
        enterLevel(self);
        m_91152_(null);
        runAsCurrent(() -> MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91074_)));
    }

    public void handleRespawn(ServerPlayer self) {
        enterLevel(self);
    }

    public void handleAddPlayer(ServerPlayer other) {
        if (f_91073_ != null) {
            runAsCurrent(() -> addRemote(other));
        }
    }

    public void handleRemovePlayer(UUID uuid) {
        if (f_91073_ == null) return;
        for (AbstractClientPlayer player : new ArrayList<>(f_91073_.m_6907_())) {
            if (player.m_20148_().equals(uuid)) {
                f_91073_.removeEntity(player);
            }
        }
    }

    public void handleDisconnect() {
        runAsCurrent(() -> MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_)));
        f_91073_ = null;
        f_91074_ = null;
        connection = null;
        m_91152_(null);
    }

    /** The client copy of a player, by name. */
    public AbstractClientPlayer findPlayer(String name) {
        if (f_91073_ == null) return null;
        for (AbstractClientPlayer player : f_91073_.m_6907_()) {
            if (player.getGameProfile().getName().equals(name)) return player;
        }
        return null;
    }

    public void tick() {
        runAsCurrent(() -> {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            if (f_91073_ != null) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.START, f_91073_));
                f_91073_.setGameTime(f_91073_.m_46467_() + 1);
                for (AbstractClientPlayer player : f_91073_.m_6907_().toArray(new AbstractClientPlayer[0])) {
                    player.tick();
                }
                for (Entity entity : f_91073_.entities().toArray(new Entity[0])) {
                    entity.tick();
                }
                f_91061_.tick();
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.END, f_91073_));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        });
    }

    /** Where the client level's particles go: this client's particle engine. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        runAsCurrent(() -> f_91061_.m_107370_(particle, x, y, z, xd, yd, zd));
    }

    /** getFrameTime: the partial tick of the frame (the stand-in draws at tick boundaries). */
    public float m_91296_() {
        return 0.0F;
    }
}

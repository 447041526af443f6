// Stand-in for Minecraft's Level: one dimension on one side (server or client), its players,
// game time and particles.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(new ResourceLocation("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, new ResourceLocation("the_end"));

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216335_(42L);
    private final ResourceKey<Level> dimension;
    protected long gameTime;

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = isClientSide;
        this.dimension = dimension;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getGameTime */
    public long m_46467_() {
        // Unlike Minecraft, where game time is read from the level data and advances every tick,
        // this stub returns a plain field that changes only through setGameTime.
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** players */
    public abstract List<? extends Player> m_6907_();

    /** addParticle: shown by the client's particle engine; the server shows none. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
    }

    @Override
    public String toString() {
        return (f_46443_ ? "ClientLevel" : "ServerLevel") + "[" + dimension.location() + "]";
    }
}

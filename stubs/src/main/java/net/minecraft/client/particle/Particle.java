// Stand-in for Minecraft's Particle: lives for its lifetime in ticks, and renders by writing its
// vertices for its render type.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    /** level */
    protected final ClientLevel f_107208_;
    /** x, y, z */
    protected double f_107212_, f_107213_, f_107214_;
    /** removed */
    protected boolean f_107220_;
    /** age */
    protected int f_107224_;
    /** lifetime */
    protected int f_107225_;
    /** hasPhysics */
    protected boolean f_107219_ = true;
    /** random */
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    /** rCol, gCol, bCol */
    protected float f_107227_ = 1.0F, f_107228_ = 1.0F, f_107229_ = 1.0F;
    /** alpha */
    protected float f_107230_ = 1.0F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }

    /** tick */
    public void m_5989_() {
        if (f_107224_++ >= f_107225_) {
            m_107274_();
        }
    }

    /** render */
    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTick);

    /** getRenderType */
    public abstract ParticleRenderType m_7556_();

    /** remove */
    public void m_107274_() {
        f_107220_ = true;
    }

    /** setColor */
    public void m_107253_(float r, float g, float b) {
        f_107227_ = r;
        f_107228_ = g;
        f_107229_ = b;
    }

    public String describe() {
        return String.format(java.util.Locale.ROOT, "%s at (%.2f, %.2f, %.2f) colour %.2f/%.2f/%.2f", getClass().getSimpleName(), f_107212_, f_107213_, f_107214_, f_107227_, f_107228_, f_107229_);
    }

    /** isAlive */
    public boolean m_107276_() {
        return !f_107220_;
    }
}

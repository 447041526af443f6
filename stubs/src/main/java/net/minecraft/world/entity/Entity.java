// Stand-in for Minecraft's Entity: id, uuid, name, position, level, removal, and the Forge
// capabilities attached when it is made and saved with it.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

/**
 * The name comes from the class's simple name, unlike Minecraft, which uses a custom name or the
 * entity type's translated name.
 */
public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.f_82478_;
    private boolean removed;
    /** noPhysics */
    public boolean f_19794_;

    protected Entity(Level level) {
        super(Entity.class);
        this.level = level;
        gatherCapabilities();
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getStringUUID */
    public String m_20149_() {
        return uuid.toString();
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(getClass().getSimpleName());
    }

    /** getDisplayName */
    public Component m_5446_() {
        return m_7755_();
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    /** position */
    public Vec3 m_20182_() {
        return position;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Removal invalidates the capabilities, as Forge does. */
    public void setRemoved() {
        // No removal reason is taken, unlike Minecraft's setRemoved.
        removed = true;
        invalidateCaps();
    }

    /** Brings a removed entity back. */
    public void revive() {
        removed = false;
    }

    /** Mapped as revive on living entities. */
    public void m_7583_() {
        revive();
    }

    /** saveWithoutId: the entity's data, its capabilities under ForgeCaps. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // The UUID is saved as a string, unlike Minecraft, which stores it as an int array under
        // the same key.
        tag.m_128359_("UUID", uuid.toString());
        tag.m_128365_("ForgeCaps", serializeCaps());
        addAdditionalSaveData(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("UUID")) {
            uuid = UUID.fromString(tag.m_128461_("UUID"));
        }
        if (tag.m_128441_("ForgeCaps")) {
            deserializeCaps(tag.m_128469_("ForgeCaps"));
        }
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    public void tick() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", " + level + "]";
    }
}

// Stand-in for Epic Fight's EntityPatch: Epic Fight's state of an entity.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Entity;

public abstract class EntityPatch<T extends Entity> {
    protected final T original;

    protected EntityPatch(T original) {
        this.original = original;
    }

    public T getOriginal() {
        return original;
    }

    public boolean isLogicalClient() {
        return original.m_9236_().m_5776_();
    }
}

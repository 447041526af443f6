// Stand-in for Epic Fight's Joint: a bone of an armature with its offset from its parent.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Joint {
    private final String name;
    private final int id;
    private final Joint parent;
    private final OpenMatrix4f localTransform;

    public Joint(String name, int id, Joint parent, OpenMatrix4f localTransform) {
        this.name = name;
        this.id = id;
        this.parent = parent;
        this.localTransform = localTransform;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public Joint getParent() {
        return parent;
    }

    public OpenMatrix4f getLocalTransform() {
        return localTransform;
    }
}

// Stand-in for Epic Fight's Pose: each joint's rotation at one moment of an animation.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Pose {
    private final Map<String, OpenMatrix4f> jointTransforms = new HashMap<>();

    public void put(String joint, OpenMatrix4f transform) {
        jointTransforms.put(joint, transform);
    }

    /** The joint's transform in this pose; null for a joint the pose leaves out. */
    public OpenMatrix4f get(String joint) {
        return jointTransforms.get(joint);
    }
}

// Stand-in for Epic Fight's Armature: the joints of a model (the biped's root, chest, arms and
// tools) and their model-space transforms in a pose.
package yesman.epicfight.api.model;

import java.util.ArrayList;
import java.util.List;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    private final List<Joint> joints = new ArrayList<>();

    public Joint addJoint(String name, String parent, float x, float y, float z) {
        Joint joint = new Joint(name, joints.size(), parent == null ? null : searchJointByName(parent), OpenMatrix4f.translation(x, y, z));
        joints.add(joint);
        return joint;
    }

    public static Armature biped() {
        Armature armature = new Armature();
        armature.addJoint("Root", null, 0, 0, 0);
        armature.addJoint("Chest", "Root", 0, 1.3F, 0);
        armature.addJoint("Arm_R", "Chest", -0.35F, 0.1F, 0);
        armature.addJoint("Tool_R", "Arm_R", 0, -0.6F, 0);
        armature.addJoint("Arm_L", "Chest", 0.35F, 0.1F, 0);
        armature.addJoint("Tool_L", "Arm_L", 0, -0.6F, 0);
        return armature;
    }

    public Joint searchJointByName(String name) {
        for (Joint joint : joints) {
            if (joint.getName().equals(name)) return joint;
        }
        return null;
    }

    public Joint searchJointById(int id) {
        return id >= 0 && id < joints.size() ? joints.get(id) : null;
    }

    public int getJointNumber() {
        return joints.size();
    }

    /** The joint's model-space transform: its parents' offsets and pose rotations, root first. */
    public OpenMatrix4f getBoundTransformFor(Pose pose, Joint joint) {
        OpenMatrix4f parent = joint.getParent() == null ? new OpenMatrix4f() : getBoundTransformFor(pose, joint.getParent());
        OpenMatrix4f local = OpenMatrix4f.mul(parent, joint.getLocalTransform(), null);
        OpenMatrix4f rotation = pose.get(joint.getName());
        return rotation == null ? local : OpenMatrix4f.mul(local, rotation, null);
    }

    /** Every joint's model-space transform, indexed by joint id. */
    public OpenMatrix4f[] getPoseAsTransformMatrix(Pose pose, boolean applyOriginTransform) {
        // applyOriginTransform is ignored in this stub, so every matrix is the plain model-space
        // joint transform; in Epic Fight, true also multiplies each by its joint's to-origin
        // matrix.
        OpenMatrix4f[] matrices = new OpenMatrix4f[joints.size()];
        for (Joint joint : joints) {
            matrices[joint.getId()] = getBoundTransformFor(pose, joint);
        }
        return matrices;
    }
}

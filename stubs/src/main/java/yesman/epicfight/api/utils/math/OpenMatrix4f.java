// Stand-in for Epic Fight's OpenMatrix4f, over JOML's Matrix4f.
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class OpenMatrix4f {
    final Matrix4f m;

    public OpenMatrix4f() {
        this(new Matrix4f());
    }

    public OpenMatrix4f(Matrix4f m) {
        this.m = m;
    }

    public static OpenMatrix4f translation(float x, float y, float z) {
        return new OpenMatrix4f(new Matrix4f().translation(x, y, z));
    }

    public static OpenMatrix4f rotationX(float radians) {
        return new OpenMatrix4f(new Matrix4f().rotationX(radians));
    }

    /** left × right into dest (a new matrix when dest is null). */
    public static OpenMatrix4f mul(OpenMatrix4f left, OpenMatrix4f right, OpenMatrix4f dest) {
        OpenMatrix4f out = dest == null ? new OpenMatrix4f() : dest;
        left.m.mul(right.m, out.m);
        return out;
    }

    /** The vector turned (and scaled) by the matrix, without its translation. */
    public static Vec3f transform3v(OpenMatrix4f matrix, Vec3f vec, Vec3f dest) {
        Vector3f v = matrix.m.transformDirection(new Vector3f(vec.x, vec.y, vec.z));
        if (dest == null) return new Vec3f(v.x, v.y, v.z);
        dest.x = v.x;
        dest.y = v.y;
        dest.z = v.z;
        return dest;
    }

    /** A copy without the translation. */
    public OpenMatrix4f removeTranslation() {
        return new OpenMatrix4f(new Matrix4f(m).setTranslation(0, 0, 0));
    }

    public Vec3f toTranslationVector() {
        Vector3f t = m.getTranslation(new Vector3f());
        return new Vec3f(t.x, t.y, t.z);
    }
}

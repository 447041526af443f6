// Stand-in for Minecraft's Frustum: the stand-in culls nothing, so the particle engine is given none.
package net.minecraft.client.renderer.culling;

public class Frustum {
}

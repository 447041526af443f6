// Stand-in for Minecraft's Camera: the view particles are drawn for.
package net.minecraft.client;

public class Camera {
}

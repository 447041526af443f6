/*
 * Client-only check of a texture path string against the game's resource manager. It returns false
 * only when the path parses and a resource exists at that location. A null or empty path, a parse
 * or lookup exception, or no resource found all return true.
 */
package com.DravoDor.zylob.util;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ModResourceManager {
    public static boolean texturePathIsPresent(String path){
        try {
            if (path == null || path.equals("")) return true;
            ResourceLocation textureLocation = ResourceLocation.parse(path);
            ResourceManager resourceManager = Minecraft.m_91087_().m_91098_();
            Optional<Resource> res = resourceManager.m_213713_(textureLocation);
            return res.isEmpty();
        } catch (Exception ignored) {}
        return true;
    }
}

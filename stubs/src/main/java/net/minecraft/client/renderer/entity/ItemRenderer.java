// Stand-in for Minecraft's ItemRenderer, for the item models the mod measures. An item's model is
// read from assets/<ns>/models/item/<name>.json: a "generated" or "handheld" sprite model (a flat
// 16x16x1 pixel plate textured with layer0, held at the parent's third-person scale). An item
// without a model gets the game's missing model, a full cube with the missing texture.
package net.minecraft.client.renderer.entity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class ItemRenderer {
    private static final ResourceLocation MISSING = new ResourceLocation("missingno");
    private final Minecraft minecraft;

    public ItemRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getModel */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.m_41720_());
        ResourceManager resources = minecraft.m_91098_();
        Optional<Resource> json = id == null || resources == null ? Optional.empty()
                : resources.m_213713_(new ResourceLocation(id.getNamespace(), "models/item/" + id.getPath() + ".json"));
        if (json.isEmpty()) {
            return model(MISSING, 0, 1, 1.0F);
        }
        try (Reader reader = json.get().m_215508_()) {
            JsonObject model = JsonParser.parseReader(reader).getAsJsonObject();
            String parent = model.has("parent") ? model.get("parent").getAsString() : "item/generated";
            ResourceLocation layer0 = model.has("textures") && model.getAsJsonObject("textures").has("layer0")
                    ? new ResourceLocation(model.getAsJsonObject("textures").get("layer0").getAsString()) : MISSING;
            float scale = parent.endsWith("handheld") ? 0.85F : 0.55F;
            return model(layer0, 7.5F / 16F, 8.5F / 16F, scale);
        } catch (Exception e) {
            return model(MISSING, 0, 1, 1.0F);
        }
    }

    private static BakedModel model(ResourceLocation texture, float z0, float z1, float thirdPersonScale) {
        TextureAtlasSprite sprite = new TextureAtlasSprite(new SpriteContents(texture));
        List<BakedQuad> quads = new ArrayList<>();
        // Only front and back faces: no pixel-edge quads for generated items, no six-sided missing
        // cube.
        quads.add(quad(sprite, Direction.SOUTH, new float[][]{{0, 0, z1}, {1, 0, z1}, {1, 1, z1}, {0, 1, z1}}));
        quads.add(quad(sprite, Direction.NORTH, new float[][]{{0, 0, z0}, {0, 1, z0}, {1, 1, z0}, {1, 0, z0}}));
        Map<ItemDisplayContext, ItemTransform> transforms = new EnumMap<>(ItemDisplayContext.class);
        Vector3f scale = new Vector3f(thirdPersonScale, thirdPersonScale, thirdPersonScale);
        // Sets only the third-person scale, with no rotation or translation, unlike the parent
        // models.
        transforms.put(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, new ItemTransform(new Vector3f(), new Vector3f(), scale));
        transforms.put(ItemDisplayContext.THIRD_PERSON_LEFT_HAND, new ItemTransform(new Vector3f(), new Vector3f(), scale));
        ItemTransforms itemTransforms = new ItemTransforms(transforms);
        return new BakedModel() {
            @Override
            public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
                return side == null ? quads : List.of();
            }

            @Override
            public TextureAtlasSprite m_6160_() {
                return sprite;
            }

            @Override
            public ItemTransforms m_7442_() {
                return itemTransforms;
            }
        };
    }

    private static BakedQuad quad(TextureAtlasSprite sprite, Direction face, float[][] corners) {
        int[] vertices = new int[32];
        for (int i = 0; i < 4; i++) {
            vertices[i * 8] = Float.floatToRawIntBits(corners[i][0]);
            vertices[i * 8 + 1] = Float.floatToRawIntBits(corners[i][1]);
            vertices[i * 8 + 2] = Float.floatToRawIntBits(corners[i][2]);
            // Only position and colour are filled; UV, light and normal stay zero.
            vertices[i * 8 + 3] = -1;
        }
        return new BakedQuad(vertices, face, sprite);
    }
}

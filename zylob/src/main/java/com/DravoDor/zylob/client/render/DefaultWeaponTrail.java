/*
 * Builds a default swing-trail WeaponConfig for a held item by measuring the item's baked model
 * and texture on the client. create combines three derived values: a trail length, a colour and a
 * start offset. The length comes from lengthOf, which uses the model's bounding box or, for flat
 * items, the opaque outline of the texture, times the third-person display scale. The colour comes
 * from textureColor, a histogram of the texture's opaque pixels, and the start offset is read from
 * config. Length and colour are cached per Item in two static maps until clearCache empties them.
 * Config and resource reads catch Throwable and fall back to FALLBACK_LENGTH, WHITE or built-in
 * constants instead of throwing.
 */
package com.DravoDor.zylob.client.render;

import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.util.WeaponConfig;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
public final class DefaultWeaponTrail {

    /**
     * Texture pixels per model unit, used both to convert pixel-space boxes and to turn an opaque
     * pixel outline into a length, e.g. 14 pixels becomes 0.875.
     */
    private static final float PIXELS_PER_UNIT = 16.0F;
    /**
     * A model whose smallest box extent is below this counts as a flat sprite item, so its length
     * is taken from the texture outline instead of the box.
     */
    private static final float PLANE_THICKNESS = 0.2f;
    /**
     * Pixels with alpha at or below this value are treated as transparent in both the colour
     * histogram and the outline scan.
     */
    private static final int ALPHA_THRESHOLD = 8;

    private DefaultWeaponTrail() { }

    /**
     * A largest box extent above this is read as pixel coordinates rather than block units and is
     * divided by PIXELS_PER_UNIT.
     */
    private static final float RAW_SPACE_HINT = 4.0f;

    /*
     * 拖尾起点沿 -Z 方向离握点的默认距离；终点在起点之后再延伸武器长度。
     */
    private static final float START_FORWARD = 0.2f;
    /**
     * Returned for empty stacks, missing models or boxes, degenerate boxes and any exception
     * during measuring.
     */
    private static final float FALLBACK_LENGTH = 0.8f;
    /**
     * Lower clamp on a measured length, so a tiny or tiny-scaled model still yields a visible
     * trail.
     */
    private static final float MIN_LENGTH      = 0.10f;

    /**
     * Keyed by Item, not by stack, so the first stack measured for an item fixes the value for
     * every later stack of that item until clearCache runs; these HashMaps are not synchronised.
     */
    private static final Map<Item, Float> LENGTH_CACHE = new HashMap<>();
    private static final Map<Item, int[]> TEXTURE_COLOR_CACHE = new HashMap<>();

    /**
     * This one array is returned to callers and stored in the colour cache, so writing into a
     * returned colour would change every WHITE fallback.
     */
    private static final int[] WHITE = {255, 255, 255};

    /**
     * If a colour's brightest channel is below this, brighten scales the colour up until that
     * channel reaches it.
     */
    private static final int MIN_COLOR_BRIGHTNESS = 90;
    private static final int CHROMA_THRESHOLD = 28;
    /**
     * A bin average whose brightest channel is below this is skipped as too dark for a trail
     * colour.
     */
    private static final int DARK_LIMIT = 40;
    private static final int WHITE_LIMIT = 220;

    /**
     * Empties both per-item caches, so the next create re-reads models and textures, including
     * ones that previously fell back.
     */
    public static void clearCache() {
        LENGTH_CACHE.clear();
        TEXTURE_COLOR_CACHE.clear();
    }

    /**
     * Returns true when either adaptive-trail flag is off, and false when both are on or the
     * config cannot be read; TrailInfoPatcher skips its adaptive path whenever this returns true.
     */
    public static boolean isEnabled() {
        try {
            return !lobConfig.ADAPTIVE_TRAIL_ENABLED.get()
                    || !lobConfig.ADAPTIVE_TRAIL_PERSONAL_ENABLED.get();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Distance along -Z from the grip to the trail start, taken from config or START_FORWARD when
     * the value cannot be read.
     */
    private static float startForward() {
        try { return lobConfig.ADAPTIVE_TRAIL_START_FORWARD.get().floatValue(); }
        catch (Throwable ignored) { return START_FORWARD; }
    }

    /**
     * Trimmed configured trail texture id, or an empty string when unset or unreadable; callers
     * treat empty as no texture.
     */
    public static String configuredTexture() {
        try {
            String t = lobConfig.ADAPTIVE_TRAIL_TEXTURE.get();
            return t == null ? "" : t.trim();
        } catch (Throwable ignored) { return ""; }
    }

    /**
     * Same trimmed-or-empty rule as configuredTexture, applied to the particle id.
     */
    public static String configuredParticle() {
        try {
            String p = lobConfig.ADAPTIVE_TRAIL_PARTICLE.get();
            return p == null ? "" : p.trim();
        } catch (Throwable ignored) { return ""; }
    }

    /**
     * The start is at (0, 0.05, -fw) and the end at (0, -0.05, -(fw + len)), so the segment tilts
     * slightly downward and runs the scaled weapon length past the start. Example: fw 0.2,
     * measured 0.875 and scale 1 give an end z of -1.075. The other WeaponConfig fields are empty
     * strings, empty sets and 0.
     */
    public static WeaponConfig create(ItemStack stack) {
        float raw = lengthOf(stack);
        float scale = lengthScale();
        float len = raw * scale;

        float fw = startForward();
        float[] beginPos = new float[] { 0.0f, 0.05f, -fw };
        float[] endPos = new float[] { 0.0f, -0.05f, -(fw + len) };

        return new WeaponConfig(textureColor(stack), beginPos, endPos, configuredTexture(), "", new HashSet<>(), "", new HashSet<>(), 0);
    }

    /**
     * Multiplier from config applied to the measured length; 1 when unreadable.
     */
    private static float lengthScale() {
        try { return lobConfig.DEFAULT_TRAIL_LENGTH_SCALE.get().floatValue(); }
        catch (Throwable ignored) { return 1.0f; }
    }

    /**
     * When this is false, textureColor returns WHITE without reading any texture; an unreadable
     * config counts as true.
     */
    private static boolean useTextureColor() {
        try { return lobConfig.ADAPTIVE_TRAIL_TEXTURE_COLOR.get(); }
        catch (Throwable ignored) { return true; }
    }

    /**
     * Caches every result per Item, WHITE fallbacks included, so a failed read is not retried
     * until clearCache.
     */
    private static int[] textureColor(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !useTextureColor()) return WHITE;
        var item = stack.m_41720_();
        int[] cached = TEXTURE_COLOR_CACHE.get(item);
        if (cached != null) return cached;
        int[] color = readRepresentativeColor(stack);
        TEXTURE_COLOR_CACHE.put(item, color);
        return color;
    }

    /**
     * Loads the PNG behind the model's particle sprite (namespace:textures/<path>.png) and builds
     * a colour histogram of its first square frame. It returns the mean of the most common bin
     * that is not too dark, passed through brighten. Any failure returns WHITE.
     */
    private static int[] readRepresentativeColor(ItemStack stack) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            BakedModel model = mc.m_91291_().m_174264_(stack, mc.f_91073_, mc.f_91074_, 0);
            if (model == null) return WHITE;

            TextureAtlasSprite sprite = model.m_6160_();
            if (sprite == null || sprite.m_245424_() == null) return WHITE;
            ResourceLocation spriteId = sprite.m_245424_().m_246162_();
            if (spriteId == null) return WHITE;

            ResourceLocation texPath = ResourceLocation.fromNamespaceAndPath(spriteId.m_135827_(),
                    "textures/" + spriteId.m_135815_() + ".png");

            Optional<Resource> resOpt = mc.m_91098_().m_213713_(texPath);
            if (resOpt.isEmpty()) return WHITE;

            try (InputStream in = resOpt.get().m_215507_()) {
                NativeImage img = NativeImage.m_85058_(in);
                try {
                    int w = img.m_84982_();
                    // Only the top w×w region is scanned, so a vertically stacked animation strip
                    // contributes just its first frame.
                    int h = Math.min(w, img.m_85084_());
                    int cx = w / 2, cy = h / 2;

                    // Each channel is cut to its top 4 bits, giving 16 levels per channel and 4096
                    // bins; the per-bin channel sums let the exact mean colour of a bin be
                    // recovered later.
                    final int BIN_BITS = 4;
                    final int BIN_COUNT = 1 << (BIN_BITS * 3);
                    int[] count = new int[BIN_COUNT];
                    long[] rs = new long[BIN_COUNT];
                    long[] gs = new long[BIN_COUNT];
                    long[] bs = new long[BIN_COUNT];
                    int samples = 0;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int argb = img.m_84985_(x, y);
                            if (((argb >>> 24) & 0xFF) <= ALPHA_THRESHOLD) continue;
                            // Red is read from the low byte and blue from bits 16–23 of the pixel
                            // value.
                            int pr = argb & 0xFF, pg = (argb >>> 8) & 0xFF, pb = (argb >>> 16) & 0xFF;
                            // The key packs the red, green and blue levels as 4-bit fields; e.g.
                            // (200, 100, 30) gives levels 12, 6 and 1, and key 12<<8 | 6<<4 | 1 =
                            // 3169.
                            int key = (pr >> (8 - BIN_BITS)) << (2 * BIN_BITS) | (pg >> (8 - BIN_BITS)) << BIN_BITS | (pb >> (8 - BIN_BITS));
                            count[key]++;
                            rs[key] += pr; gs[key] += pg; bs[key] += pb;
                            samples++;
                        }
                    }
                    if (samples == 0) return WHITE;

                    List<int[]> ordered = new ArrayList<>();
                    for (int i = 0; i < BIN_COUNT; i++) {
                        if (count[i] > 0) ordered.add(new int[] { i, count[i] });
                    }
                    // Bins are ordered by pixel count, most frequent first; ties keep index order
                    // because List.sort is stable.
                    ordered.sort((a, b) -> Integer.compare(b[1], a[1]));

                    int[] fallback = WHITE;
                    int rank = 0;
                    for (int[] e : ordered) {
                        rank++;
                        int k = e[0];
                        int n = e[1];
                        int r = (int) (rs[k] / n);
                        int g = (int) (gs[k] / n);
                        int b = (int) (bs[k] / n);
                        // Keeps the most common bin's mean so that an all-dark texture still
                        // yields its dominant colour, brightened, instead of WHITE.
                        if (rank == 1) {
                            fallback = new int[] { r, g, b };
                        }

                        if (isTooDark(r, g, b)) continue;

                        return brighten(r, g, b);
                    }
                    return brighten(fallback[0], fallback[1], fallback[2]);
                } finally {
                    img.close();
                }
            }
        } catch (Throwable ignored) {
            return WHITE;
        }
    }

    /**
     * True when every channel is below DARK_LIMIT, e.g. (35, 20, 10).
     */
    private static boolean isTooDark(int r, int g, int b) {
        return Math.max(r, Math.max(g, b)) < DARK_LIMIT;
    }

    @SuppressWarnings("unused")
    private static boolean isWhitish(int r, int g, int b) {
        return r >= WHITE_LIMIT && g >= WHITE_LIMIT && b >= WHITE_LIMIT;
    }

    @SuppressWarnings("unused")
    private static boolean isColorful(int r, int g, int b) {
        int mx = Math.max(r, Math.max(g, b));
        int mn = Math.min(r, Math.min(g, b));
        if (mx - mn < CHROMA_THRESHOLD) return false;
        return mx >= DARK_LIMIT;
    }

    /**
     * Multiplies all channels by one factor so the brightest reaches MIN_COLOR_BRIGHTNESS, keeping
     * the hue; e.g. (30, 20, 10) gets k = 3 and becomes (90, 60, 30). Math.max(1, mx) avoids a
     * division by zero, and pure black stays black.
     */
    private static int[] brighten(int r, int g, int b) {
        int mx = Math.max(r, Math.max(g, b));
        if (mx < MIN_COLOR_BRIGHTNESS) {
            float k = MIN_COLOR_BRIGHTNESS / (float) Math.max(1, mx);
            r = Math.min(255, Math.round(r * k));
            g = Math.min(255, Math.round(g * k));
            b = Math.min(255, Math.round(b * k));
        }
        return new int[] { r, g, b };
    }

    /**
     * Same per-Item caching as textureColor; null or empty stacks return FALLBACK_LENGTH without
     * touching the cache.
     */
    private static float lengthOf(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return FALLBACK_LENGTH;
        var item = stack.m_41720_();
        Float cached = LENGTH_CACHE.get(item);
        if (cached != null) return cached;
        float len = measure(stack);
        LENGTH_CACHE.put(item, len);
        return len;
    }

    private static float measure(ItemStack stack) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            BakedModel model = mc.m_91291_().m_174264_(stack, mc.f_91073_, mc.f_91074_, 0);
            if (model == null) return FALLBACK_LENGTH;

            float[] box = boxOf(model);
            if (box == null) {
                return FALLBACK_LENGTH;
            }

            float ix = box[3] - box[0];
            float iy = box[4] - box[1];
            float iz = box[5] - box[2];
            float maxSize = Math.max(ix, Math.max(iy, iz));
            if (maxSize <= 1e-4f) {
                return FALLBACK_LENGTH;
            }
            // Example: a box 16 long is read as pixels and becomes 1.0, while a box 1.0 long is
            // left unchanged.
            boolean rawSpace = maxSize > RAW_SPACE_HINT;
            if (rawSpace) {
                ix /= PIXELS_PER_UNIT;
                iy /= PIXELS_PER_UNIT;
                iz /= PIXELS_PER_UNIT;
                maxSize /= PIXELS_PER_UNIT;
            }

            final String source;

            float minSize = Math.min(ix, Math.min(iy, iz));
            // A flat sprite model's box spans the whole square sprite, so when the texture can be
            // read its opaque outline is used instead; otherwise the box's longest side is used.
            boolean planar = minSize < PLANE_THICKNESS;

            float texLen = planar ? textureLength(model) : -1f;

            float size0;
            if (texLen > 0f) {
                size0 = texLen;
                source = "贴图轮廓";
            } else {
                size0 = maxSize;
                source = planar ? "几何(贴图读不到，退化为方片边长)" : "几何";
            }

            // The base size is multiplied by the largest third-person right-hand display scale and
            // clamped below at MIN_LENGTH; e.g. 0.875 × 0.85 ≈ 0.744.
            float scale = displayScale(model);
            return Math.max(MIN_LENGTH, size0 * scale);

        } catch (Throwable t) {
            return FALLBACK_LENGTH;
        }
    }

    /**
     * The box layout is {minX, minY, minZ, maxX, maxY, maxZ}, seeded inverted so the first vertex
     * sets it. Quads for each face direction and the unculled (null) list are merged, using a
     * fixed-seed random so the result repeats. Returns null when no vertex was found.
     */
    private static float[] boxOf(BakedModel model) {
        float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
        boolean any = false;
        RandomSource rnd = RandomSource.m_216335_(0L);
        for (Direction side : Direction.values()) {
            any |= grow(b, model.m_213637_(null, side, rnd));
        }
        any |= grow(b, model.m_213637_(null, null, rnd));
        return any ? b : null;
    }

    /**
     * Returns the longer side of the opaque-pixel bounding box of the sprite's first square frame,
     * divided by 16, or -1 when the texture cannot be read or is fully transparent. Example:
     * opaque pixels spanning x 1–14 and y 2–15 give 14 / 16 = 0.875.
     */
    private static float textureLength(BakedModel model) {
        try {
            TextureAtlasSprite sprite = model.m_6160_();
            if (sprite == null || sprite.m_245424_() == null) return -1f;
            ResourceLocation spriteId = sprite.m_245424_().m_246162_();
            if (spriteId == null) return -1f;

            ResourceLocation texPath = ResourceLocation.fromNamespaceAndPath(spriteId.m_135827_(),
                    "textures/" + spriteId.m_135815_() + ".png");
            Optional<Resource> resOpt = Minecraft.m_91087_().m_91098_().m_213713_(texPath);
            if (resOpt.isEmpty()) return -1f;

            try (InputStream in = resOpt.get().m_215507_()) {
                NativeImage img = NativeImage.m_85058_(in);
                try {
                    int w = img.m_84982_();
                    int h = img.m_85084_();
                    int fh = Math.min(w, h); // 首帧

                    // The bounds start inverted, so x1 and y1 stay -1 when no pixel passes the
                    // alpha test.
                    int x0 = w, y0 = fh, x1 = -1, y1 = -1;
                    for (int y = 0; y < fh; y++) {
                        for (int x = 0; x < w; x++) {
                            int a = (img.m_84985_(x, y) >>> 24) & 0xFF;
                            if (a > ALPHA_THRESHOLD) {
                                if (x < x0) x0 = x;
                                if (y < y0) y0 = y;
                                if (x > x1) x1 = x;
                                if (y > y1) y1 = y;
                            }
                        }
                    }
                    if (x1 < 0 || y1 < 0) return -1f;

                    float cw = x1 - x0 + 1;
                    float ch = y1 - y0 + 1;
                    return Math.max(cw, ch) / PIXELS_PER_UNIT;
                } finally {
                    img.close();
                }
            }
        } catch (Throwable t) {
            return -1f;
        }
    }

    /**
     * Uses the largest scale component of the third-person right-hand transform; a missing
     * transform, a non-positive maximum or an exception yields 1.
     */
    private static float displayScale(BakedModel model) {
        try {
            ItemTransforms transforms = model.m_7442_();
            if (transforms == null) return 1f;
            ItemTransform tr = transforms.m_269404_(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
            if (tr == null || tr.f_111757_ == null) return 1f;
            Vector3f s = tr.f_111757_;
            float m = Math.max(s.x(), Math.max(s.y(), s.z()));
            return m <= 0f ? 1f : m;
        } catch (Throwable t) {
            return 1f;
        }
    }

    /**
     * Treats every 8 ints of the packed vertex data as one vertex whose first three ints are the
     * float bits of x, y and z. The i + 2 bound keeps a short trailing array from being read past
     * its end. Returns whether any vertex was folded into the box.
     */
    private static boolean grow(float[] b, java.util.List<BakedQuad> quads) {
        if (quads == null || quads.isEmpty()) return false;
        boolean any = false;
        for (BakedQuad q : quads) {
            if (q == null) continue;
            int[] v = q.m_111303_();
            if (v == null) continue;
            for (int i = 0; i + 2 < v.length; i += 8) {
                float x = Float.intBitsToFloat(v[i]);
                float y = Float.intBitsToFloat(v[i + 1]);
                float z = Float.intBitsToFloat(v[i + 2]);
                if (x < b[0]) b[0] = x;
                if (y < b[1]) b[1] = y;
                if (z < b[2]) b[2] = z;
                if (x > b[3]) b[3] = x;
                if (y > b[4]) b[4] = y;
                if (z > b[5]) b[5] = z;
                any = true;
            }
        }
        return any;
    }

    private static String spriteName(BakedModel model) {
        try {
            TextureAtlasSprite sprite = model.m_6160_();
            return sprite == null ? "<无>" : sprite.m_245424_().m_246162_().toString();
        } catch (Throwable t) {
            return "<取不到>";
        }
    }

    private static String itemName(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return "<空物品>";
        var key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key == null ? String.valueOf(stack.m_41720_()) : key.toString();
    }

    private static String fmt(float v) {
        return String.format(Locale.ROOT, "%.3f", v);
    }
}

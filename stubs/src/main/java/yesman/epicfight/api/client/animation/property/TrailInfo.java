// Stand-in for Epic Fight's TrailInfo: how one weapon trail of an attack looks (joint, particle,
// blade begin and end, timing, colour, texture, hand). The fields and the accessors of the same
// names are both declared, as the mod reads both.
package yesman.epicfight.api.client.animation.property;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

public class TrailInfo {
    public final String joint;
    public final SimpleParticleType particle;
    public final Vec3 start;
    public final Vec3 end;
    public final float startTime;
    public final float endTime;
    public final float fadeTime;
    public final float rCol;
    public final float gCol;
    public final float bCol;
    public final int interpolateCount;
    public final int trailLifetime;
    public final int updateInterval;
    public final ResourceLocation texturePath;
    public final InteractionHand hand;

    private TrailInfo(Builder b) {
        this.joint = b.joint;
        this.particle = b.particle;
        this.start = b.start;
        this.end = b.end;
        this.startTime = b.startTime;
        this.endTime = b.endTime;
        this.fadeTime = b.fadeTime;
        this.rCol = b.rCol;
        this.gCol = b.gCol;
        this.bCol = b.bCol;
        this.interpolateCount = b.interpolateCount;
        this.trailLifetime = b.trailLifetime;
        this.updateInterval = b.updateInterval;
        this.texturePath = b.texturePath;
        this.hand = b.hand;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Reads a trail of an animation's JSON. */
    public static TrailInfo deserialize(JsonElement json) {
        JsonObject trailObj = json.getAsJsonObject();
        Builder builder = builder();
        SimpleParticleType particleType = trailObj.has("particle_type")
                ? (SimpleParticleType) BuiltInRegistries.PARTICLE_TYPE.get(new ResourceLocation(trailObj.get("particle_type").getAsString()))
                : null;
        builder.type(particleType);
        if (trailObj.has("joint")) builder.joint(trailObj.get("joint").getAsString());
        if (trailObj.has("start_pos")) builder.startPos(vec(trailObj.getAsJsonArray("start_pos")));
        if (trailObj.has("end_pos")) builder.endPos(vec(trailObj.getAsJsonArray("end_pos")));
        if (trailObj.has("start_time") && trailObj.has("end_time")) {
            builder.time(trailObj.get("start_time").getAsFloat(), trailObj.get("end_time").getAsFloat());
        }
        if (trailObj.has("fade_time")) builder.fadeTime(trailObj.get("fade_time").getAsFloat());
        if (trailObj.has("color")) {
            JsonArray color = trailObj.getAsJsonArray("color");
            builder.r(color.get(0).getAsFloat() / 255F).g(color.get(1).getAsFloat() / 255F).b(color.get(2).getAsFloat() / 255F);
        }
        if (trailObj.has("interpolations")) builder.interpolations(trailObj.get("interpolations").getAsInt());
        if (trailObj.has("lifetime")) builder.lifetime(trailObj.get("lifetime").getAsInt());
        if (trailObj.has("update_interval")) builder.updateInterval(trailObj.get("update_interval").getAsInt());
        if (trailObj.has("texture_path")) builder.texture(new ResourceLocation(trailObj.get("texture_path").getAsString()));
        if (trailObj.has("item_skin_hand")) builder.itemSkinHand(InteractionHand.valueOf(trailObj.get("item_skin_hand").getAsString().toUpperCase()));
        return builder.create();
    }

    private static Vec3 vec(JsonArray array) {
        return new Vec3(array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble());
    }

    /** The other trail's set values laid over this one's. */
    public TrailInfo overwrite(TrailInfo other) {
        Builder b = toBuilder();
        if (other.joint != null) b.joint = other.joint;
        if (other.particle != null) b.particle = other.particle;
        if (other.start != null) b.start = other.start;
        if (other.end != null) b.end = other.end;
        if (!Float.isNaN(other.startTime)) b.startTime = other.startTime;
        if (!Float.isNaN(other.endTime)) b.endTime = other.endTime;
        if (!Float.isNaN(other.fadeTime)) b.fadeTime = other.fadeTime;
        if (!Float.isNaN(other.rCol)) b.rCol = other.rCol;
        if (!Float.isNaN(other.gCol)) b.gCol = other.gCol;
        if (!Float.isNaN(other.bCol)) b.bCol = other.bCol;
        if (other.interpolateCount >= 0) b.interpolateCount = other.interpolateCount;
        if (other.trailLifetime >= 0) b.trailLifetime = other.trailLifetime;
        if (other.updateInterval >= 0) b.updateInterval = other.updateInterval;
        if (other.texturePath != null) b.texturePath = other.texturePath;
        if (other.hand != null) b.hand = other.hand;
        return b.create();
    }

    private Builder toBuilder() {
        Builder b = new Builder();
        b.joint = joint;
        b.particle = particle;
        b.start = start;
        b.end = end;
        b.startTime = startTime;
        b.endTime = endTime;
        b.fadeTime = fadeTime;
        b.rCol = rCol;
        b.gCol = gCol;
        b.bCol = bCol;
        b.interpolateCount = interpolateCount;
        b.trailLifetime = trailLifetime;
        b.updateInterval = updateInterval;
        b.texturePath = texturePath;
        b.hand = hand;
        return b;
    }

    /** Whether the trail has all it needs to be drawn. */
    public boolean playable() {
        return joint != null && particle != null && start != null && end != null && !Float.isNaN(startTime) && !Float.isNaN(endTime)
                && interpolateCount > 0 && trailLifetime > 0 && texturePath != null;
    }

    public String joint() {
        return joint;
    }

    public SimpleParticleType particle() {
        return particle;
    }

    public Vec3 start() {
        return start;
    }

    public Vec3 end() {
        return end;
    }

    public float startTime() {
        return startTime;
    }

    public float endTime() {
        return endTime;
    }

    public float fadeTime() {
        return fadeTime;
    }

    public float rCol() {
        return rCol;
    }

    public float gCol() {
        return gCol;
    }

    public float bCol() {
        return bCol;
    }

    public int interpolateCount() {
        return interpolateCount;
    }

    public int trailLifetime() {
        return trailLifetime;
    }

    public int updateInterval() {
        return updateInterval;
    }

    public ResourceLocation texturePath() {
        return texturePath;
    }

    public InteractionHand hand() {
        return hand;
    }

    @Override
    public String toString() {
        return "TrailInfo{joint=" + joint + ", particle=" + particle + ", start=" + start + ", end=" + end
                + ", time=" + startTime + "-" + endTime + ", color=" + rCol + "," + gCol + "," + bCol + ", texture=" + texturePath + ", hand=" + hand + "}";
    }

    public static class Builder {
        private String joint;
        private SimpleParticleType particle;
        private Vec3 start;
        private Vec3 end;
        private float startTime = Float.NaN;
        private float endTime = Float.NaN;
        private float fadeTime = Float.NaN;
        private float rCol = Float.NaN;
        private float gCol = Float.NaN;
        private float bCol = Float.NaN;
        private int interpolateCount = -1;
        private int trailLifetime = -1;
        private int updateInterval = -1;
        private ResourceLocation texturePath;
        private InteractionHand hand;

        public Builder joint(String joint) {
            this.joint = joint;
            return this;
        }

        public Builder type(SimpleParticleType particle) {
            this.particle = particle;
            return this;
        }

        public Builder startPos(Vec3 start) {
            this.start = start;
            return this;
        }

        public Builder endPos(Vec3 end) {
            this.end = end;
            return this;
        }

        public Builder time(float startTime, float endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            return this;
        }

        public Builder fadeTime(float fadeTime) {
            this.fadeTime = fadeTime;
            return this;
        }

        public Builder r(float r) {
            this.rCol = r;
            return this;
        }

        public Builder g(float g) {
            this.gCol = g;
            return this;
        }

        public Builder b(float b) {
            this.bCol = b;
            return this;
        }

        public Builder interpolations(int interpolateCount) {
            this.interpolateCount = interpolateCount;
            return this;
        }

        public Builder lifetime(int trailLifetime) {
            this.trailLifetime = trailLifetime;
            return this;
        }

        public Builder updateInterval(int updateInterval) {
            this.updateInterval = updateInterval;
            return this;
        }

        public Builder texture(ResourceLocation texturePath) {
            this.texturePath = texturePath;
            return this;
        }

        /** A blank path sets no texture. */
        public Builder texture(String texturePath) {
            return texture(texturePath == null || texturePath.isBlank() ? null : new ResourceLocation(texturePath));
        }

        public Builder itemSkinHand(InteractionHand hand) {
            this.hand = hand;
            return this;
        }

        public TrailInfo create() {
            return new TrailInfo(this);
        }
    }
}

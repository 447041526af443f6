// Stand-in for Epic Fight's animations: a few biped animations, their trails read from JSON as
// Epic Fight reads them (TrailInfo.deserialize). Attack trails of the sword animations are
// shells (joint, time, hand): the held item's renderer supplies particle, blade and texture.
package yesman.epicfight.gameasset;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;

public class Animations {
    public static AnimationManager.AnimationAccessor<StaticAnimation> BIPED_IDLE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> BIPED_WALK;
    public static AnimationManager.AnimationAccessor<AttackAnimation> SWORD_AUTO1;
    public static AnimationManager.AnimationAccessor<AttackAnimation> SWORD_DUAL_AUTO1;
    public static AnimationManager.AnimationAccessor<AttackAnimation> SWEEPING_EDGE;

    private static List<TrailInfo> trails(String... json) {
        List<TrailInfo> trails = new ArrayList<>();
        for (String trail : json) trails.add(TrailInfo.deserialize(JsonParser.parseString(trail)));
        return trails;
    }

    /**
     * Unlike Epic Fight's Animations class, which defines a great many animations, this stub
     * registers only these five biped ones.
     */
    public static void register() {
        BIPED_IDLE = AnimationManager.register(new ResourceLocation("epicfight", "biped/living/idle"), new StaticAnimation(2.0F, Armatures.BIPED, 0, 0));
        BIPED_WALK = AnimationManager.register(new ResourceLocation("epicfight", "biped/living/walk"), new StaticAnimation(1.0F, Armatures.BIPED, -20, 20));
        SWORD_AUTO1 = AnimationManager.register(new ResourceLocation("epicfight", "biped/combat/sword_auto1"), new AttackAnimation(0.6F, Armatures.BIPED, -100, 60));
        SWORD_AUTO1.get().addProperty(ClientAnimationProperties.TRAIL_EFFECT,
                trails("{\"joint\": \"Tool_R\", \"start_time\": 0.1, \"end_time\": 0.4, \"item_skin_hand\": \"main_hand\"}"));
        SWORD_DUAL_AUTO1 = AnimationManager.register(new ResourceLocation("epicfight", "biped/combat/sword_dual_auto1"), new AttackAnimation(0.6F, Armatures.BIPED, -100, 60));
        SWORD_DUAL_AUTO1.get().addProperty(ClientAnimationProperties.TRAIL_EFFECT,
                trails("{\"joint\": \"Tool_R\", \"start_time\": 0.1, \"end_time\": 0.4, \"item_skin_hand\": \"main_hand\"}",
                        "{\"joint\": \"Tool_L\", \"start_time\": 0.1, \"end_time\": 0.4, \"item_skin_hand\": \"off_hand\"}"));
        SWEEPING_EDGE = AnimationManager.register(new ResourceLocation("epicfight", "biped/skill/sweeping_edge"), new AttackAnimation(0.8F, Armatures.BIPED, -120, 90));
        SWEEPING_EDGE.get().addProperty(ClientAnimationProperties.TRAIL_EFFECT,
                trails("{\"joint\": \"Tool_R\", \"particle_type\": \"epicfight:swing_trail\", \"start_pos\": [0, 0, -0.2], \"end_pos\": [0, 0, -1.1],"
                        + " \"start_time\": 0.1, \"end_time\": 0.5, \"color\": [255, 255, 255], \"interpolations\": 5, \"lifetime\": 6,"
                        + " \"update_interval\": 1, \"texture_path\": \"epicfight:textures/particle/swing_trail.png\"}"));
    }
}

// Stand-in host: the launcher's combat commands, what happens in a fight: a zombie appears, an
// entity plays an Epic Fight animation (an attack, or another one) on the server and on every
// client that sees it, and a client's particle engine shows what it made.
package net.minecraft.client.main;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class AttackCommands {
    private AttackCommands() {
    }

    static void register() {
        Main.command("spawn", "zombie <name>: a zombie appears beside the players", (args, out) -> spawnZombie(args.get(1), out));
        Main.command("attack", "<entity> [animation]: the entity attacks (default epicfight:biped/combat/sword_auto1)", (args, out) ->
                play(args.get(0), args.size() > 1 ? args.get(1) : "epicfight:biped/combat/sword_auto1", out));
        Main.command("animation", "<entity> <animation>: the entity plays an Epic Fight animation; 'animation list' lists them", (args, out) -> {
            if (args.get(0).equals("list")) AnimationManager.all().keySet().forEach(id -> out.println("  " + id));
            else play(args.get(0), args.get(1), out);
        });
        Main.command("particles", "prints the particles this client made since the last call, and those alive", (args, out) -> particles(out));
    }

    private static void spawnZombie(String name, PrintStream out) {
        ServerLevel level = WorldCommands.server().overworld();
        Zombie zombie = new Zombie(level, name);
        zombie.setPos(2, 0, 0);
        level.addFreshEntity(zombie);
        for (Minecraft client : Minecraft.clients()) {
            if (client.f_91073_ != null && client.f_91073_.m_46472_() == level.m_46472_()) {
                // Each client in the same dimension gets its copy added directly, under the server
                // entity's id. In Minecraft, the server sends the new entity to the clients that
                // track it instead.
                client.runAsCurrent(() -> {
                    Zombie copy = new Zombie(client.f_91073_, name);
                    copy.setId(zombie.m_19879_());
                    copy.setPos(2, 0, 0);
                    client.f_91073_.addEntity(copy);
                });
            }
        }
        out.println("  " + name + " spawned in " + level);
    }

    /** The entity on the server and its copy on every client that sees it. */
    static List<LivingEntity> copies(String name) {
        List<LivingEntity> copies = new ArrayList<>();
        for (Entity entity : WorldCommands.server().overworld().m_8583_()) {
            if (entity.m_7755_().getString().equals(name) && entity instanceof LivingEntity living) copies.add(living);
        }
        if (copies.isEmpty()) copies.add(WorldCommands.serverPlayer(name));
        for (Minecraft client : Minecraft.clients()) {
            if (client.f_91073_ == null) continue;
            Entity copy = client.f_91073_.m_6815_(copies.get(0).m_19879_());
            if (copy instanceof LivingEntity living) copies.add(living);
        }
        return copies;
    }

    private static void play(String name, String animationId, PrintStream out) {
        AnimationManager.AnimationAccessor<StaticAnimation> animation = AnimationManager.byKey(new ResourceLocation(animationId));
        if (animation == null) throw new IllegalArgumentException("No animation " + animationId);
        for (LivingEntity copy : copies(name)) {
            Minecraft owner = null;
            for (Minecraft client : Minecraft.clients()) {
                if (client.f_91073_ == copy.m_9236_()) owner = client;
            }
            Runnable begin = () -> EpicFightCapabilities.getEntityPatch(copy, LivingEntityPatch.class).getAnimator().playAnimation(animation);
            if (owner == null) begin.run();
            else owner.runAsCurrent(begin);
        }
        out.println("  " + name + " plays " + animationId);
    }

    private static void particles(PrintStream out) {
        Minecraft client = Minecraft.m_91087_();
        out.println("  made: " + client.f_91061_.takeCreated());
        for (Particle particle : client.f_91061_.all()) {
            out.println("    " + particle.describe());
        }
    }
}

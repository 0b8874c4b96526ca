/*
 * Intercepts class_3225.method_14266 just before it invokes class_2248.method_9576 and guards
 * blocks that SignTracker knows about. Breaking a tracked sign needs PERM_REMOVE_SIGN. When that
 * is allowed, its descendant signs are broken depth-first, its linked skulls are broken and
 * unlinked, and the sign's record is removed. Breaking a skull linked to a sign needs the same
 * permission and then only unlinks it. A refused break messages the player and sets the result to
 * false, so the block stays.
 */
package me.andy.statssigns.mixin;

import java.util.ArrayList;
import java.util.List;

import me.andy.statssigns.Statssigns;
import me.andy.statssigns.manager.SignTracker;

import net.minecraft.class_1937;
import net.minecraft.class_2190;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3225.class)
public class ServerPlayerInteractionManagerMixin {

    /**
     * The player doing the break; its world, server and command source feed every check below.
     */
    @Shadow public class_3222 field_14008;

    @Inject(method = "method_14266(Lnet/minecraft/class_2338;)Z", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2248;method_9576(Lnet/minecraft/class_1937;Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;Lnet/minecraft/class_1657;)Lnet/minecraft/class_2680;"), cancellable = true)
    private void onTryBreakBlock(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        class_1937 world = field_14008.method_51469();
        SignTracker tracker = SignTracker.getInstance();

        // Tracked signs are found through their block entity and skulls through their block type.
        // A block that is neither, or that is not tracked, is left entirely to vanilla.
        if (world.method_8321(pos) instanceof class_2625) {
            SignTracker.StatsSignData data = tracker.getSignData(world.method_27983(), pos);
            if (data != null) {
                if (!Statssigns.checkPermission(field_14008.method_64396(), Statssigns.PERM_REMOVE_SIGN, 2)) {
                    field_14008.method_7353(class_2561.method_43470("§cYou do not have permission to break this StatsSign."), true);
                    // Setting false before method_9576 runs cancels the break, so the sign and
                    // everything linked to it stay in place.
                    cir.setReturnValue(false);
                    return;
                }
                // Recursively break children first
                recursivelyBreakChildren(world, pos, tracker);
                // recursivelyBreakChildren looks up this sign's data in the tracker itself, so it
                // must run before removeSign. The skull list comes from the data fetched above.
                breakLinkedSkulls(world, data);
                tracker.removeSign(world, pos);
            }
        } else if (world.method_8320(pos).method_26204() instanceof class_2190) {
            class_2338 signPos = tracker.getSignForSkull(pos);
            if (signPos != null) {
                if (!Statssigns.checkPermission(field_14008.method_64396(), Statssigns.PERM_REMOVE_SIGN, 2)) {
                    field_14008.method_7353(class_2561.method_43470("§cThis skull is linked to a StatsSign. You cannot break it."), true);
                    cir.setReturnValue(false);
                    return;
                }
                // With permission granted, the skull is only dropped from the tracker here, and
                // vanilla goes on to break the block.
                tracker.unlinkSkull(field_14008.method_51469().method_8503(), pos);
            }
        }
    }

    /**
     * Walks the child tree depth-first: each child's own children are broken before the child, and
     * each record is removed right after its block is broken. A sign with no data or no children
     * ends the recursion.
     */
    private void recursivelyBreakChildren(class_1937 world, class_2338 parentPos, SignTracker tracker) {
        SignTracker.StatsSignData parentData = tracker.getSignData(world.method_27983(), parentPos);
        if (parentData == null || parentData.getChildren().isEmpty()) return;

        // Iterate over a copy of the children list.
        List<class_2338> childrenCopy = new ArrayList<>(parentData.getChildren());
        // Iterating a copy means the loop sees the children as they were on entry, whatever
        // removeSign does to the list meanwhile.
        for (class_2338 childPos : childrenCopy) {
            recursivelyBreakChildren(world, childPos, tracker); // Go deeper
            world.method_8651(childPos, true, field_14008);
            tracker.removeSign(world, childPos);
        }
    }

    /**
     * Breaks every skull linked to the sign and unlinks each one from the tracker. It iterates a
     * copy, so unlinking cannot disturb the loop.
     */
    private void breakLinkedSkulls(class_1937 world, SignTracker.StatsSignData signData) {
        if (signData.getSkulls().isEmpty()) return;

        List<class_2338> skullsCopy = new ArrayList<>(signData.getSkulls());
        for (class_2338 skullPos : skullsCopy) {
            world.method_8651(skullPos, true, field_14008);
            SignTracker.getInstance().unlinkSkull(field_14008.method_51469().method_8503(), skullPos);
        }
    }
}

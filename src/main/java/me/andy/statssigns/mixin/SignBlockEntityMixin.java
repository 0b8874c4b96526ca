/*
 * Takes over server-side edits to the front text of signs that SignTracker records as StatsSigns.
 * Writes made while SignUpdateManager.IS_UPDATING is set pass straight through, so the mod's own
 * rewrites are not intercepted. Otherwise the editor needs PERM_MODIFY_SIGN. A permitted edit
 * whose four lines pass SignUpdateManager.isDataValid replaces the tracked data while keeping
 * glow, command, parent, children and skulls, and the sign is then redrawn from that data. Every
 * intercepted edit returns false and skips the vanilla write.
 */
package me.andy.statssigns.mixin;

import me.andy.statssigns.Statssigns;
import me.andy.statssigns.manager.SignTracker;
import me.andy.statssigns.manager.SignUpdateManager;

import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2625;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8242;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2625.class)
public class SignBlockEntityMixin {

    @Inject(method = "method_49840(Lnet/minecraft/class_8242;Z)Z", at = @At("HEAD"), cancellable = true)
    private void onSetText(class_8242 newText, boolean front, CallbackInfoReturnable<Boolean> cir) {
        class_2625 sign = (class_2625) (Object) this;

        if (SignUpdateManager.IS_UPDATING.get()) {
            return; // Allow our own updates to go through
        }

        // Signs not in a world, client-side worlds and back-side text are left to vanilla.
        if (sign.method_10997() == null || sign.method_10997().method_8608() || !front) return;

        SignTracker tracker = SignTracker.getInstance();
        SignTracker.StatsSignData oldData = tracker.getSignData(sign.method_10997().method_27983(), sign.method_11016());
        if (oldData == null) return; // Not a StatsSign, let vanilla handle it.

        // The editor is looked up from method_11305 through the player list's method_14602. If no
        // player is found, the server's own command source from method_3739 is checked instead.
        class_3222 editor = sign.method_10997().method_8503().method_3760().method_14602(sign.method_11305());
        class_2168 source = editor != null ? editor.method_64396() : sign.method_10997().method_8503().method_3739();
        if (!Statssigns.checkPermission(source, Statssigns.PERM_MODIFY_SIGN, 2)) {
            // A denied edit rewrites the sign from the unchanged data before being cancelled.
            if (sign.method_10997() instanceof class_3218) {
                SignUpdateManager.updateSignFromData(sign, oldData, sign.method_10997().method_8503());
            }
            cir.setReturnValue(false);
            cir.cancel();
            return;
        }

        // Only the four lines come from the edit, each read with method_49859(i, false). Glow
        // state and command carry over from the old record.
        SignTracker.StatsSignData newData = new SignTracker.StatsSignData(
            newText.method_49859(0, false).getString(),
            newText.method_49859(1, false).getString(),
            newText.method_49859(2, false).getString(),
            newText.method_49859(3, false).getString(),
            oldData.isGlowing(),
            oldData.getCommand()
        );
        // Parent, children and skulls are copied over so the edited sign keeps its place in the
        // tree and its skull links.
        newData.setParent(oldData.getParent());
        for (class_2338 childPos : oldData.getChildren()) {
            newData.addChild(childPos);
        }
        for (class_2338 skullPos : oldData.getSkulls()) {
            newData.addSkull(skullPos);
        }

        // Invalid text leaves the tracker untouched and restores the old text on the sign.
        if (SignUpdateManager.isDataValid(newData)) {
            tracker.addSign(sign.method_10997(), sign.method_11016(), newData);
            if (sign.method_10997() instanceof class_3218) {
                SignUpdateManager.updateSignFromData(sign, newData, sign.method_10997().method_8503());
            }
        } else {
            if (sign.method_10997() instanceof class_3218) {
                SignUpdateManager.updateSignFromData(sign, oldData, sign.method_10997().method_8503());
            }
        }
        
        // Both branches end here, so vanilla never stores the typed text itself, and the sign
        // changes only through updateSignFromData.
        cir.setReturnValue(false);
        cir.cancel();
    }
}

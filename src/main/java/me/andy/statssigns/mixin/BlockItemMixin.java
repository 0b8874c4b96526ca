/*
 * Hooks the return of class_1747.method_7712 so that, after a successful call for an item whose
 * block is a class_2190, a server-side player's permissions decide whether
 * SkullManager.onSkullPlaced is told the placed position. Client worlds and placers that are not
 * class_3222 are ignored, and nothing here changes the returned result.
 */
package me.andy.statssigns.mixin;

import me.andy.statssigns.Statssigns;
import me.andy.statssigns.manager.SkullManager;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2190;
import net.minecraft.class_2435;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1747.class)
public class BlockItemMixin {

    @Inject(method = "method_7712(Lnet/minecraft/class_1750;)Lnet/minecraft/class_1269;", at = @At("RETURN"))
    private void onBlockPlace(class_1750 context, CallbackInfoReturnable<class_1269> cir) {
        // An unsuccessful result means nothing was placed, so there is no skull to register.
        if (!cir.getReturnValue().method_23665()) return;

        class_1747 self = (class_1747) (Object) this;
        if (!(self.method_7711() instanceof class_2190)) return;

        class_1657 player = context.method_8036();
        // A null world, a client-side world (method_8608 true) or a placer that is not a server
        // player stops here, because the permission checks below need a class_3222's command
        // source.
        if (context.method_8045() == null || context.method_8045().method_8608() || !(player instanceof class_3222 serverPlayer)) return;
        
        boolean hasPermission;
        // class_2435 blocks check PERM_SKULL_PLAYER passing 2, and other class_2190 blocks check
        // PERM_SKULL_MOB passing 1. In both cases the general PERM_SKULL node, checked with 2,
        // also grants registration.
        if (self.method_7711() instanceof class_2435) {
            hasPermission = Statssigns.checkPermission(serverPlayer.method_64396(), Statssigns.PERM_SKULL_PLAYER, 2);
        } else {
            hasPermission = Statssigns.checkPermission(serverPlayer.method_64396(), Statssigns.PERM_SKULL_MOB, 1);
        }

        if (hasPermission || Statssigns.checkPermission(serverPlayer.method_64396(), Statssigns.PERM_SKULL, 2)) {
            SkullManager.onSkullPlaced(context.method_8045(), context.method_8037());
        }
    }
}

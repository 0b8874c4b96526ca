/*
 * Generates a setter for class_2631's field_12087 so a class_9296 owner can be written directly
 * into a skull block entity.
 */
package me.andy.statssigns.mixin;

import net.minecraft.class_2631;
import net.minecraft.class_9296;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2631.class)
public interface SkullBlockEntityAccessor {
    @Accessor("field_12087")
    void setOwner(class_9296 owner);
}

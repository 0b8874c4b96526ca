package me.andy.statssigns;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_12086;
import net.minecraft.class_12096;
import net.minecraft.class_2168;

import org.junit.jupiter.api.Test;

class StatssignsTest {

    private static boolean check(class_12096 permissions, int level) {
        return Statssigns.checkPermission(new class_2168(null, null, "Tester", permissions), "statsmod.test", level);
    }

    @Test
    void opLevelFallbackGrantsFromTheRequiredLevelUp() {
        assertTrue(check(class_12096.field_63207, 0));
        assertFalse(check(class_12096.field_63207, 1));
        assertTrue(check(class_12086.field_63182, 1));
        assertFalse(check(class_12086.field_63182, 2));
        assertTrue(check(class_12086.field_63183, 2));
        assertFalse(check(class_12086.field_63184, 4));
        assertTrue(check(class_12086.field_63185, 4));
        assertTrue(check(class_12096.field_63208, 4));
    }
}

package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.GameProfileRepository;

import java.util.Optional;
import java.util.UUID;

/** Stand-in for Minecraft's ApiServices: the profile repository and resolver, answered by the server from the players it knows. */
public record class_7497(GameProfileRepository comp_839, ProfileResolver comp_4624) {
    public interface ProfileResolver {
        Optional<GameProfile> method_73289(String name);

        Optional<GameProfile> method_73290(UUID id);
    }
}

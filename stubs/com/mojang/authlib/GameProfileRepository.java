package com.mojang.authlib;

/** Stand-in for authlib's GameProfileRepository. */
public interface GameProfileRepository {
    void findProfilesByNames(String[] names, ProfileLookupCallback callback);
}

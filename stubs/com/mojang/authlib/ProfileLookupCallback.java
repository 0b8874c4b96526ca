package com.mojang.authlib;

import java.util.UUID;

/** Stand-in for authlib's ProfileLookupCallback. */
public interface ProfileLookupCallback {
    void onProfileLookupSucceeded(String name, UUID uuid);

    void onProfileLookupFailed(String name, Exception exception);
}

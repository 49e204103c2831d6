package net.minecraft.server.management;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for the host's PlayerProfileCache: the profiles of players seen since the start. */
public class PlayerProfileCache {
    private final Map<UUID, GameProfile> profiles = new HashMap<>();

    public void addEntry(GameProfile profile) {
        profiles.put(profile.getId(), profile);
    }

    public GameProfile func_152652_a(UUID id) {
        return profiles.get(id);
    }
}

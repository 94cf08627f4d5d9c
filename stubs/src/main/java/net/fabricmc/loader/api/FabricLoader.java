/*
 * Stand-in for Fabric Loader's FabricLoader: the members that mods call.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.Knot;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Knot.loader;
    }

    boolean isModLoaded(String id);

    Path getConfigDir();
}

// Stand-in for Fabric Loader's ModInitializer (the loader is not available here): the "main" entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}

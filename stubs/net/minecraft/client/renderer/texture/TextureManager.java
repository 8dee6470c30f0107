// Stand-in for Minecraft's TextureManager: keeps each dynamic texture under a new name.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();

    public ResourceLocation register(String name, DynamicTexture texture) {
        // The suffix counts every texture held, while Minecraft numbers each name separately from
        // 1.
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("minecraft", "dynamic/" + name + "_" + (textures.size() + 1));
        textures.put(location, texture);
        return location;
    }

    public DynamicTexture getTexture(ResourceLocation location) { return textures.get(location); }
}

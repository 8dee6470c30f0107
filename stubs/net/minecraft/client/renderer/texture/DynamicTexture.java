// Stand-in for Minecraft's DynamicTexture: a texture whose pixels are kept in memory; upload has no
// GPU to send them to.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    private final NativeImage pixels;

    public DynamicTexture(int width, int height, boolean useCalloc) { this.pixels = new NativeImage(width, height, useCalloc); }

    public NativeImage getPixels() { return pixels; }
    public void upload() {}
}

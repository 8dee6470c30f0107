// Stand-in for Minecraft's RenderSystem: there is no GPU state to set, so these do nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    public static void enableBlend() {}
    public static void setShader(Supplier<ShaderInstance> shader) {}
}

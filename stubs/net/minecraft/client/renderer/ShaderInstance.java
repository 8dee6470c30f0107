// Stand-in for Minecraft's ShaderInstance: shaders are not rebuilt, so it holds nothing.
package net.minecraft.client.renderer;

public class ShaderInstance {}

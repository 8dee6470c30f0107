// Stand-in for Minecraft's GuiGraphics. Nothing is rendered: each string drawn is recorded with its
// position and colour, and each texture blit with its place; fills are not recorded. A screen's
// background is recorded as "background".
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int colour) {}

    public int drawString(Font font, String text, int x, int y, int colour) {
        drawn.add(String.format("text %d,%d #%08X %s", x, y, colour, text));
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int colour) {
        drawString(font, text, x - font.width(text) / 2, y, colour);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        drawn.add(String.format("blit %s %d,%d %dx%d", texture, x, y, width, height));
    }
}

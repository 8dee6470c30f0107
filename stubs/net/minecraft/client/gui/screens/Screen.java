// Stand-in for Minecraft's Screen: sized by the client, holds its buttons, draws its background and
// then them, and presses the one under the cursor on a left click.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public int width, height;
    protected Font font;
    private final List<AbstractButton> widgets = new ArrayList<>();

    protected Screen(Component title) {}

    public final void init(Minecraft minecraft, int width, int height) {
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    public List<AbstractButton> children() { return widgets; }
    protected void clearWidgets() { widgets.clear(); }
    protected <T extends AbstractButton> T addRenderableWidget(T widget) { widgets.add(widget); return widget; }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        for (AbstractButton w : widgets) w.render(g, mouseX, mouseY, partialTick);
    }

    /** As in the game, the background is blurred, which may happen once a frame (one GuiGraphics). */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (g.drawn.contains("background")) throw new IllegalStateException("the background can be blurred only once a frame");
        g.drawn.add("background");
    }

    public void tick() {}

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        // A press may rebuild the buttons, so the search runs over a copy.
        for (AbstractButton w : List.copyOf(widgets)) {
            if (w.isMouseOver(mouseX, mouseY)) { w.onPress(); return true; }
        }
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }
    public boolean isPauseScreen() { return true; }
}

// Stand-in for Minecraft's Font: every glyph 6 pixels wide; § and the code after it take no room.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return text.replaceAll("§.", "").length() * 6; }
}

// Stand-in for the Minecraft game client, the host that runs the mod. It loads the mod through the
// stand-in loader, makes a flat single-player world with a PMWeather weather handler and a player at
// 0 64 0 holding the Weather Radar, then runs one typed command a line (see the README), printing
// what the player would see and what the open screen draws.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.mojang.blaze3d.vertex.BufferUploader;
import dev.protomanly.pmweather.block.MetarBlock;
import dev.protomanly.pmweather.block.RadarBlock;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.config.ClientConfig;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.WeatherHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class GameClient {
    private static final int VIEW_DISTANCE = 12;

    private final Minecraft mc = new Minecraft(640, 360);
    private final WeatherHandler weather = new WeatherHandler();
    // In single player the integrated server ticks its own copy of the level, posting its events on
    // the same bus as the client's.
    private final Level serverLevel = new Level(Level.OVERWORLD, false, new Block(MapColor.GRASS).defaultBlockState()) {};
    private BlockPos radar;

    public GameClient() throws Exception {
        Item item = (Item) ModLoader.load().get(ResourceLocation.fromNamespaceAndPath("lwm", "weather_radar"));
        mc.player = new LocalPlayer(new BlockPos(0, 64, 0), new ItemStack(item));
        mc.level = new ClientLevel(Level.OVERWORLD, new Block(MapColor.GRASS).defaultBlockState(), new ChunkSource(mc.player::blockPosition, VIEW_DISTANCE));
        GameBusEvents.MANAGERS.put(mc.level.dimension(), weather);
    }

    public static void main(String[] args) throws Exception {
        GameClient client = new GameClient();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                client.run(line);
            } catch (Exception e) {
                System.out.println("error in '" + line + "': " + e);
            }
        }
    }

    public void run(String line) {
        String[] a = line.split("\\s+");
        Item item = mc.player.getItemInHand(InteractionHand.MAIN_HAND).getItem();
        switch (a[0]) {
            case "radar" -> {
                radar = pos(a);
                mc.level.setBlock(radar, new RadarBlock().defaultBlockState(), 3);
                // In the game, placing the block makes its block entity; here the command builds
                // one itself and sets it after setBlock, because setBlock removes any block entity
                // already at that position.
                RadarBlockEntity be = new RadarBlockEntity(radar);
                be.hasRangeUpgrade = a.length > 4 && a[4].equals("upgraded");
                mc.level.setBlockEntity(be);
            }
            case "station" -> mc.level.setBlock(pos(a), new MetarBlock().defaultBlockState(), 3);
            case "remove" -> mc.level.removeBlock(pos(a), false);
            case "resolution" -> ClientConfig.radarResolution = Integer.parseInt(a[1]);
            case "cell" -> {
                int res = ClientConfig.radarResolution;
                long id = (Integer.parseInt(a[1]) + res + 1) + (long) (Integer.parseInt(a[2]) + res + 1) * (2 * res + 1);
                if (!(mc.level.getBlockEntity(radar) instanceof RadarBlockEntity be)) throw new IllegalStateException("no radar placed");
                be.reflectivityMap.put(id, Float.parseFloat(a[3]));
                if (a.length > 4) be.velocityMap.put(id, Float.parseFloat(a[4]));
            }
            case "risk" -> weather.risk = Float.parseFloat(a[1]);
            case "sneakuse" -> {
                mc.player.setShiftKeyDown(true);
                System.out.println("-> " + item.useOn(new UseOnContext(mc.level, mc.player, pos(a))));
                mc.player.setShiftKeyDown(false);
            }
            case "use" -> System.out.println("-> " + item.use(mc.level, mc.player, InteractionHand.MAIN_HAND).getResult());
            case "tick" -> {
                // Each tick posts the server level's event, then the client level's, then ticks
                // the screen, in that fixed order; in the game the integrated server ticks on its
                // own thread, with no fixed order against the client.
                for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                    NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(serverLevel));
                    NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(mc.level));
                    if (mc.screen != null) mc.screen.tick();
                }
            }
            case "render" -> {
                Screen screen = screen();
                // A fresh GuiGraphics stands for one frame, so its list holds only this frame's
                // draws, and Screen.renderBackground does not find an earlier background and
                // throw.
                GuiGraphics g = new GuiGraphics();
                BufferUploader.DRAWN.clear();
                screen.render(g, a.length > 2 ? Integer.parseInt(a[1]) : screen.width / 2, a.length > 2 ? Integer.parseInt(a[2]) : screen.height / 2, 0);
                g.drawn.forEach(System.out::println);
                BufferUploader.DRAWN.forEach(System.out::println);
            }
            case "click" -> {
                String label = line.substring("click".length()).trim();
                AbstractButton b = screen().children().stream().filter(w -> w.getMessage().getString().replaceAll("§.", "").startsWith(label))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("no button '" + label + "'"));
                screen().mouseClicked(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0, 0);
            }
            case "rclick" -> screen().mouseClicked(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 1);
            case "drag" -> screen().mouseDragged(screen().width / 2.0, screen().height / 2.0, 0, Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "scroll" -> {
                int notches = Integer.parseInt(a[1]);
                for (int i = Math.abs(notches); i > 0; i--) screen().mouseScrolled(screen().width / 2.0, screen().height / 2.0, 0, Integer.signum(notches));
            }
            case "key" -> screen().keyPressed(Integer.parseInt(a[1]), 0, 0);
            default -> throw new IllegalArgumentException("unknown command");
        }
    }

    private static BlockPos pos(String[] a) { return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])); }

    private Screen screen() {
        if (mc.screen == null) throw new IllegalStateException("no screen is open");
        return mc.screen;
    }
}

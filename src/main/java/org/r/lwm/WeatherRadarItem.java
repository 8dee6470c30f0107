/*
 * Item that links the radar view to blocks and opens it. Sneak-using it on a block whose class
 * name marks it as a radar or station stores that position in TornadoTrackerEvent, on the client
 * only, while both sides return the same sided result. Using it without sneaking opens
 * TornadoTrackerScreen on the client and warns if no radar is linked yet.
 */
package org.r.lwm;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class WeatherRadarItem extends Item {
    public WeatherRadarItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        BlockPos pos = context.getClickedPos();

        // Without sneaking this returns PASS, so the game goes on to use, which opens the tracker
        // screen.
        if (player != null && player.isShiftKeyDown()) {
            Block block = level.getBlockState(pos).getBlock();
            BlockEntity be = level.getBlockEntity(pos);
            String blockClass = block.getClass().getName();
            // An empty name for a missing block entity keeps the contains test below false without
            // a null check.
            String beClass = (be != null) ? be.getClass().getName() : "";

            // Detect Radar
            if (blockClass.contains("Radar") || beClass.contains("Radar")) {
                if (level.isClientSide) {
                    TornadoTrackerEvent.LINKED_RADAR = pos;
                    player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
                    player.displayClientMessage(Component.literal("§a[LWM] Linked to Radar Block!"), true);
                }
                // sidedSuccess succeeds on the client and consumes on the server, so both sides
                // stop handling the click here.
                return InteractionResult.sidedSuccess(level.isClientSide);
            }

            // Detect Station (MetarBlock)
            if (blockClass.contains("MetarBlock") || blockClass.contains("Station")) {
                if (level.isClientSide) {
                    TornadoTrackerEvent.LINKED_STATION = pos;
                    player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
                    player.displayClientMessage(Component.literal("§b[LWM] Linked to Weather Station! (Live SPC updates enabled)"), true);
                }
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Sneaking skips this branch, yet the result below still reports success.
        if (level.isClientSide && !player.isShiftKeyDown()) {
            Minecraft.getInstance().setScreen(new TornadoTrackerScreen());
            if (TornadoTrackerEvent.LINKED_RADAR == null) {
                player.displayClientMessage(Component.literal("§c[LWM] Warning: No Radar linked. Shift + Right-click a Radar block to connect."), true);
            }
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}

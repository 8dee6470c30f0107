// Stand-in for Minecraft's Player: stands at a block, holds one item, and prints the messages and
// sounds it is given, as the game would show and play them.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public abstract class Player {
    private final BlockPos pos;
    private final ItemStack held;
    private boolean shiftKeyDown;

    protected Player(BlockPos pos, ItemStack held) { this.pos = pos; this.held = held; }

    public BlockPos blockPosition() { return pos; }
    public ItemStack getItemInHand(InteractionHand hand) { return held; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        System.out.println("[sound] " + sound.getLocation() + " volume " + volume + " pitch " + pitch);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}

// Stand-in for Minecraft's LocalPlayer: the player at this client.
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    public LocalPlayer(BlockPos pos, ItemStack held) { super(pos, held); }
}

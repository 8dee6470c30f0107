// Stand-in for Minecraft's InteractionResult: SUCCESS on the client, CONSUME on the server, or PASS.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS;

    public static InteractionResult sidedSuccess(boolean isClientSide) { return isClientSide ? SUCCESS : CONSUME; }
}

// Stand-in for Minecraft's SoundEvents: only the sound the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "entity.experience_orb.pickup"));
}

// Stand-in for NeoForge's RegisterEvent: posted once on each mod bus by the loader; collects every
// object the mod registers, by name.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    public final Map<ResourceLocation, Object> registered = new LinkedHashMap<>();
}

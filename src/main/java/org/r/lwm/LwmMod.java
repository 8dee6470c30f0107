package org.r.lwm;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the Weather Radar item. The tick handler registers itself as a client subscriber. */
@Mod("lwm")
public class LwmMod {
    public LwmMod(IEventBus modBus) {
        DeferredRegister.Items items = DeferredRegister.createItems("lwm");
        items.register("weather_radar", () -> new WeatherRadarItem(new Item.Properties()));
        items.register(modBus);
    }
}

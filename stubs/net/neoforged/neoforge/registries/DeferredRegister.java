// Stand-in for NeoForge's DeferredRegister: keeps each named factory until the RegisterEvent is
// posted on the mod bus it was registered to, then makes the objects.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    final String namespace;
    final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(String namespace) { this.namespace = namespace; }

    public static Items createItems(String modid) { return new Items(modid); }

    public void register(IEventBus modBus) {
        modBus.addListener(RegisterEvent.class, event -> entries.forEach((id, factory) -> event.registered.put(id, factory.get())));
    }

    public static class Items extends DeferredRegister<Item> {
        private Items(String namespace) { super(namespace); }

        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> factory) {
            entries.put(ResourceLocation.fromNamespaceAndPath(namespace, name), factory);
            return new DeferredItem<>();
        }
    }
}

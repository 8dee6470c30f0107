// Stand-in for NeoForge's DeferredItem: the handle DeferredRegister.Items.register returns. The mod
// keeps none, so it holds nothing.
package net.neoforged.neoforge.registries;

import net.minecraft.world.item.Item;

public class DeferredItem<I extends Item> {}

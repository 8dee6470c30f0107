// Stand-in for NeoForge's LevelTickEvent: Post is posted after each level tick.
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

public abstract class LevelTickEvent extends Event {
    public static class Post extends LevelTickEvent {}
}

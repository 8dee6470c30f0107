/*
 * Opens the packaged jar by a path relative to the working directory, and checks that the mod's
 * classes, metadata and assets are inside and that nothing under the net, com, dev or standin
 * packages was packed with them.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;

/** Job 19: run after `mvn package` makes the jar. */
class ModJarIT {
    @Test
    void jarHoldsTheModAndNoneOfTheStandIns() throws Exception {
        try (JarFile jar = new JarFile("target/lwm-1.0.0.jar")) {
            List<String> names = jar.stream().map(ZipEntry::getName).toList();
            assertTrue(names.containsAll(List.of("org/r/lwm/LwmMod.class", "org/r/lwm/TornadoTrackerEvent.class", "META-INF/neoforge.mods.toml",
                    "assets/lwm/lang/en_us.json", "assets/lwm/models/item/weather_radar.json", "assets/lwm/textures/item/weather_radar.png")));
            assertTrue(names.stream().noneMatch(n -> n.startsWith("net/") || n.startsWith("com/") || n.startsWith("dev/") || n.startsWith("standin/")));
        }
    }
}

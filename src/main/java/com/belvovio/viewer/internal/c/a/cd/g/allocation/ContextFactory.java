/*
 * Each call builds a new child scope of the root MemoryManager. When a settings or options object
 * is supplied, its value is copied into that scope's memory limit.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;

public final class ContextFactory {
    public static MemoryManager createFromSettings(ImageOptionsBase settings) {
        MemoryManager manager = MemoryManager.root.createScope();
        // A null argument does not fail; the scope keeps whatever limit createScope gave it.
        if (settings != null) {
            manager.setMemoryLimit(settings.getState());
        }
        return manager;
    }

    public static MemoryManager createFromOptions(ContextOptions options) {
        MemoryManager manager = MemoryManager.root.createScope();

        if (options != null) {
            manager.setMemoryLimit(options.getOrder());
        }

        return manager;
    }
}

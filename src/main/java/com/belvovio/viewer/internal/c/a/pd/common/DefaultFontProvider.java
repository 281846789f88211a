/*
 * Supplies one shared default system font, loaded on first request and then reused; the lookup
 * prefers Times New Roman and, if the factory reports it missing, logs the exception and loads
 * Arial.
 */
package com.belvovio.viewer.internal.c.a.pd.common;

import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.structure.FontNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Lazily resolves a default system font, falling back to Arial when Times New Roman is missing.
 */
public final class DefaultFontProvider extends FontMapper {
    private static final Logger LOG = Diagnostics.createLogger(DefaultFontProvider.class.getName());

    private int index;
    private volatile Font2 defaultFont;
    private Object lock = new Object();

    public int getIndex() {
        return this.index;
    }

    public Font2 getDefaultFont() {
        // Double-checked lazy load: the volatile field lets later calls skip the lock, and the
        // second null check inside the lock stops two threads that both saw null from loading the
        // font twice.
        if (this.defaultFont == null) {
            synchronized (this.lock) {
                if (this.defaultFont == null) {
                    try {
                        defaultFont = FontFactory.getSystemFont("Times New Roman");
                    } catch (FontNotFoundException ex) {
                        LOG.log(Level.INFO, "Exception occur", ex);
                        defaultFont = FontFactory.getSystemFont("Arial");
                    }
                }
            }
        }
        return this.defaultFont;
    }
}

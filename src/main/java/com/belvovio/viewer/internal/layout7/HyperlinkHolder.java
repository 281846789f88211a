/*
 * Picks a font provider backend when constructed and forwards font lookups to it. The constructor
 * checks the platform in a fixed order (alternate, then fallback, otherwise default) and calls the
 * matching init method. Each init method builds its provider outside the lock and then stores it
 * in the shared backend field under the sync root; process uses whichever backend was stored last.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.FontProvider;
import com.belvovio.viewer.internal.layout7.internal.FontSourceInfo;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.layout7.internal.PlatformInfo;

/**
 * Holds the font provider backend chosen for the current platform.
 */
public class HyperlinkHolder extends ToggleableSyncObject  {
    private FontProvider backend;

    HyperlinkHolder(Object syncRoot) {
        super(syncRoot);

        if (PlatformInfo.useAltBackend()) {
            initAltBackend();
        } else if (PlatformInfo.useFallbackBackend())
            initFallbackBackend();
        else {
            initDefaultBackend();
            return;
        }
    }

    public void initDefaultBackend() {
        try {
            // The factory runs before the lock is taken, so it never holds the sync root; if it
            // throws, the exception is wrapped in RuntimeException and the previous backend stays.
            FontProvider backendToSet = FontProvider.createDefault();

            synchronized (getSyncRoot()) {
                backend = backendToSet;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void initAltBackend() {
        try {
            FontProvider backendToSet = FontProvider.createAlt();

            synchronized (getSyncRoot()) {
                backend = backendToSet;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void initFallbackBackend() {
        try {
            FontProvider backendToSet = FontProvider.createFallback();

            synchronized (getSyncRoot()) {
                backend = backendToSet;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    final Font4 process(String name, int mainWeight, FontDefinition font, FontSourceInfo source) {
        // With no font definition, null is passed as the alternate name.
        return this.backend.findFont(name, mainWeight, font != null ? font.getAltName() : null, source);
    }
}

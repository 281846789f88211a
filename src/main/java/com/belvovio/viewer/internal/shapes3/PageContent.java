/*
 * Read-only pairing of a line format and an effect format.
 */
package com.belvovio.viewer.internal.shapes3;

public interface PageContent {
    LineFormat getLineFormat();

    EffectFormat getEffects();
}

/*
 * Declares how Font4 fonts are created by family, opened from a named resource or restyled, and
 * how a ClipPath is built from text.
 */
package com.belvovio.viewer.internal.crypto.internal;

public interface CurveFactory {

    Font4 createFont(String family, int style);

    Font4 openFont(String resourceName, int style) throws Exception;

    Font4 deriveFont(Font4 font, int style, boolean equals);

    ClipPath createGlyph(String text, float height, int ticks) throws Exception;
}

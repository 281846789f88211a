package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;

/**
 * Converts brush colors ({@link Color2}) to {@link ArgbColor} values.
 */
public final class BrushColorConverter {

    /**
     * Converts a brush color to its {@link ArgbColor} form.
     *
     * @param color brush color.
     * @return brush color.
     */
    public static ArgbColor toBrushColor(Color2 color) {
        // Same check order as ColorConverter2, but known colors map by index through
        // ArgbColor.fromKnownIndex instead of a NamedColors lookup.
        if (color.isKnownColor()) {
            return ArgbColor.fromKnownIndex(color.toKnownColor());
        } else if (color.isNamedColor()) {
            return ArgbColor.fromName(color.getName());
        } else if (color.isEmpty()) {
            return ArgbColor.empty;
        } else {
            return ArgbColor.fromPacked(color.toArgb());
        }
    }
}

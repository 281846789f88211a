/*
 * Wraps an optional marker or palette array in an EntryIterable list, returning an empty list for
 * a null array. The two create methods are just the null case of the matching wrap method.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.gradient;

import com.belvovio.viewer.internal.imaging.formats.ps.fileformats.psd.layers.GradientStop;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.array.Array;
import com.belvovio.viewer.internal.imaging.formats.ps.system.collections.generic.EntryIterable;

import java.util.List;

public final class ListFactory {
    public static List<TransparencyPoint> createEmptyMarkerList() {
        return wrapMarkers((TransparencyPoint[])null);
    }

    public static EntryIterable<TransparencyPoint> wrapMarkers(final TransparencyPoint[] markers) {
        // A non-null array is turned into a list through Array.toList before wrapping; the raw
        // EntryIterable is cast to the typed list.
        return (EntryIterable<TransparencyPoint>)((markers == null) ? new EntryIterable() : new EntryIterable(Array.toList(markers)));
    }

    public static List<GradientStop> createEmptyPaletteList() {
        return wrapPalettes((GradientStop[])null);
    }

    public static EntryIterable<GradientStop> wrapPalettes(final GradientStop[] palettes) {
        return (EntryIterable<GradientStop>)((palettes == null) ? new EntryIterable() : new EntryIterable(Array.toList(palettes)));
    }
}

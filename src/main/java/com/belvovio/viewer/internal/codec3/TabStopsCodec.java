/*
 * Reads and writes the tab stops that follow a string format, first a float array and then an
 * array of ranges. Their lengths are not stored here; they come from the float tab and tab range
 * counts already on the StringFormat. That is why the format's fields must be filled before this
 * codec is called.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.StringFormat;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.TabStop;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.TabStops;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class TabStopsCodec {

    private TabStopsCodec() {
    }

    public static TabStops read(StringFormat stringFormat, BinaryReader binaryReader) {
        TabStops tabStops = new TabStops();
        // A count of zero or less leaves the array unset and consumes nothing. For example, a
        // float tab count of 0 with a range count of 2 reads only two ranges.
        if (stringFormat.getFloatTabCount() > 0) {
            tabStops.setTabStops(ArrayIoUtils.readFloatArray(
                    stringFormat.getFloatTabCount(),
                    binaryReader
            ));
        }
        if (stringFormat.getTabRangeCount() > 0) {
            TabStop[] stops = new TabStop[stringFormat.getTabRangeCount()];
            // Each range is read in turn through RangeCodec2, and read consumes exactly the number
            // of ranges the count gives.
            for (int i = 0; i < stops.length; i++) {
                stops[i] = RangeCodec2.readRange(binaryReader);
            }
            tabStops.setStops(stops);
        }
        return tabStops;
    }

    public static void write(TabStops tabStops, StringFormat stringFormat, BinaryWriter binaryWriter) {
        if (stringFormat.getFloatTabCount() > 0) {
            // Writes every element the array holds, so the array length must equal
            // getFloatTabCount or read will take a different number of floats.
            ArrayIoUtils.writeFloatArray(tabStops.getTabStops(), binaryWriter);
        }
        if (stringFormat.getTabRangeCount() > 0) {
            // As with the floats, the stops array must be non-null and its length must match
            // getTabRangeCount whenever that count is positive.
            for (TabStop stop : tabStops.getStops()) {
                RangeCodec2.writeRange(stop, binaryWriter);
            }
        }
    }

}

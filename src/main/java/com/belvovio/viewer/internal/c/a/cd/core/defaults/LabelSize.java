/*
 * Builds and holds an indexed RGB palette for one integer color key. Static tables are built once
 * at class initialization: a fixed table for indices 1 to 249, six-entry gray ramps keyed by ARGB
 * integers, and a fallback gray ramp. Each instance copies the fixed table and adds the ramp
 * chosen for its key at indices 250 to 255, and it starts with a black rgb. The two-argument
 * constructor may then replace the palette and rgb with what a PlotStyleTable reads from the given
 * sink. If that read throws, it rebuilds the merged palette. transparentIndex is only stored and
 * returned here.
 */
package com.belvovio.viewer.internal.c.a.cd.core.defaults;

import com.belvovio.viewer.internal.cad.colortable.PlotStyleTable;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.cad.format.support.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * After construction, only transparentIndex can be reassigned through this class's API. Palette,
 * rgb and colorTable are set only inside the constructors, through private setters and
 * loadPalette.
 */
public class LabelSize {
    /**
     * Gets the palette data.
     */
    public final Dictionary2<Byte, byte[]> getPalette() {
        // Returns the field reference itself, so a caller that changes the returned dictionary
        // changes the palette this instance holds.
        return palette;
    }

    /**
     * Sets the palette data.
     */
    private void setPalette(Dictionary2<Byte, byte[]> value) {
        // Called only from the two-argument constructor, after a PlotStyleTable has been built, to
        // swap in that table's colorMap.
        palette = value;
    }

    /**
     * Keys are signed Byte values, so slot 200 is stored under (byte) 200 = -56. Slots 1 to 249
     * come from defaultPalette and slots 250 to 255 (bytes -6 to -1) from a ramp. buildPalette
     * never fills slot 0.
     */
    private Dictionary2<Byte, byte[]> palette;
    /**
     * Built once when the class initializes and shared by all instances. buildPalette only
     * iterates it and never changes it.
     */
    private static Dictionary2<Byte, byte[]> defaultPalette = createDefaultPalette();
    /**
     * All three static tables are created in declaration order during class initialization.
     * buildPalette and findPalette read them only when an instance is constructed, so every table
     * already exists by then. A new static initializer that called them from above these lines
     * would see null.
     */
    private static Dictionary2<Integer, Dictionary2<Byte, byte[]>> paletteSets = createPaletteSet();
    /**
     * Returned by findPalette when the color key has no entry in paletteSets.
     */
    private static Dictionary2<Byte, byte[]> grayPalette = createGrayPalette();
    /**
     * RGB of black.
     */
    static byte[] black = new byte[]{0, 0, 0};

    /**
     * Gets the RGB color.
     */
    public final byte[] getRgb() {
        // Returns a fresh {0, 0, 0} array unless a color table was read, in which case it returns
        // that table's foregroundColor.
        return rgb;
    }

    private void setRgb(byte[] value) {
        // Used only after a PlotStyleTable has been read successfully; loadPalette writes the
        // field directly.
        rgb = value;
    }

    /**
     * Set by loadPalette through the one-element out array, and overwritten by the color table's
     * foreground color when that read succeeds.
     */
    private byte[] rgb;

    /**
     * Gets or sets associated palette index.
     */
    public final short getTransparentIndex() {
        // Starts at 0, the Java default for a short field. No other method in this class reads it.
        return transparentIndex;
    }

    public final void setTransparentIndex(short value) {
        // Stores the value as given, with no range check against the palette's indices.
        transparentIndex = value;
    }

    private short transparentIndex;
    /**
     * Null after the one-argument constructor, after the two-argument constructor when data is
     * null, and after a read that threw a RuntimeException.
     */
    private PlotStyleTable colorTable;

    /**
     * Gets the associated color table.
     */
    public final PlotStyleTable getColorTable() {
        // Callers must handle null, because a color table exists only when a non-null sink was
        // read without error.
        return colorTable;
    }

    private void setColorTable(PlotStyleTable value) {
        // Private, so only the constructor can attach or clear a color table.
        colorTable = value;
    }

    /**
     * Initializes a new instance and loads the palette for the given color.
     */
    public LabelSize(int charset) {
        // Builds this instance's own palette, copying the fixed table and adding the ramp that
        // findPalette picks for charset, and resets rgb to black.
        loadPalette(charset);
    }

    /**
     * Initializes a new instance and reads the color table from the given data;
     * falls back to the default palette if reading fails.
     */
    public LabelSize(int charset, OutputSink data) {
        // The delegation must come first, because PlotStyleTable receives getPalette() and needs
        // the freshly built palette rather than null.
        this(charset);
        try {
            // With null data nothing more happens: the instance matches the one-argument
            // constructor and colorTable stays null.
            if (data != null) {
                setColorTable(new PlotStyleTable(data, getPalette()));
                // From here on, the palette refers to the same map object as colorTable.colorMap,
                // so a change made through either one is visible through the other.
                setPalette(getColorTable().colorMap);
                // Replaces the black rgb set by loadPalette with the table's foreground color.
                setRgb(getColorTable().foregroundColor);
            }
        } catch (RuntimeException ae) {
            // Only RuntimeException is caught; Errors propagate. Rebuilding gives a new merged
            // palette and a new black rgb, so after a failure the instance holds the same values
            // it would have after the one-argument constructor.
            loadPalette(charset);
            // Ensures getColorTable returns null after a failed read.
            setColorTable((PlotStyleTable) null);
        }
    }

    private void loadPalette(int charset) {
        // A one-element array stands in for an out parameter. buildPalette overwrites slot 0
        // without reading it, so the current rgb, which is null on the first call, has no effect.
        byte[][] tempVar = {rgb};
        // Each call assigns a new dictionary, so a rebuild replaces the map rather than adding to
        // the previous one.
        palette = buildPalette(charset, tempVar);
        // Copies back the black array that buildPalette placed in slot 0.
        rgb = tempVar[0];
    }

    /**
     * Builds the palette. Entries of the color-specific palette are stored from index 250 on.
     */
    private static Dictionary2<Byte, byte[]> buildPalette(int charset, byte[][] rgb) {
        // A new array on every build, so instances never share their rgb array with each other or
        // with the static black field.
        rgb[0] = new byte[]{0, 0, 0};
        // A new map per call keeps instances from sharing a dictionary. The value arrays from
        // defaultPalette are passed to addItem without being cloned here.
        Dictionary2<Byte, byte[]> ret = new Dictionary2<Byte, byte[]>();

        // First pass: copies all 249 fixed entries, keys 1 to 249, unchanged.
        Iterator enumerator = defaultPalette.iterator();
        try {
            while (enumerator.hasNext()) {
                // The iterator is raw, so each element is cast to the key-value pair type before
                // use.
                KeyValuePair2<Byte, byte[]> pair = (KeyValuePair2<Byte, byte[]>) enumerator.next();
                ret.addItem(pair.getKey(), pair.getValue());
            }
        } finally {
            // Runs in finally so the iterator is disposed even if the loop throws. An iterator
            // that does not implement IDisposable is simply left alone.
            if (TypeHelper.isInstanceOf(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }

        // findPalette returns either a ramp from paletteSets or grayPalette, so this second pass
        // always has a six-entry ramp to copy for the tables shown.
        Iterator enumerator1 = findPalette(charset).iterator();
        try {
            while (enumerator1.hasNext()) {
                KeyValuePair2<Byte, byte[]> pair = (KeyValuePair2<Byte, byte[]>) enumerator1.next();
                // The ramp key is read unsigned with & 0xff, then offset by 250 and narrowed back
                // to a byte. For example, key 0 becomes 250, stored as -6, and key 5 becomes 255,
                // stored as -1. These keys do not collide with slots 1 to 249. A ramp key of 6 or
                // more would wrap: 6 + 250 = 256 becomes (byte) 0.
                ret.addItem((byte) ((pair.getKey() & 0xff) + 250), pair.getValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator1, IDisposable.class)) {
                ((IDisposable) enumerator1).dispose();
            }
        }

        // For the shown tables, the result holds 255 entries: 249 fixed ones plus 6 from the ramp,
        // with slot 0 empty.
        return ret;
    }

    /**
     * Fills keys 1 to 249 only; slot 0 and slots 250 to 255 are left for other sources. Channel
     * values above 127 need a (byte) cast and are stored signed, so (byte) 255 is held as -1.
     */
    private static Dictionary2<Byte, byte[]> createDefaultPalette() {
        // This local shadows the static field of the same name; the static field is assigned only
        // from the returned map.
        Dictionary2<Byte, byte[]> defaultPalette = new Dictionary2<Byte, byte[]>();

        // Each value is a three-element array in red, green, blue order, the same layout
        // buildPalette and the gray ramps use.
        defaultPalette.set_Item((byte) 1, (new byte[]{(byte) 255, 0, 0}));
        defaultPalette.set_Item((byte) 2, (new byte[]{(byte) 255, (byte) 255, 0}));
        defaultPalette.set_Item((byte) 3, (new byte[]{0, (byte) 255, 0}));
        defaultPalette.set_Item((byte) 4, (new byte[]{0, (byte) 255, (byte) 255}));
        defaultPalette.set_Item((byte) 5, (new byte[]{0, 0, (byte) 255}));
        defaultPalette.set_Item((byte) 6, (new byte[]{(byte) 255, 0, (byte) 255}));
        defaultPalette.set_Item((byte) 7, (new byte[]{(byte) 255, (byte) 255, (byte) 255}));
        defaultPalette.set_Item((byte) 8, (new byte[]{(byte) 128, (byte) 128, (byte) 128}));
        defaultPalette.set_Item((byte) 9, (new byte[]{(byte) 192, (byte) 192, (byte) 192}));
        defaultPalette.set_Item((byte) 10, (new byte[]{(byte) 255, 0, 0}));
        defaultPalette.set_Item((byte) 11, (new byte[]{(byte) 255, 127, 127}));
        defaultPalette.set_Item((byte) 12, (new byte[]{(byte) 204, 0, 0}));
        defaultPalette.set_Item((byte) 13, (new byte[]{(byte) 204, 102, 102}));
        defaultPalette.set_Item((byte) 14, (new byte[]{(byte) 153, 0, 0}));
        defaultPalette.set_Item((byte) 15, (new byte[]{(byte) 153, 76, 76}));
        defaultPalette.set_Item((byte) 16, (new byte[]{(byte) 127, 0, 0}));
        defaultPalette.set_Item((byte) 17, (new byte[]{(byte) 127, 63, 63}));
        defaultPalette.set_Item((byte) 18, (new byte[]{(byte) 76, 0, 0}));
        defaultPalette.set_Item((byte) 19, (new byte[]{(byte) 76, 38, 38}));
        defaultPalette.set_Item((byte) 20, (new byte[]{(byte) 255, 63, 0}));
        defaultPalette.set_Item((byte) 21, (new byte[]{(byte) 255, (byte) 159, 127}));
        defaultPalette.set_Item((byte) 22, (new byte[]{(byte) 204, 51, 0}));
        defaultPalette.set_Item((byte) 23, (new byte[]{(byte) 204, 127, 102}));
        defaultPalette.set_Item((byte) 24, (new byte[]{(byte) 153, 38, 0}));
        defaultPalette.set_Item((byte) 25, (new byte[]{(byte) 153, 95, 76}));
        defaultPalette.set_Item((byte) 26, (new byte[]{(byte) 127, 31, 0}));
        defaultPalette.set_Item((byte) 27, (new byte[]{(byte) 127, 79, 63}));
        defaultPalette.set_Item((byte) 28, (new byte[]{(byte) 76, 19, 0}));
        defaultPalette.set_Item((byte) 29, (new byte[]{(byte) 76, 47, 38}));
        defaultPalette.set_Item((byte) 30, (new byte[]{(byte) 255, 127, 0}));
        defaultPalette.set_Item((byte) 31, (new byte[]{(byte) 255, (byte) 191, 127}));
        defaultPalette.set_Item((byte) 32, (new byte[]{(byte) 204, 102, 0}));
        defaultPalette.set_Item((byte) 33, (new byte[]{(byte) 204, (byte) 153, 102}));
        defaultPalette.set_Item((byte) 34, (new byte[]{(byte) 153, 76, 0}));
        defaultPalette.set_Item((byte) 35, (new byte[]{(byte) 153, 114, 76}));
        defaultPalette.set_Item((byte) 36, (new byte[]{(byte) 127, 63, 0}));
        defaultPalette.set_Item((byte) 37, (new byte[]{(byte) 127, 95, 63}));
        defaultPalette.set_Item((byte) 38, (new byte[]{(byte) 76, 38, 0}));
        defaultPalette.set_Item((byte) 39, (new byte[]{(byte) 76, 57, 38}));
        defaultPalette.set_Item((byte) 40, (new byte[]{(byte) 255, (byte) 191, 0}));
        defaultPalette.set_Item((byte) 41, (new byte[]{(byte) 255, (byte) 223, 127}));
        defaultPalette.set_Item((byte) 42, (new byte[]{(byte) 204, (byte) 153, 0}));
        defaultPalette.set_Item((byte) 43, (new byte[]{(byte) 204, (byte) 178, 102}));
        defaultPalette.set_Item((byte) 44, (new byte[]{(byte) 153, 114, 0}));
        defaultPalette.set_Item((byte) 45, (new byte[]{(byte) 153, (byte) 133, 76}));
        defaultPalette.set_Item((byte) 46, (new byte[]{(byte) 127, 95, 0}));
        defaultPalette.set_Item((byte) 47, (new byte[]{(byte) 127, 111, 63}));
        defaultPalette.set_Item((byte) 48, (new byte[]{(byte) 76, 57, 0}));
        defaultPalette.set_Item((byte) 49, (new byte[]{(byte) 76, 66, 38}));
        defaultPalette.set_Item((byte) 50, (new byte[]{(byte) 255, (byte) 255, 0}));
        defaultPalette.set_Item((byte) 51, (new byte[]{(byte) 255, (byte) 255, 127}));
        defaultPalette.set_Item((byte) 52, (new byte[]{(byte) 204, (byte) 204, 0}));
        defaultPalette.set_Item((byte) 53, (new byte[]{(byte) 204, (byte) 204, 102}));
        defaultPalette.set_Item((byte) 54, (new byte[]{(byte) 153, (byte) 153, 0}));
        defaultPalette.set_Item((byte) 55, (new byte[]{(byte) 153, (byte) 153, 76}));
        defaultPalette.set_Item((byte) 56, (new byte[]{(byte) 127, (byte) 127, 0}));
        defaultPalette.set_Item((byte) 57, (new byte[]{(byte) 127, (byte) 127, 63}));
        defaultPalette.set_Item((byte) 58, (new byte[]{(byte) 76, (byte) 76, 0}));
        defaultPalette.set_Item((byte) 59, (new byte[]{(byte) 76, (byte) 76, 38}));
        defaultPalette.set_Item((byte) 60, (new byte[]{(byte) 191, (byte) 255, 0}));
        defaultPalette.set_Item((byte) 61, (new byte[]{(byte) 223, (byte) 255, 127}));
        defaultPalette.set_Item((byte) 62, (new byte[]{(byte) 153, (byte) 204, 0}));
        defaultPalette.set_Item((byte) 63, (new byte[]{(byte) 178, (byte) 204, 102}));
        defaultPalette.set_Item((byte) 64, (new byte[]{(byte) 114, (byte) 153, 0}));
        defaultPalette.set_Item((byte) 65, (new byte[]{(byte) 133, (byte) 153, 76}));
        defaultPalette.set_Item((byte) 66, (new byte[]{(byte) 95, (byte) 127, 0}));
        defaultPalette.set_Item((byte) 67, (new byte[]{(byte) 111, (byte) 127, 63}));
        defaultPalette.set_Item((byte) 68, (new byte[]{(byte) 57, (byte) 76, 0}));
        defaultPalette.set_Item((byte) 69, (new byte[]{(byte) 66, (byte) 76, 38}));
        defaultPalette.set_Item((byte) 70, (new byte[]{(byte) 127, (byte) 255, 0}));
        defaultPalette.set_Item((byte) 71, (new byte[]{(byte) 191, (byte) 255, 127}));
        defaultPalette.set_Item((byte) 72, (new byte[]{(byte) 102, (byte) 204, 0}));
        defaultPalette.set_Item((byte) 73, (new byte[]{(byte) 153, (byte) 204, 102}));
        defaultPalette.set_Item((byte) 74, (new byte[]{(byte) 76, (byte) 153, 0}));
        defaultPalette.set_Item((byte) 75, (new byte[]{(byte) 114, (byte) 153, 76}));
        defaultPalette.set_Item((byte) 76, (new byte[]{(byte) 63, (byte) 127, 0}));
        defaultPalette.set_Item((byte) 77, (new byte[]{(byte) 95, (byte) 127, 63}));
        defaultPalette.set_Item((byte) 78, (new byte[]{(byte) 38, (byte) 76, 0}));
        defaultPalette.set_Item((byte) 79, (new byte[]{(byte) 57, (byte) 76, 38}));
        defaultPalette.set_Item((byte) 80, (new byte[]{(byte) 63, (byte) 255, 0}));
        defaultPalette.set_Item((byte) 81, (new byte[]{(byte) 159, (byte) 255, 127}));
        defaultPalette.set_Item((byte) 82, (new byte[]{(byte) 51, (byte) 204, 0}));
        defaultPalette.set_Item((byte) 83, (new byte[]{(byte) 127, (byte) 204, 102}));
        defaultPalette.set_Item((byte) 84, (new byte[]{(byte) 38, (byte) 153, 0}));
        defaultPalette.set_Item((byte) 85, (new byte[]{(byte) 95, (byte) 153, 76}));
        defaultPalette.set_Item((byte) 86, (new byte[]{(byte) 31, (byte) 127, 0}));
        defaultPalette.set_Item((byte) 87, (new byte[]{(byte) 79, (byte) 127, 63}));
        defaultPalette.set_Item((byte) 88, (new byte[]{(byte) 19, (byte) 76, 0}));
        defaultPalette.set_Item((byte) 89, (new byte[]{(byte) 47, (byte) 76, 38}));
        defaultPalette.set_Item((byte) 90, (new byte[]{0, (byte) 255, 0}));
        defaultPalette.set_Item((byte) 91, (new byte[]{(byte) 127, (byte) 255, 127}));
        defaultPalette.set_Item((byte) 92, (new byte[]{0, (byte) 204, 0}));
        defaultPalette.set_Item((byte) 93, (new byte[]{(byte) 102, (byte) 204, 102}));
        defaultPalette.set_Item((byte) 94, (new byte[]{0, (byte) 153, 0}));
        defaultPalette.set_Item((byte) 95, (new byte[]{(byte) 76, (byte) 153, 76}));
        defaultPalette.set_Item((byte) 96, (new byte[]{0, (byte) 127, 0}));
        defaultPalette.set_Item((byte) 97, (new byte[]{(byte) 63, (byte) 127, 63}));
        defaultPalette.set_Item((byte) 98, (new byte[]{0, (byte) 76, 0}));
        defaultPalette.set_Item((byte) 99, (new byte[]{(byte) 38, (byte) 76, 38}));
        defaultPalette.set_Item((byte) 100, (new byte[]{0, (byte) 255, 63}));
        defaultPalette.set_Item((byte) 101, (new byte[]{(byte) 127, (byte) 255, (byte) 159}));
        defaultPalette.set_Item((byte) 102, (new byte[]{0, (byte) 204, 51}));
        defaultPalette.set_Item((byte) 103, (new byte[]{(byte) 102, (byte) 204, 127}));
        defaultPalette.set_Item((byte) 104, (new byte[]{0, (byte) 153, 38}));
        defaultPalette.set_Item((byte) 105, (new byte[]{(byte) 76, (byte) 153, 95}));
        defaultPalette.set_Item((byte) 106, (new byte[]{0, (byte) 127, 31}));
        defaultPalette.set_Item((byte) 107, (new byte[]{(byte) 63, (byte) 127, 79}));
        defaultPalette.set_Item((byte) 108, (new byte[]{0, (byte) 76, 19}));
        defaultPalette.set_Item((byte) 109, (new byte[]{(byte) 38, (byte) 76, 47}));
        defaultPalette.set_Item((byte) 110, (new byte[]{0, (byte) 255, 127}));
        defaultPalette.set_Item((byte) 111, (new byte[]{(byte) 127, (byte) 255, (byte) 191}));
        defaultPalette.set_Item((byte) 112, (new byte[]{0, (byte) 204, 102}));
        defaultPalette.set_Item((byte) 113, (new byte[]{(byte) 102, (byte) 204, (byte) 153}));
        defaultPalette.set_Item((byte) 114, (new byte[]{0, (byte) 153, 76}));
        defaultPalette.set_Item((byte) 115, (new byte[]{(byte) 76, (byte) 153, 114}));
        defaultPalette.set_Item((byte) 116, (new byte[]{0, (byte) 127, 63}));
        defaultPalette.set_Item((byte) 117, (new byte[]{(byte) 63, (byte) 127, 95}));
        defaultPalette.set_Item((byte) 118, (new byte[]{0, (byte) 76, 38}));
        defaultPalette.set_Item((byte) 119, (new byte[]{(byte) 38, (byte) 76, 57}));
        defaultPalette.set_Item((byte) 120, (new byte[]{0, (byte) 255, (byte) 191}));
        defaultPalette.set_Item((byte) 121, (new byte[]{(byte) 127, (byte) 255, (byte) 223}));
        defaultPalette.set_Item((byte) 122, (new byte[]{0, (byte) 204, (byte) 153}));
        defaultPalette.set_Item((byte) 123, (new byte[]{(byte) 102, (byte) 204, (byte) 178}));
        defaultPalette.set_Item((byte) 124, (new byte[]{0, (byte) 153, 114}));
        defaultPalette.set_Item((byte) 125, (new byte[]{(byte) 76, (byte) 153, (byte) 133}));
        defaultPalette.set_Item((byte) 126, (new byte[]{0, (byte) 127, 95}));
        defaultPalette.set_Item((byte) 127, (new byte[]{(byte) 63, (byte) 127, 111}));
        // From here on the (byte) cast makes keys negative, so index 128 is stored as -128.
        // Lookups must apply the same cast to find these entries.
        defaultPalette.set_Item((byte) 128, (new byte[]{0, (byte) 76, 57}));
        defaultPalette.set_Item((byte) 129, (new byte[]{(byte) 38, (byte) 76, 66}));
        defaultPalette.set_Item((byte) 130, (new byte[]{0, (byte) 255, (byte) 255}));
        defaultPalette.set_Item((byte) 131, (new byte[]{(byte) 127, (byte) 255, (byte) 255}));
        defaultPalette.set_Item((byte) 132, (new byte[]{0, (byte) 204, (byte) 204}));
        defaultPalette.set_Item((byte) 133, (new byte[]{(byte) 102, (byte) 204, (byte) 204}));
        defaultPalette.set_Item((byte) 134, (new byte[]{0, (byte) 153, (byte) 153}));
        defaultPalette.set_Item((byte) 135, (new byte[]{(byte) 76, (byte) 153, (byte) 153}));
        defaultPalette.set_Item((byte) 136, (new byte[]{0, (byte) 127, (byte) 127}));
        defaultPalette.set_Item((byte) 137, (new byte[]{(byte) 63, (byte) 127, (byte) 127}));
        defaultPalette.set_Item((byte) 138, (new byte[]{0, (byte) 76, (byte) 76}));
        defaultPalette.set_Item((byte) 139, (new byte[]{(byte) 38, (byte) 76, (byte) 76}));
        defaultPalette.set_Item((byte) 140, (new byte[]{0, (byte) 191, (byte) 255}));
        defaultPalette.set_Item((byte) 141, (new byte[]{(byte) 127, (byte) 223, (byte) 255}));
        defaultPalette.set_Item((byte) 142, (new byte[]{0, (byte) 153, (byte) 204}));
        defaultPalette.set_Item((byte) 143, (new byte[]{(byte) 102, (byte) 178, (byte) 204}));
        defaultPalette.set_Item((byte) 144, (new byte[]{0, (byte) 114, (byte) 153}));
        defaultPalette.set_Item((byte) 145, (new byte[]{(byte) 76, (byte) 133, (byte) 153}));
        defaultPalette.set_Item((byte) 146, (new byte[]{0, (byte) 95, (byte) 127}));
        defaultPalette.set_Item((byte) 147, (new byte[]{(byte) 63, (byte) 111, (byte) 127}));
        defaultPalette.set_Item((byte) 148, (new byte[]{0, (byte) 57, (byte) 76}));
        defaultPalette.set_Item((byte) 149, (new byte[]{(byte) 38, (byte) 66, (byte) 76}));
        defaultPalette.set_Item((byte) 150, (new byte[]{0, (byte) 127, (byte) 255}));
        defaultPalette.set_Item((byte) 151, (new byte[]{(byte) 127, (byte) 191, (byte) 255}));
        defaultPalette.set_Item((byte) 152, (new byte[]{0, (byte) 102, (byte) 204}));
        defaultPalette.set_Item((byte) 153, (new byte[]{(byte) 102, (byte) 153, (byte) 204}));
        defaultPalette.set_Item((byte) 154, (new byte[]{0, (byte) 76, (byte) 153}));
        defaultPalette.set_Item((byte) 155, (new byte[]{(byte) 76, (byte) 114, (byte) 153}));
        defaultPalette.set_Item((byte) 156, (new byte[]{0, (byte) 63, (byte) 127}));
        defaultPalette.set_Item((byte) 157, (new byte[]{(byte) 63, (byte) 95, (byte) 127}));
        defaultPalette.set_Item((byte) 158, (new byte[]{0, (byte) 38, (byte) 76}));
        defaultPalette.set_Item((byte) 159, (new byte[]{(byte) 38, (byte) 57, (byte) 76}));
        defaultPalette.set_Item((byte) 160, (new byte[]{0, (byte) 63, (byte) 255}));
        defaultPalette.set_Item((byte) 161, (new byte[]{(byte) 127, (byte) 159, (byte) 255}));
        defaultPalette.set_Item((byte) 162, (new byte[]{0, (byte) 51, (byte) 204}));
        defaultPalette.set_Item((byte) 163, (new byte[]{(byte) 102, (byte) 127, (byte) 204}));
        defaultPalette.set_Item((byte) 164, (new byte[]{0, (byte) 38, (byte) 153}));
        defaultPalette.set_Item((byte) 165, (new byte[]{(byte) 76, (byte) 95, (byte) 153}));
        defaultPalette.set_Item((byte) 166, (new byte[]{0, (byte) 31, (byte) 127}));
        defaultPalette.set_Item((byte) 167, (new byte[]{(byte) 63, (byte) 79, (byte) 127}));
        defaultPalette.set_Item((byte) 168, (new byte[]{0, (byte) 19, (byte) 76}));
        defaultPalette.set_Item((byte) 169, (new byte[]{(byte) 38, (byte) 47, (byte) 76}));
        defaultPalette.set_Item((byte) 170, (new byte[]{0, 0, (byte) 255}));
        defaultPalette.set_Item((byte) 171, (new byte[]{(byte) 127, (byte) 127, (byte) 255}));
        defaultPalette.set_Item((byte) 172, (new byte[]{0, 0, (byte) 204}));
        defaultPalette.set_Item((byte) 173, (new byte[]{(byte) 102, (byte) 102, (byte) 204}));
        defaultPalette.set_Item((byte) 174, (new byte[]{0, 0, (byte) 153}));
        defaultPalette.set_Item((byte) 175, (new byte[]{(byte) 76, (byte) 76, (byte) 153}));
        defaultPalette.set_Item((byte) 176, (new byte[]{0, 0, (byte) 127}));
        defaultPalette.set_Item((byte) 177, (new byte[]{(byte) 63, (byte) 63, (byte) 127}));
        defaultPalette.set_Item((byte) 178, (new byte[]{0, 0, (byte) 76}));
        defaultPalette.set_Item((byte) 179, (new byte[]{(byte) 38, (byte) 38, (byte) 76}));
        defaultPalette.set_Item((byte) 180, (new byte[]{(byte) 63, 0, (byte) 255}));
        defaultPalette.set_Item((byte) 181, (new byte[]{(byte) 159, (byte) 127, (byte) 255}));
        defaultPalette.set_Item((byte) 182, (new byte[]{(byte) 51, 0, (byte) 204}));
        defaultPalette.set_Item((byte) 183, (new byte[]{(byte) 127, (byte) 102, (byte) 204}));
        defaultPalette.set_Item((byte) 184, (new byte[]{(byte) 38, 0, (byte) 153}));
        defaultPalette.set_Item((byte) 185, (new byte[]{(byte) 95, (byte) 76, (byte) 153}));
        defaultPalette.set_Item((byte) 186, (new byte[]{(byte) 31, 0, (byte) 127}));
        defaultPalette.set_Item((byte) 187, (new byte[]{(byte) 79, (byte) 63, (byte) 127}));
        defaultPalette.set_Item((byte) 188, (new byte[]{(byte) 19, 0, (byte) 76}));
        defaultPalette.set_Item((byte) 189, (new byte[]{(byte) 47, (byte) 38, (byte) 76}));
        defaultPalette.set_Item((byte) 190, (new byte[]{(byte) 127, 0, (byte) 255}));
        defaultPalette.set_Item((byte) 191, (new byte[]{(byte) 191, (byte) 127, (byte) 255}));
        defaultPalette.set_Item((byte) 192, (new byte[]{(byte) 102, 0, (byte) 204}));
        defaultPalette.set_Item((byte) 193, (new byte[]{(byte) 153, (byte) 102, (byte) 204}));
        defaultPalette.set_Item((byte) 194, (new byte[]{(byte) 76, 0, (byte) 153}));
        defaultPalette.set_Item((byte) 195, (new byte[]{(byte) 114, (byte) 76, (byte) 153}));
        defaultPalette.set_Item((byte) 196, (new byte[]{(byte) 63, 0, (byte) 127}));
        defaultPalette.set_Item((byte) 197, (new byte[]{(byte) 95, (byte) 63, (byte) 127}));
        defaultPalette.set_Item((byte) 198, (new byte[]{(byte) 38, 0, (byte) 76}));
        defaultPalette.set_Item((byte) 199, (new byte[]{(byte) 57, (byte) 38, (byte) 76}));
        defaultPalette.set_Item((byte) 200, (new byte[]{(byte) 191, 0, (byte) 255}));
        defaultPalette.set_Item((byte) 201, (new byte[]{(byte) 223, (byte) 127, (byte) 255}));
        defaultPalette.set_Item((byte) 202, (new byte[]{(byte) 153, 0, (byte) 204}));
        defaultPalette.set_Item((byte) 203, (new byte[]{(byte) 178, (byte) 102, (byte) 204}));
        defaultPalette.set_Item((byte) 204, (new byte[]{(byte) 114, 0, (byte) 153}));
        defaultPalette.set_Item((byte) 205, (new byte[]{(byte) 133, (byte) 76, (byte) 153}));
        defaultPalette.set_Item((byte) 206, (new byte[]{(byte) 95, 0, (byte) 127}));
        defaultPalette.set_Item((byte) 207, (new byte[]{(byte) 111, (byte) 63, (byte) 127}));
        defaultPalette.set_Item((byte) 208, (new byte[]{(byte) 57, 0, (byte) 76}));
        defaultPalette.set_Item((byte) 209, (new byte[]{(byte) 66, (byte) 38, (byte) 76}));
        defaultPalette.set_Item((byte) 210, (new byte[]{(byte) 255, 0, (byte) 255}));
        defaultPalette.set_Item((byte) 211, (new byte[]{(byte) 255, (byte) 127, (byte) 255}));
        defaultPalette.set_Item((byte) 212, (new byte[]{(byte) 204, 0, (byte) 204}));
        defaultPalette.set_Item((byte) 213, (new byte[]{(byte) 204, (byte) 102, (byte) 204}));
        defaultPalette.set_Item((byte) 214, (new byte[]{(byte) 153, 0, (byte) 153}));
        defaultPalette.set_Item((byte) 215, (new byte[]{(byte) 153, (byte) 76, (byte) 153}));
        defaultPalette.set_Item((byte) 216, (new byte[]{(byte) 127, 0, (byte) 127}));
        defaultPalette.set_Item((byte) 217, (new byte[]{(byte) 127, (byte) 63, (byte) 127}));
        defaultPalette.set_Item((byte) 218, (new byte[]{(byte) 76, 0, (byte) 76}));
        defaultPalette.set_Item((byte) 219, (new byte[]{(byte) 76, (byte) 38, (byte) 76}));
        defaultPalette.set_Item((byte) 220, (new byte[]{(byte) 255, 0, (byte) 191}));
        defaultPalette.set_Item((byte) 221, (new byte[]{(byte) 255, (byte) 127, (byte) 223}));
        defaultPalette.set_Item((byte) 222, (new byte[]{(byte) 204, 0, (byte) 153}));
        defaultPalette.set_Item((byte) 223, (new byte[]{(byte) 204, (byte) 102, (byte) 178}));
        defaultPalette.set_Item((byte) 224, (new byte[]{(byte) 153, 0, (byte) 114}));
        defaultPalette.set_Item((byte) 225, (new byte[]{(byte) 153, (byte) 76, (byte) 133}));
        defaultPalette.set_Item((byte) 226, (new byte[]{(byte) 127, 0, (byte) 95}));
        defaultPalette.set_Item((byte) 227, (new byte[]{(byte) 127, (byte) 63, (byte) 111}));
        defaultPalette.set_Item((byte) 228, (new byte[]{(byte) 76, 0, (byte) 57}));
        defaultPalette.set_Item((byte) 229, (new byte[]{(byte) 76, (byte) 38, (byte) 66}));
        defaultPalette.set_Item((byte) 230, (new byte[]{(byte) 255, 0, (byte) 127}));
        defaultPalette.set_Item((byte) 231, (new byte[]{(byte) 255, (byte) 127, (byte) 191}));
        defaultPalette.set_Item((byte) 232, (new byte[]{(byte) 204, 0, (byte) 102}));
        defaultPalette.set_Item((byte) 233, (new byte[]{(byte) 204, (byte) 102, (byte) 153}));
        defaultPalette.set_Item((byte) 234, (new byte[]{(byte) 153, 0, (byte) 76}));
        defaultPalette.set_Item((byte) 235, (new byte[]{(byte) 153, (byte) 76, (byte) 114}));
        defaultPalette.set_Item((byte) 236, (new byte[]{(byte) 127, 0, (byte) 63}));
        defaultPalette.set_Item((byte) 237, (new byte[]{(byte) 127, (byte) 63, (byte) 95}));
        defaultPalette.set_Item((byte) 238, (new byte[]{(byte) 76, 0, (byte) 38}));
        defaultPalette.set_Item((byte) 239, (new byte[]{(byte) 76, (byte) 38, (byte) 57}));
        defaultPalette.set_Item((byte) 240, (new byte[]{(byte) 255, 0, (byte) 63}));
        defaultPalette.set_Item((byte) 241, (new byte[]{(byte) 255, (byte) 127, (byte) 159}));
        defaultPalette.set_Item((byte) 242, (new byte[]{(byte) 204, 0, (byte) 51}));
        defaultPalette.set_Item((byte) 243, (new byte[]{(byte) 204, (byte) 102, (byte) 127}));
        defaultPalette.set_Item((byte) 244, (new byte[]{(byte) 153, 0, (byte) 38}));
        defaultPalette.set_Item((byte) 245, (new byte[]{(byte) 153, (byte) 76, (byte) 95}));
        defaultPalette.set_Item((byte) 246, (new byte[]{(byte) 127, 0, (byte) 31}));
        defaultPalette.set_Item((byte) 247, (new byte[]{(byte) 127, (byte) 63, (byte) 79}));
        defaultPalette.set_Item((byte) 248, (new byte[]{(byte) 76, 0, (byte) 19}));
        // The last fixed key, 249, is stored as -7. The next slot, 250 (-6), is where buildPalette
        // starts placing ramp entries.
        defaultPalette.set_Item((byte) 249, (new byte[]{(byte) 76, (byte) 38, (byte) 47}));

        return defaultPalette;
    }

    /**
     * Creates the gray color palette.
     */
    private static Dictionary2<Byte, byte[]> createGrayPalette() {
        // Six gray steps under keys 0 to 5, which buildPalette moves to slots 250 to 255. This
        // fallback is used whenever the color key is not in paletteSets.
        Dictionary2<Byte, byte[]> grayPalette = new Dictionary2<Byte, byte[]>();
        // Unlike the tables in createPaletteSet, these channel values are written as cast positive
        // literals, for example (byte) 204, which is stored as -52.
        grayPalette.set_Item((byte) 0, (new byte[]{0, 0, 0}));
        grayPalette.set_Item((byte) 1, (new byte[]{(byte) 51, (byte) 51, (byte) 51}));
        grayPalette.set_Item((byte) 2, (new byte[]{(byte) 102, (byte) 102, (byte) 102}));
        grayPalette.set_Item((byte) 3, (new byte[]{(byte) 153, (byte) 153, (byte) 153}));
        grayPalette.set_Item((byte) 4, (new byte[]{(byte) 204, (byte) 204, (byte) 204}));
        // Key 5 holds the value (byte) 255 in each channel, so slot 255 of a fallback palette gets
        // {-1, -1, -1}.
        grayPalette.set_Item((byte) 5, (new byte[]{(byte) 255, (byte) 255, (byte) 255}));
        return grayPalette;
    }

    /**
     * Creates the palette list, keyed by ARGB color.
     */
    private static Dictionary2<Integer, Dictionary2<Byte, byte[]>> createPaletteSet() {
        // The outer map is keyed by the Integer returned from Color2.ToArgb(). findPalette looks
        // up the same integer type, built from the constructor's charset argument.
        Dictionary2<Integer, Dictionary2<Byte, byte[]>> list = new Dictionary2<Integer, Dictionary2<Byte, byte[]>>();
        // The array slots are copied into named locals in the same order. Each local decides which
        // ramp below is stored under which color, so the two orders must stay aligned.
        Integer[] tempVar = new Integer[6];
        tempVar[0] = Color2.White.ToArgb();
        tempVar[1] = Color2.Black.ToArgb();
        tempVar[2] = Color2.fromRgb(0x33, 0x33, 0x33).ToArgb();
        tempVar[3] = Color2.fromRgb(0x66, 0x66, 0x66).ToArgb();
        tempVar[4] = Color2.fromRgb(153, 153, 153).ToArgb();
        tempVar[5] = Color2.fromRgb(204, 204, 204).ToArgb();
        Integer whiteColor = tempVar[0];
        Integer blackColor = tempVar[1];
        Integer gray051Color = tempVar[2];
        Integer grayColor = tempVar[3];
        Integer gray155Color = tempVar[4];
        Integer gray205Color = tempVar[5];

        // Each ramp uses keys 0 to 5, the range buildPalette shifts to slots 250 to 255.
        Dictionary2<Byte, byte[]> ret = new Dictionary2<Byte, byte[]>();
        ret.set_Item((byte) 0, (new byte[]{0, 0, 0}));
        ret.set_Item((byte) 1, (new byte[]{45, 45, 45}));
        ret.set_Item((byte) 2, (new byte[]{91, 91, 91}));
        // Negative literals are raw signed bytes: -119 holds the unsigned value 256 - 119 = 137 in
        // each channel.
        ret.set_Item((byte) 3, (new byte[]{-119, -119, -119}));
        ret.set_Item((byte) 4, (new byte[]{-73, -73, -73}));
        ret.set_Item((byte) 5, (new byte[]{-77, -77, -77}));
        // The ramp is stored under the white ARGB key. ret is then pointed at a new dictionary
        // instead of being refilled, so this stored map is not overwritten by the next ramp.
        list.set_Item(whiteColor, ret);

        ret = new Dictionary2<Byte, byte[]>();
        ret.set_Item((byte) 0, (new byte[]{0x33, 0x33, 0x33}));
        ret.set_Item((byte) 1, (new byte[]{0x5B, 0x5B, 0x5B}));
        ret.set_Item((byte) 2, (new byte[]{-124, -124, -124}));
        ret.set_Item((byte) 3, (new byte[]{-83, -83, -83}));
        ret.set_Item((byte) 4, (new byte[]{-42, -42, -42}));
        // The value -1 is the signed form of 255 in each channel.
        ret.set_Item((byte) 5, (new byte[]{-1, -1, -1}));
        // The ramp built just above is stored under the black ARGB key.
        list.set_Item(blackColor, ret);

        ret = new Dictionary2<Byte, byte[]>();
        ret.set_Item((byte) 0, (new byte[]{0, 0, 0}));
        ret.set_Item((byte) 1, (new byte[]{0x65, 0x65, 0x65}));
        ret.set_Item((byte) 2, (new byte[]{0x66, 0x66, 0x66}));
        ret.set_Item((byte) 3, (new byte[]{-103, -103, -103}));
        ret.set_Item((byte) 4, (new byte[]{-52, -52, -52}));
        ret.set_Item((byte) 5, (new byte[]{-1, -1, -1}));
        // Stored under the key built from Color2.fromRgb(0x33, 0x33, 0x33).
        list.set_Item(gray051Color, ret);

        ret = new Dictionary2<Byte, byte[]>();
        ret.set_Item((byte) 0, (new byte[]{0, 0, 0}));
        ret.set_Item((byte) 1, (new byte[]{0x33, 0x33, 0x33}));
        ret.set_Item((byte) 2, (new byte[]{-104, -104, -104}));
        ret.set_Item((byte) 3, (new byte[]{-103, -103, -103}));
        ret.set_Item((byte) 4, (new byte[]{-52, -52, -52}));
        ret.set_Item((byte) 5, (new byte[]{-1, -1, -1}));
        // Stored under the key built from Color2.fromRgb(0x66, 0x66, 0x66).
        list.set_Item(grayColor, ret);

        ret = new Dictionary2<Byte, byte[]>();
        ret.set_Item((byte) 0, (new byte[]{0, 0, 0}));
        ret.set_Item((byte) 1, (new byte[]{0x33, 0x33, 0x33}));
        ret.set_Item((byte) 2, (new byte[]{0x66, 0x66, 0x66}));
        ret.set_Item((byte) 3, (new byte[]{-53, -53, -53}));
        ret.set_Item((byte) 4, (new byte[]{-52, -52, -52}));
        ret.set_Item((byte) 5, (new byte[]{-1, -1, -1}));
        // Stored under the key built from Color2.fromRgb(153, 153, 153).
        list.set_Item(gray155Color, ret);

        ret = new Dictionary2<Byte, byte[]>();
        ret.set_Item((byte) 0, (new byte[]{0, 0, 0}));
        ret.set_Item((byte) 1, (new byte[]{0x33, 0x33, 0x33}));
        ret.set_Item((byte) 2, (new byte[]{0x66, 0x66, 0x66}));
        ret.set_Item((byte) 3, (new byte[]{-103, -103, -103}));
        // -12 in each channel is the unsigned value 244.
        ret.set_Item((byte) 4, (new byte[]{-12, -12, -12}));
        ret.set_Item((byte) 5, (new byte[]{-1, -1, -1}));
        // Stored under the key built from Color2.fromRgb(204, 204, 204), the sixth and last ramp.
        list.set_Item(gray205Color, ret);

        // The result holds one ramp for each distinct ARGB integer among the six colors.
        return list;
    }

    /**
     * Finds the palette for the given color with full alpha; falls back to the gray palette.
     */
    private static Dictionary2<Byte, byte[]> findPalette(int charset) {
        // Works on a copy, so the charset parameter itself is never reassigned.
        int value = charset;
        // The int is turned into bytes and read back as an unsigned long. 0xFF000000L is ORed in
        // to set the top eight bits, and the value is masked to 32 bits. An int is then read from
        // the first four bytes of the long's byte form, using ByteConverter2's byte order. For
        // example, 0x00FFFFFF becomes the unsigned value 0xFFFFFFFF before that final read.
        value = ByteConverter2.readInt(ByteConverter2.longToBytes((ByteConverter2.readUnsignedInt(ByteConverter2.intToBytes(value), 0) | 0xFF000000L) & 0xFFFFFFFFL), 0);

        // A one-element array serves as the out parameter for tryGetValue. The generic array
        // creation is unchecked, which is why the raw Dictionary2[] type is used.
        Dictionary2<Byte, byte[]>[] tempVar = new Dictionary2[]{null};
        // flag is true when no ramp is stored under the computed key.
        boolean flag = !paletteSets.tryGetValue(value, tempVar);
        Dictionary2<Byte, byte[]> ret = tempVar[0];
        if (flag) {
            // Every miss returns the same shared static map; buildPalette only reads from it, so
            // the map itself is never changed.
            ret = grayPalette;
        }

        // Returns the static map itself, which buildPalette only iterates.
        return ret;
    }
}

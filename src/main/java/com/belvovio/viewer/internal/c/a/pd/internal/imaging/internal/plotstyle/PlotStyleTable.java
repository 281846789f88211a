/*
 * Loads a plot style table from a file: after skipping a header it decompresses the rest, reads it
 * as text lines, and then turns each style's color settings into RGB bytes. The constructor drives
 * the parse. It stores header properties and the custom lineweight map on the instance, puts the
 * ACI map and style entries in static fields, and then rebuilds the static color table from the
 * style entries. Because that state is static, a later load overwrites what an earlier one left
 * wherever it reaches those sections.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.plotstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3.Compressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.containers.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.containers.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ColorModel2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeyParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.io.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class PlotStyleTable {
    /**
     * Rebuilt at the end of each completed constructor run from styleEntries, keyed by palette
     * index.
     */
    public static ObjectType<byte[]> colorTable;
    /**
     * Set only when a style maps to palette index 7 with color policy 1 or 3; otherwise it keeps
     * its earlier value, which is null before any such load.
     */
    public static byte[] defaultColor;
    public static IntCollection<String> aciTable = new IntCollection<>();
    /**
     * Replaced as a whole by readPlotStyles, so a file without a plot_style section leaves the
     * previous load's entries for buildColorTable.
     */
    public static IntCollection<ColorEntry> styleEntries = new IntCollection<>();
    /**
     * Keyword positions drive the constructor's switch: indexes 0 to 4 are plain properties, 5 the
     * ACI map, 6 the style list and 7 the lineweight table.
     */
    public static final KeywordTable headerKeys = new KeywordTable("description", "aci_table_available", "scale_factor", "apply_factor", "custom_lineweight_display_units", "aci_table", "plot_style", "custom_lineweight_table");
    private final Dictionary2<String, String> properties = new Dictionary2<>();
    private IntCollection<String> customLineweights = new IntCollection<>();

    /**
     * Reads key=value lines into a map keyed by KeyParser.parse of the key. It stops at a line
     * that is exactly "}", without trimming, or after limit + 1 lines, because the counter is
     * bumped before each read: with limit 27, up to 28 lines are read. Lines that do not split
     * into exactly two parts are dropped, and if the count runs out first, the closing brace is
     * left for the caller to read.
     */
    private static IntCollection<String> readMap(ActiveBlock reader, int limit) {
        IntCollection<String> items = new IntCollection<>();
        int i = 0;
        while (i <= limit) {
            final int i2 = i;
            i = i2 + 1;
            String value = reader.readLine();
            if (StringUtils.areEqual(value, "}")) {
                break;
            }
            String[] pair = StringUtils.split(value, new String[]{"="}, 1);
            if (pair.length == 2) {
                items.put(KeyParser.parse(pair[0]), pair[1]);
            }
        }
        return items;
    }

    public PlotStyleTable(String path) {
        // The nested finally blocks dispose the reader, the decompressor and the file stream in
        // that order, even if parsing throws.
        FileStream2 fileIn = FileUtils.open(path, 3, 1);
        try {
            // the compressed content starts after a 60-byte header
            fileIn.seek(60L, 0);
            Compressor comp = new Compressor(fileIn, 1);
            try {
                ActiveBlock reader = new ActiveBlock(comp);
                try {
                    while (!reader.isEndOfStream()) {
                        // Each header line is split on = or {, and its first part is looked up as
                        // the keyword.
                        String[] pair = StringUtils.split(reader.readLine(), new String[]{"=", "{"}, 1);
                        if (pair.length != 0) {
                            String key = pair[0];
                            switch (headerKeys.indexOf(key)) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    // A property line keeps its text only when the split gave
                                    // exactly two parts; a line without a value is ignored.
                                    if (pair.length == 2) {
                                        this.properties.addItem(key, pair[1]);
                                        break;
                                    }
                                    break;
                                case 5:
                                    // Assigns the static map, so every PlotStyleTable shares it;
                                    // up to 257 lines are read here.
                                    aciTable = readMap(reader, 256);
                                    break;
                                case 6:
                                    readPlotStyles(reader);
                                    break;
                                case 7:
                                    this.customLineweights = readMap(reader, 27);
                                    break;
                            }
                        }
                    }
                } finally {
                    reader.dispose();
                }
            } finally {
                comp.dispose();
            }
        } finally {
            if (fileIn != null) {
                fileIn.dispose();
            }
        }
        // Runs after the streams are closed and only if parsing did not throw, so the color table
        // reflects styleEntries as they stand at that point.
        colorTable = buildColorTable();
    }

    /**
     * Clears the style map, then reads at most 256 style headers. The text of each header before {
     * is parsed as the style's index, and ColorEntry consumes lines up to that style's closing
     * brace, so the next line read here is another header or the section's }.
     */
    private static void readPlotStyles(ActiveBlock reader) {
        styleEntries = new IntCollection<>();
        int count = 0;
        while (true) {
            int i = count;
            if (i < 256) {
                count = i + 1;
                String nextLine = reader.readLine();
                String value = nextLine;
                if (StringUtils.areEqual(nextLine, "}")) {
                    break;
                }
                String[] parts = StringUtils.split(value, new String[]{"{"}, 1);
                styleEntries.put(KeyParser.parse(parts[0]), new ColorEntry(reader));
            } else {
                break;
            }
        }
    }

    private static ObjectType<byte[]> buildColorTable() {
        ObjectType<byte[]> table = new ObjectType<>();
        new ColorModel2();
        Iterator it = styleEntries.iterator();
        try {
            while (it.hasNext()) {
                IntCollection.Entry<ColorEntry> item = (IntCollection.Entry) it.next();
                // Style keys are shifted by one to palette indexes and narrowed to byte: key 6
                // gives 7, and key 255 gives 256, which wraps to 0. Later the & 255 reads the byte
                // back as a value from 0 to 255.
                byte index = (byte) (item.getKey() + 1);
                byte[] xRgb = ColorModel2.palette.getColor(index);
                ColorEntry entry = (ColorEntry) item.getValue();
                if (entry.getColorMode() == 1) {
                    // Policy 1 blends the palette color toward white by opacity = (100 - screen) /
                    // 100. Screen 40 gives 0.6, so a channel of 100 becomes about 100 + 155 × 0.6
                    // = 193, while screen 100 leaves the color unchanged.
                    double opacity = 0.01d * ((double) (100 - entry.getFactor()));
                    table.set(index, new byte[]{TypeHelper.toByte(((double) (xRgb[0] & 255)) + ((255.0d - ((double) (xRgb[0] & 255))) * opacity)), TypeHelper.toByte(((double) (xRgb[1] & 255)) + ((255.0d - ((double) (xRgb[1] & 255))) * opacity)), TypeHelper.toByte(((double) (xRgb[2] & 255)) + ((255.0d - ((double) (xRgb[2] & 255))) * opacity))});
                    if ((index & 255) == 7) {
                        // For index 7 the default color is a gray of 255 × opacity, about 153 at
                        // screen 40.
                        defaultColor = new byte[]{TypeHelper.toByte(255.0d * opacity), TypeHelper.toByte(255.0d * opacity), TypeHelper.toByte(255.0d * opacity)};
                    }
                }
                // Policy 3 turns the color gray, so red 255,0,0 gives about 76. A style with any
                // other policy gets no entry in the table.
                if (entry.getColorMode() == 3) {
                    // weighted luminance of the palette color
                    byte gray = TypeHelper.toByte(((double) (xRgb[0] & 255)) * 0.2989d + ((double) (xRgb[1] & 255)) * 0.587d + ((double) (xRgb[2] & 255)) * 0.114d);
                    table.set(index, new byte[]{gray, gray, gray});
                    if ((index & 255) == 7) {
                        // Under this policy, index 7 sets the default color to black.
                        defaultColor = new byte[]{0, 0, 0};
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return table;
    }
}

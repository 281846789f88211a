/*
 * Reads a plot style table stream after skipping a fixed header, taking one line at a time from
 * the remaining text. The five scalar keys go into a string map, and nested blocks fill aciNames,
 * layerEntries and lineweightTable. LayerSettings reads each layer entry from the same reader and
 * consumes that entry's lines. Once the stream is read and both readers are disposed,
 * buildColorMap merges layerEntries with the caller's base color table into per-pen RGB overrides
 * and, for pen 7, a foreground color.
 */
package com.belvovio.viewer.internal.cad.colortable;

import com.belvovio.viewer.internal.ifc.types.c;
import com.belvovio.viewer.internal.c.a.cd.g.zip.x;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.U;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.a;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.h;
import com.belvovio.viewer.internal.io.file.e;
import com.belvovio.viewer.internal.io.file.f;

import java.util.Iterator;

public class PlotStyleTable {

    /**
     * Replaced by the "aci_table" block when there is one; otherwise it stays the empty map made
     * in the constructor.
     */
    private a<Short, String> aciNames;
    public a<Short, LayerSettings> layerEntries;
    /**
     * Keyed by pen, which is the layer key plus one. It holds only pens whose color policy is 1, 3
     * or 5.
     */
    public a<Byte, byte[]> colorMap;
    /**
     * Stays null unless the pen 7 entry has policy 1, 3 or 5.
     */
    public byte[] foregroundColor;
    public a<Short, String> lineweightTable;
    /**
     * Holds the text of splitList[1] for keys 0 to 4, and only when the line yields exactly two
     * parts.
     */
    private a<String, String> properties;

    // Top-level keys; the constructor switches on their index.
    private static final com.belvovio.viewer.internal.c.a.cd.g.dh.f TABLE_PROPERTY_NAMES = new com.belvovio.viewer.internal.c.a.cd.g.dh.f("description", "aci_table_available", "scale_factor", "apply_factor", "custom_lineweight_display_units", "aci_table", "plot_style", "custom_lineweight_table");

    public PlotStyleTable(e ctb, a<Byte, byte[]> baseColorTable) {
        this.aciNames = new a<Short, String>();
        this.layerEntries = new a<Short, LayerSettings>();
        this.lineweightTable = new a<Short, String>();
        this.properties = new a<String, String>();

        // Skip the fixed header; the rest is read as compressed text.
        ctb.seek(60L, 0);
        x gzipStream = new x(ctb, 1);
        try {
            f reader = new f(gzipStream);
            try {
                while (!reader.getEndOfStream()) {
                    String line = reader.readLine();
                    String[] splitList = F.a(line, new String[] { "=", "{" }, 1);
                    if (splitList.length == 0)
                        continue;

                    String key = splitList[0];
                    // Any other index matches no case, so the line is ignored.
                    switch (TABLE_PROPERTY_NAMES.a(key)) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            if (splitList.length == 2)
                                this.properties.addItem(key, splitList[1]);
                            break;

                        case 5:
                            // Replaces the map built at the start and reads at most 257 lines,
                            // since readIndexedStrings loops up to limit inclusive.
                            this.aciNames = readIndexedStrings(reader, 256);
                            break;

                        case 6:
                            readLayers(reader);
                            break;

                        case 7:
                            this.lineweightTable = readIndexedStrings(reader, 27);
                            break;
                    }
                }
            } finally {
                // The inner finally runs first, so reader is disposed before gzipStream. Both are
                // disposed even when parsing throws.
                if (reader != null)
                    reader.dispose();
            }
        } finally {
            if (gzipStream != null)
                gzipStream.dispose();
        }

        // This has to run after the whole stream is read, because it walks layerEntries.
        colorMap = buildColorMap(baseColorTable);
    }

    private void readLayers(f reader) {
        this.layerEntries = new a<Short, LayerSettings>();
        // Reads at most 256 entries; the loop can end earlier when the F.e check against "}"
        // succeeds.
        for (int i = 0; i < 256; i++) {
            String line = reader.readLine();
            if (F.e(line, "}"))
                break;

            String key = F.a(line, new String[] { "{" }, 1)[0];
            // The key before "{" is parsed by U.a. LayerSettings then reads that entry's lines, so
            // the next readLine here starts after the entry.
            this.layerEntries.addItem(U.a(key), new LayerSettings(reader));
        }
    }

    private a<Short, String> readIndexedStrings(f reader, int limit) {
        a<Short, String> d = new a<Short, String>();
        // i runs from 0 to limit inclusive, so limit 27 reads at most 28 lines. Lines that do not
        // give two parts are skipped but still count toward the limit.
        for (int i = 0; i <= limit; i++) {
            String line = reader.readLine();
            if (F.e(line, "}"))
                return d;

            String[] keyVal = F.a(line, new String[] { "=" }, 1);
            if (keyVal.length != 2)
                continue;

            Short key = U.a(keyVal[0]);
            String value = keyVal[1];
            d.addItem(key, value);
        }
        return d;
    }

    private a<Byte, byte[]> buildColorMap(a<Byte, byte[]> baseColorTable) {
        a<Byte, byte[]> d = new a<Byte, byte[]>();
        Iterator iterator = this.layerEntries.iterator();
        try {
            while (iterator.hasNext()) {
                h entry = (h) iterator.next();
                // Key 0 gives pen 1 and key 6 gives pen 7; key 255 becomes 256, which wraps to pen
                // 0 in a byte.
                byte pen = (byte)(((Short) entry.getKey()).shortValue() + 1);
                byte[] rgba = baseColorTable.get_Item(pen);
                LayerSettings ls = (LayerSettings) entry.getValue();

                // All three policy checks read the same value, so at most one branch runs for each
                // pen. Pens with any other policy get no entry in d.
                if (ls.getColorPolicy() == 1) {
                    // Screen 100 gives 0 and keeps the base color; screen 0 gives 1 and takes each
                    // channel to 255. For example, channel 100 at screen 50 gives 100 + 0.5 × 155
                    // = 177.5 before c.b.
                    double grey = (100 - ls.getScreen()) * 0.01;
                    byte r = c.b((rgba[0] & 0xFF) + grey * (255 - (rgba[0] & 0xFF)));
                    byte g = c.b((rgba[1] & 0xFF) + grey * (255 - (rgba[1] & 0xFF)));
                    byte b = c.b((rgba[2] & 0xFF) + grey * (255 - (rgba[2] & 0xFF)));

                    d.set_Item(pen, new byte[] { r, g, b });
                    if ((pen & 0xFF) == 7) {
                        // The pen 7 foreground is grey × 255 on all channels, so screen 50 gives
                        // 127.5 before c.b.
                        byte s = c.b(grey * 255);
                        this.foregroundColor = new byte[] { s, s, s };
                    }
                }

                if (ls.getColorPolicy() == 3) {
                    // Uses the standard luma weights for red, green and blue, and puts the one
                    // grey value into all three channels.
                    byte y = c.b(0.2989 * (rgba[0] & 0xFF) + 0.587 * (rgba[1] & 0xFF) + 0.114 * (rgba[2] & 0xFF));

                    d.set_Item(pen, new byte[] { y, y, y });
                    if ((pen & 0xFF) == 7)
                        this.foregroundColor = new byte[] { 0, 0, 0 };
                }

                if (ls.getColorPolicy() == 5) {
                    // modeColor keeps red in bits 16 to 23, green in 8 to 15 and blue in 0 to 7.
                    // 0xFF8000 gives 255, 128 and 0, and 255 is stored as byte -1.
                    byte r = (byte)(ls.getModeColor() >> 16 & 0xFF);
                    byte g = (byte)(ls.getModeColor() >> 8 & 0xFF);
                    byte b = (byte)(ls.getModeColor() & 0xFF);

                    d.set_Item(pen, new byte[] { r, g, b });
                    if ((pen & 0xFF) == 7)
                        this.foregroundColor = new byte[] { 0, 0, 0 };
                }
            }
        } finally {
            // The iterator is disposed only when the c.a check with R.class passes.
            if (c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        return d;
    }
}

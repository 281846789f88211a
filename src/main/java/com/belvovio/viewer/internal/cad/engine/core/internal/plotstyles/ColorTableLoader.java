/*
 * Reads a plot style table file by skipping a fixed 60-byte header, inflating the rest and parsing
 * it line by line into settings, entry lists and per-color policy sections. Once parsing ends, the
 * constructor derives an RGB table from the palette and the sections and stores it in the static
 * colorTable. Both sections and colorTable are static, so each new loader overwrites results
 * shared by all callers. A file without a plot_style block reuses the sections read by an earlier
 * load.
 */
package com.belvovio.viewer.internal.cad.engine.core.internal.plotstyles;

import com.belvovio.viewer.internal.collections.hashing.ByteKeyDictionary;
import com.belvovio.viewer.internal.collections.hashing.TypeRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream;
import com.belvovio.viewer.internal.cad.engine.core.internal.dxf.DxfPalette;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.cad.engine.core.internal.resources2.Section;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.cad.engine.core.util.io.StreamReader;

import java.util.Iterator;

/**
 * A helper class for loading plot style color tables.
 */
public class ColorTableLoader {

    /**
     * Maps a color index byte to an adjusted {r, g, b} triple; only indices whose section has
     * policy 1 or 3 get an entry.
     */
    public static ByteKeyDictionary<byte[]> colorTable;
    private static TypeRegistry<ColorPolicySection> sections = new TypeRegistry<>();
    private final Dictionary2<String, String> settings = new Dictionary2<>();
    /**
     * The position of each key here is the case number used in the constructor's switch.
     */
    public static final StringIndex keyIndex = new StringIndex("description", "aci_table_available", "scale_factor", "apply_factor", "custom_lineweight_display_units", "aci_table", "plot_style", "custom_lineweight_table");

    /**
     * Initializes a new instance of the {@link ColorTableLoader} class.
     *
     * @param filePath The path to the plot style table file.
     */
    public ColorTableLoader(String filePath) {
        FileStream2 fileStream = FileUtil.openStream(filePath, 3, 1);
        try {
            // Skip the file header
            fileStream.seek(60L, 0);
            DeflateStream deflateStream = new DeflateStream(fileStream, 1);
            try {
                StreamReader streamReader = new StreamReader(deflateStream);
                try {
                    // Keys are matched on the split part as read, without trimming; any index
                    // other than 0 to 7 falls through the switch with no action.
                    while (!streamReader.getEndOfStream()) {
                        final String[] lineParts = StringHelper.split(streamReader.readLine(), new String[]{"=", "{"}, 1);
                        if (lineParts.length == 0) {
                            continue;
                        }

                        String key = lineParts[0];
                        switch (keyIndex.indexOf(key)) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4: {
                                // A scalar setting is kept only when the split produced exactly a
                                // key and a value.
                                if (lineParts.length == 2) {
                                    settings.addItem(key, lineParts[1]);
                                }
                                break;
                            }
                            case 5: {
                                // Reads until the closing brace or at most 257 lines, because the
                                // counter check runs before the increment.
                                readEntries(streamReader, 256);
                                break;
                            }
                            case 6: {
                                readSections(streamReader);
                                break;
                            }
                            case 7: {
                                readEntries(streamReader, 27);
                                break;
                            }
                        }
                    }
                } finally {
                    // Disposes the reader, then the inflater, then the file stream; each sits in
                    // its own finally, so the outer ones still run if an inner one throws.
                    streamReader.dispose();
                }
            } finally {
                deflateStream.dispose();
            }
        } finally {
            fileStream.dispose();
        }

        // The color table has all colors with setting being applied
        colorTable = buildColorTable();
    }

    private static void readSections(StreamReader streamReader) {
        // Replaces the static registry before reading, so sections from a previous file are
        // dropped only when a plot_style block is present.
        sections = new TypeRegistry<>();
        int i = 0;
        while (i < 256) {
            i++;
            String line = streamReader.readLine();
            String trimed = line;
            // Lines are compared to "}" without trimming, so only a bare brace ends the block
            // early.
            if (StringHelper.areEqual(trimed, "}")) break;

            String[] lineParts = StringHelper.split(trimed, new String[]{"{"}, 1);
            // The text before "{" parses to the section's index, and the ColorPolicySection
            // constructor consumes that section's lines up to its own closing brace.
            sections.put(Section.parse(lineParts[0]), new ColorPolicySection(streamReader));
        }
    }

    private static TypeRegistry<String> readEntries(StreamReader streamReader, int max) {
        TypeRegistry<String> result = new TypeRegistry<>();
        int i = 0;
        while (i <= max) {
            i++;
            String line = streamReader.readLine();
            String trimed = line;
            if (StringHelper.areEqual(trimed, "}")) break;

            String[] lineParts = StringHelper.split(trimed, new String[]{"="}, 1);
            // Lines without exactly one key and one value are skipped, but they still count toward
            // the max limit.
            if (lineParts.length != 2) continue;

            result.put(Section.parse(lineParts[0]), lineParts[1]);
        }
        return result;
    }

    private static ByteKeyDictionary<byte[]> buildColorTable() {
        ByteKeyDictionary<byte[]> result = new ByteKeyDictionary<byte[]>();

        new DxfPalette();
        Iterator iter = sections.iterator();
        try {
            while (iter.hasNext()) {
                TypeRegistry.Entry defaultColor = (TypeRegistry.Entry) iter.next();
                // Section keys are offset by one to reach the palette index: section 0 reads
                // palette color 1, and key 255 wraps to byte 0.
                byte rawColor = (byte) (defaultColor.getKey() + 1);
                byte[] ourColor = (byte[]) DxfPalette.getColorMap().get(rawColor);
                ColorPolicySection value = (ColorPolicySection) defaultColor.getValue();
                if (value.getColorPolicy() == 1) {
                    // Policy 1 moves each channel toward 255 by (100 - screen) percent: screen 40
                    // gives 0.6, so a channel of 0 becomes 0 + 0.6 times 255 = 153, and screen 100
                    // leaves the color unchanged.
                    double percentage = (100 - value.getScreen()) * 0.01;
                    byte r = TypeHelper.castToByte(
                            (ourColor[0] & 0xFF) + percentage * (255 -
                                    (ourColor[0] & 0xFF)));
                    byte g = TypeHelper.castToByte(
                            (ourColor[1] & 0xFF) + percentage * (255 -
                                    (ourColor[1] & 0xFF)));
                    byte b = TypeHelper.castToByte(
                            (ourColor[2] & 0xFF) + percentage * (255 -
                                    (ourColor[2] & 0xFF)));
                    result.put(rawColor, new byte[]{r, g, b});
                }
                if (value.getColorPolicy() == 3) {
                    // Policy 3 replaces the color with a grey of luma 0.2989 R + 0.5870 G + 0.1140
                    // B; pure red (255, 0, 0) gives about 76.2 before the byte conversion.
                    byte intensity = TypeHelper.castToByte(
                            (ourColor[0] & 0xFF) * 0.2989 +
                                    (ourColor[1] & 0xFF) * 0.5870 + (ourColor[2] & 0xFF) * 0.1140);
                    result.put(rawColor, new byte[]{intensity, intensity, intensity});
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
        return result;
    }
}

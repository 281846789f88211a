/*
 * Parses a layer table record into character styles on the parse context's root node. It first
 * reads keyed lookup tables for shape styles, text fonts, font records, colors and strokes, skips
 * several sections it does not use, then reads one entry per layer. Each entry's indices are
 * resolved through those tables into a new CharacterStyle, which is stored under its id. Table
 * counts are clamped to what the stream still holds, and two section sizes end the record when
 * they do not fit. When parsing fails under version 800, the stream is rewound and the record is
 * read again as version 801.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers.LayerEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IntIntMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IntShortMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.CharacterStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.FontEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ShapeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextFontProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import java.util.Iterator;

public class LayerRecordReader extends RecordHandler {
    @Override protected void process(MetafileReader reader, ParseContext context, ObjectContext objectContext, int size) {
        CharacterStyle characterStyle = (CharacterStyle) TypeHelper.find(objectContext, CharacterStyle.class);
        if (characterStyle == null) {
            return;
        }
        Stream2 stream = reader.getStream();
        // Saved so the version 800 retry can reread the record from its first byte.
        long position = stream.getPosition();
        int recordNumber = reader.readInt();
        // A layer count of zero ends the record before any table is read, so no styles are added.
        if (recordNumber == 0) {
            return;
        }
        int shapeStyleCount = reader.readInt();
        // This is the byte size of one shape style entry. Key, 4 skipped bytes and value make 12,
        // and from version 1300 another 48 bytes follow, giving 60.
        int version = 12 + (context.getVersion() >= 1300 ? 48 : 0);
        // Clamping to remaining / entry size keeps a corrupt count from running the loop past the
        // data; a negative count simply runs no iterations.
        if (shapeStyleCount > reader.getRemaining() / ((long) version)) {
            shapeStyleCount = (int) (reader.getRemaining() / ((long) version));
        }
        IntIntMap shapeStyleMap = new IntIntMap();
        for (int index = 0; index < shapeStyleCount; index++) {
            int shapeStyleKey = reader.readInt();
            stream.seek(4L, 1);
            shapeStyleMap.add(shapeStyleKey, reader.readInt());
            if (context.getVersion() >= 1300) {
                stream.seek(48L, 1);
            }
        }
        // Text font entries, like the color entries further down, are 12 bytes each: a key, 4
        // skipped bytes, then an index into a root node table.
        int textFontCount = reader.readInt();
        if (((long) textFontCount) > reader.getRemaining() / 12) {
            textFontCount = (int) (reader.getRemaining() / 12);
        }
        IntIntMap textFontMap = new IntIntMap();
        for (int index2 = 0; index2 < textFontCount; index2++) {
            int textFontKey = reader.readInt();
            stream.seek(4L, 1);
            textFontMap.add(textFontKey, reader.readInt());
        }
        int fontRecordCount = reader.readInt();
        // Estimated font record size, used only for clamping: 16 fixed bytes, one length (2 bytes
        // at color depth 16, otherwise 4) and twice the version-dependent gap of 12 or 20.
        int fontRecordSize = 16 + (context.getColorDepth() == 16 ? 2 : 4) + (2 * (context.getVersion() < 1000 ? 12 : 20));
        if (fontRecordCount > reader.getRemaining() / ((long) fontRecordSize)) {
            fontRecordCount = (int) (reader.getRemaining() / ((long) fontRecordSize));
        }
        IntIntMap fontMap = new IntIntMap();
        IntShortMap fontIndexMap = new IntShortMap();
        FontSource2 fontSizeMap = new FontSource2();
        for (int index3 = 0; index3 < fontRecordCount; index3++) {
            int fontKey = reader.readInt();
            if (context.getVersion() < 1000) {
                stream.seek(12L, 1);
            } else {
                stream.seek(20L, 1);
            }
            // The first short is a font id looked up in the root node's fonts, and the second is a
            // font index set directly on the style.
            fontMap.add(fontKey, reader.readShort());
            fontIndexMap.add(fontKey, reader.readShort());
            stream.seek(8L, 1);
            if (context.getVersion() >= 1300) {
                int rawSize = reader.readInt();
                // 42333 marks a size stored as a length value instead of a fixed-point size
                if (rawSize == 42333) {
                    fontSizeMap.add(fontKey, reader.readLength(context.getColorDepth()));
                } else {
                    // Any other value is a fixed-point size divided by 254000, so 2540000 becomes
                    // 10.0, and 4 more bytes follow it.
                    fontSizeMap.add(fontKey, ((float) rawSize) / 254000.0f);
                    stream.seek(4L, 1);
                }
            } else {
                fontSizeMap.add(fontKey, reader.readLength(context.getColorDepth()));
                stream.seek(4L, 1);
            }
            if (context.getVersion() < 1000) {
                stream.seek(12L, 1);
            } else {
                stream.seek(16L, 1);
            }
        }
        int colorCount = reader.readInt();
        if (((long) colorCount) > reader.getRemaining() / 12) {
            colorCount = (int) (reader.getRemaining() / 12);
        }
        IntIntMap colorMap = new IntIntMap();
        for (int index4 = 0; index4 < colorCount; index4++) {
            int colorKey = reader.readInt();
            stream.seek(4L, 1);
            colorMap.add(colorKey, reader.readInt());
        }
        // The next three sections are skipped whole, each as its stored count times a fixed entry
        // size of 52, 152 and 784 bytes.
        stream.seek(((long) reader.readInt()) * 52, 1);
        stream.seek(((long) reader.readInt()) * 152, 1);
        stream.seek(((long) reader.readInt()) * 784, 1);
        int skippedCount = reader.readInt();
        // The length of each skipped entry depends on the version and on a flag int, so entries
        // are walked one at a time, and the loop stops once fewer than 16 bytes remain.
        for (int index5 = 0; index5 < skippedCount && reader.getRemaining() >= 16; index5++) {
            stream.seek(40L, 1);
            if (context.getVersion() > 1300) {
                stream.seek(4L, 1);
            }
            if (context.getVersion() >= 1300) {
                // From version 1300 a nonzero flag means 68 more bytes follow, otherwise 12.
                if (reader.readInt() != 0) {
                    stream.seek(68L, 1);
                } else {
                    stream.seek(12L, 1);
                }
            } else {
                stream.seek(20L, 1);
                if (context.getVersion() >= 1000) {
                    stream.seek(8L, 1);
                }
                if (reader.readInt() != 0) {
                    stream.seek(8L, 1);
                }
                stream.seek(8L, 1);
            }
        }
        int strokeCount = reader.readInt();
        // Estimated stroke entry size used for clamping: a 4-byte key plus three lengths, 16
        // bytes, or 10 at color depth 16.
        int strokeRecordSize = 4 + (3 * (context.getColorDepth() == 16 ? 2 : 4));
        if (strokeCount > reader.getRemaining() / ((long) strokeRecordSize)) {
            strokeCount = (int) (reader.getRemaining() / ((long) strokeRecordSize));
        }
        FontSource2 scaleMap = new FontSource2();
        FontSource2 strokeWidthMap = new FontSource2();
        FontSource2 opacityMap = new FontSource2();
        for (int index6 = 0; index6 < strokeCount; index6++) {
            int strokeKey = reader.readInt();
            stream.seek(12L, 1);
            putOrAdd(scaleMap, strokeKey, reader.readLength(context.getColorDepth()));
            putOrAdd(strokeWidthMap, strokeKey, reader.readLength(context.getColorDepth()));
            putOrAdd(opacityMap, strokeKey, reader.readLength(context.getColorDepth()));
        }
        int skipCount = reader.readInt();
        long skipSize = 32;
        if (context.getVersion() >= 1300) {
            skipSize += 4;
        }
        // This section is checked against the record size passed in rather than the remaining
        // stream, and the whole record is abandoned if the section is larger.
        if (((long) skipCount) * skipSize > ((long) size)) {
            return;
        }
        stream.seek(((long) skipCount) * skipSize, 1);
        int blockCount = reader.readInt();
        long remaining = reader.getRemaining();
        // A negative or oversized block count ends the record with no styles added.
        if (blockCount < 0 || ((long) blockCount) > remaining / 28) {
            return;
        }
        stream.seek(((long) blockCount) * 28, 1);
        // Only the code inside this try can trigger the version 801 retry; exceptions thrown while
        // reading the tables above are not caught here.
        try {
            boolean hasExtra = false;
            // Files above version 800 carry a section of 12-byte entries and one more int in each
            // layer entry of level 2 or higher.
            if (context.getVersion() > 800) {
                hasExtra = true;
                int extraCount = reader.readInt();
                long remaining2 = reader.getRemaining();
                long extraSize = ((long) extraCount) * 12;
                // A negative count gives a negative size and ends the record, as does a size
                // beyond what remains.
                if (extraSize < 0 || remaining2 < extraSize) {
                    return;
                }
                stream.seek(((long) extraCount) * 12, 1);
            }
            LayerRecordMap layerRecordMap = new LayerRecordMap();
            // Reading stops once fewer than 32 bytes remain, even if the stored layer count is
            // larger.
            for (int index7 = 0; index7 < recordNumber && reader.getRemaining() >= 32; index7++) {
                int entryLevel = reader.readInt();
                int layerId = reader.readInt();
                LayerEntry layerEntry = new LayerEntry();
                layerEntry.setFillIndex(reader.readInt());
                stream.seek(8L, 1);
                int nameLength = reader.readInt();
                // names are stored as two-byte characters from version 1200 on
                if (context.getVersion() >= 1200) {
                    nameLength *= 2;
                }
                // For example, a stored length of 5 skips 10 bytes from version 1200 and 5 bytes
                // before it.
                stream.seek(nameLength, 1);
                layerEntry.setShapeStyleIndex(reader.readInt());
                layerEntry.setTextStyleIndex(reader.readInt());
                // Higher levels append fields. Level 2 and up adds font, text color and two more
                // ints, or three with the extra flag, and level 3 and up adds five more, including
                // the stroke index.
                if (entryLevel > 1) {
                    layerEntry.setFontIndex(reader.readInt());
                    layerEntry.setTextColorIndex(reader.readInt());
                    layerEntry.setExtra6(reader.readInt());
                    layerEntry.setExtra7(reader.readInt());
                    if (hasExtra) {
                        layerEntry.setExtra8(reader.readInt());
                    }
                }
                if (entryLevel > 2) {
                    layerEntry.setExtra9(reader.readInt());
                    layerEntry.setExtra10(reader.readInt());
                    layerEntry.setStrokeIndex(reader.readInt());
                    layerEntry.setExtra12(reader.readInt());
                    layerEntry.setExtra13(reader.readInt());
                }
                layerEntry.setLayerId(layerId);
                layerRecordMap.add(layerId, layerEntry);
            }
            Iterator it = layerRecordMap.iterator();
            while (it.hasNext()) {
                // A table key of 0 means no reference, and a key missing from its table leaves
                // that property unset.
                CharacterStyle style = new CharacterStyle();
                LayerEntry entry = (LayerEntry) ((LayerRecordMap.Entry) it.next()).getValue();
                int fontIndex = entry.getFontIndex();
                if (fontIndex != 0) {
                    if (fontMap.containsKey(fontIndex)) {
                        int fontId = fontMap.get(fontIndex);
                        if (context.getRootNode().getFonts().containsKey(fontId)) {
                            FontEntry fontEntry = (FontEntry) context.getRootNode().getFonts().get(fontId);
                            style.setFontIndex(fontEntry.getFontId());
                            style.setFontIndex(fontEntry.getFontSize());
                        }
                    }
                    // This runs after the root font lookup, so a font index from this table
                    // replaces the one set above.
                    if (fontIndexMap.containsKey(fontIndex)) {
                        style.setFontIndex(fontIndexMap.get(fontIndex));
                    }
                    if (fontSizeMap.containsKey(fontIndex)) {
                        style.setFontSize(fontSizeMap.get(fontIndex));
                    }
                }
                int textColorIndex = entry.getTextColorIndex();
                if (textColorIndex != 0 && colorMap.containsKey(textColorIndex)) {
                    style.setColorIndex(colorMap.get(textColorIndex));
                }
                int strokeIndex = entry.getStrokeIndex();
                if (strokeIndex != 0) {
                    if (scaleMap.containsKey(strokeIndex)) {
                        style.setScale(scaleMap.get(strokeIndex));
                    }
                    if (strokeWidthMap.containsKey(strokeIndex)) {
                        style.setStrokeWidth(strokeWidthMap.get(strokeIndex));
                    }
                    if (opacityMap.containsKey(strokeIndex)) {
                        style.setOpacity(opacityMap.get(strokeIndex));
                    }
                }
                int shapeStyleIndex = entry.getShapeStyleIndex();
                if (shapeStyleIndex != 0 && shapeStyleMap.containsKey(shapeStyleIndex)) {
                    // The table maps the entry's key to an index into the root node's shape
                    // styles; text styles below follow the same pattern with the root text fonts.
                    style.setShapeStyle((ShapeStyle) context.getRootNode().getShapeStyles().get(shapeStyleMap.get(shapeStyleIndex)));
                }
                int textStyleIndex = entry.getTextStyleIndex();
                if (textStyleIndex != 0 && textFontMap.containsKey(textStyleIndex)) {
                    style.setFontProperties((TextFontProperties) context.getRootNode().getTextFonts().get(textFontMap.get(textStyleIndex)));
                }
                int fillIndex = entry.getFillIndex();
                if (fillIndex != 0) {
                    style.setFillIndex(fillIndex);
                }
                // The style's level is the layer id, and the style is registered in the root
                // node's character styles under its own id.
                style.setLevel(entry.getLayerId());
                context.getRootNode().getCharacterStyles().put(style.getId(), style);
            }
        } catch (RuntimeException e) {
            // files marked as version 800 may use the 801 layout; retry once with it
            if (context.getVersion() != 800) {
                throw e;
            }
            // The new version stays in the parse context, and the stream returns to the saved
            // start before the record is parsed again; a failure in this method under 801 is
            // rethrown.
            context.setVersion(801);
            stream.seek(position, 0);
            handle(reader, context, characterStyle, size);
        }
    }

    /**
     * Inserts or overwrites, so when a stroke key repeats, the last value read wins.
     */
    private static void putOrAdd(FontSource2 map, int key, double value) {
        if (map.containsKey(key)) {
            map.replace(key, value);
        } else {
            map.add(key, value);
        }
    }
}

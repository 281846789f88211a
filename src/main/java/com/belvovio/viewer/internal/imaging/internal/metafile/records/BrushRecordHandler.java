/*
 * Reads a text font properties record into a TextFontProperties object and registers it in the
 * root node's object table under the record's leading key. The version from the context decides
 * which fixed-size blocks are skipped. The color depth decides how lengths and angles are read.
 * After the attributes, a count-prefixed list of short names follows, and then two unit values at
 * a fixed distance from that count. It runs inside RecordHandler.handle, which sets the reader's
 * record limit to the record size for the whole call.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.triple.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextFontProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.Attributes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Represents handler for the text font properties record.
 */
public class BrushRecordHandler extends RecordHandler {
    /**
     * Processes specified record and modifies corresponding print or draw object.
     *
     * @param reader  Metafile reader.
     * @param context Parsing context.
     * @param data    Print or draw object to process.
     * @param size    Size of record in bytes.
     */
    @Override
    protected void process(MetafileReader reader, ParseContext context, ObjectContext data, int size) {
        // If data is not a TextFontProperties, nothing is read and the stream stays where handle
        // left it.
        TextFontProperties font = TypeHelper.as(data, TextFontProperties.class);
        if (font == null) {
            return;
        }

        int key = reader.readInt();
        Stream2 stream = reader.getStream();
        // From version 1300 on, a chain of (flags, offset) int pairs is walked: each offset is
        // skipped relative to the current position, and the walk stops after the pair whose flags
        // equal 1. For example, pairs (0, 12) then (1, x) skip 12 bytes after the first pair and
        // leave the stream just after the second. A negative offset, or fewer than 8 bytes left,
        // ends processing.
        if (context.getVersion() >= 1300) {
            int flags = 0;
            int offset = 0;
            while (flags != 1) {
                if (offset < 0) {
                    return;
                }
                stream.seek(offset, 1);
                if (reader.getRemaining() < 8) {
                    return;
                }
                flags = reader.readInt();
                offset = reader.readInt();
            }
        }
        short height = reader.readShort();
        short width = reader.readShort();
        short weight = reader.readShort();

        // Only versions 600 to 1299 carry two extra bytes before the origin.
        if (context.getVersion() < 1300 && context.getVersion() >= 600) {
            stream.seek(2, 1);
        }
        double x = reader.readLength(context.getColorDepth());
        // The Y origin is a short in hundredths, so 250 becomes 2.5. X goes through readLength.
        double y = reader.readShort() / 100.0;
        if (context.getVersion() >= 600) {
            stream.seek(2, 1);
        }
        double escapement = reader.readAngle(context.getColorDepth());
        // The fixed block skipped before the attributes is 46 bytes from version 1300, 52 bytes
        // for 600 to 1299, and none below 600.
        if (context.getVersion() >= 1300) {
            stream.seek(46, 1);
        } else if (context.getVersion() >= 600) {
            stream.seek(52, 1);
        }

        Attributes attributes = reader.readRecord(context.getVersion());
        stream.seek((context.getVersion() < 600) ? 10 : 16, 1);
        short count = reader.readShort();
        // The count is clamped so that count two-byte names fit in the remaining bytes; for
        // example, 9 remaining bytes allow 4. A negative count reads no names.
        if (count > reader.getRemaining() / 2) {
            count = (short) (reader.getRemaining() / 2);
        }

        // The position is taken just after the count, so the units are read 20 bytes past it,
        // whatever number of names was consumed.
        long position = stream.getPosition();
        DwgTypeNames names;
        names = new DwgTypeNames();

        int i = 0;
        while (i < count) {
            names.add(reader.readShort());
            i++;
        }

        stream.seek(position + 20, 0);
        int unitsX = reader.readInt();
        int unitsY = reader.readInt();

        font.setIndex(key);
        font.setHeight(height);
        font.setWidth(width);
        font.setWeight(weight);
        font.setOriginX(x);
        font.setOriginY(y);
        font.setEscapement(escapement);
        font.setAttributes(attributes);
        // The font color is derived from the attributes just read, resolved against the context
        // resources.
        font.getFontStyle().setColor(ColorConverter2.convert(attributes, context.getResources()));
        font.setNames(names);
        font.setUnitsX(unitsX);
        font.setUnitsY(unitsY);
        context.getRootNode().getObjectTable().put(key, font);
    }
}

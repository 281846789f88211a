/*
 * Parses a brush object: a graphics version, an unsigned brush type, then brush data in a layout
 * chosen by that type and handed to one of five parsers. Only the case 2 parser,
 * PatternBrushParser, receives a size, derived from the size given at construction. An unknown
 * type ends parsing with a MetafileStateException.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.Brush2;
import com.belvovio.viewer.internal.brush.BrushData;
import com.belvovio.viewer.internal.brush.BrushData2;
import com.belvovio.viewer.internal.brush.HatchBrushData;
import com.belvovio.viewer.internal.brush.LinearGradientBrush2;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.SolidBrush2;
import com.belvovio.viewer.internal.brush.TypedBrush;
import com.belvovio.viewer.internal.gdiplus.enums2.BrushType2;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class BrushParser extends RecordReader {
    /**
     * Byte size of the enclosing brush object, used here only to derive the length passed to
     * PatternBrushParser.
     */
    private final int size;

    public BrushParser(int size) {
        this.size = size;
    }

    @Override
    public SizedRecord parse(BinaryReader reader) {
        TypedBrush data = new TypedBrush();
        data.setVersion(
                ArrayReaders.readGraphicsVersion(reader));
        // Masking keeps the 32-bit value unsigned in the long, so 0xFFFFFFFF is stored as
        // 4294967295 rather than -1.
        data.setBrushType(0xffffffffL & reader.readUInt32());
        Brush2 brushData = null;
        // The size less 8; for example, a size of 100 gives 92, and PatternBrushParser takes
        // another 8 off before its optional data.
        int num = this.size - 8;
        // The cast back to int wraps values above 0x7FFFFFFF to negatives, which fall to the
        // default case.
        switch ((int) data.getBrushType()) {
            case 0:
                // Each cast requires the chosen parser to return that type; any other type raises
                // ClassCastException.
                brushData = (SolidBrush2) new ListEntryReader().parse(reader);
                break;

            case 1:
                brushData = (HatchBrushData) new ObjectTypeThreeReader().parse(reader);
                break;

            case 2:
                brushData = (BrushData) new PatternBrushParser(num).parse(reader);
                break;

            case 3:
                brushData = (BrushData2) new ExtendedRecordReader().parse(reader);
                break;

            case 4:
                brushData = (LinearGradientBrush2) new ImageRecordParser().parse(reader);
                break;

            default:
                // The message carries the enum name looked up for the raw type value.
                throw new MetafileStateException(
                        StringUtil.concat("Unknown brush type: ",
                                EnumConverter.getName(BrushType2.class, data.getBrushType())));
        }
        data.setBrushData(brushData);
        return data;
    }
}

/*
 * Reads a brush record: a common header, an int32 type index, and then one of five body kinds
 * chosen by that index, which is stored as the record's block.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus.BrushType2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Node2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Segment;
import com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class BrushRecordReader {
    private final int size;
    
    public BrushRecordReader(final int size) {
        this.size = size;
    }
    
    public final Segment readBrushRecord(final BinaryReader r) {
        final Segment brush = new Segment();
        brush.setHeader(HeaderReader2.readHeader(r));
        brush.setIndex(r.readInt32());
        // Only the text-block body is given a byte bound, and that bound is the record size less
        // 8; for example, size 48 gives 40.
        final int s = this.size - 8;
        Node2 obj;
        switch (brush.getIndex()) {
        case 0: {
            obj = NameReader.readName(r);
            break;
        }
        case 1: {
            obj = ExtentReader.readExtent(r);
            break;
        }
        case 2: {
            obj = new TextBlockReader(s).readTextBlock(r);
            break;
        }
        case 3: {
            obj = ImageHeaderReader.readImageHeader(r);
            break;
        }
        case 4: {
            obj = BrushObjectReader.readBrushObject(r);
            break;
        }
        // Any index outside 0 to 4 throws a RenderException that names the value through the
        // brush-type enum, rather than returning a brush with no block.
        default: {
            throw new RenderException(StringUtil.concat("Unknown brush type: ", EnumHelper.getName(BrushType2.class, brush.getIndex())));
        }
        }
        brush.setBlock(obj);
        return brush;
    }
}

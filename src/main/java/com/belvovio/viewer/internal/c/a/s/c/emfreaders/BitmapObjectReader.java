/*
 * Reads a bitmap object. It either parses a fresh five-field header or continues an existing
 * object, then uses the header's type field to choose a raster-block reader or a raw-data reader,
 * and attaches the result as the object's inner data. The constructor's width is the number of
 * bytes the body must occupy, and the stream position is checked against it once the body has been
 * read.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus.BitmapDataType;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Leaf;
import com.belvovio.viewer.internal.core.lib.shared.imaging.drawing.RasterHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Section;
import com.belvovio.viewer.internal.c.a.s.c.drawing.TargetHolder;
import com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class BitmapObjectReader {
    private final Section bitmap;
    private final int width;
    private final int height;
    
    public BitmapObjectReader(Section bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }
    
    public final Section readBitmapObject(final BinaryReader r) {
        Section bitmapObject;
        Leaf bitmapBlock;
        int width;
        int height;
        if (this.bitmap == null) {
            bitmapObject = new Section();
            bitmapObject.setLimit(r.readInt32());
            bitmapObject.setOffset(r.readInt32());
            bitmapObject.setStride(r.readInt32());
            bitmapObject.setLength(r.readInt32());
            bitmapObject.setCount(r.readInt32());
            bitmapBlock = null;
            // The fresh header just used five int32 fields, which is 20 bytes, so both budgets
            // shrink by that amount; for example, width 120 leaves 100 bytes for the body.
            width = this.width - 20;
            height = this.height - 20;
        }
        else {
            bitmapObject = this.bitmap;
            bitmapBlock = this.bitmap.getInner();
            width = this.width;
            height = this.height;
        }
        // The position before the body is kept so that the number of bytes the body reader
        // consumed can be checked afterwards.
        final long pos = r.getBaseStream().getPosition();
        Leaf data;
        switch (bitmapObject.getCount()) {
        case 0: {
            data = new RasterBlockReader(bitmapObject, (RasterHolder)bitmapBlock, width, height).readBlock(r);
            break;
        }
        case 1: {
            data = new BitmapDataReader((TargetHolder)bitmapBlock, width, height).readBitmapData(r);
            break;
        }
        default: {
            throw new RenderException(StringUtil.concat("Unknown bitmap data type: ", EnumHelper.getName(BitmapDataType.class, bitmapObject.getCount())));
        }
        }
        // Throws on any mismatch between the bytes consumed and width, whether too few or too
        // many, so a body reader that stops early is rejected as well.
        if (pos + width != r.getBaseStream().getPosition()) {
            throw new RenderException("Readed more bytes than the object size.");
        }
        bitmapObject.setInner(data);
        return bitmapObject;
    }
}

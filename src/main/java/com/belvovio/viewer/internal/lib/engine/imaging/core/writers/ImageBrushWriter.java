/*
 * Writes an image brush in one of two modes and then dispatches on the image type to a bitmap or
 * palette writer. If no brush is given to the constructor, the record passed to write supplies a
 * version and type header, and both sizes shrink by 8 to account for it. If a brush is given, it
 * replaces the passed record, no header is written, its image data goes to the sub-writer, and the
 * sizes pass through unchanged.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.BitmapData2;
import com.belvovio.viewer.internal.brush.ImageBrush;
import com.belvovio.viewer.internal.brush.ImageBrushSource;
import com.belvovio.viewer.internal.lib.engine.imaging.core.brush.PaletteData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.lib.engine.imaging.core.enums2.ImageType;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ImageBrushWriter extends NodeWriter {

    /**
     * When non-null, this is written instead of the record passed to write.
     */
    private final ImageBrush brush;
    private final int firstSize;
    private final int secondSize;

    public ImageBrushWriter(ImageBrush brush, int sz1, int sz2) {
        this.brush = brush;
        firstSize = sz1;
        secondSize = sz2;
    }

    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        ImageBrush ib = (ImageBrush) obj;
        ImageBrushSource img;
        int sz1, sz2;
        if (brush == null) {
            RecordArrayWriters.writeIndexRecord(ib.getVersion(), writer);
            writer.writeUInt(ib.getType() & 0xffffffffL);
            img = null;
            // Example: a first size of 100 with no constructor brush gives 92 for the data after
            // the header.
            sz1 = firstSize - 8;
            sz2 = secondSize - 8;
        } else {
            ib = brush;
            img = brush.getImageData();
            sz1 = firstSize;
            sz2 = secondSize;
        }
        // The type comes from whichever brush was chosen above, so in the second mode the passed
        // record's type is ignored.
        switch ((int) ib.getType()) {
            case 1:
                new BitmapWriter((BitmapData2) img, sz1, sz2).write(ib.getImageData(), writer);
                break;
            case 2:
                new PaletteImageWriter((PaletteData) img, sz1, sz2).write(ib.getImageData(), writer);
                break;
            case 0:
                // Type 0 writes nothing and moves the stream forward by the first size, keeping
                // the following data where it belongs.
                writer.getStream().seek(sz1, 1); // just skip data
                break;
            default:
                // Any other type stops the write with the type's enum name in the message.
                throw new MetafileStateException(StringUtil.concat("Unknown image type: ",
                        EnumConverter.getName(ImageType.class, ib.getType())));
        }
    }


}

/*
 * Turns a bitmap record into an image brush and stores it in the builder's object table under the
 * record's index, so other records can refer to the brush by that number. The record's bitmap info
 * supplies the planes, width, height and bit depth. The other header fields get fixed values, and
 * the record's pixel bytes are attached as they are. The first flag is never read, so every call
 * does the same work.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.BitmapHeader;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.BitmapInfo;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.BitmapObject;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.EmbeddedImage;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.brushes.ImageBrushRecord;
import com.belvovio.viewer.internal.imaging.dib.DibConverter;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DrawBitmapOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        BitmapObject record = TypeHelper.castTo(obj, BitmapObject.class);
        if (record == null) {
            // A null cast result rejects the record with an ArgumentException that names this
            // handler's class and the record's class.
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        EmbeddedImage image = new EmbeddedImage();
        BitmapHeader header = new BitmapHeader();
        image.setHeader(header);
        BitmapInfo bmpInfo = record.getBitmapInfo();
        // Masking with 255 keeps only the low eight bits as a non-negative value, so 264 becomes 8
        // and a byte of -1 becomes 255. The bit count on the line below is masked the same way
        // before DibConverter converts it.
        header.setPlanes((short) (bmpInfo.getPlanes() & 255));
        header.setWidth(bmpInfo.getWidth());
        header.setHeight(bmpInfo.getHeight());
        image.getPalette().setBitCount(DibConverter.toBitCount(record.getBitmapInfo().getBitCount() & 255));
        header.setXPelsPerMeter(0);
        header.setYPelsPerMeter(0);
        header.setCompression(0);
        // 40 is the size of a standard DIB info header. The image size is the full length of the
        // data array, and resolution and compression stay at zero.
        header.setHeaderSize(40);
        header.setImageSize(record.getData().length);
        image.setData(record.getData());
        ImageBrushRecord brush = new ImageBrushRecord();
        brush.setStyle(0);
        brush.setImage(image);
        context.getBuilder().splitNode().setObject(record.getIndex(), brush);
    }
}

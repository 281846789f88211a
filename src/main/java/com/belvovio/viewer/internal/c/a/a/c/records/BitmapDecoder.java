/*
 * Decodes one bitmap payload from a metafile stream. A null bitmap starts a new one, whose
 * five-int header is read here; a bitmap passed in is continued using its partial image data. The
 * payload goes to RasterDecoder for data type 0 or BrushReader2 for type 1. Afterwards the stream
 * must sit exactly the payload size past where decoding began.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.AutoShape;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.ImageData;
import com.belvovio.viewer.internal.c.a.a.c.ba.ImageRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.RefRecord;
import com.belvovio.viewer.internal.lib.graphics.render.core.emfplus.BitmapDataType;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.modules.core.documents.common.processing.ProcessingException;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Bitmap decoder.
 */
class BitmapDecoder {
    public BitmapDecoder(AutoShape bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    /**
     * The bitmap.
     */
    private final AutoShape bitmap;
    /**
     * Width of the bitmap.
     */
    private final int width;
    /**
     * Height of the bitmap.
     */
    private final int height;

    /**
     * Decodes the bitmap.
     *
     * @param reader The image reader.
     * @return Bitmap.
     */
    public final AutoShape decode(StreamReader2 reader) {
        ImageData buffer;
        AutoShape result = this.bitmap;
        int innerWidth = this.width;
        int innerHeight = this.height;
        if (result == null) {
            result = new AutoShape();
            result.setFormat(reader.readInt());
            result.setColumns(reader.readInt());
            result.setStride(reader.readInt());
            result.setRows(reader.readInt());
            result.setDataType(reader.readInt());
            buffer = null;
            // The five header ints are taken out of the sizes. For example, a width of 1000 leaves
            // 980 bytes of payload, which is also the exact amount the position check below
            // expects.
            innerWidth = this.width - 20;
            innerHeight = this.height - 20;
        } else {
            // A bitmap passed in keeps its sizes unchanged and supplies its earlier image data as
            // the buffer that the sub-decoder goes on filling.
            buffer = this.bitmap.getImageData();
        }
        long start = reader.getStream().getPosition();
        ImageData data = null;
        switch (result.getDataType()) {
            case 0:
                data = new RasterDecoder(result, (ImageRecord) buffer, innerWidth, innerHeight).decode(reader);
                break;
            case 1:
                data = new BrushReader2((RefRecord) buffer, innerWidth, innerHeight).readBrush(reader);
                break;
            default:
                throw new ProcessingException(StringUtils.concat(new String[] {"Unknown bitmap data type: ",
                        EnumBase.getName(BitmapDataType.class, result.getDataType())}));
        }
        // Any difference fails, whether fewer or more bytes were consumed, so each sub-decoder
        // must consume exactly innerWidth bytes of payload.
        if ((start + innerWidth) != reader.getStream().getPosition()) {
            throw new ProcessingException("Readed more bytes than the object size.");
        }
        result.setImageData(data);
        return result;
    }
}

/*
 * Reads and writes image-data records whose payload type is an int index. Index 1 goes to the
 * bitmap codec, index 2 to the buffered bitmap-data codec, and index 0 skips the body. The first
 * record of an object carries a handle and the index. A continuation record passes the existing
 * object back in, and its current payload is handed to the chosen codec so that codec can keep
 * adding bytes. An unknown index raises a CodecException that names the type. The writer emits the
 * header and the whole payload in one pass.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.types.ImageDataType;
import com.belvovio.viewer.internal.core.common.imaging.emf.exceptions.CodecException;
import com.belvovio.viewer.internal.drawing.nodes.BinaryImage;
import com.belvovio.viewer.internal.drawing.nodes.Container2;
import com.belvovio.viewer.internal.drawing.nodes.Frame;
import com.belvovio.viewer.internal.drawing.nodes.IndexedPayload;
import com.belvovio.viewer.internal.core.common.imaging.emf.text.StringHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;

public final class ImageDataCodec {
    public static IndexedPayload readImageData(IndexedPayload data, int recordSize, int contentSize, InputStreamReader2 reader, RasterizationState state) {
        Container2 payload;
        if (data == null) {
            data = new IndexedPayload();
            data.setGeometry(HandleRecordCodec.readHandle(reader));
            data.setIndex(reader.readInt());
            payload = null;
            // The handle and index just read are counted as 8 bytes, so both sizes are cut to what
            // remains for the payload.
            recordSize -= 8;
            contentSize -= 8;
        } else {
            payload = data.getPayload();
            // A continuation record has no header, so its whole size counts as content.
            contentSize = recordSize;
        }

        Container2 documentResource;
        switch (data.getIndex()) {
            case 1:
                documentResource = BitmapIo.readBitmap((Frame) payload, recordSize, contentSize, reader, state);
                break;
            case 2:
                documentResource = BitmapDataCodec.readBitmapData((BinaryImage) payload, recordSize, contentSize, reader, state);
                break;
            case 0:
                documentResource = null;
                // Type 0 yields no payload object. The body is still skipped by seeking recordSize
                // bytes from the current position, so the next record starts in the right place.
                reader.getBaseStream().seek(recordSize, 1);
                break;
            default:
                throw new CodecException(StringHelper.concat(new String[]{"Unknown image data type: ", EnumBase.getName(ImageDataType.class, data.getIndex())}));
        }
        data.setPayload(documentResource);
        return data;
    }

    public static void writeImageData(IndexedPayload data, BinaryWriter writer, PageCursor state) {
        HandleRecordCodec.writeHandle(data.getGeometry(), writer);
        writer.writeInt(data.getIndex());
        switch (data.getIndex()) {
            case 1:
                BitmapIo.writeBitmap((Frame) data.getPayload(), writer, state);
                break;
            case 2:
                BitmapDataCodec.writeBitmapData((BinaryImage) data.getPayload(), writer, state);
                break;
            case 0:
                // Type 0 writes no body after the header.
                state.index = 2;
                break;
            default:
                throw new CodecException(StringHelper.concat(new String[]{"Unknown image data type: ", EnumBase.getName(ImageDataType.class, data.getIndex())}));
        }
    }
}

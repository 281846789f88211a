package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.buffers2.FixedBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.types.BitmapDataType;
import com.belvovio.viewer.internal.emf.model.ByteArrayRecord;
import com.belvovio.viewer.internal.drawing.nodes.Frame;
import com.belvovio.viewer.internal.drawing.nodes.Placeholder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.emf.support.exceptions.CodecException;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * Represents a static codec of bitmap data.
 */
public final class BitmapIo {
    /**
     * Reads bitmap image from binary stream.
     *
     * @param p       Previous container of content data without payload objects.
     * @param size    Remained size of object.
     * @param objSize Object size attribute.
     * @param s       Binary stream reader.
     * @param st      Rasterization state.
     * @return Read bitmap.
     */
    public static Frame readBitmap(Frame p, int size, int objSize, InputStreamReader2 s, RasterizationState st) {
        boolean partialRead = false;
        FixedBuffer buffer = null;
        IntKeyedMap stateMap = st != null ? st.getColorTables() : null;
        if (p == null) {
            p = new Frame();
            p.setDepth(s.readInt());
            p.setX(s.readInt());
            p.setWidth(s.readInt());
            p.setY(s.readInt());
            p.setHeight(s.readInt());
            size -= 20;
            buffer = new FixedBuffer(objSize - 20);
        } else {
            partialRead = true;
            // continue filling the buffer kept from an earlier record
            buffer = (FixedBuffer) stateMap.get(st.getStateId());
        }
        long start = s.getStream().getPosition();
        Placeholder payload = null;
        if (buffer.fillFrom(size, s)) {
            switch (p.getHeight()) {
                case 0:
                    payload = new RawBitmapReader(p).readPixels(new ByteStream(buffer.getData()));
                    break;
                case 1:
                    payload = ByteArrayRecordCodec.wrapByteArray(buffer.getData());
                    break;
                default:
                    throw new CodecException(Strings.concat(new String[]{"Unknown bitmap data type: ",
                            BitmapDataType.getName(BitmapDataType.class, p.getHeight())}));
            }
            p.setPayload(payload);
            if (partialRead) {
                stateMap.remove(st.getStateId());
            }
        } else {
            // data is incomplete; keep the buffer until the next record
            stateMap.put(st.getStateId(), buffer);
        }
        if (start + size != s.getStream().getPosition()) {
            throw new CodecException("Readed more bytes than the object size.");
        }
        return p;
    }

    /**
     * Writes bitmap image to binary stream.
     *
     * @param p  Instance of the object.
     * @param bw Binary writer.
     * @param h  Write state, updated for raw bitmap data.
     */
    public static void writeBitmap(Frame p, BinaryWriter bw, PageCursor h) {
        bw.writeInt(p.getDepth());
        bw.writeInt(p.getX());
        bw.writeInt(p.getWidth());
        bw.writeInt(p.getY());
        bw.writeInt(p.getHeight());
        switch (p.getHeight()) {
            case 0:
                h.index = 2;
                break;
            case 1:
                ByteArrayRecordCodec.writeByteArray((ByteArrayRecord) p.getPayload(), bw);
                break;
            default:
                throw new CodecException(Strings.concat(new String[]{"Unknown bitmap data type: ",
                        BitmapDataType.getName(BitmapDataType.class, p.getHeight())}));
        }
    }
}

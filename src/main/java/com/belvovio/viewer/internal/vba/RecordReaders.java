/*
 * Static helpers for BinaryReader: peeks that leave the position unchanged, string reads that
 * decode a fixed byte count with a code page or an encoding, and a scan that collects bytes up to
 * a marker.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class RecordReaders {
    /**
     * Returns the next 16-bit value without moving the position; the base stream must support
     * seeking for the read to be undone.
     */
    public static int peekUnsignedShort(BinaryReader source) {
        if (source == null) {
            throw new ArgumentNullException3("reader");
        }

        int result = source.readUInt16();
        // step back so the value is not consumed
        source.getBaseStream().seek(-2L, 1);
        return result;
    }

    public static byte peekByte(BinaryReader source) {
        if (source == null) {
            throw new ArgumentNullException3("reader");
        }

        byte result = source.readByte();
        // step back so the value is not consumed
        source.getBaseStream().seek(-1L, 1);
        return result;
    }

    public static String readString(BinaryReader source, int byteCount, int codePage) {
        if (source == null) {
            throw new ArgumentNullException3("reader");
        }

        // Reads exactly byteCount bytes and decodes them with the code page.
        return StringDecoder.decodeWithCodePage(source.readBytes(byteCount), codePage);
    }

    public static String readStringWithEncoding(BinaryReader source, int bytesCount, Encoding3 encoding) {
        if (source == null) {
            throw new ArgumentNullException3("reader");
        }

        if (encoding == null) {
            throw new ArgumentNullException3("encoding");
        }

        return StringDecoder.decode(source.readBytes(bytesCount), encoding);
    }

    /**
     * Reads byte by byte until the marker; the marker is consumed but not returned, so bytes 41 42
     * 00 with marker 00 yield {41, 42}, and a leading marker yields an empty array.
     */
    public static byte[] readBytesUntil(BinaryReader source, byte marker) {
        ItemList<Byte> compressedDataBytes = new ItemList<Byte>();

        byte current = source.readByte();
        while (TypeUtil.toInt(Byte.valueOf(current), 6) != TypeUtil.toInt(Byte.valueOf(marker), 6)) {
            compressedDataBytes.addItem(current);
            current = source.readByte();
        }
        return CommonUtil.byteListToArray(compressedDataBytes);
    }
}

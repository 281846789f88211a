package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.visio.Encoding;

public class FontDataReader extends com.belvovio.viewer.internal.core.common.visio.platform.lang.io.BinaryStreamReader {
    private final com.belvovio.viewer.internal.core.common.visio.platform.lang.io.ByteSource source;

    public FontDataReader(com.belvovio.viewer.internal.core.common.visio.platform.lang.io.ByteSource byteSource) {
        super(byteSource);
        this.source = byteSource;
    }

    private void checkCount(int count, int elementSize) throws Exception {
        if (count < 0 || (long) count * elementSize > source.getLength() - source.getPosition()) {
            throw new IllegalStateException("Element count exceeds the available data.");
        }
    }

    public int[] readIntArray() throws Exception {
        int[] destination = readInts(readInt32());
        return destination;
    }

    public int[] readInts(int count) throws Exception {
        checkCount(count, 4);
        int[] destination = new int[count];
        for (int i = 0; i < count; i++) {
            destination[i] = readInt32();
        }
        return destination;
    }

    public float[] readFloats(int count) throws Exception {
        checkCount(count, 4);
        float[] destination = new float[count];
        for (int i = 0; i < count; i++) {
            destination[i] = readSingle();
        }
        return destination;
    }

    public String readUnicodeString(int length) throws Exception {
        byte[] buff = readBytes(length * 2);
        return com.belvovio.viewer.internal.core.common.visio.platform.lang.MessageFormatter.trimEnd(Encoding.getUnicode().getString(buff, 0, length * 2), '\u0000');
    }

    public String readMaskedUnicodeString(int length) throws Exception {
        int byteCount = length * 2;
        byte[] bytes = readBytes(byteCount);
        if (byteCount >= 2) {
            // Clear a 0xF0 high byte in each UTF-16LE code unit
            for (int i = 1; i < byteCount; i += 2) {
                if ((bytes[i] & 0xff) == 0xf0) {
                    bytes[i] = 0;
                }
            }
        }
        return com.belvovio.viewer.internal.core.common.visio.platform.lang.MessageFormatter.trimEnd(Encoding.getUnicode().getString(bytes, 0, byteCount), '\u0000');
    }

    public com.belvovio.viewer.internal.drawing.style.PointF2 readPoint() throws Exception {
        int x = readInt32();
        int y = readInt32();
        return new com.belvovio.viewer.internal.drawing.style.PointF2(x, y);
    }

    public com.belvovio.viewer.internal.drawing.style.SizeF2 readSize() throws Exception {
        int width = readInt32();
        int height = readInt32();
        return new com.belvovio.viewer.internal.drawing.style.SizeF2(width, height);
    }

    public com.belvovio.viewer.internal.drawing.style.RectangleF2 readRectangle() throws Exception {
        int[] destination = readInts(4);
        return com.belvovio.viewer.internal.drawing.style.RectangleF2.fromLTRB(destination[0], destination[1], destination[2], destination[3]);
    }

    public Color readColor() throws Exception {
        int r = readByte() & 0xFF;
        int g = readByte() & 0xFF;
        int b = readByte() & 0xFF;
        readByte();
        return Color.fromArgb(255, r, g, b);
    }

    public com.belvovio.viewer.internal.drawing.style.PointF2[] readPointArray() throws Exception {
        return readPointArrayOf(readInt32());
    }

    public com.belvovio.viewer.internal.drawing.style.PointF2[] readPointArrayOf(int count) throws Exception {
        checkCount(count, 8);
        com.belvovio.viewer.internal.drawing.style.PointF2[] destination = new com.belvovio.viewer.internal.drawing.style.PointF2[count];
        for (int i = 0; i < count; i++) {
            com.belvovio.viewer.internal.drawing.style.PointF2 point = new com.belvovio.viewer.internal.drawing.style.PointF2();
            point.setX(readInt32());
            point.setY(readInt32());
            destination[i] = point;
        }
        return destination;
    }

    public com.belvovio.viewer.internal.drawing.style.PointF2[] readShortPointArray() throws Exception {
        return readShortPointArrayOf(readInt32());
    }

    public com.belvovio.viewer.internal.drawing.style.PointF2[] readShortPointArrayOf(int count) throws Exception {
        checkCount(count, 4);
        com.belvovio.viewer.internal.drawing.style.PointF2[] destination = new com.belvovio.viewer.internal.drawing.style.PointF2[count];
        for (int i = 0; i < count; i++) {
            com.belvovio.viewer.internal.drawing.style.PointF2 point = new com.belvovio.viewer.internal.drawing.style.PointF2();
            point.setX(readInt16());
            point.setY(readInt16());
            destination[i] = point;
        }
        return destination;
    }

    public com.belvovio.viewer.internal.drawing.style.PointF2[][] readPointMatrix() throws Exception {
        int matrixWidth = readInt32();
        readInt32();
        checkCount(matrixWidth, 4);
        com.belvovio.viewer.internal.drawing.style.PointF2[][] result = new com.belvovio.viewer.internal.drawing.style.PointF2[matrixWidth][];
        int[] array = readInts(matrixWidth);
        for (int i = 0; i < matrixWidth; i++) {
            result[i] = readPointArrayOf(array[i]);
        }
        return result;
    }

    public com.belvovio.viewer.internal.drawing.style.PointF2[][] readShortPointMatrix() throws Exception {
        int count = readInt32();
        readInt32();
        checkCount(count, 4);
        com.belvovio.viewer.internal.drawing.style.PointF2[][] points = new com.belvovio.viewer.internal.drawing.style.PointF2[count][];
        int[] array = readInts(count);
        for (int i = 0; i < count; i++) {
            points[i] = readShortPointArrayOf(array[i]);
        }
        return points;
    }

    public com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix readMatrix() throws Exception {
        float m0 = readSingle();
        float m1 = readSingle();
        float m2 = readSingle();
        float m3 = readSingle();
        float offsetX = readSingle();
        float offsetY = readSingle();
        return new com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix(m0, m1, m2, m3, offsetX, offsetY);
    }

    public int[] readByteArray(int count) throws Exception {
        checkCount(count, 1);
        int[] destination = new int[count];
        for (int i = 0; i < count; i++) {
            destination[i] = readByte() & 0xff;
        }
        return destination;
    }
}

/*
 * Holds a start-of-frame header: marker byte, sample precision, image height and width, and one U
 * per component. The static a(B, marker) parses the header body from a stream into a new instance,
 * and a(G, header) writes it back out with the 0xFF prefix, the marker and a length field.
 * Precision starts at 8 unless parsing or the setter overrides it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mS;

public class ac {

    private U[] jhk;
    private byte b;
    private byte c;
    private int d;
    private int e;
    private int f;
    private int g;
    private int h;

    public ac(byte marker, U[] components) {
        b = 8;
        c = marker;
        jhk = components;
    }

    public byte a() {
        return b;
    }

    public void a(byte value) {
        b = value;
    }

    public U[] doK() {
        return jhk;
    }

    public byte c() {
        return c;
    }

    public int d() {
        return d;
    }

    public void a(int value) {
        d = value;
    }

    // SOF2, SOF6, SOF10 and SOF14 markers, the progressive frame types
    public boolean e() {
        return c == (byte) 0xc2 || c == (byte) 0xc6
                || c == (byte) 0xca || c == (byte) 0xce;
    }

    public int f() {
        return e;
    }

    public void b(int value) {
        e = value;
    }

    public int g() {
        return f;
    }

    public void c(int value) {
        f = value;
    }

    public int h() {
        return g;
    }

    public void d(int value) {
        g = value;
    }

    public int i() {
        return h;
    }

    public void e(int value) {
        h = value;
    }

    public static ac a(B stream, byte marker) {
        stream.b(2);
        int height = 0, width = 0;
        int[] precisionRef = {0};
        // Fields are read in frame-header order: precision, height, width, component count, then
        // three bytes per component for id, sampling factors and quantization table.
        stream.b(precisionRef);
        int precision = precisionRef[0];
        int[] heightRef = {0};
        stream.a(heightRef);
        height = heightRef[0];
        int[] widthRef = {0};
        stream.a(widthRef);
        width = widthRef[0];
        int componentCount = 0;
        int[] countRef = {0};
        stream.b(countRef);
        componentCount = countRef[0];
        U[] components = new U[componentCount];
        for (int i = 0; i < componentCount; i++) {
            U part = new U();
            int[] idRef = {0};
            stream.b(idRef);
            int componentId = idRef[0];
            int[] samplingRef = {0};
            stream.b(samplingRef);
            int samplingFactors = samplingRef[0];
            int[] tableRef = {0};
            stream.b(tableRef);
            int tableId = tableRef[0];
            part.d((byte) componentId);
            // The sampling byte is kept whole, horizontal factor in the high nibble and vertical
            // in the low one, and is written back the same way.
            part.b = (byte) samplingFactors;
            part.f((byte) tableId);
            components[i] = part;
        }
        ac header = new ac(marker, components);
        header.b = (byte) precision;
        // Only precision, width, height and components come from the stream; d, e and f stay 0
        // until set.
        header.g = width;
        header.h = height;
        header.jhk = components;
        return header;
    }

    public static void a(G writer, ac header) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte(header.c);
        // The length counts itself (2), precision (1), height and width (2 each) and the component
        // count (1), plus 3 per component, so three components give 3 * 3 + 8 = 17.
        writer.a(header.doK().length * 3 + 8);
        writer.writeByte(header.b);
        // Height goes before width, matching the order the parser reads them in.
        writer.a(header.h);
        writer.a(header.g);
        writer.writeByte((byte) header.doK().length);
        for (U item : header.doK()) {
            writer.writeByte(item.e());
            writer.writeByte(item.b);
            writer.writeByte(item.k());
        }
    }
}

/*
 * Reads the pieces of a chunked binary model stream through the inherited readers: headers (type,
 * then length), terminated strings, colors, float triples and count-prefixed lists. Each list
 * method reads its count first, uses only the low 16 bits of it and appends the entries to the
 * list the caller passes in.
 */
package com.belvovio.viewer.internal.c.a.cd.g.threeds;

import com.belvovio.viewer.internal.codepages.X;
import com.belvovio.viewer.internal.c.a.cd.g.ii.ChunkHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.elements.ThreeDSCoordinateSystem;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.elements.ThreeDSFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.elements.ThreeDSFaceMaterialGroup;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.elements.ThreeDSPoly;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.elements.ThreeDSVectorUV;
import com.belvovio.viewer.internal.c.a.cd.support.T.e;
import com.belvovio.viewer.internal.c.a.cd.support.T.f;
import com.belvovio.viewer.internal.encoding2.n;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;
import com.belvovio.viewer.internal.io.file.d;

/**
 * Reads 3DS chunk headers and chunk payloads.
 */
class ChunkReader extends e {

    ChunkReader(com.belvovio.viewer.internal.c.a.cd.i.c.e stream) {
        super(stream, n.bwS(), true);
    }

    /**
     * The position is captured before the header is read, so it marks the start of the chunk. Both
     * outputs are one-element arrays that the caller supplies.
     */
    final void readChunkHeaderWithPosition(ChunkHeader[] header, long[] position) {
        position[0] = bCP().getPosition();
        header[0].chunkType = B();
        header[0].chunkLength = C();
    }

    final void readChunkHeader(ChunkHeader[] header) {
        header[0].chunkType = B();
        header[0].chunkLength = C();
    }

    final void skipChunkRemainder(ChunkHeader header) {
        // the 6-byte header has already been read
        i((int) ((header.chunkLength & 0xFFFFFFFFL) - 6L));
    }

    final String readString() {
        String result = "";
        d ms = new d();
        try {
            f writer = new f(ms);
            try {
                // Bytes are collected until n() is no longer positive and are decoded together
                // after the loop. The nested finally blocks dispose writer before ms.
                while (n() > 0) {
                    writer.a(r());
                }
                r(); // consuming ending \0
                result = n.bwQ().c(ms.toArray());
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
        return result;
    }

    final int readUnsignedShort() {
        return B();
    }

    final float readFloat() {
        return A();
    }

    final X readRgbColor() {
        byte R = r();
        byte G = r();
        byte B = r();
        // Masking with 0xFF turns each signed byte into 0..255 before scaling, so the byte -128
        // becomes 128/255 ≈ 0.502 instead of a negative value.
        return new X((float) (R & 0xFF) / 255, (float) (G & 0xFF) / 255, (float) (B & 0xFF) / 255);
    }

    final X readVector3() {
        // Java evaluates these declarators left to right, so the three reads happen in x, y, z
        // order.
        final float x = A(), y = A(), z = A();
        return new X(x, y, z);
    }

    final void readVector3List(i<X> list) {
        int cnt = B();
        // Only the low 16 bits of the count are used, so at most 65535 entries are read.
        for (int i = 0; i < (cnt & 0xFFFF); i++) {
            list.addItem(readVector3().boI());
        }
    }

    final ThreeDSCoordinateSystem readCoordinateSystem() {
        ThreeDSCoordinateSystem result = new ThreeDSCoordinateSystem();
        // Consumes four triples in a fixed order: the X, Y and Z axes, then the center.
        result.setAxisX(readVector3().boI());
        result.setAxisY(readVector3().boI());
        result.setAxisZ(readVector3().boI());
        result.setCenter(readVector3().boI());
        return result;
    }

    final void readUvList(i<ThreeDSVectorUV> list) {
        int cnt = B();
        for (int i = 0; i < (cnt & 0xFFFF); i++) {
            float u = A(), v = A();
            list.addItem(new ThreeDSVectorUV(u, v));
        }
    }

    final void readFaceList(i<ThreeDSFace> list) {
        int cnt = B();
        for (int i = 0; i < (cnt & 0xFFFF); i++) {
            // Each face consumes four values: three poly indices, then a flags value.
            int i1 = B(), i2 = B(), i3 = B(), flags = B();
            list.addItem(new ThreeDSFace(new ThreeDSPoly(i1, i2, i3), flags));
        }
    }

    final void readFaceMaterialGroupList(i<ThreeDSFaceMaterialGroup> list) {
        // The name is read before the count, and the group is added before its face indices are
        // read, so it is in the list even when the count is zero.
        ThreeDSFaceMaterialGroup group = new ThreeDSFaceMaterialGroup(readString());
        list.addItem(group);
        int cnt = B();
        for (int i = 0; i < (cnt & 0xFFFF); i++) {
            int faceIndex = B();
            group.a().addItem(Integer.valueOf(faceIndex));
        }
    }
}

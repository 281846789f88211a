package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Matrix2;
import com.belvovio.viewer.internal.io7.RecordReader;

public class FontReader {
    public static Matrix2 readTuple(RecordReader reader) {
        float m11 = reader.readFloat(); // The M11 Component Of The Matrix
        float m12 = reader.readFloat(); // The M12 Component Of The Matrix
        float m21 = reader.readFloat(); // The M21 Component Of The Matrix
        float m22 = reader.readFloat(); // The M22 Component Of The Matrix
        float dx = reader.readFloat(); // The DX Component Of The Matrix
        float dy = reader.readFloat(); // The DY Component Of The Matrix
        return new Matrix2(m11, m12, m21, m22, dx, dy);
    }
}

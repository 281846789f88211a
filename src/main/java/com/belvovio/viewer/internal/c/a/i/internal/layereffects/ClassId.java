package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.encoding.Encodings;
import com.belvovio.viewer.internal.drawing3.OffsetStream;

public class ClassId {
    private final byte[] classId;
    private boolean fourByteForm = true;

    public ClassId(byte[] classID) {
        if (classID == null)
            throw new ArgumentNullException("classID");
        this.classId = classID;
        this.fourByteForm = this.classId.length == 4;
    }

    public ClassId(byte[] classID, boolean fourByteForm) {
        if (classID == null)
            throw new ArgumentNullException("classID");
        this.classId = classID;
        this.fourByteForm = fourByteForm;
    }

    public ClassId(String classID, boolean fourByteForm) {
        this(classID);
        this.fourByteForm = fourByteForm;
    }

    public ClassId(int classID) {
        this.classId = ByteConverter2.intToBytes(classID);
    }

    public ClassId(long classID) {
        this.classId = ByteConverter2.unsignedIntToBytes(classID);
    }

    public ClassId(String classID) {
        if (classID == null)
            throw new ArgumentNullException("classID");
        if (classID.length() == 0) {
            throw new ArgumentOutOfRangeException("classID", "Must have at least one symbol.");
        }

        this.classId = Encodings.getEncoding("us-ascii").getBytes(classID);
        this.fourByteForm = this.classId.length == 4;
    }

    public byte[] getClassId() {
        return classId;
    }

    private static final String classIdLabel = "classID";

    // text up to the first zero byte
    public String asString() {
        int length = classId.length;
        for (int i = 0; i < classId.length; i++) {
            if ((classId[i] & 0xFF) == 0) {
                length = i;
                break;
            }
        }
        return Encodings.getEncoding("us-ascii").getString(classId, 0, length);
    }

    public int getSize() {
        return 4 + classId.length;
    }

    public void writeTo(OffsetStream stream) {
        // four-byte ids get a zero length prefix, others their real length
        if (this.fourByteForm) {
            stream.write(new byte[4]);
        } else {
            stream.write(ByteConverter2.intToBytes(classId.length));
        }

        stream.write(classId);
    }

    public static ClassId empty() {
        return new ClassId("\u0000");
    }
}

package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.imaging.core.ps.StreamContainer;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.core.ps.internal.text.TextEncodings;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

/**
 * Class id.
 */
public class ClassIdentifier {
    private final byte[] classId;
    private boolean fixedLength = true;

    /**
     * Initializes a new instance of the ClassIdentifier class.
     *
     * @param classId the class ID.
     */
    public ClassIdentifier(byte[] classId) {
        if (classId == null) {
            throw new ArgumentNullException("classID");
        }
        this.classId = classId;
        this.fixedLength = this.classId.length == 4;
    }

    /**
     * Initializes a new instance of the ClassIdentifier class.
     *
     * @param classID     The class id.
     * @param fixedLength the fixed length.
     */
    public ClassIdentifier(byte[] classID, boolean fixedLength) {
        if (classID == null) {
            throw new ArgumentNullException("classID");
        }
        this.classId = classID;
        this.fixedLength = fixedLength;
    }

    public ClassIdentifier(int atom) {
        this.classId = BigEndianBytes.intToBytes(atom);
    }

    public ClassIdentifier(long atom) {
        this.classId = BigEndianBytes.longLowToBytes(atom);
    }

    /**
     * Initializes a new instance of the ClassIdentifier class.
     *
     * @param classId     The class id.
     * @param fixedLength the fixed length.
     */
    public ClassIdentifier(String classId, boolean fixedLength) {
        this(classId);
        this.fixedLength = fixedLength;
    }

    /**
     * Initializes a new instance of the ClassIdentifier class.
     *
     * @param classId the class Id.
     */
    public ClassIdentifier(String classId) {
        if (classId == null) {
            throw new ArgumentNullException("classID");
        }
        if (classId.length() == 0) {
            throw new ArgumentOutOfRangeException("classID", "Must have at least one symbol.");
        }
        this.classId = TextEncodings.getEncoding("us-ascii").getBytes(classId);
        this.fixedLength = this.classId.length == 4;
    }

    /**
     * Gets the name of the class.
     */
    public final String getClassName() {
        int nullPosition = this.classId.length;
        for (int i = 0; i < this.classId.length; i++) {
            if ((this.classId[i] & 0xFF) == 0) {
                nullPosition = i;
                break;
            }
        }
        return TextEncodings.getEncoding("us-ascii").getString(classId, 0, nullPosition);
    }

    /**
     * Gets the size of identifier.
     */
    public final int getSize() {
        int MAXSIZE = 4;
        return MAXSIZE + classId.length;
    }

    /**
     * Writes the identifier to the specified stream.
     *
     * @param stream The stream to write to.
     */
    public final void writeTo(StreamContainer stream) {
        if (fixedLength) {
            stream.write(new byte[4]);
        } else {
            stream.write(BigEndianBytes.intToBytes(classId.length));
        }
        stream.write(classId);
    }

    /**
     * Creates Class identifier for null type.
     *
     * @return ClassIdentifier instance.
     */
    public static ClassIdentifier createNull() {
        return new ClassIdentifier("\u0000");
    }
}

/*
 * Base for content blocks that carry a signature, an identifier and a content length, and write
 * those three fields ahead of a body that subclasses write. On first query the identifier is
 * classified against two static tables. The cached category then decides isKnown, isRecognized
 * and, for version 2, a larger header size. writeHeader picks a long or an int length by comparing
 * the value it is given with a fixed constant, and writeDefaultHeader passes it the header's own
 * signature. toString shows the signature and identifier both as ASCII text and in hex.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;

/**
 * Base class for content headers.
 */
public abstract class ContentHeader {

    protected ContentHeader() {
    }

    /**
     * Gets the signature.
     *
     * @return Signature in int format.
     */
    public abstract int getSignature();

    /**
     * Gets Header Identifier.
     *
     * @return Identifier.
     */
    public abstract int getId();

    /**
     * Gets the length of the content.
     *
     * @return Length of the content.
     */
    public abstract int getLength();

    /**
     * 0 means not yet classified. classify replaces it with 1, 2 or 3, and the getters below
     * classify only while it is still 0.
     */
    private int category = 0;

    /**
     * Gets a value indicating whether this identifier is known.
     *
     * @return Value indicating whether this identifier is known.
     */
    public final boolean isKnown() {
        if (category == 0) {
            // Classification reads getId once and is cached, so a later change to the ID has no
            // effect unless classify is called again.
            classify(getId());
        }
        return category == 2;
    }

    /**
     * Gets a value indicating whether this identifier is recognized.
     *
     * @return Value indicating whether this identifier is recognized.
     */
    final boolean isRecognized() {
        if (category == 0) {
            classify(getId());
        }
        // Recognized covers identifiers from both the known table and the special table.
        return category == 2 || category == 3;
    }

    private com.belvovio.viewer.internal.psd.PsdHeader container;

    public final com.belvovio.viewer.internal.psd.PsdHeader getContainer() {
        return container;
    }

    public final void setContainer(com.belvovio.viewer.internal.psd.PsdHeader value) {
        container = value;
    }

    /**
     * Returns a string representing this instance.
     */
    @Override
    public String toString() {
        byte[] signature = ByteConverter2.toBytes(getSignature());
        byte[] id = ByteConverter2.toBytes(getId());

        // Signature and ID bytes are decoded as US-ASCII, and the returned text pairs each decoded
        // form with its hex value.
        String retVal = com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromString("us-ascii").decode(signature, 0, signature.length);
        String strId = com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromString("us-ascii").decode(id, 0, id.length);

        return Strings.concat(new String[] { (com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils.getTypeInfo(this)).getName(), ". Signature: ", retVal, " (0x",
                IntFormatter.format(getSignature(), "x"), ") ID: ", strId, " (0x", IntFormatter.format(getId(), "x"),
                ") Length: 0x", IntFormatter.format(getLength(), "x") });
    }

    /**
     * Writes the content to the writer.
     *
     * @param writer
     *            The writer.
     * @param contentHeaderSize
     *            Size of the content header.
     */
    public abstract void writeBody(StreamContainer writer, int contentHeaderSize);

    public static boolean containsKnownType(int type) {
        return knownTypes.containsKey(type);
    }

    /**
     * Used as a set: only the keys are looked up, and every Byte value is zero.
     */
    private static final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<Integer, Byte> knownTypes
            = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<Integer, Byte>();

    static {
        knownTypes.addItem(Integer.valueOf(1280144235), Byte.valueOf((byte) 0)); // LMsk
        knownTypes.addItem(Integer.valueOf(1282552118), Byte.valueOf((byte) 0)); // Lr16
        knownTypes.addItem(Integer.valueOf(1282552626), Byte.valueOf((byte) 0)); // Lr32
        knownTypes.addItem(Integer.valueOf(1281456498), Byte.valueOf((byte) 0)); // Layr
        knownTypes.addItem(Integer.valueOf(1299460406), Byte.valueOf((byte) 0)); // Mt16
        knownTypes.addItem(Integer.valueOf(1299460914), Byte.valueOf((byte) 0)); // Mt32
        knownTypes.addItem(Integer.valueOf(1299477102), Byte.valueOf((byte) 0)); // Mtrn
        knownTypes.addItem(Integer.valueOf(1097625704), Byte.valueOf((byte) 0)); // Alph
        knownTypes.addItem(Integer.valueOf(1179480939), Byte.valueOf((byte) 0)); // FMsk
        knownTypes.addItem(Integer.valueOf(1819175730), Byte.valueOf((byte) 0)); // lnk2
        knownTypes.addItem(Integer.valueOf(1178954084), Byte.valueOf((byte) 0)); // FEid
        knownTypes.addItem(Integer.valueOf(1180199268), Byte.valueOf((byte) 0)); // FXid
        knownTypes.addItem(Integer.valueOf(1350062916), Byte.valueOf((byte) 0)); // PxSD
        knownTypes.addItem(Integer.valueOf(1667853926), Byte.valueOf((byte) 0)); // cinf
    }

    private static final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<Integer, Byte> specialTypes
            = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<Integer, Byte>();

    static {
        // The only identifier that counts as recognized without being known.
        specialTypes.addItem(Integer.valueOf(1819175749), Byte.valueOf((byte) 0)); // lnkE
    }

    public final int getHeaderSize(int version) {
        // Recognized IDs under version 2 get a 16-byte header size; all other cases get 12.
        if (version == 2 && isRecognized()) {
            return 12 + 4;
        } else {
            return 12;
        }
    }

    public final void classify(int identifier) {
        // The known table is checked first, so an ID present in both tables would classify as
        // known.
        category = containsKnownType(identifier) ? 2 : specialTypes.containsKey(Integer.valueOf(identifier)) ? 3 : 1; // 2 known, 3
                                                                                                   // recognized, 1 unknown
    }

    public final void writeHeader(StreamContainer stream, int psdVersion) {
        boolean isLengthLong = psdVersion == 943863348; // '8B64' - 0x38423634
        this.writeHeaderFields(stream, psdVersion, isLengthLong);
    }

    /**
     * The signature parameter is written as given in the first field, so writeHeader puts its
     * psdVersion argument in that slot.
     */
    public final void writeHeaderFields(StreamContainer stream, int signature, boolean isLongValue) {
        if (stream == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        byte[] sig = ByteConverter2.toBytes(signature);

        byte[] id = ByteConverter2.toBytes(getId());

        byte[] length;
        if (isLongValue) {
            // The long form widens the length to a long before conversion; otherwise the int
            // length is converted.
            length = ByteConverter2.toBytesLong((long) getLength());
        } else {
            length = ByteConverter2.toBytes(getLength());
        }

        // The fields are written in the fixed order signature, ID, length.
        stream.write(sig);
        stream.write(id);
        stream.write(length);
    }

    protected final void writeDefaultHeader(StreamContainer stream) {
        // Passes the signature as psdVersion, so the long length is used only when the signature
        // itself equals the constant checked in writeHeader.
        writeHeader(stream, getSignature());
    }
}

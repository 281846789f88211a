/*
 * Base for a tagged data block with a signature, an ID and a subclass-supplied length. The ID is
 * looked up in two fixed key sets to classify the block as regular, specific to the wider format,
 * or only part of its family. That classification is cached on first use. It makes getIdLength
 * return 16 instead of 12. The signature passed to writeHeader separately decides whether the
 * length is written in four or eight bytes, and subclasses write their payload through writeData.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.collections.IntByteDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.text.Encodings;

public abstract class PsdBlock {

    public static final int PRIMARY_SIGNATURE = 943868237;
    public static final int SECONDARY_SIGNATURE = 943863348;
    public static final int PSB_VERSION = 2;
    public static final int PSD_VERSION = 1;

    /**
     * Used as sets: only the presence of a key is checked, and every stored value is 0.
     */
    private static final IntByteDictionary psbSpecificKeys;
    private static final IntByteDictionary psbSignatureKeys;

    static {
        psbSpecificKeys = new IntByteDictionary();
        psbSpecificKeys.put(1280144235, (byte) 0);
        psbSpecificKeys.put(1282552118, (byte) 0);
        psbSpecificKeys.put(1282552626, (byte) 0);
        psbSpecificKeys.put(1281456498, (byte) 0);
        psbSpecificKeys.put(1299460406, (byte) 0);
        psbSpecificKeys.put(1299460914, (byte) 0);
        psbSpecificKeys.put(1299477102, (byte) 0);
        psbSpecificKeys.put(1097625704, (byte) 0);
        psbSpecificKeys.put(1179480939, (byte) 0);
        psbSpecificKeys.put(1819175730, (byte) 0);
        psbSpecificKeys.put(1178954084, (byte) 0);
        psbSpecificKeys.put(1180199268, (byte) 0);
        psbSpecificKeys.put(1350062916, (byte) 0);
        psbSpecificKeys.put(1667853926, (byte) 0);

        psbSignatureKeys = new IntByteDictionary();
        psbSignatureKeys.put(1819175749, (byte) 0);
    }

    /**
     * Cached classification; it stays Unknown until the first family query or an explicit
     * updateKind call.
     */
    private SignatureKind kind = SignatureKind.Unknown;
    private PsdHeader header;

    protected PsdBlock() {
    }

    public abstract int getSignature();

    public abstract int getId();

    public abstract int getLength();

    public abstract int getVersion2();

    public final boolean isPsbSpecific() {
        // Classifies lazily from getId; a later change in getId is not seen until updateKind runs
        // again.
        if (kind == SignatureKind.Unknown) {
            updateKind(getId());
        }
        return kind == SignatureKind.PsbSpecific;
    }

    public final boolean isPsbFamily() {
        if (kind == SignatureKind.Unknown) {
            updateKind(getId());
        }
        // Blocks with either kind of key count as family members.
        return (kind == SignatureKind.PsbSpecific) || (kind == SignatureKind.PsbSignature);
    }

    public final PsdHeader getHeader() {
        return header;
    }

    public final void setHeader(PsdHeader value) {
        header = value;
    }

    @Override
    public String toString() {
        byte[] signatureBytes = ByteConverter2.intToBytes(getSignature());
        byte[] idBytes = ByteConverter2.intToBytes(getId());
        // The signature and ID are shown both as ASCII text and in hex.
        String signature = Encodings.getEncoding("us-ascii").getString(signatureBytes, 0, signatureBytes.length);
        String id = Encodings.getEncoding("us-ascii").getString(idBytes, 0, idBytes.length);
        return StringHelper.concat(new String[]{TypeNames.getType(this).getName(), ". Signature: ", signature,
                " (0x", IntFormatter.format(getSignature(), "x"), ") ID: ", id,
                " (0x", IntFormatter.format(getId(), "x"), ") Length: 0x", IntFormatter.format(getLength(), "x")});
    }

    public abstract void writeData(OffsetStream stream, int version);

    public static boolean isPsbSpecificKey(int key) {
        return psbSpecificKeys.containsKey(key);
    }

    public final int getIdLength(int version) {
        // 16 only under version 2 for a family block; the same block under version 1 still gets
        // 12.
        if (version == PSB_VERSION && this.isPsbFamily()) {
            return 16;
        }
        return 12;
    }

    public final void updateKind(int id) {
        // Specific keys are checked first, so a key present in both sets would be classed as
        // specific.
        kind = isPsbSpecificKey(id)
                ? SignatureKind.PsbSpecific
                : (psbSignatureKeys.containsKey(id) ? SignatureKind.PsbSignature : SignatureKind.Regular);
    }

    public final void writeHeader(OffsetStream streamContainer, int signature) {
        // Only the secondary signature selects the eight-byte length.
        writeFields(streamContainer, signature, signature == SECONDARY_SIGNATURE);
    }

    public final void writeFields(OffsetStream streamContainer, int signature, boolean isPsb) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        byte[] signatureBytes = ByteConverter2.intToBytes(signature);
        byte[] idBytes = ByteConverter2.intToBytes(getId());
        byte[] lengthBytes;
        // the length is written as 8 bytes for the wide signature, 4 bytes otherwise
        if (isPsb) {
            lengthBytes = ByteConverter2.longToBytesBigEndian((long) getLength());
        } else {
            lengthBytes = ByteConverter2.intToBytes(getLength());
        }

        // Written in a fixed order: signature, then ID, then length.
        streamContainer.write(signatureBytes);
        streamContainer.write(idBytes);
        streamContainer.write(lengthBytes);
    }

    protected final void writeDefault(OffsetStream streamContainer) {
        // Uses the block's own signature, so the length width depends on whether that equals
        // SECONDARY_SIGNATURE.
        this.writeHeader(streamContainer, this.getSignature());
    }

    private enum SignatureKind {
        Unknown,
        Regular,
        PsbSpecific,
        PsbSignature
    }
}

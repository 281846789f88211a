/*
 * Encodes record 677 from the primary and optional secondary EncryptionInfo2 of a FormatState3:
 * two 4-byte iteration counts, a flag byte and a spare byte, then one password blob per entry. The
 * constructor sizes the buffer with _BlobSize and fills it with _WriteBlob, which returns the
 * advanced write offset.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.cells.shapes.platform.core.Countable;
import com.belvovio.viewer.internal.util.ByteWriter;

/**
 * Record 677: stores the password blobs of the primary and optional secondary data.
 */
class EntryRecord extends RecordEncoder {

    EntryRecord(FormatState3 state) throws Exception {
        tag = 677;
        int headerSize = 10; // two 4-byte counts and two flag bytes
        // primaryData must be non-null because its iterations are read without a check; a null
        // secondaryData leaves its count zero and gets an empty blob.
        EncryptionInfo2 imm = state.primaryData;
        EncryptionInfo2 cbc = state.secondaryData;
        bytes = new byte[headerSize + _BlobSize(imm) + _BlobSize(cbc)];
        int cbAuthCmpSalt = 0;
        ByteWriter.writeInt(bytes, cbAuthCmpSalt, imm.iterations);
        cbAuthCmpSalt += 4;
        if (cbc != null) {
            ByteWriter.writeInt(bytes, cbAuthCmpSalt, cbc.iterations);
        }
        cbAuthCmpSalt += 4;
        // flagB sets value 1, flagA value 2 and flagC value 4 in the first flag byte; the second
        // flag byte stays zero.
        if (state.flagB) {
            bytes[cbAuthCmpSalt] |= 1;
        }
        if (state.flagA) {
            bytes[cbAuthCmpSalt] |= 2;
        }
        if (state.flagC) {
            bytes[cbAuthCmpSalt] |= 4;
        }
        cbAuthCmpSalt += 2;
        cbAuthCmpSalt = _WriteBlob(imm, bytes, cbAuthCmpSalt);
        _WriteBlob(cbc, bytes, cbAuthCmpSalt);
    }

    static int _WriteBlob(EncryptionInfo2 w, byte[] bs, int j) throws Exception {
        if (w == null || w.password == null || w.hash == null) {
            // An empty blob takes 12 bytes: the hash and salt counts stay zero from the fresh
            // array, and -1 marks the password as absent.
            ByteWriter.writeInt(bs, j + 8, -1); // No password.
            j += 12;
            return j;
        }
        ByteWriter.writeInt(bs, j, w.hash.length);
        j += 4;
        Countable.copy(w.hash, 0, bs, j, w.hash.length);
        j += w.hash.length;
        ByteWriter.writeInt(bs, j, w.salt.length);
        j += 4;
        Countable.copy(w.salt, 0, bs, j, w.salt.length);
        j += w.salt.length;
        j = BinaryRecordCodec.writeNullableString(bs, j, w.password);
        return j;
    }

    static int _BlobSize(EncryptionInfo2 wfe) {
        // cb(4, for hash) + cb(4, for salt) + cch(4, for pwd) + pwd(?, for pwd)
        int size = 12;
        if (wfe == null || wfe.password == null) {
            return size; // No password.
        }
        if (wfe.hash != null) {
            size += wfe.hash.length;
        }
        if (wfe.salt != null) {
            size += wfe.salt.length;
        }
        if (wfe.password != null) {
            size += wfe.password.length() * 2;
        }
        return size;
    }

}

/*
 * Parses a DWF password record into version, flag, mode, key, salt and hash fields, using one of
 * two layouts chosen by the record kind. Kind 1 reads unsigned-short fields and a parenthesised
 * hash written as hex digit pairs. Kind 2 reads binary fields with 4-byte lengths and a raw hash,
 * closed by '}'. An unknown kind, a reader that is not a DwfWhipReader or a wrong delimiter
 * throws, and the object is marked parsed only after a layout completes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfwhip;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;

public class PasswordObject extends DwfWhipObject {

    private int version;
    private byte flag;
    private byte mode;
    private int keyLength;
    private byte[] key;
    private int saltLength;
    private byte[] salt;
    private int hashLength;
    private byte[] hash;

    private void setVersion(int value) {
        version = value;
    }

    private void setFlag(byte value) {
        flag = value;
    }

    private void setMode(byte value) {
        mode = value;
    }

    // *
    // * Get length of the key.
    // *

    final int getKeyLength() {
        return keyLength;
    }

    private void setKeyLength(int value) {
        keyLength = value;
    }

    private void setKey(byte[] value) {
        key = value;
    }

    // *
    // * Get length of the salt.
    // *

    final int getSaltLength() {
        return saltLength;
    }

    private void setSaltLength(int value) {
        saltLength = value;
    }

    private void setSalt(byte[] value) {
        salt = value;
    }

    // *
    // * Get length the hashed value.
    // *

    final int getHashLength() {
        return hashLength;
    }

    private void setHashLength(int value) {
        hashLength = value;
    }

    // *
    // * Get hashed value from password.
    // *

    final byte[] getHash() {
        return this.hash;
    }

    private void setHash(byte[] value) {
        hash = value;
    }

    /**
     * Rejects negative lengths read from the 4-byte fields of kind 2 before they size a byte read;
     * zero passes.
     */
    private static int checkLength(int value) {
        if (value < 0) {
            throw new BaseException("Error operation code.");
        }
        return value;
    }

    // *
    // * Parse object
    // *

    @Override
    public void parse(DwfWhipRecordReader rr, DwfWhipStreamReader reader) {
        super.parse(rr, reader);
        // The reader must be a DwfWhipReader, even though reading then continues through the
        // original reference; any other reader stops parsing with an error.
        DwfWhipReader dwfReader = TypeHelper.<DwfWhipReader>asInstance(reader, DwfWhipReader.class);
        if (dwfReader == null)
            throw new BaseException("Error operation code.");

        switch (rr.getRecordKind()) {
            case 1:
                setVersion(reader.readUnsignedShort());
                // Flag and mode each consume a full unsigned short but keep only its low 8 bits,
                // e.g. 0x0102 becomes 0x02.
                setFlag((byte) reader.readUnsignedShort());
                setMode((byte) reader.readUnsignedShort());
                // These lengths come from unsigned shorts, so they cannot be negative and skip
                // checkLength.
                setKeyLength(reader.readUnsignedShort());
                setKey(reader.readBytes(getKeyLength()));
                setSaltLength(reader.readUnsignedShort());
                setSalt(reader.readBytes(getSaltLength()));

                /* Opening bracket of the hash block */
                if ((char) (reader.readBytes(1)[0] & 0xFF) != '(') {
                    throw new BaseException("Error operation code.");
                }
                reader.skipDelimiters();
                // After the '(' and any delimiters, the count of hash bytes is read and the hash
                // array is sized to match.
                setHashLength(reader.readUnsignedShort());
                setHash(new byte[getHashLength()]);

                // Each hash byte is written as two hex digits
                for (int i = 0; i < getHashLength(); i++) {
                    // Each hash byte is two hex characters after a skipped prefix: '0'-'9' map to
                    // 0-9, 'A'-'F' and 'a'-'f' map to 10-15, and any other character throws.
                    reader.skipPrefix();
                    byte[] tmp = reader.readBytes(2);
                    if ((tmp[0] & 0xFF) >= 0x30 && (tmp[0] & 0xFF) <= 0x39) {
                        getHash()[i] = (byte) ((tmp[0] & 0xFF) - 0x30);
                    } else if ((tmp[0] & 0xFF) >= 0x41 && (tmp[0] & 0xFF) <= 0x46) {
                        getHash()[i] = (byte) ((tmp[0] & 0xFF) - 0x37);
                    } else if ((tmp[0] & 0xFF) >= 0x61 && (tmp[0] & 0xFF) <= 0x66) {
                        getHash()[i] = (byte) ((tmp[0] & 0xFF) - 0x57);
                    } else {
                        throw new BaseException("Error operation code.");
                    }

                    // The first digit becomes the high nibble and the second is added as the low
                    // one, e.g. "3F" gives 3 << 4 = 0x30 plus 15 = 0x3F.
                    getHash()[i] = (byte) ((getHash()[i] & 0xFF) << 4);
                    if ((tmp[1] & 0xFF) >= 0x30 && (tmp[1] & 0xFF) <= 0x39) {
                        getHash()[i] = (byte) ((getHash()[i] & 0xFF) + (byte) ((tmp[1] & 0xFF) - 0x30 & 0xFF));
                    } else if ((tmp[1] & 0xFF) >= 0x41 && (tmp[1] & 0xFF) <= 0x46) {
                        getHash()[i] = (byte) ((getHash()[i] & 0xFF) + (byte) ((tmp[1] & 0xFF) - 0x37 & 0xFF));
                    } else if ((tmp[1] & 0xFF) >= 0x61 && (tmp[1] & 0xFF) <= 0x66) {
                        getHash()[i] = (byte) ((getHash()[i] & 0xFF) + (byte) ((tmp[1] & 0xFF) - 0x57 & 0xFF));
                    } else {
                        throw new BaseException("Error operation code.");
                    }
                }

                // Whatever is left of the record after the hash is skipped, so the next record
                // starts at the right place.
                rr.skipPending(reader);
                break;
            case 2:
                // In this binary layout, version and the three lengths are 4-byte integers and
                // flag and mode are one byte each. The hash bytes are stored as read, with no hex
                // decoding.
                setVersion(BitConverter2.readInt32(reader.readBytes(4), 0));
                setFlag(reader.readBytes(1)[0]);
                setMode(reader.readBytes(1)[0]);
                setKeyLength(checkLength(BitConverter2.readInt32(reader.readBytes(4), 0)));
                setKey(reader.readBytes(getKeyLength()));
                setSaltLength(checkLength(BitConverter2.readInt32(reader.readBytes(4), 0)));
                setSalt(reader.readBytes(getSaltLength()));
                setHashLength(checkLength(BitConverter2.readInt32(reader.readBytes(4), 0)));
                setHash(reader.readBytes(getHashLength()));

                /* Closing tag */
                if ((char) (reader.readBytes(1)[0] & 0xFF) != '}') {
                    throw new BaseException("Password not correctly closed.");
                }
                break;
            // Only kinds 1 and 2 are accepted.
            default:
                throw new BaseException("Error operation code.");
        }
        // Reached only when none of the checks above has thrown.
        setParsed(true);
    }
}

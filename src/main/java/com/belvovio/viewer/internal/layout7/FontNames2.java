/*
 * Reads a primary and an alternate font name from a byte block of typed, length-prefixed records,
 * decoding the text with a given charset. A null block yields a pair with both names null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.conversion.layout.words.internal.StringUtil;

final class FontNames2 {
    private String name;

    private String altName;

    private FontNames2(final String name, final String altName) {
        this.name = name;
        this.altName = altName;
    }

    static FontNames2 parseNames(final byte[] data, final CharsetInfo encoding) {
        if (data == null) {
            return new FontNames2(null, null);
        } else {
            String primary = null;
            String alternate = null;
            // The first four bytes are skipped, and records start at offset 4.
            int offset = 4;

            // Each record is a 2-byte type and a 2-byte length followed by the encoded text.
            while (offset < data.length && offset + 4 < data.length) {
                // The loop needs more than four bytes left, so a trailing record header with no
                // room for data ends the parse.
                short type = ArchiveUtil.readShort(data, offset);
                offset += 2;
                short length = ArchiveUtil.readShort(data, offset);
                offset += 2;
                // Only types 0 (primary) and 2 (alternate) are read; other records are stepped
                // over by their length, and a later record of the same type overwrites an earlier
                // one.
                if (type == 0 || type == 2) {
                    // A record whose text would run past the end stops the parse, keeping the
                    // names found so far.
                    if (offset + length > data.length) {
                        break;
                    }

                    if (length > 0) {
                        String value;
                        // All but the record's last byte are decoded, and blank values are
                        // dropped. Example: a length of 6 at offset 8 decodes bytes 8 to 12, and
                        // the next record starts at 14.
                        if (HyperlinkUtil.hasText(value = StringUtil.normalize(encoding.getString(data, offset, length - 1)))) {
                            if (type == 0) {
                                primary = value;
                            } else {
                                alternate = value;
                            }
                        }
                    }
                }

                offset += length;
            }

            return new FontNames2(primary, alternate);
        }
    }

    final String getName() {
        return this.name;
    }

    final String getAltName() {
        return this.altName;
    }
}

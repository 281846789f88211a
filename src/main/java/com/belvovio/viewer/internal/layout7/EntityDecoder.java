/*
 * Replaces character references in a string: the five named entities quot, amp, apos, lt and gt,
 * plus decimal forms such as "&#65;" and hex forms such as "&#x41;". A single pass runs a
 * two-state scan, buffering the text after '&' until a ';' closes it. Any reference that cannot be
 * resolved is written back as it appeared, so unknown or malformed references pass through
 * unchanged.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.EntityTable;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class EntityDecoder {
    private static EntityTable ENTITIES = new EntityTable();

    static {
        ENTITIES.put("quot", '"');
        ENTITIES.put("amp", '&');
        ENTITIES.put("apos", '\'');
        ENTITIES.put("lt", '<');
        ENTITIES.put("gt", '>');
    }

    /**
     * A null input returns null, and an empty input is returned as is.
     */
    static String decodeEntities(String entityText) {
        if (entityText == null) {
            return null;
        }

        if (entityText.length() == 0) {
            return entityText;
        }

        StringBuilder decoded = new StringBuilder(entityText.length());
        boolean inEntity = false;
        // Holds the text between '&' and ';', excluding both, and never grows past 9 characters
        // before it is flushed.
        StringBuilder sb = new StringBuilder(10);

        for (int index = 0; index < entityText.length(); index++) {
            {
                if (!inEntity) {
                    switch (entityText.charAt(index)) {
                        case '&':
                            inEntity = true;
                            break;
                        default:
                            decoded.append(entityText.charAt(index));
                            break;
                    }
                }
                else {
                    switch (entityText.charAt(index)) {
                        case ';':
                            if (sb.length() == 0) {
                                // "&;" has no name to look up and is kept literally.
                                ArchiveUtil.appendText(decoded, "&;");
                            }
                            else if (sb.charAt(0) == '#') {
                                try {
                                    String digits;
                                    // For "&#;" the buffer is just "#", so charAt(1) throws; the
                                    // catch below turns that back into "&#;".
                                    if (sb.charAt(1) == 'x' || sb.charAt(1) == 'X') {
                                        digits = sb.substring(2, 2 + (sb.length() - 2));
                                        decoded.append((char) IntFormatter.parseHex(digits));
                                    }
                                    else {
                                        digits = sb.substring(1, 1 + (sb.length() - 1));
                                        // For example, "&#65;" gives 'A'. The cast to char keeps
                                        // only the low 16 bits of larger values.
                                        decoded.append((char) IntFormatter.parseDecimal(digits));
                                    }
                                }
                                catch (Exception e) {
                                    // Any exception from parsing puts the reference back verbatim
                                    // as '&', the buffer and ';'.
                                    ArchiveUtil.appendRaw(decoded.append('&'), sb).append(';');
                                }
                            }
                            else {
                                char value;
                                // A name missing from the table, such as "nbsp", is written back
                                // as "&nbsp;".
                                if (EntityTable.isMissing(value = ENTITIES.get(sb.toString()))) {
                                    ArchiveUtil.appendRaw(decoded.append('&'), sb).append(';');
                                }
                                else {
                                    decoded.append(value);
                                }
                            }
                            inEntity = false;
                            sb.delete(0, 0 + sb.length());
                            break;
                        case '&':
                            // A second '&' before any ';' flushes the pending text literally and
                            // starts a new reference while staying in entity mode, so "&a&lt;"
                            // gives "&a<".
                            ArchiveUtil.appendRaw(decoded.append('&'), sb);
                            sb.setLength(0);
                            break;
                        default:
                            sb.append(entityText.charAt(index));
                            // On the tenth buffered character the text is flushed with its '&' and
                            // scanning returns to plain mode, so "&abcdefghij;" comes out
                            // unchanged.
                            if (sb.length() > 9) {
                                inEntity = false;
                                ArchiveUtil.appendRaw(decoded.append('&'), sb);
                                sb.setLength(0);
                            }
                            break;
                    }
                }
            }
        }

        // A reference still open at the end is emitted without a ';', so "a&lt" stays "a&lt".
        if (inEntity) {
            ArchiveUtil.appendRaw(decoded.append('&'), sb);
        }

        return decoded.toString();
    }
}

/*
 * Holds the encoded bytes of a distinguished name and renders them as text by passing an AsnNode
 * over those bytes to NameFormatter. The constructor stores the bytes and precomputes a default
 * text in reversed order, comma-separated and quoted. formatName produces other renderings from
 * flag bits that pick the order, the separator and the quoting. equalNames compares two names item
 * by item after formatting both with one fixed flag set.
 */
package com.belvovio.viewer.internal.c.a.s.c.x509;

import com.belvovio.viewer.internal.c.a.s.c.sha512.CollectionItem;
import com.belvovio.viewer.internal.ported.platform.shared.components.asn.EncodedData;
import com.belvovio.viewer.internal.ported.platform.shared.components.asn1.AsnNode;
import com.belvovio.viewer.internal.ported.platform.shared.components.naming.NameFormatter;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.ported.platform.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.platform.shared.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemFolders;

public final class DistinguishedName extends EncodedData {
    private String text;

    public DistinguishedName(byte[] rawData) {
        if (rawData == null) {
            throw new ArgumentNullException("encodedDistinguishedName");
        }

        setCollectionItem(new CollectionItem());
        // The bytes must be stored before buildText runs, because buildText reads them back
        // through getRawData.
        setRawData(rawData);

        // Empty input skips parsing entirely. buildText also treats fewer than 3 bytes as an empty
        // name.
        if (rawData.length > 0) {
            buildText();
        } else {
            this.text = StringUtil.Empty;
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Zero flags are accepted and give forward order, quoting on and the ", " separator. Nonzero
     * flags that share no bit with the mask are rejected.
     */
    public String formatName(int formatFlags) {
        // 0x71f1 is the mask of all supported format flags
        if (formatFlags != 0 &&
                (formatFlags & 0x71f1) == 0) {
            throw new ArgumentException2("flag");
        }

        if (getRawData().length == 0) {
            return StringUtil.Empty;
        }

        // Bit 0x1 reverses the item order. Quoting stays on unless bit 0x40 is set.
        boolean reverseOrder = (formatFlags & 1) != 0;
        boolean alwaysQuote = (formatFlags & 0x40) == 0;
        String separator = separatorFor(formatFlags);
        return NameFormatter.format(new AsnNode(getRawData()), reverseOrder, separator, alwaysQuote);
    }

    @Override
    public String format(boolean reversed) {
        if (reversed) {
            // 256 (0x100) selects the SystemFolders.getRootDir() separator with forward order and
            // quoting on. A non-empty result also gets that separator appended at its end.
            String result = formatName(256);
            if (result.length() > 0)
                return StringUtil.concat(result, SystemFolders.getRootDir());
            return result;
        } else {
            // 128 (0x80) gives forward order, quoting on and the ", " separator.
            return formatName(128);
        }
    }

    /**
     * Bits are tested in the order 0x10, 0x80, 0x100. For example, 0x90 yields "; ". When none of
     * these bits is set, the result is ", ".
     */
    private static String separatorFor(int formatFlags) {
        if ((formatFlags & 0x10) != 0) {
            return "; ";
        } if ((formatFlags & 0x80) != 0) {
            return ", ";
        } if ((formatFlags & 0x100) != 0) {
            return SystemFolders.getRootDir();
        }

        return ", ";
    }

    private void buildText() {
        if (getRawData() == null || getRawData().length < 3) {
            text = StringUtil.Empty;
            return;
        }
        String distinguishedName = NameFormatter.format(new AsnNode(getRawData()), true, ", ", true);
        text = distinguishedName;
    }

    /**
     * Keeps the prefix up to and including the first '=' as written and skips the whitespace after
     * it. The rest is uppercased, and each run of whitespace collapses to its first character.
     * Tracing "cn= a  b " gives "cn=A B".
     */
    private static String extractValue(String dnItem) {
        int index = StringUtil.indexOf(dnItem, '=')+1;
        MutableString normalized = new MutableString(StringUtil.substring(dnItem, 0, index));
        while (index < dnItem.length() && CharUtils.isWhiteSpace(dnItem, index)) {
            ++index;
        }

        // Only the end is trimmed, so the index measured on dnItem still points at the same
        // characters in value.
        String value = StringUtil.trimEnd(dnItem);

        boolean inQuote = false;
        while (index < value.length()) {
            // The assignment both tests and updates inQuote. After a whitespace character, any
            // further whitespace is dropped, and the first non-whitespace character clears the
            // flag and falls through to be appended.
            if (inQuote && (inQuote = CharUtils.isWhiteSpace(value, index))) {
                // repeated whitespace is skipped
            } else {
                if (CharUtils.isWhiteSpace(value, index)) {
                    inQuote = true;
                }
                normalized.appendChar(CharUtils.toUpper(value.charAt(index)));
            }
            ++index;
        }

        return normalized.toString();
    }

    /**
     * Two nulls are equal, and exactly one null is unequal. Flags 320 (0x100 | 0x40) give forward
     * order, no forced quoting and the getRootDir separator, which is also the split token. Item
     * counts must match, then items are compared in order after extractValue. As a result, letter
     * case in values and repeated inner whitespace are ignored, but attribute names and item order
     * must match.
     */
    public static boolean equalNames(DistinguishedName name1, DistinguishedName name2) {
        if (name1 == null) {
            return name2 == null;
        } if (name2 == null) {
            return false;
        }

        int distingushedNameFlags = 320;
        String flatName1 = name1.formatName(distingushedNameFlags);
        String flatName2 = name2.formatName(distingushedNameFlags);

        String[] parts1 = StringUtil.split(flatName1, new String[]{SystemFolders.getRootDir()}, 1);
        String[] parts2 = StringUtil.split(flatName2, new String[]{SystemFolders.getRootDir()}, 1);

        if (parts1.length != parts2.length) {
            return false;
        }

        for (int index = 0; index < parts1.length; ++index) {
            if (!StringUtil.equals(extractValue(parts1[index]), extractValue(parts2[index]))) {
                return false;
            }
        }

        return true;
    }
}

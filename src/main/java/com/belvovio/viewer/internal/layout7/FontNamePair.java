package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class FontNamePair {
    final private String primaryName;
    final private String secondaryName;

    private FontNamePair(String primaryName, String secondaryName) {
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
    }

    static FontNamePair fromBytes(byte[] entries, byte[] data, CharsetInfo encoding) {
        if (entries == null || data == null) {
            return null;
        }

        String secondaryName = StringUtil.normalize(readName(entries, data, 104, encoding));
        String primaryName = StringUtil.normalize(readName(entries, data, 96, encoding));

        return new FontNamePair(primaryName, secondaryName);
    }

    final String getPrimaryName() {
        return primaryName;
    }

    final String getSecondaryName() {
        return secondaryName;
    }

    private static String readName(byte[] entries, byte[] data, int index, CharsetInfo encoding) {
        int startIndex = ArchiveUtil.readInt32(entries, index + 8);
        int endIndex = startIndex;

        while (endIndex < data.length && data[endIndex] != '\u0000') {
            ++endIndex;
        }

        return encoding.getString(data, startIndex, endIndex - startIndex);
    }
}

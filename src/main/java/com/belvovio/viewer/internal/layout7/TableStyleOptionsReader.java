/*
 * Turns a table look element into a bit set. The value starts from a default, or from the hex val
 * attribute mapped by CellStyle.toLookFlags. Each named attribute then sets or clears one bit,
 * with the two no-banding attributes inverted.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class TableStyleOptionsReader {
    /**
     * Positions in this index are the switch cases in read: firstRow 0 through noVBand 5.
     */
    private static final NameIndex LOOK_ATTRIBUTES = new NameIndex(new String[]{"firstRow", "firstColumn", "lastColumn", "lastRow", "noHBand", "noVBand"});

    static int read(OoxmlAttributeReader reader, ListState2 state) {
        // By the bits used below, 672 is 512 + 128 + 32: horizontal banding, first column and
        // first row.
        int flags = 672;
        String value;
        if (StringUtils.hasValue(value = reader.getAttributeValue("val", null))) {
            flags = CellStyle.toLookFlags(RtfValueFormatter.parseHexValue(value));
        }

        // Explicit attributes override the "val" flags; the banding attributes are negated.
        while(reader.moveToNextAttribute()) {
            String localName = reader.getLocalName();
            // Any index other than 0 to 5 leaves flags unchanged, and later attributes override
            // earlier ones.
            switch(LOOK_ATTRIBUTES.indexOf(localName)) {
                case 0:
                    state.ensureAtLeastOne();
                    flags = ArchiveUtil.setFlag(flags, 32, reader.getValueAsBoolean());
                    break;
                case 1:
                    state.ensureAtLeastOne();
                    flags = ArchiveUtil.setFlag(flags, 128, reader.getValueAsBoolean());
                    break;
                case 2:
                    state.ensureAtLeastOne();
                    flags = ArchiveUtil.setFlag(flags, 256, reader.getValueAsBoolean());
                    break;
                case 3:
                    state.ensureAtLeastOne();
                    flags = ArchiveUtil.setFlag(flags, 64, reader.getValueAsBoolean());
                    break;
                case 4:
                    state.ensureAtLeastOne();
                    // noHBand="true" clears bit 512. For example, starting from 672, this leaves
                    // 160.
                    flags = ArchiveUtil.setFlag(flags, 512, !reader.getValueAsBoolean());
                    break;
                case 5:
                    state.ensureAtLeastOne();
                    flags = ArchiveUtil.setFlag(flags, 1024, !reader.getValueAsBoolean());
            }
        }

        return flags;
    }
}

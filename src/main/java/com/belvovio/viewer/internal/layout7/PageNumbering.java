/*
 * Holds either a text label or a numeric kind and stores it behind one leading int32. A positive
 * value is the label's length, a negative value means a kind follows, and zero means the default
 * kind 1.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class PageNumbering {
    private String label;
    /**
     * 1 is the default; write treats any other value as a kind to emit instead of the label.
     */
    private int kind = 1;

    private PageNumbering(int kind) {
        this.kind = kind;
    }

    PageNumbering(String label) {
        this.label = label;
    }

    static PageNumbering read(BinaryReader reader, boolean isUnicode) throws Exception {
        int typeOrLength = reader.readInt32();
        PageNumbering pageNumbering;
        if (typeOrLength > 0) {
            String label = isUnicode ? LayoutHelper.readUnicode(reader, typeOrLength) : StringSerializer.readAnsi(reader, typeOrLength);
            pageNumbering = new PageNumbering(label);
        } else if (typeOrLength < 0) {
            pageNumbering = new PageNumbering(reader.readInt32());
        } else {
            pageNumbering = new PageNumbering(1);
        }

        return pageNumbering;
    }

    final void write(BinaryOutput writer, boolean isUnicode) throws Exception {
        // A kind other than 1 takes priority over any label and is written as -1 followed by the
        // kind; read accepts any negative marker for this case.
        if (kind != 1) {
            writer.writeInt32(-1);
            writer.writeInt32(kind);
        } else if (StringUtils.isNotEmpty(label)) {
            StringSerializer.write(writer, label);
        } else {
            writer.writeInt32(0);
        }
    }
}

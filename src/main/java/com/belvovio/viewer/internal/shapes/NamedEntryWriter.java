/*
 * Builds the payload for record type 156 from a named entry and its host. The buffer holds 12
 * fixed bytes plus 2 bytes per character of the optional text, then 4 bytes plus 2 per character
 * of the host name. Example: text "ab" and name "S1" give 12 + 4 + 4 + 4 = 24 bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.system.lang.ByteConverter;

class NamedEntryWriter extends RecordEncoder {
    NamedEntryWriter() {
        record = 156;
    }

    void writeEntry(NamedEntry entry, int index) throws java.lang.Exception {
        int dataSize = 12;
        if (entry.text != null) {
            dataSize += entry.text.length() * 2;
        }

        String sheetName = entry.host.getName();
        dataSize += 4 + sheetName.length() * 2;

        this.data = new byte[dataSize];

        // Byte 0 stays 0 for a visible host, becomes 1 when hidden, and becomes 2 when hidden and
        // also fully hidden.
        if (!entry.host.isVisible()) {
            this.data[0] = 1;

            if (entry.host.isFullyHidden()) {
                this.data[0] = 2;
            }
        }

        // index at offset 4
        byte[] indexBytes = ByteConverter.intToBytes(index);
        System.arraycopy(indexBytes, 0, this.data, 4, 4);
        int pos = 8;

        // the writer returns the position following the written text
        pos = StringWriter2.writeNullableString(this.data, pos, entry.text);

        StringWriter2.writeString(this.data, pos, entry.host.getName());
    }
}

/*
 * Builds a tag-153 record whose bytes are only filled when write is called. The bytes combine
 * workbook setting flags, the visibility of the connection state, a number parsed from that
 * state's name and the name of the sheet collection.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.common.util.ByteConverter2;

class SettingsRecord extends RecordEncoder {
    SettingsRecord() {
        this.tag = 153;
    }

    void write(Workbook2 workbook) throws Exception {
        int startColumn = 0;
        int startRow = 0;
        int endColumn = 0;
        if (workbook.connections != null) {
            ShapeState shapeState = workbook.connections.state;
            if (shapeState.name != null) {
                // The parsed value is written to bytes 4..7 only when the workbook is not dirty;
                // otherwise those bytes stay zero.
                startColumn = NumberParser.parse(shapeState.name);
            }
            // If the shapestate is visible.
            if (shapeState.visible) {
                endColumn = 1;
            }
        }
        int i = 8;
        // Eight fixed bytes plus four, plus two per name character: a five-character name gives 22
        // bytes.
        if (workbook.getSheets().getName() == null) {
            i += 4;
        } else {
            i += 4 + workbook.getSheets().getName().length() * 2;
        }
        // Initialize the byte data.
        this.bytes = new byte[i];
        this.bytes[0] = 32;
        if (workbook.getSettings().isUpdateRemoteLinks()) {
            this.bytes[0] |= 1;
        }
        if (workbook.getSettings().isCurrentViewOnly()) {
            this.bytes[0] |= 8;
        }
        // If the readonly is true.
        if (workbook.getSettings().isReadOnly()) {
            this.bytes[1] |= 4;
        }
        if (endColumn == 1) {
            this.bytes[1] |= 8;
        }
        // For tab modes 1 and 2, plain assignment replaces all of byte 1 and drops the read-only
        // and visible bits set above; other modes keep those bits.
        switch (workbook.getSettings().getTabMode()) {
            case 1:
                this.bytes[1] = 1;
                break;
            case 2:
                this.bytes[1] = 2;
                break;
        }
        this.bytes[2] = 1;
        if (!workbook.dirty) {
            System.arraycopy(ByteConverter2.getBytes(startColumn), 0, this.bytes, 4, 4);
        }
        if (workbook.getSheets().getName() != null) {
            StringWriter2.writeString(this.bytes, 8, workbook.getSheets().getName());
        }
    }
}

/*
 * Encodes text as a tag 637 record. It holds a leading byte of 1 and the text string, then a count
 * and a (start index, sheet position) pair of 2-byte values for each run. A single entry falls
 * back to the body's own sheet.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.ByteConverter2;

import java.util.ArrayList;

class TextListRecord extends RecordEncoder {
    TextListRecord() {
        this.tag = 637;
    }

    /**
     * The record body is built only here, so it must be called before the bytes are used.
     */
    void write(TextBody textBody, Workbook2 workbook) throws Exception {
        ArrayList textContents = textBody.getRuns(false, false);
        int index = 1;
        // A null run list counts as one entry. An empty list gives a count of zero, and then no
        // pairs are written.
        if (textContents != null) index = textContents.size();
        // The size is 5 bytes, plus 2 per text character, a 4-byte count and 4 bytes per entry.
        // For 3 characters and 2 runs that is 5 + 6 + 4 + 8 = 23.
        this.bytes = new byte[5 + (textBody.getText() != null ? textBody.getText().length() : 0) * 2 + 4 + index * 4];
        this.bytes[0] = 1;
        int pos = BinaryRecordCodec.writeString(bytes, 1, textBody.getText());
        System.arraycopy(ByteConverter2.getBytes(index), 0, bytes, pos, 4);
        pos += 4;
        // With exactly one entry, the pair is start 0 and the body's sheet, even when a run list
        // exists.
        if (index == 1) {
            int num1 = 0;
            int num2 = textBody.getSheetId();
            System.arraycopy(ByteConverter2.getBytes(num1), 0, bytes, pos, 2);
            pos += 2;
            System.arraycopy(ByteConverter2.getBytes(this.findIndex(num2, workbook.getSheets())), 0, bytes, pos, 2);
            pos += 2;
        } else if (textContents != null) {
            for (int i = 0; i < index; ++i) {
                TextRun2 textContent = (TextRun2) textContents.get(i);
                int num1 = textContent.getStartIndex();
                // The sheet is stored as its position in the workbook's sheet list, not as its id.
                int num2 = this.findIndex(textContent.getSheet().getId(), workbook.getSheets());
                System.arraycopy(ByteConverter2.getBytes(num1), 0, bytes, pos, 2);
                pos += 2;
                System.arraycopy(ByteConverter2.getBytes(num2), 0, bytes, pos, 2);
                pos += 2;
            }
        }
    }

    /**
     * Linear scan of the sheet list by id; returns -1 when no sheet matches.
     */
    private int findIndex(int sheetId, IndexTitleElement index) {
        for (int i = 0; i < index.getItems().getCount(); ++i)
            if (sheetId == index.getItems().get(i).getId())
                return i;
        return -1;
    }
}

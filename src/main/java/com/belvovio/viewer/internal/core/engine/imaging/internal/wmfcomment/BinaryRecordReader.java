package com.belvovio.viewer.internal.core.engine.imaging.internal.wmfcomment;

import com.belvovio.viewer.internal.core.engine.imaging.formats.wmf.records.RecordContext;
import com.belvovio.viewer.internal.core.engine.imaging.formats.wmf.records.entries.CommentRecord;
import com.belvovio.viewer.internal.core.engine.imaging.formats.wmf.records.entries.WmfRecord;
import com.belvovio.viewer.internal.binarywriter.WmfBinaryReader;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.wmfrecords.CommentDataHandler;

/**
 * Converts binary data into a comment record.
 */
public class BinaryRecordReader extends CommentDataHandler {
    /**
     * Reads the data size and the data and returns the comment record.
     *
     * @param reader  the reader to read from
     * @param context the record context
     * @return the comment record
     */
    @Override
    public WmfRecord read(WmfBinaryReader reader, RecordContext context) {
        CommentRecord antialiasedText = new CommentRecord();
        // The size is an unsigned 16-bit value, so a record carries 0 to 65535 data bytes.
        antialiasedText.setDataSize(reader.readUnsignedShort()); // read data size

        byte[] data = reader.readBytes(antialiasedText.getDataSize());
        antialiasedText.setData(data);

        // The text skips the first 2 data bytes. For example, a data size of 10 gives 8 text bytes
        // starting at offset 2, so the data must hold at least 2 bytes.
        int offsetOfData = 2;
        int dataSize = antialiasedText.getDataSize() - 2;

        // Decoded with the default encoding, not an encoding taken from the record.
        antialiasedText.setText(Encoding2.getDefault().getString(data, offsetOfData, dataSize));
        return antialiasedText;
    }
}

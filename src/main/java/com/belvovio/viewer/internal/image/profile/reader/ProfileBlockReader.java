package com.belvovio.viewer.internal.image.profile.reader;

import com.belvovio.viewer.internal.lib.ext.imaging.engine.blocks.DataBlock;
import com.belvovio.viewer.internal.c.a.cd.g.data2.TextBlock;
import com.belvovio.viewer.internal.core.common.drawing.imaging.codecs.BaseCodec;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TimedRecord;
import com.belvovio.viewer.internal.drawing.records3.WmfReader;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.lib.ext.imaging.errors.DataLengthException;

/**
 * Reads profile block records.
 * 
 * <p>The record holds a length followed by that many raw bytes. The bytes are kept
 * as they are, and the text is decoded from them, skipping the first two bytes.</p>
 */
public class ProfileBlockReader extends BaseCodec {

	/**
	 * Reads the profile block record.
	 *
	 * @param reader the source reader
	 * @param record the record being read
	 * @return a TextBlock containing the read profile data
	 */
	@Override
	public DataBlock read(WmfReader reader, TimedRecord record) {
		final TextBlock textBlock = new TextBlock();

		textBlock.setLength(reader.readInt());
		// At least two bytes are required, because the text begins after the first two.
		if (textBlock.getLength() < 2) {
			throw new DataLengthException("Invalid length of profile block record.");
		}

		final byte[] data = reader.readBytes(textBlock.getLength());
		if (data == null || data.length < 2) {
			throw new DataLengthException("Invalid length of profile block record.");
		}
		textBlock.setData(data);
		// The bytes are kept whole. The text covers byte 2 onward and is capped by the bytes
		// actually returned, so a declared length of 10 gives 8 bytes of text.
		textBlock.setText(Charsets.getEncoding().getString(data, 2, Math.min(textBlock.getLength(), data.length) - 2));

		return textBlock;
	}
}

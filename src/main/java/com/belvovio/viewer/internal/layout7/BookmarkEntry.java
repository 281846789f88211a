/*
 * Builds bookmark anchors from names that carry two encoded numbers. The first number picks a
 * run-length decoder, and the decoder's width plus the second number gives the anchor position.
 * The decoder's height picks the encryption parameters that set the stored offset and the value
 * that getKind returns.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.refs.Cursor;

final class BookmarkEntry extends HtmlAnchor
{
	private int sortKey;

	private BookmarkEntry(int position, String name, String key, int offset, int sortKey)
	{
		super(position, name, key, offset);
		this.sortKey = sortKey;
	}

	static BookmarkEntry create(String name, EncryptionParameters[] parameters, RunLengthDecoder[] decoders)
	{
		// The name carries two numeric fields at fixed positions.
		String firstPart = name.substring(21, 25);
		Cursor firstValue = new Cursor(0);
		// Both the first decode and the decoder-count check must succeed, otherwise create returns
		// null; a failed second decode also returns null.
		boolean failed = !(Base32HexCodec.tryDecode(firstPart, firstValue) && 0 < decoders.length);
		int decoderIndex = firstValue.getValue();
		if (failed)
		{
			return null;
		}
		else
		{
			String secondPart = name.substring(30, 40);
			Cursor secondValue = new Cursor(0);
			failed = !Base32HexCodec.tryDecode(secondPart, secondValue);
			int delta = secondValue.getValue();
			if (failed)
			{
				return null;
			}
			else
			{
				RunLengthDecoder decoder = decoders[decoderIndex];
				EncryptionParameters parameter = parameters[decoder.getHeight()];
				// For example, decoder width 100 and delta 5 give position 105, and a parameter
				// offset of 5 makes the stored offset 100.
				int position = decoder.getWidth() + delta;
				String key = (new StringBuilder("bm")).append(firstPart).append(secondPart).toString();
				return new BookmarkEntry(position, name, key, position - parameter.getOffset(), parameter.getKeySize());
			}
		}
	}

	@Override
	final int getKind()
	{
		return this.sortKey;
	}
}

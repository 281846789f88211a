/*
 * Encodes a fill description from a ChartReference into a tag-45 record using one of two byte
 * layouts. When secondaryRef is set, it writes a fixed header, a path flag, five doubles and a
 * counted list of pattern entries. Otherwise it writes a type code and up to two patterns from
 * primaryRef into the fixed 68 bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

class FontRecord3 extends RecordEncoder
{
	FontRecord3(Workbook2 em)
	{
		super();
		tag = 45;
		this.encoding = em;
	}
	
	void writeData(ChartReference fillProxy)
	{
		// The 68 fixed bytes end exactly where the entry list starts (20 + 4 + 40 + 4), so three
		// patterns give 116 bytes, with entries at 68, 84 and 100.
		int size = 68;
		if (fillProxy.secondaryRef != null)
			size += fillProxy.secondaryRef.patterns.length * 16;

		bytes = new byte[size];
		if (fillProxy.secondaryRef != null)
		{
			bytes[0] = 40;
			bytes[5] = 64;
			bytes[13] = 64;

			int offset = 20;
			FontInfo pic = fillProxy.secondaryRef;
			bytes[offset] = ("path".equals(pic.type)) ? (byte)1 : 0; offset += 4;
			System.arraycopy(ByteConverter2.doubleToBytes((double)pic.ratio), 0, bytes, offset, 8); offset += 8;
			System.arraycopy(ByteConverter2.doubleToBytes(pic.left), 0, bytes, offset, 8); offset += 8;
			System.arraycopy(ByteConverter2.doubleToBytes(pic.top), 0, bytes, offset, 8); offset += 8;
			System.arraycopy(ByteConverter2.doubleToBytes(pic.right), 0, bytes, offset, 8); offset += 8;
			System.arraycopy(ByteConverter2.doubleToBytes(pic.bottom), 0, bytes, offset, 8); offset += 8;
			int itemCount = pic.patterns.length;
			System.arraycopy(ByteConverter2.intToBytes(itemCount), 0, bytes, offset, 4); offset += 4;
			// each entry: 8-byte pattern followed by its 8-byte offset
			for (int i = 0; i < itemCount; i++)
			{
				RecordEncoder.putPattern(bytes, offset, pic.patterns[i], 64, this.encoding);
				offset += 8;
				System.arraycopy(ByteConverter2.doubleToBytes(pic.offsets[i]), 0, bytes, offset, 8); offset += 8;
			}
		}
		else
		{
			System.arraycopy(ByteConverter2.intToBytes(DecimalValues.fillTypeCode(NumberParser.parse(fillProxy.primaryRef.id))), 0, bytes, 0, 4);
			if (!"none".equals(fillProxy.primaryRef.id))
			{
				RecordEncoder.putPattern(bytes, 4, fillProxy.primaryRef.primaryPattern, 64, this.encoding);
				// A parsed id of 1 writes only the first pattern, and the bytes from 12 stay zero.
				if (NumberParser.parse(fillProxy.primaryRef.id) != 1)
				{
					RecordEncoder.putPattern(bytes, 12, fillProxy.primaryRef.secondaryPattern, 65, this.encoding);
				}
			}
			else
			{
				// The id none writes flagged empty slots at both pattern positions.
				RecordEncoder.putFlagged(bytes, 4, 64, false);
				RecordEncoder.putFlagged(bytes, 12, 65, false);
			}
		}
	}

	protected Workbook2 encoding;
}

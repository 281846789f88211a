/*
 * Decodes an extended text record from a byte array. A fixed 40-byte header gives the reference
 * point, character count, string offset, flags, bounds and spacing offset. The string and the
 * spacing array are then found by adding their offsets to the record base offs0. Text is decoded
 * only in the unicode case; otherwise only the raw bytes are kept in data.
 */
package com.belvovio.viewer.internal.drawing.style2;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;

import java.io.UnsupportedEncodingException;

		public final class ExtTextRecord extends TextRecordBase
		{
			public int parse(byte[] rgBits, int offset, int offs0, boolean unicode)
					throws ViewerException
			{
				final int offs1 = offset;
				this.location = ByteReader.readPoint(rgBits, offset);
				offset += 8;

				final int length = ByteReader.readInt(rgBits, offset); offset += 4;
				final int offString = ByteReader.readInt(rgBits, offset); offset += 4;
				flags = ByteReader.readInt(rgBits, offset); offset += 4;
				bounds = ByteReader.readRectangle(rgBits, offset); offset += 16;
				final int offSpaces = ByteReader.readInt(rgBits, offset); offset += 4;

				int i;
				// The string and spacing offsets are relative to offs0, not to where the header
				// starts.
				int p = offs0 + offString;
				if (unicode)
				{
					try
					{
						data = copyBytes(rgBits, p, length * 2);

						String encoding = "UTF-16LE";
						text = new String(rgBits, p, length * 2, encoding);
						p += length * 2;
					}
					catch (UnsupportedEncodingException e)
					{
						char[] ca = new char[length];
						for (i = 0; i < length; i++)
						{
							ca[i] = ByteReader.readChar(rgBits, p);
							p += 2;
						}
						text = new String(ca);
					}
				}
				else
					data = copyBytes(rgBits, p, length);

				if (offSpaces > 0)
				{
					p = offs0 + offSpaces;
					// flag 0x2000: two spacing values per character
					spacing = new int[(flags & 0x2000) != 0 ? length * 2 : length];

					for (i = 0; i < spacing.length; i++, p += 4)
						spacing[i] = ByteReader.readInt(rgBits, p);
				}

				// Counts from the header start to where p stopped; e.g. with offs0 = offset = 100,
				// offSpaces 60 and 5 single spacing ints, p ends at 180 and 80 is returned.
				return p - offs1;
			}
		}

/*
 * Parses a header of at least ten bytes. Byte 0 must equal 3, and bytes 1–3, 4–6 and 7–9 each form
 * one 24-bit offset, most significant byte first. The constructor throws ImageFormatException if
 * the version differs, if the second offset exceeds the third, or if the third lies past the end
 * of the array.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ImageFormatException;

class BlockHeader
	{
		public byte version;
		public int firstOffset;
		public int secondOffset;
		public int thirdOffset;

		public BlockHeader(byte[] headerBytes)
		{
			super();

		
			version = headerBytes[0];  //first byte is version number
			if (TypeUtil.toInt(Byte.valueOf(version), 6) != TypeUtil.toInt(Byte.valueOf((byte)3), 6))
			{
				throw new ImageFormatException("Version number must be 3. Maybe data is corrupted");
			}

			// The three bytes are shifted by 16, 8 and 0 and ORed; byte values 1, 2 and 3 give
			// 65536 + 512 + 3 = 66051.
			firstOffset = (TypeUtil.toInt(headerBytes[1], 6) << 16) | (TypeUtil.toInt(headerBytes[2], 6) << 8) | TypeUtil.toInt(headerBytes[3], 6);
			secondOffset = (TypeUtil.toInt(headerBytes[4], 6) << 16) | (TypeUtil.toInt(headerBytes[5], 6) << 8) | TypeUtil.toInt(headerBytes[6], 6);
			thirdOffset = (TypeUtil.toInt(headerBytes[7], 6) << 16) | (TypeUtil.toInt(headerBytes[8], 6) << 8) | TypeUtil.toInt(headerBytes[9], 6);

			if (secondOffset > thirdOffset)
			{
				throw new ImageFormatException("Offset of second block is more than offset of third block. Maybe data is corrupted");
			}
			if (thirdOffset > headerBytes.length)
			{
				throw new ImageFormatException("Offset of third block is more total file length. Maybe data is corrupted");
			}
		}
	}

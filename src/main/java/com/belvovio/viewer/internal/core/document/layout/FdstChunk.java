/*
 * Holds page margin presets and an indent value, both keyed by language identifier, plus a byte
 * range read from a record that can be cut out of a larger array. The constructor reads a start
 * offset and an end position and keeps the span between them. extract then checks that this span
 * fits the array it is given and returns it as a new array.
 */
package com.belvovio.viewer.internal.core.document.layout;

import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;

class FdstChunk
{
	// Values chosen by language identifier, with a fallback on the primary language.
	static PageSize sizeFor(int i)
	{
		switch (i) {
			case 1026:
			case 1029:
			case 1036:
			case 1043:
			case 1044:
			case 1045:
			case 1050:
			case 1053:
			case 1055:
			case 2060:
			case 2067:
			case 4108:
				return new PageSize(1417, 1417, 1417, 1417);
			case 1030:
				return new PageSize(1134, 1134, 1701, 1701);
			case 1031:
			case 2055:
			case 3079:
			case 4103:
			case 5127:
				return new PageSize(1417, 1417, 1417, 1134);
			case 1032:
			case 1037:
			case 2052:
				return new PageSize(1800, 1800, 1440, 1440);
			case 1033:
			case 2057:
			case 3081:
			case 4105:
			case 5129:
				return new PageSize(1440, 1440, 1440, 1440);
			case 1040:
			case 2064:
				return new PageSize(1134, 1134, 1417, 1134);
			case 1041:
				return new PageSize(1701, 1701, 1985, 1701);
			case 1046:
			case 2058:
			case 2070:
			case 3082:
			case 11274:
			case 13322:
				return new PageSize(1701, 1701, 1417, 1417);
			case 1049:
			case 1092:
				return new PageSize(1701, 850, 1134, 1134);
			case 1058:
				return new PageSize(1417, 850, 850, 850);
			case 1063:
				return new PageSize(1701, 567, 1701, 1134);
			default: {
				// Masking with 0xFF keeps the low byte, so identifiers that share it fall back
				// together. For example, 6153 (0x1809) gives 9 and returns four 1440 values, and
				// 4106 (0x100A) gives 10.
				if ((i & 0xFF) == 9) {
					return new PageSize(1440, 1440, 1440, 1440);
				}
				if ((i & 0xFF) == 7) {
					return new PageSize(1417, 1417, 1417, 1134);
				}
				if ((i & 0xFF) == 10) {
					return new PageSize(1701, 1701, 1417, 1417);
				}
				return new PageSize(1417, 1417, 1417, 1417);
			}
		}
	}

	/**
	 * Returns 720 for 1033 only; every other identifier, including the variants grouped with 1033
	 * above, gets 708.
	 */
	static int codeToTwips(int i)
	{
		switch (i) {
			case 1033:
				return 720;
			default:
				return 708;
		}
	}

	FdstChunk(RecordReader reader1) throws Exception
	{
		super();

		int boxType = reader1.readInt();
		offset = boxType;
		int totalSize = reader1.readInt();
		// The second int is an end position, not a length. Reading 16 and then 48 gives offset 16
		// and length 32, and an end before the start makes length negative and throws.
		length = totalSize - offset;
		if (offset < 0 || length < 0) {
			throw new IllegalStateException("Invalid FDST chunk size.");
		}
	}

	byte[] extract(byte[] fdst)
	{
		// Comparing length with fdst.length - offset avoids the int overflow that offset + length
		// could hit. The earlier offset check keeps that subtraction non-negative.
		if (offset < 0 || length < 0 || offset > fdst.length || length > fdst.length - offset) {
			throw new IllegalStateException("Invalid FDST chunk size.");
		}
		byte[] extractedfdst = new byte[length];
		ArrayReverser.copy(fdst, offset, extractedfdst, 0, length);
		return extractedfdst;
	}

	private int length;
	private int offset;

	static final class PageSize
	{
		PageSize(int top1, int bottom1, int left1, int right1)
		{
			super();
			top = top1;
			bottom = bottom1;
			left = left1;
			right = right1;
		}


		int top;
		int bottom;
		int left;
		int right;
	}
}

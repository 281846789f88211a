/*
 * Encodes a DataValidation2 into a record with tag 0x40. The full length is computed first. Then
 * the record holds a 4-byte option word, the cell ranges, four nullable strings and two formulas,
 * in that order. Options from the validation are packed into separate bit fields of the word.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.cells.shapes.runtime.system.ByteConverter2;

class ShapeRecordWriter extends RecordEncoder
{
	ShapeRecordWriter()
	{
		tag = 0x40;
	}

	void serialize(DataValidation2 validation) throws Exception
	{
		// The length is 20 fixed bytes, 16 per range plus 4, 2 per character of each non-null
		// string, and each formula's bytes or 8 when it is null. For example, one range, input
		// message "Hi" and no formulas give 60.
		int length = 20;

		length += validation.ranges.getCount() * 16 + 4;

		if (validation.getInputMessage() != null)
		{
			length += validation.getInputMessage().length() * 2;
		}

		if (validation.getErrorMessage() != null)
		{
			length += validation.getErrorMessage().length() * 2;
		}

		if (validation.getErrorTitle() != null)
		{
			length += validation.getErrorTitle().length() * 2;
		}

		if (validation.getInputTitle() != null)
		{
			length += validation.getInputTitle().length() * 2;
		}

		byte[] first = validation.formula1;
		if (first != null)
		{
			length += first.length;
		}
		else
		{
			length += 8;
		}

		byte[] second = validation.formula2;
		if (second != null)
		{
			length += second.length;
		}
		else
		{
			length += 8;
		}

		bytes = new byte[length];

		long optVal = 0;
		// Types 0 to 7 pass through to the low bits unchanged. Any other type leaves them 0.
		switch (validation.getType())
		{
			case 0:
				optVal = 0;
				break;
			case 1:
				optVal = 1;
				break;
			case 2:
				optVal = 2;
				break;
			case 3:
				optVal = 3;
				break;
			case 5:
				optVal = 5;
				break;
			case 7:
				optVal = 7;
				break;
			case 4:
				optVal = 4;
				break;
			case 6:
				optVal = 6;
				break;
		}
		long opts = optVal;

		opts |= 0;
		// Error style 0 sets 0x20, 1 sets nothing and 2 sets 0x10.
		switch (validation.getErrorStyle())
		{
			case 0:
				opts |= 0x20;
				break;
			case 1:
				opts |= 0;
				break;
			case 2:
				opts |= 0x10;
				break;
		}

		if (validation.isInCellDropdown())
		{
			opts |= 0x100;
		}

		// 0x200 is set when the list range is not set.
		if (!validation.isListRangeSet())
		{
			opts |= 0x200;
		}

		optVal = 0;
		// Index 0, 1 or 2 moves to bits 10 and 11. Any other value adds nothing.
		switch (validation.getIndex())
		{
			case 0:
				optVal = 0;
				break;
			case 1:
				optVal = 1;
				break;
			case 2:
				optVal = 2;
				break;
		}

		optVal = optVal << 10 & 0xFFFFFFFFL;
		opts |= optVal;

		if (validation.isShowInputMessage())
		{
			opts |= 0x40000;
		}

		if (validation.isShowErrorAlert())
		{
			opts |= 0x80000;
		}

		optVal = 0;
		// Operators are remapped, not copied: 7→1, 1→2, 2→4, 3→6, 4→5, 5→7, 8→3 and 0→0, placed at
		// bit 20. Operator 3 adds 0x600000. Unknown operators add 0.
		switch (validation.getOperator())
		{
			case 7:
				optVal = 1;
				break;
			case 1:
				optVal = 2;
				break;
			case 2:
				optVal = 4;
				break;
			case 3:
				optVal = 6;
				break;
			case 4:
				optVal = 5;
				break;
			case 5:
				optVal = 7;
				break;
			case 0:
				optVal = 0;
				break;
			case 8:
				optVal = 3;
				break;
		}

		optVal = optVal << 20 & 0xFFFFFFFFL;
		opts |= optVal;

		// Only the first four converted bytes of the word are stored, at offset 0. The ranges
		// start at offset 4.
		System.arraycopy(ByteConverter2.getBytes(opts), 0, bytes, 0, 4);
		RecordWriteHelper.writeCellRangeHolder(validation.ranges, bytes, 4);

		// This skips past the ranges using the same count as the length formula.
		int offset = 4;
		offset += validation.ranges.getCount() * 16 + 4;

		offset = RecordWriteHelper.writeNullableString(bytes, offset, validation.getInputMessage());
		offset = RecordWriteHelper.writeNullableString(bytes, offset, validation.getErrorMessage());
		offset = RecordWriteHelper.writeNullableString(bytes, offset, validation.getErrorTitle());
		offset = RecordWriteHelper.writeNullableString(bytes, offset, validation.getInputTitle());

		if (first != null)
		{
			System.arraycopy(first, 0, bytes, offset, first.length);
			offset += first.length;
		}
		else
		{
			// A null first formula leaves 8 zero bytes in place. A null second formula leaves the
			// final 8 bytes zero.
			offset += 8;
		}

		if (second != null)
		{
			System.arraycopy(second, 0, bytes, offset, second.length);
		}
	}
}

/*
 * Decodes LZW codes from the subclass's readCode into a ByteBuffer2, producing at most count bytes
 * per decode call. The string table, the previous code and any unfinished string are kept across
 * calls. The first call must read a clear code, which builds the table, or an end code, which
 * yields nothing. Each entry stores a string's first byte, last byte, length minus one and
 * backward distance to its prefix entry, so strings are written back to front. Bytes past count
 * stay pending and are emitted first on the next call.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;

public abstract class LzwDecoder extends LzwCodeTable
{

	private boolean firstCode2 = true;
	private RleRun[] table;
	private int prevCode;
	private int outIndex;
	private int pendingCount;
	private int lastIndex;
	private int initialCodeCount;

	protected LzwDecoder(int codeBits, int reservedCodesCount)
	{
		super(codeBits, reservedCodesCount);
	}

	public void reset()
	{
	}

	public ColorAttributes decode(ByteBuffer2 buffer, int count)
	{
		String errorMessage = null;
		boolean isCodeValid = true;
		int codesCounter = 0;

		if(this.firstCode2)
		{
			final ColorAttributes firstResult = readCode();
			if(!firstResult.getEnabled())
			{
				isCodeValid = false;
				errorMessage = firstResult.getLabel();
			}
			else
			{
				final int code = firstResult.getCode();
				if(code == getClearCode())
				{
					resetCodeBits();
					// One entry for each code from the first table code up to 4095, which spans
					// the 12-bit code space.
					this.table = new RleRun[4096 - getFirstCode()];
					for(int i = 0; i < this.table.length; ++i)
					{
						this.table[i] = new RleRun();
					}

					this.outIndex = 0;
					this.prevCode = -1;
					// prevCode stores a table entry as this value plus its table index, while
					// literal codes keep their own value below it.
					this.initialCodeCount = 1 << getCodeSize();
				}
				else if(code == getEndCode())
				{
					count = 0;
				}
				else
				{
					isCodeValid = false;
					errorMessage = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
				}
			}

			this.firstCode2 = false;
		}
		else
		{
			// Flush what the previous call could not fit into its buffer
			final int[] tempCodesCounter = {codesCounter};
			emitPending(buffer, tempCodesCounter, count);
			codesCounter = tempCodesCounter[0];
		}

		if(isCodeValid)
		{
			while(codesCounter < count)
			{
				if(this.outIndex >= getTableLimit())
				{
					growCodeBits();
				}

				final ColorAttributes codeResult = readCode();
				if(!codeResult.getEnabled())
				{
					isCodeValid = false;
					errorMessage = codeResult.getLabel();
					break;
				}

				final int readCode = codeResult.getCode();
				if(readCode == getClearCode())
				{
					resetCodeBits();
					// A clear code in mid-stream resets the index and the prefix but keeps the
					// allocated entries, which are then overwritten.
					this.prevCode = -1;
					this.outIndex = 0;
					continue;
				}

				if(readCode == getEndCode())
				{
					break;
				}

				if(readCode < getClearCode())
				{
					final byte readValue = (byte)readCode;
					buffer.set(codesCounter++, readValue);
					final int[] tempCounter = {this.outIndex};
					addEntry(readValue, this.table, tempCounter, this.prevCode, this.initialCodeCount);
					this.outIndex = tempCounter[0];
					this.prevCode = readCode;
					continue;
				}

				int tableCode = readCode - getFirstCode();
				if(tableCode < 0)
				{
					isCodeValid = false;
					errorMessage = "The compressed code is incorrect. It does not refer to the string table.";
					break;
				}

				if(tableCode < this.outIndex)
				{
					final int[] tempCounter2 = {codesCounter};
					final byte readByte = emitStringAt(tableCode, buffer, tempCounter2, count);
					codesCounter = tempCounter2[0];

					final int[] tempCounter3 = {this.outIndex};
					addEntry(readByte, this.table, tempCounter3, this.prevCode, this.initialCodeCount);
					this.outIndex = tempCounter3[0];
				}
				else
				{
					// Code not yet in the table: it is the previous string plus its own first byte
					if(this.outIndex >= this.table.length)
					{
						isCodeValid = false;
						errorMessage = "The compressed code is incorrect. String table is full.";
						break;
					}

					tableCode = this.outIndex;
					// The new entry is the previous string plus that string's first byte: the
					// stored first byte of a table entry, or the literal itself.
					if(this.prevCode >= this.initialCodeCount)
					{
						final RleRun run = this.table[this.prevCode - this.initialCodeCount].copy();
						final int[] tempCounter4 = {this.outIndex};
						addEntry(run.value, this.table, tempCounter4, this.prevCode, this.initialCodeCount);
						this.outIndex = tempCounter4[0];
					}
					else if(this.prevCode >= 0)
					{
						final int[] tempCounter5 = {this.outIndex};
						addEntry((byte)this.prevCode, this.table, tempCounter5, this.prevCode, this.initialCodeCount);
						this.outIndex = tempCounter5[0];
					}
					else
					{
						isCodeValid = false;
						errorMessage = "The first compressed code is incorrect. String table is not created yet.";
						break;
					}

					final int[] tempCounter6 = {codesCounter};
					emitStringAt(this.outIndex - 1, buffer, tempCounter6, count);
					codesCounter = tempCounter6[0];
				}

				// For example, table index 5 with initialCodeCount 256 is kept as 261, which
				// addEntry maps back to index 5.
				this.prevCode = this.initialCodeCount + tableCode;
			}
		}

		final ColorAttributes result = new ColorAttributes();
		result.setEnabled(isCodeValid);
		result.setCode(codesCounter);
		result.setLabel(errorMessage);
		return result;
	}

	/**
	 * Returns the next code through getCode, or a disabled result whose label carries the error
	 * text; decode checks getEnabled before it uses the code.
	 */
	protected abstract ColorAttributes readCode();

	/**
	 * Builds the entry for prefix plus suffix at index[0] and advances the index. It does nothing
	 * once the table is full or when prefix is negative. For a literal prefix the backward
	 * distance is the index plus the prefix plus one, so following it always lands below zero,
	 * which ends the walk after the prefix byte.
	 */
	private static void addEntry(byte suffix, RleRun[] table, int[] index, int prefix, int initialCodeCount)
	{
		if(index[0] >= table.length)
		{
			return;
		}

		if(prefix >= initialCodeCount)
		{
			final int leftIndex = prefix - initialCodeCount;
			final RleRun left = table[leftIndex].copy();

			final RleRun node = new RleRun();
			node.marker = suffix;
			node.end = left.end + 1;
			node.start = index[0] - leftIndex;
			node.value = left.value;

			node.copyTo(table[index[0]++]);
		}
		else if(prefix >= 0)
		{
			final RleRun node = new RleRun();
			node.marker = suffix;
			node.start = index[0] + prefix + 1;
			node.end = 1;
			node.value = (byte)prefix;

			node.copyTo(table[index[0]++]);
		}
	}

	/**
	 * Writes the held-back tail of the string at lastIndex into the buffer, starting at position
	 * zero. When more than limit bytes are pending, the last ones are skipped and stay pending.
	 * With 10 pending and a limit of 4, tail bytes 1 to 4 are written now and 6 remain. The next
	 * call with a limit of 4 then writes bytes 5 to 8.
	 */
	private void emitPending(ByteBuffer2 buffer, int[] index, int limit)
	{
		if(this.pendingCount <= 0)
		{
			return;
		}

		final RleRun leaf = this.table[this.lastIndex].copy();
		int i = 0;
		int entryIndex = this.lastIndex;

		while(this.pendingCount > limit)
		{
			--this.pendingCount;
			entryIndex -= leaf.start;
			++i;
			if(entryIndex < 0)
			{
				break;
			}

			this.table[entryIndex].copyTo(leaf);
		}

		index[0] = this.pendingCount - 1;
		while(index[0] >= 0)
		{
			buffer.set(index[0]--, leaf.marker);
			entryIndex -= leaf.start;
			if(entryIndex < 0)
			{
				break;
			}

			this.table[entryIndex].copyTo(leaf);
		}

		index[0] = this.pendingCount;
		this.pendingCount = i;
	}

	// Writes the string for the code backwards; bytes beyond the limit are kept as pending
	private byte emitStringAt(final int code, ByteBuffer2 buffer, final int[] index, final int limit)
	{
		// Example: a length-5 string (end 4) written at index 8 with limit 10 has its last byte at
		// position 12. That leaves 3 bytes pending and 2 counted now, and the first walk skips the
		// entries for positions 12, 11 and 10.
		int emitFrom = index[0];
		int i = code;
		final RleRun leaf = this.table[i].copy();
		emitFrom += leaf.end;
		int count = leaf.end + 1;
		if(emitFrom >= limit)
		{
			this.pendingCount = emitFrom - limit + 1;
			count -= this.pendingCount;
			this.lastIndex = i;

			while(emitFrom >= limit)
			{
				--emitFrom;
				i -= leaf.start;
				if(i < 0)
				{
					break;
				}

				this.table[i].copyTo(leaf);
			}
		}
		else
		{
			this.pendingCount = 0;
			buffer.set(emitFrom--, leaf.marker);
			i -= leaf.start;
		}

		while(i >= 0)
		{
			this.table[i].copyTo(leaf);
			buffer.set(emitFrom--, leaf.marker);
			i -= leaf.start;
		}

		// The first byte is written last, at the starting position, and is returned so it can
		// extend the next table entry.
		buffer.set(index[0], leaf.value);
		index[0] += count;
		return leaf.value;
	}

}

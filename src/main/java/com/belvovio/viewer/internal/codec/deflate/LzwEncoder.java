/*
 * Turns bytes into LZW codes handed to the subclass's writeCode, keeping the dictionary as a flat
 * int array in which each node takes endCode3 slots. A node's first slot holds its output code,
 * and slot s + 1 holds the offset from that slot to the child for byte s, or 0 when there is none.
 * prefixOffset keeps the current node between encode calls. initTable must run before encode, and
 * finish writes the code of the last node. When getEarlyChange() returns 3 and maxDiff is above
 * zero, matching also follows children whose palette colours lie close to the input.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.core.common.codec.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.core.common.codec.errors.processing.ArchiveException;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.core.common.codec.imaging.threading.CancellationTokenProvider;

import java.util.Arrays;

public abstract class LzwEncoder extends LzwCodeTable
{

	/**
	 * Threshold for colorDistance, equal to ten times the accepted option value, so at most 10000.
	 */
	private int maxDiff;
	private Palette palette;
	private int transparentIndex = -1;
	private int nextCode = -1;
	private int clearCode3;
	private int endCode3;
	private int[] table;
	private int tableOffset;
	private boolean started;
	private int prefixOffset;

	protected LzwEncoder(int codeBits, int reservedCodesCount)
	{
		super(codeBits, reservedCodesCount);
	}

	protected LzwEncoder(int codeBits, int reservedCodesCount, int maxDiff, Palette palette, int transparentIndex)
	{
		super(codeBits, reservedCodesCount);

		if(maxDiff < 0 || maxDiff > 1000)
		{
			throw new ArgumentException2("GifOptions.MaxDiff must be in range [0, 1000].");
		}

		this.maxDiff = maxDiff * 10;
		this.palette = palette;
		this.transparentIndex = transparentIndex;
	}

	public void initTable()
	{
		setCodeBits(getCodeSize() + 1);
		this.clearCode3 = 1 << getCodeSize();
		this.endCode3 = this.clearCode3 + 1;
		resetTable();
		updateTableLimit();
		this.started = false;
	}

	public void finish(int count)
	{
		final int offset = this.table[this.prefixOffset];
		writeCode(offset);
	}

	public void encode(byte[] values, int count)
	{
		if(values == null)
		{
			throw new ArgumentNullException2("values");
		}

		if(this.nextCode == -1)
		{
			throw new ArchiveException("StartEncoding method was not called first.");
		}

		if(count <= 0)
		{
			return;
		}

		int offset = 0;
		if(!this.started)
		{
			writeCode(getClearCode());
			// Starts at the root node of the first byte, which is why the loops below skip that
			// byte.
			this.prefixOffset = (values[0] & 255) * this.endCode3;
			offset = 1;
			this.started = true;
		}

		final CancellationToken token = CancellationTokenProvider.getCurrent();
		final int[] table2 = this.table;
		int prefix = this.prefixOffset;
		if(getEarlyChange() == 3 && this.maxDiff > 0)
		{
			// Lossy mode: accept table strings whose colours lie within maxDiff
			final Rgb rgb = new Rgb();
			int k = offset - 1;
			Match2 match;

			while(true)
			{
				// Each pass searches from the byte after k, starting at the current node, and k
				// becomes the first position that no followed branch could match.
				match = findLongestMatch(values, count, k + 1, prefix, 0L, rgb);
				k = match.position;
				// Every remaining byte was matched, so the node reached is kept as the prefix for
				// the next call.
				if(k >= count)
				{
					break;
				}

				final int value = values[k] & 255;
				final int position = match.code + value + 1;
				table2[position] = this.tableOffset - position;
				table2[this.tableOffset] = getFirstCode() + this.nextCode++;
				this.tableOffset = (this.clearCode3 + this.nextCode) * this.endCode3;

				writeCode(table2[match.code]);

				if(this.nextCode > getTableLimit())
				{
					growCodeBits();
				}

				if(getCodeBits() == 12 && this.nextCode == getTableLimit())
				{
					writeCode(getClearCode());
					resetCodeBits();
					resetTable();
				}

				prefix = value * this.endCode3;
			}

			prefix = match.code;
		}
		else
		{
			for(int i = offset; i < count; ++i)
			{
				if(token != null && token.isCancellationRequested())
				{
					throw new OperationInterruptedException("The operation has been interrupted.");
				}

				final int symbol = values[i] & 255;
				// Example with endCode3 257: byte 65 at the root of byte 66 (base 16962) reads
				// slot 17028, and a nonzero n there means the child node begins at 17028 + n.
				final int slot = prefix + symbol + 1;
				final int n = table2[slot];
				if(n != 0)
				{
					prefix = slot + n;
				}
				else
				{
					table2[slot] = this.tableOffset - slot;
					table2[this.tableOffset] = getFirstCode() + this.nextCode++;
					this.tableOffset = (this.clearCode3 + this.nextCode) * this.endCode3;

					// The current prefix's code is emitted only on a miss, and matching then
					// restarts at the root of the unmatched byte.
					writeCode(table2[prefix]);

					if(this.nextCode > getTableLimit())
					{
						growCodeBits();
					}

					if(getCodeBits() == 12 && this.nextCode == getTableLimit())
					{
						writeCode(getClearCode());
						resetCodeBits();
						resetTable();
					}

					prefix = symbol * this.endCode3;
				}
			}
		}

		this.prefixOffset = prefix;
	}

	protected abstract void writeCode(int code);

	// Smaller squared distance of the full and the half carried error, read as unsigned
	private static long colorDistance(final int color1, final int color2, final boolean transparent1, final boolean transparent2, Rgb rgb)
	{
		// A pixel that is transparent on only one side scores 33554432, far above the largest
		// threshold of 10000, so such a branch is never accepted.
		if(transparent1 != transparent2)
		{
			return 33554432L;
		}

		if(transparent1)
		{
			return 0L;
		}

		final int red1 = color1 >> 16 & 255;
		final int green1 = color1 >> 8 & 255;
		final int blue1 = color1 & 255;
		final int red2 = color2 >> 16 & 255;
		final int green2 = color2 >> 8 & 255;
		final int blue2 = color2 & 255;

		final int redDiff = red1 - red2 + rgb.red;
		final int greenDiff = green1 - green2 + rgb.green;
		final int blueDiff = blue1 - blue2 + rgb.blue;

		final int halfRedDiff = red1 - red2 + rgb.red / 2;
		final int halfGreenDiff = green1 - green2 + rgb.green / 2;
		final int halfBlueDiff = blue1 - blue2 + rgb.blue / 2;

		final long fullDistance = redDiff * redDiff + greenDiff * greenDiff + blueDiff * blueDiff & 0xffffffffL;
		final long halfDistance = halfRedDiff * halfRedDiff + halfGreenDiff * halfGreenDiff + halfBlueDiff * halfBlueDiff & 0xffffffffL;
		return (fullDistance & 0xffffffffL) < (halfDistance & 0xffffffffL) ? fullDistance : halfDistance;
	}

	/**
	 * Returns the error carried to the next pixel: this pixel's difference plus three quarters of
	 * the incoming error, or zero error when either side is transparent. Example: red 200 against
	 * 190 with an incoming 8 gives 10 + 6 = 16.
	 */
	private static Rgb blendColor(final int color1, final int color2, final boolean transparent1, final boolean transparent2, Rgb rgb)
	{
		if(transparent1 || transparent2)
		{
			return new Rgb();
		}

		final int red1 = color1 >> 16 & 255;
		final int green1 = color1 >> 8 & 255;
		final int blue1 = color1 & 255;
		final int red2 = color2 >> 16 & 255;
		final int green2 = color2 >> 8 & 255;
		final int blue2 = color2 & 255;

		final Rgb rgb2 = new Rgb();
		rgb2.red = (short)(red1 - red2 + rgb.red * 3 / 4);
		rgb2.green = (short)(green1 - green2 + rgb.green * 3 / 4);
		rgb2.blue = (short)(blue1 - blue2 + rgb.blue * 3 / 4);
		return rgb2;
	}

	/**
	 * Allocates 4095 nodes once and zeroes them on later resets, then gives each literal root its
	 * own byte as its code; new nodes start right after the clearCode3 roots.
	 */
	private void resetTable()
	{
		if(this.table == null)
		{
			this.table = new int[4095 * this.endCode3];
		}
		else
		{
			Arrays.fill(this.table, 0);
		}

		for(int i = 0; i < this.clearCode3; ++i)
		{
			this.table[this.endCode3 * i] = i;
		}

		this.nextCode = 0;
		this.tableOffset = this.clearCode3 * this.endCode3;
	}

	/**
	 * Returns the furthest input position reachable from the node at searchStart, where each step
	 * may take any child whose colour is within maxDiff of the input pixel. Ties in position go to
	 * the lower summed distance. The limit applies to each pixel, not to the summed cost, and
	 * every tolerated child at every depth is explored.
	 */
	private Match2 findLongestMatch(final byte[] values, final int count, final int start, final int searchStart, final long distance, Rgb rgb)
	{
		Match2 best = new Match2();
		best.code = searchStart;
		best.position = start;
		best.cost = distance;
		if(start > count - 1)
		{
			return best;
		}

		final int symbol = values[start] & 255;
		final int argb32Color = this.palette.getArgb32Color(symbol);

		for(int i = 1; i < this.endCode3; ++i)
		{
			final int offset = this.table[searchStart + i];
			if(offset == 0)
			{
				continue;
			}

			final int next = searchStart + i + offset;
			final int candidate = i - 1;
			final int argb32Color2 = this.palette.getArgb32Color(candidate);
			final long diff = symbol == candidate ? 0L : colorDistance(argb32Color, argb32Color2, symbol == this.transparentIndex, candidate == this.transparentIndex, rgb);

			if((diff & 0xffffffffL) <= this.maxDiff)
			{
				final Match2 candidateMatch = findLongestMatch(values, count, start + 1, next, distance + (diff & 0xffffffffL), blendColor(argb32Color, argb32Color2, symbol == this.transparentIndex, candidate == this.transparentIndex, rgb));
				if(candidateMatch.position > best.position || candidateMatch.position == best.position && candidateMatch.cost < best.cost)
				{
					best = candidateMatch;
				}
			}
		}

		return best;
	}

	private static final class Rgb
	{
		private short red;
		private short green;
		private short blue;
	}

	/**
	 * code is a node's base index rather than an output code, position is the first input index
	 * not matched, and cost is the summed distance.
	 */
	private static final class Match2
	{
		private int code;
		private int position;
		private long cost;
	}

}

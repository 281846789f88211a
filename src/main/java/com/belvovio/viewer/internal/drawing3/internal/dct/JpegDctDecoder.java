/*
 * Level-shifts 8x8 sample blocks, runs an in-place integer forward DCT on each, and quantizes the
 * coefficients for JPEG encoding. initTables must run first. It builds one pre-scaled divisor
 * table per quantization table id the frame's components use, and it records each block's table in
 * component and sampling order. quantizeBlocks reads blocks[i] for the i-th block it receives, so
 * callers must pass blocks in that same order. The divisors are multiplied by 8 because forwardDct
 * leaves its outputs eight times too large.
 */
package com.belvovio.viewer.internal.drawing3.internal.dct;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Performs the forward discrete cosine transform and quantization of blocks during jpeg encoding.
 */
public class JpegDctDecoder
{
	private final ScanState frame;
	/**
	 * Indexed by quantization table id, so ids must lie in 0..3. Each entry holds 64 divisors
	 * already shifted left by 3.
	 */
	private final int[][] quantTables = new int[4][];
	/**
	 * One entry per block of a unit, filled in order by initTables; ten slots cap how many blocks
	 * a unit can hold.
	 */
	private final QuantizationTable[] blocks = (QuantizationTable[]) Array2.createArray(Array2.createArray(TypeHelper.typeOf(QuantizationTable.class), 10));
	/**
	 * Set by initTables once the tables are built, and setReady lets callers clear it.
	 */
	private boolean ready = false;

	public JpegDctDecoder(ScanState frame)
	{
		this.frame = frame;
	}

	public boolean isReady()
	{
		return ready;
	}

	public void setReady(boolean value)
	{
		ready = value;
	}

	public void initTables()
	{
		int blockId = 0;
		for (ComponentInfo component : frame.getFrame().getComponents())
		{
			// Allocate a quantization table for each component
			byte qti = component.getQuantTableId();

			QuantizationTable q = (QuantizationTable) frame.getTables().getValue(qti);
			// Components that share a table id reuse the divisors built for the first of them, so
			// each table is scaled only once.
			if (quantTables[qti & 0xFF] == null)
			{
				quantTables[qti & 0xFF] = new int[64];
				// prepare values for fast DCT computation
				for (int k = 0; k < 64; k++)
				{
					// A shift of 3 multiplies by 8 to cancel forwardDct's overall scale, so a
					// quantizer of 16 becomes 128.
					quantTables[qti & 0xFF][k] = q.getValues()[k] << 3;
				}
			}

			// Adds one block per sampling unit across the component's two sampling factors. With
			// factors 2 and 2, four blocks are added before the next component's blocks.
			for (int sby = 0; sby < (component.getComponentSampling() & 0xFF); sby++)
			{
				for (int sbx = 0; sbx < (component.getLowSampling() & 0xFF); sbx++)
				{
					q.copyTo(blocks[blockId]);
					blockId++;
				}
			}
		}
		ready = true;
	}

	/**
	 * Performs forward DCT and quantization.
	 *
	 * @param blockSamples Samples to process; each block is overwritten with its coefficients.
	 * @return Quantized DCT coefficients.
	 */
	public short[][] quantizeBlocks(short[][] blockSamples)
	{
		byte bitDepth = (byte) 8;
		// Without a codec, the sample depth is taken as 8 bits.
		if (frame.getCodec() != null)
		{
			bitDepth = frame.getCodec().getBitsPerChannel();
		}

		int[][] qtables = quantTables;

		for (int block = 0; block < blockSamples.length; block++)
		{
			short[] data = blockSamples[block];

			int[] s = new int[64];
			// Level shift samples to a signed range
			if ((bitDepth & 0xFF) == 8)
			{
				for (int i = 0; i < 64; i++)
				{
					// Subtracting 128 centres 8-bit samples on zero, so 0..255 becomes -128..127,
					// which fits the byte cast without wrapping.
					s[i] = (byte) (data[i] - 128);
				}
			}
			else if ((bitDepth & 0xFF) == 12)
			{
				for (int i = 0; i < 64; i++)
				{
					// 12-bit samples in 0..4095 are centred by 2048 to -2048..2047.
					s[i] = (short) (data[i] - 2048);
				}
			}
			else
			{
				throw new NotSupportedException("Jpeg DCT supports only 8 or 12-bit per sample.");
			}

			// Forward DCT
			int qti = blocks[block].getTableId() & 0xFF;
			// forwardDct overwrites s in place, and the coefficients are then divided element by
			// element by the block's table.
			forwardDct(s);

			// Quantization
			int[] table = qtables[qti];
			for (int e = 0; e < 64; e++)
			{
				int divisor = table[e];
				int temp = s[e];
				// Negative values are made positive, rounded and negated back, so rounding is
				// symmetric about zero. With divisor 128 (quantizer 16), -200 gives 200+64=264 and
				// 264/128=2, stored as -2, while 50 gives 114, which is below 128, so 0.
				if (temp < 0)
				{
					temp = -temp + (divisor >> 1);
					if (temp >= divisor)
						temp /= divisor;
					else
						temp = 0;
					data[e] = (short) (-temp);
				}
				else
				{
					temp += (divisor >> 1);
					if (temp >= divisor)
						temp /= divisor;
					else
						temp = 0;
					data[e] = (short) temp;
				}
			}
		}

		// The same array is returned, now holding coefficients instead of samples.
		return blockSamples;
	}

	/**
	 * The FIX constants are fixed-point values with 13 fractional bits, each round(x * 8192), so
	 * 0.541196100 * 8192 ≈ 4433.
	 */
	public final static int CONST_BITS = 13;

	/**
	 * Extra precision bits kept between the row pass and the column pass.
	 */
	public final static int PASS1_BITS = 2;

	public final static int FIX_0_298631336 = 2446;

	public final static int FIX_0_390180644 = 3196;

	public final static int FIX_0_541196100 = 4433;

	public final static int FIX_0_765366865 = 6270;

	public final static int FIX_0_899976223 = 7373;

	public final static int FIX_1_175875602 = 9633;

	public final static int FIX_1_501321110 = 12299;

	public final static int FIX_1_847759065 = 15137;

	public final static int FIX_1_961570560 = 16069;

	public final static int FIX_2_053119869 = 16819;

	public final static int FIX_2_562915447 = 20995;

	public final static int FIX_3_072711026 = 25172;

	/**
	 * Transforms a 64-entry row-major block in place, rows first and then columns. A flat block of
	 * value v gives 32v at the start of each row after the first pass and 64v at index 0 after the
	 * second. That is eight times the true DC value of 8v, which the ×8 divisors from initTables
	 * remove.
	 */
	private static void forwardDct(int[] d)
	{
		int di = 0;

		// Pass 1: process rows.
		for (int rowctr = 7; rowctr >= 0; rowctr--)
		{
			// Sums and differences of mirrored pairs split each row into the even and odd halves
			// of the butterfly.
			int tmp0 = d[di + 0] + d[di + 7];
			int tmp7 = d[di + 0] - d[di + 7];
			int tmp1 = d[di + 1] + d[di + 6];
			int tmp6 = d[di + 1] - d[di + 6];
			int tmp2 = d[di + 2] + d[di + 5];
			int tmp5 = d[di + 2] - d[di + 5];
			int tmp3 = d[di + 3] + d[di + 4];
			int tmp4 = d[di + 3] - d[di + 4];

			// Even part

			int tmp10 = tmp0 + tmp3;
			int tmp13 = tmp0 - tmp3;
			int tmp11 = tmp1 + tmp2;
			int tmp12 = tmp1 - tmp2;

			// Outputs 0 and 4 need no multiply. The left shift by PASS1_BITS multiplies them by 4
			// so they match the scale of the other outputs.
			d[di + 0] = (tmp10 + tmp11) << PASS1_BITS;
			d[di + 4] = (tmp10 - tmp11) << PASS1_BITS;

			int z1 = (tmp12 + tmp13) * FIX_0_541196100;
			// Shifting by CONST_BITS - PASS1_BITS = 11 removes the 13-bit constant scale but keeps
			// the factor of 4.
			d[di + 2] = IntMath.shiftRightRounded(z1 + tmp13 * FIX_0_765366865, CONST_BITS - PASS1_BITS);
			d[di + 6] = IntMath.shiftRightRounded(z1 + tmp12 * -FIX_1_847759065, CONST_BITS - PASS1_BITS);

			// Odd part

			tmp10 = tmp4 + tmp7;
			tmp11 = tmp5 + tmp6;
			tmp12 = tmp4 + tmp6;
			tmp13 = tmp5 + tmp7;

			// z1 is shared by two of the odd sums so that fewer multiplies are needed for outputs
			// 1, 3, 5 and 7.
			z1 = (tmp12 + tmp13) * FIX_1_175875602;

			tmp4 = tmp4 * FIX_0_298631336;
			tmp5 = tmp5 * FIX_2_053119869;
			tmp6 = tmp6 * FIX_3_072711026;
			tmp7 = tmp7 * FIX_1_501321110;

			tmp10 = tmp10 * -FIX_0_899976223;
			tmp11 = tmp11 * -FIX_2_562915447;
			tmp12 = tmp12 * -FIX_1_961570560;
			tmp13 = tmp13 * -FIX_0_390180644;

			tmp12 += z1;
			tmp13 += z1;

			d[di + 7] = IntMath.shiftRightRounded(tmp4 + tmp10 + tmp12, CONST_BITS - PASS1_BITS);
			d[di + 5] = IntMath.shiftRightRounded(tmp5 + tmp11 + tmp13, CONST_BITS - PASS1_BITS);
			d[di + 3] = IntMath.shiftRightRounded(tmp6 + tmp11 + tmp12, CONST_BITS - PASS1_BITS);
			d[di + 1] = IntMath.shiftRightRounded(tmp7 + tmp10 + tmp13, CONST_BITS - PASS1_BITS);

			// Advances to the next row of eight entries.
			di += 8;
		}

		/*
		 * Pass 2: process columns.
		 * We remove the PASS1_BITS scaling, but leave the results scaled up by an overall factor
		 * of 8.
		 */

		int ty = 0;

		// In the column pass offsets step by 8 because the block is row-major, so ty + 8*k is row
		// k of column ty.
		for (int rowCount = 7; rowCount >= 0; rowCount--)
		{
			int tmp0 = d[ty + 0] + d[ty + 56];
			int tmp7 = d[ty + 0] - d[ty + 56];
			int tmp1 = d[ty + 8] + d[ty + 48];
			int tmp6 = d[ty + 8] - d[ty + 48];
			int tmp2 = d[ty + 16] + d[ty + 40];
			int tmp5 = d[ty + 16] - d[ty + 40];
			int tmp3 = d[ty + 24] + d[ty + 32];
			int tmp4 = d[ty + 24] - d[ty + 32];

			// Even part

			int tmp10 = tmp0 + tmp3;
			int tmp13 = tmp0 - tmp3;
			int tmp11 = tmp1 + tmp2;
			int tmp12 = tmp1 - tmp2;

			// Shifting by PASS1_BITS removes the row pass's factor of 4 and leaves the overall
			// factor of 8.
			d[ty + 0] = IntMath.shiftRightRounded(tmp10 + tmp11, PASS1_BITS);
			d[ty + 32] = IntMath.shiftRightRounded(tmp10 - tmp11, PASS1_BITS);

			int z1 = (tmp12 + tmp13) * FIX_0_541196100;
			// A shift of CONST_BITS + PASS1_BITS = 15 removes both the constant scale and the row
			// pass's factor.
			d[ty + 16] = IntMath.shiftRightRounded(z1 + tmp13 * FIX_0_765366865,
					CONST_BITS + PASS1_BITS);
			d[ty + 48] = IntMath.shiftRightRounded(z1 + tmp12 * -FIX_1_847759065,
					CONST_BITS + PASS1_BITS);

			// Odd part

			tmp10 = tmp4 + tmp7;
			tmp11 = tmp5 + tmp6;
			tmp12 = tmp4 + tmp6;
			tmp13 = tmp5 + tmp7;

			z1 = (tmp12 + tmp13) * FIX_1_175875602;

			tmp4 = tmp4 * FIX_0_298631336;
			tmp5 = tmp5 * FIX_2_053119869;
			tmp6 = tmp6 * FIX_3_072711026;
			tmp7 = tmp7 * FIX_1_501321110;

			tmp10 = tmp10 * -FIX_0_899976223;
			tmp11 = tmp11 * -FIX_2_562915447;
			tmp12 = tmp12 * -FIX_1_961570560;
			tmp13 = tmp13 * -FIX_0_390180644;

			tmp12 += z1;
			tmp13 += z1;

			d[ty + 56] = IntMath.shiftRightRounded(tmp4 + tmp10 + tmp12,
					CONST_BITS + PASS1_BITS);
			d[ty + 40] = IntMath.shiftRightRounded(tmp5 + tmp11 + tmp13,
					CONST_BITS + PASS1_BITS);
			d[ty + 24] = IntMath.shiftRightRounded(tmp6 + tmp11 + tmp12,
					CONST_BITS + PASS1_BITS);
			d[ty + 8] = IntMath.shiftRightRounded(tmp7 + tmp10 + tmp13,
					CONST_BITS + PASS1_BITS);
			// Moves on to the next column.
			ty++;
		}
	}
}

/*
 * Performs integer and floating-point wavelet lifting over the coefficient rasters of a Layer2,
 * and derives per-band exponents and 11-bit coefficient values for a CodeBlock.
 * inverseTransformTiles walks the levels from resolutionCount - 2 down to 0. At each level it
 * copies every column, then every row, of the current region into one scratch line, lifts it with
 * liftIntegerLine and writes the two parity groups back as contiguous blocks. synthesizeBands
 * keeps the same column-then-row order on float data, mirroring each line into a padded buffer
 * with extendSymmetric before liftFloatLine and storeColumn or storeRow. Both poll the current
 * thread's cancellation token between lines.
 */
package com.belvovio.viewer.internal.imaging.decoding;

import com.belvovio.viewer.internal.shaded.engine.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.shaded.engine.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.compression2.BitUtils;
import com.belvovio.viewer.internal.compression2.CodeBlock;
import com.belvovio.viewer.internal.rendering.internal.metadata.Header;
import com.belvovio.viewer.internal.rendering.internal.metadata.Layer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.FloatStorage;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.shaded.engine.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.shaded.engine.imaging.threading.CancellationTokens;

public final class Wavelet
{
	/**
	 * Every member is static; the private constructor keeps the class from being instantiated.
	 */
	private Wavelet()
	{
	}

	// DWT coefficient numbers
	private static final float ALPHA = -1.5861343F;
	private static final float BETA = -0.052980117F;
	private static final float GAMMA = 0.8829111F;
	private static final float DELTA = 0.44350687F;
	/**
	 * Used last in liftFloatLine, where odd samples are multiplied by it and even samples are
	 * divided by it.
	 */
	private static final float SCALE = 1.2301741F;

	public static void setBandExponents(CodeBlock codeBlock, long exp)
	{
		// There are 3 * resolutionCount - 2 bands. Masking with 0xffffffffL makes the counts
		// behave as unsigned 32-bit values.
		long maxSubBandWidth = (((3 * (codeBlock.getResolutionCount() & 0xffffffffL)) & 0xffffffffL) - 2) & 0xffffffffL;
		CodeBlock.CodeBlockBand[] bands = codeBlock.getBands();
		for (int i = 0; i < maxSubBandWidth; ++i)
		{
			// For resolutionCount 3: i = 0 gives band 0, subBand 0, level 2; i = 1..3 give band 1,
			// subBands 1..3, level 1; i = 4..6 give band 2, subBands 1..3, level 0.
			long band = ((i == 0) ? 0 : ((i - 1) / 3) + 1) & 0xffffffffL;
			long subBand = ((i == 0) ? 0 : ((i - 1) % 3) + 1) & 0xffffffffL;
			long level = (((codeBlock.getResolutionCount() & 0xffffffffL) - 1) & 0xffffffffL) - (band & 0xffffffffL) & 0xffffffffL;
			long filterCode = getBandOffset(subBand);
			// Quantization style 1 stores only the exponent, exp plus the band offset, and zeroes
			// the coefficient. Any other style encodes the reciprocal of NORMS[subBand][level];
			// note that this indexes the table by subBand, not by the offset.
			if ((codeBlock.getQuantizationStyle() & 0xffffffffL) == 1)
			{
				bands[i].coeffValue = 0;
				bands[i].exponent = (int) (((exp & 0xffffffffL) + (filterCode & 0xffffffffL)) & 0xffffffffL);
			}
			else
			{
				encodeCoefficient(1.0 / NORMS[(int) subBand][(int) level], (int) (((exp & 0xffffffffL) + (filterCode & 0xffffffffL)) & 0xffffffffL), bands[i]);
			}
		}
	}

	public static void encodeCoefficient(double value, int exponent, CodeBlock.CodeBlockBand codeBlockBand)
	{
		// The value is scaled by 8192, then shifted so its highest set bit lands on bit 11, and
		// the 11 bits below that are kept. The exponent is corrected by the same floorLog2.
		// Example: value 0.5089 gives 4168, floorLog2 12, bits -1, 4168 >> 1 = 2084, 2084 & 0x7ff
		// = 36, and the exponent becomes exponent + 1.
		int value32 = TypeHelper.toInt32(MathHelper.floor(value * 8192.0));
		int bits = 11 - BitUtils.floorLog2(value32);

		codeBlockBand.coeffValue = ((bits < 0) ? (value32 >> -bits) : (value32 << bits)) & 0x7ff;
		codeBlockBand.exponent = exponent - BitUtils.floorLog2(value32) + (31 - 18);
	}

	/**
	 * In-place synthesis
	 *
	 * @param layer2 the tile data to transform
	 */
	public static void synthesize(Layer2 layer2)
	{
		// Runs only the integer path; synthesizeBands is the separate float counterpart.
		inverseTransformTiles(layer2);
	}

	// Reversible integer lifting of one interleaved line
	public static void liftIntegerLine(int[] x, int ne, int no, int begin)
	{
		// With begin 0, the no samples sit at even indexes and the ne samples at odd ones. First
		// each odd sample loses the floor half-sum of its even neighbours; then each even sample
		// gains the rounded quarter-sum of its odd neighbours, with neighbours past either end
		// replaced by the nearest sample of that parity. Example: no 2, ne 1, x [10, 4, 20] gives
		// x[1] = 4 - 15 = -11, then x[0] = 10 + (-20 >> 2) = 5 and x[2] = 20 - 5 = 15.
		if (begin <= 0)
		{
			// A line with ne 0 and no at most 1 is left unchanged.
			if ((ne > 0) || (no > 1))
			{
				for (int i = 0; i < ne; ++i)
				{
					int a = x[(i >= no) ? (2 * (no - 1)) : ((i) * 2)];
					int b = x[(i + 1 >= no) ? (2 * (no - 1)) : ((i + 1) * 2)];
					x[1 + (i * 2)] -= (a + b) >> 1;
				}
				for (int i = 0; i < no; ++i)
				{
					int a = (i - 1 < 0) ? x[1] : ((i - 1 >= ne) ? x[1 + (2 * (ne - 1))] : x[1 + ((i - 1) * 2)]);
					int b = (i >= ne) ? x[1 + (2 * (ne - 1))] : x[1 + ((i) * 2)];
					x[0 + (i * 2)] += (a + b + 2) >> 2;
				}
			}
		}
		else
		{
			// With begin 1 the roles swap. The ne samples at even indexes are lowered first by the
			// floor half-sum of their odd neighbours, then the no odd samples gain the rounded
			// quarter-sum of their even neighbours.
			if ((no > 0) || (ne != 1))
			{
				for (int i = 0; i < ne; ++i)
				{
					int a = (i >= no) ? x[1 + (2 * (no - 1))] : x[1 + ((i) * 2)];
					int b = (i - 1 < 0) ? x[1] : ((i - 1 >= no) ? x[1 + (2 * (no - 1))] : x[1 + ((i - 1) * 2)]);
					x[0 + (i * 2)] -= (a + b) >> 1;
				}
				for (int i = 0; i < no; ++i)
				{
					int a = (i >= ne) ? x[0 + (2 * (ne - 1))] : x[0 + ((i) * 2)];
					int b = (i + 1 >= ne) ? x[0 + (2 * (ne - 1))] : x[0 + ((i + 1) * 2)];
					x[1 + (i * 2)] += (a + b + 2) >> 2;
				}
			}
			else
			{
				// A lone even sample with no odd partner is only doubled.
				x[0] *= 2;
			}
		}

	}

	public static void inverseTransformTiles(Layer2 layer2)
	{
		// Row stride of the tile raster. Every level addresses its region from index 0 using this
		// stride.
		int lastW = (layer2.getX1() - layer2.getX0());
		long decompositionLevels = ((layer2.getResolutionCount() & 0xffffffffL) - 1) & 0xffffffffL;
		Argb32Raster arra = layer2.getIntData();
		Header[] layer2DecompositionBands = layer2.getResolutions();
		Header[] layer2DecompositionBandsPrev = new Header[layer2DecompositionBands.length];
		Header[] layer2DecompositionBandsCurr = new Header[layer2DecompositionBands.length];
		// Prev gets entries 0..L and Curr only 0..L-1, where L = resolutionCount - 1, so the first
		// pass must read entry L from Prev. Afterwards Prev points at Curr, which holds everything
		// later passes read, since they use at most entry L-1.
		System.arraycopy(layer2DecompositionBands, 0, layer2DecompositionBandsPrev, 0, ((int) decompositionLevels + 1));
		System.arraycopy(layer2DecompositionBands, 0, layer2DecompositionBandsCurr, 0, ((int) decompositionLevels));

		// One scratch line, reused for both columns and rows, long enough for any side of the
		// resolutions above entry 0.
		int[] linnie = new int[(int) (getMaxBandSize(layer2DecompositionBands, layer2.getResolutionCount()) & 0xffffffffL)];

		int i = (int) decompositionLevels;
		CancellationToken token = CancellationTokens.getCurrent();

		// This branch and the else branch are the same loop twice: direct int[] indexing when the
		// raster exposes its array, get and set calls otherwise. A change to one must be repeated
		// in the other.
		if (arra.hasArray())
		{
			int[] arri = (int[]) arra.getArray();

			// Level i rewrites the region of resolution i+1 (prevHRLevel by prevVRLevel) using the
			// sizes of resolution i. For example, with resolutionCount 3, i runs 1 then 0.
			while (i-- > 0)
			{
				int prevHRLevel = (layer2DecompositionBandsPrev[i + 1].getX1() - layer2DecompositionBandsPrev[i + 1].getX0());
				int prevVRLevel = (layer2DecompositionBandsPrev[i + 1].getY1() - layer2DecompositionBandsPrev[i + 1].getY0());

				int hrLevel = layer2DecompositionBandsCurr[i].getX1() - layer2DecompositionBandsCurr[i].getX0();
				int vrLevel = layer2DecompositionBandsCurr[i].getY1() - layer2DecompositionBandsCurr[i].getY0();

				// The parity of resolution i's origin becomes the begin argument of
				// liftIntegerLine and chooses which group is taken from even indexes.
				int begR = ((layer2DecompositionBandsPrev[i].getX0() & 0x1));
				int begC = ((layer2DecompositionBandsPrev[i].getY0() & 0x1));
				// In a column, vrLevel samples form the first group and the other prevVRLevel -
				// vrLevel form the second.
				int no = vrLevel;
				int ne = (prevVRLevel - no);
				for (int col = 0; col < prevHRLevel; col++)
				{
					// Cancellation is polled once per line, so a level stops at most one line
					// after the request.
					if (token != null && token.isInterrupted())
					{
						throw new OperationInterruptedException("The operation has been interrupted");
					}

					for (int j = 0; j < prevVRLevel; j++)
					{
						linnie[j] = arri[col + (j * lastW)];
					}
					liftIntegerLine(linnie, ne, no, begC);
					// Puts the first group in the top vrLevel rows of the column and the second
					// group below them.
					interleaveColumn(linnie, arri, ne, no, lastW, begC, col);
				}

				// The row pass repeats the steps on the columns just rewritten, with hrLevel
				// samples in the first group.
				no = hrLevel;
				ne = (prevHRLevel - no);
				for (int row = 0; row < prevVRLevel; row++)
				{
					if (token != null && token.isInterrupted())
					{
						throw new OperationInterruptedException("The operation has been interrupted");
					}

					for (int col = 0; col < prevHRLevel; col++)
					{
						linnie[col] = arri[row * lastW + col];
					}
					liftIntegerLine(linnie, ne, no, begR);
					interleaveRow(linnie, arri, ne, no, begR, (row * lastW));
				}
				layer2DecompositionBandsPrev = layer2DecompositionBandsCurr;
			}
		}
		else
		{
			while (i-- > 0)
			{
				int prevHRLevel = (layer2DecompositionBandsPrev[i + 1].getX1() - layer2DecompositionBandsPrev[i + 1].getX0());
				int prevVRLevel = (layer2DecompositionBandsPrev[i + 1].getY1() - layer2DecompositionBandsPrev[i + 1].getY0());

				int hrLevel = layer2DecompositionBandsCurr[i].getX1() - layer2DecompositionBandsCurr[i].getX0();
				int vrLevel = layer2DecompositionBandsCurr[i].getY1() - layer2DecompositionBandsCurr[i].getY0();

				int begR = ((layer2DecompositionBandsPrev[i].getX0() & 0x1));
				int begC = ((layer2DecompositionBandsPrev[i].getY0() & 0x1));
				int no = vrLevel;
				int ne = (prevVRLevel - no);

				for (int col = 0; col < prevHRLevel; col++)
				{
					if (token != null && token.isInterrupted())
					{
						throw new OperationInterruptedException("The operation has been interrupted");
					}

					for (int j = 0; j < prevVRLevel; j++)
					{
						linnie[j] = arra.get(col + (j * lastW));
					}
					liftIntegerLine(linnie, ne, no, begC);
					interleaveColumnTo(linnie, arra, ne, no, lastW, begC, col);
				}

				no = hrLevel;
				ne = (prevHRLevel - no);
				for (int row = 0; row < prevVRLevel; row++)
				{
					if (token != null && token.isInterrupted())
					{
						throw new OperationInterruptedException("The operation has been interrupted");
					}

					for (int col = 0; col < prevHRLevel; col++)
					{
						linnie[col] = arra.get(row * lastW + col);
					}
					liftIntegerLine(linnie, ne, no, begR);
					interleaveRowTo(linnie, arra, ne, no, begR, (row * lastW));
				}
				layer2DecompositionBandsPrev = layer2DecompositionBandsCurr;
			}
		}
	}

	// Mirrors the samples of [i0, i1) into the borders of x
	private static void extendSymmetric(float[] x, int i0, int i1)
	{
		// Fewer than two samples leave the borders untouched. Otherwise the source index bounces
		// between i0 and i1 - 1 without repeating the edge sample; for example, length 8, i0 3, i1
		// 5 and samples a b give b a b | a b | a b a.
		if (i0 >= i1 - 1)
		{
			return;
		}
		int i;
		int ik;
		int step;

		ik = i0;
		i = i0 - 1;
		for (step = 1; i >= 0; i--)
		{
			ik += step;
			x[i] = x[ik];
			if (ik == i1 - 1)
			{
				step = -1;
			}
			else if (ik == i0)
			{
				step = 1;
			}
		}

		ik = i1 - 1;
		i = i1;
		for (step = -1; i < x.length; i++)
		{
			ik += step;
			x[i] = x[ik];
			if (ik == i0)
			{
				step = 1;
			}
			else if (ik == i1 - 1)
			{
				step = -1;
			}
		}
	}

	// Irreversible lifting of one extended line into x
	private static void liftFloatLine(float[] bef, int i0, int i1, float[] x)
	{
		int i, begin;

		// begin and the reused i1 count sample pairs, where pair i covers positions 2i and 2i+1.
		// The early loops start one or two pairs before begin and run one past i1, so the border
		// values that later steps read already exist.
		begin = IntMath.ceilDiv(i0, 2);

		i1 = IntMath.ceilDiv(i1, 2);
		for (i = begin - 2; i < i1 + 1; i++)
		{
			// Odd positions are computed from bef into x. The even step then combines bef with
			// these new odd values, and each later step updates x in place.
			x[2 * i + 1] = bef[2 * i + 1] + ALPHA * (bef[2 * i] + bef[2 * i + 2]);
		}

		for (i = begin - 1; i < i1 + 1; i++)
		{
			x[2 * i] = bef[2 * i] + BETA * (x[2 * i - 1] + x[2 * i + 1]);
		}
		for (i = begin - 1; i < i1; i++)
		{
			x[2 * i + 1] = x[2 * i + 1] + GAMMA * (x[2 * i] + x[2 * i + 2]);
		}
		for (i = begin; i < i1; i++)
		{
			x[2 * i] = x[2 * i] + DELTA * (x[2 * i - 1] + x[2 * i + 1]);
		}
		for (i = begin; i < i1; i++)
		{
			x[2 * i + 1] = SCALE * x[2 * i + 1];
		}
		for (i = begin; i < i1; i++)
		{
			x[2 * i] = x[2 * i] / SCALE;
		}
	}

	// Writes the even samples, then the odd ones, down a column
	private static void storeColumn(float[] sourceA, int l, int end, FloatStorage storageA, int row1, int col)
	{
		// Samples l, l+2, ... go to consecutive rows from the top of column col, then l+1, l+3,
		// ... continue below them. For example, l 4 and end 9 put samples 4, 6, 8 in rows 0-2 and
		// 5, 7 in rows 3-4.
		int i, cl = l;
		for (i = col; cl < end; cl += 2, i += row1)
		{
			storageA.set(i, sourceA[cl]);
		}

		cl = l + 1;
		for (; cl < end; cl += 2, i += row1)
		{
			storageA.set(i, sourceA[cl]);
		}
	}

	// Writes the even samples, then the odd ones, along a row
	private static void storeRow(float[] arrF, int l, int end, FloatStorage storageA, int row1, int row)
	{
		// Uses the same split as storeColumn, but writes consecutive entries of the given row,
		// starting at row * row1.
		int i, cl = l;
		for (i = row * row1; cl < end; cl += 2, ++i)
		{
			storageA.set(i, arrF[cl]);
		}

		cl = l + 1;
		for (; cl < end; cl += 2, ++i)
		{
			storageA.set(i, arrF[cl]);
		}
	}

	//useful constants//
	private static final double[][] NORMS = {
		{1.0, 1.965, 4.177, 8.403, 16.90, 33.84, 67.69, 135.3, 270.6, 540.9},
		{2.022, 3.989, 8.355, 17.04, 34.27, 68.63, 137.3, 274.6, 549.0, 0.0},
		{2.022, 3.989, 8.355, 17.04, 34.27, 68.63, 137.3, 274.6, 549.0, 0.0},
		{2.080, 3.865, 8.307, 17.18, 34.71, 69.59, 139.3, 278.6, 557.2, 0.0}
	};

	/**
	 * Read only by getGain, with the row chosen by filterCode and the column by dim.
	 */
	private static final double[][] GAINS = {
		{1.0, 1.5, 2.75, 5.375, 10.68, 21.34, 42.67, 85.33, 170.7, 341.3},
		{1.038, 1.592, 2.919, 5.703, 11.33, 22.64, 45.25, 90.48, 180.9, 0.0},
		{1.038, 1.592, 2.919, 5.703, 11.33, 22.64, 45.25, 90.48, 180.9, 0.0},
		{0.7186, 0.9218, 1.586, 3.043, 6.019, 12.01, 24.00, 47.97, 95.93, 0.0}
	};

	public static double getGain(int dim, long filterCode)
	{
		// An index outside the table throws ArrayIndexOutOfBoundsException.
		return GAINS[(int) filterCode][dim];
	}

	public static double getNorm(int dim, long filterCode)
	{
		return NORMS[(int) filterCode][dim];
	}

	public static long getBandOffset(long filterCode)
	{
		// Code 0 gives 0 and code 3 gives 2. Codes 1 and 2 both give 1, because case 1 falls
		// through into case 2, and any other code throws ArgumentException.
		switch ((int) filterCode)
		{
			case 0x00:
			{
				// LOPASS_LOPASS_CODE
				return 0;
			}
			case 0x01:
			{
				// LOPASS_HIPASS_CODE
			}
			case 0x02:
			{
				// HIPASS_LOPASS_CODE
				return 1;
			}
			case 0x03:
			{
				// HIPASS_HIPASS_CODE
				return 2;
			}
			default:
			{
				throw new ArgumentException();
			}
		}
	}

	//frequency order decoding
	private static void interleaveRow(int[] horizontVector, int[] decomposedBand, int vrLevel, int vrowPrev, int begR, int QuadNo)
	{
		// Copies the vrowPrev samples starting at begR, taking every second one, to the start of
		// the row at QuadNo, then places the vrLevel samples of the other parity right after them.
		int m = 0;
		for (int j = 0; j < vrowPrev; j++, m += 2)
		{
			decomposedBand[QuadNo + j] = horizontVector[begR + m];
		}

		m = 0;
		for (int i = 0; i < vrLevel; i++, m += 2)
		{
			decomposedBand[QuadNo + i + vrowPrev] = horizontVector[1 - begR + m];
		}
	}

	private static void interleaveRowTo(int[] horizontVector, Argb32Raster decomposedBand, int vrLevel, int vrowPrev, int begR, int QuadNo)
	{
		// Same layout as interleaveRow, written through the raster's set.
		int m = 0;
		for (int j = 0; j < vrowPrev; j++, m += 2)
		{
			decomposedBand.set(QuadNo + j, horizontVector[begR + m]);
		}

		m = 0;
		for (int i = 0; i < vrLevel; i++, m += 2)
		{
			decomposedBand.set(QuadNo + i + vrowPrev, horizontVector[1 - begR + m]);
		}
	}

	private static void interleaveColumn(int[] line, int[] data, int secondCount, int firstCount, int stride, int parity, int offset)
	{
		// The firstCount samples starting at parity go down the column at the given stride, then
		// the secondCount others continue from row firstCount.
		int p = 0, m = 0;
		for (int k = firstCount; k-- > 0; p += stride, m += 2)
		{
			data[offset + p] = line[parity + m];
		}

		p = firstCount * stride;
		m = 0;
		for (int k = secondCount; k-- > 0; p += stride, m += 2)
		{
			data[offset + p] = line[1 - parity + m];
		}
	}

	private static void interleaveColumnTo(int[] line, Argb32Raster data, int secondCount, int firstCount, int stride, int parity, int offset)
	{
		// Raster counterpart of interleaveColumn.
		int p = 0, m = 0;
		for (int k = firstCount; k-- > 0; p += stride, m += 2)
		{
			data.set(offset + p, line[parity + m]);
		}

		p = firstCount * stride;
		m = 0;
		for (int k = secondCount; k-- > 0; p += stride, m += 2)
		{
			data.set(offset + p, line[1 - parity + m]);
		}
	}

	public static void synthesizeBands(Layer2 layer2)
	{
		CancellationToken token = CancellationTokens.getCurrent();
		long decompositionLevels;
		// Destination coefficients
		FloatStorage dest;

		// Subband x0, y0 coordinates
		int x0, y0;
		// Subband x1, y1 coordinates
		int x1, y1;
		// Subband dimension
		int w, h;
		// Row stride of the tile data
		int lastW = (layer2.getX1() - layer2.getX0());
		// Unlike inverseTransformTiles, levels run from resolutionCount - 1 down to 1 and each
		// uses the bounds of resolution i itself. Every region starts at index 0 of dest.
		decompositionLevels = (layer2.getResolutionCount() & 0xffffffffL);
		dest = layer2.getFloatData();

		Header[] layer2DecompositionBands = layer2.getResolutions();

		for (int i = (int) (decompositionLevels - 1 & 0xffffffffL); i > 0; i--)
		{
			// Get subband origin and size
			x0 = layer2DecompositionBands[i].getX0();
			x1 = layer2DecompositionBands[i].getX1();
			w = x1 - x0;
			y0 = layer2DecompositionBands[i].getY0();
			y1 = layer2DecompositionBands[i].getY1();
			h = y1 - y0;

			// Decode vertical lines
			float[] bef;
			float[] ev;

			float[] sourceA;
			// A column of one sample is not lifted; when y0 is odd, the first w values of row 0
			// are doubled instead.
			if (h == 1)
			{
				// A single line at an odd origin is only doubled
				if ((y0 % 2) != 0)
				{
					for (int k = 0; k < w; k++)
					{
						dest.set(k, dest.get(k) * 2f);
					}
				}
			}
			else
			{
				// Leading padding of 4 or 3 gives the first sample's buffer index the parity of y0
				// and keeps liftFloatLine's lowest read at index 0. Trailing padding of 3 or 4
				// keeps its highest read, at most i1 + 3, inside the buffer. Example: y0 2, h 5,
				// y1 7 gives 4 + 5 + 4 = 13 slots, with a highest read of index 12.
				int even = (((y0 % 2) == 0) ? 4 : 3);
				int odd = (((y1 % 2) == 0) ? 3 : 4);

				bef = new float[even + h + odd];
				sourceA = new float[even + h + odd];
				// Each column k is gathered with stride lastW, mirrored, lifted, and split back by
				// parity into the same column.
				for (int k = 0; k < w; k++)
				{
					if (token != null && token.isInterrupted())
					{
						throw new OperationInterruptedException("The operation has been interrupted.");
					}

					for (int j = 0; j < h; ++j)
					{
						bef[even + j] = dest.get(k + (j * lastW));
					}
					extendSymmetric(bef, even, even + h);
					liftFloatLine(bef, even, even + h, sourceA);
					storeColumn(sourceA, even, even + h, dest, lastW, k);
				}
			}

			// Rows go through the same steps on the output of the column pass, with x0 and x1
			// choosing the padding.
			if (w == 1)
			{
				// A single line at an odd origin is only doubled
				if ((x0 % 2) != 0)
				{
					for (int k = 0; k < h; k++)
					{
						dest.set(k * lastW, dest.get(k * lastW) * 2f);
					}
				}
			}
			else
			{
				int even = (((x0 % 2) == 0) ? 4 : 3);
				int odd = ((x1 % 2) == 0) ? 3 : 4;

				bef = new float[even + w + odd];
				ev = new float[even + w + odd];
				// k is the start of the current row and advances by the stride.
				int k = 0;
				for (int row = 0; row < h; row++)
				{
					if (token != null && token.isInterrupted())
					{
						throw new OperationInterruptedException("The operation has been interrupted.");
					}

					for (int j = 0; j < w; ++j)
					{
						bef[even + j] = dest.get(k + j);
					}
					extendSymmetric(bef, even, even + w);
					liftFloatLine(bef, even, even + w, ev);
					storeRow(ev, even, even + w, dest, lastW, row);
					k += lastW;
				}
			}
		}
	}

	// Longest band side over all levels after the first
	private static long getMaxBandSize(Header[] p, long dl)
	{
		// Entry 0 is skipped because i is incremented before it is used; for example, dl 3
		// compares only the widths and heights of entries 1 and 2.
		long retval = 0;
		int i = 0;
		long val2 = (dl - 1);
		long dist;
		while ((val2 & 0xffffffffL) > 0)
		{
			i++;

			dist = (p[i].getX1() - p[i].getX0()) & 0xffffffffL;
			if (retval < dist)
			{
				retval = dist;
			}
			dist = (p[i].getY1() - p[i].getY0()) & 0xffffffffL;
			if (retval < dist)
			{
				retval = dist;
			}

			val2--;
		}

		return retval;
	}
}

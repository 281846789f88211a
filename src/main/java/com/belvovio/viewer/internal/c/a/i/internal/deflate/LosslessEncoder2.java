/*
 * Turns the ARGB image held by image into per-block transform data for a lossless encoder. It
 * writes header bits through the shared bitWriter and passes blockModes to
 * DeflateEncoder.encodeHuffman as a small image with one entry per block. encodeImage picks a
 * cross-color transform per block, encodeImageWithPredictors picks a spatial predictor per block
 * and stores residuals, and encodeTransformed only writes its header and runs
 * CostEstimator.applyGreenTransform over every pixel. Both block searches visit blocks in raster
 * order and score candidates by entropy against a running histogram of blocks already transformed,
 * minus small bonuses for matching neighbours or zero, so earlier blocks steer later choices.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.shared.lib.imaging.internal.frames2.SearchTables;
import com.belvovio.viewer.internal.c.a.i.internal.mathutil.MathArrays;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.shared.lib.imaging.internal.numeric.IndexMath;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public class LosslessEncoder2
{
	
	private final ChartRootContext image;
	
	/**
	 * Sliding window for the predictor path: the first nx entries hold the row above the current
	 * block row, and the entries from nx on hold that block row's original pixels. pixelCount must
	 * therefore cover at least nx times the block side plus one.
	 */
	private final int[] argbPixels;
	
	/**
	 * One int per block in row-major order: a packed ColorTransformElement in the color path, or
	 * 0xFF000000 | predictor << 8 in the predictor path; blockCount must cover every block.
	 */
	private final int[] blockModes;
	
	private static final int one = 1;
	
	private static final float maxCost = 3.4028235E+38f;
	
	private final BitWriter bitWriter;
	
	
	LosslessEncoder2(int blockCount, long pixelCount, ChartRootContext image)
	{
		this.argbPixels = new int[(int) pixelCount];
		this.blockModes = new int[blockCount];
		this.image = image;
		this.bitWriter = image.getBitWriter();
	}
	
	/**
	 * selectPredictors must run first, since it fills blockModes and transforms the pixels that
	 * the later encoding reads; transformBits is then stored minus 2 in a three-bit field, so
	 * values 2 to 9 fit.
	 */
	public final void encodeImage(int width, int height, int quality, MemoryManager memoryManager)
	{
		int transformBits = image.getTransformBits();
		int blocksX = PixelMath.ceilShift(width, transformBits);
		int blocksY = PixelMath.ceilShift(height, transformBits);
		this.selectPredictors(width, height, transformBits, quality);
		this.bitWriter.writeBits(1, 1);
		this.bitWriter.writeBits(1, 2);
		Debug2.assertTrue(transformBits >= 2, "Does not meet the condition ccolorTransformBits >= 2");
		this.bitWriter.writeBits(transformBits - 2, 3);
		DeflateEncoder.encodeHuffman(this.blockModes, image.getCodes(), image.codeLengths, blocksX, blocksY,
			quality, this.bitWriter, memoryManager);
	}
	
	public final void encodeImageWithPredictors(int quality, boolean blockTraversal, MemoryManager memoryManager)
	{
		int predBits = image.getTransformBits();
		int nbBlocksX = PixelMath.ceilShift(image.getWidth(), predBits);
		int nbBlocksY = PixelMath.ceilShift(image.getHeight(), predBits);
		this.encodeBlocks(image.getWidth(), image.getHeight(), predBits, blockTraversal);
		this.bitWriter.writeBits(1, 1);
		// Differs from encodeImage's header only in this second value, 0 instead of 1, while
		// encodeTransformed writes 2.
		this.bitWriter.writeBits(0, 2);
		Debug2.assertTrue(predBits >= 2, "Does not meet the condition predBits >= 2");
		this.bitWriter.writeBits(predBits - 2, 3);
		DeflateEncoder.encodeHuffman(this.blockModes, image.getCodes(), image.codeLengths, nbBlocksX, nbBlocksY,
			quality, this.bitWriter, memoryManager);
	}
	
	void encodeTransformed()
	{
		this.bitWriter.writeBits(1, 1);
		this.bitWriter.writeBits(2, 2);
		Argb32Raster directRaster = image.getArgbBuffer().computeChunkSize();
		CostEstimator.applyGreenTransform(directRaster, 0, image.getWidth() * image.getHeight());
	}
	
	/**
	 * Chooses a cross-color transform for each block in raster order, steered by the previous
	 * block's choice and the choice of the block above. Each choice is stored, applied to its
	 * block, and the block's transformed red and blue values are then added to the histograms used
	 * to score later blocks.
	 */
	private void selectPredictors(int width, int height, int bits, int quality)
	{
		int blockSize = 1 << bits;
		int blocksX = PixelMath.ceilShift(width, bits);
		int blocksY = PixelMath.ceilShift(height, bits);
		int[] redHistogram = new int[256];
		int[] blueHistogram = new int[256];
		ColorTransformElement currentTransform = new ColorTransformElement();
		ColorTransformElement topBlockTransform = new ColorTransformElement();
		topBlockTransform.reset();
		currentTransform.reset();
		Argb32Raster raster = image.getArgbBuffer().computeChunkSize();
		for (int blockY = 0; blockY < blocksY; blockY++)
		{
			for (int blockX = 0; blockX < blocksX; blockX++)
			{
				int rx = blockX * blockSize;
				int ry = blockY * blockSize;
				int rw = MathArrays.min(rx + blockSize, width);
				int rh = MathArrays.min(ry + blockSize, height);
				int idx = blockY * blocksX + blockX;
				if (blockY != 0)
				{
					// In the first block row the top transform stays all zero from reset.
					topBlockTransform.setArgb(blockModes[idx - blocksX]);
				}
				this.chooseColorTransform(blockX, blockY, bits, currentTransform, topBlockTransform, quality, width,
					height, redHistogram, blueHistogram).copyTo(currentTransform);
				this.blockModes[idx] = currentTransform.toArgb();
				// The transform is applied before counting, so the histograms hold transformed
				// values.
				this.applyPredictor(width, height, rx, ry, blockSize, currentTransform);
				for (int y = ry; y < rh; y++)
				{
					int i = y * width + rx;
					for (int e = i + (rw - rx); i < e; i++)
					{
						// Indices are linear, so at a row's first column the two previous pixels
						// come from the end of the row above. The guards i < 2 and i < width + 2
						// keep the look-back indices non-negative, and a pixel is counted only
						// when it fails both repeat tests.
						int pix = raster.getPixel(i);
						// Skip pixels repeating the two previous ones or the row above
						if (i < 2 || pix != raster.getPixel(i - 2) || pix != raster.getPixel(i - 1))
							if (i < width + 2 || raster.getPixel(i - 2) != raster.getPixel(i - width - 2)
								|| raster.getPixel(i - 1) != raster.getPixel(i - width - 1)
								|| pix != raster.getPixel(i - width))
							{
								redHistogram[pix >> 16 & 0xFF]++;
								blueHistogram[pix & 0xFF]++;
							}
					}
				}
			}
		}
	}
	
	/**
	 * Applies ck to each row of the block clipped to the image, with a fresh copy of ck for each
	 * row; for example width 100, rx 96 and blockSize 16 give 4 columns.
	 */
	private void applyPredictor(int width, int height, int rx, int ry, int blockSize, ColorTransformElement ck)
	{
		int i__img_data = 0;
		int cols = MathArrays.min(blockSize, width - rx);
		int rows = MathArrays.min(blockSize, height - ry);
		
		int i = i__img_data + (ry * width + rx);
		while (rows-- > 0)
		{
			CostEstimator.applyColorTransform(ck.copy(), image.getArgbBuffer().computeChunkSize(), i, cols);
			i += width;
		}
	}
	
	/**
	 * Writes the residuals of predictor p for one block into the image buffer while reading
	 * originals from argbPixels, where image row ySt + y sits at window offset nx * (y + 1) and
	 * its upper row at nx * y. The image's top-left pixel is predicted as opaque black, the rest
	 * of row 0 from the left pixel and column 0 from the pixel above.
	 */
	private void applyPredictorBlock(int nx, int ny, int block_x, int block_y, int transform_bits, int p)
	{
		int xSt = block_x << transform_bits;
		int ySt = block_y << transform_bits;
		int blockSizeBits = 1 << transform_bits;
		int height = MathArrays.min(blockSizeBits, ny - ySt);
		int width = MathArrays.min(blockSizeBits, nx - xSt);
		BaseRecord predict_this = BigNumber.stepTable[p];
		int frame_offset = 0;
		IntBufferView buf = image.getArgbBuffer();
		for (int y = 0; y < height; y++)
		{
			int row = ySt + y;
			int upper_offset = frame_offset;
			frame_offset = upper_offset + nx;
			
			for (int x = 0; x < width; x++)
			{
				int col = xSt + x;
				int idx = row * nx + col;
				int predicted = 0;
				if (row == 0)
				{
					if (col == 0)
					{
						// opaque black
						predicted = 0xFF000000;
					}
					else
					{
						predicted = argbPixels[frame_offset + col - 1];
					}
				}
				else if (col == 0)
				{
					predicted = argbPixels[upper_offset + col];
				}
				else
				{
					predicted = predict_this.predict(argbPixels[frame_offset + col - 1],
						argbPixels, upper_offset + col);
				}
				
				int residual = PixelMath.residual(argbPixels[frame_offset + col], predicted);
				
				buf.setIntAt(idx, residual);
				
			}
			
		}
	}
	
	/**
	 * The green-to-red search and the red/blue search are scored independently, each starting from
	 * zero. The first fills only greenToRed and the second only greenToBlue and redToBlue, so the
	 * result combines both; bestTransformArr is a one-element holder the searches write into.
	 */
	private ColorTransformElement chooseColorTransform(int blockX, int blockY, int bits, ColorTransformElement current,
		ColorTransformElement top, int quality, int width, int height, int[] redHistogram, int[] blueHistogram)
	{
		int blockSize = 1 << bits;
		int y_start = blockY * blockSize;
		int x_start = blockX * blockSize;
		int x_end = MathArrays.min(x_start + blockSize, width);
		int y_end = MathArrays.min(y_start + blockSize, height);
		
		int block_width = x_end - x_start;
		int block_height = y_end - y_start;
		int offset = y_start * width + x_start;
		ColorTransformElement bestTransform = new ColorTransformElement();
		bestTransform.reset();
		ColorTransformElement[] bestTransformArr = { bestTransform };
		findBestGreenRed(offset, width, block_width, block_height, current, top, quality, redHistogram,
			bestTransformArr);
		bestTransformArr[0].copyTo(bestTransform);
		bestTransformArr[0] = bestTransform;
		
		findBestRedBlue(offset, width, block_width, block_height, current, top, quality, blueHistogram,
			bestTransformArr);
		bestTransformArr[0].copyTo(bestTransform);
		return bestTransform;
	}
	
	/**
	 * The number of step sizes tried grows with quality: 1 below 25, 4 up to 50, and all of
	 * CrossColorRedBlueTransforms above that. For each step, every delta pair from
	 * CrossColorDeltaTransforms, scaled by the step, is tried around the best pair so far, and a
	 * better pair moves the centre at once.
	 */
	private void findBestRedBlue(int offset, int width, int block_width, int block_height,
		ColorTransformElement angle, ColorTransformElement aV, int quality, int[] histo, ColorTransformElement[] bT)
	{
		int iter_end = 0;
		if (quality < 25)
			iter_end = 1;
		else if (quality > 50)
			iter_end = SearchTables.CrossColorRedBlueTransforms.length;
		else
			iter_end = 4;
		
		int bestBlue = 0, bestRed = 0;
		float bestCost = (float) costRedBlue(offset, width, block_width, block_height, angle, aV, bestBlue, bestRed, histo);
		
		for (int idx = 0; idx < iter_end; idx++)
		{
			byte step = SearchTables.CrossColorRedBlueTransforms[idx];
			for (int j = 0; j < SearchTables.CrossColorDeltaTransforms.length; j++)
			{
				int table_blue1 = SearchTables.CrossColorDeltaTransforms[j][0] * step + bestBlue;
				int table_red1 = SearchTables.CrossColorDeltaTransforms[j][1] * step + bestRed;
				float costBlue = (float) costRedBlue(offset, width, block_width, block_height, angle, aV, table_blue1,
					table_red1, histo);
				// The strict comparison keeps the earlier candidate on ties, so (0, 0) stays
				// unless something beats it.
				if (costBlue < bestCost)
				{
					bestCost = costBlue;
					bestBlue = table_blue1;
					bestRed = table_red1;
				}
				if (quality < 25 && idx == 4)
				{
					break;
				}
			}
			// Stops early once a step of 2 still leaves (0, 0) as the best pair.
			if (step == 2 && bestBlue == 0 && bestRed == 0)
			{
				break;
			}
		}
		
		// Only the low 8 bits are kept, as signed bytes; for example 200 becomes -56.
		bT[0].greenToBlue = (byte) bestBlue;
		bT[0].redToBlue = (byte) bestRed;
	}
	
	private void findBestGreenRed(int ip_img_data, int width, int block_width, int block_height,
		ColorTransformElement angle, ColorTransformElement aV, int quality, int[] aInt1, ColorTransformElement[] bT)
	{
		// Quality 0 gives 4 rounds and quality 100 gives 4 + (700 >> 8) = 6; each round halves
		// max_delta starting from 32, reaching 1 in the sixth round.
		int iter_end = 4 + (7 * quality >> 8);
		int best_delta = 0;
		double best_cost = costGreen(ip_img_data, width, block_width, block_height, angle, aV,
			best_delta, aInt1);
		
		for (int i = 0; i < iter_end; i++)
		{
			int max_delta = 32 >> i;
			// Each round tries two candidates: best - max_delta, then max_delta above whatever is
			// best after that first test. If -32 wins from 0, the second try lands back on 0,
			// which cannot beat an equal cost.
			for (int delta = -max_delta; delta <= max_delta; delta += 2 * max_delta)
			{
				int delta_index = delta + best_delta;
				double cost = costGreen(ip_img_data, width, block_width, block_height, angle, aV, delta_index, aInt1);
				if (cost < best_cost)
				{
					best_cost = cost;
					best_delta = delta_index;
				}
			}
		}
		
		bT[0].greenToRed = (byte) best_delta;
	}
	
	/**
	 * Scores each of the 14 predictors in BigNumber.stepTable on one block. For each it builds
	 * fresh alpha, red, green and blue residual histograms from the argbPixels window and compares
	 * them with the running histograms in hisTx through totalCost. A later predictor wins only
	 * when it is lower by at least 1e-6, so near ties keep the lower index.
	 */
	private int findBestPredictor(int nx, int ny, int block_x, int block_y, int transform_bits, int[][] hisTx)
	{
		int predictorCount = 14;
		int block_xSize = block_x << transform_bits;
		int block_ySize = block_y << transform_bits;
		int blockSideSize = 1 << transform_bits;
		int height = MathArrays.min(blockSideSize, ny - block_ySize);
		int width = MathArrays.min(blockSideSize, nx - block_xSize);
		double min_cost = 3.4028234663852886E+38;
		int win_predictor = 0;
		for (int p = 0; p < predictorCount; p++)
		{
			int y0 = 0;
			BaseRecord predictor = BigNumber.stepTable[p];
			int[][] currentHisTx = new int[4][];
			for (int _i = 0; _i < currentHisTx.length; _i++)
				currentHisTx[_i] = new int[256];
			for (int onlyY = 0; onlyY < height; onlyY++)
			{
				int y = block_ySize + onlyY;
				int y0Upper = y0;
				y0 = y0Upper + nx;
				
				for (int onlyX = 0; onlyX < width; onlyX++)
				{
					int x = block_xSize + onlyX;
					
					int predicted = 0;
					
					if (y == 0)
					{
						if (x == 0)
						{
							// opaque black
							predicted = 0xFF000000;
						}
						else
						{
							predicted = argbPixels[y0 + x - 1];
						}
					}
					else if (x == 0)
					{
						predicted = argbPixels[y0Upper + x];
					}
					else
					{
						predicted = predictor.predict(argbPixels[y0 + x - 1], argbPixels, y0Upper + x);
					}
					
					long rv = PixelMath.residual(argbPixels[y0 + x], predicted) & 0xFFFFFFFFL;
					countArgb(currentHisTx, rv);
					
				}
			}
			
			double cur_cost = totalCost(hisTx, currentHisTx);
			
			if (min_cost - cur_cost >= 1e-06)
			{
				min_cost = cur_cost;
				win_predictor = p;
			}
		}
		return win_predictor;
		
	}
	
	/**
	 * Walks block rows from top to bottom. For each it refreshes the window and copies the block
	 * row's pixels into argbPixels at offset nx; then for each block it picks a predictor, stores
	 * its mode, writes residuals into the image buffer and adds them to hisTx. The copy must come
	 * before applyPredictorBlock, which overwrites the buffer rows it reads.
	 */
	private void encodeBlocks(int nx, int ny, int transform_bits, boolean fastSlowBlockTraversal)
	{
		int blockSideSize = 1 << transform_bits;
		int block_xMax = PixelMath.ceilShift(nx, transform_bits);
		int block_yMax = PixelMath.ceilShift(ny, transform_bits);
		int predictor = 11;
		int upperRowOffset = 0;
		int blockIndex = 0;
		int[][] hisTx = new int[4][];
		for (int i = 0; i < hisTx.length; i++)
		{
			hisTx[i] = new int[256];
		}
		
		for (int block_y = 0; block_y < block_yMax; block_y++)
		{
			int block_ySize = block_y * blockSideSize;
			// Only the last block row may be shorter: with 16-pixel blocks and ny 70, the row
			// starting at 64 has 6 rows.
			int block_yEnd = (block_y < block_yMax - 1) ? blockSideSize : ny - block_ySize;
			
			// The previous block row is always full, so its last row starts at nx + nx *
			// (blockSideSize - 1) and moves into the upper-row slot at offset 0.
			if (block_y > 0)
			{
				// Keep the last row of the previous block row as the upper row
				System.arraycopy(argbPixels, nx + nx * (blockSideSize - 1), argbPixels, upperRowOffset, nx);
			}
			
			IntBufferView.copyToArray(image.getArgbBuffer(), ((long) nx * block_ySize), argbPixels, nx, (long) nx
				* block_yEnd);
			
			for (int block_x = 0; block_x < block_xMax; block_x++, blockIndex++)
			{
				int block_xSize = block_x * blockSideSize;
				int block_xEnd = block_xSize + blockSideSize;
				if (block_xEnd > nx)
				{
					block_xEnd = nx;
				}
				
				// With fastSlowBlockTraversal set, no search runs and every block keeps predictor
				// 11.
				if (!fastSlowBlockTraversal)
					predictor = findBestPredictor(nx, ny, block_x, block_y, transform_bits, hisTx);
				
				// The predictor goes in the green byte with alpha 255; for example predictor 11
				// gives 0xFF000B00.
				long mode = (((long) 255 << (24)) | ((predictor << 8))) & 0xFFFFFFFFL;
				blockModes[block_y * block_xMax + block_x] = (int) mode;
				applyPredictorBlock(nx, ny, block_x, block_y, transform_bits, predictor);
				
				for (int y = 0; y < blockSideSize; y++)
				{
					int idx = block_ySize + y;
					// Stops at the image's bottom edge for a partial last block row.
					if (idx >= ny)
					{
						break;
					}
					for (int x = block_xSize; x < block_xEnd; x++)
					{
						int xy = idx * nx + x;
						
						countArgb(hisTx, image.getArgbBuffer().getInt(xy) & 0xFFFFFFFFL);
						
					}
				}
			}
		}
	}
	
	private double costRedBlue(int ip_img_data, int width, int block_width, int block_height,
		ColorTransformElement angle, ColorTransformElement aV, int tryBlue, int tryRed, int[] hist)
	{
		int[] aInt1 = new int[256];
		CostEstimator.accumulateHistogramPair(image.getArgbBuffer(), ip_img_data, width, block_width, block_height,
			(byte) tryBlue, (byte) tryRed, aInt1);
		double sum = streamCost(hist, aInt1);
		// Each match of the trial blue or red byte with the previous block's value (angle) or the
		// upper block's value (aV) subtracts 3, and so does each zero, so a pair equal to both
		// neighbours and zero costs 18 less. The neighbour checks compare low bytes, while the
		// zero checks compare the full int.
		if ((((byte) tryBlue) & 0xFF) == (angle.greenToBlue & 0xFF))
		{
			sum -= 3.0D;
		}
		if ((((byte) tryBlue) & 0xFF) == (aV.greenToBlue & 0xFF))
		{
			sum -= 3.0D;
		}
		if ((((byte) tryRed) & 0xFF) == (angle.redToBlue & 0xFF))
		{
			sum -= 3.0D;
		}
		if ((((byte) tryRed) & 0xFF) == (aV.redToBlue & 0xFF))
		{
			sum -= 3.0D;
		}
		if (tryBlue == 0)
		{
			sum -= 3.0D;
		}
		if (tryRed == 0)
		{
			sum -= 3.0D;
		}
		return sum;
	}
	
	private double costGreen(int ip_img_data, int width, int block_width, int block_height,
		ColorTransformElement angle, ColorTransformElement aV, int delta_index, int[] aInt1)
	{
		int[] hisTx1 = new int[256];
		
		CostEstimator.accumulateHistogramSingle(image.getArgbBuffer(), ip_img_data, width, block_width,
			block_height, (byte) delta_index, hisTx1);
		
		double sum = streamCost(aInt1, hisTx1);
		// Uses the same bonus scheme for greenToRed, at most 9 in total.
		if ((((byte) delta_index) & (255)) == (angle.greenToRed & (255)))
		{
			sum -= 3.0D;
		}
		if ((((byte) delta_index) & (255)) == (aV.greenToRed & (255)))
		{
			sum -= 3.0D;
		}
		if (delta_index == 0)
		{
			sum -= 3.0D;
		}
		return sum;
	}
	
	/**
	 * Adds the entropy from CostEstimator.entropyOfCounts for the trial histogram against the
	 * running one to a near-zero bonus from estimateHistogramCost with weight 3 and start factor
	 * 2.4.
	 */
	private static double streamCost(int[] hist, int[] hisTx)
	{
		double entropySum = CostEstimator.entropyOfCounts(hisTx, hist);
		double estimateCostWLWRiD = estimateHistogramCost(hisTx, 3, 2.400000);
		double sum = entropySum + estimateCostWLWRiD;
		return sum;
	}
	
	/**
	 * Rewards values near zero: bin 0 counts weight times, and bins i and 256 - i for i from 1 to
	 * 15 count exp_val * 0.6^(i-1) each. The sum is scaled by -0.1, so 10 values in bin 0 with
	 * weight 3 give -3.0; the histogram needs at least 256 bins.
	 */
	private static double estimateHistogramCost(int[] histogram, int weight, double exp_val)
	{
		double sum = (double) weight * histogram[0];
		
		for (int i = 1; i < 16; i++)
		{
			sum += exp_val * (histogram[i] + histogram[256 - i]);
			exp_val *= 0.60000;
		}
		
		return (float) (-0.1 * sum);
	}
	
	/**
	 * For each channel, adds the near-zero bonus with weight 1 and factor 0.94 to the entropy
	 * against the running histogram, then rounds the total to six places with IndexMath.roundTo.
	 */
	private static double totalCost(int[][] hisTx, int[][] hisX)
	{
		double cost = 0;
		
		for (int i = 0; i < 4; i++)
		{
			cost = cost + estimateHistogramCost(hisX[i], 1, 0.94000) + CostEstimator.entropyOfCounts(hisX[i], hisTx[i]);
		}
		
		cost = IndexMath.roundTo(cost, 6);
		
		return cost;
	}
	
	/**
	 * Histogram 0 takes bits 24–31, 1 takes bits 16–23, 2 takes bits 8–15 and 3 takes bits 0–7;
	 * masking to 32 bits first keeps the top index within 0..255.
	 */
	private static void countArgb(int[][] histo, long argb)
	{
		histo[0][(int) (((argb & 0xFFFFFFFFL) >>> 24) & 0xFFFFFFFFL)]++;
		histo[1][(int) ((((argb & 0xFFFFFFFFL) >>> 16) & 0xFF) & 0xFFFFFFFFL)]++;
		histo[2][(int) (((argb & 0xFFFFFFFFL) >>> 8) & 0xFF & 0xFFFFFFFFL)]++;
		histo[3][(int) (argb & 0xFF & 0xFFFFFFFFL)]++;
	}
	
}

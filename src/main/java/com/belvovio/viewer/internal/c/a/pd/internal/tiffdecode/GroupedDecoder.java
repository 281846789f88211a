package com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode;

import com.belvovio.viewer.internal.c.a.pd.internal.compression.BlockLzwEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.output.OutputSink;

/**
 * Writes samples through an LZW encoder that restarts for each block of rows-per-strip rows.
 */
public class GroupedDecoder extends TiffSampleWriter
{

	private int columns;

	private int rows;

	private boolean inverted;

	private int bitCount;

	private int extraSamples;

	private int predictor;

	private SampleWriter decoder;

	private BitCountingSink sink;

	public GroupedDecoder(TiffOptions2 options, int width, int height)
	{
		super(options, width, height);
	}

	/**
	 * @return the columns
	 */
	public int getColumns()
	{
		return this.columns;
	}

	/**
	 * @param columns the columns to set
	 */
	public void setColumns(int columns)
	{
		this.columns = columns;
	}

	/**
	 * @return the rows
	 */
	public int getRows()
	{
		return this.rows;
	}

	/**
	 * @param rows the rows to set
	 */
	public void setRows(int rows)
	{
		// Read only when the first writeSamples builds the encoder, so it must be set before then;
		// later changes have no effect.
		this.rows = rows;
	}

	/**
	 * @return the inverted
	 */
	public boolean isInverted()
	{
		return this.inverted;
	}

	/**
	 * @param inverted the inverted to set
	 */
	public void setInverted(boolean inverted)
	{
		this.inverted = inverted;
	}

	/**
	 * @return the bitCount
	 */
	public int getBitCount()
	{
		return this.bitCount;
	}

	/**
	 * @param bitCount the bitCount to set
	 */
	public void setBitCount(int bitCount)
	{
		this.bitCount = bitCount;
	}

	/**
	 * @return the extraSamples
	 */
	public int getExtraSamples()
	{
		return this.extraSamples;
	}

	/**
	 * @param extraSamples the extraSamples to set
	 */
	public void setExtraSamples(int extraSamples)
	{
		this.extraSamples = extraSamples;
	}

	/**
	 * @return the predictor
	 */
	public int getPredictor()
	{
		return this.predictor;
	}

	/**
	 * @param predictor the predictor to set
	 */
	public void setPredictor(int predictor)
	{
		this.predictor = predictor;
	}

	@Override
	public void writeSamples(int[] samples, MaskRecord mask, OutputSink output)
	{
		// The writer, encoder and sink are built once, on the first call. The output passed then
		// is used for the whole image.
		if (this.decoder == null)
		{
			this.decoder = this.createWriter(this.getOptions(), this.getWidth(), this.getHeight(), this.getRowsPerStrip());

			BlockLzwEncoder bufferedWriter = new BlockLzwEncoder(output, this.rows);

			// Starts the first block here; the sink starts each later block after a flush.
			bufferedWriter.startEncoding();

			this.sink = new BitCountingSink(bufferedWriter, this.getHeight(), this.getRowsPerStrip());
		}

		this.decoder.write(samples, this.sink);
	}

	/**
	 * Counts finished rows and flushes the encoder at the end of every block of rows.
	 */
	private static class BitCountingSink implements OutputSink
	{
		private final BlockLzwEncoder writer;

		private final int blockSize;

		private int remaining;

		private int pending;

		public BitCountingSink(BlockLzwEncoder writer, int rowCount, int rowsPerBlock)
		{
			this.blockSize = rowsPerBlock;
			this.writer = writer;
			this.remaining = rowCount;
			this.pending = MathHelper.min(rowsPerBlock, rowCount);
		}

		@Override
		public void endRow()
		{
			this.endRows(1);
		}
		
		@Override
		public void endRows(int count)
		{
			// Flushes only when pending lands exactly on zero. A count that steps past zero skips
			// the flush.
			this.pending -= count;

			if (this.pending == 0)
			{
				// The last block may be shorter. With height 10 and 4 rows per block, it flushes
				// 4, 4, then 2; remaining then becomes -2 and no new block starts.
				this.writer.flush(MathHelper.min(this.blockSize, this.remaining));
				this.remaining -= this.blockSize;
				if (this.remaining > 0)
				{
					this.pending = MathHelper.min(this.blockSize, this.remaining);
					this.writer.startEncoding();
				}
			}
		}

		@Override
		public void write(byte[] block, int length)
		{
			this.writer.encode(block, length);
		}
	}
}

/*
 * Decodes Huffman-coded JPEG blocks for a scan, reading bits through the ScanDecoderBase buffer.
 * prepare must run before decodeBlock, since it picks each scan component's DC and AC tables and
 * resets the bit buffer, restart counter and stream. decodeBlock handles a due restart, adds the
 * decoded DC difference to the component's predictor, then places run-length coded AC values at
 * zigzag positions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.BlockBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ComponentSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.DecodingState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegcommon.ZigZagOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

import java.util.Iterator;

/**
 * The first scan decoder implementation.
 */
public class FirstScanDecoder extends ScanDecoderBase
{
	/**
	 * Slots are indexed by position in the scan, not by table id, and stay null until prepare
	 * fills them.
	 */
	private final HuffmanTable[] dcTables;
	private final HuffmanTable[] acTables;

	/**
	 * Creates First scan decoder with the specified frame context.
	 *
	 * @param frame The frame builder.
	 */
	public FirstScanDecoder(DecodingState frame)
	{
		super(frame);
		this.frame = frame;
		dcTables = new HuffmanTable[10];
		acTables = new HuffmanTable[10];
		restartCounter = this.frame.getRestartInterval();
		bitBuffer = new BitBuffer();
	}

	/**
	 * Decodes the block of the image.
	 *
	 * @param block The block data buffer.
	 * @return True on success.
	 */
	@Override
	public boolean decodeBlock(BlockBuffer block)
	{
		IntCollection[] coefficients = block.getCoefficients();
		// A counter at zero means a restart marker is due before this block; handleRestart also
		// zeroes the DC predictors.
		if (frame.getRestartInterval() != 0 && restartCounter == 0)
			handleRestart();

		// Once end of data is set, no bits are read and the block keeps the coefficient array it
		// came with.
		if (!endOfData)
		{
			for (int i = 0; i < frame.getScanHeader().getComponentCount(); i++)
			{
				coefficients[i] = new IntCollection();

				int[] sref1 = new int[1];
				BitBuffer[] refn = new BitBuffer[1];
				refn[0] = bitBuffer;
				int rs;
				int s = 0;
				boolean ret = !decodeSymbol(dcTables[i], sref1, refn);
				rs = sref1[0];

				refn[0].copyTo(bitBuffer);

				if (ret)
					return false;
				if (rs > 15)
					return false;
				if (rs != 0)
				{
					refn[0] = bitBuffer;
					ret = !ensureBits(rs, refn);

					refn[0].copyTo(bitBuffer);

					if (ret)
						return false;

					refn[0] = bitBuffer;
					int bits = readBits(rs, refn);
					refn[0].copyTo(bitBuffer);

					s = extendValue(bits, rs);
				}

				// The stored DC value is the predictor plus this difference; with category zero
				// the predictor is used unchanged.
				s = s + predictors[frame.getScanHeader().getIndices()[i]];
				predictors[frame.getScanHeader().getIndices()[i]] = s;
				coefficients[i].getValues()[0] = (short)s;
				int k = 1;

				while (k < JpegConstants2.BLOCK_SIZE)
				{
					sref1[0] = s;
					refn[0] = bitBuffer;
					ret = !decodeSymbol(acTables[i], sref1, refn);
					rs = sref1[0];
					refn[0].copyTo(bitBuffer);

					if (ret)
						return false;
					int value;
					// High nibble: run of zeros, low nibble: size category
					int num = rs >> 4;
					int nb = rs & 0xF;

					// For rs 0x32, three zero positions are skipped and two bits read; bits 01 are
					// below 2, so extendValue returns 1 - 3 = -2.
					if (nb != 0)
					{
						k += num;
						if (k >= JpegConstants2.BLOCK_SIZE)
							break;
						refn[0] = bitBuffer;
						ret = !ensureBits(nb, refn);

						refn[0].copyTo(bitBuffer);

						if (ret)
							return false;
						refn[0] = bitBuffer;
						value = readBits(nb, refn);
						refn[0].copyTo(bitBuffer);

						s = extendValue(value, nb);

						coefficients[i].getValues()[ZigZagOrder.ZIGZAG[k]] = (short)s;
					}
					else if (num == 15)
						k += 15;
					else
						break;

					// Symbol 0xF0 gets here after adding 15, skipping 16 zero positions; any other
					// zero-size symbol has left the loop as end of block.
					k++;
				}
			}
		}

		block.setCoefficients(coefficients);
		restartCounter--;
		return true;
	}

	/**
	 * Prepares current scan decoder
	 */
	@Override
	public void prepare()
	{
		int componentCount = frame.getScanHeader().getComponentCount();

		int[] indices = this.getFrame().getScanHeader().getIndices();
		ComponentSpec[] components = frame.getFrameHeader().getComponents();
		Dictionary2.ValueCollection palettes = frame.getPalettes().getValues();

		for (int i = 0; i < componentCount; i++)
		{
			final ComponentSpec cp = components[indices[i]];
			Iterator iterator = palettes.iterator();
			while (iterator.hasNext())
			{
				HuffmanTable pl = (HuffmanTable) iterator.next();
				// Class id 1 marks an AC table and any other class a DC table; a later match with
				// the same id replaces an earlier one.
				if ((pl.getClassId() & 0xFF) == 0x01)
				{
					if ((pl.getId() & 0xFF) == (cp.getAcTableId() & 0xFF))
						acTables[i] = pl;
				}
				else
				{
					if ((pl.getId() & 0xFF) == (cp.getDcTableId() & 0xFF))
						dcTables[i] = pl;
				}
			}
		}
		bitBuffer = new BitBuffer();
		this.restartCounter = frame.getRestartInterval();
		stream.reset();
	}
}

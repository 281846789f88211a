/*
 * Serves as the ScanlineFilter that collects rendered pixels into a JpegEncoder's per-channel
 * sample planes. Once the whole image has arrived, it pads the planes out to whole blocks of 8
 * samples each way and writes the quantization tables, frame header and scan. pendingRegion is a
 * copy of the renderer bounds taken at construction. pixelsWritten counts pixels across calls, so
 * the image may arrive in any number of pieces.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Renderer;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegEncoder;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.EncoderOptions;

public class JpegScanDecoder implements ScanlineFilter {
	private final JpegStreamWriter output;
	private EncoderOptions pixelData;
	private final PixelFormat2 colorType;
	private JpegEncoder frame;
	/**
	 * Never reset, so one filter instance serves one image.
	 */
	private int pixelsWritten;
	private ColorModelSource pendingRegion = new ColorModelSource();

	public JpegScanDecoder(JpegStreamWriter output, EncoderOptions pixelData, Renderer renderer,
						   PixelFormat2 colorType, JpegEncoder frame) {
		this.output = output;
		this.pixelData = pixelData;
		this.colorType = colorType;
		this.pixelsWritten = 0;
		renderer.getBounds().copyTo(this.pendingRegion);
		if (this.pixelData == null) {
			this.pixelData = new EncoderOptions();
		}

		this.frame = frame;
	}

	@Override
	public void process(ColorModelSource yippee, byte[] data, Point2 sourceStart,
						Point2 sourceSize) {
		final var maxY = yippee.getBottom();
		final var startX = yippee.getLeft();
		final var endX = yippee.getRight();
		final var colorChannels = this.colorType.getChannelCount();
		final var coeffs = this.frame.getCoefficients();
		final var startY = yippee.getTop();
		final var componentWidth = this.frame.getFrame().getBlocksPerLine();
		final var linesStep = yippee.getWidth();
		// Interleaved input is split into one plane per channel, with a row stride of
		// blocksPerLine times 8. For example, with 3 channels and a 10-pixel-wide region, the
		// pixel one row down and two across is read from data[36] for channel 0.
		for (var y = startY; y < maxY; y++) {
			for (var x = startX; x < endX; x++) {
				for (var color = 0; color < colorChannels; color++) {
					coeffs[color][y * componentWidth * 8 + x] = (short) (data[colorChannels *
							(linesStep * (y - startY) + (x - startX)) + color] & 255);
				}

				pixelsWritten++;
			}
		}

		// once the whole image is in, pad it to full blocks and write it out
		if (pixelsWritten == this.pendingRegion.getWidth() * this.pendingRegion.getHeight()) {
			for (var y = 0; y < this.pendingRegion.getHeight(); y++) {
				// Columns past the right edge repeat the last real column. For example, width 13
				// with 2 blocks per line fills columns 13 to 15 from column 12.
				for (int x = this.pendingRegion.getRight(); x < componentWidth * 8; x++) {
					for (int color = 0; color < colorChannels; color++) {
						coeffs[color][y * componentWidth * 8 + x] =
								coeffs[color][y * componentWidth * 8 + this.pendingRegion.getRight() - 1];
					}
				}
			}
			// Rows below the bottom are whole-row copies of the last real row, filled up to
			// blocksPerColumn times 8.
			for (int y = this.pendingRegion.getBottom(); y < this.frame.getFrame().getBlocksPerColumn() * 8; y++) {
				for (int color = 0; color < colorChannels; color++) {
					System.arraycopy(coeffs[color],
							(this.pendingRegion.getBottom() - 1) * 8 * componentWidth,
							coeffs[color],
							y * 8 * componentWidth,
							8 * componentWidth);
				}
			}
			writeScan();
		}
	}

	private void writeScan() {
		// Each quantization table is written in its own call, followed by the frame header, since
		// the scan the encoder writes follows its frame header.
		for (QuantizationTable qt : this.frame.getFrame().getQuantizationTables().getValues()) {
			QuantizationTable.writeTables(this.output, new QuantizationTable[]{qt});
		}

		FrameHeader2.write(this.output, this.frame.getFrame().getFrameHeader());
		this.frame.encodeScan(this.output);
	}
}

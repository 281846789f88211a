package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

import com.belvovio.viewer.internal.jpeg10.ByteCopier;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;

/**
 * Enlarges packed blocks by repetition: each sample repeats width / samplingHigh times across,
 * and each strip is copied down into the next height / samplingLow - 1 strips.
 */
class BlockReplicator implements ByteResampler {

	private final ScanComponent component;
	private final int stride;
	private final int width;
	private final int height;

	public BlockReplicator(ScanComponent component, int stride, int width, int height) {
		this.component = component;
		this.stride = stride;
		this.width = width;
		this.height = height;
	}

	@Override
	public final byte[] resample(byte[] sampleData, int lineSamples, int stride) {
		// Sampling bytes are read as unsigned; a zero sampling value throws ArithmeticException.
		int sampleHorizontalFactor = width / (component.getSamplingHigh() & 0xFF);
		int sampleVerticalFactor = height / (component.getSamplingLow() & 0xFF);
		int yOffset = 0;
		int packedStride = component.marker * sampleHorizontalFactor * 8;
		int packedStripStride = component.marker * sampleHorizontalFactor * 8;
		// Only whole strips count; a trailing partial strip is left out of the output.
		int strips = sampleData.length / packedStripStride;

		byte[] unpackedBlocks = new byte[packedStripStride * strips];

		int packIndex = 0;
		int value, y, x;

		for (int strip = 0; strip < strips; ++strip) {
			yOffset = 0;

			for (y = 0; y < component.marker * 8; ++y) {
				value = sampleData[packIndex * packedStride + y];

				for (x = sampleHorizontalFactor; x > 0; --x) {
					unpackedBlocks[strip * packedStripStride + yOffset] = (byte) value;
					++yOffset;
				}
			}

			if (sampleVerticalFactor > 1) {
				// Copies the finished strip into the next sampleVerticalFactor - 1 strips; strip
				// advances with each copy, so the outer loop skips them.
				for (y = 1; y < sampleVerticalFactor; ++y) {
					ByteCopier.copyBytes(unpackedBlocks, strip * packedStripStride, unpackedBlocks, (strip + 1) * packedStripStride,
							component.marker * 8 * sampleHorizontalFactor);
					++strip;
				}
			}

			// packIndex counts source strips, while strip also counts the copied ones.
			++packIndex;
		}

		return unpackedBlocks;
	}
}

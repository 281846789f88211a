/*
 * Picks one in-place 2x2 filter for each component of the current scan by comparing its sampling
 * factors with the palette maxima. Full sampling gets a filter that does nothing. Half horizontal
 * sampling averages left and right, half vertical sampling averages top and bottom, and half in
 * both directions averages all four. Each filter reads its row step from frameContext.getLimit()
 * on every call, so the buffer must be laid out with that step.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

import com.belvovio.viewer.internal.shaded.imaging.engine.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.shaded.imaging.engine.core.jpeg.FrameContext;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg10.ScanHeader;
import com.belvovio.viewer.internal.shaded.imaging.engine.runtime.NotSupportedException2;

public class PixelFilterTable {

	private final Dictionary2<Integer, PixelFilter> filters;

	public PixelFilterTable(FrameContext frame) {

		filters = new Dictionary2<Integer, PixelFilter>();

		// The scan header is the entry of the frame list at the frame's current index.
		ScanHeader scanHeader = (ScanHeader) frame.getFrames().getItem(frame.index);

		for (int i = 0; i < scanHeader.componentIds.length; ++i) {

			int id = scanHeader.componentIds[i];
			// The scan's id is used as an index into the palette's component array.
			ScanComponent component = frame.getPalette().getComponents()[id];

			if ((component.getSamplingHigh() & 0xFF) == frame.getPalette().getMaxHorizontalSampling() &&
					(component.getSamplingLow() & 0xFF) == frame.getPalette().getMaxVerticalSampling()) {

				// Keyed by the component's own id byte read as unsigned, not by the scan id used
				// as the array index above.
				filters.set_Item((component.getComponentId() & 0xFF), new NoOpPixelFilter());

			} else if ((2 * (component.getSamplingHigh() & 0xFF)) == frame.getPalette().getMaxHorizontalSampling() &&
					(component.getSamplingLow() & 0xFF) == frame.getPalette().getMaxVerticalSampling()) {

				filters.set_Item((component.getComponentId() & 0xFF), new HorizontalPairFilter(frame));

			} else if ((component.getSamplingHigh() & 0xFF) == frame.getPalette().getMaxHorizontalSampling() &&
					((component.getSamplingLow() & 0xFF) * 2) == frame.getPalette().getMaxVerticalSampling()) {

				filters.set_Item((component.getComponentId() & 0xFF), new VerticalPairFilter(frame));

			} else if ((2 * (component.getSamplingHigh() & 0xFF)) == frame.getPalette().getMaxHorizontalSampling() &&
					((component.getSamplingLow() & 0xFF) * 2) == frame.getPalette().getMaxVerticalSampling()) {

				filters.set_Item((component.getComponentId() & 0xFF), new FullAverageFilter(frame));

			} else {

				// Any ratio other than equal or half in each direction stops construction with a
				// format error.
				throw new ImageFormatException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));

			}
		}
	}

	public final PixelFilter getPixelFilter(int id) {
		return filters.get_Item(id);
	}

	static class FullAverageFilter implements PixelFilter {

		private FrameContext frameContext;

		public FullAverageFilter(FrameContext frameContext) {
			this.frameContext = frameContext;
		}

		@Override
		public final void filterPixel(short[] data, int x, int y) {
			int blockSize = frameContext.getLimit();
			int start = y * blockSize + x;
			int index1 = start + 1;
			int offsetNextRow = start + blockSize;
			int index2 = offsetNextRow + 1;

			// Example: 10, 20, 30 and 41 sum to 101, and 101 >> 2 = 25; only the top-left sample
			// is replaced.
			data[start] = (short) (((data[start] + data[index1]) + data[offsetNextRow] + data[index2]) >> 2);
		}

	}

	static class VerticalPairFilter implements PixelFilter {

		private FrameContext frameContext;

		public VerticalPairFilter(FrameContext frameContext) {
			this.frameContext = frameContext;
		}

		@Override
		public final void filterPixel(short[] data, int x, int y) {
			int blockSize = frameContext.getLimit();
			int start = y * blockSize + x;
			int index1 = start + 1;
			int offsetNextRow = start + blockSize;
			int index2 = offsetNextRow + 1;

			// Each column's pair is averaged into the top row; the bottom row is left as it was.
			data[start] = (short) ((data[start] + data[offsetNextRow]) >> 1);
			data[index1] = (short) ((data[index1] + data[index2]) >> 1);
		}

	}

	static class NoOpPixelFilter implements PixelFilter {
		@Override
		public final void filterPixel(short[] filteredData, int x, int y) {}
	}

	static class HorizontalPairFilter implements PixelFilter {

		private FrameContext frameContext;

		public HorizontalPairFilter(FrameContext frameContext) {
			this.frameContext = frameContext;
		}

		@Override
		public final void filterPixel(short[] packedData, int x, int y) {
			int blockSize = frameContext.getLimit();
			int start = y * blockSize + x;
			int index1 = start + 1;
			int offsetNextRow = start + blockSize;
			int index2 = offsetNextRow + 1;

			// Each row's pair is averaged into its left sample, e.g. 7 and 8 give 15 >> 1 = 7.
			packedData[start] = (short) ((packedData[start] + packedData[index1]) >> 1);
			packedData[offsetNextRow] = (short) ((packedData[offsetNextRow] + packedData[index2]) >> 1);
		}
	}
}

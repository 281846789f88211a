/*
 * Builds one row filter per scan component, chosen by comparing its sampling factors with the
 * frame maxima. A component at full size is left unchanged, one at half horizontal sampling is
 * halved across, and one at half in both directions is reduced both ways. Any other case throws a
 * format error.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

import com.belvovio.viewer.internal.shaded.imaging.engine.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.jpeg10.FrameHeader;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.shaded.imaging.engine.runtime.NotSupportedException2;

public class RowFilterSet {

	/**
	 * Indexed by a component's position in the constructor's componentIds array.
	 */
	private final RowFilter[] filters;

	public RowFilterSet(int[] componentIds, FrameHeader frame) {

		int maxHSampling = frame.getMaxHorizontalSampling();
		int maxYSampling = frame.getMaxVerticalSampling();

		filters = new RowFilter[componentIds.length];

		for (int i = 0; i < componentIds.length; i++) {

			int componentId = componentIds[i];

			// Each id is an index into the frame's component array.
			ScanComponent component = frame.getComponents()[componentId];

			if ((component.getSamplingHigh() & 0xFF) == maxHSampling && (component.getSamplingLow() & 0xFF) == maxYSampling) {

				filters[i] = new NoOpRowFilter();

			} else if ((2 * (component.getSamplingHigh() & 0xFF)) == maxHSampling
					&& (component.getSamplingLow() & 0xFF) == maxYSampling) {

				filters[i] = new RowHalvingFilter();

			} else if (((2 * (component.getSamplingHigh() & 0xFF)) == maxHSampling)
					&& ((component.getSamplingLow() & 0xFF) * 2 == maxYSampling)) {

				filters[i] = new RowDownsampleFilter();

			} else {

				throw new ImageFormatException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));

			}
		}
	}

	/**
	 * The argument is that position, not the value stored in componentIds.
	 */
	public final RowFilter getRowFilter(int componentId) {
		return filters[componentId];
	}
}

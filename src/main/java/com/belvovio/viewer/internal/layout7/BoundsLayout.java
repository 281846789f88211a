/*
 * Lays out a node sized by its start and end markers. After refreshing the items, it packs the two
 * marker lengths into the size, counting infinite lengths as 0. It then registers a float offset
 * of 0 for each marker whose length counts as zero.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;

abstract class BoundsLayout extends LayoutNode6
{
	protected BoundsLayout(DocumentContext4 documentContext)
	{
		super(documentContext);
	}

	@Override
	protected void doLayout() throws Exception
	{
		getItems().refresh();

		// Check and ignore infinite measurements.
		float startLength = Float.isInfinite(getStartMarker().getLength()) ? 0.0F : getStartMarker()
				.getLength();
		float endLength = Float.isInfinite(getEndMarker().getLength()) ? 0.0F : getEndMarker()
				.getLength();

		setSize(FloatBits.pack(startLength,
				endLength));

		if (DoubleComparer.isZero(startLength))
		{
			getContext().getInlineHelper().addFloatOffset(0.0F,
					getStartMarker());
		}
		if (DoubleComparer.isZero(endLength))
		{
			getContext().getInlineHelper().addFloatOffset(0.0F,
					getEndMarker());
		}
		getItems().refresh();
		setFitted(true);
		setClipped(false);
	}
}

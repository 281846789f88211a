/*
 * Carries the geography setting between a series' DataLayout and the alignment format of its data
 * point set. The DataLayout visit copies it inward only when it is present, and the series visit
 * attaches a new DataLayout only when a format is set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLayout;

class DefaultLayoutParser extends ElementVisitor
{
	@Override
	void visit(final ChartSeries4 schemaBase, final DataLayout layout)
	{
		if (layout.getGeography() != null)
		{
			schemaBase.getDataPointSet().setAlignmentFormat(layout.getGeography());
		}
	}

	@Override
	void visit(final ChartSeries4 schemaBase, final ChartExSeries exSeries)
	{
		if (schemaBase.getDataPointSet().getAlignmentFormat() != null)
		{
			final DataLayout layout = new DataLayout();
			layout.setGeography(schemaBase.getDataPointSet().getAlignmentFormat());
			exSeries.setLayoutPr(layout);
		}
	}
}

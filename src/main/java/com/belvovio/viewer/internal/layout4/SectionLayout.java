/*
 * Lays out a range of pages with the inherited range builder and then places annotation labels on
 * the resulting shape list. Text is measured with the font resolver of the first page in the range
 * that has a document context, or with a default resolver when no page qualifies. The notice comes
 * from the watermark settings given at construction.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.EvaluationWatermark;
import com.belvovio.viewer.internal.records2.ShapeList;

class SectionLayout extends PageRangeBuilder
{
	private final EvaluationWatermark layoutStrategy;

	public SectionLayout(SaveOptions options,
			PageLayoutBase engine, EvaluationWatermark settings)
	{
		super(options, engine);

		this.layoutStrategy = settings;
	}

	/// <summary>
	/// Renders the range, then passes the result to an AnnotationPlacer
	/// </summary>
	public ShapeList renderRange(IGenericList<Page2> range)
	{
		ShapeList result = super.renderRange(range);

		// The first page whose document and document context are both non-null is chosen. A page
		// that is null in the range would make the predicate throw.
		Page2 found = Enumerables.<Page2>firstOrDefaultMatching(range, new DelegatePredicate()
		{
			public boolean hasDocumentContext(Page2 o)
			{
				return o.getDocument() != null &&
						o.getDocument().getDocumentContext() != null;
			}

			@Override
			public boolean invoke(Object t)
			{
				return hasDocumentContext((Page2)t);
			}
		});

		FontResolver resolver = FontResolver.createDefault();

		if (found != null)
			resolver = found.getDocumentContext();

		// The placer changes the rendered list in place, and the same list object is then
		// returned.
		AnnotationPlacer positioner = new AnnotationPlacer(layoutStrategy.getNotice(), resolver);

		positioner.arrangeLabels(result);

		return result;
	}
}

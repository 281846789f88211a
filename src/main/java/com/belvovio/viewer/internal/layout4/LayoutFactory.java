package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.EvaluationWatermark;
import com.belvovio.viewer.internal.records2.Factory;

/**
 * Both builders share the same save options and page renderer.
 */
class LayoutFactory implements Factory
{
	private final SaveOptions pageRange;
	private final PageLayoutBase pageRenderer;

	/**
	   Initializes a new instance of the {@link LayoutFactory} class.
	   
	   @param pageRange     The page range.
	   @param pageRenderer  The page renderer.
	*/
	public LayoutFactory(SaveOptions pageRange, PageLayoutBase pageRenderer)
	{
		this.pageRange = pageRange;
		this.pageRenderer = pageRenderer;
	}

	public PageRangeBuilder createBuilderFor(EvaluationWatermark hierarchy)
	{
		// A SectionLayout is returned through the PageRangeBuilder type.
		return new SectionLayout(this.pageRange, this.pageRenderer, hierarchy);
	}

	public PageRangeBuilder newRangeBuilder()
	{
		return new PageRangeBuilder(this.pageRange, this.pageRenderer);
	}

	// Interface Methods
	@Override
	public Object create()
	{
		return newRangeBuilder();
	}

	@Override
	public Object createFrom(EvaluationWatermark source)
	{
		return createBuilderFor(source);
	}
}

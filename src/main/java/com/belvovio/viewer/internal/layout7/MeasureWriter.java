package com.belvovio.viewer.internal.layout7;

/// <summary>
/// Stores the value computed for the paragraph on the converted expression.</summary>
final class MeasureWriter extends MathShapeConverter
{
	MeasureWriter(Document2 owner)
	{
		super(owner, 31);
	}

	@Override
	protected final void afterConvert(Paragraph para, ShapeNode5 expr) throws Exception
	{
		// Runs after each conversion and stores the measured paragraph value on the expression.
		expr.setProperty(780, NodeHelper.measure(para, true));
	}
}

/*
 * Sets each new renderer's starting style from a static table of CompositeStyle values keyed by
 * the context's getOdfVersion() result, filled once when the class loads.
 */
package com.belvovio.viewer.internal.layout7;

final class TextMeasurer3 extends StyledTextRenderer
{
	private static IntKeyedMap defaultStyles;
	
	TextMeasurer3(TableContext tableContext)
	{
		// The superclass takes the context first, then the looked-up style is applied; only the
		// eighteen keys stored below have entries.
		super(tableContext);
		this.setStyle(defaultStyles.get(tableContext.getOdfVersion()));
	}

	static
	{
		// Keys come in six runs of three, starting at 1, 9, 17, 25, 33 and 41; in the runs from 1,
		// 9, 17 and 25 the first key uses fromValue(25.0), the second fromValue(5.0) and the third
		// DEFAULT_KIND with fromValue(25.0), so key 10 is key 9 with 5.0.
		defaultStyles = new IntKeyedMap();
		defaultStyles.put(1, new CompositeStyle(new WeightedLayout(0, 12, null), new TransformEntry(0, 0, DiagramPoint.fromValue(25.0)), null));
		defaultStyles.put(2, new CompositeStyle(new WeightedLayout(0, 12, null), new TransformEntry(0, 0, DiagramPoint.fromValue(5.0)), null));
		defaultStyles.put(3, new CompositeStyle(new WeightedLayout(0, 12, null), new TransformEntry(0, DiagramPoint.DEFAULT_KIND, DiagramPoint.fromValue(25.0)), null));
		defaultStyles.put(9, new CompositeStyle(new WeightedLayout(0, 12, null), new TransformEntry(0, 0, DiagramPoint.fromValue(25.0)), new FixedOffsetNode(0, 0, null)));
		defaultStyles.put(10, new CompositeStyle(new WeightedLayout(0, 12, null), new TransformEntry(0, 0, DiagramPoint.fromValue(5.0)), new FixedOffsetNode(0, 0, null)));
		defaultStyles.put(11, new CompositeStyle(new WeightedLayout(0, 12, null), new TransformEntry(0, DiagramPoint.DEFAULT_KIND, DiagramPoint.fromValue(25.0)), new FixedOffsetNode(0, 0, null)));
		// From key 17 on no WeightedLayout is given, the TransformEntry first argument becomes 2,
		// and the FixedOffsetNode first argument is 1 here and 2 for keys 25 to 27.
		defaultStyles.put(17, new CompositeStyle(null, new TransformEntry(2, 0, DiagramPoint.fromValue(25.0)), new FixedOffsetNode(1, 0, null)));
		defaultStyles.put(18, new CompositeStyle(null, new TransformEntry(2, 0, DiagramPoint.fromValue(5.0)), new FixedOffsetNode(1, 0, null)));
		defaultStyles.put(19, new CompositeStyle(null, new TransformEntry(2, DiagramPoint.DEFAULT_KIND, DiagramPoint.fromValue(25.0)), new FixedOffsetNode(1, 0, null)));
		defaultStyles.put(25, new CompositeStyle(null, new TransformEntry(2, 0, DiagramPoint.fromValue(25.0)), new FixedOffsetNode(2, 0, null)));
		defaultStyles.put(26, new CompositeStyle(null, new TransformEntry(2, 0, DiagramPoint.fromValue(5.0)), new FixedOffsetNode(2, 0, null)));
		defaultStyles.put(27, new CompositeStyle(null, new TransformEntry(2, DiagramPoint.DEFAULT_KIND, DiagramPoint.fromValue(25.0)), new FixedOffsetNode(2, 0, null)));
		// Keys 33 and 34 hold the same arguments, while 35 puts DEFAULT_KIND and fromValue(25.0)
		// into the WeightedLayout instead of the TransformEntry.
		defaultStyles.put(33, new CompositeStyle(new WeightedLayout(0, 0, null), new TransformEntry(0, 1, null), null));
		defaultStyles.put(34, new CompositeStyle(new WeightedLayout(0, 0, null), new TransformEntry(0, 1, null), null));
		defaultStyles.put(35, new CompositeStyle(new WeightedLayout(0, DiagramPoint.DEFAULT_KIND, DiagramPoint.fromValue(25.0)), new TransformEntry(0, 1, null), null));
		// Key 41 repeats the arguments of key 25, key 42 uses TransformEntry(2, 1, null) and key
		// 43 matches key 27.
		defaultStyles.put(41, new CompositeStyle(null, new TransformEntry(2, 0, DiagramPoint.fromValue(25.0)), new FixedOffsetNode(2, 0, null)));
		defaultStyles.put(42, new CompositeStyle(null, new TransformEntry(2, 1, null), new FixedOffsetNode(2, 0, null)));
		defaultStyles.put(43, new CompositeStyle(null, new TransformEntry(2, DiagramPoint.DEFAULT_KIND, DiagramPoint.fromValue(25.0)), new FixedOffsetNode(2, 0, null)));
	}
}

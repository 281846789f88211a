/*
 * Renderer whose character style is picked by the context's ODF version from a static table,
 * filled once at class load with entries for keys 1, 33 and 41.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultCharacterStyles extends StyledTextRenderer {
	private static StyleMap formulaTable;
	
	static {
		formulaTable = new StyleMap();
		
		formulaTable.put(1, new CharacterStyle(
				new WeightedLayout(0, 12, DiagramPoint.fromPoints(75.0), 0.0),
				new TransformEntry(0, 14, null), null));
		
		formulaTable.put(33, new CharacterStyle(
				new WeightedLayout(0, 0, DiagramPoint.fromPoints(75.0), 0.0),
				new TransformEntry(0, 1, null), null));
		
		formulaTable.put(41, new CharacterStyle(null,
				new TransformEntry(0, 0, null), null));
	}

	DefaultCharacterStyles(TableContext context) {
		super(context);
		// The style depends only on the ODF version the context reports.
		setStyle(formulaTable.lookup(context.getOdfVersion()));
	}
}

/*
 * Gives each renderer a default style table chosen by mode: the constructor picks the primary or
 * alternate shared table, narrows it to the context's ODF version and installs it as the style.
 * Both tables are filled once in a static initializer.
 */
package com.belvovio.viewer.internal.layout7;

final class FormatDefaults extends StyledTextRenderer
{
	FormatDefaults(TableContext context)
	{
		super(context);
		// The static initializer has already filled both tables by now, because class
		// initialization runs before any constructor.
		StyleTable docDefaults = this.isAlternateMode() ? alternateDefaults : primaryDefaults;
		StyleTable forVersion = docDefaults.forVersion(context.getOdfVersion());
		this.setStyle(forVersion);
	}

	private static StyleTable primaryDefaults;
	private static StyleTable alternateDefaults;

	static
	{
		primaryDefaults = new StyleTable();
		primaryDefaults.put(1, new StyleValue(new WeightedLayout(0, 12, null)));
		primaryDefaults.put(33, new StyleValue(new WeightedLayout(0, 0, null)));
		// This entry is the only one that differs between the two tables: the primary one carries
		// a 25.0 point value, the alternate one leaves it null.
		primaryDefaults.put(35, new StyleValue(new WeightedLayout(0, 0, DiagramPoint.of(25.0))));
		primaryDefaults.put(41, new StyleValue(new WeightedLayout(0, 1, null)));
		alternateDefaults = new StyleTable();
		alternateDefaults.put(1, new StyleValue(new WeightedLayout(0, 12, null)));
		alternateDefaults.put(33, new StyleValue(new WeightedLayout(0, 0, null)));
		alternateDefaults.put(35, new StyleValue(new WeightedLayout(0, 0, null)));
		alternateDefaults.put(41, new StyleValue(new WeightedLayout(0, 1, null)));
	}
}

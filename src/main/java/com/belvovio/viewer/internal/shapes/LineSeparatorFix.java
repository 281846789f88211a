/*
 * Turns 0x2028 line separators in name into newlines, resolves the style by name, and stores it
 * under index.
 */
package com.belvovio.viewer.internal.shapes;

class LineSeparatorFix extends ChartElement
{
	@Override
	void finish( ChartContext chartContext,  Output 
			output)
	{
		if (name != null)
			name = name.replace((char)0x2028, '\n');
		DrawState2 drawState = chartContext.workbook.getSettings().styles.resolve(name);
		output.values.put(index, drawState);
	}
}

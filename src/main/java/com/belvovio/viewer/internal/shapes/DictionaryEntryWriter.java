/*
 * On finish, stores this element's layout in the output dictionary under its index.
 */
package com.belvovio.viewer.internal.shapes;

class DictionaryEntryWriter extends ChartElement
{
	@Override
	void finish(ChartContext context, Output output) 
	{
		output.dictionary.put(index, layout);
	}
}

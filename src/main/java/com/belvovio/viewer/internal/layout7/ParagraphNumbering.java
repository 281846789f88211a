package com.belvovio.viewer.internal.layout7;

/*
 * Provides information about paragraph numbering.
 */
final class ParagraphNumbering extends MergedCell2 implements ContextProvider
{
	/*
	 * Returns the type of the node
	 */
	@Override
	final int nodeType()
	{
		return 1;
	}

	/*
	 * Gets the stored index, or -1 if none is set
	 */
	private int getIndex()
	{
		Object obj = this.getProperties().getValue(2);
		if (obj != null)
			return (Integer) obj;
		// A missing value yields -1, which getContext3 still passes on to getElement.
		return -1;
	}

	/*
	 * Gets the element of the context at the stored index
	 */
	@Override
	public final ChartElement getContext3()
	{
		return this.getContext().getElement(this.getIndex());
	}
}

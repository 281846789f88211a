/*
 * Excel save options holding an index array that setIndexes stores and getCoordinates returns as
 * the same reference.
 */
package com.belvovio.viewer.internal.pdf;

class ExcelIndexList extends SaveOptions implements IntArrayProvider
{
	public ExcelIndexList()
	{
		format = com.belvovio.viewer.internal.pdf.SaveFormat.Excel;
	}

	private int[] indexes;
	@Override
	public final int[] getCoordinates()
	{
		return indexes;
	}
	public final void setIndexes(int[] value)
	{
		indexes = value;
	}
}

/*
 * Holds two PDF references and an enabled flag, all set in the constructor and not changeable
 * afterwards, since the class has getters but no setters.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

class StylePair
{
	private PdfReference	first, second;
	private boolean		enabled;

	public StylePair(PdfReference first, PdfReference second, boolean enabled)
	{
		this.first = first;
		this.second = second;
		this.enabled = enabled;
	}

	public final PdfReference getFirst()
	{
		return first;
	}

	public final PdfReference getSecond()
	{
		return second;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}
}

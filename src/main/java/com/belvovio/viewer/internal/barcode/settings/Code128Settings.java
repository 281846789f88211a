/*
 * Holds the chosen Code 128 subset, which the package-private constructor sets to AUTO.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class Code128Settings
{
	//
	// Properties
	//

	public Code128Subset getCodeSet()
	{
		return codeSet;
	}

	public void setCodeSet(Code128Subset codeSet)
	{
		this.codeSet = codeSet;
	}
	private Code128Subset codeSet;

	//
	// Constructors
	//

	Code128Settings()
	{
		setCodeSet(Code128Subset.AUTO);
	}

	//
	// Methods
	//

	@Override
	public String toString()
	{
		// Prints only the subset, converted through CharFactory.toObjectString.
		return StringUtils.format("{0}", new Object[]{CharFactory.toObjectString(getCodeSet()
		)});
	}
}

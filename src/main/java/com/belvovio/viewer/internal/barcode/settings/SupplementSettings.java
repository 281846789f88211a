/*
 * Holds the space between a symbol and its supplement as a Length2. The setter attaches a
 * non-negative validator to whatever Length2 it receives. The space starts null, so
 * computeHashCode throws and toString prints a null slot until one is set.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.validation.NonNegativeValidator;

public class SupplementSettings
{
	//
	// Properties
	//

	public Length2 getSupplementSpace() {
		return supplementSpace;
	}

	// A null value is ignored
	public void setSupplementSpace(Length2 supplementSpace)
	{
		if (supplementSpace != null)
		{
			this.supplementSpace = supplementSpace;
			// The validator is installed on the caller's own object rather than on a copy, so it
			// stays attached even if the caller keeps using that object.
			this.supplementSpace.setValidator(new NonNegativeValidator("SupplementSpace"));
		}
	}
	private Length2 supplementSpace;

	//
	// Constructors
	//

	SupplementSettings()
	{

	}

	//
	// Methods
	//

	@Override
	public String toString()
	{
		return StringUtils.format("{0}", new Object[]{this.getSupplementSpace()});
	}

	int computeHashCode()
	{
		// Adds the space's hash to a fixed constant; there is no multiply step because it is the
		// only setting.
		return -1968863284 + this.getSupplementSpace().hashCode();
	}
}

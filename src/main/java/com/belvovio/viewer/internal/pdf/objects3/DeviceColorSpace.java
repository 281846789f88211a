/*
 * An ArrayHashMap whose keys compare case-sensitively by default; passing false to the constructor
 * makes key lookups case-insensitive instead.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.formats.visio.ported.system.collections.ArrayHashMap;

public class DeviceColorSpace extends ArrayHashMap
{
	public DeviceColorSpace()
	{
		this(true);
	}

	public DeviceColorSpace(boolean caseSensitiveObjectName)
	{
		super(caseSensitiveObjectName ? StringComparator.INSTANCE : CaseInsensitiveComparator.INSTANCE);
	}
}

/*
 * Defines the reference-namespace property names, each produced once at class initialization by
 * StringFormatter.concat from ReferenceNamespace.prefix and a colon-led local name.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.references;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class ReferenceProperties
{
	private ReferenceProperties()
	{
	}

	public static final String alternatePaths = StringFormatter.concat(new String[]{ ReferenceNamespace.prefix, ":alternatePaths" }); //$NON-NLS-1$
	/**
	 * The string follows the suffix literal ":documentID", not the field name documentId, so the
	 * two differ in case.
	 */
	public static final String documentId     = StringFormatter.concat(new String[]{ ReferenceNamespace.prefix, ":documentID" }); //$NON-NLS-1$
	public static final String filePath       = StringFormatter.concat(new String[]{ ReferenceNamespace.prefix, ":filePath" }); //$NON-NLS-1$
	public static final String fromPart       = StringFormatter.concat(new String[]{ ReferenceNamespace.prefix, ":fromPart" }); //$NON-NLS-1$
}

/*
 * Reference to an indirect object by number and generation; asReferenceString gives "number
 * generation", e.g. "5 0", the key form XrefTableReader uses in catalog.index.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

import com.belvovio.viewer.internal.c.a.ps.internal.system.IntExtensions;
import com.belvovio.viewer.internal.c.a.ps.internal.system.StringExtensions;

public class PdfObjectReference extends PdfObject
{
	private int objectNumber;
	private int generation;

	public PdfObjectReference(int objectNumber, int generation)
	{
		this.objectNumber = objectNumber;
		this.generation = generation;
	}

	public final String asReferenceString()
	{
		return StringExtensions.concat(new String[]{IntExtensions.toString(objectNumber), " ", IntExtensions.toString(generation)});
	}
}

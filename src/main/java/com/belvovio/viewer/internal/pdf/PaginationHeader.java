/*
 * Pagination artifact of subtype header. The public constructor aligns it to the bottom; the other
 * takes its state from the arguments. createCopy returns a fresh default instance without this
 * object's state.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.engine.core.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;

public class PaginationHeader extends PageArtifact
{
	public PaginationHeader()
	{
		super(ArtifactType.Pagination, ArtifactSubtype.Header);
		this.verticalAlign = VerticalAlignment.Bottom;
	}

	PaginationHeader(ArtifactCollection collection, ArtifactContext context, GenericList<AppearanceElement> opCollection,
			PdfDictionary2 artifactParams)
	{
		super(collection, context, opCollection, artifactParams);
	}

	@Override
	PageArtifact createCopy()
	{
		return new PaginationHeader();
	}
}

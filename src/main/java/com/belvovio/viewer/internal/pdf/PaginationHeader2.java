/*
 * Defines a pagination header artifact, created new with top vertical alignment or rebuilt from an
 * existing id, artifact context, contents list and stream dictionary.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
     * Represents a pagination header artifact
     */
public class PaginationHeader2 extends BaseRecord {
    /**
     * Initializes a new instance of the PaginationHeader2 class.
     */
    public PaginationHeader2() {
        super(BaseRecord.ArtifactType.Pagination, BaseRecord.ArtifactSubtype.Header);
        // Only this constructor sets the top alignment here; the other constructor leaves
        // alignment to the base class.
        verticalAlignment = Transformable.Top;
    }


    PaginationHeader2(BigNumber id, BaseRecord.ArtifactContext artifactContext, GenericList<PenDocumentRef> contents, PdfDictionary streamDictionary) {
        super(id, artifactContext, contents, streamDictionary);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    BaseRecord createCopy() {
        // Returns a new default header; none of this instance's id, contents or dictionary are
        // passed on.
        return new PaginationHeader2();
    }
}

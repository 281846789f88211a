/*
 * Abstract base for records built either by copying another document object's base fields or from
 * a metafile alone.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.metafile4.EmfMetafile;

public abstract class AbstractDocumentRecord extends DocumentObject
{
    public AbstractDocumentRecord(DocumentObject documentObject)
    {
        super(documentObject);
    }

    protected AbstractDocumentRecord(EmfMetafile metafile)
    {
        super(metafile);
    }
}

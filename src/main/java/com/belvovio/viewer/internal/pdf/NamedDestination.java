/*
 * Named destination that wraps either an engine reference or a name object, chosen by which of the
 * two package constructors is used. getName and toString read the name from whichever field is
 * set, and getTarget returns that object.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

public final class NamedDestination implements Destination3
{
    public String getName()
    {
        if (pdfObject != null)
        {
            return pdfObject.getName();
        }
        else if (pdfNameObject != null)
        {
            return pdfNameObject.getValue();
        }
        return null;
    }

    NamedDestination(EngineReference reference)
    {
        this.pdfObject = reference;
    }

    NamedDestination(PdfName2 name)
    {
        this.pdfNameObject = name;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    PdfObject getTarget()
    {
        // The name object is checked first here, while getName checks the reference first; each
        // constructor sets only one field, so at most one is non-null and the order does not
        // change the result.
        if (pdfNameObject != null)
        {
            return pdfNameObject;
        }
        if (pdfObject != null)
        {
            return pdfObject;
        }
        return null;
    }

    private EngineReference pdfObject;

    private PdfName2 pdfNameObject;
}

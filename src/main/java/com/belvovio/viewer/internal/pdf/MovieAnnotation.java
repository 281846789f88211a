/*
 * Movie annotation that reports its type as Movie and keeps its title under the T key of the
 * annotation dictionary. The title is read through a byte-stream helper and written as a PDF
 * string owned by the annotation object.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.TitleAware;

/**
 * Represents movie annotation.
 */
public final class MovieAnnotation extends AnnotationBase implements TitleAware
{
    /**
     * Gets type of annotation.
     */
    @Override
    public AnnotationType getAnnotationType()
    {
        return AnnotationType.Movie;
    }

    /**
     * Gets title of movie annotation
     *
     * @return Title
     */
    @Override
    public String getTitle()
    {
        return ByteStreamHelper.getStringValue(getDictionary(), "T");
    }

    /**
     * Sets title of movie annotation
     *
     * @param value Title
     */
    @Override
    public void setTitle(String value)
    {
        // A null title deletes the T entry instead of storing a value, so a cleared title and a
        // title that was never set leave the dictionary in the same state.
        if (value != null)
        {
            getDictionary().set("T",
                    new PdfString(getAnnotationObject(), value));
        }
        else
        {
            getDictionary().remove("T");
        }
    }

    MovieAnnotation(PdfReference annotationReference, Document2 parentDocument)
    {
        super(annotationReference, parentDocument);
    }
}

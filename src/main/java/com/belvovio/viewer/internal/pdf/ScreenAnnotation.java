package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.TitleProvider;

/**
 * Represents screen annotation.
 */
public final class ScreenAnnotation extends AnnotationBase implements TitleProvider {
    ScreenAnnotation(PdfReference reference, Document2 document) {
        super(reference, document);
    }

    /**
     * Gets the title of annotation.
     */
    @Override
    public String getTitle() {
        // The title comes from the T entry of the annotation dictionary.
        return ByteStreamHelper.getString(getDictionary(), "T");
    }

    /**
     * Sets the title of annotation.
     */
    @Override
    public void setTitle(String value) {
        // A null title removes the T entry instead of storing an empty string.
        if (value != null)
            getDictionary().put("T", new PdfString(getAnnotationObject(), value));
        else
            getDictionary().remove("T");
    }

    /**
     * Gets the type of an annotation.
     *
     * @return Type of an annotation.
     */
    @Override
    public AnnotationType getAnnotationType() {
        // Always Screen, whatever the dictionary contains.
        return AnnotationType.Screen;
    }
}

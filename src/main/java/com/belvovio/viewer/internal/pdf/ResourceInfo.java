/*
 * Holds what a form field entry needs before its annotation object is built: the object's
 * reference and object number, the string under the dictionary key "T", the parent field and an
 * optional prebuilt annotation. getOrCreateResource builds the annotation lazily from the stored
 * reference and document, and attaches the parent on the first successful build.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

class ResourceInfo {
    private final PdfDocument resources;
    private PdfReference colorSpace;
    private FormFieldAnnotation cachedResource;
    private FormField parentNode;
    private Integer[] dimensions;
    private String typeName;

    public ResourceInfo(PdfObject pdfObject, PdfDocument resources) {
        this(pdfObject, resources, null);
    }

    public ResourceInfo(PdfObject pdfObject, PdfDocument resources, FormField parentNode) {
        // The array always has length one. Without a reference it holds a single null.
        dimensions = new Integer[1];
        this.resources = resources;
        if (pdfObject != null) {
            colorSpace = pdfObject.getReference();
            if (colorSpace != null) {
                dimensions = new Integer[]{colorSpace.getObjectNumber()};
            }

            PdfDictionary2 dictionary = pdfObject.getDictionary();
            if (dictionary != null) {
                typeName = ByteStreamHelper.getStringValue(dictionary, "T");
            }

            // The parent is stored only when pdfObject is non-null; with a null object, every
            // field except resources and dimensions stays unset.
            this.parentNode = parentNode;
        }
    }

    public ResourceInfo(FormFieldAnnotation annotation, PdfDocument resources) {
        this(annotation.getAnnotationObject(), resources);
        // Presetting the cache makes getOrCreateResource return this annotation without calling
        // FormField.create.
        cachedResource = annotation;
    }

    public final Integer[] getDimensions() {
        return dimensions;
    }

    public final String getTypeName() {
        return typeName;
    }

    public final FormFieldAnnotation getOrCreateResource() {
        // A null result from FormField.create is not cached, so each later call tries again.
        if (cachedResource == null) {
            cachedResource = FormField.create(colorSpace, resources);
            if (cachedResource != null) {
                cachedResource.setParentField(parentNode);
            }
        }

        return cachedResource;
    }
}

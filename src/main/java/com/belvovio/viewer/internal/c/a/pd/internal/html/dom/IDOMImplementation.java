package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 * The DOM implementation to create documents and document types.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "DOMImplementation")
public interface IDOMImplementation {

    /**
     * Determines whether a feature is supported by the implementation.
     */
    boolean hasFeature();

    /**
     * Creates a new document type with the given qualified name and public ID
     * and system ID.
     */
    @DOMNameAttribute(name = "createDocumentType")
    DocumentType createDocumentType(String qualifiedName, String publicId, String systemId);

    /**
     * Creates a new XML document with the given namespace and qualified name.
     */
    @DOMNameAttribute(name = "createDocument")
    Document2 createDocument(@DOMNullableAttribute String ns, String qualifiedName,
                             @DOMNullableAttribute DocumentType doctype);

    /**
     * Creates a new HTML document with the given title.
     */
    @DOMNameAttribute(name = "createHTMLDocument")
    Document2 createHTMLDocument(@DOMNullableAttribute String title);
}

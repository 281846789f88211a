/*
 * Collects namespace URI constants for XMP metadata and for the schemas and structure types used
 * with it. The class holds no state and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp2;

public final class XmpNamespaces
{
    /**
     * Namespaces of the core XML and RDF vocabularies.
     */
    public static final String XML_NAMESPACE =
            "http://www.w3.org/XML/1998/namespace";
    public static final String RDF_NAMESPACE =
            "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    /**
     * Schema namespaces for descriptive, basic, rights, media management, dynamic media, document,
     * image editing and graphics properties.
     */
    public static final String DUBLIN_CORE_NAMESPACE =
            "http://purl.org/dc/elements/1.1/";
    public static final String XMP_NAMESPACE =
            "http://ns.adobe.com/xap/1.0/";
    public static final String XMP_RIGHTS_NAMESPACE =
            "http://ns.adobe.com/xap/1.0/rights/";
    public static final String XMP_MEDIA_NAMESPACE =
            "http://ns.adobe.com/xap/1.0/mm/";
    public static final String XMP_DYNAMIC_MEDIA_NAMESPACE =
            "http://ns.adobe.com/xmp/1.0/DynamicMedia/";
    public static final String PDF_NAMESPACE =
            "http://ns.adobe.com/pdf/1.3/";
    public static final String PHOTOSHOP_NAMESPACE =
            "http://ns.adobe.com/photoshop/1.0/";
    public static final String XMP_GRAPHICS_NAMESPACE =
            "http://ns.adobe.com/xap/1.0/g/";
    public static final String XMP_IMAGE_NAMESPACE =
            "http://ns.adobe.com/xap/1.0/g/img/";
    /**
     * Namespaces of structure types used inside property values: fonts, dimensions, resource
     * references, resource events and versions.
     */
    public static final String FONT_TYPE_NAMESPACE =
            "http://ns.adobe.com/xap/1.0/sType/Font#";

    public static final String DIMENSIONS_TYPE_NAMESPACE =
            "http://ns.adobe.com/xap/1.0/sType/Dimensions#";
    public static final String RESOURCE_REF_TYPE_NAMESPACE =
            "http://ns.adobe.com/xap/1.0/sType/ResourceRef#";
    public static final String RESOURCE_EVENT_TYPE_NAMESPACE =
            "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#";
    public static final String VERSION_TYPE_NAMESPACE =
            "http://ns.adobe.com/xap/1.0/sType/Version#";

    /**
     * A private constructor, so only the static constants are used.
     */
    private XmpNamespaces()
    {
    }
}

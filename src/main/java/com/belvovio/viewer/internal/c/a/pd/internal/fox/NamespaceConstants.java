/*
 * Holds the prefixes and namespace URIs for xml, xmlns and xlink, plus the CDATA type string. Each
 * instance also builds two qualified names, xml:space and xlink:href, from these constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fox;

public class NamespaceConstants {
    public static final String CDATA_TYPE = "CDATA";

    public static final String XML_PREFIX = "xml";
    public static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";

    public static final String XMLNS_PREFIX = "xmlns";
    public static final String XMLNS_NAMESPACE = "http://www.w3.org/2000/xmlns/";

    public static final String XLINK_PREFIX = "xlink";
    public static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";

    public QualifiedName xmlSpaceName;
    public QualifiedName xlinkHrefName;

    public NamespaceConstants() {
        xmlSpaceName = new QualifiedName(XML_NAMESPACE, XML_PREFIX, "space");
        xlinkHrefName = new QualifiedName(XLINK_NAMESPACE, XLINK_PREFIX, "href");
    }
}

/*
 * Holds an XML name made of prefix, local name and namespace URI, plus an XmpValue payload.
 * Equality and hashing use only the three name parts, so the payload never affects comparisons.
 * Two shared instances, the empty name and xml:lang, are recreated on demand after dispose clears
 * them.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents XML qualified name
 */
public class XmlQualifiedName {
    private String prefix;
    private String namespaceUri;
    private String localName;
    private XmpValue valueInfo;

    /**
     * The cast selects the XmpValue constructor; a bare null would be ambiguous among the array,
     * XmpValue and Object overloads.
     */
    private static XmlQualifiedName EMPTY = new XmlQualifiedName("", "", "", (XmpValue)null);

    public static XmlQualifiedName getEmpty() {
        if (EMPTY == null){
            EMPTY = new XmlQualifiedName(StringHelper.EMPTY, StringHelper.EMPTY, StringHelper.EMPTY, (XmpValue)null);
        }
        return EMPTY;
    }

    private static XmlQualifiedName XML_LANG = new XmlQualifiedName("xml", "lang", "http://www.w3.org/XML/1998/namespace", new XmpValue("en-US"));
    public static XmlQualifiedName getXmlLang() {
        if (XML_LANG == null){
            XML_LANG = new XmlQualifiedName("xml", "lang", "http://www.w3.org/XML/1998/namespace", "en-US");
        }
        return XML_LANG;
    }

    public static void dispose() {
        // After dispose, the next getter call builds a new instance, so references held from
        // before are different objects that still compare equal.
        XML_LANG = null;
        EMPTY = null;
    }

    XmlQualifiedName(String prefix, String localName, String namespaceUri, Object info) {
        // Wraps any payload object in an XmpValue.
        this(prefix, localName, namespaceUri, new XmpValue(info));
    }

    XmlQualifiedName(String prefix, String localName, String namespaceUri, XmpValue valueInfo) {
        initPrefix(prefix);
        initLocalName(localName);
        initNamespaceUri(namespaceUri);
        setValueInfo(valueInfo);
    }

    XmlQualifiedName(String prefix, String localName, String namespaceUri, XmlQualifiedName[] items) {
        this(prefix, localName, namespaceUri, new XmpValue(items));
    }

    XmlQualifiedName(String prefix, String localName, String namespaceUri, XmpValue[] items) {
        this(prefix, localName, namespaceUri, new XmpValue(items));
    }

    XmlQualifiedName(XmlQualifiedName name, XmpValue baseInfo) {
        // Copies the three name parts from an existing name and attaches a new payload.
        this(name.getPrefix(), name.getLocalName(), name.getNamespaceUri(), baseInfo);
    }

    XmlQualifiedName(XmlQualifiedName name, Object baseInfo) {
        this(name, new XmpValue(baseInfo));
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    private void initPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getNamespaceUri() {
        return namespaceUri;
    }

    public void setNamespaceUri(String namespaceUri) {
        this.namespaceUri = namespaceUri;
    }

    private void initNamespaceUri(String namespaceUri) {
        this.namespaceUri = namespaceUri;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    private void initLocalName(String localName) {
        this.localName = localName;
    }

    public String getName() {
        // Gives "prefix:localName", for example "xml:lang"; the empty name gives ":".
        return StringHelper.format("{0}:{1}", getPrefix(), getLocalName());
    }

    public XmpValue getValueInfo() {
        return valueInfo;
    }

    void setValueInfo(XmpValue parameter) {
        valueInfo = parameter;
    }

    public int getKind() {
        // Returns 1 for an array, 2 when the value has neither a node array nor a map, and 0
        // otherwise; valueInfo must be non-null.
        return (getValueInfo().isArray() ? 1 : (!getValueInfo().hasNodeArray() && !getValueInfo().hasMap() ? 2 : 0));
    }

    public boolean isEmpty() {
        // True for any name whose three parts are empty strings, whatever its payload.
        return isSameName(getEmpty(), this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof XmlQualifiedName) {
            XmlQualifiedName name = (XmlQualifiedName) obj;

            return StringHelper.equals(name.getLocalName(), getLocalName())
                    && StringHelper.equals(name.getNamespaceUri(), getNamespaceUri())
                    && StringHelper.equals(name.getPrefix(), getPrefix());

        }

        return false;
    }

    @Override
    public int hashCode() {
        // Derived from the same three parts as equals, so equal names hash alike;
        // getNamespaceUri() must be non-null here.
        return getName().hashCode() + getNamespaceUri().hashCode();
    }

    public static boolean isSameName(XmlQualifiedName name1, XmlQualifiedName name2) {
        // name1 must be non-null; a null name2 gives false.
        return name1.equals(name2);
    }

    public static boolean isDifferentName(XmlQualifiedName name1, XmlQualifiedName name2) {
        return !isSameName(name1, name2);
    }
}

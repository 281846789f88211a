/*
 * An attribute holding a name, a language value and extra attribute nodes; the language string is
 * parsed through the built-in XML Schema language datatype before it is stored.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.xml.NamespaceResolver;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.xml.XmlNode;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class XmlLangAttribute extends Attribute2 {

    private String name;

    public final void setName(String name) {
        this.name = name;
    }

    private String language;

    public final void setLanguage(String value) {
        // Parsed with no keyword source or namespace resolver. The result is cast to String, so
        // the datatype must return text.
        this.language = (String) languageType.getDatatype().parse(value, (KeywordSource) null, (NamespaceResolver) null);
    }

    private XmlNode[] attributes;

    public final void setAttributes(XmlNode[] attributes) {
        this.attributes = attributes;
    }

    /**
     * Looked up once, when the class initializes, and shared by all instances.
     */
    private static ComplexTypeContent languageType = BuiltInTypes.getBuiltInType(new XmlQualifiedName("language", "http://www.w3.org/2001/XMLSchema"));
}

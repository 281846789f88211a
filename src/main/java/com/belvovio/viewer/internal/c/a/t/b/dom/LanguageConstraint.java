/*
 * Stores a language tag, a language value and an array of XML node facets; the value is normalized
 * by parsing it with the built-in XML Schema language datatype.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NameTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNode2;

public class LanguageConstraint extends SchemaParticle {
    private String languageTag;
    private String languageValue;
    private XmlNode2[] languageFacets;
    /**
     * Looked up once at class initialization by local name and the XML Schema namespace, and
     * shared by all instances.
     */
    private static SimpleType languageTypeSpec = SchemaTypes.findSimpleType(new QualifiedName("language", "http://www.w3.org/2001/XMLSchema"));

    public LanguageConstraint() {
    }

    public final void setLanguageTag(String value) {
        this.languageTag = value;
    }

    public final void setLanguageValue(String value) {
        this.languageValue = (String) languageTypeSpec.getDatatype().parseValue(value, (NameTable) null, (NamespaceScope) null);
    }

    public final void setLanguageFacets(XmlNode2[] value) {
        this.languageFacets = value;
    }
}

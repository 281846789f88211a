/*
 * Represents a ruby annotation: an optional style-name attribute, a base text child and an
 * annotation text child. All three are read from XML and written back with the text prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RubyElement2 extends XmlElementBase
{
    private String styleName;
    private OdfTextContent rubyBase;
    private TextStyleElement rubyText;
    
    /**
     * Index 0 is the attribute; indices 1 and 2 are child element names. Each handler therefore
     * reacts only to its own range.
     */
    private static final StringIndexMap rubyAttributeNames = new StringIndexMap("text:style-name", "ruby-base", "ruby-text");
    
    public RubyElement2(XmlReader reader) {
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (rubyAttributeNames.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (rubyAttributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        rubyBase = new OdfTextContent(reader);
                        return true;
                    case 2:
                        rubyText = new TextStyleElement(reader);
                        return true;
                }
                return false;
            }            
        });    
    }

    /**
     * Starts with an empty base and annotation and no style name, which writeTo then omits.
     */
    public RubyElement2() {
        rubyBase = new OdfTextContent();
        rubyText = new TextStyleElement();
    }

    @Override
    public void writeTo(String suggestedPrefix, TransitionalUriWriter out, String localName) {
        out.addRelationship(suggestedPrefix, localName, null);
        // style-name is optional. The base and text follow in that order without null checks, so
        // both must be set before writing.
        if (styleName != null){
            out.setAttribute("text:style-name", styleName);
        }          
        rubyBase.writeTo("text", out, "ruby-base");
        rubyText.writeTo("text", out, "ruby-text");       
        out.writeEndElement();
    }

    
}

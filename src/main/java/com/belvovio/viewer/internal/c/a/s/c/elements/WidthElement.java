/*
 * Holds one integer read from the element's single recognised attribute and writes it back as
 * w:val. Both directions go through EffectTypeCodec, so the stored value is that codec's code, and
 * any unrecognised attribute text becomes 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WidthElement extends XmlElementBase
{
    private int widthValue;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public WidthElement(final XmlReader xmlReader) {
        this.initDefaults();
        this.parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (WidthElement.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        WidthElement.this.widthValue = EffectTypeCodec.parseEffectType(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // No child handler is given; the element's content is handed to parseEmpty.
        this.parseEmpty(xmlReader);
    }
    
    public WidthElement() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.widthValue = 0;
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter xmlWriter, final String localName) {
        xmlWriter.addRelationship(prefix, localName, null);
        // The attribute is always written, even when the value is still the default 0.
        xmlWriter.setAttribute("w:val", EffectTypeCodec.formatEffectType(this.widthValue));
        xmlWriter.writeEndElement();
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap("w_Val");
    }
}

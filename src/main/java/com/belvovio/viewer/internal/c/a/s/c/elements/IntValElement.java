/*
 * Holds one integer, read from the val attribute of an element with no children and written back.
 * -1 stands for not set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntValElement extends XmlElementBase
{
    /**
     * Defaults to -1, which writeTo treats as unset.
     */
    private int value;
    
    private static final StringIndexMap valueAttribute = new StringIndexMap("val");
    
    public IntValElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (valueAttribute.indexOf(name)) {
                    case 0:
                        // IntValElement.this is needed because the parameter named value hides the
                        // field.
                        IntValElement.this.value = ValueConverter.parseInt(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public IntValElement() {
        initDefaults();
    }

    private void initDefaults() {
        value = -1;
    }
       
    @Override
    public void writeTo(String suggestedPrefix, TransitionalUriWriter out, String localName) {
        out.addRelationship(suggestedPrefix, localName, null);
        // The attribute is skipped when value is -1. As a result, a parsed val of -1 is dropped on
        // write, just like a missing one.
        if (value != -1) {
            out.setAttribute("val", ValueConverter.formatInt(value));
        }
        out.writeEndElement();
    }
  
}

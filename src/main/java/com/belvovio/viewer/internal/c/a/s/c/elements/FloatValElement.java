/*
 * Holds one float, read from the val attribute of an element with no children and written back the
 * same way.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FloatValElement extends XmlElementBase
{
    /**
     * Starts as Float.NaN and stays so until val is read or setVal is called.
     */
    private float value;
    
    private static final StringIndexMap valueAttribute = new StringIndexMap("val");
    
    public FloatValElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (valueAttribute.indexOf(name)) {
                    case 0:
                        // The qualified this is needed because the handler's parameter named value
                        // shadows the field. The double from parseDouble is narrowed to float.
                        FloatValElement.this.value = (float)parseDouble(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public FloatValElement() {
        initDefaults();
    }

    private void initDefaults() {
        value = Float.NaN;
    }
       
    @Override
    public void writeTo(String suggestedPrefix, TransitionalUriWriter out, String localName) {
        out.addRelationship(suggestedPrefix, localName, null);
        // val is always written, including when the value is still NaN.
        out.setAttribute("val", ValueConverter.formatFloat(value));
        out.writeEndElement();
    }

    public final float getVal() {
        return value;
    }

    public final void setVal(float value) {
        this.value = value;
    }
   
}

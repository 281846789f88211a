/*
 * Models an empty element with a single unsigned integer "val" attribute, held in a long. Reading
 * parses the attribute and then the empty body. Writing always emits val, so an instance built by
 * the no-arg constructor writes 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.platform.arrays2.xml3.ElementReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class ValueElement17 extends XmlElementBase
{
    private long value;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("val");

    public ValueElement17(final ElementReader e)
    {
        parseAttributes(e, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(final String name, final String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        // The qualified this is needed because the handler parameter named value
                        // hides the field.
                        ValueElement17.this.value = parseUnsignedLong(value);
                        return true;
                }

                return false;
            }
        });

        // parseEmpty runs after the attribute pass, so the element is expected to have no child
        // content.
        parseEmpty(e);
    }

    public ValueElement17()
    {
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
    {
        writer.addRelationship(prefix, localName, null);

        // There is no default check, so val is written even when it is 0.
        writer.setAttribute("val", ValueConverter.formatLong(value));

        writer.endElement();
    }

    public final long getValue()
    {
        return value;
    }

    public final void setValue(final long value)
    {
        this.value = value;
    }
}

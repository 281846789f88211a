/*
 * Holds four side values read from the l, t, r and b attributes and writes them back. The values
 * are kept and written as raw strings, with no conversion or checking, so the text that was read
 * is the text that writeTo emits. The setters let code change a side before writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
*
* Element with l, t, r and b attributes.
*
*/
public class Insets2 extends XmlElementBase
{
    private String left;

    private String top;

    private String right;

    private String bottom;

    /**
     * The order l, t, r, b gives the case numbers 0 to 3 in the handler.
     */
    private static final StringIndexMap sides = new StringIndexMap("l", "t", "r", "b");

    public Insets2(final XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (sides.indexOf(name))
                {
                        case 0:
                            left = value;
                            return true;
                        case 1:
                            top = value;
                            return true;
                        case 2:
                            right = value;
                            return true;
                        case 3:
                            bottom = value;
                            return true;
                    default:
                        return false;
                }
            }
        });

        // Finishes the element after its attributes; no child or text content is kept.
        parseEmpty(reader);
    }

    /**
     * All four sides start as null.
     */
    public Insets2()
    {
    }

    @Override
    public void writeTo(String rootTag, TransitionalUriWriter writer, String rootNsUri)
    {
        writer.addRelationship(rootTag, rootNsUri, null);

        // All four sides are written in l, t, r, b order with no null check, so an unset side
        // reaches setAttribute as null.
        writer.setAttribute("l", left);

        writer.setAttribute("t", top);

        writer.setAttribute("r", right);

        writer.setAttribute("b", bottom);

        writer.endElement();
    }

    /**
     * The accessors read and replace the raw strings; nothing is parsed or validated.
     */
    public final String getLeft()
    {
        return left;
    }

    public final void setLeft(String value)
    {
        left = value;
    }

    public final String getTop()
    {
        return top;
    }

    public final void setTop(String value)
    {
        top = value;
    }

    public final String getRight()
    {
        return right;
    }

    public final void setRight(String value)
    {
        right = value;
    }

    public final String getBottom()
    {
        return bottom;
    }

    public final void setBottom(String value)
    {
        bottom = value;
    }

}

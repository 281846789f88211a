/*
 * Models a spreadsheet drawing shape with four attributes (macro, text link, a locks-text flag and
 * a published flag) and four children (non-visual properties, shape properties, style and text
 * body). The reading constructor sets defaults, then parses attributes and children through one
 * name table: indices 0-3 are attributes and 4-7 are children. The no-arg constructor also creates
 * the non-visual properties and shape properties, which writeTo writes without null checks. Style
 * and text body are optional and can each be added once, through addMinorGridlines and
 * addMinorTickMarks. The overridden ChartElementBase2 accessors map onto these fields under their
 * inherited names; for example, getName reads the macro.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.api.shared.platform.arrays2.xml3.ElementReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class SpreadsheetShape extends ChartElementBase2
{
    private String macro;
    private String textLink;
    private boolean locksText;
    private boolean published;
    private NonVisualProperties nonVisualProperties;
    private ShapeProperties2 shapeProperties;
    private ShapeStyle3 style;
    private TextProperties textBody;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
        "macro",
        "textlink",
        "fLocksText",
        "fPublished",
        "nvSpPr",
        "spPr",
        "style",
        "txBody");

    public SpreadsheetShape(final ElementReader reader)
    {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                // Strings are stored as given, and the two flags go through
                // ValueConverter.parseBoolean. Child names at indices 4-7 fall through to false
                // here.
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        macro = value;
                        return true;
                    case 1:
                        textLink = value;
                        return true;
                    case 2:
                        locksText = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        published = ValueConverter.parseBoolean(value);
                        return true;
                }

                return false;
            }
        });

        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(final ElementReader child)
            {
                // Attribute names at indices 0-3 reach default and return false here; a repeated
                // child replaces the earlier one.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 4:
                        nonVisualProperties = new NonVisualProperties(reader);
                        break;
                    case 5:
                        shapeProperties = new ShapeProperties2(reader);
                        break;
                    case 6:
                        style = new ShapeStyle3(reader);
                        break;
                    case 7:
                        textBody = new TextProperties(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public SpreadsheetShape()
    {
        resetDefaults();
        nonVisualProperties = new NonVisualProperties();
        shapeProperties = new ShapeProperties2();
    }

    /**
     * Defaults are locksText true and published false; writeTo omits each flag when it still
     * equals its default.
     */
    private void resetDefaults()
    {
        locksText = true;
        published = false;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
    {
        writer.addRelationship(prefix, localName, null);

        if (macro != null)
        {
            writer.setAttribute("macro", macro);
        }

        if (textLink != null)
        {
            writer.setAttribute("textlink", textLink);
        }

        // This is written only when the flag is false, so the value is always "0"; true is the
        // default and is left implicit.
        if (!locksText)
        {
            writer.setAttribute("fLocksText", locksText ? "1" : "0");
        }

        // The reverse of the case above: only a true published flag is written, always as "1".
        if (published)
        {
            writer.setAttribute("fPublished", published ? "1" : "0");
        }

        // Children use the fixed "cdr" prefix in the order nvSpPr, spPr, style, txBody. The first
        // two are written without a null check, so both must be non-null here.
        nonVisualProperties.writeTo("cdr", writer, "nvSpPr");
        shapeProperties.writeTo("cdr", writer, "spPr");

        if (style != null)
        {
            style.writeTo("cdr", writer, "style");
        }

        if (textBody != null)
        {
            textBody.writeTo("cdr", writer, "txBody");
        }

        writer.endElement();
    }

    @Override
    public ShapeStyle3 addMinorGridlines()
    {
        if (style != null)
            throw new InvalidStateException("Only one <style> element can be added.");

        style = new ShapeStyle3();
        return style;
    }

    @Override
    public TextProperties addMinorTickMarks()
    {
        if (textBody != null)
            throw new InvalidStateException("Only one <txBody> element can be added.");

        textBody = new TextProperties();
        return textBody;
    }

    /**
     * The macro name attribute.
     */
    @Override
    public String getName()
    {
        return macro;
    }

    @Override
    public void setName(String value)
    {
        macro = value;
    }

    /**
     * The associated text link value attribute.
     */
    @Override
    public String getAlias()
    {
        return textLink;
    }

    @Override
    public void setAlias(String value)
    {
        textLink = value;
    }

    /**
     * The lock text from edit attribute.
     */
    @Override
    public boolean isLocked()
    {
        return locksText;
    }

    @Override
    public void setLocked(boolean value)
    {
        locksText = value;
    }

    /**
     * The published attribute.
     */
    @Override
    public boolean isVisible()
    {
        return published;
    }

    @Override
    public void setVisible(boolean value)
    {
        published = value;
    }

    /**
     * The non-visual shape properties element.
     */
    @Override
    public ChartSpaceBase getLayout()
    {
        return nonVisualProperties;
    }

    /**
     * The shape properties element.
     */
    @Override
    public ShapeProperties2 getFormatting()
    {
        return shapeProperties;
    }

    /**
     * The style properties element.
     */
    @Override
    public ShapeStyle3 getMajorGridlines()
    {
        return style;
    }

    /**
     * The text body properties element.
     */
    @Override
    public TextProperties getMajorTickMarks()
    {
        return textBody;
    }
}

/*
 * Models eleven boolean shape-lock flags and an optional extension list. Both constructors start
 * with resetDefaults, so every flag is false unless an attribute sets it. The reading constructor
 * then parses attributes and children through one shared name table: its first eleven entries are
 * attributes and its last is the only accepted child. writeTo writes a flag only when it is true,
 * so a false flag and a missing attribute produce the same output. Each getter and setter pair
 * reads or replaces one field directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.platform.arrays2.xml3.ElementReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class ShapeLocks5 extends XmlElementBase
{
    private boolean noGrouping;
    private boolean noSelect;
    private boolean noRotation;
    private boolean noChangeAspect;
    private boolean noMove;
    private boolean noResize;
    private boolean noEditPoints;
    private boolean noAdjustHandles;
    private boolean noChangeArrowheads;
    private boolean noChangeShapeType;
    private boolean noTextEdit;

    private DrawingRecord extensionList;

    /**
     * Indices 0 to 10 are attribute names handled in the attribute pass; index 11, "extLst", is
     * matched only in the child pass.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
        "noGrp",
        "noSelect",
        "noRot",
        "noChangeAspect",
        "noMove",
        "noResize",
        "noEditPoints",
        "noAdjustHandles",
        "noChangeArrowheads",
        "noChangeShapeType",
        "noTextEdit",
        "extLst");

    public ShapeLocks5(final ElementReader reader)
    {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(final String name, final String value)
            {
                // Values go through ValueConverter.parseBoolean. Names not in the table, and
                // "extLst" at index 11, fall through to return false, which marks the attribute as
                // unhandled.
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        noGrouping = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        noSelect = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        noRotation = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        noChangeAspect = ValueConverter.parseBoolean(value);
                        return true;
                    case 4:
                        noMove = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        noResize = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        noEditPoints = ValueConverter.parseBoolean(value);
                        return true;
                    case 7:
                        noAdjustHandles = ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        noChangeArrowheads = ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        noChangeShapeType = ValueConverter.parseBoolean(value);
                        return true;
                    case 10:
                        noTextEdit = ValueConverter.parseBoolean(value);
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
                // Only index 11 is accepted here, so a child whose name matches an attribute
                // entry, such as "noMove", is reported as unhandled.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 11:
                        extensionList = new DrawingRecord(reader);
                        return true;
                }

                return false;
            }
        });
    }

    public ShapeLocks5()
    {
        resetDefaults();
    }

    /**
     * Every flag defaults to false; writeTo relies on this when it leaves false flags out.
     */
    private void resetDefaults()
    {
        noGrouping = false;
        noSelect = false;
        noRotation = false;
        noChangeAspect = false;
        noMove = false;
        noResize = false;
        noEditPoints = false;
        noAdjustHandles = false;
        noChangeArrowheads = false;
        noChangeShapeType = false;
        noTextEdit = false;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
    {
        // Declare the DrawingML namespace unless it is already bound to "a"
        if (!"a".equals(
            writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main")))
        {
            // The namespace argument is passed only when resolveUri does not return "a" for
            // DrawingML. For example, null means the namespace is undeclared, so it is supplied
            // with the element.
            writer.addRelationship(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        else
        {
            writer.addRelationship(prefix, localName, null);
        }

        // Inside each of these checks the flag is already known to be true, so the value written
        // is always "1".
        if (noGrouping)
            writer.setAttribute("noGrp", noGrouping ? "1" : "0");

        if (noSelect)
            writer.setAttribute("noSelect", noSelect ? "1" : "0");

        if (noRotation)
            writer.setAttribute("noRot", noRotation ? "1" : "0");

        if (noChangeAspect)
            writer.setAttribute("noChangeAspect", noChangeAspect ? "1" : "0");

        if (noMove)
            writer.setAttribute("noMove", noMove ? "1" : "0");

        if (noResize)
            writer.setAttribute("noResize", noResize ? "1" : "0");

        if (noEditPoints)
            writer.setAttribute("noEditPoints", noEditPoints ? "1" : "0");

        if (noAdjustHandles)
            writer.setAttribute("noAdjustHandles", noAdjustHandles ? "1" : "0");

        if (noChangeArrowheads)
            writer.setAttribute("noChangeArrowheads", noChangeArrowheads ? "1" : "0");

        if (noChangeShapeType)
            writer.setAttribute("noChangeShapeType", noChangeShapeType ? "1" : "0");

        if (noTextEdit)
            writer.setAttribute("noTextEdit", noTextEdit ? "1" : "0");

        if (extensionList != null)
        {
            // The extension list always uses the "a" prefix, whatever prefix the element itself
            // uses.
            extensionList.writeTo("a", writer, "extLst");
        }

        writer.endElement();
    }

    public final void setExtensionList(final DrawingContainer value)
    {
        // The value must be a DrawingRecord or null, because other DrawingContainer types fail the
        // cast.
        extensionList = (DrawingRecord)value;
    }

    public final boolean isNoGrouping()
    {
        return noGrouping;
    }

    public final void setNoGrouping(final boolean value)
    {
        noGrouping = value;
    }

    public final boolean isNoSelect()
    {
        return noSelect;
    }

    public final void setNoSelect(final boolean value)
    {
        noSelect = value;
    }

    public final boolean isNoRotation()
    {
        return noRotation;
    }

    public final void setNoRotation(final boolean value)
    {
        noRotation = value;
    }

    public final boolean isNoChangeAspect()
    {
        return noChangeAspect;
    }

    public final void setNoChangeAspect(final boolean value)
    {
        noChangeAspect = value;
    }

    public final boolean isNoMove()
    {
        return noMove;
    }

    public final void setNoMove(final boolean value)
    {
        noMove = value;
    }

    public final boolean isNoResize()
    {
        return noResize;
    }

    public final void setNoResize(final boolean value)
    {
        noResize = value;
    }

    public final boolean isNoEditPoints()
    {
        return noEditPoints;
    }

    public final void setNoEditPoints(final boolean value)
    {
        noEditPoints = value;
    }

    public final boolean isNoAdjustHandles()
    {
        return noAdjustHandles;
    }

    public final void setNoAdjustHandles(final boolean value)
    {
        noAdjustHandles = value;
    }

    public final boolean isNoChangeArrowheads()
    {
        return noChangeArrowheads;
    }

    public final void setNoChangeArrowheads(final boolean value)
    {
        noChangeArrowheads = value;
    }

    public final boolean isNoChangeShapeType()
    {
        return noChangeShapeType;
    }

    public final void setNoChangeShapeType(final boolean value)
    {
        noChangeShapeType = value;
    }

    public final boolean isNoTextEdit()
    {
        return noTextEdit;
    }

    public final void setNoTextEdit(final boolean value)
    {
        noTextEdit = value;
    }

    public final DrawingContainer getExtensionList()
    {
        return extensionList;
    }
}

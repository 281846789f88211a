/*
 * Holds a path element made of a shape kind, stored as a ShapeKind index, and at most one
 * fillToRect child of type ShapeInsets. It is either read from an XmlReader or built empty and
 * filled through setPath and createFillToRect. writeTo then writes it back, omitting the path when
 * it is 0 and the child when it is null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.office.text.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Represents a path element with an optional &lt;fillToRect&gt; child.
/// </summary>
public class PathProperties extends XmlElementBase
{
    /**
     * Index 0 is matched against attribute names and index 1 against child element local names.
     */
    final private static StringIndexMap pathAttributes = new StringIndexMap(
                    "path",        //member 0
                    "fillToRect" //member 1
                );

    private int path;
    private ShapeInsets fillToRect;

    public PathProperties(final XmlReader reader)
    {
        initPath();

        parseAttributes(
                        reader,
                        (name, value) ->
                        {
                            switch (pathAttributes.indexOf(name))
                            {
                                case 0: //path
                                    // The index is kept as an int with 0 meaning absent, so a
                                    // value that ShapeKind maps to 0 is not written back.
                                    path = ShapeKind.indexOf(value);
                                    return true;

                                default:
                                    return false;
                            }
                        }
                    );

        parseChildren(
                        reader,
                        (xmlReader) ->
                        {
                            switch (pathAttributes.indexOf(reader.getLocalName()))
                            {
                                case 1: //fillToRect
                                    // A repeated fillToRect child replaces the earlier one.
                                    fillToRect = new ShapeInsets(reader);
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    );
    }

    public PathProperties()
    {
        initPath();
    }

    private void initPath()
    {
        path = 0;
    }

    @Override
    public void writeTo(String nsAlias, TransitionalUriWriter writer, String nodeName)
    {
        writer.addRelationship(nsAlias, nodeName, null);

        if (path != 0)
        {
            writer.setAttribute("path", ShapeKind.nameOf(path));
        }

        if (fillToRect != null)
        {
            // The child is written under the namespace alias a, after the path attribute.
            fillToRect.writeTo("a", writer, "fillToRect");
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Creates new "fillToRect" sub element. Only one element can be added.
    /// </summary>
    public final ShapeInsets createFillToRect()
    {
        // Throws if a fillToRect already exists, whether it was read from input or made by an
        // earlier call, so the element never holds two.
        if (fillToRect != null)
        {
            throw new InvalidStateException("Only one <fillToRect> element can be added.");
        }

        fillToRect = new ShapeInsets();
        return fillToRect;
    }

    public final int getPath()
    {
        return path;
    }

    /**
     * Setting 0 clears the path, so writeTo leaves the attribute out.
     */
    public final void setPath(int value)
    {
        path = value;
    }

    /**
     * Returns null until a fillToRect has been read or created.
     */
    public final ShapeInsets getFillToRect()
    {
        return fillToRect;
    }
}

/*
 * Builds one mesh vertex from an XML node. A Color child element becomes its Color2, and the X and
 * Y attributes become coordinates parsed as doubles with the invariant culture. parse runs the
 * color pass over the child nodes, then the position pass over the attributes. Each coordinate
 * lives in a one-element Double array whose element stays null when the attribute is absent or
 * unparseable, so a reader can tell a missing coordinate from 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing6;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/**
 * A vertex of a mesh shading.
 */
class MeshVertex2 {
    
    /**
     * The color of the vertex.
     */
    private Color2 color;
    
    final Color2 getColor()
    {
        return color;
    }
    
    final void setColor(Color2 color)
    {
        this.color = color;
    }
    
    /**
     * The x-coordinate of the vertex.
     */
    private Double[] xCoord;
    
    /**
     * Returns the internal array itself, so writing element 0 changes the vertex.
     */
    final Double[] getXCoord()
    {
        return xCoord;
    }
    
    /**
     * Copies element 0 into the field's existing array, so the field never becomes the caller's
     * array. A null or empty argument throws.
     */
    final void setXCoord(Double[] xCoord)
    {
        this.xCoord[0] = xCoord[0];
    }
    
    /**
     * The y-coordinate of the vertex.
     */
    private Double[] yCoord;
    
    final Double[] getYCoord()
    {
        return yCoord;
    }
    
    final void setYCoord(Double[] yCoord)
    {
        this.yCoord[0] = yCoord[0];
    }
    
    MeshVertex2()
    {
        xCoord = new Double[1];
        yCoord = new Double[1];
    }

    static MeshVertex2 parse(Node3 vertex)
    {
        MeshVertex2 meshVertex = new MeshVertex2();

        // parse color
        MeshVertex2.parseColor(vertex, meshVertex);

        // parse vertex coordinates
        MeshVertex2.parsePosition(vertex, meshVertex);

        return meshVertex;
    }
    
    /**
     * Every Color child is parsed in turn, so the last one sets the vertex color. Without one,
     * color stays null.
     */
    private static void parseColor(Node3 vertex, MeshVertex2 meshVertex)
    {
        Iterator<Node3> iterator = vertex.getChildNodes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Node3 node = iterator.next();
                // color
                if (StringHelper.equals(node.getName(), "Color", (short) 5))
                {
                    meshVertex.setColor(Color2.parse(node));
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }
    
    private static void parsePosition(Node3 vertex, MeshVertex2 meshVertex)
    {
        Iterator<Attribute2> iterator = vertex.getAttributes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Attribute2 attribute = iterator.next();
                if (StringHelper.equals(attribute.getName(), "X", (short) 5))
                {
                    double x = 0;
                    double[] xHolder = new double[] {x};
                    // Because of the invariant culture, "1.5" parses the same way under any
                    // default locale. When parsing fails, the X coordinate keeps its earlier
                    // value, which is null if none was set.
                    boolean parsed = DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), xHolder);
                    x = xHolder[0];
                    if (parsed)
                    {
                        meshVertex.setXCoord(new Double[] {x});
                    }
                }
                else if (StringHelper.equals(attribute.getName(), "Y", (short) 5))
                {
                    double y = 0;
                    double[] yHolder = new double[] {y};
                    // X and Y are handled independently, so a vertex with only an X attribute ends
                    // with yCoord element 0 still null.
                    boolean parsed = DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), yHolder);
                    y = yHolder[0];
                    if (parsed)
                    {
                        meshVertex.setYCoord(new Double[] {y});
                    }
                }
            }
        }
        finally
        {
            // Releases the iterator, if it implements Disposable, even when reading an attribute
            // throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }
}

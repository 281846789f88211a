/*
 * Builds a mesh shading from an XML node. Point children become MeshVertex2 vertices in iteration
 * order, a BackColor child becomes the background Color2, and the VerticesPerRow and Extend
 * attributes are read as integers. parse runs the child pass first and the attribute pass second
 * over the same node, and the two share no state beyond the object being filled. Attributes that
 * are absent or fail to parse leave verticesPerRow at 0 and extend element 0 null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing6;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * A mesh shading made of vertices and an optional background color.
 */
public class MeshShading {
    
    /**
     * Null before parse runs. parsePoints always replaces it with the collected vertices, even
     * when no Point children were found.
     */
    private MeshVertex2[] points;
    
    /**
     * The background color of the mesh.
     */
    private Color2 backColor;
    
    /**
     * An array of the Points which describe the vertices of the shape.
     */
    final MeshVertex2[] getPoints()
    {
        return points;
    }
    
    final void setPoints(MeshVertex2[] points)
    {
        this.points = points;
    }
    
    final Color2 getBackColor()
    {
        return backColor;
    }
    
    final void setBackColor(Color2 backColor)
    {
        this.backColor = backColor;
    }
    
    /**
     * The number of vertices defining each row of the shape.
     */
    private int verticesPerRow;
    
    final int getVerticesPerRow()
    {
        return verticesPerRow;
    }
    
    final void setVerticesPerRow(int verticesPerRow)
    {
        this.verticesPerRow = verticesPerRow;
    }
    
    /**
     * The parsed Extend attribute, held in a one-element array.
     */
    private Integer[] extend;
    
    /**
     * Returns the internal one-element array, so callers can change element 0 directly.
     */
    final Integer[] getExtend()
    {
        return this.extend;
    }
    
    /**
     * Copies element 0 into the existing array. A null or empty argument throws, and extra
     * elements are dropped.
     */
    final void setExtend(Integer[] extend)
    {
        this.extend[0] = extend[0];
    }
    
    public MeshShading()
    {
        extend = new Integer[1];
    }
    
    public static MeshShading parse(Node3 shading)
    {
        MeshShading meshShading = new MeshShading();

        // parse point data
        MeshShading.parsePoints(shading, meshShading);

        // parse attributes
        MeshShading.parseAttributes(shading, meshShading);

        return meshShading;
    }
    
    private static void parsePoints(Node3 shading, MeshShading meshShading)
    {
        // Vertices keep the order of their Point children. Child names other than Point and
        // BackColor are ignored, and a repeated BackColor overwrites the earlier one.
        GenericList<MeshVertex2> vertices = new GenericList<MeshVertex2>();
        Iterator<Node3> iterator = shading.getChildNodes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Node3 point = iterator.next();
                if (StringHelper.equals(point.getName(), "Point", (short) 5))
                {
                    // add vertex
                    vertices.addItem(MeshVertex2.parse(point));
                }
                else if (StringHelper.equals(point.getName(), "BackColor", (short) 5))
                {
                    meshShading.setBackColor(Color2.parse(point));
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

        // add vertices
        meshShading.setPoints(vertices.toArray(new MeshVertex2[0]));
    }
    
    private static void parseAttributes(Node3 shading, MeshShading meshShading)
    {
        Iterator<Attribute2> iterator = shading.getAttributes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Attribute2 attribute = iterator.next();
                if (StringHelper.equals(attribute.getName(), "VerticesPerRow", (short) 5))
                {
                    int value = 0;
                    int[] holder = new int[] {value};
                    // IntParser fills holder as an out parameter, and the value is stored only on
                    // success. For example, "3" sets 3, while "three" keeps the previous value,
                    // which is 0 if no earlier VerticesPerRow parsed.
                    boolean parsed = IntParser.tryParse(attribute.getValue(), holder);
                    value = holder[0];
                    if (parsed)
                    {
                        meshShading.setVerticesPerRow(value);
                    }
                }
                else if (StringHelper.equals(attribute.getName(), "Extend", (short) 5))
                {
                    int value = 0;
                    int[] holder = new int[] {value};
                    boolean parsed = IntParser.tryParse(attribute.getValue(), holder);
                    value = holder[0];
                    if (parsed)
                    {
                        // Extend is boxed into a fresh array only to pass through setExtend, which
                        // copies element 0 into the field's own array.
                        meshShading.setExtend(new Integer[] {value});
                    }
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
}

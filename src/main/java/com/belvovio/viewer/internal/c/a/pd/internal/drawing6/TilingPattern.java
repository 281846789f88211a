/*
 * Builds a tiling pattern from an XML node. A CellContent child becomes a ContentObjects through
 * parse9, and the attributes supply the cell size, the horizontal and vertical steps, a reflect
 * method, a relative-to context and a CTM string. parse runs the child pass before the attribute
 * pass, each over the same node. parseReflectMethod and parseRelativeTo map fixed strings to small
 * integer codes, and any other string leaves the current code unchanged. Width and height are
 * plain doubles that default to 0, while each step sits in a one-element Double array whose
 * element stays null until a value parses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing6;

import com.belvovio.viewer.internal.c.a.pd.internal.xml.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/**
 * A pattern made up of a small graphics figure or cell which is tiled
 * throughout a region, repeating at a specified vertical and horizontal
 * interval.
 */
public class TilingPattern  {
    
    /**
     * Specifies the elements that make up the cell. This element can contain
     * TextObject, PathObject, ImageObject, CompositeObject or PageBlock elements.
     */
    private ContentObjects cellContent;
    
    /**
     * Null until a CellContent child is parsed.
     */
    final ContentObjects getCellContent()
    {
        return cellContent;
    }
    
    final void setCellContent(ContentObjects cellContent)
    {
        this.cellContent = cellContent;
    }
    
    /**
     * The width of the cell.
     */
    private double width;
    
    final double getWidth()
    {
        return width;
    }
    
    final void setWidth(double width)
    {
        this.width = width;
    }
    
    /**
     * The height of the cell.
     */
    private double height;
    
    final double getHeight()
    {
        return height;
    }
    
    final void setHeight(double height)
    {
        this.height = height;
    }
    
    /**
     * The horizontal distance from the beginning of one cell to the start of
     * the next.
     */
    private Double[] xStep;
    
    /**
     * Returns the internal array, not a copy. Element 0 is null when no XStep attribute has
     * parsed.
     */
    final Double[] getXStep()
    {
        return xStep;
    }
    
    /**
     * Copies element 0 into the existing array, so the argument must be non-null and non-empty.
     * Only its first element is used.
     */
    final void setXStep(Double[] xStep)
    {
        this.xStep[0] = xStep[0];
    }
    
    /**
     * The vertical distance from the beginning of one cell to the start of the
     * next.
     */
    private Double[] yStep;
    
    final Double[] getYStep()
    {
        return yStep;
    }
    
    /**
     * Follows the same copy-in rule as setXStep.
     */
    final void setYStep(Double[] yStep)
    {
        this.yStep[0] = yStep[0];
    }
    
    /**
     * The reflection method to use to fill the tiling area.
     */
    private int reflectMethod;
    
    /**
     * Holds a code from 0 to 3 set by parseReflectMethod. Because the field starts at 0, a pattern
     * with no ReflectMethod attribute reads the same as one with "Normal".
     */
    final int getReflectMethod()
    {
        return reflectMethod;
    }
    
    final void setReflectMethod(int reflectMethod)
    {
        this.reflectMethod = reflectMethod;
    }
    
    /**
     * The context in which the pattern is applied.
     */
    private int relativeTo;
    
    /**
     * Holds a code set by parseRelativeTo. The default 0 cannot be told apart from an explicit
     * "Page".
     */
    final int getRelativeTo()
    {
        return relativeTo;
    }
    
    final void setRelativeTo(int relativeTo)
    {
        this.relativeTo = relativeTo;
    }
    
    /**
     * Stored exactly as the CTM attribute gives it, with no parsing or checking. It is null when
     * the attribute is absent.
     */
    private String ctm;
    
    final String getCtm()
    {
        return ctm;
    }
    
    final void setCtm(String ctm)
    {
        this.ctm = ctm;
    }
    
    public TilingPattern()
    {
        this.xStep = new Double[1];
        this.yStep = new Double[1];
    }
    
    // parse patterns
    public static TilingPattern parse(Node3 tilingPattern)
    {
        TilingPattern tiling = new TilingPattern();

        // parse cell content
        TilingPattern.parseCellContent(tilingPattern, tiling);

        

        // parse attributes
        TilingPattern.parseAttributes(tilingPattern, tiling);

        return tiling;
    }
    
    private static void parseCellContent(Node3 tilingPattern, TilingPattern tiling)
    {
        // If more than one CellContent child appears, each is parsed and the last one is kept.
        // Children with other names are skipped.
        Iterator<Node3> iterator = tilingPattern.getChildNodes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Node3 node = iterator.next();
                if (StringHelper.equals(node.getName(), "CellContent", (short) 5))
                {
                    tiling.setCellContent(ContentObjects.parse9(node));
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
    
    /**
     * Maps "Normal", "Row", "Column" and "RowAndColumn" to codes 0 to 3 in that order. Any other
     * value calls no setter, so "Diagonal" on a fresh pattern leaves the code at 0.
     */
    private static void parseReflectMethod(TilingPattern tiling, Attribute2 attribute)
    {
        // parse reflect method
        if (StringHelper.equals(attribute.getValue(), "Normal", (short) 5))
        {
            tiling.setReflectMethod(0);
        }
        else if (StringHelper.equals(attribute.getValue(), "Row", (short) 5))
        {
            tiling.setReflectMethod(1);
        }
        else if (StringHelper.equals(attribute.getValue(), "Column", (short) 5))
        {
            tiling.setReflectMethod(2);
        }
        else if (StringHelper.equals(attribute.getValue(), "RowAndColumn", (short) 5))
        {
            tiling.setReflectMethod(3);
        }
    }
    
    /**
     * Recognises only "Page" (0) and "Object" (1). Any other value keeps the current code.
     */
    private static void parseRelativeTo(TilingPattern tiling, Attribute2 attribute)
    {
        // parse context
        if (StringHelper.equals(attribute.getValue(), "Page", (short) 5))
        {
            tiling.setRelativeTo(0);
        }
        else if (StringHelper.equals(attribute.getValue(), "Object", (short) 5))
        {
            tiling.setRelativeTo(1);
        }
    }
    
    private static void parseAttributes(Node3 tilingPattern, TilingPattern tiling)
    {
        Iterator<Attribute2> iterator = tilingPattern.getAttributes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Attribute2 attribute = iterator.next();
                // width
                if (StringHelper.equals(attribute.getName(), "Width", (short) 5))
                {
                    // Width and height are stored as primitive doubles. A failed parse such as
                    // "10pt" keeps the current value, which is 0 if no earlier Width parsed, so a
                    // missing size cannot be told apart from a size of 0.
                    double value = 0;
                    double[] holder = new double[] {value};
                    boolean parsed = DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), holder);
                    value = holder[0];
                    if (parsed)
                    {
                        tiling.setWidth(value);
                    }
                }
                // height
                else if (StringHelper.equals(attribute.getName(), "Height", (short) 5))
                {
                    double value = 0;
                    double[] holder = new double[] {value};
                    boolean parsed = DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), holder);
                    value = holder[0];
                    if (parsed)
                    {
                        tiling.setHeight(value);
                    }
                }
                // x step
                else if (StringHelper.equals(attribute.getName(), "XStep", (short) 5))
                {
                    double value = 0;
                    double[] holder = new double[] {value};
                    boolean parsed = DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), holder);
                    value = holder[0];
                    if (parsed)
                    {
                        // Unlike width, a step goes through setXStep, which copies element 0 of
                        // this temporary array into the field's own array.
                        tiling.setXStep(new Double[] {value});
                    }
                }
                // y step
                else if (StringHelper.equals(attribute.getName(), "YStep", (short) 5))
                {
                    double value = 0;
                    double[] holder = new double[] {value};
                    boolean parsed = DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), holder);
                    value = holder[0];
                    if (parsed)
                    {
                        tiling.setYStep(new Double[] {value});
                    }
                }
                // reflect method
                else if (StringHelper.equals(attribute.getName(), "ReflectMethod", (short) 5))
                {
                    // Value matching is handed to parseReflectMethod. When the attribute is
                    // repeated, the last recognised value wins.
                    TilingPattern.parseReflectMethod(tiling, attribute);
                }
                // relative to
                else if (StringHelper.equals(attribute.getName(), "RelativeTo", (short) 5))
                {
                    TilingPattern.parseRelativeTo(tiling, attribute);
                }
                else if (StringHelper.equals(attribute.getName(), "CTM", (short) 5))
                {
                    tiling.setCtm(attribute.getValue());
                }
            }
        }
        finally
        {
            // Runs whether or not an attribute handler throws, and disposes the iterator when it
            // implements Disposable.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

    }
}

/*
 * Builds one gradient stop from an XML node. A Color child element becomes a Color2, and the
 * Position attribute becomes a double. parse creates the stop, then runs the child pass and the
 * attribute pass over the same node. Either pass may find nothing, which leaves color null or
 * position element 0 null.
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
 * A single color position in the interpolation range of a gradient.
 */
class GradientStop2 {
    
    /**
     * The color of the stop.
     */
    private Color2 color;
    
    /**
     * The position on the color axis which maps to the stop.
     */
    private Double[] position;
    
    final Color2 getColor()
    {
        return color;
    }
    
    final void setColor(Color2 color)
    {
        this.color = color;
    }
    
    /**
     * Returns the internal one-element array, not a copy, so writing element 0 changes the stop.
     */
    final Double[] getPosition()
    {
        return position;
    }
    
    /**
     * Copies element 0 into the existing array, so the argument must be non-null and hold at least
     * one element. Only its first element is kept.
     */
    final void setPosition(Double[] position)
    {
        this.position[0] = position[0];
    }
    
    GradientStop2()
    {
        this.position = new Double[1];
    }

    // parse gradient stops
    static GradientStop2 parse(Node3 gradientStop)
    {
        GradientStop2 stop = new GradientStop2();

        // parse stop color
        GradientStop2.parseColor(gradientStop, stop);

        // parse attributes
        GradientStop2.parseAttributes(gradientStop, stop);

        return stop;
    }
    
    /**
     * If several Color children appear, each one is parsed and the last one wins.
     */
    private static void parseColor(Node3 gradientStop, GradientStop2 stop)
    {
        Iterator<Node3> iterator = gradientStop.getChildNodes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Node3 node = iterator.next();
                // color
                if (StringHelper.equals(node.getName(), "Color", (short) 5))
                {
                    stop.setColor(Color2.parse(node));
                }
            }
        }
        finally
        {
            // Disposes the iterator, if it implements Disposable, in every case, including when
            // Color2.parse throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }
    
    private static void parseAttributes(Node3 gradientStop, GradientStop2 stop)
    {
        Iterator<Attribute2> iterator = gradientStop.getAttributes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Attribute2 attribute = iterator.next();
                // position
                if (StringHelper.equals(attribute.getName(), "Position", (short) 5))
                {
                    double value = 0;
                    double[] holder = new double[] {value};
                    // Parsing uses the invariant culture, so "0.5" is read the same way under any
                    // default locale. A value that fails to parse is skipped, and the stop keeps
                    // its previous position.
                    boolean parsed = DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), holder);
                    value = holder[0];
                    if (parsed)
                    {
                        stop.setPosition(new Double[] {value});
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

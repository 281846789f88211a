/*
 * Holds the drawing state of one graphic unit and builds it from a parsed element. That state
 * covers the action and clip arrays, the boundary, name, visibility, CTM string, draw parameter
 * and stroke settings such as line width, cap, join, miter limit, dash and alpha. The static read
 * creates an empty object, fills actions and clips from the element's child elements through
 * readActions, then fills the scalar fields from its attributes through readProperties. Each child
 * or attribute is matched by name and unmatched ones are skipped. A value that fails to parse
 * leaves its field at the default, and a later duplicate overwrites an earlier one because every
 * match goes through a setter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics7;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.lh;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.l24if;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.l30y;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l11v;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l1p;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l4l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l6u;

import java.util.Iterator;

/**
 * Base of ImageObject, which fills these same fields from its own reader through the setters
 * below, including the protected ones.
 */
public class GraphicUnit
{

    /**
     * Null until an Actions child is read; then one entry per child of that element in document
     * order, and an empty array when that element has no children.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.l95if.lI[] actions;
    /**
     * Null until a Clips child is read; filled the same way as actions, one entry per child of the
     * Clips element.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.l95y.lt[] clips;
    private String boundary;
    private String name;
    private boolean visible;
    private String ctm;
    /**
     * One-element holder whose slot stays null until a DrawParam attribute parses; setDrawParam
     * writes into this same array instead of replacing it, so the array returned by getDrawParam
     * is always this one.
     */
    private Long[] drawParam = new Long[1];
    private double lineWidth;
    /**
     * Set by readCap to 0, 1 or 2 for Butt, Round or Square; it stays 0 when Cap is absent or
     * unrecognized, which reads the same as Butt.
     */
    private int cap;
    /**
     * Set by readJoin to 0, 1 or 2 for Miter, Round or Bevel; it stays 0 when Join is absent or
     * unrecognized, which reads the same as Miter.
     */
    private int join;
    private double miterLimit;
    private double dashOffset;
    private String dashPattern;
    /**
     * Stays 0 when Alpha is absent or fails to parse; no range check is applied to the parsed
     * value.
     */
    private int alpha;

    final com.belvovio.viewer.internal.c.a.pd.internal.l95if.lI[] getActions()
    {
        return actions;
    }

    public final void setActions(com.belvovio.viewer.internal.c.a.pd.internal.l95if.lI[] value)
    {
        actions = value;
    }

    final com.belvovio.viewer.internal.c.a.pd.internal.l95y.lt[] getClips()
    {
        return clips;
    }

    protected final void setClips(com.belvovio.viewer.internal.c.a.pd.internal.l95y.lt[] value)
    {
        clips = value;
    }

    public final String getBoundary()
    {
        return boundary;
    }

    protected final void setBoundary(String value)
    {
        boundary = value;
    }

    final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

    final boolean isVisible()
    {
        return visible;
    }

    public final void setVisible(boolean value)
    {
        visible = value;
    }

    public final String getCtm()
    {
        return ctm;
    }

    public final void setCtm(String value)
    {
        ctm = value;
    }

    final Long[] getDrawParam()
    {
        return drawParam;
    }

    /**
     * Copies only value[0] into the existing slot, so value must be non-null with at least one
     * element or the indexing throws; any further elements are ignored.
     */
    public final void setDrawParam(Long[] value)
    {
        drawParam[0] = value[0];
    }

    public final double getLineWidth()
    {
        return lineWidth;
    }

    public final void setLineWidth(double value)
    {
        lineWidth = value;
    }

    final int getCap()
    {
        return cap;
    }

    protected final void setCap(int value)
    {
        cap = value;
    }

    final int getJoin()
    {
        return join;
    }

    public final void setJoin(int value)
    {
        join = value;
    }

    final double getMiterLimit()
    {
        return miterLimit;
    }

    public final void setMiterLimit(double value)
    {
        miterLimit = value;
    }

    final double getDashOffset()
    {
        return dashOffset;
    }

    public final void setDashOffset(double value)
    {
        dashOffset = value;
    }

    final String getDashPattern()
    {
        return dashPattern;
    }

    public final void setDashPattern(String value)
    {
        dashPattern = value;
    }

    final int getAlpha()
    {
        return alpha;
    }

    public final void setAlpha(int value)
    {
        alpha = value;
    }

    /**
     * readActions and readProperties write disjoint fields, so running them in the other order
     * would build the same object.
     */
    static GraphicUnit read(l30y element)
    {
        GraphicUnit shape = new GraphicUnit();
        readActions(element, shape);
        readProperties(element, shape);
        return shape;
    }

    /**
     * One pass over the element's children: a child named Actions or Clips becomes an array built
     * from that child's own children via the item type's lI factory. Any other child is ignored.
     */
    private static void readActions(l30y element, GraphicUnit shape)
    {
        Iterator iterator = element.l1u().iterator();
        try
        {
            while (iterator.hasNext())
            {
                l30y child = (l30y) iterator.next();
                if (l10l.lt(child.lt(), "Actions", (short) 5))
                {
                    List<com.belvovio.viewer.internal.c.a.pd.internal.l95if.lI> list = new List<com.belvovio.viewer.internal.c.a.pd.internal.l95if.lI>();
                    Iterator actionIterator = child.l1u().iterator();
                    try
                    {
                        while (actionIterator.hasNext())
                        {
                            // Each grandchild is cast to l30y, so a child of another type ends the
                            // read with a ClassCastException, after the finally below has run.
                            list.addItem(com.belvovio.viewer.internal.c.a.pd.internal.l95if.lI.lI((l30y) actionIterator.next()));
                        }
                    }
                    finally
                    {
                        // In finally so the inner iterator is disposed even when a factory call
                        // throws; dispose runs only when the lb.lf check on IDisposable passes.
                        if (com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lf(actionIterator, IDisposable.class))
                        {
                            ((IDisposable) actionIterator).dispose();
                        }
                    }
                    // A second Actions child replaces the array built from the first rather than
                    // appending to it.
                    shape.setActions((com.belvovio.viewer.internal.c.a.pd.internal.l95if.lI[]) list.toArray(new com.belvovio.viewer.internal.c.a.pd.internal.l95if.lI[0]));
                }
                else if (l10l.lt(child.lt(), "Clips", (short) 5))
                {
                    List<com.belvovio.viewer.internal.c.a.pd.internal.l95y.lt> list = new List<com.belvovio.viewer.internal.c.a.pd.internal.l95y.lt>();
                    Iterator clipIterator = child.l1u().iterator();
                    try
                    {
                        while (clipIterator.hasNext())
                        {
                            list.addItem(com.belvovio.viewer.internal.c.a.pd.internal.l95y.lt.lI((l30y) clipIterator.next()));
                        }
                    }
                    finally
                    {
                        if (com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lf(clipIterator, IDisposable.class))
                        {
                            ((IDisposable) clipIterator).dispose();
                        }
                    }
                    // Likewise a later Clips child replaces the earlier clips array.
                    shape.setClips((com.belvovio.viewer.internal.c.a.pd.internal.l95y.lt[]) list.toArray(new com.belvovio.viewer.internal.c.a.pd.internal.l95y.lt[0]));
                }
            }
        }
        finally
        {
            // Disposes the outer child iterator under the same check, on normal exit or on any
            // exception from the branches above.
            if (com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Matches the attribute's value, not its name: Butt, Round and Square give 0, 1 and 2. Any
     * other value, for example Flat, leaves cap as it was.
     */
    private static void readCap(GraphicUnit shape, l24if attr)
    {
        if (l10l.lt(attr.l0l(), "Butt", (short) 5))
        {
            shape.setCap(0);
        }
        else if (l10l.lt(attr.l0l(), "Round", (short) 5))
        {
            shape.setCap(1);
        }
        else if (l10l.lt(attr.l0l(), "Square", (short) 5))
        {
            shape.setCap(2);
        }
    }

    /**
     * Miter, Round and Bevel give 0, 1 and 2; any other value leaves join as it was.
     */
    private static void readJoin(GraphicUnit shape, l24if attr)
    {
        if (l10l.lt(attr.l0l(), "Miter", (short) 5))
        {
            shape.setJoin(0);
        }
        else if (l10l.lt(attr.l0l(), "Round", (short) 5))
        {
            shape.setJoin(1);
        }
        else if (l10l.lt(attr.l0l(), "Bevel", (short) 5))
        {
            shape.setJoin(2);
        }
    }

    /**
     * One pass over the element's attributes, dispatching on the attribute name. Boundary, Name,
     * CTM and DashPattern are stored as given. Numeric and boolean attributes are stored only
     * after their parse call returns true.
     */
    private static void readProperties(l30y element, GraphicUnit shape)
    {
        Iterator iterator = element.l0if().iterator();
        try
        {
            while (iterator.hasNext())
            {
                l24if attr = (l24if) iterator.next();
                if (l10l.lt(attr.lt(), "Boundary", (short) 5))
                {
                    shape.setBoundary(attr.l0l());
                }
                else if (l10l.lt(attr.lt(), "Name", (short) 5))
                {
                    shape.setName(attr.l0l());
                }
                else if (l10l.lt(attr.lt(), "Visible", (short) 5))
                {
                    boolean result = false;
                    boolean[] tempResult = new boolean[1];
                    // The parse call reports success by its return value and leaves the parsed
                    // value in tempResult[0]; visible is set only on success, so a bad value keeps
                    // false on a fresh object.
                    boolean parsed = l1p.lI(attr.l0l(), tempResult);
                    result = tempResult[0];

                    if (parsed)
                    {
                        shape.setVisible(result);
                    }
                }
                else if (l10l.lt(attr.lt(), "CTM", (short) 5))
                {
                    shape.setCtm(attr.l0l());
                }
                else if (l10l.lt(attr.lt(), "DrawParam", (short) 5))
                {
                    long value = 0;
                    long[] tempValue = new long[1];
                    boolean parsed = l11v.lI(attr.l0l(), tempValue);
                    value = tempValue[0];

                    if (parsed)
                    {
                        // Wrapped in a one-element array to fit setDrawParam, which copies element
                        // 0 into the held slot.
                        shape.setDrawParam(new Long[] { value });
                    }
                }
                else if (l10l.lt(attr.lt(), "LineWidth", (short) 5))
                {
                    double value = 0.0;
                    double[] tempValue = new double[1];
                    // Same parse-then-store pattern, with the extra arguments 32 and lh.lt(); on
                    // failure lineWidth keeps 0.0.
                    boolean parsed = l4l.lI(attr.l0l(), 32, lh.lt(), tempValue);
                    value = tempValue[0];

                    if (parsed)
                    {
                        shape.setLineWidth(value);
                    }
                }
                else if (l10l.lt(attr.lt(), "Cap", (short) 5))
                {
                    // Delegated so that the value string, not the name, picks 0, 1 or 2.
                    readCap(shape, attr);
                }
                else if (l10l.lt(attr.lt(), "Join", (short) 5))
                {
                    readJoin(shape, attr);
                }
                else if (l10l.lt(attr.lt(), "MiterLimit", (short) 5))
                {
                    double value = 0.0;
                    double[] tempValue = new double[1];
                    // Parsed with the same arguments as LineWidth; a failed parse keeps miterLimit
                    // at 0.0.
                    boolean parsed = l4l.lI(attr.l0l(), 32, lh.lt(), tempValue);
                    value = tempValue[0];
                    if (parsed)
                    {
                        shape.setMiterLimit(value);
                    }
                }
                else if (l10l.lt(attr.lt(), "DashOffset", (short) 5))
                {
                    double value = 0;
                    double[] tempValue = new double[1];
                    boolean parsed = l4l.lI(attr.l0l(), 32, lh.lt(), tempValue);
                    value = tempValue[0];

                    if (parsed)
                    {
                        shape.setDashOffset(value);
                    }
                }
                else if (l10l.lt(attr.lt(), "DashPattern", (short) 5))
                {
                    shape.setDashPattern(attr.l0l());
                }
                else if (l10l.lt(attr.lt(), "Alpha", (short) 5))
                {
                    int result = 0;
                    int[] tempResults = new int[1];
                    // An unparsed Alpha leaves alpha at 0; whatever integer parses is stored
                    // unchanged.
                    boolean parsed = l6u.lI(attr.l0l(), tempResults);
                    result = tempResults[0];

                    if (parsed)
                    {
                        shape.setAlpha(result);
                    }
                }

            }
        }
        finally
        {
            // Disposes the attribute iterator under the same check, whether the loop ends normally
            // or by an exception.
            if (com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}

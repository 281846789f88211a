/*
 * Extends GraphicUnit with an image's border, resource id, substitution and image mask, and builds
 * one from a parsed element. readImage creates an empty object, then readBorderAndClips reads the
 * Border, Actions and Clips children, and readProperties reads the attributes. Those attributes
 * cover the image-only names as well as every attribute the base reader handles. Matching is by
 * name, unmatched names are skipped, and a failed numeric or boolean parse leaves the field at its
 * default. Inherited fields are written through the base setters, including protected ones such as
 * setClips, setBoundary and setCap.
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
 * The base's static read is not called here; readImage repeats its child and attribute handling so
 * that an image also gets every inherited field.
 */
public class ImageObject
    extends GraphicUnit
{

    /**
     * Null unless a Border child is read; a later Border child replaces an earlier one.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.l95y.lu border;
    /**
     * 0 when ResourceID is absent or fails to parse, so a stored 0 does not show whether the
     * attribute was present.
     */
    private long resourceId;
    /**
     * One-element holder whose slot stays null until Substitution parses; setSubstitution writes
     * into this array rather than replacing it.
     */
    private Long[] substitution = new Long[1];
    /**
     * Held the same way as substitution, with the slot null until ImageMask parses.
     */
    private Long[] imageMask = new Long[1];

    final com.belvovio.viewer.internal.c.a.pd.internal.l95y.lu getBorder()
    {
        return border;
    }

    protected final void setBorder(com.belvovio.viewer.internal.c.a.pd.internal.l95y.lu value)
    {
        border = value;
    }

    public final long getResourceId()
    {
        return resourceId;
    }

    protected final void setResourceId(long value)
    {
        resourceId = value;
    }

    final Long[] getSubstitution()
    {
        return substitution;
    }

    /**
     * Copies only value[0]; value must be non-null and non-empty or the indexing throws.
     */
    public final void setSubstitution(Long[] value)
    {
        substitution[0] = value[0];
    }

    final Long[] getImageMask()
    {
        return imageMask;
    }

    /**
     * Same contract as setSubstitution: only element 0 of a non-null, non-empty array is copied.
     */
    protected final void setImageMask(Long[] value)
    {
        imageMask[0] = value[0];
    }

    /**
     * readBorderAndClips and readProperties write disjoint fields, so their order does not change
     * the result.
     */
    static ImageObject readImage(l30y element)
    {
        ImageObject image = new ImageObject();
        readBorderAndClips(element, image);
        readProperties(element, image);
        return image;
    }

    /**
     * One pass over the children. A Border child is passed whole to the lu factory. An Actions or
     * Clips child becomes an array built from its own children. Any other child is ignored.
     */
    private static void readBorderAndClips(l30y element, ImageObject image)
    {
        Iterator iterator = element.l1u().iterator();
        try
        {
            while (iterator.hasNext())
            {
                l30y child = (l30y) iterator.next();
                if (l10l.lt(child.lt(), "Border", (short) 5))
                {
                    // A second Border child replaces the first.
                    image.setBorder(com.belvovio.viewer.internal.c.a.pd.internal.l95y.lu.lI(child));
                }
                else if (l10l.lt(child.lt(), "Actions", (short) 5))
                {
                    List<com.belvovio.viewer.internal.c.a.pd.internal.l95if.lI> list = new List<com.belvovio.viewer.internal.c.a.pd.internal.l95if.lI>();
                    Iterator actionIterator = child.l1u().iterator();
                    try
                    {
                        while (actionIterator.hasNext())
                        {
                            // Each grandchild is cast to l30y; a child of another type throws
                            // ClassCastException after the finally below disposes this iterator.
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
                    // A later Actions child replaces the earlier array rather than appending to
                    // it.
                    image.setActions((com.belvovio.viewer.internal.c.a.pd.internal.l95if.lI[]) list.toArray(new com.belvovio.viewer.internal.c.a.pd.internal.l95if.lI[0]));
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
                    image.setClips((com.belvovio.viewer.internal.c.a.pd.internal.l95y.lt[]) list.toArray(new com.belvovio.viewer.internal.c.a.pd.internal.l95y.lt[0]));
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
     * Same mapping as the base's private readCap, which this class cannot call: Butt 0, Round 1,
     * Square 2. Any other value leaves cap unchanged.
     */
    private static void readCap(ImageObject image, l24if attr)
    {
        if (l10l.lt(attr.l0l(), "Butt", (short) 5))
        {
            image.setCap(0);
        }
        else if (l10l.lt(attr.l0l(), "Round", (short) 5))
        {
            image.setCap(1);
        }
        else if (l10l.lt(attr.l0l(), "Square", (short) 5))
        {
            image.setCap(2);
        }
    }

    /**
     * Miter 0, Round 1, Bevel 2; any other value leaves join unchanged.
     */
    private static void readJoin(ImageObject image, l24if attr)
    {
        if (l10l.lt(attr.l0l(), "Miter", (short) 5))
        {
            image.setJoin(0);
        }
        else if (l10l.lt(attr.l0l(), "Round", (short) 5))
        {
            image.setJoin(1);
        }
        else if (l10l.lt(attr.l0l(), "Bevel", (short) 5))
        {
            image.setJoin(2);
        }
    }

    /**
     * Checks the three image-only names first, then the names the base reader handles. Each
     * attribute name matches at most one branch, so the order of the checks does not affect the
     * result.
     */
    private static void readProperties(l30y element, ImageObject image)
    {
        Iterator iterator = element.l0if().iterator();
        try
        {
            while (iterator.hasNext())
            {
                l24if attr = (l24if) iterator.next();
                if (l10l.lt(attr.lt(), "ResourceID", (short) 5))
                {
                    long value = 0;
                    long[] tempValue = new long[1];
                    // The parse call returns success and leaves its value in tempValue[0];
                    // resourceId is set only on success.
                    boolean parsed = l11v.lI(attr.l0l(), tempValue);
                    value = tempValue[0];

                    if (parsed)
                    {
                        image.setResourceId(value);
                    }
                }
                else if (l10l.lt(attr.lt(), "Substitution", (short) 5))
                {
                    long value = 0L;
                    long[] tempValue = new long[1];
                    boolean parsed = l11v.lI(attr.l0l(), tempValue);
                    value = tempValue[0];
                    if (parsed)
                    {
                        // Wrapped in a one-element array because setSubstitution copies element 0
                        // into its held slot.
                        image.setSubstitution(new Long[] { value });
                    }
                }
                else if (l10l.lt(attr.lt(), "ImageMask", (short) 5))
                {
                    long value = 0L;
                    long[] tempValue = new long[1];
                    boolean parsed = l11v.lI(attr.l0l(), tempValue);
                    value = tempValue[0];

                    if (parsed)
                    {
                        // Same wrapping for setImageMask; an unparsed ImageMask leaves the slot
                        // null.
                        image.setImageMask(new Long[] { value });
                    }
                }
                else if (l10l.lt(attr.lt(), "Boundary", (short) 5))
                {
                    image.setBoundary(attr.l0l());
                }
                else if (l10l.lt(attr.lt(), "Name", (short) 5))
                {
                    image.setName(attr.l0l());
                }
                else if (l10l.lt(attr.lt(), "Visible", (short) 5))
                {
                    boolean result = false;
                    boolean[] tempResult = new boolean[1];
                    // Only a successful parse sets visible, so a bad value keeps false on a fresh
                    // object.
                    boolean parsed = l1p.lI(attr.l0l(), tempResult);
                    result = tempResult[0];

                    if (parsed)
                    {
                        image.setVisible(result);
                    }
                }
                else if (l10l.lt(attr.lt(), "CTM", (short) 5))
                {
                    image.setCtm(attr.l0l());
                }
                else if (l10l.lt(attr.lt(), "DrawParam", (short) 5))
                {
                    long value = 0;
                    long[] tempValue = new long[1];
                    boolean parsed = l11v.lI(attr.l0l(), tempValue);
                    value = tempValue[0];

                    if (parsed)
                    {
                        image.setDrawParam(new Long[] { value });
                    }
                }
                else if (l10l.lt(attr.lt(), "LineWidth", (short) 5))
                {
                    double value = 0.0;
                    double[] tempValue = new double[1];
                    // Parsed with 32 and lh.lt() exactly as in the base reader; on failure
                    // lineWidth keeps 0.0.
                    boolean parsed = l4l.lI(attr.l0l(), 32, lh.lt(), tempValue);
                    value = tempValue[0];

                    if (parsed)
                    {
                        image.setLineWidth(value);
                    }
                }
                else if (l10l.lt(attr.lt(), "Cap", (short) 5))
                {
                    readCap(image, attr);
                }
                else if (l10l.lt(attr.lt(), "Join", (short) 5))
                {
                    readJoin(image, attr);
                }
                else if (l10l.lt(attr.lt(), "MiterLimit", (short) 5))
                {
                    double value = 0.0;
                    double[] tempValue = new double[1];
                    // Same parse as LineWidth; a failed parse keeps miterLimit at 0.0.
                    boolean parsed = l4l.lI(attr.l0l(), 32, lh.lt(), tempValue);
                    value = tempValue[0];

                    if (parsed)
                    {
                        image.setMiterLimit(value);
                    }
                }
                else if (l10l.lt(attr.lt(), "DashOffset", (short) 5))
                {
                    double value = 0.0;
                    double[] tempValue = new double[1];
                    boolean parsed = l4l.lI(attr.l0l(), 32, lh.lt(), tempValue);
                    value = tempValue[0];

                    if (parsed)
                    {
                        image.setDashOffset(value);
                    }
                }
                else if (l10l.lt(attr.lt(), "DashPattern", (short) 5))
                {
                    image.setDashPattern(attr.l0l());
                }
                else if (l10l.lt(attr.lt(), "Alpha", (short) 5))
                {
                    int result = 0;
                    int[] tempResult = new int[1];
                    // An unparsed Alpha leaves alpha at 0; whatever integer parses is stored
                    // unchanged.
                    boolean parsed = l6u.lI(attr.l0l(), tempResult);
                    result = tempResult[0];
                    if (parsed)
                    {
                        image.setAlpha(result);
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

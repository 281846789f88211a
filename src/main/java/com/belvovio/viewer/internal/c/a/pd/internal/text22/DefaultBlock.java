/*
 * Holds one text block's id, font names, size, ascent, code point, styles and geometry in public
 * fields, with getters over them. Setting the transform or the offset drops the cached outline and
 * bounds, so any geometry derived from them has to be rebuilt.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

import java.util.List;

public class DefaultBlock
{
    public PointF2 origin = new PointF2();

    public PointF2 extent = new PointF2();

    public String label;

    public String id;

    public PointF2 offset = new PointF2();

    public TextStyle style;

    public TextStyle fallbackStyle;

    public String tag;

    public DecoyBlock decoy;

    public PositionedGlyph glyph;

    public List<String> names;

    public String family;

    public float size;

    public float ascent;

    /**
     * Derived outline; null means it must be rebuilt, which setTransform and setOffset force.
     */
    public GraphicsPath outline = null;

    public Rectangle2 boundsCache = new Rectangle2();

    public int codePoint;

    public Matrix2 transform;

    /**
     * Copies orig and ext into this block's own points, so later changes to the caller's objects
     * do not reach it; names, style and decoyArrow are kept by reference, and fallbackStyle starts
     * as a fresh TextStyle.
     */
    public DefaultBlock(String id, List<String> names, String family, String lbl, PointF2 orig, PointF2 ext, float sz, float asc, int code, TextStyle s, String tag, DecoyBlock decoyArrow)
    {
        this.offset = new PointF2(0, 0);
        this.outline = null;
        this.boundsCache = new Rectangle2();
        this.id = id;
        this.label = lbl;
        orig.copyTo(this.origin);
        ext.copyTo(this.extent);
        this.size = sz;
        this.ascent = asc;
        this.codePoint = code;
        this.style = s;
        this.tag = tag;
        this.decoy = decoyArrow;
        this.names = names;
        this.family = family;
        this.fallbackStyle = new TextStyle();
    }

    /**
     * Builds a block from an id alone: label becomes empty, origin, extent and offset stay at new
     * points, and names, family, style and fallbackStyle stay null.
     */
    public DefaultBlock(String id, float sz, String tag)
    {
        this.offset = new PointF2(0, 0);
        this.outline = null;
        this.boundsCache = new Rectangle2();
        this.id = id;
        this.label = "";
        this.size = sz;

        // codePoint is set only for ids starting with "&#x"; any other id leaves it at 0.
        if (StringHelper.startsWith(id, "&#x"))
        {
            // Removes "&#x" and ";" before parsing, so "&#x41;" is parsed as "41".
            this.codePoint = IntParser.parse(StringHelper.replace(StringHelper.replace(id, "&#x", ""), ";", ""), 512);
        }

        this.tag = tag;
        this.decoy = null;
    }

    public String getId()
    {
        return this.id;
    }

    public List<String> getNames()
    {
        return this.names;
    }

    public String getFamily()
    {
        return this.family;
    }

    public int getCodePoint()
    {
        return this.codePoint;
    }

    /**
     * Reports no glyph, whatever the point.
     */
    public PositionedGlyph hitTest(float x, float y)
    {
        return null;
    }

    public Matrix2 getTransform()
    {
        return this.transform;
    }

    public void setTransform(Matrix2 tr)
    {
        this.transform = tr;
        this.outline = null;
        this.boundsCache = new Rectangle2();
    }

    /**
     * Writes into the existing offset object, so a point returned earlier by getOffset sees the
     * new values; cached outline and bounds are then dropped.
     */
    public void setOffset(PointF2 p)
    {
        this.offset.setX(p.getX());
        this.offset.setY(p.getY());
        this.outline = null;
        this.boundsCache = new Rectangle2();
    }

    public PointF2 getOffset()
    {
        return this.offset;
    }

    public String getLabel()
    {
        return this.label;
    }

    public PointF2 getOrigin()
    {
        return this.origin;
    }

    public PointF2 getExtent()
    {
        return this.extent;
    }

    public float getSize()
    {
        return this.size;
    }

    public float getAscent()
    {
        return this.ascent;
    }
}

/*
 * Holds one text run's text, font and family names, size, scale, char code and min/max bound
 * points, along with a mutable origin and transform. setOrigin and setTransform clear cachedPath
 * so that any path built from the old placement is not reused. TextLayout2 reads cachedPath, glyph
 * and transform directly through package or protected access, and uses minBounds and origin to
 * find the end position.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.Transform;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

/**
 * A run of text with its font and glyph data.
 */
public class TextRun
{
    /**
     * The constructor copies these points in, and the getters return the live objects.
     */
    private final FloatPoint minBounds = new FloatPoint();
    private final FloatPoint maxBounds = new FloatPoint();
    /**
     * The field is final; setOrigin copies coordinates into it instead of replacing it.
     */
    private final FloatPoint origin = new FloatPoint(0, 0);
    private final String fontName;
    private final String fileName;


    private final float size;
    private final String text;
    private ObjectList<String> families;
    private float scale;
    private int charCode;
    private String altName;
    protected ConditionalOperand glyph;
    protected Transform transform;
    /**
     * Null means the path has not been built; TextLayout2 then treats the run as having no path.
     */
    GraphicsPath cachedPath = null;

    public String getFileName()
    {
        return this.fileName;
    }

    /**
     * Copies the bound points so the caller's objects are not kept. The family collection is cast
     * to ObjectList, so any other Collection3 type throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public TextRun(String text, Collection3 familyNames, String altName, String fontName, FloatPoint minBounds, FloatPoint maxBounds, float size, float scale, int charCode, PaintState paintInfo, String fileName, LayoutSource textMetrics)
    {
        this.text = text;
        this.fontName = fontName;
        minBounds.copyTo(this.minBounds);
        maxBounds.copyTo(this.maxBounds);
        this.size = size;
        this.scale = scale;
        this.charCode = charCode;
        this.fileName = fileName;
        families = (ObjectList<String>) familyNames;
        this.altName = altName;
    }

    /**
     * This constructor leaves families and altName null, and scale and charCode at zero unless the
     * text holds a character reference. The family name is stored as fileName.
     */
    public TextRun(String text, float fontSize, String fontFamily)
    {
        this.text = text;
        this.fontName = "";
        this.size = fontSize;
        // character references like "&#x41;" carry the code point in hex
        if (StringHelper.contains(text, "&#x"))
        {
            // Strips "&#x" and ";" and parses what remains, so "&#x41;" passes "41" to
            // IntFormatter.parse.
            charCode = IntFormatter.parse(StringHelper.replace(StringHelper.replace(text, "&#x", ""), ";", ""), 512);
        }
        fileName = fontFamily;
    }

    public String getText()
    {
        return text;
    }

    /**
     * Returns a new list, so callers can change it without affecting the run. It is empty when
     * there are no families.
     */
    public ItemList copyFamilyNames()
    {
        ItemList familyNames = new ItemList();
        if (families != null)
        {
            familyNames.addAll(families);
        }
        return familyNames;
    }

    public String getAltName()
    {
        return altName;
    }

    public int getCharCode()
    {
        return charCode;
    }

    public ConditionalOperand glyphAt(float advance, float shift)
    {
        return null;

    }

    public Transform getTransform()
    {
        return transform;
    }

    public void setTransform(Transform value)
    {
        transform = value;
        cachedPath = null;
    }

    public FloatPoint getOrigin()
    {
        return origin;
    }

    public void setOrigin(FloatPoint value)
    {
        // Copies the coordinates in, so the caller's point is not retained.
        origin.setX(value.getX());
        origin.setY(value.getY());
        cachedPath = null;
    }

    public String getFontName()
    {
        return fontName;
    }

    public FloatPoint getMinBounds()
    {
        return minBounds;
    }

    public FloatPoint getMaxBounds()
    {
        return maxBounds;
    }

    public float getSize()
    {
        return size;
    }

    public float getScale()
    {
        return scale;
    }


}

/*
 * Text style settings kept as a map from integer keys 0 to 25 to boxed values. Each setter writes
 * to the local map, and each getter reads through lookup and casts the result. The map's parent
 * decides where unset keys come from: the shared DefaultValues at construction, another
 * StyleProperties after copyFrom, a given DefaultValues after setDefaultValues, or the current
 * list style level after setColorSource. getFlags and getFontByType combine these values into a
 * bit mask or pick one of four block values by type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.decorations.LineFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ChainedMap;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ChainedMapResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Ratio;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Resolver;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ResolverProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.Fill;

public class StyleProperties
{
    /**
     * One resolver over the singleton defaults, shared by every instance as its first parent.
     */
    private static ResolverProvider DEFAULT_SOURCE = new ChainedMapResolver(DefaultValues.getInstance());

    /**
     * Holds only values set on this object; the key numbers used below must stay in step with
     * DefaultValues.
     */
    private ChainedMap values = new ChainedMap();

    public StyleProperties()
    {
        this.values.setParent(DEFAULT_SOURCE);
    }

    /**
     * Nothing is copied into the local map; only the parent changes, and it replaces whichever
     * parent was set before.
     */
    public void copyFrom(StyleProperties source)
    {
        this.values.setParent(new ChainedMapResolver(source.values));
    }

    /**
     * Types 0 to 3 pick paragraph, fill, stroke or shadow. All four are null in DefaultValues, and
     * any other type throws ArgumentOutOfRangeException2.
     */
    public ListLevelFormat getFontByType(int fontType)
    {
        switch (fontType)
        {
            case 0:
                return getParagraph();
            case 1:
                return getFill();
            case 2:
                return getStroke();
            case 3:
                return getShadow();
        }

        throw new ArgumentOutOfRangeException2("fontType");
    }

    /**
     * Bits are 1 for bold, 2 for strikeout, 4 for any non-zero alignment and 8 for any non-zero
     * tab stop. Example: bold with alignment 2 gives 1 | 4 = 5. With the shared defaults all four
     * are off, so the result is 0.
     */
    public int getFlags()
    {
        int flags = 0;

        if (isBold())
        {
            flags |= 1;
        }

        if (getAlignment() != 0)
        {
            flags |= 4;
        }

        if (isStrikeout())
        {
            flags |= 2;
        }

        if (getTabStop() != 0)
        {
            flags |= 8;
        }

        return flags;
    }

    /**
     * Replaces the current parent with a resolver over the given defaults instead of the shared
     * singleton.
     */
    public void setDefaultValues(DefaultValues values)
    {
        this.values.setParent(new ChainedMapResolver(values));
    }

    /**
     * The parent becomes a DynamicBrushSource, so unset keys are resolved through the list style
     * level chosen by the context rather than through DefaultValues.
     */
    public void setColorSource(TextRenderContext context, ListStyle listStyle)
    {
        this.values.setParent(new DynamicBrushSource(context, listStyle));
    }

    /**
     * Keys are boxed with Integer.valueOf, matching the autoboxed int keys that DefaultValues
     * writes.
     */
    private void putValue(int key, Object value)
    {
        this.values.put(Integer.valueOf(key), value);
    }

    /**
     * Returns whatever the chain yields. The typed getters cast it, so a value of the wrong type
     * under a key shows up as a ClassCastException in that getter.
     */
    private Object getValue(int key)
    {
        return this.values.lookup(Integer.valueOf(key));
    }

    public String getFontName()
    {
        return (String) getValue(0);
    }

    public void setFontName(String value)
    {
        putValue(0, value);
    }

    /**
     * The boolean and int getters unbox the value they look up; if the chain yields null for the
     * key, Java unboxing throws NullPointerException.
     */
    public boolean isBold()
    {
        return ((Boolean) getValue(1)).booleanValue();
    }

    public void setBold(boolean value)
    {
        putValue(1, value);
    }

    public Distance getSize()
    {
        return (Distance) getValue(2);
    }

    public void setSize(Distance value)
    {
        putValue(2, value);
    }

    public String getFamily()
    {
        return (String) getValue(3);
    }

    public void setFamily(String value)
    {
        putValue(3, value);
    }

    public int getWeight()
    {
        return ((Integer) getValue(4)).intValue();
    }

    public void setWeight(int value)
    {
        putValue(4, Integer.valueOf(value));
    }

    public boolean isItalic()
    {
        return ((Boolean) getValue(5)).booleanValue();
    }

    public void setItalic(boolean value)
    {
        putValue(5, Boolean.valueOf(value));
    }

    public boolean isUnderline()
    {
        return ((Boolean) getValue(6)).booleanValue();
    }

    public void setUnderline(boolean value)
    {
        putValue(6, Boolean.valueOf(value));
    }

    public boolean isStrikeout()
    {
        return ((Boolean) getValue(7)).booleanValue();
    }

    public void setStrikeout(boolean value)
    {
        putValue(7, Boolean.valueOf(value));
    }

    public Ratio getSpacing()
    {
        return (Ratio) getValue(8);
    }

    public void setSpacing(Ratio spacing)
    {
        putValue(8, spacing);
    }

    public boolean isKerning()
    {
        return ((Boolean) getValue(9)).booleanValue();
    }

    public void setKerning(boolean value)
    {
        putValue(9, Boolean.valueOf(value));
    }

    public String getLanguage()
    {
        return (String) getValue(10);
    }

    public void setLanguage(String value)
    {
        putValue(10, value);
    }

    public boolean isVisible()
    {
        return ((Boolean) getValue(11)).booleanValue();
    }

    public void setVisible(boolean value)
    {
        putValue(11, Boolean.valueOf(value));
    }

    public boolean isHidden()
    {
        return ((Boolean) getValue(12)).booleanValue();
    }

    public void setHidden(boolean value)
    {
        putValue(12, Boolean.valueOf(value));
    }

    public boolean isWrapped()
    {
        return ((Boolean) getValue(13)).booleanValue();
    }

    public void setWrapped(boolean value)
    {
        putValue(13, Boolean.valueOf(value));
    }

    /**
     * When unset, this returns Integer.MIN_VALUE from the defaults, not 0.
     */
    public int getOffset()
    {
        return ((Integer) getValue(14)).intValue();
    }

    public void setOffset(int value)
    {
        putValue(14, Integer.valueOf(value));
    }

    public Ratio getIndent()
    {
        return (Ratio) getValue(15);
    }

    public void setIndent(Ratio value)
    {
        putValue(15, value);
    }

    public int getTabStop()
    {
        return ((Integer) getValue(16)).intValue();
    }

    public void setTabStop(int value)
    {
        putValue(16, Integer.valueOf(value));
    }

    /**
     * Defaults to a Ratio built from 1800, while the other Ratio keys, spacing and indent, default
     * to a no-argument Ratio.
     */
    public Ratio getLineHeight()
    {
        return (Ratio) getValue(17);
    }

    public void setLineHeight(Ratio value)
    {
        putValue(17, value);
    }

    public int getAlignment()
    {
        return ((Integer) getValue(18)).intValue();
    }

    public void setAlignment(int value)
    {
        putValue(18, Integer.valueOf(value));
    }

    public Fill getFillStyle()
    {
        return (Fill) getValue(19);
    }

    public void setFillStyle(Fill value)
    {
        putValue(19, value);
    }

    public LineFormat getEffects()
    {
        return (LineFormat) getValue(20);
    }

    public void setEffects(LineFormat value)
    {
        putValue(20, value);
    }

    /**
     * Border and the four block values below are null in the defaults, so callers get null unless
     * a value was set here or a parent supplies one.
     */
    public Color2 getBorder()
    {
        return (Color2) getValue(21);
    }

    public void setBorder(Color2 value)
    {
        putValue(21, value);
    }

    public ParagraphLevel getParagraph()
    {
        return (ParagraphLevel) getValue(22);
    }

    public void setParagraph(ParagraphLevel value)
    {
        putValue(22, value);
    }

    public ActiveBlock getFill()
    {
        return (ActiveBlock) getValue(23);
    }

    public void setFill(ActiveBlock value)
    {
        putValue(23, value);
    }

    public Stroke getStroke()
    {
        return (Stroke) getValue(24);
    }

    public void setStroke(Stroke value)
    {
        putValue(24, value);
    }

    public DefaultBlock getShadow()
    {
        return (DefaultBlock) getValue(25);
    }

    public void setShadow(DefaultBlock value)
    {
        putValue(25, value);
    }

    /**
     * Resolves values from the list style level of the context's current level.
     */
    public static class DynamicBrushSource implements ResolverProvider
    {
        private final TextRenderContext context;
        private final ListStyle listStyle;

        /**
         * Both references are kept as given; listStyle must have a level for whatever level the
         * context's styles report.
         */
        public DynamicBrushSource(TextRenderContext context, ListStyle listStyle)
        {
            this.context = context;
            this.listStyle = listStyle;
        }

        @Override
        public Resolver resolve()
        {
            // The level is read from the context's styles on every resolve call, so the values
            // follow the level current at that moment rather than the level at construction.
            int level = this.context.getStyles().getLevel();
            return this.listStyle.getLevel(level).getValues().resolver;
        }
    }
}

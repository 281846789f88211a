/*
 * Resolves which theme tables a shape draws with by merging the shape's own style references with
 * its page's and looking each one up in the diagram's theme collection. fromShape gathers both
 * styles and calls create, which builds an instance holding five cached lookups and two indices.
 * The accessors then pick single entries out of those caches. An instance has no setters, so its
 * fields never change after construction.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.util.system.MessageFormatter;

class LoadOptions3
{

    private GeometryTable geometry;
    private ThemeCache lineStyle;
    private PageContextCache textStyle;
    private FillCache fillStyle;
    private SheetStyleCache effects;
    /**
     * Variant index taken from the bold style slot; getCurrentFormat wraps it over the geometry
     * entries.
     */
    private int index;
    /**
     * Taken from the shadow style slot; getIndexedEntry bounds-checks it against the effects style
     * list.
     */
    private int entryIndex;

    public LoadOptions3(GeometryTable geometry, ThemeCache lineStyle, PageContextCache textStyle, FillCache fillStyle, SheetStyleCache effects, int index, int entryIndex)
    {
        this.geometry = geometry;
        this.lineStyle = lineStyle;
        this.textStyle = textStyle;
        this.fillStyle = fillStyle;
        this.effects = effects;
        this.index = index;
        this.entryIndex = entryIndex;
    }

    public static LoadOptions3 fromShape(Shape shape)throws Exception
    {
        SegmentFragment shapeStyle = ShapeMerger.getShapeStyle(shape);
        // This stays null for a shape without a page, and create then uses the shape style alone
        // or falls back to index 0.
        SegmentFragment pageStyle = null;
        if (shape.getPage() != null)
        {
            pageStyle = ShapeMerger.getStyleFromRef(shape.getPage().getPageSheet());
        }
        return create(shape.getDiagram().getThemes(), shapeStyle, pageStyle);
    }

    public static LoadOptions3 create(ThemeCollection themeCollection, SegmentFragment shapeStyle, SegmentFragment styleFromRef)throws Exception
    {
        // A default shape style counts as absent, so the page style is cloned whole instead of
        // merged slot by slot.
        boolean hasShapeStyle = shapeStyle != null && !shapeStyle.isDefault();
        SegmentFragment mergedStyle;
        if (hasShapeStyle)
        {
            // The style is cloned so the merge below never alters the shape's own style object.
            mergedStyle = (SegmentFragment) shapeStyle.deepClone();
            if (isDefaultOrUnset(mergedStyle.getLineStyle()) && styleFromRef != null)
            {
                // Each unset slot (default flag or 65534) takes the page value, with -2147483648
                // mapped to 0. Only the line style also copies its formula text, which the 65535
                // check below reads.
                mergedStyle.getLineStyle().setValue((styleFromRef.getLineStyle().getValue() == -2147483648) ? 0 : styleFromRef.getLineStyle().getValue());
                mergedStyle.getLineStyle().getFormula().setText(styleFromRef.getLineStyle().getFormula().getText());
            }
            if (isDefaultOrUnset(mergedStyle.getFontStyle()) && styleFromRef != null)
            {
                mergedStyle.getFontStyle().setValue((styleFromRef.getFontStyle().getValue() == -2147483648) ? 0 : styleFromRef.getFontStyle().getValue());
            }
            if (isDefaultOrUnset(mergedStyle.getTextStyle()) && styleFromRef != null)
            {
                mergedStyle.getTextStyle().setValue((styleFromRef.getTextStyle().getValue() == -2147483648) ? 0 : styleFromRef.getTextStyle().getValue());
            }
            if (isDefaultOrUnset(mergedStyle.getEffectStyle()) && styleFromRef != null)
            {
                mergedStyle.getEffectStyle().setValue((styleFromRef.getEffectStyle().getValue() == -2147483648) ? 0 : styleFromRef.getEffectStyle().getValue());
            }
            if (isDefaultOrUnset(mergedStyle.getFillStyle()) && styleFromRef != null)
            {
                mergedStyle.getFillStyle().setValue((styleFromRef.getFillStyle().getValue() == -2147483648) ? 0 : styleFromRef.getFillStyle().getValue());
            }
            if (isDefaultOrUnset(mergedStyle.getShadowStyle()) && styleFromRef != null)
            {
                mergedStyle.getShadowStyle().setValue((styleFromRef.getShadowStyle().getValue() == -2147483648) ? 0 : styleFromRef.getShadowStyle().getValue());
            }
            if (isDefaultOrUnset(mergedStyle.getBoldStyle()) && styleFromRef != null)
            {
                mergedStyle.getBoldStyle().setValue((styleFromRef.getBoldStyle().getValue() == -2147483648) ? 0 : styleFromRef.getBoldStyle().getValue());
            }
        }
        else
        {
            if (styleFromRef == null)
            {
                // With neither style present, every cache is looked up for index 0 and both
                // indices are 0.
                GeometryTable defaultGeometry = GeometryTable.of(0, themeCollection);
                ThemeCache defaultLineStyle = ThemeCache.getForIndex(0, themeCollection);
                PageContextCache defaultTextStyle = PageContextCache.forPage(0, themeCollection);
                FillCache defaultFillStyle = FillCache.of(0, themeCollection);
                SheetStyleCache defaultEffects = SheetStyleCache.forIndex(0, themeCollection);
                return new LoadOptions3(defaultGeometry, defaultLineStyle, defaultTextStyle, defaultFillStyle, defaultEffects, 0, 0);
            }
            mergedStyle = (SegmentFragment) styleFromRef.deepClone();
        }
        GeometryTable geometryTable;
        if (mergedStyle.getLineStyle().getValue() == 65535)
        {
            String text = mergedStyle.getLineStyle().getFormula().getText();
            // A line style of 65535 whose formula reads USE({X})*0+65535 has both wrappers
            // removed, and the inner X goes to GeometryTable.fromFormula. Any other text falls
            // back to the plain value 65535.
            if (text.startsWith("USE({") && text.endsWith("})*0+65535"))
            {
                String formula = MessageFormatter.replace(text, "USE({", "");
                formula = MessageFormatter.replace(formula, "})*0+65535", "");
                geometryTable = GeometryTable.fromFormula(formula, themeCollection);
            }
            else
            {
                geometryTable = GeometryTable.of(mergedStyle.getLineStyle().getValue(), themeCollection);
            }
        }
        else
        {
            geometryTable = GeometryTable.of(mergedStyle.getLineStyle().getValue(), themeCollection);
        }
        // Slots map to caches as follows: font style to ThemeCache, text style to
        // PageContextCache, effect style to FillCache and fill style to SheetStyleCache, then bold
        // and shadow style to the two indices.
        ThemeCache lineStyle = ThemeCache.getForIndex(mergedStyle.getFontStyle().getValue(), themeCollection);
        PageContextCache textStyle = PageContextCache.forPage(mergedStyle.getTextStyle().getValue(), themeCollection);
        FillCache fillStyle = FillCache.of(mergedStyle.getEffectStyle().getValue(), themeCollection);
        SheetStyleCache effects = SheetStyleCache.forIndex(mergedStyle.getFillStyle().getValue(), themeCollection);
        return new LoadOptions3(geometryTable, lineStyle, textStyle, fillStyle, effects, mergedStyle.getBoldStyle().getValue(), mergedStyle.getShadowStyle().getValue());
    }

    private static boolean isDefaultOrUnset(ThemeValue themeValue)
    {
        // A value of 65534 is treated like an unset slot, so it is overwritten from the page
        // style.
        return themeValue.isDefault() || themeValue.getValue() == 65534;
    }

    public boolean isComplete()
    {
        // Only the five caches are checked; the two indices may hold any value.
        return getGeometry() != null && getFillStyle() != null && getTextStyle() != null && getLineStyle() != null && getEffects() != null;
    }

    public ThemeProps getIndexedEntry()
    {
        // An index outside the effects style list yields null rather than an exception, but
        // getEffects must be non-null here.
        if (entryIndex >= 0 && entryIndex < getEffects().getStyle().getCount())
        {
            return getEffects().getStyle().get(entryIndex);
        }
        return null;
    }

    public VariationColorScheme getCurrentFormat()
    {
        if (getGeometry().getEntries().getCount() > 0)
        {
            // For a non-negative index the position wraps around the entry count, so index 5 with
            // 3 entries picks entry 2. With no entries, null is returned.
            return getGeometry().getEntries().get(index % getGeometry().getEntries().getCount());
        }
        return null;
    }

    public GeometryTable getGeometry()
    {
        return geometry;
    }

    public ThemeCache getLineStyle()
    {
        return lineStyle;
    }

    public PageContextCache getTextStyle()
    {
        return textStyle;
    }

    public FillCache getFillStyle()
    {
        return fillStyle;
    }

    public SheetStyleCache getEffects()
    {
        return effects;
    }
}

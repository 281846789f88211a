/*
 * Bundles one fill and eight stroke styles into an effective style that can be merged, copied,
 * compared and applied as a unit. Each part is created with this bundle as its owner and is
 * exposed through getters, while resetDefaults swaps in shared constant instances instead. The
 * merge methods resolve values from an EdgeSet against a template's key or this bundle's key, copy
 * any hit into the matching part, and report whether anything was found. applyEffects, copyFrom
 * and isSameAs each walk the nine parts in the same fixed order.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class StyleBundle<TLocalData, TEffectiveData extends StyleBundle<TLocalData, TEffectiveData> & FontSource2>
        extends ObjectBase implements FontSource2
{
    FillFormatEffectiveData fillData = new FillFormatEffectiveData(this);
    StrokeStyle borderTopData = new StrokeStyle(this);
    StrokeStyle borderRightData = new StrokeStyle(this);
    StrokeStyle borderBottomData = new StrokeStyle(this);
    StrokeStyle borderLeftData = new StrokeStyle(this);
    StrokeStyle cornerRadiusData = new StrokeStyle(this);
    StrokeStyle shadowData = new StrokeStyle(this);
    StrokeStyle outlineData = new StrokeStyle(this);
    StrokeStyle glowData = new StrokeStyle(this);

    StyleBundle(Object parentElement)
    {
        super(parentElement);
    }

    @Override
    public final ColorScheme2 getFill()
    {
        return fillData;
    }

    @Override
    public final EffectiveLineData getBorderTop()
    {
        return borderTopData;
    }

    @Override
    public final EffectiveLineData getBorderRight()
    {
        return borderRightData;
    }

    @Override
    public final EffectiveLineData getBorderBottom()
    {
        return borderBottomData;
    }

    @Override
    public final EffectiveLineData getBorderLeft()
    {
        return borderLeftData;
    }

    final FillFormatEffectiveData getFillData()
    {
        return fillData;
    }

    final StrokeStyle getBorderTopData()
    {
        return borderTopData;
    }

    final StrokeStyle getBorderRightData()
    {
        return borderRightData;
    }

    final StrokeStyle getBorderBottomData()
    {
        return borderBottomData;
    }

    final StrokeStyle getBorderLeftData()
    {
        return borderLeftData;
    }

    final StrokeStyle getCornerRadiusData()
    {
        return cornerRadiusData;
    }

    final StrokeStyle getShadowData()
    {
        return shadowData;
    }

    final StrokeStyle getOutlineData()
    {
        return outlineData;
    }

    final StrokeStyle getGlowData()
    {
        return glowData;
    }

    static <TEffectiveData extends StyleBundle> void resetDefaults(TEffectiveData charFormat)
    {
        // Assigns shared constants rather than resetting the parts in place, so afterwards the
        // bundle holds the same instances as any other bundle reset this way.
        charFormat.fillData = FillFormatEffectiveData.EMPTY;
        charFormat.borderTopData = StrokeStyle.DEFAULT_OUTLINED;
        charFormat.borderRightData = StrokeStyle.DEFAULT_OUTLINED;
        charFormat.borderBottomData = StrokeStyle.DEFAULT_OUTLINED;
        charFormat.borderLeftData = StrokeStyle.DEFAULT_OUTLINED;
        charFormat.cornerRadiusData = StrokeStyle.DEFAULT;
        charFormat.shadowData = StrokeStyle.DEFAULT;
        charFormat.outlineData = StrokeStyle.DEFAULT_OUTLINED;
        charFormat.glowData = StrokeStyle.DEFAULT_OUTLINED;
    }

    final void copyFrom(Marker source)
    {
        // The source must be a StyleBundle at runtime, or the cast throws ClassCastException.
        // Parts are copied in place, so objects already returned by the getters see the new
        // values.
        StyleBundle source2 = (StyleBundle) source;
        this.fillData.copyFrom(source2.fillData);
        this.borderTopData.copyFrom(source2.borderTopData);
        this.borderRightData.copyFrom(source2.borderRightData);
        this.borderBottomData.copyFrom(source2.borderBottomData);
        this.borderLeftData.copyFrom(source2.borderLeftData);
        this.cornerRadiusData.copyFrom(source2.cornerRadiusData);
        this.shadowData.copyFrom(source2.shadowData);
        this.outlineData.copyFrom(source2.outlineData);
        this.glowData.copyFrom(source2.glowData);
    }

    static boolean mergeTemplate(ShapeInfo template, EdgeSet mergeData)
    {
        // Only reports whether the border format yields a fill; nothing is copied.
        return hasStyleForTemplate(template, mergeData.getBorderFormat());
    }

    final boolean mergeFrom(EdgeSet mergeData)
    {
        // The owner must be a ShapeInfo; a fill that is found is copied into fillData.
        return applyStyle((ShapeInfo) this.getOwner(), this.fillData, mergeData.getBorderFormat());
    }

    final boolean mergeAllStyles(EdgeSet mergeData)
    {
        // Uses |= rather than || so every part is merged even after an earlier one succeeds; the
        // result is true if any part was updated.
        boolean flag = false;
        // The pairing is: top takes the left edge, right takes top, bottom takes right, and left
        // takes bottom. Corner radius, shadow, outline and glow take the outer top, bottom, left
        // and right edges.
        flag |= applyStyleData(this.borderTopData, mergeData.getLeftEdge());
        flag |= applyStyleData(this.borderRightData, mergeData.getTopEdge());
        flag |= applyStyleData(this.borderBottomData, mergeData.getRightEdge());
        flag |= applyStyleData(this.borderLeftData, mergeData.getBottomEdge());
        flag |= applyStyleData(this.cornerRadiusData, mergeData.getOuterTopEdge());
        flag |= applyStyleData(this.shadowData, mergeData.getOuterBottomEdge());
        flag |= applyStyleData(this.outlineData, mergeData.getOuterLeftEdge());
        flag |= applyStyleData(this.glowData, mergeData.getOuterRightEdge());
        return flag;
    }

    static boolean mergeAllStylesFor(ShapeInfo template, EdgeSet mergeData)
    {
        // Checks the same eight edges against the template's key without copying anything; returns
        // true if any edge resolves.
        boolean flag = false;
        flag |= hasStyleMatch(template, mergeData.getLeftEdge());
        flag |= hasStyleMatch(template, mergeData.getTopEdge());
        flag |= hasStyleMatch(template, mergeData.getRightEdge());
        flag |= hasStyleMatch(template, mergeData.getBottomEdge());
        flag |= hasStyleMatch(template, mergeData.getOuterTopEdge());
        flag |= hasStyleMatch(template, mergeData.getOuterBottomEdge());
        flag |= hasStyleMatch(template, mergeData.getOuterLeftEdge());
        flag |= hasStyleMatch(template, mergeData.getOuterRightEdge());
        return flag;
    }

    static boolean hasStyleFor(ShapeInfo template, FillContainer value)
    {
        if (value != null)
        {
            // A resolved fill counts only when its type is not 0, so a type-0 fill reports false
            // just like a missing one.
            FillFormatEffectiveData style = value.resolveColor(resolveKey(template));
            if (style != null && style.getFillType() != 0)
            {
                return true;
            }
        }

        return false;
    }

    static boolean hasStyleForTemplate(ShapeInfo template, FillContainer value)
    {
        if (value != null)
        {
            // Same test as hasStyleFor; mergeTemplate calls this one.
            FillFormatEffectiveData style = value.resolveColor(resolveKey(template));
            if (style != null && style.getFillType() != 0)
            {
                return true;
            }
        }

        return false;
    }

    static boolean applyStyle(ShapeInfo template, FillFormatEffectiveData defaultValue, FillContainer value)
    {
        if (value != null)
        {
            FillFormatEffectiveData style = value.resolveColor(resolveKey(template));
            if (style != null && style.getFillType() != 0)
            {
                // The whole resolved fill is copied first; the colour override below then changes
                // only the copy.
                defaultValue.copyFrom(style);
                // In mode 2, a fill of type 1 gets its solid fill recoloured from the container's
                // image source, which must be a ColorFormat. Other fill types keep the copied
                // values.
                if (value.getMode() == 2)
                {
                    switch (defaultValue.getFillType())
                    {
                        case 1:
                            defaultValue.ensureSolidFill().applyColor((ColorFormat) value.getImageSource());
                            break;
                        default:
                            break;
                    }
                }

                return true;
            }
        }

        return false;
    }

    static boolean hasStyleMatch(ShapeInfo template, PropertyValue value)
    {
        // Any non-null resolution counts, with no fill-type check as there is in hasStyleFor.
        if (value != null && value.resolve(resolveKey(template)) != null)
        {
            return true;
        }

        return false;
    }

    final boolean applyStyleData(StrokeStyle defaultValue, PropertyValue outlineData)
    {
        if (outlineData != null)
        {
            // Resolves with this bundle's own key, not a template's key as the static helpers do.
            StrokeStyle value = outlineData.resolve(this.getKey());
            if (value != null)
            {
                defaultValue.copyFrom(value);
                // Value kind 2 with fill type 1 recolours the solid fill from the reference value,
                // which must be a ColorFormat.
                if (outlineData.getValueKind() == 2)
                {
                    switch (defaultValue.getFillStyle().getFillType())
                    {
                        case 1:
                            ((FillFormat) defaultValue.getFillStyle()).getSolidFill()
                                    .applyColor((ColorFormat) outlineData.getReferenceValue());
                            break;
                        default:
                            break;
                    }
                }

                return true;
            }
        }

        return false;
    }

    @Override
    void applyEffects(SlideNode relation, ChartFormatValue document)
    {
        // Passes the relation and document to every part, in the fixed part order.
        this.fillData.applyTo(relation, document);
        this.borderTopData.applyTo(relation, document);
        this.borderRightData.applyTo(relation, document);
        this.borderBottomData.applyTo(relation, document);
        this.borderLeftData.applyTo(relation, document);
        this.cornerRadiusData.applyTo(relation, document);
        this.shadowData.applyTo(relation, document);
        this.outlineData.applyTo(relation, document);
        this.glowData.applyTo(relation, document);
    }

    boolean isSameAs(TEffectiveData textFormatEffectiveData)
    {
        // Null never matches; otherwise the && chain stops at the first part that differs.
        if (textFormatEffectiveData == null)
        {
            return false;
        }
        else
        {
            return this.fillData.isSameAs(textFormatEffectiveData.fillData) &&
                    this.borderTopData.matchesStrokeStyle(textFormatEffectiveData.borderTopData) &&
                    this.borderRightData.matchesStrokeStyle(textFormatEffectiveData.borderRightData) &&
                    this.borderBottomData.matchesStrokeStyle(textFormatEffectiveData.borderBottomData) &&
                    this.borderLeftData.matchesStrokeStyle(textFormatEffectiveData.borderLeftData) &&
                    this.cornerRadiusData.matchesStrokeStyle(textFormatEffectiveData.cornerRadiusData) &&
                    this.shadowData.matchesStrokeStyle(textFormatEffectiveData.shadowData) &&
                    this.outlineData.matchesStrokeStyle(textFormatEffectiveData.outlineData) &&
                    this.glowData.matchesStrokeStyle(textFormatEffectiveData.glowData);
        }
    }

    @Override
    boolean equalsStyle(StyleBase o)
    {
        // The cast throws ClassCastException when o is not a StyleBundle.
        return this.isSameAs((TEffectiveData)(StyleBundle)o);
    }
}

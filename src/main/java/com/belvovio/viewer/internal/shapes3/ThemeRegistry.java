/*
 * Holds four RefCountedRegistry maps, each keyed by its own comparer and falling back to a shared
 * default instance, and exposes them through the PropertyMapSource getters. resolveFor picks the
 * registry of an object's presentation, or a shared empty TypeMapCache when there is none.
 */
package com.belvovio.viewer.internal.shapes3;

class ThemeRegistry implements PropertyMapSource {
    /**
     * These defaults are built with a null owner and are static, so every registry of every
     * instance shares them.
     */
    static final ThreeDFormat defaultOutline = new ThreeDFormat(null);
    static final LineFormat4 defaultFill = new LineFormat4(null);
    static final EffectFormatImpl defaultEffects =
            new EffectFormatImpl(null);
    static final ElementPlacement defaultScene =
            new ElementPlacement();

    private final Selector2<ILineFormat, LineFormat4>
            fillMap =
            new RefCountedRegistry<ILineFormat,
                    LineFormat4>(
                    LineFormatComparer.INSTANCE,
                    defaultFill);

    private final Selector2<EffectFormat2, ThreeDFormat> lineMap =
            new RefCountedRegistry<
                    EffectFormat2, ThreeDFormat>(
                    ShapeKeyComparer.INSTANCE,
                    defaultOutline);

    private final Selector2<Effects, EffectFormatImpl> effectMap =
            new RefCountedRegistry<
                    Effects, EffectFormatImpl>(
                    RunPropertiesComparer.INSTANCE,
                    defaultEffects);

    private final Selector2<ElementPlacement,
            ElementPlacement> sceneMap =
            new RefCountedRegistry<ElementPlacement,
                    ElementPlacement>(StyleKeyComparer.INSTANCE,
                    defaultScene);

    /**
     * getStyleMap returns the LineFormat4 map, getFontMap the ThreeDFormat map, getFormatMap the
     * effects map and getIndexMap the placement map.
     */
    @Override
    public final Selector2<ILineFormat, LineFormat4>
    getStyleMap() {
        return fillMap;
    }

    @Override
    public final Selector2<EffectFormat2, ThreeDFormat>
    getFontMap() {
        return lineMap;
    }

    @Override
    public final Selector2<Effects, EffectFormatImpl>
    getFormatMap() {
        return effectMap;
    }

    @Override
    public final Selector2<ElementPlacement,
            ElementPlacement>
    getIndexMap() {
        return sceneMap;
    }

    private static final TypeMapCache emptyResolver =
            new TypeMapCache();

    public static PropertyMapSource resolveFor(
            ColorSchemeInfo obj) {
        // A null object, or one without a presentation, gets the shared empty resolver. Otherwise
        // the presentation must be a Presentation2, and its dirty flags serve as the source.
        if (obj != null && obj.getPresentation() != null) {
            return ((Presentation2) obj
                    .getPresentation()).getDirtyFlags();
        } else {
            return emptyResolver;
        }
    }
}

/*
 * Supplies four selector maps, each an EmptySet built from a ThemeRegistry default. The maps are
 * static, so every instance returns the same objects. The getter names do not match the field
 * names: getFontMap returns the map built from defaultOutline, and getIndexMap returns the one
 * built from defaultScene.
 */
package com.belvovio.viewer.internal.shapes3;

class TypeMapCache implements PropertyMapSource {
    private static final Selector2<ILineFormat, LineFormat4> fillStyleMap = new EmptySet<>(ThemeRegistry.defaultFill);
    private static final Selector2<EffectFormat2, ThreeDFormat> lineStyleMap = new EmptySet<EffectFormat2, ThreeDFormat>(ThemeRegistry.defaultOutline);
    private static final Selector2<Effects, EffectFormatImpl> effectMap = new EmptySet<>(ThemeRegistry.defaultEffects);
    private static final Selector2<ElementPlacement, ElementPlacement> transformMap = new EmptySet<>(ThemeRegistry.defaultScene);

    @Override
    public final Selector2<ILineFormat, LineFormat4> getStyleMap() {
        return fillStyleMap;
    }

    @Override
    public final Selector2<EffectFormat2, ThreeDFormat> getFontMap() {
        return lineStyleMap;
    }

    @Override
    public final Selector2<Effects, EffectFormatImpl> getFormatMap() {
        return effectMap;
    }

    @Override
    public final Selector2<ElementPlacement, ElementPlacement> getIndexMap() {
        return transformMap;
    }
}

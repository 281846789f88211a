/*
 * Builds a ShapeFormat2 for a shape in layers. First the fill, line, effect and text formats are
 * copied from the fill registry. Where the registry holds no explicit fill or line, they are
 * instead resolved from the theme through the style table's references. Then colors from three
 * queues, or the shape's own resolved color when a queue value is none, are pushed into format
 * colors that have no type of their own. Each format is assigned before its colors are applied,
 * because a later assign would overwrite those colors.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class FragmentBuilder extends RenderContext4 {
    public FragmentBuilder(LayoutContext host) {
        super(host);
    }

    /**
     * slideIndex and shapeZOrder go to resolveColor for the base color. The queue colors reuse
     * shapeZOrder but pass the queue value where slideIndex would go.
     */
    public final ElementStyle2 buildFragment(Copyable shape, int slideIndex, int shapeZOrder) {
        ElementStyle2 fragment = new ShapeFormat2(shape);

        ColorFormat color = getPresentation().resolveColor(shape, slideIndex, shapeZOrder);

        ThemeResolver themeResolver = (ThemeResolver) getPresentation().getHost().getThemeResolver();

        // Fill type -1 in the registry means no direct fill, so the theme's fill style named by
        // the style table's reference index and color is used instead. If the theme returns null,
        // the fragment keeps the fill ShapeFormat2 started with.
        if (getFillRegistry().getFillFormat().getFillType() == -1) {
            com.belvovio.viewer.internal.shapes3.FillFormatEffectiveData effectiveFill = themeResolver
                    .resolveFillStyle(getStyleTable().getStyleOwner(), getStyleTable().getFillReferenceIndex(), (ColorFormat) getStyleTable().getFillReferenceColor());
            if (effectiveFill != null) {
                ((FillFormat) fragment.getFillFormat()).assign(effectiveFill);
            }
        } else {
            ((FillFormat) fragment.getFillFormat()).assign(getFillRegistry().getFillFormat());
        }

        if (getFillRegistry().getLineFormat().isDefault()) {
            if (getFillQueue().isDefault()) {
                // With neither a registry line nor a set fill queue, the line's fill opacity is
                // set to 0 instead of taking a theme line style.
                fragment.getLineFormat().getFillFormat().setOpacity((byte) 0);
            } else {
                // Only the low 16 bits of the line reference index are passed to the theme.
                StrokeStyle effectiveStyle = themeResolver.resolveLineStyle(getStyleTable().getStyleOwner(), 65535 & getStyleTable().getLineReferenceIndex(), (ColorFormat) getStyleTable().getLineReferenceColor());
                if (effectiveStyle != null) {
                    ((LineFormat) fragment.getLineFormat()).assign(effectiveStyle);
                }
            }
        } else {
            ((LineFormat) fragment.getLineFormat()).assign(getFillRegistry().getLineFormat());
        }

        // The line queue's color goes into the fragment's fill colors, and the fill queue's color
        // below goes into the line's fill colors.
        if (!getLineQueue().isDefault()) {
            applyToFragment(fragment.getFillFormat(), resolveContext(getLineQueue(), color, shape, slideIndex, shapeZOrder));
        }

        if (!getFillQueue().isDefault()) {
            applyToNode(fragment.getLineFormat().getFillFormat(), resolveContext(getFillQueue(), color, shape, slideIndex, shapeZOrder));
        }

        ((EffectFormat) fragment.getEffectFormat()).assign(getFillRegistry().getEffectFormat());

        // Effect colors that take over the text queue's color also take its type. The base color
        // applied at the end changes them again only if that type is itself 12 or -1.
        if (!getTextQueue().isDefault()) {
            applyToFlags(fragment.getEffectFormat(), resolveContext(getTextQueue(), color, shape, slideIndex, shapeZOrder));
        }

        ((TextFormat) fragment.getTextFormat()).assign(getFillRegistry().getTextFormat());

        applyToFlags(fragment.getEffectFormat(), color);

        return fragment;
    }

    /**
     * Returns the base color when the queue value is none; otherwise the queue's value is resolved
     * as a color for the same shape and z-order.
     */
    private Color4 resolveContext(SentinelInt value, Color4 defaultColor, Copyable shape, int slideIndex, int shapeZOrder) {
        return value.isNone() ? defaultColor : getPresentation().resolveColor(shape, value.getValue(), shapeZOrder);
    }

    /**
     * Fill type 1 updates the solid color, 2 every gradient stop and 3 both pattern colors. Other
     * types, and a null color, leave the format untouched.
     */
    private static void applyToFragment(ChartAxis format, Color4 color) {
        if (color == null) {
            return;
        }
        switch (format.getFillType()) {
            default:
                break;
            case 1:
                copyAttributes(format.getSolidFillColor(), color);
                break;
            case 2: {
                // The iterator is disposed in finally when it implements Disposable, so it is
                // released even if copyAttributes throws.
                Iterator iterator = format.getGradientFormat().getGradientStops().createIterator();
                try {
                    while (iterator.hasNext()) {
                        copyAttributes(((ShapePoint) iterator.next()).getColor(), color);
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                break;
            }
            case 3:
                copyAttributes(format.getPatternFormat().getForeColor(), color);
                copyAttributes(format.getPatternFormat().getBackColor(), color);
                break;
        }
    }

    /**
     * Same dispatch as applyToFragment, applied to the fill of a line.
     */
    private static void applyToNode(LineFillFormatOwner format, Color4 color) {

        if (color == null) {

            return;
        }

        switch (format.getFillType()) {
            default:
                break;
            case 1:
                copyAttributes(format.getSolidFillColor(), color);
                break;
            case 2: {
                Iterator iterator = format.getGradientFormat().getGradientStops().createIterator();
                try {
                    while (iterator.hasNext()) {
                        copyAttributes(((ShapePoint) iterator.next()).getColor(), color);
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                break;
            }
            case 3:
                copyAttributes(format.getPatternFormat().getForeColor(), color);
                copyAttributes(format.getPatternFormat().getBackColor(), color);
                break;
        }
    }

    /**
     * Glow, inner, outer and preset shadow colors are each updated only when that effect is
     * present.
     */
    private static void applyToFlags(Effects flags, Color4 color) {

        if (color == null) {

            return;
        }

        if (flags.getGlow() != null) {
            copyAttributes(flags.getGlow().getColor(), color);
        }

        if (flags.getInnerShadow() != null) {
            copyAttributes(flags.getInnerShadow().getShadowColor(), color);
        }

        if (flags.getOuterShadow() != null) {
            copyAttributes(flags.getOuterShadow().getShadowColor(), color);
        }

        if (flags.getPresetShadow() != null) {
            copyAttributes(flags.getPresetShadow().getShadowColor(), color);
        }
    }

    // Only colors without an own type (12 or -1) take over the source color and its transforms
    private static void copyAttributes(Color4 t, Color4 source) {
        if (t.getColorType() == 12 || t.getColorType() == -1) {
            t.setColorType(source.getColorType());

            // Walking the source from last to first while inserting at 0 prepends the transforms
            // in source order. For example, source [A,B] and target [C] give [B,C] and then
            // [A,B,C]. Only the type and transforms are taken over.
            for (int i = source.getTransforms().size() - 1; i >= 0; --i) {
                GroupRecord item = source.getTransforms().getTransform(i);
                t.getTransforms().insert(0, item.getTransformType(), item.getTransformValue());
            }
        }
    }
}

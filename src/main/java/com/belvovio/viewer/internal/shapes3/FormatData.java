/*
 * Holds a cached chart format made of a kind, a weight, a ratio and a border color resolver. A new
 * instance marks weight and ratio as unset with NaN. writeLocal merges a source FormatData with a
 * ShadowEffect2 style, taking the style's value wherever that value is set. DEFAULT holds zero
 * values and a named default border color, paint resolves the border color for a node, and
 * equalsData compares all four values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class FormatData extends CachedChartElement<ShadowEffect2, FormatData> implements Formattable {
    ColorResolver borders;
    private int kind;
    private double weight;
    private float ratio;
    /**
     * Built by createDefault during class initialisation.
     */
    static final FormatData DEFAULT = createDefault();

    FormatData(ShadowEffect2 style) {
        super(style, ShadowEffect2.class, FormatData.class);
        this.kind = 0;
        // NaN marks weight and ratio as not set, and writeLocal treats the same value on a style
        // as absent.
        this.weight = Double.NaN;
        this.ratio = Float.NaN;
    }

    @Override
    public final float getRatio() {
        return this.ratio;
    }

    @Override
    public final double getWeight() {
        return this.weight;
    }

    ArgbColor getBorderPalette() {
        return this.getBorders().getResolvedColor();
    }

    @Override
    public final int getKind() {
        return this.kind;
    }

    static FormatData createDefault() {
        FormatData result = new FormatData(null);
        result.getBorders().applyDefaultColor(ArgbColor.namedColor35().duplicate());
        result.kind = 0;
        result.weight = 0.0;
        result.ratio = 0.0F;
        return result;
    }

    @Override
    void writeLocal(Marker source, ShadowEffect2 style) {
        // Values start from the source and are overridden by the style wherever it sets them: a
        // nonzero kind, or a weight or ratio that ObjectUtils.equalsValue does not find equal to
        // NaN. Example: a source weight of 2.0 with a style weight of NaN keeps 2.0.
        FormatData other = (FormatData) source;
        this.kind = other.kind;
        this.weight = other.weight;
        this.ratio = other.ratio;

        if (style.getKind() != 0) {
            this.kind = style.getKind();
        }

        if (!ObjectUtils.equalsValue(style.getWeight(), Double.NaN)) {
            this.weight = style.getWeight();
        }

        if (!ObjectUtils.equalsValue(style.getRatio(), Float.NaN)) {
            this.ratio = style.getRatio();
        }

        // Border colors are copied from the source, with the style's color holder passed along.
        this.getBorders().copyFromWithSource(other.getBorders(), (ColorFormatHolder) style.getColorHolder());
    }

    @Override
    public void paint(SlideNode node, ChartFormatValue value) {
        this.getBorders().resolveColor(node, value);
    }

    @Override
    boolean equalsData(FormatData other) {
        if (other == null) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        // Weight and ratio are compared with ==, so two different instances that both hold NaN
        // compare unequal.
        return this.getKind() == other.getKind() &&
                this.getWeight() == other.getWeight() &&
                this.getRatio() == other.getRatio() &&
                this.getBorders().equalsResolved(other.getBorders());
    }

    /**
     * The resolver is created on first access, so callers use this getter rather than the field.
     * Only toString reads the field directly and checks it for null.
     */
    final ColorResolver getBorders() {
        if (this.borders == null) {
            this.borders = new ColorResolver();
        }

        return this.borders;
    }

    @Override
    public PixelBuffer wrap(PixelBuffer buffer) {
        // Returns the buffer unchanged.
        return buffer;
    }

    @Override
    public String toString() {
        return StringUtil.concatObjects(super.toString(), Character.valueOf(' '),
                EnumConverter.toName(PresetShadowType.class, this.kind), Character.valueOf(' '),
                DoubleHelper.toStringInvariant(this.weight), Character.valueOf(' '),
                FloatUtil.toStringInvariant(this.ratio), Character.valueOf(' '),
                this.borders != null ? this.borders.toString() : "");
    }
}

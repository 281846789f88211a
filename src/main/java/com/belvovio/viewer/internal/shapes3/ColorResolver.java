/*
 * Works out an ARGB color and a theme color index for a formatting element by chaining resolvers.
 * copyFrom links a child to a parent and passes down the nearest defined source and format.
 * resolveColor then uses the resolver's own source if one is set. Otherwise it looks at the object
 * the inherited source references to choose between the chart format's direct color, the inherited
 * source, the inherited format, the base color, or the parent's resolved result. The resolved
 * color and theme can be read only after resolveColor has run. Branches that reuse the parent's
 * result throw unless that parent was resolved first.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.shapes.errors.ImageFormatException;

class ColorResolver {
    /**
     * The base color is the last fallback when no direct color or inherited format applies, and
     * copyFrom takes it from the parent.
     */
    private ArgbColor baseColor = new ArgbColor();
    private ArgbColor resolvedColor = new ArgbColor();
    private ColorResolver parent;
    private ColorFormat inheritedSource;
    private ColorFormat inheritedFormat;
    ColorFormat sourceColor;
    private ColorFormat formatColor;
    /**
     * -1 means no theme color applies.
     */
    private int themeColor;
    private ColorFormat effectiveSource;
    private boolean _isResolved;

    final ArgbColor getResolvedColor() {
        if (!this._isResolved) {
            throw new ImageFormatException("Color is not resolved yet.");
        }
        return this.resolvedColor;
    }

    final int getResolvedThemeColor() {
        if (!this._isResolved) {
            throw new ImageFormatException("Color is not resolved yet.");
        }
        return this.themeColor;
    }

    final ColorFormat getEffectiveSource() {
        // Before resolution this throws only when the own source has color type -1; otherwise it
        // returns the effective source, or the own source when no effective source has been set.
        if (!this._isResolved && this.sourceColor.getColorType() == -1) {
            throw new ImageFormatException("Source of color is not defined.");
        }
        return this.effectiveSource == null ? this.sourceColor : this.effectiveSource;
    }

    ColorResolver() {
    }

    ColorResolver(ColorResolver colorResolver) {
        this.copyFrom(colorResolver);
    }

    ColorResolver(ColorFormat colorFormat) {
        this.setSourceColor(colorFormat);
    }

    /**
     * Clears the links and sets the theme to -1. The base color, resolved color, formatColor and
     * resolved flag are not changed.
     */
    final void reset() {
        this.parent = null;
        this.inheritedSource = null;
        this.inheritedFormat = null;
        this.sourceColor = null;
        this.themeColor = -1;
        this.effectiveSource = null;
    }

    final void setBaseColor(ArgbColor argbColor) {
        argbColor.copyTo(this.baseColor);
    }

    final void copyFrom(ColorResolver colorResolver) {
        // Each field takes the parent's own value, or what the parent inherited when it has none,
        // so the nearest defined source up the chain wins. The parent's formatColor is set only by
        // its resolveColor.
        this.inheritedSource = colorResolver.sourceColor != null ? colorResolver.sourceColor : colorResolver.inheritedSource;
        this.inheritedFormat = colorResolver.formatColor != null ? colorResolver.formatColor : colorResolver.inheritedFormat;
        this.parent = colorResolver;
        colorResolver.baseColor.copyTo(this.baseColor);
    }

    final void copyFromWithSource(ColorResolver colorResolver, ColorFormat colorFormat) {
        this.copyFrom(colorResolver);
        if (colorFormat != null) {
            this.setSourceColor(colorFormat);
        }
    }

    final void setSourceColor(ColorFormat colorFormat) {
        // A format with color type -1 is ignored and leaves any earlier source in place.
        if (colorFormat.getColorType() == -1) {
            return;
        }
        this.sourceColor = colorFormat;
        this.effectiveSource = colorFormat;
    }

    // Resolves the color from the own source, the inherited source or the chart format.
    final void resolveColor(SlideNode slideNode, ChartFormatValue chartFormatValue) {
        Color2 color = chartFormatValue.getColor();
        ColorFormat colorFormat = chartFormatValue.getColorFormat();
        // Recorded so that resolvers copying from this one inherit this format.
        this.formatColor = colorFormat;
        if (this.sourceColor != null) {
            this.sourceColor.getColorValueByKey(slideNode, color).copyTo(this.resolvedColor);
            // The own source wins outright, and it supplies a theme index only when its color type
            // is 3.
            this.themeColor = this.sourceColor.getColorType() == 3 ? this.sourceColor.getThemeColor() : -1;
            this.effectiveSource = this.sourceColor;
        }
        else if (this.inheritedSource == null) {
            if (color != null) {
                color.toArgb().copyTo(this.resolvedColor);
                this.sourceColor = colorFormat;
                this.effectiveSource = colorFormat;
                this.themeColor = (colorFormat != null) ? colorFormat.getThemeColor() : -1;
            }
            else {
                (this.inheritedFormat != null ? this.inheritedFormat.getColorByKey(slideNode).toArgb() : this.baseColor).copyTo(this.resolvedColor);
                this.themeColor = ((this.inheritedFormat == null || this.inheritedFormat.getColorType() != 3) ? -1 : this.inheritedFormat.getThemeColor());
            }
        }
        else {
            final LayoutNode layoutNode = TypeUtil.cast(this.inheritedSource.getRgbRefSlot(), LayoutNode.class);
            if (layoutNode != null) {
                final LayoutNode formatNode = (colorFormat == null) ? null : TypeUtil.cast(colorFormat.getRgbRefSlot(), LayoutNode.class);
                // When the inherited source points at the node being resolved, or the chart
                // format's node is that node or its owner view, the parent's result is reused.
                if (layoutNode == slideNode || (formatNode != null && (formatNode == layoutNode || formatNode == layoutNode.getOwnerView()))) {
                    this.parent.getResolvedColor().copyTo(this.resolvedColor);
                    this.themeColor = this.parent.getResolvedThemeColor();
                    this.effectiveSource = this.parent.effectiveSource;
                }
                else if (color != null && !TypeUtil.isInstance(layoutNode, Slide3.class)) {
                    color.toArgb().copyTo(this.resolvedColor);
                    this.sourceColor = colorFormat;
                    this.effectiveSource = colorFormat;
                    this.themeColor = (colorFormat != null) ? colorFormat.getThemeColor() : -1;
                }
                else {
                    this.resolveInheritedColor(slideNode).copyTo(this.resolvedColor);
                }
            }
            else if (TypeUtil.isInstance(this.inheritedSource.getRgbRefSlot(), TextFormatBase.class)) {
                // A text format source with color type -1 has no color of its own, so the direct
                // color or the base color is used.
                if (this.inheritedSource.getColorType() == -1) {
                    if (color != null) {
                        color.toArgb().copyTo(this.resolvedColor);
                        this.sourceColor = colorFormat;
                        this.themeColor = (colorFormat != null) ? colorFormat.getThemeColor() : -1;
                        this.effectiveSource = colorFormat;
                    }
                    else {
                        this.baseColor.copyTo(this.resolvedColor);
                    }
                }
                else {
                    this.resolveInheritedColor(slideNode, color).copyTo(this.resolvedColor);
                }
            }
            else if (TypeUtil.isInstance(this.inheritedSource.getRgbRefSlot(), TextStyle5.class)) {
                // A text style source defers to the inherited color when its copied frame format
                // has an ObjectItem style; otherwise the direct color is preferred.
                final TextFrameFormat2 textFrameFormat2 = TypeUtil.cast(((TextStyle5)this.inheritedSource.getRgbRefSlot()).copy(), TextFrameFormat2.class);
                if (textFrameFormat2 != null && TypeUtil.isInstance(textFrameFormat2.getStyle(), ObjectItem.class)) {
                    this.resolveInheritedColor(slideNode, color).copyTo(this.resolvedColor);
                }
                else if (color != null) {
                    color.toArgb().copyTo(this.resolvedColor);
                    this.sourceColor = colorFormat;
                    this.effectiveSource = colorFormat;
                    this.themeColor = (colorFormat != null) ? colorFormat.getThemeColor() : -1;
                }
                else {
                    this.resolveInheritedColor(slideNode).copyTo(this.resolvedColor);
                }
            }
            else if (this.inheritedSource.getRgbRefSlot() == null) {
                // With no referenced slot and a style that is not a ShapeGroup4, resolution goes
                // through resolveFromFormat. Both paths take the direct color first and the
                // inherited color second.
                if (!TypeUtil.isInstance(this.inheritedSource.getStyle(), ShapeGroup4.class)) {
                    this.resolveFromFormat(slideNode, chartFormatValue, color);
                }
                else if (color != null) {
                    color.toArgb().copyTo(this.resolvedColor);
                    this.sourceColor = colorFormat;
                    this.effectiveSource = colorFormat;
                    this.themeColor = (colorFormat != null) ? colorFormat.getThemeColor() : -1;
                }
                else {
                    this.resolveInheritedColor(slideNode).copyTo(this.resolvedColor);
                }
            }
        }
        // Set after every branch, so the getters stop throwing from here on.
        this._isResolved = true;
    }

    private void resolveFromFormat(final SlideNode slideNode, final ChartFormatValue chartFormatValue, final Color2 color2) {
        if (color2 != null) {
            color2.toArgb().copyTo(this.resolvedColor);
            this.sourceColor = chartFormatValue.getColorFormat();
            this.themeColor = ((chartFormatValue.getColorFormat() != null) ? chartFormatValue.getColorFormat().getThemeColor() : -1);
            this.effectiveSource = chartFormatValue.getColorFormat();
        }
        else {
            this.resolveInheritedColor(slideNode).copyTo(this.resolvedColor);
        }
    }

    private ArgbColor resolveInheritedColor(final SlideNode slideNode) {
        return this.resolveInheritedColor(slideNode, null);
    }

    private ArgbColor resolveInheritedColor(final SlideNode slideNode, final Color2 color2) {
        // A theme-typed inherited source (type 3) is evaluated directly and supplies the theme
        // index. Otherwise the parent's result is reused when the parent is resolved, and the
        // inherited source is evaluated when it is not.
        if (this.inheritedSource.getColorType() == 3) {
            this.themeColor = this.inheritedSource.getThemeColor();
            this.effectiveSource = this.inheritedSource;
            return this.inheritedSource.getColorValueByKey(slideNode, color2);
        }
        if (!this.parent._isResolved) {
            this.effectiveSource = this.inheritedSource;
            return this.inheritedSource.getColorValueByKey(slideNode, color2);
        }
        this.effectiveSource = this.parent.effectiveSource;
        return this.parent.getResolvedColor();
    }

    @Override
    public boolean equals(final Object o) {
        final ColorResolver colorResolver = TypeUtil.cast(o, ColorResolver.class);
        return colorResolver != null && this.equalsResolved(colorResolver);
    }

    @Override
    public int hashCode() {
        // The constant hash keeps equal resolvers in the same hash bucket, as equals requires.
        return 23454;
    }

    final boolean equalsResolved(final ColorResolver colorResolver) {
        // Two resolvers are equal only when both are resolved with equal colors; theme index and
        // sources are not compared.
        return colorResolver != null && this._isResolved && colorResolver._isResolved && this.resolvedColor.equals(colorResolver.resolvedColor.duplicate());
    }
}

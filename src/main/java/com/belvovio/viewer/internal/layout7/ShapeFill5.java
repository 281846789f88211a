/*
 * Base for shape fills: a factory maps type codes 0 to 6 onto concrete fill classes, and equals
 * and hashCode both rest on the kind code. Fill and stroke colors come from overridable getFill
 * and getStroke transforms, which default to null here, applied to a source table that falls back
 * to the owner's style. Many getters and setters here return fixed defaults or do nothing unless a
 * subclass overrides them, and next hands out a copy through copyFill.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.Node3;

abstract class ShapeFill5 implements ShapeFill2, Nestable {
    private ColorSettings owner;
    private ResourceTable fillSource;

    static ShapeFill5 create(int type) {
        switch (type) {
            case 0: return new ShapeFill4();
            case 1: return new ShapeFill();
            case 2: return new DefaultShadingProvider();
            case 3: return new NoFillStyle();
            case 4: return new GradientFill();
            case 5: return new ElementSequence();
            case 6: return new FillAwareShape();
            default:
                // Any code outside 0 to 6 throws IllegalArgumentException whose message carries
                // the parameter name and the rejected value.
                throw new IllegalArgumentException(new StringBuilder()
                        .append((Object) null)
                        .append("\r\nParameter name: ")
                        .append("type")
                        .append("\r\nParameter value: ")
                        .append(type)
                        .toString());
        }
    }

    Node3 prepare(ShapeRenderContext context) throws Exception {
        return Node3.createDefault();
    }

    /**
     * At this level two fills are equal when they are the same class and report the same kind,
     * whatever their colors or other state.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!ArchiveUtil.sameClass(this, obj)) {
            return false;
        }

        ShapeFill5 other = (ShapeFill5) obj;

        if (other.getKind() == getKind()) {
            return true;
        }
        return false;
    }

    /**
     * The hash is just the kind code, consistent with equals, which also compares only kinds.
     */
    public int hashCode() {
        int hash;
        hash = getKind();
        return hash;
    }

    public void applyFill(ColorTransform fill) {
    }

    abstract ShapeFill5 copyFill();

    abstract DrColor2 render(ShapeRenderContext context) throws Exception;

    /**
     * A fill or stroke that is a ChildSelector is evaluated against the given resources and
     * replaced by the result; with the default null getters nothing changes.
     */
    void applyStyle(ResourceTable resources) {
        ChildSelector selector;

        if ((selector = ArchiveUtil.castTo(getFill(), ChildSelector.class)) != null) {
            setFill(selector.evaluate(resources));
        }

        if ((selector = ArchiveUtil.castTo(getStroke(), ChildSelector.class)) != null) {
            setStroke(selector.evaluate(resources));
        }
    }

    abstract int getKind();

    @Override
    public final void setBytes(byte[] value) {
        // Only kind 0 stores bytes, and it requires any kind-0 fill to be a ShapeFill4, since the
        // cast throws ClassCastException otherwise; other kinds ignore the value.
        if (getKind() == 0) {
            ((ShapeFill4) this).getContent().setData(value);
        }
    }

    @Override
    public final DrColor2 getFillColor() {
        // With no fill transform the color is DrColor2.EMPTY; otherwise the fill is applied to the
        // fill source, which is null when neither a source nor an owner is set.
        if (getFill() != null) {
            return getFill().applyTo(getFillSource(), null);
        }
        return DrColor2.EMPTY;
    }

    @Override
    public final void setFillColor(DrColor2 value) {
        setFill(ColorItem.fromColor2(value));
    }

    @Override
    public final DrColor2 getForeColor() {
        if (getStroke() != null) {
            return getStroke().applyTo(getFillSource(), null);
        }
        return DrColor2.EMPTY;
    }

    @Override
    public StyleKey3[] getGradientStops() {
        return null;
    }

    @Override
    public double getOpacity() {
        Stroke2 alpha;
        // Opacity is the fill's alpha modifier value; with no fill or no modifier it defaults to
        // 1, fully opaque.
        if (getFill() != null && (alpha = getFill().getAlphaModifier()) != null) {
            return alpha.getValue();
        }
        return 1.;
    }

    @Override
    public void setOpacity(double value) {
        if (getFill() != null) {
            getFill().setAlpha(value);
        }
    }

    @Override
    public final double getStrokeOpacity() {
        Stroke2 alpha;
        if (getStroke() != null && (alpha = getStroke().getAlphaModifier()) != null) {
            return alpha.getValue();
        }
        return 1.;
    }

    @Override
    public double getStrokeWidth() {
        return 0d;
    }

    public void setStrokeWidth(double value) {
    }

    public final ColorSettings getOwner() {
        return owner;
    }

    @Override
    public final void setOwner(ColorSettings value) {
        owner = value;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void setVisible(boolean value) {
        // Setting visible to true does nothing; false asks the owner to attach a NoFillStyle, so
        // an owner must be set first.
        if (value) {
            return;
        }
        owner.attach(new NoFillStyle());
    }

    public boolean hasPattern() {
        return false;
    }

    public void setRange(boolean value) {
        throw new IllegalStateException("The specified value is out of range.");
    }

    public byte[] getBytes() throws Exception {
        return null;
    }

    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final double getRotation() {
        return 0d;
    }

    @Override
    public final double getDashOffset() {
        return 0d;
    }

    @Override
    public final int getJoinStyle() {
        return 0;
    }

    @Override
    abstract public Stream2 buildFill(ShapeRenderContext context) throws Exception;

    ColorTransform getFill() {
        return null;
    }

    void setFill(ColorTransform value) {
    }

    ColorTransform getStroke() {
        return null;
    }

    void setStroke(ColorTransform value) {
    }

    @Override
    public boolean isEmpty8() {
        return false;
    }

    @Override
    public Nestable next() {
        return copyFill();
    }

    /**
     * An explicitly set source wins; otherwise the owner's style is used, and null results when
     * neither exists. The fallback is not stored, so a later owner change is seen.
     */
    final ResourceTable getFillSource() {
        if (fillSource == null) {
            if (owner != null) {
                return owner.getStyle();
            }
            return null;
        }
        return fillSource;
    }

    final void setFillSource(ResourceTable value) {
        fillSource = value;
    }

    public int getFillType() {
        return 0;
    }

    public final void setFillType(int v) {
    }
}

package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Represents a shadow inside the shape.
 */
public class InnerShadowEffect implements ShapeInfo, ComparisonKey, ResourceProvider, Cloneable {
    /**
     * Parent returned by copy(), and the starting point for the ancestor lookup in getStyle.
     */
    private Copyable owner;
    private double blurRadius;
    private float transparency;
    private double distance;
    private ColorFormat colorFormat;

    /**
     * For internal use only.
     */
    InnerShadowEffect(Copyable owner) {
        this.owner = owner;
        // The colour is owned by this effect, and its change listener is added right below.
        this.colorFormat = new ColorFormat(this, 7);
        // A colour edit only forwards the notification; it does not bump version, because
        // getShapeId already adds the colour's own stamp.
        this.colorFormat.changeListenerHolder.addListener(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.InnerShadow.OnEffectChanged()";
            }

            @Override
            public void execute() {
                notifyChanged();
            }
        });
    }
    /**
     * Gets or sets the blur radius of the shadow.
     */
    @Override
    public final double getBlurRadius() {
        return this.blurRadius;
    }

    @Override
    public final void setBlurRadius(double value) {
        this.blurRadius = value;
        this.markChanged();
    }
    /**
     * Gets the transparency of the shadow
     * Sets the transparency of the shadow
     */
    @Override
    public final float getTransparency() {
        return this.transparency;
    }

    @Override
    public final void setTransparency(float value) {
        this.transparency = value;
        this.markChanged();
    }
    /**
     * Gets the inner distance to the shape that the shadow should appear inside.
     * Sets the inner distance to the shape that the shadow should appear inside.
     */
    @Override
    public final double getDistance() {
        return this.distance;
    }

    @Override
    public final void setDistance(double value) {
        this.distance = value;
        this.markChanged();
    }
    /**
     * Returns the color of the shadow.
     */
    @Override
    public final Color4 getColorFormat() {
        return this.colorFormat;
    }
    /**
     * Returns the painting format of the shadow.
     */
    public final ShapeFormatBase getFormat() {
        return this.getOrCreateFormat();
    }

    /**
     * The format is created once, but it is refreshed from the cache on every call, not only when
     * created.
     */
    final ShapeTransform3 getOrCreateFormat() {
        if (this.format == null) {
            this.format = new ShapeTransform3(this);
        }

        this.format.updateFromCache(ShapeTransform3.class);
        return this.format;
    }

    private ShapeTransform3 format;
    /**
     * Returns the parent object.
     */
    @Override
    public final Copyable copy() {
        return this.owner;
    }
    /**
     * Returns a version stamp combining this effect's changes and its color's changes.
     */
    @Override
    public final long getShapeId() {
        // This is the sum of the low 32 bits of both stamps, masked back to 32 bits so that it
        // wraps. For example, version 0xFFFFFFFF plus a colour stamp of 2 gives 1.
        return (this.version & 0xffffffffL) + (this.colorFormat.getShapeId() & 0xffffffffL) & 0xffffffffL;
    }

    private long version;

    /**
     * Returns reference to color scheme information.
     */
    @Override
    public final ColorSchemeInfo getStyle() {
        // The lookup runs until an ancestor is found. A null result is not cached, so the walk
        // repeats on later calls.
        if (this.parentFormat == null) {
            ColorSchemeInfo[] tempVar = new ColorSchemeInfo[] { parentFormat };
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.owner, tempVar);
            this.parentFormat = tempVar[0];
        }

        return this.parentFormat;
    }

    private ColorSchemeInfo parentFormat;

    /**
     * The version is bumped before notifying, so listeners already see the new stamp from
     * getShapeId.
     */
    private void markChanged() {
        ++this.version;
        this.notifyChanged();
    }

    private void notifyChanged() {
        final ChangeListener listener = this.changeListener;
        // Nothing is raised while no subscriber is registered.
        if (listener != null && !this.changeNotifier.isEmpty()) {
            listener.onChanged();
        }
    }

    private ChangeListener changeListener;
    /**
     * This initializer runs before the constructor body, so changeListener exists before the
     * colour listener can fire. It fans out to every non-null subscriber.
     */
    final DelegateList<ChangeListener> changeNotifier = new DelegateList<ChangeListener>() {
        {
            InnerShadowEffect.this.changeListener = new ChangeListener() {
                @Override
                public void onChanged() {
                    for (ChangeListener listener : items) {
                        if (listener != null) {
                            listener.onChanged();
                        }
                    }
                }
            };
        }
    };

    /**
     * Returns flag indicating if the objects are equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Anything the cast turns into null is unequal.
        InnerShadowEffect other = TypeUtil.cast(obj, InnerShadowEffect.class);
        if (other == null) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Owner, version and the lazily made format are not compared.
        return CommonUtil.doubleEquals(this.blurRadius, other.blurRadius) && CommonUtil.floatEquals(this.transparency, other.transparency) && CommonUtil.doubleEquals(this.distance, other.distance) && CommonUtil.objectEquals(this.colorFormat, other.colorFormat);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public EffectType provide() {
        return this.getFormat();
    }
}

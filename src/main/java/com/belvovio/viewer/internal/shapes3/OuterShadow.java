/*
 * Holds the settings of an outer shadow effect (blur, scale, distance, angle, two sizes, alpha,
 * alignment, a rotation flag and a color) and tells registered listeners when they change. Each
 * setter goes through markChanged, which bumps changeCount and fires the fan-out changeListener.
 * The color format reports its own edits through shadowListener into that same notify path.
 * getShapeId folds changeCount with the color's id into a 32-bit version number. The style
 * resource is looked up lazily from the parent context, and cloneShadow builds a copy wired to its
 * own listener.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

/**
 * Represents {@link com.belvovio.viewer.internal.shapes3.OuterShadow} effect.
 */

public class OuterShadow implements ShapeInfo, NumericStyleEditor, ResourceProvider, Cloneable {
    private ChangeListener changeListener;
    /**
     * The anonymous list's instance initializer runs while OuterShadow's fields are initialized.
     * It sets changeListener to a fan-out that calls update on each non-null item in this list.
     */
    final com.belvovio.viewer.internal.chart.area.render.DelegateList<ChangeListener> listenerHolder = new com.belvovio.viewer.internal.chart.area.render.DelegateList<ChangeListener>() {
        {
            OuterShadow.this.changeListener = new ChangeListener() {
                @Override
                public void update() {
                    for (ChangeListener listener : items) {
                        if (listener != null) {
                            listener.update();
                        }
                    }
                }
            };
        }
    };
    /**
     * Added to the color format so that color edits reach notifyChanged without bumping
     * changeCount; the color's own id already feeds getShapeId.
     */
    final AbstractAction shadowListener = new AbstractAction() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.Effects.OuterShadow.OnEffectChanged()";
        }

        @Override
        public void update() {
            notifyChanged();
        }
    };
    private ColorFormat colorFormat;
    private byte alignment = 7;
    private double blurRadius;
    private float scale;
    private double distance;
    private double angle;
    private double sizeX;
    private boolean rotateWithShape = true;
    private double alpha = 100;
    /**
     * Specifies the vertical size of the shadow.
     */
    private double sizeY = 100;
    private ChartWorkbook context;
    /**
     * Incremented by every setter and by setContext, and summed into getShapeId so that consumers
     * holding an old id can tell the settings changed.
     */
    private long changeCount;
    private ScaledTransform effectList;
    private CachedPenData cachedResource;


    /**
     * Initializes a new instance of the {@link OuterShadow} class.
     *
     * @param parent The parent object of this effect.
     */
    OuterShadow(ChartWorkbook parent) {
        context = parent;

        // The color is created with this shadow as its owner before shadowListener is added, so
        // color edits are forwarded to this shadow's listeners.
        colorFormat = new ColorFormat(this, 7);
        colorFormat.changeListenerHolder.addIfAbsent(shadowListener);
    }

    /**
     * Specifies the blur radius of the shadow.
     */
    @Override
    public final double getBlurRadius() {
        return blurRadius;
    }

    @Override
    public final void setBlurRadius(double value) {
        blurRadius = value;
        markChanged();
    }

    /**
     * Specifies the scaling factor of the shadow.
     */
    @Override
    public final float getScale() {
        return scale;
    }

    @Override
    public final void setScale(float value) {
        scale = value;
        markChanged();
    }

    /**
     * Specifies the distance from the object the shadow is given.
     */
    @Override
    public final double getDistance() {
        return distance;
    }

    @Override
    public final void setDistance(double value) {
        distance = value;
        markChanged();
    }

    /**
     * Gets the color of the shadow.
     */
    @Override
    public final Color4 getColorFormat() {
        return colorFormat;
    }

    /**
     * Specifies the alignment of the shadow.
     */
    @Override
    public final byte getAlignment() {
        return alignment;
    }

    @Override
    public final void setAlignment(byte value) {
        alignment = value;
        markChanged();
    }

    /**
     * Specifies the angle of the shadow.
     */
    @Override
    public final double getAngle() {
        return angle;
    }

    @Override
    public final void setAngle(double value) {
        angle = value;
        markChanged();
    }

    /**
     * Specifies the horizontal size of the shadow.
     */
    @Override
    public final double getSizeX() {
        return sizeX;
    }

    @Override
    public final void setSizeX(double value) {
        sizeX = value;
        markChanged();
    }

    /**
     * Specifies whether the shadow rotates with the shape if the shape is rotated.
     */
    @Override
    public final boolean isRotateWithShape() {
        return rotateWithShape;
    }

    @Override
    public final void setRotateWithShape(boolean value) {
        rotateWithShape = value;
        markChanged();
    }

    @Override
    public final double getAlpha() {
        return alpha;
    }

    @Override
    public final void setAlpha(double value) {
        alpha = value;
        markChanged();
    }

    /**
     * Specifies the vertical size of the shadow.
     */
    @Override
    public final double getSizeY() {
        return sizeY;
    }

    @Override
    public final void setSizeY(double value) {
        sizeY = value;
        markChanged();
    }

    public final NumericStyleReader getEffectDataNode() {
        return getEffectList();
    }

    /**
     * Creates the transform on first use, but calls ensureInitialized on every call, not only when
     * the transform is created.
     */
    final ScaledTransform getEffectList() {
        if (effectList == null) {
            effectList = new ScaledTransform(this);
        }

        effectList.ensureInitialized(ScaledTransform.class);
        return effectList;
    }

    /**
     * Gets the parent object of this effect.
     */
    @Override
    public final ChartWorkbook copy() {
        return context;
    }

    /**
     * Copies each scalar setting and changeCount, and assigns the same cachedResource reference.
     * The color becomes a new owner-less ColorFormat filled by assignFormat. Its listener notifies
     * the copy rather than this shadow, and its delegate id is prefixed with the copy's identity
     * hash so it differs per copy. The copy's listenerHolder starts empty and its effectList is
     * null, so the transform is rebuilt on demand.
     */
    final OuterShadow cloneShadow() {
        final OuterShadow shadow = new OuterShadow(context);
        shadow.alignment = alignment;
        shadow.blurRadius = blurRadius;
        shadow.scale = scale;
        shadow.distance = distance;
        shadow.angle = angle;
        shadow.sizeX = sizeX;
        shadow.rotateWithShape = rotateWithShape;
        shadow.alpha = alpha;
        shadow.sizeY = sizeY;
        shadow.changeCount = changeCount;
        shadow.cachedResource = cachedResource;

        shadow.colorFormat = new ColorFormat(null);
        shadow.colorFormat.assignFormat(colorFormat);
        shadow.colorFormat.changeListenerHolder.addIfAbsent(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(shadow) + "Aspose.Slides.Effects.OuterShadow.OnEffectChanged()";
            }

            @Override
            public void update() {
                shadow.notifyChanged();
            }
        });

        return shadow;
    }

    /**
     * Re-points the parent and reattaches the color to this shadow. The move is counted as a
     * change so that listeners and getShapeId reflect it.
     */
    final void setContext(ChartWorkbook newContext) {
        context = newContext;
        colorFormat.attach(this);

        markChanged();
    }

    @Override
    public final long getShapeId() {
        // Both parts are masked to unsigned 32 bits and the sum wraps. For example, a changeCount
        // of 0xFFFFFFFF plus a color id of 2 gives 1.
        return ((changeCount & 0xFFFFFFFFL) + (colorFormat.getShapeId() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    @Override
    public final CachedPenData getStyle() {
        // Searches upward from context, using the one-element array as the out slot for the
        // result. Whenever the field is still null after a search, the search runs again on the
        // next call.
        if (cachedResource == null) {
            CachedPenData[] tempCachedResource = {cachedResource};
            AncestorLookup.findAncestorOfType(CachedPenData.class, context, tempCachedResource);
            cachedResource = tempCachedResource[0];
        }

        return cachedResource;
    }

    private void markChanged() {
        changeCount++;
        notifyChanged();
    }

    private void notifyChanged() {
        // Fires only when at least one listener is registered, so edits made before anyone
        // subscribes notify nobody.
        ChangeListener listener = changeListener;
        if (listener != null && !listenerHolder.isEmpty())
        {
            listener.update();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // A null result from the cast makes the comparison unequal before the identity shortcut is
        // tried.
        OuterShadow that = TypeUtil.cast(obj, OuterShadow.class);
        if (that == null) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Compares every setting and the color, but not changeCount, context, cachedResource or
        // effectList. The alignment byte is passed through floatEquals.
        return CommonUtil.floatEquals(alignment, that.alignment) &&
                CommonUtil.doubleEquals(blurRadius, that.blurRadius) &&
                CommonUtil.floatEquals(scale, that.scale) &&
                CommonUtil.doubleEquals(distance, that.distance) &&
                CommonUtil.doubleEquals(angle, that.angle) &&
                CommonUtil.doubleEquals(sizeX, that.sizeX) &&
                CommonUtil.objectEquals(rotateWithShape, that.rotateWithShape) &&
                CommonUtil.doubleEquals(alpha, that.alpha) &&
                CommonUtil.doubleEquals(sizeY, that.sizeY) &&
                CommonUtil.objectEquals(colorFormat, that.colorFormat);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    protected Object memberwiseClone() {
        try {
            OuterShadow cloned = (OuterShadow) super.clone();
            if (colorFormat != null) {
                ((OuterShadow) cloned).colorFormat.assignFormat(colorFormat);
            }

            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Supplies the lazily built transform returned by getEffectDataNode.
     */
    @Override
    public EffectType provide() {
        return getEffectDataNode();
    }
}

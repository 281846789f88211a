/*
 * Holds up to eight optional effect objects for a shape, one per slot, and derives a 32-bit change
 * id from a running stamp plus the ids of the effects present. Each setter, clearAll, copyFrom,
 * copyFromSnapshot and clearEffects bumps the stamp. Removals in the setters, clearAll and
 * copyFrom first fold the outgoing id into the stamp, so the combined id moves forward instead of
 * dropping back. copyFrom and copyFromSnapshot rebuild each slot from a source, reusing an
 * existing effect object and creating one bound to this instance only when the slot was empty. A
 * separate empty marker lets isVisible report true even when every slot is null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.api.shapes.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Shape graphic effects.
 */
class ShapeEffects implements ShapeInfo, Effects
{
    // ----- Fields -----

    private Copyable owner;
    /**
     * Running counter that forms the base of getShapeId; it rises on each mutation and, when an
     * effect is dropped, absorbs that effect's id so the total does not fall. It is masked to
     * unsigned 32 bits wherever ids are folded in.
     */
    private long changeStamp;
    /**
     * When true, isVisible reports true even if every slot is null; resetEmpty sets it, clearAll
     * and the constructor clear it, and copyFrom sets or clears it depending on the source.
     */
    private boolean empty;
    /**
     * Filled lazily by getStyle and stays null until a lookup yields an ancestor.
     */
    private ColorSchemeInfo resourceCache;

    /**
     * A null slot means that effect is absent; the setters take the interface type but store the
     * concrete type, so a value of any other implementation fails with ClassCastException.
     */
    private GlowEffect glow;
    private ImageTransformOperation fill;
    private ReflectionEffect reflection;
    private InnerShadowEffect innerShadow;
    private OuterShadow outerShadow;
    private ShadowEffect2 bevel;
    private ReflectionEffect2 shadow3d;
    private ShapeBase7 softEdge;

    // ----- Constructor -----

    ShapeEffects(Copyable owner)
    {
        this.owner = owner;
        // A new instance has no effects and no marker, so isVisible starts out false.
        this.empty = false;
    }

    // ----- Public Properties -----

    @Override
    public final boolean isEmpty()
    {
        // Looks only at the slots; the empty marker does not affect this result.
        return glow == null && fill == null && reflection == null && innerShadow == null
            && outerShadow == null && bevel == null && shadow3d == null && softEdge == null;
    }

    @Override
    public final CircleShape getGlow()
    {
        return this.glow;
    }

    public final void setGlow(CircleShape value)
    {
        // When an existing glow is removed, its id is added into the stamp so getShapeId rises by
        // exactly one after the increment below. For example, with stamp 10, glow id 5 and no
        // other effects, the id is 15 before; the stamp becomes 15 and then 16, and the id is 16
        // afterwards. Every setter below repeats this pattern.
        if (value == null && this.glow != null)
        {
            this.changeStamp += (long)this.glow.getShapeId() & 0xFFFFFFFFL;
            // Keeps the stamp within unsigned 32 bits, matching the masking in getShapeId.
            this.changeStamp &= 0xFFFFFFFFL;

        }

        // Setting a non-null value only bumps the stamp; the new effect's own id then contributes
        // to getShapeId.
        this.glow = (GlowEffect)value;
        this.incrementChangeStamp();
    }

    @Override
    public final IContrastOperation getFill()
    {
        return this.fill;
    }

    public final void setFill(IContrastOperation value)
    {
        if (value == null && this.fill != null)
        {
            this.changeStamp += (long)this.fill.getShapeId() & 0xFFFFFFFFL;
            this.changeStamp &= 0xFFFFFFFFL;

        }

        this.fill = (ImageTransformOperation)value;
        this.incrementChangeStamp();
    }

    @Override
    public final Blur getReflection()
    {
        return this.reflection;
    }

    public final void setReflection(Blur value)
    {
        if (value == null && this.reflection != null)
        {
            this.changeStamp += (long)this.reflection.getShapeId() & 0xFFFFFFFFL;
            this.changeStamp &= 0xFFFFFFFFL;

        }

        this.reflection = (ReflectionEffect)value;
        this.incrementChangeStamp();
    }

    @Override
    public final ComparisonKey getInnerShadow()
    {
        return this.innerShadow;
    }

    public final void setInnerShadow(ComparisonKey value)
    {
        if (value == null && this.innerShadow != null)
        {
            this.changeStamp += (long)this.innerShadow.getShapeId() & 0xFFFFFFFFL;
            this.changeStamp &= 0xFFFFFFFFL;

        }

        this.innerShadow = (InnerShadowEffect)value;
        this.incrementChangeStamp();
    }

    @Override
    public final NumericStyleEditor getOuterShadow()
    {
        return this.outerShadow;
    }

    @Override
    public final void setOuterShadow(NumericStyleEditor value)
    {
        if (value == null && this.outerShadow != null)
        {
            this.changeStamp += (long)this.outerShadow.getShapeId() & 0xFFFFFFFFL;
            this.changeStamp &= 0xFFFFFFFFL;

        }

        this.outerShadow = (OuterShadow)value;
        this.incrementChangeStamp();
    }

    @Override
    public final BevelEffect getBevel()
    {
        return this.bevel;
    }

    public final void setBevel(BevelEffect value)
    {
        if (value == null && this.bevel != null)
        {
            this.changeStamp += (long)this.bevel.getShapeId() & 0xFFFFFFFFL;
            this.changeStamp &= 0xFFFFFFFFL;

        }

        this.bevel = (ShadowEffect2)value;
        this.incrementChangeStamp();
    }

    @Override
    public final NumericStyleWriter getShadow3d()
    {
        return this.shadow3d;
    }

    public final void setShadow3d(NumericStyleWriter value)
    {
        if (value == null && this.shadow3d != null)
        {
            this.changeStamp += (long)this.shadow3d.getShapeId() & 0xFFFFFFFFL;
            this.changeStamp &= 0xFFFFFFFFL;

        }

        this.shadow3d = (ReflectionEffect2)value;
        this.incrementChangeStamp();
    }

    @Override
    public final SoftEdgeEffect getSoftEdge()
    {
        return this.softEdge;
    }

    public final void setSoftEdge(SoftEdgeEffect value)
    {
        if (value == null && this.softEdge != null)
        {
            this.changeStamp += (long)this.softEdge.getShapeId() & 0xFFFFFFFFL;
            this.changeStamp &= 0xFFFFFFFFL;

        }

        this.softEdge = (ShapeBase7)value;
        this.incrementChangeStamp();
    }

    public final boolean isVisible()
    {
        // True when any slot is set or when the empty marker was set by resetEmpty or copyFrom.
        return (isEmpty() == false || this.empty == true);
    }

    /**
     * Works on the existing glow object in place, so a glow must be set first; with a null glow
     * this raises NullPointerException. The stamp is not bumped here, so getShapeId changes only
     * through the glow's own id.
     */
    @Override
    public final void setGlowParams(double radius, boolean isVisible)
    {
        this.glow.updateRadius(radius);
        this.glow.setVisibleFlag(isVisible);
    }

    /**
     * These interface hooks have no effect in this class.
     */
    @Override
    public final void onNoop1()
    {
    }

    @Override
    public final void onNoop2()
    {
    }

    @Override
    public final void onNoop3()
    {
    }

    @Override
    public final void onNoop4()
    {
    }

    @Override
    public final void onNoop5()
    {
    }

    @Override
    public final void onNoop6()
    {
    }

    @Override
    public final void onNoop7()
    {
    }

    @Override
    public final void onNoop8()
    {
    }

    @Override
    public final EffectsCollection getEffective()
    {
        // Always throws, so callers must not request an effective collection from this class.
        throw new ImageFormatException("Impl classes don't need GetEffective() method.");
    }

    // ----- Internal API Methods -----

    final void clearAll()
    {
        // Captures the current combined id, including the effects about to be removed, into the
        // stamp before the slots are nulled. With the increment, the id afterwards is the old id
        // plus one.
        this.changeStamp = this.getShapeId();
        this.incrementChangeStamp();

        this.glow = null;
        this.fill = null;
        this.reflection = null;
        this.innerShadow = null;
        this.outerShadow = null;
        this.bevel = null;
        this.shadow3d = null;
        this.softEdge = null;

        // Also clears the marker, so isVisible returns false afterwards, unlike after resetEmpty.
        this.empty = false;
    }

    final void copyFrom(Effects data)
    {
        // Same fold as clearAll, done before any slot changes so the stamp holds the previous
        // state. The id after copying is that stamp plus the ids of the copied effects.
        this.changeStamp = this.getShapeId();
        this.incrementChangeStamp();

        // For each slot, a null source clears the target. Otherwise the existing target object is
        // reused, or a new one bound to this instance is created, and the source values are set on
        // it one by one.
        if (data.getGlow() != null)
        {
            if (this.glow == null)
                this.glow = new GlowEffect(this);

            this.glow.updateRadius(data.getGlow().getRadius());
            this.glow.setVisibleFlag(data.getGlow().isVisibleFlag());
        }
        else
            this.glow = null;

        if (data.getFill() != null)
        {
            if (this.fill == null)
                this.fill = new ImageTransformOperation(this);

            // The fill format goes through assign on the target's own format object, cast to
            // FillFormat3, instead of the reference being stored.
            this.fill.setBlendMode(data.getFill().getBlendMode());
            ((FillFormat3)this.fill.getFillFormat()).assign(data.getFill().getFillFormat());
        }
        else
            this.fill = null;

        if (data.getReflection() != null)
        {
            if (this.reflection == null)
                this.reflection = new ReflectionEffect(this);

            // Colours throughout are passed to assign on the target's own colour object through a
            // ColorFormat cast.
            this.reflection.setRadius(data.getReflection().getRadius());
            ((ColorFormat)this.reflection.getEffectColor()).assign(data.getReflection().getEffectColor());
        }
        else
            this.reflection = null;

        if (data.getInnerShadow() != null)
        {
            if (this.innerShadow == null)
                this.innerShadow = new InnerShadowEffect(this);

            this.innerShadow.setBlurRadius(data.getInnerShadow().getBlurRadius());
            this.innerShadow.setTransparency(data.getInnerShadow().getTransparency());
            this.innerShadow.setDistance(data.getInnerShadow().getDistance());
            ((ColorFormat)this.innerShadow.getColorFormat()).assign(data.getInnerShadow().getColorFormat());
        }
        else
            this.innerShadow = null;

        if (data.getOuterShadow() != null)
        {
            if (this.outerShadow == null)
                this.outerShadow = new OuterShadow(this);

            this.outerShadow.setBlurRadius(data.getOuterShadow().getBlurRadius());
            this.outerShadow.setTransparency(data.getOuterShadow().getTransparency());
            this.outerShadow.setDistance(data.getOuterShadow().getDistance());
            this.outerShadow.setAlignment(data.getOuterShadow().getAlignment());
            this.outerShadow.setRotateWithShape(data.getOuterShadow().isRotateWithShape());
            this.outerShadow.setAlpha(data.getOuterShadow().getAlpha());
            this.outerShadow.setSizeY(data.getOuterShadow().getSizeY());
            ((ColorFormat)this.outerShadow.getColorFormat()).assign(data.getOuterShadow().getColorFormat());
            this.outerShadow.setAngle(data.getOuterShadow().getAngle());
            this.outerShadow.setSizeX(data.getOuterShadow().getSizeX());
        }
        else
            this.outerShadow = null;

        if (data.getBevel() != null)
        {
            if (this.bevel == null)
                this.bevel = new ShadowEffect2(this);

            this.bevel.setTransparency(data.getBevel().getTransparency());
            this.bevel.setDistance(data.getBevel().getDistance());
            this.bevel.setShadowKind(data.getBevel().getShadowKind());
            ((ColorFormat)this.bevel.getColorFormat()).assign(data.getBevel().getColorFormat());
        }
        else
            this.bevel = null;

        // Fourteen values are copied for this slot, with no colour format among them.
        if (data.getShadow3d() != null)
        {
            if (this.shadow3d == null)
                this.shadow3d = new ReflectionEffect2(this);

            this.shadow3d.setBlurRadius(data.getShadow3d().getBlurRadius());
            this.shadow3d.setTransparency(data.getShadow3d().getTransparency());
            this.shadow3d.setDistance(data.getShadow3d().getDistance());
            this.shadow3d.setScaleRatio(data.getShadow3d().getScaleRatio());
            this.shadow3d.setShearRatio(data.getShadow3d().getShearRatio());
            this.shadow3d.setRotationRatio(data.getShadow3d().getRotationRatio());
            this.shadow3d.setAlignment(data.getShadow3d().getAlignment());
            this.shadow3d.setRotateWithShape(data.getShadow3d().isRotateWithShape());
            this.shadow3d.setAlpha(data.getShadow3d().getAlpha());
            this.shadow3d.setSizeY(data.getShadow3d().getSizeY());
            this.shadow3d.setAngle(data.getShadow3d().getAngle());
            this.shadow3d.setSizeX(data.getShadow3d().getSizeX());
            this.shadow3d.setOpacityRatio(data.getShadow3d().getOpacityRatio());
            this.shadow3d.setSkewRatio(data.getShadow3d().getSkewRatio());
        }
        else
            this.shadow3d = null;

        if (data.getSoftEdge() != null)
        {
            if (this.softEdge == null)
                this.softEdge = new ShapeBase7(this);

            this.softEdge.setRadius(data.getSoftEdge().getRadius());
        }
        else
            this.softEdge = null;

        // A source that is an EffectFormatImpl without effect data, or a ShapeEffects that is not
        // visible, clears the marker. Otherwise an empty source sets it, and a non-empty source
        // leaves it unchanged. For example, a ShapeEffects source with no slots set but its marker
        // on is visible, so the first test fails, isEmpty is true and the target's marker becomes
        // true.
        if ((TypeUtil.isInstance(data, EffectFormatImpl.class) == true
            && ((EffectFormatImpl)data).hasEffectData() == false)
            || (TypeUtil.isInstance(data, ShapeEffects.class) == true
            && ((ShapeEffects)data).isVisible() == false))
            this.empty = false;

        else if (data.isEmpty() == true)
            this.empty = true;

    }

    /**
     * Rebuilds every slot from the collection with the same reuse-or-create rule as copyFrom.
     * Colours come from each data object's style id through asColorFormat, after a cast to the
     * concrete data type. The previous id is not folded into the stamp, and the empty marker is
     * left as it was.
     */
    final void copyFromSnapshot(EffectsCollection data)
    {
        if (data.getGlowData() != null)
        {
            if (this.glow == null)
                this.glow = new GlowEffect(this);

            this.glow.updateRadius(data.getGlowData().getRadius());
            this.glow.setVisibleFlag(data.getGlowData().isVisibleFlag());
        }
        else
            this.glow = null;

        if (data.getFillData() != null)
        {
            if (this.fill == null)
                this.fill = new ImageTransformOperation(this);

            this.fill.setBlendMode(data.getFillData().getBlendMode());
            ((FillFormat3)this.fill.getFillFormat()).assign(data.getFillData().getFillFormatData());
        }
        else
            this.fill = null;

        if (data.getReflectionData() != null)
        {
            if (this.reflection == null)
                this.reflection = new ReflectionEffect(this);

            this.reflection.setRadius(data.getReflectionData().getRadius());
            ((ColorFormat)this.reflection.getEffectColor()).assign(
                ((Scene3DRadiusData)data.getReflectionData()).getStyleId().asColorFormat());
        }
        else
            this.reflection = null;

        if (data.getInnerShadowData() != null)
        {
            if (this.innerShadow == null)
                this.innerShadow = new InnerShadowEffect(this);

            this.innerShadow.setBlurRadius(data.getInnerShadowData().getBlurRadius());
            this.innerShadow.setTransparency(data.getInnerShadowData().getTransparency());
            this.innerShadow.setDistance(data.getInnerShadowData().getDistance());
            ((ColorFormat)this.innerShadow.getColorFormat()).assign(
                ((ShapeTransform3)data.getInnerShadowData()).getStyleId().asColorFormat());
        }
        else
            this.innerShadow = null;

        if (data.getOuterShadowData() != null)
        {
            if (this.outerShadow == null)
                this.outerShadow = new OuterShadow(this);

            this.outerShadow.setBlurRadius(data.getOuterShadowData().getBlurRadius());
            this.outerShadow.setTransparency(data.getOuterShadowData().getTransparency());
            this.outerShadow.setDistance(data.getOuterShadowData().getDistance());
            this.outerShadow.setAlignment(data.getOuterShadowData().getAlignment());
            this.outerShadow.setRotateWithShape(data.getOuterShadowData().isRotateWithShape());
            this.outerShadow.setAlpha(data.getOuterShadowData().getAlpha());
            this.outerShadow.setSizeY(data.getOuterShadowData().getSizeY());
            ((ColorFormat)this.outerShadow.getColorFormat()).assign(
                ((ScaledTransform)data.getOuterShadowData()).getStyleId().asColorFormat());
            this.outerShadow.setAngle(data.getOuterShadowData().getAngle());
            this.outerShadow.setSizeX(data.getOuterShadowData().getSizeX());
        }
        else
            this.outerShadow = null;

        if (data.getBevelData() != null)
        {
            if (this.bevel == null)
                this.bevel = new ShadowEffect2(this);

            this.bevel.setTransparency(data.getBevelData().getTransparency());
            this.bevel.setDistance(data.getBevelData().getDistance());
            this.bevel.setShadowKind(data.getBevelData().getShadowKind());
            ((ColorFormat)this.bevel.getColorFormat()).assign(
                ((FormatData)data.getBevelData()).getStyleId().asColorFormat());
        }
        else
            this.bevel = null;

        if (data.getShadow3dData() != null)
        {
            if (this.shadow3d == null)
                this.shadow3d = new ReflectionEffect2(this);

            this.shadow3d.setBlurRadius(data.getShadow3dData().getBlurRadius());
            this.shadow3d.setTransparency(data.getShadow3dData().getTransparency());
            this.shadow3d.setDistance(data.getShadow3dData().getDistance());
            this.shadow3d.setScaleRatio(data.getShadow3dData().getScaleRatio());
            this.shadow3d.setShearRatio(data.getShadow3dData().getShearRatio());
            this.shadow3d.setRotationRatio(data.getShadow3dData().getRotationRatio());
            this.shadow3d.setAlignment(data.getShadow3dData().getAlignment());
            this.shadow3d.setRotateWithShape(data.getShadow3dData().isRotateWithShape());
            this.shadow3d.setAlpha(data.getShadow3dData().getAlpha());
            this.shadow3d.setSizeY(data.getShadow3dData().getSizeY());
            this.shadow3d.setAngle(data.getShadow3dData().getAngle());
            this.shadow3d.setSizeX(data.getShadow3dData().getSizeX());
            this.shadow3d.setOpacityRatio(data.getShadow3dData().getOpacityRatio());
            this.shadow3d.setSkewRatio(data.getShadow3dData().getSkewRatio());
        }
        else
            this.shadow3d = null;

        if (data.getSoftEdgeData() != null)
        {
            if (this.softEdge == null)
                this.softEdge = new ShapeBase7(this);

            this.softEdge.setRadius(data.getSoftEdgeData().getRadius());
        }
        else
            this.softEdge = null;

        // A single increment after all slots are updated.
        this.incrementChangeStamp();
    }

    final void resetEmpty()
    {
        // Nulls every slot and sets the marker, so isVisible stays true with no effects present.
        this.clearEffects(true);
    }

    @Override
    public final long getShapeId()
    {
        // Sums the stamp and the id of each present effect, with absent ones counting as zero.
        // Masking after each addition keeps the result in unsigned 32 bits so it wraps instead of
        // growing; for example, 0xFFFFFFFF plus an effect id of 2 gives 1.
        long hash = this.changeStamp;
        hash += (long)(this.glow != null ? this.glow.getShapeId() : 0) & 0xFFFFFFFFL;
        hash &= 0xFFFFFFFFL;
        hash += (long)(this.fill != null ? this.fill.getShapeId() : 0) & 0xFFFFFFFFL;
        hash &= 0xFFFFFFFFL;
        hash += (long)(this.reflection != null ? this.reflection.getShapeId() : 0) & 0xFFFFFFFFL;
        hash &= 0xFFFFFFFFL;
        hash += (long)(this.innerShadow != null ? this.innerShadow.getShapeId() : 0) & 0xFFFFFFFFL;
        hash &= 0xFFFFFFFFL;
        hash += (long)(this.outerShadow != null ? this.outerShadow.getShapeId() : 0) & 0xFFFFFFFFL;
        hash &= 0xFFFFFFFFL;
        hash += (long)(this.bevel != null ? this.bevel.getShapeId() : 0) & 0xFFFFFFFFL;
        hash &= 0xFFFFFFFFL;
        hash += (long)(this.shadow3d != null ? this.shadow3d.getShapeId() : 0) & 0xFFFFFFFFL;
        hash &= 0xFFFFFFFFL;
        hash += (long)(this.softEdge != null ? this.softEdge.getShapeId() : 0) & 0xFFFFFFFFL;
        hash &= 0xFFFFFFFFL;

        return hash;
    }

    // ----- Private Members -----

    private void incrementChangeStamp()
    {
        // Not masked here; getShapeId and the fold steps apply the 32-bit mask.
        ++this.changeStamp;
    }

    @Override
    public final Copyable copy()
    {
        // Returns the owner given to the constructor, not a new object.
        return this.owner;
    }

    @Override
    public final ColorSchemeInfo getStyle()
    {
        // Resolved once and then cached; if the lookup leaves the slot null, the next call
        // searches again.
        if (this.resourceCache == null)
        {
            // The one-element array carries the lookup's result back. Its slot starts null,
            // because this branch runs only while the cache is null.
            ColorSchemeInfo[] parent = new ColorSchemeInfo[] { this.resourceCache };
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.owner, parent);
            this.resourceCache = parent[0];
        }

        return this.resourceCache;
    }

    @Override
    public boolean equals(Object obj)
    {
        Effects shape = TypeUtil.cast(obj, Effects.class);
        // Any object that is not an Effects falls back to Object's identity comparison.
        if (shape == null)
            return super.equals(obj);

        // Compares slot by slot, so each pair must be both null or equal by the effect's own
        // equals. The stamp, the empty marker and the owner are not compared.
        return (this.glow == null && shape.getGlow() == null
            || this.glow != null && this.glow.equals(shape.getGlow()))
            && (this.fill == null && shape.getFill() == null
            || this.fill != null && this.fill.equals(shape.getFill()))
            && (this.reflection == null && shape.getReflection() == null
            || this.reflection != null && this.reflection.equals(shape.getReflection()))
            && (this.innerShadow == null && shape.getInnerShadow() == null
            || this.innerShadow != null && this.innerShadow.equals(shape.getInnerShadow()))
            && (this.outerShadow == null && shape.getOuterShadow() == null
            || this.outerShadow != null && this.outerShadow.equals(shape.getOuterShadow()))
            && (this.bevel == null && shape.getBevel() == null
            || this.bevel != null && this.bevel.equals(shape.getBevel()))
            && (this.shadow3d == null && shape.getShadow3d() == null
            || this.shadow3d != null && this.shadow3d.equals(shape.getShadow3d()))
            && (this.softEdge == null && shape.getSoftEdge() == null
            || this.softEdge != null && this.softEdge.equals(shape.getSoftEdge()));
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    private void clearEffects(boolean resetEmpty)
    {
        this.glow = null;
        this.fill = null;
        this.reflection = null;
        this.innerShadow = null;
        this.outerShadow = null;
        this.bevel = null;
        this.shadow3d = null;
        this.softEdge = null;
        // resetEmpty passes true, which leaves the instance visible with all slots empty.
        this.empty = resetEmpty;
        this.incrementChangeStamp();
    }
}

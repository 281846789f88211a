/*
 * Holds the eight effect slots of one effect format (fill, line, shadow, glow, soft edge,
 * reflection, 3-D and scene) and works out which set applies to an owner. resolve picks the set
 * from the type of the owner's pen data: a theme fill style, a linked shape's effective data, the
 * master's effect format, or the shared EMPTY set. loadFrom copies a source set and then may
 * overwrite slots from the owner's providers, while updateFromSource pulls slots from the previous
 * group member and tracks its version in previous. Slots hold shared references; copyFrom never
 * duplicates the slot objects.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.shapes3.errors.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

final class FormatSet extends ObjectBase<EffectFormatImpl, FormatSet> implements EffectsCollection {

    CircleRadius fill;
    ShapeState line;
    Scene3DRadiusData shadow;
    ShapeTransform3 glow;
    ScaledTransform softEdge;
    FormatData reflection;
    FiniteValueWrapper threeD;
    RadiusValue scene3D;
    /**
     * The source set found by the last updateFromSource call, or null when none was found; its
     * version decides whether the next call copies again.
     */
    private FormatSet previous;

    FormatSet(EffectFormatImpl effects) {
        super(effects);
        clearFields();
    }

    FormatSet(VersionedItem item) {
        super(item);
        clearFields();
    }

    private void clearFields() {
        fill = null;
        line = null;
        shadow = null;
        glow = null;
        softEdge = null;
        reflection = null;
        threeD = null;
        scene3D = null;
    }

    /**
     * Same effect as clearFields, but callable from within the package.
     */
    final void clear() {
        fill = null;
        line = null;
        shadow = null;
        glow = null;
        softEdge = null;
        reflection = null;
        threeD = null;
        scene3D = null;
    }

    @Override
    public final boolean isEmpty() {
        return fill == null && line == null && shadow == null && glow == null && softEdge == null && reflection == null && threeD == null
                && scene3D == null;
    }

    @Override
    public final CircleMarker getFill() {
        return fill;
    }

    @Override
    public final Stateful getLine() {
        return line;
    }

    @Override
    public final Radius getShadow() {
        return shadow;
    }

    @Override
    public final GlowEffect getGlow() {
        return glow;
    }

    @Override
    public final NumericStyleReader getSoftEdge() {
        return softEdge;
    }

    @Override
    public final Formattable getReflection() {
        return reflection;
    }

    @Override
    public final NumericStyleEditorReadOnly getThreeD() {
        return threeD;
    }

    @Override
    public final ValueProvider getScene3D() {
        return scene3D;
    }

    /**
     * Pen data of any type not tested below ends in NotSupportedException2.
     */
    static FormatSet resolve(EffectFormatImpl effects) {
        EffectParent obj = effects.getPenData();
        if (TypeUtil.is(obj, RangeSet.class)) {
            RangeSet shp = (RangeSet) obj;
            // A path shape with a format reference takes the theme fill style named by its ref id;
            // a missing resolver and a missing style both yield EMPTY.
            if (TypeUtil.is(shp, PathShape.class) && ((PathShape) shp).getFormat() != null) {
                ShapeRef style = ((PathShape) shp).getFormat();

                ThemeResolver fpr = (ThemeResolver) getSlide(effects).getFormatProvider();
                if (fpr != null) {
                    FormatSet fillStyle = fpr.getFillStyle(style.getRefId());
                    if (fillStyle == null) {
                        fillStyle = EMPTY;
                    }
                    return fillStyle;
                }

                return EMPTY;
            }

            // Other range sets inherit the effective data of their linked shape, or EMPTY when
            // none is linked.
            RangeSet linked = (RangeSet) shp.getLinkedShape();

            return linked != null ? linked.getShapeProps().getEffectiveData() : EMPTY;
        } else if (TypeUtil.is(obj, ThemeFormatScheme.class)) {
            return EMPTY;
        } else if (TypeUtil.is(obj, TextPortion.class)) {
            TextPortion portion = (TextPortion) obj;

            // A portion whose copy() is null gets EMPTY; otherwise the master document's effect
            // format supplies the effective value.
            if (portion.copy() == null)
                return EMPTY;

            EffectFormatImpl effectFormat = portion.getTextFrame().getDocument().getMaster().effectFormat;
            return (FormatSet) effectFormat.getEffectiveValue();

        } else if (TypeUtil.is(obj, ChartSeries4.class)) {
            ChartSeries4 s2 = TypeUtil.cast(obj, ChartSeries4.class);
            // Only series whose type is not 32 and passes one of the four range or group checks,
            // and whose cell style lies outside 32 to 39, pick a theme fill style; every other
            // series falls through to EMPTY.
            if (s2.getType() != 32 &&
                    (ElementTypeUtils.isRangeSix(s2.getType())
                            || ElementTypeUtils.isRangeOne(s2.getType())
                            || ElementTypeUtils.isGroupOne(s2.getType())
                            || ElementTypeUtils.isRangeTwo(s2.getType()))) {
                if (s2.getCellStyle().getStyle() < 32 ||
                        s2.getCellStyle().getStyle() > 39) {
                    ThemeResolver fpr = (ThemeResolver) getSlide(effects).getFormatProvider();
                    // unsigned arithmetic: picks one of three theme fill styles from the style number
                    final long idx = ((((s2.getCellStyle().getStyle() + 1) & 0xFFFFFFFFL) / 9) & 0xFFFFFFFFL) % 3 & 0xFFFFFFFFL;

                    // Without a resolver the branch falls through to the EMPTY return below.
                    if (fpr != null) {
                        FormatSet fillStyle = fpr.getFillStyle(idx);
                        if (fillStyle == null) {
                            fillStyle = EMPTY;
                        }
                        return fillStyle;
                    }
                }
            }

            return EMPTY;
        }

        throw new NotSupportedException2();
    }

    /**
     * One shared instance is returned for every unresolved case, so changing its slots would
     * change what every such caller sees.
     */
    private static final FormatSet EMPTY = createEmpty();

    private static FormatSet createEmpty() {
        FormatSet r = new FormatSet((EffectFormatImpl) null);
        r.fill = null;
        r.line = null;
        r.shadow = null;
        r.glow = null;
        r.softEdge = null;
        r.reflection = null;
        r.threeD = null;
        r.scene3D = null;

        return r;
    }

    /**
     * Casts the source to FormatSet, so any other Marker throws ClassCastException; slot objects
     * are shared with the source, not duplicated.
     */
    final void copyFrom(Marker source) {
        FormatSet from = (FormatSet) source;
        fill = from.fill;
        line = from.line;
        shadow = from.shadow;
        glow = from.glow;
        softEdge = from.softEdge;
        reflection = from.reflection;
        threeD = from.threeD;
        scene3D = from.scene3D;
    }

    /**
     * The copied slots survive only when the owner has no effect data; otherwise loadFields
     * replaces all eight, setting null where a provider is absent.
     */
    @Override
    void loadFrom(Marker source, EffectFormatImpl owner) {
        copyFrom(source);

        loadFields(owner);
    }

    final void loadFields(EffectFormatImpl owner) {
        // Each provider that is present must be a ResourceProvider whose provide() result matches
        // the slot's type, or the casts throw.
        if (owner.hasEffectData()) {
            fill = owner.getFillProvider() == null ? null : (CircleRadius) ((ResourceProvider) owner.getFillProvider()).provide();
            line = owner.getLineProvider() == null ? null : (ShapeState) ((ResourceProvider) owner.getLineProvider()).provide();
            shadow = owner.getShadowProvider() == null ? null : (Scene3DRadiusData) ((ResourceProvider) owner.getShadowProvider()).provide();
            glow = owner.getGlowProvider() == null ? null : (ShapeTransform3) ((ResourceProvider) owner.getGlowProvider()).provide();
            softEdge = owner.getSoftEdgeProvider() == null ? null : (ScaledTransform) ((ResourceProvider) owner.getSoftEdgeProvider()).provide();
            reflection = owner.getReflectionProvider() == null ? null : (FormatData) ((ResourceProvider) owner.getReflectionProvider()).provide();
            threeD = owner.getThreeDProvider() == null ? null : (FiniteValueWrapper) ((ResourceProvider) owner.getThreeDProvider()).provide();
            scene3D = owner.getScene3DProvider() == null ? null : (RadiusValue) ((ResourceProvider) owner.getScene3DProvider()).provide();
        }
    }

    @Override
    void applyTo(SlideNode doc, ChartFormatValue key) {
        if (line != null) {
            line.writeTo(doc, key);
        }

        if (shadow != null) {
            shadow.writeTo(doc, key);
        }

        if (glow != null) {
            glow.writeTo(doc, key);
        }

        if (softEdge != null) {
            softEdge.writeTo(doc, key);
        }

        if (reflection != null) {
            reflection.paint(doc, key);
        }
    }

    /**
     * Borrows the previous group member's effective data only for a placeholder-grouped range set
     * whose own frame cache entry is empty and which has a previous member; an empty borrowed set
     * counts as none.
     */
    private FormatSet findSourceFormat() {
        RangeSet owner = TypeUtil.cast(getOwner().getPenData(), RangeSet.class);
        if (owner == null) {
            return null;
        }

        if (!owner.isPlaceholderGrouped()) {
            return null;
        }

        if (!owner.getFrameCacheEntry().isEmpty()) {
            return null;
        }

        if (owner.getPreviousGroupMember() == null) {
            return null;
        }

        FormatSet result = ((EffectFormatImpl) owner.getPreviousGroupMember().getFrameCacheEntry()).getEffectiveData();
        if (result.isEmpty()) {
            return null;
        }

        return result;
    }

    @Override
    boolean updateFromSource(boolean force) {
        boolean result = false;
        FormatSet value = findSourceFormat();
        // Versions are compared as unsigned 32-bit values. The source is copied when forced, when
        // no source was seen last time, or when its version differs from the last one seen.
        if (value != null && (force || previous == null || (value.getVersion() & 0xFFFFFFFFL) != (previous.getVersion() & 0xFFFFFFFFL))) {
            copyFrom(value);
            result = true;
        }

        // Stored even when null, so after a call that found no source the next source found is
        // always copied.
        previous = value;
        return result;
    }

    @Override
    boolean isSameAs(FormatSet other) {
        if (other == null)
            return false;

        if (ObjectUtils.referenceEquals(this, other))
            return true;

        return CommonUtil.objectEquals(fill, other.fill)
                && CommonUtil.objectEquals(line, other.line)
                && CommonUtil.objectEquals(shadow, other.shadow)
                && CommonUtil.objectEquals(glow, other.glow)
                && CommonUtil.objectEquals(softEdge, other.softEdge)
                && CommonUtil.objectEquals(reflection, other.reflection)
                && CommonUtil.objectEquals(threeD, other.threeD)
                && CommonUtil.objectEquals(scene3D, other.scene3D);
    }

    /**
     * The new set takes the source's slot references when a source is given; otherwise all slots
     * stay null.
     */
    static FormatSet create(EffectFormatImpl owner, FormatSet source) {
        FormatSet result = new FormatSet(owner);
        if (source != null) {
            result.copyFrom(source);
        }

        return result;
    }
}

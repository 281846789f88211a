/*
 * Holds a kind, a state id and a shape container for an owner object, with a version counter
 * exposed as getShapeId. setKind, reset, assignFrom and copyFromFill bump the counter; setStateId,
 * setContainer and copyStateFrom do not. A kind of -1 together with the initial state id marks an
 * empty sketch, and equality compares only those two values. The color scheme is found among the
 * owner's ancestors and cached.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class SketchFormat implements ShapeInfo, ShapeStateSource {

    /**
     * Shared by every instance that is reset, so it should not be changed through one sketch.
     */
    static final ShapeContainer EMPTY_CONTAINER = new ShapeContainer();

    private final Copyable owner;
    private long stateId;
    private int kind;
    ShapeContainer container;
    private long version;
    private ColorSchemeInfo style;

    SketchFormat(Copyable owner, ShapeContainer container) {
        this.owner = owner;
        kind = -1;
        // Uses the same state id as reset and isEmpty, so a new sketch is empty until its kind or
        // state id changes, whatever container it was given.
        stateId = 1219033472L;
        this.container = container;
    }

    @Override
    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        kind = value;
        incrementVersion();
    }

    final long getStateId() {
        return stateId;
    }

    final void setStateId(long value) {
        stateId = value;
    }

    final ShapeContainer getContainer() {
        return container;
    }

    final void setContainer(ShapeContainer value) {
        container = value;
    }

    final void reset() {
        kind = -1;
        stateId = 1219033472L;
        // Reset puts in the shared empty container, not the one passed to the constructor.
        container = EMPTY_CONTAINER;
        incrementVersion();
    }

    final void assignFrom(ShapeStateSource format) {
        // copyStateFrom leaves the version alone, so this wrapper adds the bump.
        copyStateFrom(format);
        incrementVersion();
    }

    final void copyStateFrom(ShapeStateSource source) {
        kind = source.getKind();
        // Both casts require the source to be a DocumentStateNode.
        stateId = ((DocumentStateNode) source).getSize();
        container = ((DocumentStateNode) source).getBounds();
    }

    final void copyFromFill(FillSource fill) {
        kind = fill.getKind();
        // The container is left as it was; only kind and state id come from the fill.
        stateId = ((FillState) fill).color;
        incrementVersion();
    }

    @Override
    public final long getShapeId() {
        // Returns the change counter, which starts at 0 and grows with each counted change.
        return version;
    }

    private void incrementVersion() {
        version++;
    }

    /**
     * Gets the owner of this instance.
     */
    @Override
    public final Copyable copy() {
        // Returns the owner itself; no copy is made.
        return owner;
    }

    // Looks up the color scheme among the owner's ancestors on first use.
    @Override
    public final ColorSchemeInfo getStyle() {
        // When the lookup finds no ancestor, style stays null and the lookup runs again on the
        // next call.
        if (style == null) {
            final ColorSchemeInfo[] result = {style};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, owner, result);
            style = result[0];
        }

        return style;
    }

    /**
     * Gets a value indicating whether sketch is empty.
     */
    final boolean isEmpty() {
        return stateId == 1219033472L && kind == -1;
    }

    @Override
    public boolean equals(Object obj) {
        final ShapeStateSource format = TypeUtil.cast(obj, ShapeStateSource.class);
        if (format == null) {
            return super.equals(obj);
        }

        // The container takes no part in equality; objects that are not a ShapeStateSource fall
        // back to identity comparison.
        return stateId == ((DocumentStateNode) format).getSize() && kind == format.getKind();
    }

    @Override
    public int hashCode() {
        throw new NotSupportedException2();
    }

    @Override
    public String toString() {
        // The kind is named through LineCapEnum.
        return StringUtil.concat("SketchFormat: ", EnumConverter.getName(LineCapEnum.class, kind));
    }
}

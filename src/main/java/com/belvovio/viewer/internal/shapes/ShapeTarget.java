/*
 * Holds the fill, outline, effects and text-format objects for one target object, usually a
 * `Shape2`. Each is created only when first asked for. When the target is a `Shape2`, fill and
 * line are bound to it at the moment they are created. Effects and text format are resolved
 * through named or referenced ancestors on each access. For shapes in groups, perspective is
 * pushed down from a group to its members, and missing references are filled in from the group.
 * Copy and equality look only at formats that already exist, so reading modes or flags never
 * creates one.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.document.model.common.system.Casts;

import java.util.Iterator;

class ShapeTarget {
    Workbook2 container;
    Object target;
    String caption;
    FillFormat2 fill;
    LineFormat outline;
    ShapeEffects effects;
    ShapeFormat4 textFormat;
    String label;

    ShapeTarget(Workbook2 container, Object target) {
        this.container = container;
        this.target = target;
    }

    /**
     * The binding to a `Shape2` happens only at creation. Later calls return the cached instance
     * unchanged.
     */
    public FillFormat2 getFill() {
        if (fill == null) {
            fill = new FillFormat2(this);
            if (target instanceof Shape2)
                FormatBinder.bindFill((Shape2) target, fill);
        }
        return fill;
    }

    int getFillMode() {
        // Reports 0 when no fill exists, without creating one.
        return fill == null ? 0 : fill.getFillType();
    }

    void setFillMode(int value) {
        // The early return means that setting mode 0 on a target with no fill does not create a
        // fill object.
        if (getFillMode() == value)
            return;
        getFill().setFillType(value);
    }

    public LineFormat getOutline() {
        if (outline == null) {
            outline = new LineFormat(this);
            if (target instanceof Shape2)
                FormatBinder.bindLine((Shape2) target, outline);
        }
        return outline;
    }

    int getOutlineFillMode() {
        return outline == null ? 0 : outline.getFillType();
    }

    void setOutlineFillMode(int value) {
        if (getOutlineFillMode() == value)
            return;
        getOutline().setFillType(value);
    }

    ShapeEffects getEffects() {
        return (effects == null) ? effects = new ShapeEffects(this) : effects;
    }

    ShapeEffects resolveEffects() throws Exception {
        ShapeEffects res;
        // Creates the effects if needed. A format with neither a reference nor a name is a leaf
        // and is returned without inheritance or group handling.
        if ((res = (effects == null) ? effects = new ShapeEffects(this) : effects).ref == null && res.name == null)
            return res;
        // it is not leaf node and it could have chained ancestor references
        FormatUtil.inheritEffects(res);

        if (target instanceof Shape2) {
            Shape2 shape = (Shape2) target;
            // For a group, each member's effects are resolved recursively and then given the
            // group's perspective.
            if (shape.isGroup() && shape.getGroup() != null) {
                Iterator iterator = shape.getGroup().getShapes().iterator();
                while (iterator.hasNext()) {
                    ((Shape2) iterator.next()).getFormat().resolveEffects().setPerspective(res.getPerspective());
                }
            } else if (shape.isInGroup()) {
                // A grouped member inherits the group's three references only when it has none of
                // its own. Any one set reference keeps all three unchanged.
                if (res.refA == null && res.refB == null && res.refC == null) {
                    ShapeEffects groupEfx = shape.getGroup().getEffects();
                    if (groupEfx != null) {
                        res.refA = groupEfx.refA;
                        res.refB = groupEfx.refB;
                        res.refC = groupEfx.refC;
                    }
                }
            }
        }

        return res;
    }

    public TextFormat getTextBounds() throws Exception {
        return getTextFormat().ensureTextFormat();
    }

    ShapeFormat4 getTextFormat() throws Exception {
        ShapeFormat4 res;
        // Inheritance from the named parent runs on every call, not only when the format is first
        // created.
        if ((res = (textFormat == null) ? textFormat = new ShapeFormat4(this) : textFormat).name != null) {
            /*
             * parent properties of format should be resolved.
             */
            FormatUtil.inheritTextFormat(res.name, res);
        }
        return res;
    }

    /**
     * Copies only text format and effects, into new instances owned by this object. Existing ones
     * are kept when the source has none.
     */
    void copyFrom(ShapeTarget other, CopyContext ctx) {
        if (other.textFormat != null) {
            (textFormat = new ShapeFormat4(this)).copyFrom(other.textFormat, ctx);
        }
        if (other.effects != null)
            (effects = new ShapeEffects(this)).copyFrom(other.effects, ctx);
    }

    void copyAllFrom(ShapeTarget other, CopyContext ctx) {
        copyFrom(other, ctx);
        // fill-type
        setFillMode(other.getFillMode());
        if (other.fill != null && this.fill != null) {
            this.fill.copyFrom(other.fill, ctx);
        }
        // duplicate stroke-properties
        if (other.outline != null)
            (this.outline = new LineFormat(this)).copyFrom(other.outline, ctx);
        else
            this.outline = null;

        setOutlineFillMode(other.getOutlineFillMode());
        this.label = other.label;
    }

    public boolean isTextVisible() {
        // These checks read the cached formats directly, so they never create a text format.
        return textFormat != null && textFormat.getEffectFormat() != null && textFormat.getEffectFormat().isVisible();
    }

    public boolean hasEffects() {
        if (effects != null)
            return effects.hasEffects();
        return false;
    }

    public boolean hasTextWrap() {
        return textFormat == null ? false : textFormat.isWrapped();
    }

    /**
     * Notifies the owner about changes of child formats; a change of the fill
     * is forwarded to an owning title.
     */
    void onChildChanged(int state, Object child) {
        Object parent = target;
        switch (state) {
            // Only state 0 is handled, and only for the fill when the target is an `AxisTitle`.
            // Other states and children are ignored.
            case 0:
                if (child == fill && parent != null && parent instanceof AxisTitle)
                    ((AxisTitle) parent).onFillChanged();
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        ShapeTarget target = Casts.cast(obj, ShapeTarget.class);
        if (getFillMode() != target.getFillMode())
            return false;
        if (getOutlineFillMode() != target.getOutlineFillMode())
            return false;
        // When only the other side has a fill, its `equals` is called with null, so that class
        // decides the result.
        if (fill != null) {
            if (!fill.equals(target.fill))
                return false;
        } else if (target.fill != null) {
            if (!target.fill.equals(fill))
                return false;
        }
        if (outline != null) {
            if (!outline.equals(target.outline))
                return false;
        } else if (target.outline != null) {
            if (!target.outline.equals(outline))
                return false;
        }
        // Any effects, visible text or text wrapping on either side makes the two unequal, even
        // when compared with itself.
        if (hasEffects() || isTextVisible() || hasTextWrap()) {
            return false;
        } else if (target.hasEffects() || target.isTextVisible() || target.hasTextWrap()) {
            return false;
        }

        return true;
    }

}

/*
 * Holds a mutable set of brush attributes: name and label strings, two NamedValue measurements, an
 * ARGB color kept apart from its alpha, integer mode and weight, three flags, and three lists of
 * titles, relationships and entries. The constructor creates the lists once, and they are exposed
 * only through getters, so callers fill them in place. getColorWithAlpha and getSizeInPoints
 * compute their results from the stored fields on each call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.SizeF2;

class BrushData {
    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    private String name;

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    private String label;

    public final ItemList<StringTriple> getTitles() {
        return this.titles;
    }

    private ItemList<StringTriple> titles;

    public final ItemList<RelationshipInfo> getRelationships() {
        return this.relationships;
    }

    private ItemList<RelationshipInfo> relationships;

    public final NamedValue getFirstValue() {
        return this.firstValue;
    }

    public final void setFirstValue(NamedValue value) {
        this.firstValue = value;
    }

    private NamedValue firstValue;

    public final NamedValue getSecondValue() {
        return this.secondValue;
    }

    public final void setSecondValue(NamedValue value) {
        this.secondValue = value;
    }

    private NamedValue secondValue;

    /**
     * Passes a duplicate of the color, not the field itself, and attaches the separately stored
     * alpha only here, so the color field's own alpha is not what callers receive.
     */
    public final ArgbColor getColorWithAlpha() {
        return ArgbColor.withAlpha(this.alpha, color.duplicate());
    }

    /**
     * Copies into the existing color instance rather than replacing the field, so the field stays
     * non-null; a null argument throws on the copyTo call.
     */
    public final void copyColorFrom(ArgbColor value) {
        value.copyTo(this.color);
    }

    private ArgbColor color = new ArgbColor();

    /**
     * Each NamedValue's scale and label are converted to points and narrowed to float; both
     * firstValue and secondValue must be set first, since neither is null-checked.
     */
    public final SizeF2 getSizeInPoints() {
        return new SizeF2((float) MeasureLookup.toPoints(getFirstValue().getScale(), getFirstValue().getLabel()),
                (float) MeasureLookup.toPoints(getSecondValue().getScale(), getSecondValue().getLabel()));
    }

    public final int getAlpha() {
        return this.alpha;
    }

    public final void setAlpha(int value) {
        this.alpha = value;
    }

    private int alpha;

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    private int mode;

    public final int getWeight() {
        return this.weight;
    }

    public final void setWeight(int value) {
        this.weight = value;
    }

    private int weight;

    public final boolean isReversed() {
        return this.reversed;
    }

    public final void setReversed(boolean value) {
        this.reversed = value;
    }

    private boolean reversed;

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean value) {
        this.hidden = value;
    }

    private boolean hidden;

    public final boolean isDashed() {
        return this.dashed;
    }

    public final void setDashed(boolean value) {
        this.dashed = value;
    }

    private boolean dashed;

    public final ItemList<KeyValueHolder> getEntries() {
        return this.entries;
    }

    private ItemList<KeyValueHolder> entries;

    /**
     * Defaults are mode 0, weight 1 and alpha 255, the top of an 8-bit alpha range, so the color
     * is returned at full alpha until setAlpha changes it.
     */
    BrushData() {
        titles = new ItemList<>();
        relationships = new ItemList<>();
        entries = new ItemList<>();
        mode = 0;
        weight = 1;
        alpha = 255;
    }
}

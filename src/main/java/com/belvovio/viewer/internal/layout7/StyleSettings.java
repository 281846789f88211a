/*
 * Holds a settings record with an enabled flag, a level, a lazily created fill story and an
 * optional item collection, and reports whether any of these carry content. Copies made with copy
 * get their own fill story and item collection but share the owner reference.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

public class StyleSettings implements ItemSource, Cloneable {

    private ChartContext owner;
    private boolean enabled;
    private Story fillStyle;
    private int level;

    private Shading3<ContentNode> items;

    StyleSettings() {
    }

    final StyleSettings copy() {
        StyleSettings copy = (StyleSettings) this.memberwiseClone();
        if (this.fillStyle != null) copy.fillStyle = this.fillStyle.copy();
        if (this.items != null) copy.items = PropertyHolder.copyMap(this.items);
        return copy;
    }

    final void setOwner(final ChartContext value) {
        this.owner = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean value) {
        this.enabled = value;
    }

    final int getLevel() {
        return this.level;
    }

    final void setLevel(final int value) {
        this.level = value;
    }

    final Story getFillStyle() {
        // Creates an empty Story on first access, so this getter never returns null.
        if (this.fillStyle == null) this.fillStyle = new Story();
        return this.fillStyle;
    }

    final boolean hasContent() {
        // Reads the fields directly, so the check never creates a fill story. Example: disabled,
        // no fill story and an item count of 0 gives false.
        return this.isEnabled() || ((this.fillStyle != null) && !this.fillStyle.isEmpty()) || ((this.items != null) && (this.items.getCount() > 0));
    }

    @Override
    @Deprecated
    public Shading3<ContentNode> getItems() {
        return this.items;
    }

    @Override
    @Deprecated
    public void setItems(Shading3<ContentNode> v) {
        this.items = v;
    }

    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

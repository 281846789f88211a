/*
 * Paragraph settings with tab stops. Indents default to -1.0, and separate flags record whether
 * each indent was ever set. copy clones all fields and then gives the copy its own list of copied
 * tab stops.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ParagraphFormat8 implements Cloneable {
    private int alignment;
    private double leftIndent = -1.0;
    private ArrayList<TabStop> tabStops = new ArrayList<TabStop>();
    private boolean allowAutoFit = true;
    private double firstLineIndent = -1.0;
    private boolean firstLineIndentSet = false;
    private boolean leftIndentSet = false;
    private boolean bidi = false;

    final void addTabStop(final TabStop tabStop) {
        // Null tab stops are ignored.
        if (tabStop == null) {
            return;
        }
        ListUtil.add(this.tabStops, tabStop);
    }

    final ParagraphFormat8 copy() {
        final ParagraphFormat8 result;
        // The clone still shares the tab-stop list, so it is replaced with a new list of per-stop
        // copies; changes to either object then leave the other alone.
        if ((result = (ParagraphFormat8) this.memberwiseClone()).tabStops != null) {
            result.tabStops = new ArrayList<TabStop>();
            for (final TabStop tabStop : this.tabStops) {
                ListUtil.add(result.tabStops, tabStop.copy());
            }
        }
        return result;
    }

    final ArrayList<TabStop> getTabStops() {
        return this.tabStops;
    }

    final double getFirstLineIndent() {
        return this.firstLineIndent;
    }

    final void setFirstLineIndent(final double value) {
        this.firstLineIndent = value;
        // Setting marks the value as explicit, even when it equals the -1.0 default.
        this.firstLineIndentSet = true;
    }

    final double getLeftIndent() {
        return this.leftIndent;
    }

    final void setLeftIndent(final double value) {
        this.leftIndent = value;
        this.leftIndentSet = true;
    }

    final boolean isAllowAutoFit() {
        return this.allowAutoFit;
    }

    final void setAllowAutoFit(final boolean enabled) {
        this.allowAutoFit = enabled;
    }

    final int getAlignment() {
        return this.alignment;
    }

    final void setAlignment(final int value) {
        this.alignment = value;
    }

    final boolean isFirstLineIndentSet() {
        return this.firstLineIndentSet;
    }

    final boolean isLeftIndentSet() {
        return this.leftIndentSet;
    }

    final boolean isBidi() {
        return this.bidi;
    }

    final void setBidi(final boolean enabled) {
        this.bidi = enabled;
    }

    /**
     * The class is Cloneable, so clone succeeds; the catch only rethrows the checked exception
     * unchecked.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

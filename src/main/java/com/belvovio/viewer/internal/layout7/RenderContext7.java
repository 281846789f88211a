/*
 * Holds a styler, an operation and a format state set at construction, plus three flags that start
 * false and change only through their setters.
 */
package com.belvovio.viewer.internal.layout7;

final class RenderContext7 {
    private NodeStyler styler;
    private OneArgOperation operation;
    private FormatState2 formatState;
    private boolean isMarked;
    private boolean isLocked;
    private boolean isVisible;

    RenderContext7(NodeStyler styler, OneArgOperation operation, FormatState2 formatState) {
        this.styler = styler;
        this.operation = operation;
        this.formatState = formatState;
    }

    /**
     * Returns the styler passed to the constructor; getTarget returns the operation and
     * getSettings the format state.
     */
    final NodeStyler getSource() {
        return this.styler;
    }

    final OneArgOperation getTarget() {
        return this.operation;
    }

    final FormatState2 getSettings() {
        return this.formatState;
    }

    final boolean isMarked() {
        return this.isMarked;
    }

    final void setMarked(boolean marked) {
        this.isMarked = marked;
    }

    final boolean isLocked() {
        return this.isLocked;
    }

    final void setLocked(boolean locked) {
        this.isLocked = locked;
    }

    /**
     * Forwards straight to the styler without touching this object's own flags.
     */
    final void applyFlag(boolean flag) {
        this.styler.setFlag(flag);
    }

    final boolean isVisible() {
        return this.isVisible;
    }

    final void setVisible(boolean visible) {
        this.isVisible = visible;
    }
}

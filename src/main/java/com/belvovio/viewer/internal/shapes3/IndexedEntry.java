package com.belvovio.viewer.internal.shapes3;

/// <summary>
/// Mapping with index and enabled state.
/// </summary>
class IndexedEntry extends VisibilityState {
    /**
     * Index starts at -1 until one is assigned, and enabled starts false.
     */
    private int index = -1;
    private boolean enabled;

    /// <summary>
    /// Gets or sets the index of element.
    /// </summary>
    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    /// <summary>
    /// Gets or sets the value, indicating whether element is enabled.
    /// </summary>
    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
}

package com.belvovio.viewer.internal.layout7;

/// <summary>
/// Represents a marker with a label and a position.
/// </summary>
final class Marker2 {
    /// <summary>
    /// The marker label.
    /// </summary>
    private String label;

    /// <summary>
    /// The marker position.
    /// </summary>
    private int position;

    /// <summary>
    /// Gets the marker label.
    /// </summary>
    final String getLabel() {
        return this.label;
    }

    /// <summary>
    /// Sets the marker label.
    /// </summary>
    final void setLabel(String value) {
        // No check is made, so any label, null included, is stored.
        this.label = value;
    }

    /// <summary>
    /// Gets the marker position.
    /// </summary>
    final int getPosition() {
        return this.position;
    }

    /// <summary>
    /// Sets the marker position.
    /// </summary>
    final void setPosition(int value) {
        // Any int is stored, negatives included.
        this.position = value;
    }
}

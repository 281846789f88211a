package com.belvovio.viewer.internal.shapes3;

/// <summary>
/// Represents an interface which allows storing and clearing the line width.
/// </summary>
interface ILineWidthSink {
    
    // <summary>
    // Sets the line width value.
    // </summary>
    // <param name="value">Line width value.</param>
    void setLineWidth(float value);
    
    // <summary>
    // Releases the stored value.
    // </summary>
    void flush();
}

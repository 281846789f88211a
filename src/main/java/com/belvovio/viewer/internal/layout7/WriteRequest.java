package com.belvovio.viewer.internal.layout7;

/**
 * Plain holder whose fields start at 0, 0.0 and false.
 */
public class WriteRequest {
    private int row;
    private double width;
    private boolean locked;
    private boolean visible;
    private int column;
    /**
     * Created eagerly and never replaced, so getBorder never returns null and callers change this
     * same instance.
     */
    private Stroke2 border = new Stroke2();

    /// <summary>
    /// Gets or sets the row. Default is 0
    /// </summary>
    /// <value>
    /// The row.
    /// </value>
    public int getRow() {
        return row;
    }

    public void setRow(int value) {
        row = value;
    }

    /// <summary>
    /// Gets or sets the width.
    /// </summary>
    /// <value>
    /// The width.
    /// </value>
    public double getWidth() {
        return width;
    }

    public void setWidth(double value) {
        width = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether this item is locked.
    /// </summary>
    /// <value>
    /// <c>true</c> if locked; otherwise, <c>false</c>.
    /// </value>
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether this <see cref="WriteRequest"/> is visible.
    /// </summary>
    /// <value>
    ///   <c>true</c> if visible; otherwise, <c>false</c>.
    /// </value>
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets visible; the name mirrors the getter.
     */
    public void isVisible(boolean value) {
        visible = value;
    }

    /// <summary>
    /// Gets or sets the column. Default is 0
    /// </summary>
    /// <value>
    /// The column.
    /// </value>
    public int getColumn() {
        return column;
    }

    public void setColumn(int value) {
        column = value;
    }

    /// <summary>
    /// Gets the border.
    /// </summary>
    /// <value>
    /// The border.
    /// </value>
    public Stroke2 getBorder() {
        return border;
    }
}

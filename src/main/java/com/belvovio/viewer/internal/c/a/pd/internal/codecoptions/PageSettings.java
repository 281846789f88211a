package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

/// <summary>
/// Provides page and drawing settings.
/// </summary>
public class PageSettings extends com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase {
    /**
     * The background color
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2 backgroundColor;
    /**
     * The draw color
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2 drawColor;
    /**
     * The smoothing mode
     */
    private int smoothingMode;
    /**
     * The text rendering hint
     */
    private int textRenderingHint;
    /**
     * The positioning
     */
    private int positioning;
    /**
     * The border x
     */
    private float borderX;
    /**
     * The border y
     */
    private float borderY;
    /**
     * The center drawing
     */
    private boolean centerDrawing;
    /**
     * The page height
     */
    private float pageHeight;
    /**
     * The page width
     */
    private float pageWidth;

    /**
     * Initializes a new instance of the <see cref="PageSettings"/> class.
     */
    public PageSettings() {
        // Defaults are a white background, black draw color, smoothing and text hint 0, and
        // positioning 1. Borders, centering and page size stay at 0 or false.
        this.backgroundColor = com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2.getWhite();
        this.drawColor = com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2.getBlack();
        this.smoothingMode = 0;
        this.textRenderingHint = 0;
        this.positioning  = 1;
    }

    /**
     * Initializes a new instance of the <see cref="PageSettings"/> class as a copy of the source.
     *
     * @param src The source.
     */
    public PageSettings(PageSettings src) {
        // The base class fields are copied first by super(src), then this class's fields.
        super(src);

        this.borderX = src.borderX;
        this.borderY = src.borderY;
        this.centerDrawing = src.centerDrawing;
        this.pageHeight = src.pageHeight;
        this.pageWidth = src.pageWidth;

        // Colors are copied into Color2 objects owned by this instance, so a change made inside
        // one of them is not seen by the source.
        this.backgroundColor = com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2.getWhite();
        src.backgroundColor.CloneTo(this.backgroundColor);
        this.drawColor = com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2.getBlack();
        src.drawColor.CloneTo(this.drawColor);
        this.smoothingMode = src.smoothingMode;
        this.textRenderingHint = src.textRenderingHint;
        this.positioning  = src.positioning;
    }

    /**
     * Gets or sets the smoothing mode used for drawing.
     *
     * @return The smoothing mode.
     */
    public final int getSmoothingMode() {
        return this.smoothingMode;
    }

    /**
     * Gets or sets the smoothing mode.
     *
     * @param value The smoothing mode.
     */
    public final void setSmoothingMode(int value) {
        this.smoothingMode = value;
    }

    /// <summary>
    /// Gets or sets the border - horizontal.
    /// </summary>
    /// <value>The border - horizontal.</value>
    public float getBorderX() {
        return this.borderX;
    }

    /// <summary>
    /// Gets or sets the border - horizontal.
    /// </summary>
    /// <param name="value">The border - horizontal.</param>
    public void setBorderX(float value) {
        this.borderX = value;
    }

    /// <summary>
    /// Gets or sets the border - vertical.
    /// </summary>
    /// <value>The border - vertical.</value>
    public float getBorderY() {
        return this.borderY;
    }

    /// <summary>
    /// Gets or sets the border - vertical.
    /// </summary>
    /// <param name="value">The border - vertical.</param>
    public void setBorderY(float value) {
        this.borderY = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether the drawing will be centered.
    /// </summary>
    /// <value><c>true</c> if centering is specified; otherwise, <c>false</c>.</value>
    public boolean getCenterDrawing() {
        return this.centerDrawing;
    }

    /// <summary>
    /// Gets or sets a value indicating whether the drawing will be centered.
    /// </summary>
    /// <param name="value"><c>true</c> if centering is specified; otherwise, <c>false</c>.</param>
    public void setCenterDrawing(boolean value) {
        this.centerDrawing = value;
    }

    /// <summary>
    /// Gets or sets the page height.
    /// </summary>
    /// <value>The height of the page.</value>
    public float getPageHeight() {
        return this.pageHeight;
    }

    /// <summary>
    /// Gets or sets the page height.
    /// </summary>
    /// <param name="value">The height of the page.</param>
    public void setPageHeight(float value) {
        this.pageHeight = value;
    }

    /// <summary>
    /// Gets or sets the size of the page.
    /// </summary>
    /// <value>The size of the page.</value>
    public com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2 getPageSize() {
        // A new SizeF2 is built on every call, so changing the returned size does not alter these
        // settings.
        return new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2(this.pageWidth, this.pageHeight);
    }

    /// <summary>
    /// Gets or sets the size of the page.
    /// </summary>
    /// <param name="value">The size of the page.</param>
    public void setPageSize(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2 value) {
        // A null size throws NullPointerException on the first call, before either dimension is
        // changed.
        this.pageHeight = value.getHeight();
        this.pageWidth = value.getWidth();
    }

    /// <summary>
    /// Gets or sets the page width.
    /// </summary>
    /// <value>The width of the page.</value>
    public float getPageWidth() {
        return this.pageWidth;
    }

    /// <summary>
    /// Gets or sets the page width.
    /// </summary>
    /// <param name="value">The width of the page.</param>
    public void setPageWidth(float value) {
        this.pageWidth = value;
    }

    /// <summary>
    /// Gets or sets the color of the background.
    /// </summary>
    /// <value>The color of the background.</value>
    public com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2 getBackgroundColor() {
        return this.backgroundColor;
    }

    /// <summary>
    /// Gets or sets the color of the background.
    /// </summary>
    /// <param name="value">The color of the background.</param>
    public void setBackgroundColor(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2 value) {
        // The stored color object is kept and handed to value.CloneTo; the reference itself is
        // never replaced here. A null value throws NullPointerException.
        value.CloneTo(this.backgroundColor);
    }

    /// <summary>
    /// Gets the color of the draw.
    /// </summary>
    /// <value>The color of the draw.</value>
    public com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2 getDrawColor() {
        return this.drawColor;
    }

    /// <summary>
    /// Sets the color of the draw.
    /// </summary>
    /// <param name="value">The color of the draw.</param>
    public void setDrawColor(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2 value) {
        // Same rule as the background color: the stored object is passed to value.CloneTo, and a
        // null value throws.
        value.CloneTo(this.drawColor);
    }

    /// <summary>
    /// Gets or sets the text rendering hint.
    /// </summary>
    /// <value>
    /// The text rendering hint.
    /// </value>
    public final int getTextRenderingHint() {
        return this.textRenderingHint;
    }

    /// <summary>
    /// Gets or sets the text rendering hint.
    /// </summary>
    /// <value>
    /// The text rendering hint.
    /// </value>
    public final void setTextRenderingHint(int value) {
        this.textRenderingHint = value;
    }

    /// <summary>
    /// Gets or sets the recorder positioning option
    /// </summary>
    /// <value>
    /// The recorder positioning option.
    /// </value>
    public final int getPositioning() {
        return this.positioning;
    }


    /// <summary>
    /// Gets or sets the recorder positioning option
    /// </summary>
    /// <value>
    /// The recorder positioning option.
    /// </value>
    public final void setPositioning(int value) {
        this.positioning = value;
    }

    /// <summary>
    /// Copies the fields (shallow copy)
    /// </summary>
    /// <param name="options">The options.</param>
    public final void copyTo(PageSettings options) {
        // Only the fields declared in this class are transferred; ImageOptionsBase state on the
        // target is left as it was. The page size goes through a temporary SizeF2, copying both
        // width and height.
        options.setPageSize(this.getPageSize());
        options.smoothingMode = this.smoothingMode;
        options.textRenderingHint = this.textRenderingHint;
        // Both colors go through the target's setters, so the target keeps its own Color2 objects
        // and receives values into them instead of taking over these references.
        options.setBackgroundColor(this.backgroundColor);

        options.borderX = this.borderX;
        options.borderY = this.borderY;
        options.centerDrawing = this.centerDrawing;

        options.setDrawColor(this.drawColor);

        options.positioning = this.positioning;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    protected Object memberwiseClone() {
        // The clone comes from the copy constructor and therefore holds its own color objects.
        return new PageSettings(this);
    }
}

package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.resources.BlendResource;
import com.belvovio.viewer.internal.c.a.pd.internal.svg5.DefaultResourceHandler;

/// <summary>
/// Base options for raster operations
/// </summary>
public class RasterOptions extends com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase implements com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.ObjectType {
    /// <summary>
    /// The blend resource
    /// </summary>
    private BlendResource blendResource;
    /**
     * New instances start with pixel format 1 and tiling off.
     */
    private int pixelFormat = 1;
    private boolean tiled = false;
    /// <summary>
    /// The drawing settings
    /// </summary>
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svg.DrawingSettings drawingSettings;
    /// <summary>
    /// Gets or sets a value indicating whether this instance is color compressed.
    /// </summary>
    /// <value>
    /// <c>true</c> if compress; otherwise, <c>false</c>.
    /// </value>
    private boolean compress;

    /**
     * Initializes a new instance of the <see cref="RasterOptions" /> class.
     */
    public RasterOptions() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RasterOptions"/> class as a copy of the source.
    /// </summary>
    /// <param name="src">The source.</param>
    protected RasterOptions(RasterOptions src) {
        super(src);

        // The copy shares the source's blendResource and drawingSettings objects rather than
        // duplicating them. An in-place change to either object shows in both instances.
        this.blendResource = src.blendResource;

        this.pixelFormat = src.pixelFormat;
        // Taken as-is from the source instead of re-wrapping blendResource, so the pair stays
        // exactly as it was in the source.
        this.drawingSettings = src.drawingSettings;
        this.tiled = src.tiled;
        this.compress = src.compress;
    }

    /**
     * Gets the pixel format.
     *
     * @return The pixel format.
     */
    public int getPixelFormat() {
        return this.pixelFormat;
    }

    /**
     * Sets the pixel format.
     *
     * @param value The pixel format.
     */
    public void setPixelFormat(int value) {
        this.pixelFormat = value;
    }

    /**
     * Gets or sets a value indicating whether this instance is tiled.
     *
     * @return true if tiled; otherwise, false.
     */
    public boolean isTiled() {
        return this.tiled;
    }

    /**
     * Sets a value indicating whether this instance is tiled.
     *
     * @param value true if tiled; otherwise, false.
     */
    public void setTiled(boolean value) {
        this.tiled = value;
    }

    /// <summary>
    /// Gets the <see cref="BlendResource"/> for the resource-based settings.
    /// </summary>
    /// <value>The <see cref="BlendResource"/> with settings.</value>
    /// <seealso cref="BlendResource"/>
    public BlendResource getBlendResource() {
        return this.blendResource;
    }

    /// <summary>
    /// Sets the provider for the resource-based settings.
    /// </summary>
    /// <param name="value">The <see cref="BlendResource"/> with settings</param>
    public void setBlendResource(BlendResource value) {
        // The blend resource and the drawing settings are always replaced together here. Until
        // this setter runs, getDrawingSettings returns null unless the object was copied from a
        // source that had one.
        this.blendResource = value;
        this.drawingSettings = DefaultResourceHandler.wrap(value);
    }

    /// <summary>
    /// Gets the drawing settings.
    /// </summary>
    /// <returns>The <see cref="DrawingSettings" /> wrapping the <see cref="BlendResource" />.</returns>
    public com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svg.DrawingSettings getDrawingSettings() {
        return this.drawingSettings;
    }

    /**
     * Creates a duplicate.
     *
     * @return The cloned object.
     */
    @Override
    protected Object memberwiseClone() {
        // Built through the copy constructor, so a subclass that does not override this gets back
        // a plain RasterOptions.
        return new RasterOptions(this);
    }

    /**
     * Gets a value indicating whether this <see cref="RasterOptions"/> is compressed.
     *
     * @return Indicates whether the color information is compressed.
     */
    @Override
    public final boolean getCompress() {
        return this.compress;
    }

    /**
     * Sets a value indicating whether this <see cref="RasterOptions"/> is compressed.
     *
     * @param value Indicates whether the color information is compressed.
     */
    @Override
    public final void setCompress(boolean value) {
        this.compress = value;
    }
}

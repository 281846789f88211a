package com.belvovio.viewer.options;

import com.belvovio.viewer.results.Layer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Options for rendering CAD drawings.
 */
public class CadOptions {
    private float scaleFactor;
    private int width;
    private int height;
    private Color backgroundColor = Color.WHITE;
    private String layoutName;
    private String pc3File;
    private boolean renderLayouts;
    private List<Layer> layers = new ArrayList<>();
    private List<Tile> tiles = new ArrayList<>();

    /**
     * Creates the options with their defaults.
     */
    public CadOptions() {
    }

    /**
     * Gets the scale factor applied to the drawing size; 0 keeps the size.
     *
     * @return the value.
     */
    public float getScaleFactor() {
        return this.scaleFactor;
    }

    /**
     * Sets the scale factor applied to the drawing size; 0 keeps the size.
     *
     * @param scaleFactor the value.
     */
    public void setScaleFactor(final float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Gets the width of the output in pixels; 0 derives it from the drawing.
     *
     * @return the value.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Sets the width of the output in pixels; 0 derives it from the drawing.
     *
     * @param width the value.
     */
    public void setWidth(final int width) {
        this.width = width;
    }

    /**
     * Gets the height of the output in pixels; 0 derives it from the drawing.
     *
     * @return the value.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the height of the output in pixels; 0 derives it from the drawing.
     *
     * @param height the value.
     */
    public void setHeight(final int height) {
        this.height = height;
    }

    /**
     * Gets the background colour.
     *
     * @return the value.
     */
    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Sets the background colour.
     *
     * @param backgroundColor the value.
     */
    public void setBackgroundColor(final Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Gets the name of the layout to render; null renders the model.
     *
     * @return the value.
     */
    public String getLayoutName() {
        return this.layoutName;
    }

    /**
     * Sets the name of the layout to render; null renders the model.
     *
     * @param layoutName the value.
     */
    public void setLayoutName(final String layoutName) {
        this.layoutName = layoutName;
    }

    /**
     * Gets the path of the plotter configuration (PC3) file.
     *
     * @return the value.
     */
    public String getPc3File() {
        return this.pc3File;
    }

    /**
     * Sets the path of the plotter configuration (PC3) file.
     *
     * @param pc3File the value.
     */
    public void setPc3File(final String pc3File) {
        this.pc3File = pc3File;
    }

    /**
     * Gets whether all layouts are rendered, one per page.
     *
     * @return the value.
     */
    public boolean isRenderLayouts() {
        return this.renderLayouts;
    }

    /**
     * Sets whether all layouts are rendered, one per page.
     *
     * @param renderLayouts the value.
     */
    public void setRenderLayouts(final boolean renderLayouts) {
        this.renderLayouts = renderLayouts;
    }

    /**
     * Gets the layers to render; empty renders all.
     *
     * @return the value.
     */
    public List<Layer> getLayers() {
        return this.layers;
    }

    /**
     * Sets the layers to render; empty renders all.
     *
     * @param layers the value.
     */
    public void setLayers(final List<Layer> layers) {
        this.layers = layers;
    }

    /**
     * Gets the tiles to split the drawing into, one per page.
     *
     * @return the value.
     */
    public List<Tile> getTiles() {
        return this.tiles;
    }

    /**
     * Sets the tiles to split the drawing into, one per page.
     *
     * @param tiles the value.
     */
    public void setTiles(final List<Tile> tiles) {
        this.tiles = tiles;
    }
}

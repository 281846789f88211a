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
     */
    public float getScaleFactor() {
        return this.scaleFactor;
    }

    /**
     * Sets the scale factor applied to the drawing size; 0 keeps the size.
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Gets the width of the output in pixels; 0 derives it from the drawing.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Sets the width of the output in pixels; 0 derives it from the drawing.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Gets the height of the output in pixels; 0 derives it from the drawing.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the height of the output in pixels; 0 derives it from the drawing.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Gets the background colour.
     */
    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Sets the background colour.
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Gets the name of the layout to render; null renders the model.
     */
    public String getLayoutName() {
        return this.layoutName;
    }

    /**
     * Sets the name of the layout to render; null renders the model.
     */
    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    /**
     * Gets the path of the plotter configuration (PC3) file.
     */
    public String getPc3File() {
        return this.pc3File;
    }

    /**
     * Sets the path of the plotter configuration (PC3) file.
     */
    public void setPc3File(String pc3File) {
        this.pc3File = pc3File;
    }

    /**
     * Gets whether all layouts are rendered, one per page.
     */
    public boolean isRenderLayouts() {
        return this.renderLayouts;
    }

    /**
     * Sets whether all layouts are rendered, one per page.
     */
    public void setRenderLayouts(boolean renderLayouts) {
        this.renderLayouts = renderLayouts;
    }

    /**
     * Gets the layers to render; empty renders all.
     */
    public List<Layer> getLayers() {
        return this.layers;
    }

    /**
     * Sets the layers to render; empty renders all.
     */
    public void setLayers(List<Layer> layers) {
        this.layers = layers;
    }

    /**
     * Gets the tiles to split the drawing into, one per page.
     */
    public List<Tile> getTiles() {
        return this.tiles;
    }

    /**
     * Sets the tiles to split the drawing into, one per page.
     */
    public void setTiles(List<Tile> tiles) {
        this.tiles = tiles;
    }
}

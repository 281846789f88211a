// Stand-in for an absent class of the bundled engine: how a CAD drawing is put on a page (page size,
// background, layouts and layers to show).
package com.belvovio.viewer.internal.c.a.cd.f;

import com.belvovio.viewer.internal.codepages.Color;

import java.util.ArrayList;
import java.util.List;

public class CadRenderOptions {

    private float pageWidth;
    private float pageHeight;
    private Color backgroundColor;
    private String[] layouts;
    private List<String> layers = new ArrayList<>();

    public float getPageWidth() {
        return this.pageWidth;
    }

    public void setPageWidth(final float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public float getPageHeight() {
        return this.pageHeight;
    }

    public void setPageHeight(final float pageHeight) {
        this.pageHeight = pageHeight;
    }

    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(final Color color) {
        this.backgroundColor = color;
    }

    /** Sets the layouts to draw; null draws all. */
    public void setLayouts(final String[] layoutNames) {
        this.layouts = layoutNames == null ? null : layoutNames.clone();
    }

    /** The layouts to draw; null for all. */
    public String[] getLayouts() {
        return this.layouts == null ? null : this.layouts.clone();
    }

    /** Sets the layers to draw; empty draws all. */
    public void setLayers(final List<String> layerNames) {
        this.layers = new ArrayList<>(layerNames);
    }

    public List<String> getLayers() {
        return new ArrayList<>(this.layers);
    }
}

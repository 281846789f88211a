package com.belvovio.viewer.results;

import java.util.List;

/**
 * View info of a CAD drawing, with its layers and layouts.
 */
public interface CadViewInfo extends ViewInfo {
    /**
     * Gets the layers of the drawing.
     */
    List<Layer> getLayers();

    /**
     * Gets the layouts of the drawing.
     */
    List<Layout> getLayouts();
}

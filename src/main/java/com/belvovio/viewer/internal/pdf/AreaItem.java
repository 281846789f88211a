package com.belvovio.viewer.internal.pdf;

/**
 * Represents data related to an area.
 */
class AreaItem {
    /**
     * Pairs a content area with the layout box recorded for it.
     */
    private final ContentAreaField pageArea;
    private final LayoutBox region;

    /**
     * Initializes a new instance of the AreaItem class.
     */
    public AreaItem(ContentAreaField pageArea, LayoutBox region) {
        this.pageArea = pageArea;
        this.region = region;
    }
}

// Stand-in for a class of the bundled engine that cannot compile here: options for saving a diagram page as SVG (the page drawn with POI's XDGF renderer, embedded with its texts).
package com.belvovio.viewer.internal.visio;

/**
 * SVG save options.
 */
public class SVGSaveOptions extends SaveOptionsBase {
    /** Options saving page 0. */
    public SVGSaveOptions() {
        setPageIndex(0);
    }
}

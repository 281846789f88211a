// Stand-in for an absent class of the bundled engine: the page size a OTG drawing is drawn at.
package com.belvovio.viewer.internal.vendor.lib.imaging.options;

public class OtgRasterizationOptions extends com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget {
}

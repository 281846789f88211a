// Stand-in for an absent class of the bundled engine: the page size an SVG image is drawn at.
package com.belvovio.viewer.internal.core.api.imaging.options;

public class SvgRasterizationOptions extends VectorRasterizationOptions {
}

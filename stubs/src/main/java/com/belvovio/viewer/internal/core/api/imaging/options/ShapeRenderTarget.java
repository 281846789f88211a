// Stand-in for an absent class of the bundled engine: the page size a metafile or drawing is drawn at.
package com.belvovio.viewer.internal.core.api.imaging.options;

public class ShapeRenderTarget extends VectorRasterizationOptions {
}

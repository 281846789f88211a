// Stand-in for an absent class of the bundled engine: the page size a CMX drawing is drawn at.
package com.belvovio.viewer.internal.bundled.libs.imaging.vector;

public class CellType extends com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget {
}

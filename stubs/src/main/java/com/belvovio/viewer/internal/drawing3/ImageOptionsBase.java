// Stand-in for an absent class of the bundled engine: options a raster or vector image is saved with.
package com.belvovio.viewer.internal.drawing3;

public abstract class ImageOptionsBase extends ExportOptions {
}

/*
 * Makes the shaded JPEGImageReader available under this package without changing its behavior.
 */
package com.belvovio.viewer.internal.components.imaging.core.system.jpeg;

import com.belvovio.viewer.internal.components.imaging.shaded.sun.imageio.plugins.jpeg.JPEGImageReader;

public class JpegReader extends JPEGImageReader {
}

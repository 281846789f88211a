/*
 * Extends the bundled JPEGImageReader without adding or overriding anything.
 */
package com.belvovio.viewer.internal.shaded.imaging.codecs.support.jpeg;

import com.belvovio.viewer.internal.shaded.imaging.jdk.sun.imageio.plugins.jpeg.JPEGImageReader;

public class JpegReader extends JPEGImageReader
{
}

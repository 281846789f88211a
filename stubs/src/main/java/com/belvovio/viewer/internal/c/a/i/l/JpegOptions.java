// Stand-in for an absent class of the bundled engine: options that save an image as JPEG.
package com.belvovio.viewer.internal.c.a.i.l;

public class JpegOptions extends com.belvovio.viewer.internal.core.api.imaging.options.JpegOptions {
}

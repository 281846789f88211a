// Stand-in for an absent class of the bundled engine: options that save an image as PNG.
package com.belvovio.viewer.internal.c.a.i.l;

public class PngOptions extends com.belvovio.viewer.internal.core.api.imaging.options.PngOptions {
}

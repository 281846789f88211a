package com.belvovio.viewer.internal.c.a.n.internal.gif2;

import com.belvovio.viewer.internal.bundled.imaging.runtime.internal.gif.GifBlockParser;

/**
 * This class provides methods for parsing particular GIF blocks.
 */
public abstract class GifExtensionHandler implements GifBlockParser {


}

package com.belvovio.viewer.internal.core.graphics.toolkit.base.gifloaders;

import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockReader;

/**
 * Base class for gif block loaders.
 */
public abstract class GifExtensionBlock implements GifBlockReader {

}

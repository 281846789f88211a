/*
 * Common base through which the GIF block readers implement GifBlockFactory.
 */
package com.belvovio.viewer.internal.gif.block;

import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifBlockFactory;

public abstract class BlockReader implements GifBlockFactory {
}

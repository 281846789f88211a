/*
 * Common base type for the GIF block parsers in this package; it adds nothing to GifBlockParser.
 */
package com.belvovio.viewer.internal.gif.blocks3;

import com.belvovio.viewer.internal.vendor.imaging.engine.core.gif.GifBlockParser;

public abstract class BlockParser implements GifBlockParser {
}

package com.belvovio.viewer.internal.tiff.ifd;

import com.belvovio.viewer.internal.imaging.engine.core.formats.cache.ValueCache;

/**
 * @see ValueCache
 */
class TiffTagEntry extends ValueCache {
}

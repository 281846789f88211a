package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.shared.common.engine.system.io.SeekableStream;

/**
 * Font source that provides font file contents.
 */
public abstract class FontSource2 {
    /**
     * Implementations supply the font contents; NamedFontSource creates them from a file path.
     */
    public abstract SeekableStream getFontInfo();

    public abstract boolean exists();
}

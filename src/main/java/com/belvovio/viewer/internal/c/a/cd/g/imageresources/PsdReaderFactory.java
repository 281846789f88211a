/*
 * Declares a factory that reports its PSD color mode and builds an image reader using a channel
 * row writer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.thirdparty.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.psd.PsdHeader;

/**
 * Interface for creating PsdImageReader.
 *
 */
public interface PsdReaderFactory {
    short getColorMode();

    PsdImageReader createReader(StreamContainer rasterData, long dataOffset, PsdHeader psdHeader, ChannelRowWriter colorYCCToRgbConverter);
}

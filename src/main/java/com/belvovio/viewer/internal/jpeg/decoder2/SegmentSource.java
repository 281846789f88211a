/*
 * Declares a source that supplies the frame header as a TaggedBuffer.
 */
package com.belvovio.viewer.internal.jpeg.decoder2;

import com.belvovio.viewer.internal.c.a.e.a.imaging.TaggedBuffer;

public interface SegmentSource
{
	TaggedBuffer getFrameHeader();
}

/*
 * Declares one operation that produces a shape's path segments from a length converter and the
 * size of the frame it is placed in.
 */
package com.belvovio.viewer.internal.vendor.imaging.rendering.graphics.paths;

import com.belvovio.viewer.internal.vendor.imaging.rendering.connector.collections.ItemCollection3;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.PathSegment;

public interface PathSegmentsProvider {
    ItemCollection3<PathSegment> getSegments(LengthConverter lengthConverter, SizeF2 frameSize);
}

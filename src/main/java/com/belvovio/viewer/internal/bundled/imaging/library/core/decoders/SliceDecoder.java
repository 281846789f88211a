/*
 * Declares a slice decoder with an empty body, so it behaves exactly as NoOpDrawer does.
 */
package com.belvovio.viewer.internal.bundled.imaging.library.core.decoders;

import com.belvovio.viewer.internal.c.a.s.c.paint2.NoOpDrawer;

public class SliceDecoder extends NoOpDrawer {
}

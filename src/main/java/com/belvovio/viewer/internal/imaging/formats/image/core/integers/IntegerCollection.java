package com.belvovio.viewer.internal.imaging.formats.image.core.integers;

import com.belvovio.viewer.internal.collections3.ArrayList2;

/**
 * Represents a strongly typed collection of IntegerList objects that can be individually accessed by index.
 */
public class IntegerCollection extends ArrayList2<IntegerList> {
}

package com.belvovio.viewer.internal.c.a.cd.h;

import com.belvovio.viewer.internal.codepages.Shape2;

/**
 * Base class for stream source.
 *
 */
public abstract class StreamSourceBase extends Shape2 {
}

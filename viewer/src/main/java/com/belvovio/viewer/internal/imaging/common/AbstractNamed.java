package com.belvovio.viewer.internal.imaging.common;

/**
 * Base class for classes that can be identified with a name.
 */
public abstract class AbstractNamed implements Named {
}

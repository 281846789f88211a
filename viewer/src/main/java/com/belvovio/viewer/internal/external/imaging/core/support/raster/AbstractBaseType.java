/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

public abstract class AbstractBaseType
{
}

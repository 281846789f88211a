/*
 * Lets SizeBoundedCache sum value sizes to bound its total.
 */
package com.belvovio.viewer.internal.cache3;

public interface Sized {
    long getSizeInBytes();
}

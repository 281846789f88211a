/*
 * Declares an abstract subclass of Delegate that adds no members of its own.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

public abstract class ImageBase extends Delegate {
}

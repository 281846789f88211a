/*
 * Generic cloneable base whose subclasses return a copy of themselves, typed as this class,
 * through copy.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

public abstract class AbstractSelfCopy implements Cloneable<AbstractSelfCopy> {
  public abstract AbstractSelfCopy copy();
}

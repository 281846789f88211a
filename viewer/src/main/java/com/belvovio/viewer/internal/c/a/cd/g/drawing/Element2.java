/*
 * Abstract RootRecord subtype whose package-private notifyChange hook does nothing; no setter in
 * these files calls it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public abstract class Element2 extends RootRecord {
  void notifyChange(Object component) {
  }
}

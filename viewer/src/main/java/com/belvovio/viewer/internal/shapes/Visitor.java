/*
 * Base visitor with no-op start and end hooks and a shouldContinue that always returns true, so
 * subclasses override only what they need.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Iterator;

public abstract class Visitor
  {
	int startIndex;
	Object startValue;
	int endIndex;
	Object endValue;
    public void visitStart(int startIndex, int endIndex2, int zOrder)
    {
    }

    public void visitEnd(int startIndex, int endIndex2, int zOrder)
    {
    }

    public boolean shouldContinue(Iterator zOrderEnumerator)
    {
        return true;
    }
}

/*
 * Combines the data loading, gradient and XPath node contracts into one type without adding
 * members.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.DataLoader;

public interface CompositeSource extends DataLoader, GradientSpec, XPathNode {
}

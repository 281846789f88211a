/*
 * Declares a package-private interface for a collection of Double entries, adding no members of
 * its own.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;

interface DoubleValueProvider extends EntryCollection<Double> {
}

/*
 * An element that reports an int kind, which LayoutCollector switches on.
 */
package com.belvovio.viewer.internal.records2;

public interface Element2 {
    int getKind();
}

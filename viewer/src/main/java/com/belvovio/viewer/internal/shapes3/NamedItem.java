/*
 * Item identified by a name and an integer index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface NamedItem {
    String getName();

    int getIndex();
}

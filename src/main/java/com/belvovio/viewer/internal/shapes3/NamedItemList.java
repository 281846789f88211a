/*
 * Collection3 of NamedItem entries with lookup by integer index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface NamedItemList extends Collection3<NamedItem> {
    NamedItem itemAt(int index);
}

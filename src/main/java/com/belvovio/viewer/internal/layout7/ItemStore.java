/*
 * Index-based get and set access to IndexedItem values.
 */
package com.belvovio.viewer.internal.layout7;

interface ItemStore {
    IndexedItem getItem(int index);

    void setItem(int index, IndexedItem item);
}

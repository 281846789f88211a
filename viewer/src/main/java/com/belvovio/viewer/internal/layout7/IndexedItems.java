/*
 * Index-addressed reads of item, label and value, plus item replacement by index.
 */
package com.belvovio.viewer.internal.layout7;

interface IndexedItems {
    Object getItem(int i);

    Object getLabel(int i);

    Object getValue(int i);

    void setItem(int i, Object o);

    void clear8();
}

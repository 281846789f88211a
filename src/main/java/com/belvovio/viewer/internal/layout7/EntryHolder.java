/*
 * Holds a source group child and three untyped values, set through package access.
 */
package com.belvovio.viewer.internal.layout7;

final class EntryHolder {
    GroupChild source;
    Object first;
    Object second;
    Object third;

    EntryHolder(GroupChild source) {
        this.source = source;
    }
}

/*
 * Exposes a node's title and its BookmarkItem children; Bookmark implements it.
 */
package com.belvovio.viewer.internal.markup;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface Node2 {
    String getTitle();
    IndexedTermList<BookmarkItem> getChildren();
}

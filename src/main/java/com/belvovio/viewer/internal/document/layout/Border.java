/*
 * Declares an enabled flag, a title, a name and a style name as strings, and accepts either a
 * DocumentWriter or a DocumentVisitor.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.document.property.BookmarkResourceData;
import com.belvovio.viewer.internal.document.property.Identified;
import com.belvovio.viewer.internal.document.property.Style;

/**
 * Style here is the imported property Style, because a single-type import shadows this package's
 * own Style.
 */
public interface Border extends Identified, BookmarkResourceData, Style {

    boolean isEnabled();

    void accept(DocumentWriter writer);

    void accept(DocumentVisitor visitor);
}

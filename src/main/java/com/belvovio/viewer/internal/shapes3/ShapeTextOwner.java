/*
 * Named object and hyperlink holder with a sheet name, a visibility flag and a sheet style.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeTextOwner extends NamedObject, HyperlinkHolder
{
    String getSheetName();
    void setSheetName(String value);

    boolean isSheetVisible();
    void setSheetVisible(boolean value);

    ShapeTextStyle getSheetStyle();
}

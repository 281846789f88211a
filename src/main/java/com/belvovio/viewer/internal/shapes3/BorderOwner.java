/*
 * Text-line contract giving a child anchor, a default border, a border on/off flag and named
 * border lookup.
 */
package com.belvovio.viewer.internal.shapes3;

public interface BorderOwner extends TextLine {

    ChildAnchorRecord getAnchor();

    StyleBorder getDefaultBorder();

    boolean isBorderEnabled();

    void setBorderEnabled (boolean arg0);

    StyleBorder getBorder(String name);

    boolean isDefault();
}

/*
 * A hyperlink with a byte action, an address string and a target shape set through setTarget.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Hyperlink extends ColorNode {
    byte getAction();

    void setAction(byte value);

    String getAddress();

    void setAddress(String value);

    void setTarget(ShapeElement shape);
}

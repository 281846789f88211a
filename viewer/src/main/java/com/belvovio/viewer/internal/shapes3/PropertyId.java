/*
 * Single integer identifier, read and written through a getter and setter.
 */
package com.belvovio.viewer.internal.shapes3;

public interface PropertyId
{
    int getId();

    void setId(int arg0);
}

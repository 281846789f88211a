/*
 * SizedContainer preset to size 256 by its no-argument constructor.
 */
package com.belvovio.viewer.internal.schema.types;

public class ShortStringBuffer extends SizedContainer {
    public ShortStringBuffer() {
        super(256);
    }
}

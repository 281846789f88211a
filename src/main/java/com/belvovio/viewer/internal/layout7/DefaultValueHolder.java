/*
 * An empty PlcfList, created through the superclass with argument 0.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultValueHolder extends PlcfList
{
    DefaultValueHolder() {
        super(0);
    }
}

/*
 * Write-only sink that accepts one double value through a setter.
 */
package com.belvovio.viewer.internal.shapes3;

public interface DoubleSink
{
    void setValue(double value);
}

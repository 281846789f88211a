/*
 * An EffectType that reports a double radius.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Radius extends EffectType {
    double getRadius();
}

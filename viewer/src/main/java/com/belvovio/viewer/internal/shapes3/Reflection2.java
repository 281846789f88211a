/*
 * Reflection2 is an EffectType with no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Reflection2 extends EffectType {
}

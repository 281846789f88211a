/*
 * FillType2 is an EffectType with no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface FillType2 extends EffectType {
}

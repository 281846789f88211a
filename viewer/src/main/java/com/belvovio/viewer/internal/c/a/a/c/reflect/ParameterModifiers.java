/*
 * Holds no state; instances travel in the modifiers arrays accepted by Binder.bindMethod and
 * DefaultBinder.findBest.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

public class ParameterModifiers {
}

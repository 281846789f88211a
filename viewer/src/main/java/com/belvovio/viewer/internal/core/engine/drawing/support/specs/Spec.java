/*
 * Empty common base type that the fill, line and effect specs extend.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.specs;

public abstract class Spec {
}

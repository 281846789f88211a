/*
 * Concrete fill spec with no members of its own; FillSpec.create builds it.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.fill;

class DefaultFillSpec extends FillSpec { }

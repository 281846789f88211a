/*
 * Concrete line spec with no members of its own; LineSpec.create builds it.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.line;

class DefaultLineSpec extends LineSpec { }

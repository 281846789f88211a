/*
 * Abstract base that adds no members to the inherited ShapeChild type.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public abstract class AbstractLayoutNode extends com.belvovio.viewer.internal.ported.lib.xml.core.validation2.ShapeChild {

}

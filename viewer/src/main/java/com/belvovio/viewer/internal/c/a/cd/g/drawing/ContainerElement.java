/*
 * Empty abstract Element2 subtype, extended here by AreaElement.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public abstract class ContainerElement extends Element2 {
}

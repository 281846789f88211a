package com.belvovio.viewer.internal.c.a.t.b.model;

/**
 * Graphics brush.
 */
public abstract class AbstractBrush extends AbstractRecord {
}

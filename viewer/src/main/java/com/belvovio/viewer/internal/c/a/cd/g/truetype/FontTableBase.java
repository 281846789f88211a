package com.belvovio.viewer.internal.c.a.cd.g.truetype;

/**
 *         Base class for font tables
 */
public abstract class FontTableBase {
}

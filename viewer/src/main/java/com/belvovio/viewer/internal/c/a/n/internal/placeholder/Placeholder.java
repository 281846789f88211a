package com.belvovio.viewer.internal.c.a.n.internal.placeholder;

/**
 * The placeholder type for internal use.
 */
public final class Placeholder {
}

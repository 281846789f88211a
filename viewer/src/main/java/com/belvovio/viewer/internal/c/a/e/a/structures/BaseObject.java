/*
 * Empty abstract root that header-based blocks and Record2 types extend.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public abstract class BaseObject {
}

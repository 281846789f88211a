/*
 * Empty abstract base type; it declares no members or behaviour.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

public abstract class FontProviderBase {
}

/*
 * Abstract subtype of IndexAction that declares no members of its own.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public abstract class ResourceStrategy extends IndexAction {
}

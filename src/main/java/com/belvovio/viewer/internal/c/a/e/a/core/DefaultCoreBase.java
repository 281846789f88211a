/*
 * Concrete subclass of CoreBase that adds no members of its own.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

class DefaultCoreBase extends CoreBase {
}

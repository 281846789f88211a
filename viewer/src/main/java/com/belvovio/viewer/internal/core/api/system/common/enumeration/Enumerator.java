/*
 * Declares a forward-only cursor: hasNext reports whether next can return another element.
 */
package com.belvovio.viewer.internal.core.api.system.common.enumeration;

public interface Enumerator {
    boolean hasNext();

    Object next();
}

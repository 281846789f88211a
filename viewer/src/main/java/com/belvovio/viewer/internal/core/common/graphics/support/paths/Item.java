/*
 * Empty marker interface for the elements that ItemList stores and casts to.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.paths;

public interface Item {
}

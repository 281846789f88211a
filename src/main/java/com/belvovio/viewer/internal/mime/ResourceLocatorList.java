/*
 * A typed ItemList of ResourceLocator entries with no members of its own.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;

public class ResourceLocatorList extends ItemList<ResourceLocator> {
}

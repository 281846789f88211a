/*
 * Declares one accessor that returns an untyped List of items.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.List;

interface ElementDefaults
{
	List getItems();
}

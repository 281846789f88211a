/*
 * Holds one public final ArrayList that callers read and fill directly.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class ItemHolder
{
	public final ArrayList items = new ArrayList();
}

/*
 * A plain holder of state tied to an OpcDocument: a name, a visibility flag, a list of children, a
 * style and a property map. Fields are package-visible and changed directly. A new instance is
 * unnamed and hidden, with empty collections.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.cells.shapes.runtime.system.collections.BasicAllocator;
import java.util.ArrayList;
import java.util.HashMap;

class ShapeState
{
	ShapeState(OpcDocument parent)
	{
		owner = parent;
	}

	OpcDocument owner;
	String name = null;
	boolean visible = false;
	ArrayList children = new ArrayList();
	BasicAllocator style = null;
	HashMap properties = new HashMap();
}

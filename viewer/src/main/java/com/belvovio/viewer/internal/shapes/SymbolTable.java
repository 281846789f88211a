/*
 * Holds a size, 19 by default, and two maps; the full constructor replaces size and names only.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class SymbolTable
{
	int size = 19;
    HashMap names = new HashMap();
    HashMap indexes = new HashMap();

	public SymbolTable(int size, HashMap names)
	{
		this.size = size;
		this.names = names;
	}

	public SymbolTable()
	{
	}
}

/*
 * Pairs an id and a name with an initially empty, untyped item list.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class NamedList
{
	int id;
	String name;
	ArrayList items;

	NamedList(int n, String list_name)
	{
		id = n;
		name = list_name;
		items = new ArrayList();
	}
}

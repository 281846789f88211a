/*
 * Holds two untyped HashMap instances, both created with each object.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class LookupTables 
{
	HashMap byName = new HashMap();
	HashMap byIndex = new HashMap();
}

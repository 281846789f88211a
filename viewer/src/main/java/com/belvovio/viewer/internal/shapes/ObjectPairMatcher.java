/*
 * Decides whether two objects, each given with its own index, match.
 */
package com.belvovio.viewer.internal.shapes;

interface ObjectPairMatcher
{
	boolean matches(int index1, Object obj1, int index2, Object obj2);
}

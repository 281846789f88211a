/*
 * Interface whose items report isEmpty8 and return another Nestable from next.
 */
package com.belvovio.viewer.internal.layout7;

interface Nestable
{
	boolean isEmpty8();

	Nestable next();
}

/*
 * Two boolean flags, isFirst and isSecond, both false until set.
 */
package com.belvovio.viewer.internal.shapes;

class FlagPair
{
	boolean isFirst, isSecond;
}

/*
 * Two package-visible booleans, start and end, both false by default.
 */
package com.belvovio.viewer.internal.layout7;

final class ToggleFlags
{
	boolean startFlag;
	boolean endFlag;
}

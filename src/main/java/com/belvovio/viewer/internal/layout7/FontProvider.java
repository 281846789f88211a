/*
 * Contract for supplying a ShapeBase2 font-info object; the call may throw.
 */
package com.belvovio.viewer.internal.layout7;

interface FontProvider
{
	ShapeBase2 getFontInfo() throws Exception;
}

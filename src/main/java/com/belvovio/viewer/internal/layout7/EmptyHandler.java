/*
 * Declares a ChartElement2 subclass that adds no members of its own.
 */
package com.belvovio.viewer.internal.layout7;

final class EmptyHandler extends ChartElement2
{
}

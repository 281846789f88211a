/*
 * Declares an empty subclass of ChartElement2 that adds no fields or behaviour of its own.
 */
package com.belvovio.viewer.internal.layout7;

class ContextBase extends ChartElement2
{
}

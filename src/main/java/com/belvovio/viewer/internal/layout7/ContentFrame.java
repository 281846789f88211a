/*
 * Adds no members; it behaves exactly as its base StyledSource.
 */
package com.belvovio.viewer.internal.layout7;

class ContentFrame extends StyledSource
{
}

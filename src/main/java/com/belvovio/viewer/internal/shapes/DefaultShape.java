/*
 * Adds no members of its own, so every field and method it has comes from
 * SvgPresentationAttributes.
 */
package com.belvovio.viewer.internal.shapes;

class DefaultShape extends SvgPresentationAttributes
{
}

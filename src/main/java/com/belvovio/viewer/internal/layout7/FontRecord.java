/*
 * Subclass of ElementState3 that adds no members of its own.
 */
package com.belvovio.viewer.internal.layout7;

final class FontRecord extends ElementState3
{
}

/*
 * Declares no members and takes everything from SvgPresentationAttributes.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeStub extends SvgPresentationAttributes
{
}

/*
 * Declares a package-private class that has no members.
 */
package com.belvovio.viewer.internal.shapes3;

class EmptyShapeTypes
{
}

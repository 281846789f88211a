package com.belvovio.viewer.internal.shapes;

/**
 * Declares an empty package-private class with no members.
 */
class PathPlaceholder
{

}

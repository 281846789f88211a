/*
 * Adds no members to the presentation attribute names it extends.
 */
package com.belvovio.viewer.internal.shapes;

class PlaceholderRecord extends PresentationAttributeNames {
}

/*
 * Declares a subclass of PresentationAttributeNames that adds no members of its own.
 */
package com.belvovio.viewer.internal.shapes;

class PlaceholderShape extends PresentationAttributeNames {
}

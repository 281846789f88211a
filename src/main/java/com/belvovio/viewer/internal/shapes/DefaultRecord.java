/*
 * Declares no members; it is only a distinct subtype of PresentationAttributeNames.
 */
package com.belvovio.viewer.internal.shapes;

class DefaultRecord extends PresentationAttributeNames {

}

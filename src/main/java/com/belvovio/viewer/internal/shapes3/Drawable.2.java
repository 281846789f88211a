/*
 * Declares a package-private interface adding no members to DrawableElement.
 */
package com.belvovio.viewer.internal.shapes3;

interface Drawable extends DrawableElement {
}

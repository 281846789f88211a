/*
 * Declares a renderer that takes all its behavior unchanged from BaseRenderer.
 */
package com.belvovio.viewer.internal.shapes;

class DefaultRenderer extends BaseRenderer {

}

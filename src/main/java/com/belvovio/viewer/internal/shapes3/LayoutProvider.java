/*
 * Extends ShapeVisitor with a getter that returns a layout of the caller-chosen type TLayout.
 */
package com.belvovio.viewer.internal.shapes3;

interface LayoutProvider<TLayout> extends ShapeVisitor {
    TLayout getLayout();
}

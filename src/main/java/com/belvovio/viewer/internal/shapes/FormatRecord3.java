/*
 * Declares nothing of its own; all its behaviour comes from SvgPresentationAttributes.
 */
package com.belvovio.viewer.internal.shapes;

class FormatRecord3 extends SvgPresentationAttributes {
}

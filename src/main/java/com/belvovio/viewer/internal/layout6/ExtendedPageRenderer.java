/*
 * Extension of PageRenderer4 that adds no members of its own.
 */
package com.belvovio.viewer.internal.layout6;

interface ExtendedPageRenderer extends PageRenderer4 {
}

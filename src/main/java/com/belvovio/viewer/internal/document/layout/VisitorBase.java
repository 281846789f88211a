/*
 * Adds nothing to ElementVisitorBase and only names its set of void handlers.
 */
package com.belvovio.viewer.internal.document.layout;

public interface VisitorBase extends ElementVisitorBase {
}

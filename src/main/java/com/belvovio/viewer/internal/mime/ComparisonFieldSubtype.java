/*
 * Final ComparisonField subclass that adds nothing beyond a no-argument constructor.
 */
package com.belvovio.viewer.internal.mime;

public final class ComparisonFieldSubtype extends ComparisonField {
    public ComparisonFieldSubtype() {
    }
}

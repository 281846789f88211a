/*
 * Subclass of BaselineProperties that adds nothing and inherits its baseline names.
 */
package com.belvovio.viewer.internal.svg.attributes;

public class ExtendedBaselineProperties extends BaselineProperties {
}

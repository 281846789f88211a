/*
 * Adds nothing to DimensionWriterBase, so dimensions use only its shared output.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

public class DimensionEntityWriter extends DimensionWriterBase {
}

/*
 * Adds nothing, so every behavior comes unchanged from CadObjectSerializer.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

public class ObjectWriterStubA extends CadObjectSerializer {
}

/*
 * Anything that renders itself as text through an FbxAsciiWriter.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.core.engine.cad.impl.fbxascii.FbxAsciiWriter;

public interface Writable {
    void write(FbxAsciiWriter writer, boolean isRoot);
}

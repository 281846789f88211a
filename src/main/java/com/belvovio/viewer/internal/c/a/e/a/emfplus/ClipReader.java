/*
 * Reads a 32-bit id followed by a full path structure, which PathReader reads and pads to a
 * four-byte boundary.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.Reference;

class ClipReader {

    public static Reference readClip(final BinaryReader binaryReader) {
        Reference clip = new Reference();
        clip.setId(binaryReader.readInt32());
        clip.setTarget(PathReader.readPath(binaryReader));
        return clip;
    }
}

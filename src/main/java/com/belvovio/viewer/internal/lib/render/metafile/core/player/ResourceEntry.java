/*
 * Holds one registered resource for CopyContext: the drawing object and its descriptor, both fixed
 * at construction, which select methods cast to the types they need.
 */
package com.belvovio.viewer.internal.lib.render.metafile.core.player;

import com.belvovio.viewer.internal.brush.VersionedObject;

public class ResourceEntry
{
    private final Object object;

    public final Object getObject() {
        return this.object;
    }

    private final VersionedObject version;

    public final VersionedObject getVersion() {
        return this.version;
    }

    public ResourceEntry(Object obj, VersionedObject descriptor) {
        this.object = obj;
        this.version = descriptor;
    }

}

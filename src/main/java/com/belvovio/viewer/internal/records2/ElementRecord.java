/*
 * Describes one stored object: its source ID, body kind, length value, target ID and three ID
 * lists for children, annotations and links. The constructor replaces null lists with new empty
 * ones, so the list getters never return null. copy and clone build a record with a new source
 * ObjectId from the same GUID and version. The kind, the target and the three list objects are
 * passed through as the same references, so a change to a copy's lists also shows in the original.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class ElementRecord {
    private final ObjectSpaceBody kind;
    private final long length;
    private final ObjectId source;
    private final ObjectId target;
    private final IGenericList<ObjectId> children;
    private final IGenericList<ObjectId> annotations;
    private final IGenericList<ObjectId> links;

    public ElementRecord(ObjectId source, ObjectSpaceBody kind, long length, ObjectId target,
                         IGenericList<ObjectId> children,
                         IGenericList<ObjectId> annotations,
                         IGenericList<ObjectId> links) {
        this.kind = kind;
        this.length = length;
        this.source = source;
        this.target = target;

        // Empty replacements let callers iterate all three lists without null checks.
        this.children = children == null ? new List() : children;
        this.annotations = annotations == null ? new List() : annotations;
        this.links = links == null ? new List() : links;
    }

    public ObjectId getSource() {
        return this.source;
    }

    public ObjectId getTarget() {
        return this.target;
    }

    public ObjectSpaceBody getKind() {
        return this.kind;
    }

    public long getLength() {
        return this.length;
    }

    public IGenericList<ObjectId> getChildren() {
        return this.children;
    }

    public IGenericList<ObjectId> getAnnotations() {
        return this.annotations;
    }

    public IGenericList<ObjectId> getLinks() {
        return this.links;
    }

    @Override
    public String toString() {
        // Prints the described length and the source, separated by a semicolon.
        return StringUtils.format("{0};{1}", new Object[]{TypeCast.describe(Long.valueOf(this.getLength())), this.source});
    }

    public ElementRecord copy() {
        // Only the source ID is rebuilt, and getSource() must be non-null or this throws.
        ObjectId source = new ObjectId(this.getSource().getGuid(), this.getSource().getVersion());
        return new ElementRecord((source), this.getKind(), this.getLength(), this.getTarget(),
                this.getChildren(), this.getAnnotations(), this.getLinks());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy without calling Object.clone, so CloneNotSupportedException is never
        // thrown even though the class does not implement Cloneable.
        return this.copy();
    }
}

/*
 * A versioned record linking a ContainerElement resource to an int refId; nothing here checks the
 * id for uniqueness or ties it to the resource.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class ResourceRecord extends ExtendedRecord2 {
    private ContainerElement resource;
    private int refId;

    public final ContainerElement getResource() {
        return resource;
    }

    public final void setResource(ContainerElement value) {
        resource = value;
    }

    public final int getRefId() {
        return refId;
    }

    public final void setRefId(int value) {
        refId = value;
    }
}

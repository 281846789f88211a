/*
 * Reads a single PageResource from the object group keyed by objectRef. The group's first object
 * id selects a container, the container's last chunk table supplies the property-set stream, and
 * the parsed body is wrapped. DocumentLoader uses it for the root image, passing the root shape's
 * tag.
 */
package com.belvovio.viewer.internal.pages;

import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ChunkTable;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.IndexedEntryRecord;
import com.belvovio.viewer.internal.c.a.n.internal.records.ObjectGroup;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.RecordContainer;
import com.belvovio.viewer.internal.c.a.n.internal.streams.PropertyStream;
import com.belvovio.viewer.internal.c.a.n.internal.model.PageResource;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.c.a.n.internal.propertyset.PropertyReader;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.helpers.ProjectionHelper;

/**
 * Reads resources
 */
class ResourceReader {
    private final IndexedEntryRecord document;
    private final ObjectId objectRef;

    public ResourceReader(IndexedEntryRecord document, ObjectId objectRef) {
        this.document = document;
        this.objectRef = objectRef;
    }

    public final PageResource loadResource() {
        // get top level object from group (1st)
        ObjectGroup group = document.getOwner().getGroups().get_Item(objectRef);
        // Only the first object in the group is read; any further ids are ignored.
        ObjectId firstObjectId = ProjectionHelper.first(group.getObjectIds());

        // get container object
        RecordContainer container = document.getOwner().getContainers().get_Item(firstObjectId);

        // extract stream from object data
        ChunkTable table = ProjectionHelper.last(container.getChunks());
        // Only the container's last chunk table is parsed; earlier tables are not read here.
        PropertyStream byteStream = new PropertyStream(table.getHash());

        // parse
        ObjectSpaceObjectPropSet objectPropSet = new PropertyReader().readPropertySetBody(byteStream);
        return new PageResource(objectPropSet.getBody());
    }
}

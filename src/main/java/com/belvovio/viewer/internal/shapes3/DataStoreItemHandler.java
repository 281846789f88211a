/*
 * Moves data-store item metadata between XML and a SlideResource. Reading scans the XML reader for
 * "datastoreItem" elements and copies each one's GUID and schema reference URIs onto the target
 * resource. Writing builds one such element from the resource's identity and names. Both methods
 * bracket their XML work with the base class's begin and end calls.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataStoreItem;
import com.belvovio.viewer.internal.c.a.s.c.elements.SchemaRef;

class DataStoreItemHandler extends ChartXmlElementBase {

    /**
     * Reads the "datastoreItem" elements into the given item.
     */
    final void readDataStoreItems(SourceRange dataStoreItem) {
        // beginRead must come before the reader loop and endRead after it, and the loop consumes
        // the reader to its end.
        beginRead();
        while (getXmlReader().read()) {
            // node type 1 is an element
            if (getXmlReader().getNodeType() == 1 &&
                    "datastoreItem".equals(getXmlReader().getLocalName())) {
                // Each element gets a fresh list and overwrites the identity and names set by the
                // previous one, so with several datastoreItem elements the last one wins.
                final ItemList<String> names = new ItemList<String>();
                final DataStoreItem xmlItem = new DataStoreItem(getXmlReader());
                // Either the container or its items may be absent, and then the resource receives
                // an empty names array rather than none.
                if ((xmlItem.getSchemaRefs() != null) && (xmlItem.getSchemaRefs().getItems() != null)) {
                    final SchemaRef[] schemaRefArray = xmlItem.getSchemaRefs().getItems();
                    for (SchemaRef schemaRef : schemaRefArray)
                        names.addItem(schemaRef.getUri());
                }

                ((SlideResource) dataStoreItem).copyIdentityTo(xmlItem.getGuid().copy());
                ((SlideResource) dataStoreItem).setNames((String[]) names.toArray(new String[0]));
            }
        }

        endRead();
    }

    /**
     * Writes the given item as a "datastoreItem" element.
     */
    final void writeDataStoreItems(SourceRange dataStoreItem) {
        beginWrite();

        final DataStoreItem xmlItem = new DataStoreItem();
        xmlItem.setGuid(((SlideResource) dataStoreItem).getIdentity().copy());
        // The schema reference container is created only when missing, so the loop below always
        // has one to add to. An empty names array yields an element with an empty container.
        if (xmlItem.getSchemaRefs() == null)
            xmlItem.createSchemaRefs();

        for (final String name : dataStoreItem.getNames()) {
            xmlItem.getSchemaRefs().addSchemaRef().setUri(name);
        }

        xmlItem.writeTo(null, getXmlWriter(), "datastoreItem");

        endWrite();
    }

    public DataStoreItemHandler(RelationshipOwnerPart ownerPart, SlideRenderContext renderContext) {
        super(ownerPart, renderContext);
    }

    public DataStoreItemHandler(RelationshipOwnerPart ownerPart, SlideExportContext exportContext) {
        super(ownerPart, exportContext);
    }

}

/*
 * Reads and writes a package part that holds custom document properties as XML.
 * readCustomProperties parses the part, finds each Properties element in the custom-properties
 * namespace and adds every named value to the given object. writeCustomProperties turns that
 * object's properties into a list of elements and writes it under Properties. Both cast their
 * DocumentProperties2 argument to CustomDocumentProperties, so a caller passing any other type
 * gets a ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AbstractPartReference;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.BaseDrawingPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageItem;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomPropertyElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomPropertyList;

class CustomPropertiesSerializer extends BaseDrawingPart {
    final void readCustomProperties(DocumentProperties2 customProperty) {
        parseContent();
        while (getXmlReader().read()) {
            // Only a node of kind 1 in the custom-properties namespace with local name Properties
            // is parsed. Every other node is passed over, and if there are several matching nodes,
            // each one is added in turn.
            if (getXmlReader().getNodeType() == 1 &&
                    ("http://schemas.openxmlformats.org/officeDocument/2006/custom-properties".equals(getXmlReader().getNamespaceUri())
                            && "Properties".equals(getXmlReader().getLocalName()))) {
                CustomPropertyList list = new CustomPropertyList(getXmlReader());
                CustomPropertyElement[] properties = list.getProperties();
                for (int i = 0; i < properties.length; i++) {
                    // A property whose value fails to convert or to be added is skipped, so one
                    // bad entry does not stop the rest from loading.
                    try {
                        ((CustomDocumentProperties) customProperty).addCustomProperty(properties[i].getName(), properties[i].getValue().toObject());
                    } catch (RuntimeException ex) {
                        CommonUtil.ignoreException(ex);
                    }
                }
            }
        }
        markDirty();
    }

    final void writeCustomProperties(DocumentProperties2 customProperty) {
        beginWrite();
        // Property ids start at 2 and rise by one per property, so three properties get ids 2, 3
        // and 4.
        int index = 2;
        CustomPropertyList list = new CustomPropertyList();
        for (int i = 0; i < customProperty.getCustomPropertyCount(); i++) {
            CustomPropertyElement element = list.addProperty();
            element.setFmtId("{D5CDD505-2E9C-101B-9397-08002B2CF9AE}");
            element.setPropertyId(index++);
            element.setName(customProperty.getCustomPropertyName(i));

            Object value = ((CustomDocumentProperties) customProperty).getCustomPropertyValue(element.getName());
            // A null value still writes the element with its name, id and format id, only without
            // an assigned value.
            if (value != null) {
                element.assignValue(value);
            }
        }
        list.writeTo(null, getXmlWriter(), "Properties");
        endWrite();
    }

    public CustomPropertiesSerializer(RelationshipOwnerPart part, AbstractPartReference extension) {
        super(part, extension);
    }

    public CustomPropertiesSerializer(RelationshipOwnerPart part, PackageItem partToBeLoaded) {
        super(part, partToBeLoaded);
    }
}

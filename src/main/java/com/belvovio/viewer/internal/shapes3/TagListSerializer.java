/*
 * Moves a tag map to and from a tagLst XML element, using the reader and writer set up by
 * ChartXmlElementBase.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.NameValueElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TagList;

class TagListSerializer extends ChartXmlElementBase {

    /**
     * Scans every remaining node and adds the tags of each matching tagLst element to tagMap.
     * Several tagLst elements are merged into one map.
     */
    final void readTagList(CharClassifier tagMap) {
        beginRead();
        while (getXmlReader().hasNextNode()) {
            if (getXmlReader().getNodeType() == 1 && "tagLst".equals(getXmlReader().getLocalName())) {
                TagList list = new TagList(getXmlReader());
                for (NameValueElement tag : list.getTags()) {
                    tagMap.add(tag.getName(), tag.getVal());
                }
            }
        }
        // Runs after the scan even when no tagLst was found.
        markDirty();
    }

    /**
     * Writes one tag per key, in the order keys() returns, inside a single tagLst element between
     * beginWrite and endWrite.
     */
    final void writeTagList(CharClassifier tagMap) {
        beginWrite();
        TagList tagList = new TagList();
        for (String key : tagMap.keys()) {
            NameValueElement tag = tagList.addTag();
            tag.setName(key);
            tag.setVal(tagMap.get_Item(key));
        }
        tagList.writeTo(null, getXmlWriter(), "tagLst");
        endWrite();
    }

    public TagListSerializer(RelationshipOwnerPart relationshipOwnerPart, SlideRenderContext slideFactory) {
        super(relationshipOwnerPart, slideFactory);
    }

    public TagListSerializer(RelationshipOwnerPart relationshipOwnerPart, SlideExportContext slideFactory) {
        super(relationshipOwnerPart, slideFactory);
    }
}

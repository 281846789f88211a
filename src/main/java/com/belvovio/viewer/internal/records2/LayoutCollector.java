/*
 * Builds a LayoutDocument by walking every block id from the ElementSource and handling each
 * element found by its kind: kind 12 groups can become page items, 14 sets the styles, 15 sets the
 * metrics, and 31 supplies the root's secondary GUID. The FileStructure header becomes the root
 * before the walk because kind 31 writes into it, and the completeness flag is copied from the
 * structure at the end.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.ole.references.FileStructure;
import com.belvovio.viewer.internal.ole.references.ObjectReference;

import java.util.Arrays;

class LayoutCollector {
    public LayoutCollector(FileStructure source, ElementSource elements) {
        this.source = source;
        this.elements = elements;
    }

    private final FileStructure source;

    private final ElementSource elements;

    public LayoutDocument collect() {
        LayoutDocument result = new LayoutDocument();
        result.setRoot(source.getHeader());
        for (ObjectId oid : elements.getBlockIds()) {
            Element2[] element = new Element2[]{null};
            // Blocks with no match leave element[0] null and are skipped, and matches of any other
            // kind fall through the switch without effect.
            if (elements.tryGetElement(oid, element, ObjectId.EMPTY, 393271L,
                                       131121L, 393223L, 4325377L)) {
                switch (element[0].getKind()) {
                    case 12:
                        collectPage(result, (GroupRecord) element[0]);
                        break;
                    case 14:
                        result.setStyles((BitmapRecord) element[0]);
                        break;
                    case 15:
                        result.setMetrics((BlockRecord) element[0]);
                        break;
                    case 31:
                        result.getRoot().setSecondaryGuid(((ShapeTransform) element[0]).getGuid());
                        break;
                }
            }
        }
        result.setComplete(source.isInitialized());
        return result;
    }

    private void collectPage(LayoutDocument result, GroupRecord group) {
        // A group whose child list exists but is empty is skipped, while a null child list still
        // goes through the checks below.
        if (group.getChildren() != null && group.getChildren().size() == 0)
            return;
        // A page is added unless its document holds property 7657 for which isBoolValue returns
        // true; a missing document or property leaves hidden true.
        boolean hidden = true;
        // Follows the group's entry in the object map, cast to ObjectReference, to its target
        // reference and asks for objects using the single-value list 131120.
        ElementRecord document = source.getObjects(Arrays.asList(new Long[]{131120L}),
                                                   ((ObjectReference) source.getObjectMap().get(group.getObjectId())).getTargetReference());
        if (document != null) {
            Property property = ProjectionHelper.firstOrDefaultMatching(document.getPropertySet().getContent(),
                                                                        new DelegatePredicate<Property>() {
                                                                            @Override
                                                                            public boolean test(Property item) {
                                                                                return item.getId().getValue() == 7657;
                                                                            }
                                                                        });
            if (property != null && property.isBoolValue())
                hidden = false;
        }
        if (hidden)
            result.addPageItem(group.getObjectId(), elements.getLists(group.getObjectId()));
    }
}

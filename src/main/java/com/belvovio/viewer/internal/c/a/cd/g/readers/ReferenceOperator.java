/*
 * Reads a reference record holding one or two names, then on finishing resolves the element's item
 * name to a layer and links that layer as a child of the top layer. Lookup tries the parser's
 * named-layer map first, then a depth-first search of the sub-layers, then of the layer stack. An
 * unresolved name is not an error, and finishing still returns true.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The base reader for the operator.
 */
abstract class ReferenceOperator extends BaseReader {
    /**
     * Parses the specified element.
     *
     * @param parser The hoops parser.
     * @param item The record element.
     * @return true if object parsed/serialized successfully.
     */
    @Override
    public boolean parse(RenderState parser, StyleElement item) {
        if (parser == null) {
            throw new BaseException("Null hoops parser.");
        }
        BaseRecord element = TypeHelper.as(item, BaseRecord.class);
        if (element == null) {
            return false;
        }
        if (parser.getColorSpace() == null) {
            return false;
        }
        try {
            // For example, bytes 3 and then three characters give a three-character primary name
            // and no secondary name, while bytes 0, 3, three characters, 2 and two characters give
            // a primary name of three characters and a secondary name of two.
            int stringLength = parser.getColorSpace().readBytes(1)[0] & 255;
            // A zero length means the real length follows and a second name is present.
            int nameLength = stringLength;
            if (stringLength == 0) {
                nameLength = parser.getColorSpace().readBytes(1)[0] & 255;
            }

            element.setPrimaryName(parser.getColorSpace().readString(nameLength));
            if (stringLength == 0) {
                // The byte is read unmasked here but masked on the next line, so lengths up to 255
                // still work.
                stringLength = parser.getColorSpace().readBytes(1)[0];
                element.setSecondaryName(parser.getColorSpace().readString(stringLength & 255));
            }

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Finalizes the record.
     *
     * @param parser The hoops parser.
     * @param item The record element.
     * @return true if parsed/serialized successfully.
     */
    @Override
    public boolean finishRecord(RenderState parser, StyleElement item) {
        // The base finish runs first; if it fails, nothing is resolved or linked.
        if (!super.finishRecord(parser, item)) {
            return false;
        }
        if (parser == null) {
            return false;
        }
        BaseRecord element = TypeHelper.as(item, BaseRecord.class);
        if (element == null) {
            return false;
        }
        LayerNode target = null;
        if (parser.getNamedLayers().containsKey(element.getItemName())) {
            target = (LayerNode) parser.getNamedLayers().get_Item(element.getItemName());
        } else {
            // A one-element array serves as the out parameter for findMatchingItem.
            LayerNode[] subSegments = new LayerNode[1];
            subSegments[0] = target;
            boolean cancel = !findMatchingItem(element.getItemName(), parser.getSubLayers().toArray(new LayerNode[0]),
                    subSegments);
            target = subSegments[0];
            if (cancel) {
                subSegments[0] = target;
                cancel = !findMatchingItem(element.getItemName(), parser.getLayers().toArray(new LayerNode[0]),
                        subSegments);
                target = subSegments[0];
                if (cancel) {
                    // If the name is found nowhere, the record is accepted without linking
                    // anything.
                    return true;
                }
            }
        }

        if (target != null) {
            ((LayerNode) parser.getLayers().peek()).getChildren().addItem(target);
        }
        return true;
    }

    /**
     * Searches depth-first in pre-order: each node is compared before its children, and the first
     * match ends the search with true and the node in outItem[0]. A null or empty name, or a null
     * set, yields false with outItem[0] null.
     */
    private boolean findMatchingItem(String name, LayerNode[] currentSet, LayerNode[] outItem) {
        outItem[0] = null;
        if (Strings.isNullOrEmpty(name)) {
            return false;
        }

        if (currentSet == null) {
            return false;
        }

        for (LayerNode value : currentSet) {
            // A Strings.compare result of 0 with option 3 counts as a match.
            if (Strings.compare(value.getName(), name, (short) 3) == 0) {
                outItem[0] = value;
                return true;
            }

            // Nodes without a children collection are treated as leaves.
            if (value.getChildren() != null) {
                if (findMatchingItem(name, value.getChildren().toArray(new LayerNode[0]), outItem)) {
                    return true;
                }
            }
        }

        return false;
    }
}

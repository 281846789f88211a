/*
 * Reads one trim node, with a layout chosen by the node's flags value, which holds its type. Type
 * 3 nodes contain child nodes read until a zero type byte. Type 1 nodes carry a counted list of
 * float pairs. Other types also read a byte, optional per-point floats and an optional array of
 * priority + count + 1 floats. parse calls itself through parseTrimChildren, so nesting depth
 * follows the data; finishing adds the node to the top layer's effects, though SurfaceReader calls
 * only parse.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.LinkedNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Intermediate parser for trim shape clauses. Builds trim state tree nodes.
 */
class TrimTreeReader extends BaseReader {
    /**
     * Bits tested in the node's weight byte, which is read first in each parse.
     */
    private byte valuesFlag = (byte) 0x02;
    private byte indicesFlag = (byte) 0x04;
    private byte endMarker = (byte) 0;

    /**
     * Node types stored in flags: 1 ends after the points and 3 holds children; any other accepted
     * type reads the extra fields.
     */
    private byte terminalType = (byte) 1;
    private byte containerType = (byte) 3;

    private byte maxTrimType = (byte) 3;

    @Override
    public StyleElement createElement() {
        return new LinkedNode();
    }


    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }
        LinkedNode tree = TypeHelper.castAs(element, LinkedNode.class);
        if (tree == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }

        try {
            tree.setWeight(state.getColorSpace().readBytes(1)[0]);

            // A container carries no points of its own; its record is only the child list.
            if (tree.getFlags() == containerType) {
                if (!parseTrimChildren(state, tree)) {
                    return false;
                }

                return true;
            }

            tree.setIndex(state.getColorSpace().readInt());
            // Index serves as the point count, capped at 1 << 24, so 2 * index stays within int
            // range.
            if (!isValidCount(tree.getIndex())) {
                return false;
            }
            // Two floats per point: an index of 5 reads 10 floats.
            tree.setData(new float[2 * tree.getIndex()]);
            for (int ii = 0; ii < 2 * tree.getIndex(); ++ii) {
                tree.getData()[ii] = state.getColorSpace().readFloat();
            }

            if (tree.getFlags() == terminalType) {
                return true;
            }

            tree.setPriority(state.getColorSpace().readBytes(1)[0]);

            if ((((int) tree.getWeight() & 0xff) & (valuesFlag & 0xff)) != 0) {
                tree.setStart(new float[tree.getIndex()]);
                for (int ii = 0; ii < tree.getIndex(); ++ii) {
                    tree.getStart()[ii] = state.getColorSpace().readFloat();
                }
            }

            if ((((int) tree.getWeight() & 0xff) & (indicesFlag & 0xff)) != 0) {
                // Length is the unsigned priority + index + 1: priority 3 with index 5 reads 9
                // floats.
                tree.setEnd(state.getColorSpace().readFloats((int) (int) (tree.getPriority() & 0xff) + tree.getIndex() + 1));
            }

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }


    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }
        LinkedNode tree = TypeHelper.castAs(element, LinkedNode.class);
        if (tree == null) {
            return false;
        }

        if (state.getLayers().size() > 0) {
            LayerNode layer = state.getLayers().peek();
            layer.getEffects().addItem(tree);
        }

        return super.finishRecord(state, tree);
    }

    /**
     * Parses and builds tree node children.
     */
    private boolean parseTrimChildren(RenderState state, LinkedNode tree) {
        try {
            // Walks from the first child along parent links to the last one, so new children are
            // appended after any already attached.
            LinkedNode last = tree.getNext();
            while (last != null && last.getParent() != null) {
                last = last.getParent();
            }

            while (true) {
                // previous is the slot for the child being read; while it is empty, a type byte
                // must be read.
                if (tree.getPrevious() == null) {
                    byte type = state.getColorSpace().readBytes(1)[0];
                    if (type == endMarker) {
                        break;
                    }

                    if (((int) type & 0xff) > (maxTrimType & 0xff)) {
                        throw new BaseException("Unknown trim type");
                    }

                    tree.setPrevious(new LinkedNode());
                    tree.getPrevious().setFlags(type);
                }

                // Recursive parse, so a type 3 child reads its own nested list before this loop
                // continues.
                if (!parse(state, tree.getPrevious())) {
                    return false;
                }

                // The first child is stored as next; each later child becomes the parent of the
                // one before it, giving a chain in reading order.
                if (tree.getNext() == null) {
                    last = tree.getPrevious();
                    tree.setNext(last);
                } else {
                    if (last != null) {
                        last.setParent(tree.getPrevious());
                    }
                    last = tree.getPrevious();
                }

                // Clearing the slot makes the next pass read a fresh type byte.
                tree.setPrevious((LinkedNode) null);
            }
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }
}

/*
 * Adds mixed-direction layout to HandlerFactory. It keeps an LrState from getState(), reverses a
 * glue node's child list when that state's depth is 1, turns math boundary nodes into kerns or
 * break marks, and counts unbalanced markers. layoutGlue and resolveRecovery both use
 * layoutChildren, which walks the children, advances the cursor by each width, and inserts each
 * node at the front so the result comes out reversed. The problem counter packs missing markers
 * times 10000 plus extra markers. finishParagraph prints and resets it; finishLine and
 * layoutChildren add to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

class NodeHandler extends HandlerFactory {
    @Override
    protected void finishParagraph() {
        // Nothing is reported when LR handling is disabled in the context.
        if (!getContext().isLrEnabled()) {
            return;
        }
        LrState state = (LrState) getState();
        // Decodes the packed counter, so 20003 prints "(2 missing, 3 extra)". The counter is then
        // reset so the next paragraph counts from zero.
        if (state.getProblems() > 0) {
            getContext().getOutput().endLine().appendText("\\endL or \\endR problem (")
                    .appendValue(state.getProblems() / 10000).appendValue(" missing, ")
                    .appendValue(state.getProblems() % 10000).appendValue(" extra");
            state.setProblems(0);
            getContext().getOutput().appendChar(')').endLine();
        }
        // An LR stack or depth still set when the paragraph ends is flagged with an LR3 line.
        if (state.getStack().size() > 0 || state.getDepth() != 0) {
            getContext().getOutput().writeLine("LR3");
        }
    }

    @Override
    protected void layoutGlue(GlueNode3 node, int savePosition, float imageLineHeight) {
        LrState state = (LrState) getState();
        state.setChanged(false);
        // At depth 1 a DList node only resets the mode and steps the cursor back by its size. At
        // other depths it is relabelled Default and may be reversed below.
        if (node.getKind() == Dimensions.Direction.DList) {
            if (state.getDepth() == 1) {
                state.setMode((byte) 0);
                setCursor(getCursor() - node.size);
                return;
            }
            node.setKind(Dimensions.Direction.Default);
        }
        // Reverses the box's list when it is set right-to-left.
        if (state.getDepth() == 1 && node.getKind() != Dimensions.Direction.Reversed) {
            // The cursor is zeroed so that after layoutChildren it equals the width of the
            // reversed content; the leading kern takes the negated width, and the caller's cursor
            // is restored. Children 3 and 5 wide become kern(-8), second, first. Marking the node
            // Reversed stops later calls from reversing it again.
            int savedCursor = getCursor();
            List<LayoutNode> newChildren = new List<LayoutNode>();
            KernNode kern = new KernNode(0);
            newChildren.add(0, kern);
            setCursor(0);
            newChildren.addRange(layoutChildren(node, 0, null, savePosition, imageLineHeight, new int[] { 0 }));
            node.setChildren(newChildren);
            kern.amount = -getCursor();
            setCursor(savedCursor);
            node.setKind(Dimensions.Direction.Reversed);
        }
    }

    // Collects the children from startIndex in reverse order until the current LR segment ends.
    private List<LayoutNode> layoutChildren(GlueNode3 node, int startIndex, BreakMark mark, int savePosition,
            float imageLineHeight, int[] endIndex) {
        LrState state = (LrState) getState();
        int glueOrder = node.glueOrder;
        int glueSign = node.glueSign;
        List<LayoutNode> newList = new List<LayoutNode>();
        // Because later nodes are all inserted at the front, the mark ends up last in the returned
        // list.
        if (mark != null) {
            newList.add(mark);
        }
        // openMath counts begin nodes turned into kerns, and openLR counts nested begin nodes kept
        // with a raised subtype. Both must reach 0, or the mark must be closed, before the walk
        // can return.
        byte openMath = 0;
        byte openLR = 0;
        // i indexes this sublist, so endIndex reports i + startIndex in the caller's numbering.
        List<LayoutNode> children = node.getChildren().getRange(startIndex,
                node.getChildren().size() - startIndex);
        int i = 0;
        LayoutNode next = (i == children.size()) ? null : children.get_Item(i);
        while (true) {
            boolean cancel = false;
            loopNext: while (next != null) {
                while (true) {
                    charRun: {
                        if (next instanceof CharNode) {
                            // Consecutive characters are handled in one run, each width coming
                            // from the font metrics through the character's width index.
                            do {
                                CharNode charNode = (CharNode) next;
                                CharNode2 font = getContext().getFonts().getFont(charNode.font);
                                CharMetrics charMetrics = font.getMetrics().getCharInfo((long) charNode.character);
                                int charSize = font.getMetrics().getWidth(charMetrics.getWidthIndex());
                                setCursor(getCursor() + charSize);
                                newList.add(0, next);
                                i++;
                                next = (i == children.size()) ? null : children.get_Item(i);
                            } while (next != null && next instanceof CharNode);
                            // Leaving the labelled block with next null ends the walk at the exit
                            // check below.
                            if (next == null) {
                                break charRun;
                            }
                        }
                        int size = 0;
                        switch (next.getType()) {
                        case 0:
                        case 1:
                        case 2:
                            size = ((Dimensions) next).size;
                            break;
                        case 6:
                            // The ligature node itself is dropped, and its character node
                            // re-enters the loop to be measured as a character.
                            next = ((LigatureNode) next).charNode;
                            continue;
                        case 9:
                            MathNode2 mathNode = (MathNode2) next;
                            size = mathNode.surround;
                            // An end node matching the stack top pops it and then closes, in this
                            // order of preference, a nested begin, a begin turned into a kern, or
                            // the segment opened by mark. In the last case it sets the mark's
                            // width and position and stops the walk.
                            if (mathNode.isEnd()) {
                                if (state.getTop() == mathNode.getCell()) {
                                    state.pop();
                                    if (openLR > 0) {
                                        openLR--;
                                        mathNode.subtype--;
                                    } else if (openMath > 0) {
                                        next = new KernNode(mathNode.surround);
                                        openMath--;
                                    } else {
                                        mark.setWidth(size);
                                        mark.setPosition(-getCursor() - size);
                                        cancel = true;
                                    }
                                } else {
                                    // An end that does not match the top becomes a kern and counts
                                    // one extra marker.
                                    next = new KernNode(mathNode.surround);
                                    state.setProblems(state.getProblems() + 1);
                                }
                            } else {
                                state.setPosition(mathNode.subtype);
                                // A begin at the current depth with no nested begin open becomes a
                                // kern; otherwise it stays and its subtype is raised by one.
                                if (openLR <= 0 && mathNode.getGroup() == state.getDepth()) {
                                    next = new KernNode(mathNode.surround);
                                    openMath++;
                                } else {
                                    openLR++;
                                    mathNode.subtype++;
                                }
                            }
                            break;
                        case 10:
                            GlueNode2 glueNode = (GlueNode2) next;
                            // measureGlue returns the size, line height and position through
                            // arrays. Keeping the updates in the locals lets later glue in the
                            // same walk see them.
                            int[] glueSize = new int[] { 0 };
                            int[] position = new int[] { savePosition };
                            float[] lineHeight = new float[] { imageLineHeight };
                            measureGlue(node, glueNode, glueSign, glueOrder, glueSize, lineHeight, position);
                            size = glueSize[0];
                            imageLineHeight = lineHeight[0];
                            savePosition = position[0];
                            next = replaceGlue(glueNode, glueSign, glueOrder, size);
                            break;
                        case 11:
                            size = ((KernNode) next).amount;
                            break;
                        case 14:
                            getContext().getOutput().writeLine("LR2");
                            break;
                        default:
                            break;
                        }
                        // A cancelled walk neither adds the closing node nor moves the cursor.
                        // Zero-width kerns, including those made from math nodes with no surround,
                        // are removed right after insertion.
                        if (!cancel) {
                            setCursor(getCursor() + size);
                            newList.add(0, next);
                            if (next.getType() == 11 && (size == 0 || newList.size() == 0)) {
                                newList.removeAt(0);
                            }
                            i++;
                            next = (i == children.size()) ? null : children.get_Item(i);
                            if (next != null) {
                                continue;
                            }
                        }
                    }
                    if (cancel || next == null) {
                        break;
                    }
                    continue loopNext;
                }
                break;
            }
            // Without a cancel, the walk returns only when no mark was given and every begin has
            // been matched. Otherwise a MathNode2 built from the current stack top is fed back
            // into the loop and one missing marker (10000) is counted.
            if (cancel || mark == null && openMath == 0 && openLR == 0) {
                endIndex[0] = i + startIndex;
                return newList;
            }
            next = new MathNode2(0, state.getTop());
            state.setProblems(state.getProblems() + 10000);
        }
    }

    @Override
    protected void layoutBox(GlueNode3 box, GlueNode3 savedBox, int origin, int[] lineHeight, int[] imageLineHeight,
            int[] bereichBerechnen) {
        // A null or empty child list only advances the cursor by the box size.
        if (savedBox.getChildren() == null || savedBox.getChildren().size() == 0) {
            setCursor(getCursor() + savedBox.size);
            return;
        }
        // The saved pair is copied out before the nested layout and written back after it, so the
        // box leaves it unchanged for the caller.
        lineHeight[0] = getSaved().getValue();
        imageLineHeight[0] = getSaved().getOther();
        setShift(origin + savedBox.shiftAmount);
        // The first pass fixes the end position; at depth 1 the cursor jumps there before the box
        // is opened and laid out again.
        layoutNode(savedBox);
        bereichBerechnen[0] = getCursor() + savedBox.size;
        if (((LrState) getState()).getDepth() == 1) {
            setCursor(bereichBerechnen[0]);
        }
        openBox();
        // Type 1 boxes open the main branch, and all other types open the alternate one.
        if (savedBox.getType() == 1) {
            openMain();
        } else {
            openAlt();
        }
        layoutNode(savedBox);
        outputList(box);
        closeBox();
        getSaved().setValue(lineHeight[0]);
        getSaved().setOther(imageLineHeight[0]);
        setCursor(bereichBerechnen[0]);
        setShift(origin);
    }

    @Override
    protected LayoutNode replaceGlue(GlueNode2 glue, int glueSign, int glueOrder, int size) {
        // Glue whose stretch (sign 1) or shrink (sign 2) order matches the order in force is
        // frozen at size. With subtype below 100, size 12 gives KernNode(12); otherwise it becomes
        // a fixed-spec GlueNode2. All other glue is returned unchanged.
        if ((glueSign == 1 && glue.spec.stretch.order == glueOrder)
                || (glueSign == 2 && glue.spec.shrink.order == glueOrder)) {
            if (glue.subtype < 100) {
                return new KernNode(size);
            }
            return new GlueNode2(new GlueSpec(size, 0, 4, 0, 4));
        }
        return glue;
    }

    @Override
    protected void shiftBack() {
        if (((LrState) getState()).getDepth() == 1) {
            // The cursor moves back 10 only at depth 1; advance and retreat below likewise move it
            // only at depth 1.
            setCursor(getCursor() - 10);
        }
    }

    @Override
    protected void moveTo(int size) {
        // moveTo(50) sets the cursor to 50 at depth 1 and to 40 otherwise.
        setCursor((((LrState) getState()).getDepth() == 1) ? size : size - 10);
    }

    @Override
    protected void advance(int size) {
        if (((LrState) getState()).getDepth() == 1) {
            setCursor(getCursor() + size);
        }
    }

    @Override
    protected boolean tryRecover(LayoutNode[] change, int index, GlueNode3 node, int savePosition,
            float imageLineHeight, int leftEdge, int[] width) {
        // resolveRecovery returns true only after placing a KernNode in change[0], which makes the
        // cast below hold. On false the cursor stays where resolveRecovery restored it.
        if (!resolveRecovery(change, index, node, savePosition, imageLineHeight, leftEdge, width)) {
            return false;
        }
        setCursor(getCursor() + ((KernNode) change[0]).amount);
        return true;
    }

    private boolean resolveRecovery(LayoutNode[] change, int index, GlueNode3 node, int savePosition,
            float imageLineHeight, int leftEdge, int[] width) {
        int size;
        LrState state = (LrState) getState();
        // change[0] must hold a MathNode2 on entry.
        MathNode2 mathNode = (MathNode2) change[0];
        int savedPos;
        // End nodes always become kerns of their surround width, after popping a matching top or,
        // when subtype is above 4, counting an extra marker.
        if (mathNode.isEnd()) {
            if (state.getTop() == mathNode.getCell()) {
                state.pop();
            } else if (mathNode.subtype > 4) {
                state.setProblems(state.getProblems() + 1);
            }
            size = mathNode.surround;
            change[0] = new KernNode(size);
            return true;
        }
        state.setPosition(mathNode.subtype);
        // A begin at the current depth also becomes a plain kern.
        if (mathNode.getGroup() == state.getDepth()) {
            size = mathNode.surround;
            change[0] = new KernNode(size);
            return true;
        }
        // Otherwise the child list is rebuilt from four parts in order. First come the children
        // before index, then a new opening BreakMark, then the reversed segment from
        // layoutChildren closed by a second BreakMark, then the children after newEndIndex.
        // Neither the begin node at index nor the end node at newEndIndex is copied.
        savedPos = getCursor();
        size = mathNode.surround;
        width[0] = size;
        state.setMode(state.getNext());
        BreakMark newMark = new BreakMark(state.getDepth(), width[0]);
        List<LayoutNode> newList = new List<LayoutNode>(node.getChildren().getRange(0, index));
        newList.add(newMark);
        setCursor(getCursor() + (-leftEdge + width[0]));
        int[] newEndIndex = new int[] { 0 };
        newList.addRange(layoutChildren(node, index + 1, new BreakMark(state.getNext(), 0), savePosition,
                imageLineHeight, newEndIndex));
        newList.addRange(
                node.getChildren().getRange(newEndIndex[0] + 1, node.getChildren().size() - newEndIndex[0] - 1));
        node.setChildren(newList);
        // The opening mark's position is the cursor after the segment. The cursor is then
        // restored, change[0] becomes the new mark, and false tells tryRecover not to advance.
        newMark.setPosition(getCursor());
        state.setMode(state.getNext());
        setCursor(savedPos);
        change[0] = (LayoutNode) node.getChildren().get_Item(index);
        return false;
    }

    @Override
    protected void applyNode(LayoutNode node, int[] leftEdge) {
        switch (node.getType()) {
        // A BreakMark advances the cursor by its width, reports the left edge as the new cursor
        // plus its position, and switches the mode to its direction. Other node types change
        // nothing.
        case 14:
            BreakMark mark = (BreakMark) node;
            setCursor(getCursor() + mark.getWidth());
            leftEdge[0] = getCursor() + mark.getPosition();
            ((LrState) getState()).setMode(mark.getDirection());
            break;
        default:
            break;
        }
    }

    @Override
    protected void finishLine(GlueNode3 results) {
        LrState state = (LrState) getState();
        // Pops entries until the top is 0, counting a missing marker for each top above 4, then
        // pops the 0 entry too. A stack of 8, 3, 0 from the top adds 10000 and takes three pops.
        while (state.getTop() != 0) {
            if (state.getTop() > 4) {
                state.setProblems(state.getProblems() + 10000);
            }
            state.pop();
        }
        state.pop();
        // DList results set the mode to 1 after the stack is emptied.
        if (results.getKind() == Dimensions.Direction.DList) {
            state.setMode((byte) 1);
        }
    }

    @Override
    int directionOffset(GlueNode3 results) {
        // At depth 1 the shift is negated, so a shift of 5 gives -5.
        return ((LrState) getState()).getDepth() == 1 ? -results.shiftAmount : results.shiftAmount;
    }

    @Override
    protected void retreat(int size) {
        if (((LrState) getState()).getDepth() == 1) {
            setCursor(getCursor() - size);
        }
    }

    @Override
    HandlerFactory create() {
        return new NodeHandler();
    }
}

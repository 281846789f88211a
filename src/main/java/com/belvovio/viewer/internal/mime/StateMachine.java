/*
 * Drives a resumable depth-first walk over ExprNode trees from a PieceTable, calling per-kind
 * hooks that subclasses override. setup stores the table and calls start on its root node; run
 * then loops on the current frame's state, checking a node with visitNode, descending with
 * pushFrame into the node from getRight, moving on with advanceSibling to the node from getLeft,
 * and calling dispatchNode once a node is done. Saved frames live in the growable frames array,
 * and each pushed node carries flag bit 2 in pieceTable.elements meanwhile. All progress sits in
 * fields, so run can stop when isActive returns false and pick up on the next call.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.platform.reflection.ObjectFactory;
import com.belvovio.viewer.internal.mime.platform.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.mime.runtime.ArrayHelper;
import com.belvovio.viewer.internal.mime.runtime.Struct;
import com.belvovio.viewer.internal.mime.runtime.exceptions.InvalidOperationException2;

/**
 * Walks the node tree of a piece table without recursion, keeping its position on an
 * explicit stack of frames. Subclasses override the per-kind hooks to visit nodes.
 */
abstract class StateMachine {

    private int kind;
    private String name;
    private PieceTable pieceTable;
    /**
     * The node last given to start; restart begins again from it.
     */
    private ExprNode pending = new ExprNode();
    private StateFrame currentFrame = new StateFrame();
    /**
     * Count of saved frames in frames; zero means the current frame belongs to the starting node.
     */
    private int frameDepth;
    /**
     * Created on the first push with 32 slots.
     */
    private StateFrame[] frames;

    static {
        // Lets frame arrays created through the type system be filled with fresh frames.
        TypeHelper.registerFactory(StateFrame.class, new ObjectFactory() {
            public StateFrame createFrame() {
                return new StateFrame();
            }

            @Override
            public Object create() {
                return createFrame();
            }
        });
    }

    protected static class StateFrame extends Struct {

        byte state;
        ExprNode node = new ExprNode();
        int nodeIndex;
        int level;

        public StateFrame() {
        }

        /**
         * Copies every field into target and leaves this frame unchanged; pushFrame and popFrame
         * use it to snapshot and restore the current frame.
         */
        public void copyTo(StateFrame target) {
            target.state = state;
            node.assign(target.node);
            target.nodeIndex = nodeIndex;
            target.level = level;
        }

        public StateFrame copy() {
            StateFrame result = new StateFrame();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalsFrame(StateFrame other) {
            // Nodes are compared through ObjectHelper.areEqual, the other three fields by value.
            return other.state == state && ObjectHelper.areEqual(other.node, node) && other.nodeIndex == nodeIndex && other.level == level;
        }

        @Override
        public int hashCode() {
            int prime = 31;
            // Folds level, nodeIndex, the node hash and state with factor 31, e.g. all zero with a
            // null node gives 31*(31*(31*31)) = 923521.
            return 31 * (31 * (31 * (31 * 1 + level) + nodeIndex) + (node == null ? 0 : node.hashCode())) + state;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled a null argument fails here with AssertionError; without them
            // the next check returns false.
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj))
                return false;
            if (ObjectHelper.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof StateFrame))
                return false;
            return equalsFrame((StateFrame) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            // The cast makes any target that is not a StateFrame throw ClassCastException.
            copyTo((StateFrame) target);
        }
    }


    /**
     * Checked before each step of run; returning false pauses the walk with its frames kept.
     */
    boolean isActive() {
        return true;
    }

    boolean isTerminal() {
        return false;
    }

    void initialize(Encoding2 encoding) {
        // The base class rejects this call; only an override can support it.
        throw new InvalidOperationException2();
    }

    protected final String getName() {
        return name;
    }

    protected final PieceTable getPieceTable() {
        return pieceTable;
    }

    protected final int getKind() {
        return kind;
    }

    protected final StateFrame getFrame() {
        return currentFrame;
    }

    // Frame states: 0 = visit node, 1 = children pending, 2 = dispatch node, 3 = finished.
    public boolean run() {
        // Ends only when the starting frame reaches state 3, because a deeper frame that finishes
        // is popped at once by advanceSibling.
        while (isActive() && getFrame().state != 3)
            switch(getFrame().state) {
                case 0:
                    // True descends into children; false pops this node without dispatching it and
                    // moves on to its follower.
                    if (visitNode())
                        enterChild();
                    else
                        advanceSibling();
                    break;
                case 1:
                    // Reached only when a node had no child from getRight but has a next sibling;
                    // while canEnter returns false the state stays 1 and the check repeats on the
                    // next pass.
                    if (checkEnter())
                        currentFrame.state = 2;
                    break;
                default:
                    dispatchNode();
                    currentFrame.state = 3;
                    // At depth zero nothing is popped, so state 3 stays and the loop stops.
                    if (frameDepth != 0)
                        advanceSibling();
                    break;
            }
        // False means isActive stopped the loop early; calling run again resumes from the saved
        // frames.
        return getFrame().state == 3;
    }

    /**
     * Must precede run, since push and pop index pieceTable.elements through the stored table.
     */
    void setup(PieceTable pieceTable, int kind, String name) {
        this.kind = kind;
        this.name = name;
        this.pieceTable = pieceTable;
        start(this.pieceTable.rootNode().getFirst());
    }

    final void start(ExprNode node) {
        // Dropping to depth zero makes node the starting frame; frames saved earlier are no longer
        // reached.
        frameDepth = 0;
        node.assign(currentFrame.node);
        currentFrame.state = 0;
        node.assign(pending);
    }


    // Hooks for subclasses; the defaults do nothing or allow the visit.

    protected boolean canEnter(ExprNode node, int index) {
        // Lets every node waiting in state 1 move on to dispatch.
        return true;
    }

    protected void onKind6(ExprNode node, int index) {
    }

    protected void onKind3(ExprNode node, int index) {
    }

    protected void onKind4(ExprNode node, int index) {
    }

    protected void onKind26(ExprNode node, int index) {
    }

    protected void onKind2(ExprNode node, int index) {
    }

    protected void onKind19(ExprNode node, int index) {
    }

    protected void onKind18(ExprNode node, int index) {
    }

    protected void onKind15(ExprNode node, int index) {
    }

    protected void onKind16(ExprNode node, int index) {
    }

    protected void onKind24(ExprNode node, int index) {
    }

    protected void onKind28(ExprNode node, int index) {
    }

    protected void onKind1(ExprNode node, int index) {
    }

    protected void onKind27(ExprNode node, int index) {
    }

    protected void onKind7(ExprNode node, int index) {
    }

    protected void onKind8(ExprNode node, int index) {
    }

    protected void onKind14(ExprNode node, int index) {
    }

    protected void onKind9(ExprNode node, int index) {
    }

    protected void onKind13(ExprNode node, int index) {
    }

    protected void onKind30(ExprNode node, int index) {
    }

    protected void onKind32(ExprNode node, int index) {
    }


    protected void restart() {
        // Starts a fresh walk at the node last given to start.
        start(pending.getFirst());
    }

    protected boolean allowKind6(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind3(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind4(ExprNode node, int index) {
        // Kind 4 is the one allow hook refusing by default, so its nodes are skipped, neither
        // descended into nor dispatched, unless a subclass overrides this.
        return false;
    }

    protected void onKind23(ExprNode node, int index) {
    }

    protected void onKind25(ExprNode node, int index) {
    }

    protected void onKind22(ExprNode node, int index) {
    }

    protected void onKind20(ExprNode node, int index) {
    }

    protected void onKind10(ExprNode node, int index) {
    }

    protected boolean allowKind26(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind2(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind19(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind18(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind15(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind16(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind24(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind28(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind1(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind27(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind7(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind8(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind9(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind13(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind14(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind30(ExprNode node, int index) {
        return true;
    }

    protected boolean allowKind32(ExprNode node, int index) {
        return true;
    }


    private boolean checkEnter() {
        // Passes the frame's node and nodeIndex, the count of siblings pushed before it under the
        // same parent.
        return canEnter(getFrame().node.getFirst(), getFrame().nodeIndex);
    }

    private void dispatchNode() {
        // Kinds 10, 20, 22, 23 and 25 already got their hook in visitNode; the listed no-op kinds
        // and any unlisted kind do nothing here.
        switch(getFrame().node.getKind()) {
            case 1:
                onKind1(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 2:
                onKind2(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 3:
                onKind3(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 4:
                onKind4(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 24:
                onKind24(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 28:
                onKind28(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 30:
                onKind30(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 32:
                onKind32(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 6:
                onKind6(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 16:
                onKind16(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 13:
                onKind13(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 9:
                onKind9(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 15:
                onKind15(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 19:
                onKind19(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 18:
                onKind18(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 8:
                onKind8(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 7:
                onKind7(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 27:
                onKind27(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 14:
                onKind14(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 26:
                onKind26(getFrame().node.getFirst(), getFrame().nodeIndex);
                break;
            case 5:
            case 10:
            case 11:
            case 12:
            case 17:
            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
            case 29:
                break;
        }
    }

    private void popFrame() {
        // At depth zero there is no parent, so the current frame stays as it is.
        if (frameDepth != 0) {
            // Clear the "on stack" flag set in pushFrame.
            pieceTable.elements[getFrame().node.getIndex()].flags &= (byte) (0 | ~2);
            // Restores the parent snapshot over the current frame, discarding the child frame.
            frames[--frameDepth].copyTo(currentFrame);
        }
    }

    private void advanceSibling() {
        // The follower is read before popping, while the current frame still holds the finished
        // node.
        ExprNode node = getFrame().node.getLeft().getFirst();
        popFrame();
        // Counts one more finished child on the parent; the next push uses it as the new child's
        // nodeIndex.
        ++currentFrame.level;
        if (!node.isNull())
            pushFrame(node.getFirst());
        else
            currentFrame.state = 2;
    }

    private void pushFrame(ExprNode node) {
        if (frames == null)
            frames = (StateFrame[]) ArrayHelper.checkArray(ArrayHelper.createArray(TypeHelper.typeOf(StateFrame.class), 32));
        else if (frameDepth == frames.length) {
            StateFrame[] newFrames = (StateFrame[]) ArrayHelper.checkArray(ArrayHelper.createArray(TypeHelper.typeOf(StateFrame.class), frames.length * 2));
            ArrayHelper.copy(ArrayHelper.wrap(frames), 0, ArrayHelper.wrap(newFrames), 0, frameDepth);
            frames = newFrames;
        }
        // Saves the parent, already put in state 1 by enterChild, before the current frame is
        // reused for the child.
        getFrame().copyTo(frames[frameDepth++]);
        node.assign(currentFrame.node);
        currentFrame.state = 0;
        // The child's nodeIndex is the parent's level before reset, e.g. a parent with children A
        // and B pushes A with 0, advanceSibling raises its level to 1, then B is pushed with 1.
        currentFrame.nodeIndex = getFrame().level;
        currentFrame.level = 0;
        // Bit 2 stays set while this node's frame is current or saved, until popFrame clears it.
        pieceTable.elements[node.getIndex()].flags |= 2;
    }

    private void enterChild() {
        // getRight gives the first child; the parent waits on the stack and resumes in state 2
        // once advanceSibling finds no further follower.
        ExprNode child = getFrame().node.getRight().getFirst();
        if (!child.isNull()) {
            currentFrame.state = 1;
            pushFrame(child.getFirst());
        } else if (getFrame().node.hasNextSibling())
            currentFrame.state = 1;
        else
            currentFrame.state = 2;
    }

    private boolean visitNode() {
        // Allow hooks decide descent; kinds 20, 10, 22, 23 and 25 run their onKind hook and return
        // false, so they are skipped without dispatch, and unlisted kinds fall through to true.
        switch(getFrame().node.getKind()) {
            case 1:
                return allowKind1(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 2:
                return allowKind2(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 3:
                return allowKind3(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 4:
                return allowKind4(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 24:
                return allowKind24(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 28:
                return allowKind28(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 30:
                return allowKind30(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 32:
                return allowKind32(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 20:
                onKind20(getFrame().node.getFirst(), getFrame().nodeIndex);
                return false;
            case 6:
                return allowKind6(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 16:
                return allowKind16(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 13:
                return allowKind13(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 9:
                return allowKind9(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 15:
                return allowKind15(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 19:
                return allowKind19(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 18:
                return allowKind18(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 10:
                onKind10(getFrame().node.getFirst(), getFrame().nodeIndex);
                return false;
            case 22:
                onKind22(getFrame().node.getFirst(), getFrame().nodeIndex);
                return false;
            case 23:
                onKind23(getFrame().node.getFirst(), getFrame().nodeIndex);
                return false;
            case 25:
                onKind25(getFrame().node.getFirst(), getFrame().nodeIndex);
                return false;
            case 8:
                return allowKind8(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 7:
                return allowKind7(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 27:
                return allowKind27(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 14:
                return allowKind14(getFrame().node.getFirst(), getFrame().nodeIndex);
            case 26:
                return allowKind26(getFrame().node.getFirst(), getFrame().nodeIndex);
        }
        return true;
    }
}

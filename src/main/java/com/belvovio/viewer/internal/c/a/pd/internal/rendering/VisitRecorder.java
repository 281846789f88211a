/*
 * Records a sequence of visitor calls as a list of step objects and plays it back later onto
 * another visitor. Each enter or leave override adds one small step to the actions list, and that
 * step keeps the node it was given. replay walks that list from first to last and calls the
 * matching enter or leave overload on the visitor passed in, so the target sees the calls in the
 * order they were recorded. Only the overrides below add to the list. The list is never cleared,
 * so replaying twice makes every call twice, and visiting again appends after the earlier steps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.BasicLink;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.ExternalGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowFloat;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowList;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowRule;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowSpan;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowTable;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowText;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoWrapperElement;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.InlineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.InstreamForeignObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Leader;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.PageNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableBody;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableColumnGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableRowGroup;

import java.util.Iterator;

/// <summary>
/// This visitor class records document structure.
/// </summary>
public class VisitRecorder extends NodeVisitor {
    /**
     * One recorded visitor call. Each implementation makes exactly one enter or leave call with
     * its stored node on whatever visitor it receives. Nothing in a step refers to the recorder
     * that built it, so the same step can be replayed onto any number of visitors.
     */
    private interface Replayable {
        void replay(NodeVisitor visitor);
    }

    /**
     * Built by enter(TextNode). The node field is declared as TextNode, so the compiler binds
     * visitor.enter(this.node) to the TextNode overload. That makes replay reach the same overload
     * that was recorded; changing the field's declared type would change which overload runs.
     * Every step class below works the same way.
     */
    private static class ReplayStep01 /* NodeVisitor.enter(TextNode) */ implements Replayable {
        /**
         * Holds the reference passed to the constructor, not a copy. Any change made to the node
         * between recording and replay is what the target visitor sees.
         */
        private TextNode node;
        public ReplayStep01(TextNode node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built only by enter(FlowSegment). No override in this class adds a step for
     * leave(FlowSegment), so a replay delivers just the entry call for a FlowSegment.
     */
    private static class ReplayStep02 /* NodeVisitor.enter(FlowSegment) */ implements Replayable {
        private FlowSegment node;
        public ReplayStep02(FlowSegment node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(FlowRule), while ReplayStep04 is built by enter(FlowRule). The step numbers
     * run opposite to the enter-then-leave pairing. Numbers have no effect on playback; only a
     * step's position in actions decides when it runs.
     */
    private static class ReplayStep03 /* NodeVisitor.leave(FlowRule) */ implements Replayable {
        private FlowRule node;
        public ReplayStep03(FlowRule node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep04 /* NodeVisitor.enter(FlowRule) */ implements Replayable {
        private FlowRule node;
        public ReplayStep04(FlowRule node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(Leader) and paired with ReplayStep06 from enter(Leader). Like every leave
     * step, it calls the leave overload typed to its field, here Leader.
     */
    private static class ReplayStep05 /* NodeVisitor.leave(Leader) */ implements Replayable {
        private Leader node;
        public ReplayStep05(Leader node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }

    private static class ReplayStep06 /* NodeVisitor.enter(Leader) */ implements Replayable {
        private Leader node;
        public ReplayStep06(Leader node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(FlowSpan). If spans are nested during recording, the inner leave is appended
     * before the outer one. Replay keeps that nesting intact, because it never reorders the list.
     */
    private static class ReplayStep07 /* NodeVisitor.leave(FlowSpan) */ implements Replayable {
        private FlowSpan node;
        public ReplayStep07(FlowSpan node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep08 /* NodeVisitor.enter(FlowSpan) */ implements Replayable {
        private FlowSpan node;
        public ReplayStep08(FlowSpan node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(FlowText); its counterpart ReplayStep10 comes from enter(FlowText). The pair
     * is replayed in whatever order the two calls reached the recorder.
     */
    private static class ReplayStep09 /* NodeVisitor.leave(FlowText) */ implements Replayable {
        private FlowText node;
        public ReplayStep09(FlowText node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep10 /* NodeVisitor.enter(FlowText) */ implements Replayable {
        private FlowText node;
        public ReplayStep10(FlowText node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(InstreamForeignObject) and paired with ReplayStep12 from
     * enter(InstreamForeignObject).
     */
    private static class ReplayStep11 /* NodeVisitor.leave(InstreamForeignObject) */ implements Replayable {
        private InstreamForeignObject node;
        public ReplayStep11(InstreamForeignObject node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep12 /* NodeVisitor.enter(InstreamForeignObject) */ implements Replayable {
        private InstreamForeignObject node;
        public ReplayStep12(InstreamForeignObject node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built only by enter(ExternalGraphic). This class has no leave override for ExternalGraphic,
     * so a replay delivers only the entry call for that type.
     */
    private static class ReplayStep13 /* NodeVisitor.enter(ExternalGraphic) */ implements Replayable {
        private ExternalGraphic node;
        public ReplayStep13(ExternalGraphic node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(BasicLink), with ReplayStep15 as the enter counterpart. The stored link
     * reference is handed unchanged to the target's leave(BasicLink).
     */
    private static class ReplayStep14 /* NodeVisitor.leave(BasicLink) */ implements Replayable {
        private BasicLink node;
        public ReplayStep14(BasicLink node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep15 /* NodeVisitor.enter(BasicLink) */ implements Replayable {
        private BasicLink node;
        public ReplayStep15(BasicLink node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(FlowList), and ReplayStep17 is its enter counterpart.
     */
    private static class ReplayStep16 /* NodeVisitor.leave(FlowList) */ implements Replayable {
        private FlowList node;
        public ReplayStep16(FlowList node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep17 /* NodeVisitor.enter(FlowList) */ implements Replayable {
        private FlowList node;
        public ReplayStep17(FlowList node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(FoWrapperElement), paired with ReplayStep19 from enter(FoWrapperElement).
     */
    private static class ReplayStep18 /* NodeVisitor.leave(FoWrapperElement) */ implements Replayable {
        private FoWrapperElement node;
        public ReplayStep18(FoWrapperElement node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep19 /* NodeVisitor.enter(FoWrapperElement) */ implements Replayable {
        private FoWrapperElement node;
        public ReplayStep19(FoWrapperElement node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(TableCell). The table steps from ReplayStep20 to ReplayStep29 cover cells,
     * rows, row groups, column groups and bodies. Each of these types has its own enter step and
     * its own leave step.
     */
    private static class ReplayStep20 /* NodeVisitor.leave(TableCell) */ implements Replayable {
        private TableCell node;
        public ReplayStep20(TableCell node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep21 /* NodeVisitor.enter(TableCell) */ implements Replayable {
        private TableCell node;
        public ReplayStep21(TableCell node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(TableRow), and ReplayStep23 is its enter counterpart.
     */
    private static class ReplayStep22 /* NodeVisitor.leave(TableRow) */ implements Replayable {
        private TableRow node;
        public ReplayStep22(TableRow node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep23 /* NodeVisitor.enter(TableRow) */ implements Replayable {
        private TableRow node;
        public ReplayStep23(TableRow node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(TableRowGroup), paired with ReplayStep25.
     */
    private static class ReplayStep24 /* NodeVisitor.leave(TableRowGroup) */ implements Replayable {
        private TableRowGroup node;
        public ReplayStep24(TableRowGroup node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep25 /* NodeVisitor.enter(TableRowGroup) */ implements Replayable {
        private TableRowGroup node;
        public ReplayStep25(TableRowGroup node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(TableColumnGroup), and ReplayStep27 is its enter counterpart.
     */
    private static class ReplayStep26 /* NodeVisitor.leave(TableColumnGroup) */ implements Replayable {
        private TableColumnGroup node;
        public ReplayStep26(TableColumnGroup node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }

    private static class ReplayStep27 /* NodeVisitor.enter(TableColumnGroup) */ implements Replayable {
        private TableColumnGroup node;
        public ReplayStep27(TableColumnGroup node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(TableBody), paired with ReplayStep29 from enter(TableBody).
     */
    private static class ReplayStep28 /* NodeVisitor.leave(TableBody) */ implements Replayable {
        private TableBody node;
        public ReplayStep28(TableBody node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep29 /* NodeVisitor.enter(TableBody) */ implements Replayable {
        private TableBody node;
        public ReplayStep29(TableBody node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(Line2), with ReplayStep31 as its enter counterpart. The odd type name is used
     * exactly as it is declared.
     */
    private static class ReplayStep30 /* NodeVisitor.leave(Line2) */ implements Replayable {
        private Line2 node;
        public ReplayStep30(Line2 node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep31 /* NodeVisitor.enter(Line2) */ implements Replayable {
        private Line2 node;
        public ReplayStep31(Line2 node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(LayoutSource), paired with ReplayStep33.
     */
    private static class ReplayStep32 /* NodeVisitor.leave(LayoutSource) */ implements Replayable {
        private LayoutSource node;
        public ReplayStep32(LayoutSource node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep33 /* NodeVisitor.enter(LayoutSource) */ implements Replayable {
        private LayoutSource node;
        public ReplayStep33(LayoutSource node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(InlineObject), and ReplayStep35 is its enter counterpart.
     */
    private static class ReplayStep34 /* NodeVisitor.leave(InlineObject) */ implements Replayable {
        private InlineObject node;
        public ReplayStep34(InlineObject node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep35 /* NodeVisitor.enter(InlineObject) */ implements Replayable {
        private InlineObject node;
        public ReplayStep35(InlineObject node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(BlockContainer), paired with ReplayStep37 from enter(BlockContainer).
     */
    private static class ReplayStep36 /* NodeVisitor.leave(BlockContainer) */ implements Replayable {
        private BlockContainer node;
        public ReplayStep36(BlockContainer node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }

    private static class ReplayStep37 /* NodeVisitor.enter(BlockContainer) */ implements Replayable {
        private BlockContainer node;
        public ReplayStep37(BlockContainer node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }
    /**
     * Built by leave(FoBlock), with ReplayStep39 as its enter counterpart. As a worked example,
     * recording enter(FoBlock), enter(FlowText), leave(FlowText), leave(FoBlock) yields the steps
     * ReplayStep39, ReplayStep10, ReplayStep09, ReplayStep38, in that order.
     */
    private static class ReplayStep38 /* NodeVisitor.leave(FoBlock) */ implements Replayable {
        private FoBlock node;
        public ReplayStep38(FoBlock node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep39 /* NodeVisitor.enter(FoBlock) */ implements Replayable {
        private FoBlock node;
        public ReplayStep39(FoBlock node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(FlowTable), paired with ReplayStep41.
     */
    private static class ReplayStep40 /* NodeVisitor.leave(FlowTable) */ implements Replayable {
        private FlowTable node;
        public ReplayStep40(FlowTable node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep41 /* NodeVisitor.enter(FlowTable) */ implements Replayable {
        private FlowTable node;
        public ReplayStep41(FlowTable node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Built by leave(FlowFloat), and ReplayStep43 is its enter counterpart.
     */
    private static class ReplayStep42 /* NodeVisitor.leave(FlowFloat) */ implements Replayable {
        private FlowFloat node;
        public ReplayStep42(FlowFloat node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }

    private static class ReplayStep43 /* NodeVisitor.enter(FlowFloat) */ implements Replayable {
        private FlowFloat node;
        public ReplayStep43(FlowFloat node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }
    /**
     * Built by leave(PageNumber), paired with ReplayStep45. This is the highest-numbered pair, and
     * its overrides are the first ones listed below.
     */
    private static class ReplayStep44 /* NodeVisitor.leave(PageNumber) */ implements Replayable {
        private PageNumber node;
        public ReplayStep44(PageNumber node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }
    private static class ReplayStep45 /* NodeVisitor.enter(PageNumber) */ implements Replayable {
        private PageNumber node;
        public ReplayStep45(PageNumber node) {
            this.node = node;
        }
        @Override
        public void replay(NodeVisitor visitor) {
            visitor.enter(this.node);
        }
    }

    /**
     * Recorded steps in call order, with index 0 holding the first call received. A new recorder
     * starts with an empty list, so replay on it makes no calls on the target. The list is only
     * ever appended to.
     */
    private GenericList<Replayable> actions = new GenericList<Replayable>();

    /**
     * Sends every recorded step, first to last, to visitor. Using the FoBlock example above, the
     * target receives enter(FoBlock), enter(FlowText), leave(FlowText) and leave(FoBlock), in that
     * order. The list is only read here, so the same recording can be replayed again onto other
     * visitors.
     */
    public void replay(NodeVisitor visitor) {
        // The iterator is raw, so each element is cast back to Replayable inside the loop. The
        // cast holds because every override adds a Replayable step.
        Iterator iterator = actions.iterator();
        // The finally block runs even when a step's replay throws. In that case the remaining
        // steps are skipped and the exception reaches the caller after disposal.
        try {
            while (iterator.hasNext()) {
                ((Replayable) iterator.next()).replay(visitor);
            }
        } finally {
            // the iterator is released if it holds resources
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Every override only appends one step and does nothing else. It does not call the inherited
     * NodeVisitor method, and it does not touch obj. Any effect on a visitor happens later, when
     * replay runs.
     */
    @Override
    public void enter(PageNumber obj) {
        actions.addItem(new ReplayStep45(obj));
    }

    /**
     * Appends ReplayStep44. When it follows enter(PageNumber), the list then holds ReplayStep45
     * and ReplayStep44 side by side.
     */
    @Override
    public void leave(PageNumber obj) {
        actions.addItem(new ReplayStep44(obj));
    }

    /**
     * Appends ReplayStep43, which replays as enter(FlowFloat).
     */
    @Override
    public void enter(FlowFloat obj) {
        actions.addItem(new ReplayStep43(obj));
    }

    @Override
    public void leave(FlowFloat obj) {
        actions.addItem(new ReplayStep42(obj));
    }

    /**
     * Appends ReplayStep41. A matching leave(FlowTable) later appends ReplayStep40, and any calls
     * made between the two are stored between them.
     */
    @Override
    public void enter(FlowTable obj) {
        actions.addItem(new ReplayStep41(obj));
    }

    @Override
    public void leave(FlowTable obj) {
        actions.addItem(new ReplayStep40(obj));
    }

    /**
     * Appends ReplayStep39. This is the first entry in the FoBlock example traced at replay.
     */
    @Override
    public void enter(FoBlock obj) {
        actions.addItem(new ReplayStep39(obj));
    }

    @Override
    public void leave(FoBlock obj) {
        actions.addItem(new ReplayStep38(obj));
    }

    /**
     * Appends ReplayStep37, which replays as enter(BlockContainer).
     */
    @Override
    public void enter(BlockContainer obj) {
        actions.addItem(new ReplayStep37(obj));
    }

    @Override
    public void leave(BlockContainer obj) {
        actions.addItem(new ReplayStep36(obj));
    }

    @Override
    public void enter(InlineObject obj) {
        actions.addItem(new ReplayStep35(obj));
    }

    @Override
    public void leave(InlineObject obj) {
        actions.addItem(new ReplayStep34(obj));
    }

    /**
     * Appends ReplayStep33 for enter(LayoutSource).
     */
    @Override
    public void enter(LayoutSource obj) {
        actions.addItem(new ReplayStep33(obj));
    }

    @Override
    public void leave(LayoutSource obj) {
        actions.addItem(new ReplayStep32(obj));
    }

    /**
     * Appends ReplayStep31. A later leave(Line2) appends ReplayStep30 after it, and the target
     * gets the two calls in that append order.
     */
    @Override
    public void enter(Line2 obj) {
        actions.addItem(new ReplayStep31(obj));
    }

    @Override
    public void leave(Line2 obj) {
        actions.addItem(new ReplayStep30(obj));
    }

    /**
     * Appends ReplayStep29, the enter step for TableBody.
     */
    @Override
    public void enter(TableBody obj) {
        actions.addItem(new ReplayStep29(obj));
    }

    @Override
    public void leave(TableBody obj) {
        actions.addItem(new ReplayStep28(obj));
    }

    @Override
    public void enter(TableColumnGroup obj) {
        actions.addItem(new ReplayStep27(obj));
    }

    @Override
    public void leave(TableColumnGroup obj) {
        actions.addItem(new ReplayStep26(obj));
    }

    @Override
    public void enter(TableRowGroup obj) {
        actions.addItem(new ReplayStep25(obj));
    }

    @Override
    public void leave(TableRowGroup obj) {
        actions.addItem(new ReplayStep24(obj));
    }

    /**
     * Appends ReplayStep23, the enter step for TableRow.
     */
    @Override
    public void enter(TableRow obj) {
        actions.addItem(new ReplayStep23(obj));
    }

    @Override
    public void leave(TableRow obj) {
        actions.addItem(new ReplayStep22(obj));
    }

    /**
     * Appends ReplayStep21, the enter step for TableCell.
     */
    @Override
    public void enter(TableCell obj) {
        actions.addItem(new ReplayStep21(obj));
    }

    @Override
    public void leave(TableCell obj) {
        actions.addItem(new ReplayStep20(obj));
    }

    @Override
    public void enter(FoWrapperElement obj) {
        actions.addItem(new ReplayStep19(obj));
    }

    @Override
    public void leave(FoWrapperElement obj) {
        actions.addItem(new ReplayStep18(obj));
    }

    /**
     * Appends ReplayStep17 for enter(FlowList).
     */
    @Override
    public void enter(FlowList obj) {
        actions.addItem(new ReplayStep17(obj));
    }

    @Override
    public void leave(FlowList obj) {
        actions.addItem(new ReplayStep16(obj));
    }

    @Override
    public void enter(BasicLink obj) {
        actions.addItem(new ReplayStep15(obj));
    }

    @Override
    public void leave(BasicLink obj) {
        actions.addItem(new ReplayStep14(obj));
    }

    /**
     * This is the only ExternalGraphic override in the class. A leave call for ExternalGraphic
     * therefore adds nothing to actions.
     */
    @Override
    public void enter(ExternalGraphic obj) {
        actions.addItem(new ReplayStep13(obj));
    }

    @Override
    public void enter(InstreamForeignObject obj) {
        actions.addItem(new ReplayStep12(obj));
    }

    @Override
    public void leave(InstreamForeignObject obj) {
        actions.addItem(new ReplayStep11(obj));
    }

    /**
     * Appends ReplayStep10, which is the second step in the FoBlock example.
     */
    @Override
    public void enter(FlowText obj) {
        actions.addItem(new ReplayStep10(obj));
    }

    @Override
    public void leave(FlowText obj) {
        actions.addItem(new ReplayStep09(obj));
    }

    @Override
    public void enter(FlowSpan obj) {
        actions.addItem(new ReplayStep08(obj));
    }

    @Override
    public void leave(FlowSpan obj) {
        actions.addItem(new ReplayStep07(obj));
    }

    /**
     * Appends ReplayStep06 for enter(Leader).
     */
    @Override
    public void enter(Leader obj) {
        actions.addItem(new ReplayStep06(obj));
    }

    @Override
    public void leave(Leader obj) {
        actions.addItem(new ReplayStep05(obj));
    }

    /**
     * Appends ReplayStep04 for enter(FlowRule).
     */
    @Override
    public void enter(FlowRule obj) {
        actions.addItem(new ReplayStep04(obj));
    }

    @Override
    public void leave(FlowRule obj) {
        actions.addItem(new ReplayStep03(obj));
    }

    /**
     * This is the only FlowSegment override here, so only entries into a FlowSegment are recorded.
     */
    @Override
    public void enter(FlowSegment obj) {
        actions.addItem(new ReplayStep02(obj));
    }

    /**
     * This is the only TextNode override here. It appends ReplayStep01, and there is no leave
     * counterpart for TextNode in this class.
     */
    @Override
    public void enter(TextNode obj) {
        actions.addItem(new ReplayStep01(obj));
    }
}

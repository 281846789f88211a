/*
 * Captures a sequence of enter/leave callbacks made against this FormattingContext subclass,
 * stored as a list of small command objects. It then sends the same calls again to any
 * FormattingContext passed to replay. Each recordEnter or recordLeave override only wraps its node
 * in a matching Replayable and appends it to operations. None of the overrides calls the
 * superclass version, so recording has no other effect here. replay later walks the list and, for
 * each entry, calls the recordEnter or recordLeave overload that matches the stored node's
 * declared type on the target context. One traversal fills the recorder, and it can be played back
 * into other contexts any number of times.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operations;

import com.belvovio.viewer.internal.c.a.pd.internal.fo.BasicLink;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoCaption;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoCharacter;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoDecoration;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoExternalGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoFlow;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoFootnote;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoInline;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoSpan;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoTable;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoTableBody;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoTableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.ListItemElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.SectionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormattingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.AreaBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.ImageBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.LineBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.RegionBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.RowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.TableCellBox;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Extends FormattingContext so that code driving a traversal can be handed a recorder in place of
 * a real context. The calls it receives are stored for later, not acted on, and no method in this
 * class removes a recorded entry.
 */
public class OperationRecorder extends FormattingContext {
    /**
     * Log of recorded calls, one Replayable per recordEnter or recordLeave received. Entries are
     * only appended in this class and never cleared, so the log keeps growing across traversals
     * and every later replay resends all of it. Each entry holds a reference to the node passed
     * in, not a copy, so replay delivers the node as it is at replay time.
     */
    private GenericList<OperationRecorder.Replayable> operations = new GenericList<>();

    /**
     * Sends every recorded call to context in the order the list yields them, and each entry
     * chooses the matching overload itself, so no type test is needed here. The list is left as it
     * is: a second call repeats the whole sequence, and an empty recorder makes this a no-op. What
     * each call does is decided by the runtime class of context, because the calls are virtual.
     */
    public void replay(FormattingContext context) {
        // used to replay recorded operations
        for (Replayable item : operations) {
            // An exception thrown by the context ends the loop at this entry. Earlier entries have
            // already been delivered and later ones are not sent.
            item.replay(context);
        }
    }

    /**
     * Like every override below, this appends one entry and returns. The node is stored unchanged,
     * even if it is null, and is handed back as-is on replay. Enter and leave become separate
     * entries, so nesting is reproduced only through their relative order in the list.
     */
    @Override
    public void recordEnter(FoFlow node) {
        operations.addItem(new ReplayEnterFlow(node));
    }

    @Override
    public void recordLeave(FoFlow node) {
        operations.addItem(new ReplayLeaveFlow(node));
    }

    @Override
    public void recordEnter(PathNode node) {
        operations.addItem(new ReplayEnterPath(node));
    }

    @Override
    public void recordLeave(PathNode node) {
        operations.addItem(new ReplayLeavePath(node));
    }

    @Override
    public void recordEnter(FoInline node) {
        operations.addItem(new ReplayEnterInline(node));
    }

    @Override
    public void recordLeave(FoInline node) {
        operations.addItem(new ReplayLeaveInline(node));
    }

    /**
     * The enter and leave calls for a block are recorded and replayed as two independent entries.
     * Nothing here checks that each enter has a matching leave, so an unbalanced traversal is
     * replayed unbalanced.
     */
    @Override
    public void recordEnter(FoBlock node) {
        operations.addItem(new ReplayEnterBlock(node));
    }

    @Override
    public void recordLeave(FoBlock node) {
        operations.addItem(new ReplayLeaveBlock(node));
    }

    @Override
    public void recordEnter(BlockContainer node) {
        operations.addItem(new ReplayEnterBlockContainer(node));
    }

    @Override
    public void recordLeave(BlockContainer node) {
        operations.addItem(new ReplayLeaveBlockContainer(node));
    }

    @Override
    public void recordEnter(SectionElement node) {
        operations.addItem(new ReplayEnterSection(node));
    }

    @Override
    public void recordLeave(SectionElement node) {
        operations.addItem(new ReplayLeaveSection(node));
    }

    /**
     * The parameter type is List2, and the entry keeps that exact static type so that replay
     * selects the List2 overload.
     */
    @Override
    public void recordEnter(List2 node) {
        operations.addItem(new ReplayEnterList(node));
    }

    @Override
    public void recordLeave(List2 node) {
        operations.addItem(new ReplayLeaveList(node));
    }

    /**
     * Box types from the layout7 package share the same list as the fo node types, so calls of
     * both kinds keep their relative order on replay.
     */
    @Override
    public void recordEnter(LineBox node) {
        operations.addItem(new ReplayEnterLineBox(node));
    }

    @Override
    public void recordLeave(LineBox node) {
        operations.addItem(new ReplayLeaveLineBox(node));
    }

    @Override
    public void recordEnter(AreaBox node) {
        operations.addItem(new ReplayEnterAreaBox(node));
    }

    @Override
    public void recordLeave(AreaBox node) {
        operations.addItem(new ReplayLeaveAreaBox(node));
    }

    @Override
    public void recordEnter(RegionBox node) {
        operations.addItem(new ReplayEnterRegionBox(node));
    }

    @Override
    public void recordLeave(RegionBox node) {
        operations.addItem(new ReplayLeaveRegionBox(node));
    }

    @Override
    public void recordEnter(ImageBox node) {
        operations.addItem(new ReplayEnterImageBox(node));
    }

    @Override
    public void recordLeave(ImageBox node) {
        operations.addItem(new ReplayLeaveImageBox(node));
    }

    @Override
    public void recordEnter(RowBox node) {
        operations.addItem(new ReplayEnterRowBox(node));
    }

    @Override
    public void recordLeave(RowBox node) {
        operations.addItem(new ReplayLeaveRowBox(node));
    }

    @Override
    public void recordEnter(TableCellBox node) {
        operations.addItem(new ReplayEnterTableCellBox(node));
    }

    @Override
    public void recordLeave(TableCellBox node) {
        operations.addItem(new ReplayLeaveTableCellBox(node));
    }

    @Override
    public void recordEnter(FoCaption node) {
        operations.addItem(new ReplayEnterCaption(node));
    }

    @Override
    public void recordLeave(FoCaption node) {
        operations.addItem(new ReplayLeaveCaption(node));
    }

    /**
     * Each table part (table, body, row, caption, row box, cell box) has its own override and
     * entry. The recorder logs only the calls the traversal actually makes and adds none of its
     * own.
     */
    @Override
    public void recordEnter(FoTable node) {
        operations.addItem(new ReplayEnterTable(node));
    }

    @Override
    public void recordLeave(FoTable node) {
        operations.addItem(new ReplayLeaveTable(node));
    }

    @Override
    public void recordEnter(FoTableRow node) {
        operations.addItem(new ReplayEnterTableRow(node));
    }

    @Override
    public void recordLeave(FoTableRow node) {
        operations.addItem(new ReplayLeaveTableRow(node));
    }

    @Override
    public void recordEnter(FoTableBody node) {
        operations.addItem(new ReplayEnterTableBody(node));
    }

    @Override
    public void recordLeave(FoTableBody node) {
        operations.addItem(new ReplayLeaveTableBody(node));
    }

    @Override
    public void recordEnter(BasicLink node) {
        operations.addItem(new ReplayEnterBasicLink(node));
    }

    @Override
    public void recordLeave(BasicLink node) {
        operations.addItem(new ReplayLeaveBasicLink(node));
    }

    /**
     * FoExternalGraphic, FoCharacter and TextNode have only an enter override in this class, so
     * only their enter calls are captured. On replay, each of them arrives as a single recordEnter
     * with no leave after it.
     */
    @Override
    public void recordEnter(FoExternalGraphic node) {
        operations.addItem(new ReplayEnterExternalGraphic(node));
    }

    @Override
    public void recordEnter(FoDecoration node) {
        operations.addItem(new ReplayEnterDecoration(node));
    }

    @Override
    public void recordLeave(FoDecoration node) {
        operations.addItem(new ReplayLeaveDecoration(node));
    }

    @Override
    public void recordEnter(FoSpan node) {
        operations.addItem(new ReplayEnterSpan(node));
    }

    @Override
    public void recordLeave(FoSpan node) {
        operations.addItem(new ReplayLeaveSpan(node));
    }

    @Override
    public void recordEnter(FoFootnote node) {
        operations.addItem(new ReplayEnterFootnote(node));
    }

    @Override
    public void recordLeave(FoFootnote node) {
        operations.addItem(new ReplayLeaveFootnote(node));
    }

    @Override
    public void recordEnter(ListItemElement node) {
        operations.addItem(new ReplayEnterListItem(node));
    }

    @Override
    public void recordLeave(ListItemElement node) {
        operations.addItem(new ReplayLeaveListItem(node));
    }

    @Override
    public void recordEnter(ImageRenderer node) {
        operations.addItem(new ReplayEnterImageRenderer(node));
    }

    @Override
    public void recordLeave(ImageRenderer node) {
        operations.addItem(new ReplayLeaveImageRenderer(node));
    }

    @Override
    public void recordEnter(FoCharacter node) {
        operations.addItem(new ReplayEnterCharacter(node));
    }

    /**
     * TextNode comes from the formatting package rather than fo, but it is recorded the same way,
     * as a lone enter entry.
     */
    @Override
    public void recordEnter(TextNode node) {
        operations.addItem(new ReplayEnterText(node));
    }

    /**
     * Shape shared by every log entry: one call that re-issues a single recorded callback on the
     * given context. Being private, it is implemented only by the nested classes below, and replay
     * treats all entries alike through this single method.
     */
    private interface Replayable {
        void replay(FormattingContext context);
    }

    /**
     * Each entry class below pairs one node type with one direction. The field has the exact node
     * type because Java picks the recordEnter or recordLeave overload from the static argument
     * type at compile time. Widening target to a shared supertype would make replay call a
     * different overload.
     */
    private static class ReplayEnterText implements Replayable {
        /**
         * Set once by the constructor and read only in replay. It refers to the caller's node
         * itself.
         */
        private TextNode target;

        public ReplayEnterText(TextNode node) {
            target = node;
        }

        /**
         * Calls the TextNode overload of recordEnter on whatever context replay was given, which
         * may be a different object from the recorder that stored this entry.
         */
        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayEnterCharacter implements Replayable {
        private FoCharacter target;

        public ReplayEnterCharacter(FoCharacter node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    /**
     * Leave entries mirror enter entries and differ only in calling recordLeave. Only the recorded
     * order, not anything in the entry, places a leave after its enter.
     */
    private static class ReplayLeaveImageRenderer implements Replayable {
        private ImageRenderer target;

        public ReplayLeaveImageRenderer(ImageRenderer node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterImageRenderer implements Replayable {
        private ImageRenderer target;

        public ReplayEnterImageRenderer(ImageRenderer node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveListItem implements Replayable {
        private ListItemElement target;

        public ReplayLeaveListItem(ListItemElement node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterListItem implements Replayable {
        private ListItemElement target;

        public ReplayEnterListItem(ListItemElement node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveFootnote implements Replayable {
        private FoFootnote target;

        public ReplayLeaveFootnote(FoFootnote node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterFootnote implements Replayable {
        private FoFootnote target;

        public ReplayEnterFootnote(FoFootnote node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveSpan implements Replayable {
        private FoSpan target;

        public ReplayLeaveSpan(FoSpan node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterSpan implements Replayable {
        private FoSpan target;

        public ReplayEnterSpan(FoSpan node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveDecoration implements Replayable {
        private FoDecoration target;

        public ReplayLeaveDecoration(FoDecoration node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterDecoration implements Replayable {
        private FoDecoration target;

        public ReplayEnterDecoration(FoDecoration node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    /**
     * The only entry type for FoExternalGraphic. It is created solely by the single enter override
     * for that type, so no leave entry pairs with it.
     */
    private static class ReplayEnterExternalGraphic implements Replayable {
        private FoExternalGraphic target;

        public ReplayEnterExternalGraphic(FoExternalGraphic node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    /**
     * Entry classes are static nested classes, so they keep no reference to the recorder that
     * created them; each retains only its node.
     */
    private static class ReplayEnterBasicLink implements Replayable {
        private BasicLink target;

        public ReplayEnterBasicLink(BasicLink node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveBasicLink implements Replayable {
        private BasicLink target;

        public ReplayLeaveBasicLink(BasicLink node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayLeaveTableBody implements Replayable {
        private FoTableBody target;

        public ReplayLeaveTableBody(FoTableBody node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterTableBody implements Replayable {
        private FoTableBody target;

        public ReplayEnterTableBody(FoTableBody node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayEnterTableRow implements Replayable {
        private FoTableRow target;

        public ReplayEnterTableRow(FoTableRow node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveTableRow implements Replayable {
        private FoTableRow target;

        public ReplayLeaveTableRow(FoTableRow node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    /**
     * A separate class per node type and direction means each entry replays through its own
     * overload. Recording a further node type takes both a new override above and a new entry
     * class here.
     */
    private static class ReplayLeaveTable implements Replayable {
        private FoTable target;

        public ReplayLeaveTable(FoTable node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterTable implements Replayable {
        private FoTable target;

        public ReplayEnterTable(FoTable node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayEnterCaption implements Replayable {
        private FoCaption target;

        public ReplayEnterCaption(FoCaption node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveCaption implements Replayable {
        private FoCaption target;

        public ReplayLeaveCaption(FoCaption node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayLeaveTableCellBox implements Replayable {
        private TableCellBox target;

        public ReplayLeaveTableCellBox(TableCellBox node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterTableCellBox implements Replayable {
        private TableCellBox target;

        public ReplayEnterTableCellBox(TableCellBox node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayEnterRowBox implements Replayable {
        private RowBox target;

        public ReplayEnterRowBox(RowBox node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveRowBox implements Replayable {
        private RowBox target;

        public ReplayLeaveRowBox(RowBox node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayLeaveImageBox implements Replayable {
        private ImageBox target;

        public ReplayLeaveImageBox(ImageBox node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    /**
     * ImageBox, ImageRenderer and FoExternalGraphic are distinct types with distinct entries, so
     * replay reaches three different overloads for them.
     */
    private static class ReplayEnterImageBox implements Replayable {
        private ImageBox target;

        public ReplayEnterImageBox(ImageBox node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveRegionBox implements Replayable {
        private RegionBox target;

        public ReplayLeaveRegionBox(RegionBox node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterRegionBox implements Replayable {
        private RegionBox target;

        public ReplayEnterRegionBox(RegionBox node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayEnterAreaBox implements Replayable {
        private AreaBox target;

        public ReplayEnterAreaBox(AreaBox node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveAreaBox implements Replayable {
        private AreaBox target;

        public ReplayLeaveAreaBox(AreaBox node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayLeaveLineBox implements Replayable {
        private LineBox target;

        public ReplayLeaveLineBox(LineBox node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterLineBox implements Replayable {
        private LineBox target;

        public ReplayEnterLineBox(LineBox node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    /**
     * The field and constructor parameter keep the List2 type, so replay reaches the List2
     * overload of recordEnter.
     */
    private static class ReplayEnterList implements Replayable {
        private List2 target;

        public ReplayEnterList(List2 node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveList implements Replayable {
        private List2 target;

        public ReplayLeaveList(List2 node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayLeaveSection implements Replayable {
        private SectionElement target;

        public ReplayLeaveSection(SectionElement node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterSection implements Replayable {
        private SectionElement target;

        public ReplayEnterSection(SectionElement node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveBlockContainer implements Replayable {
        private BlockContainer target;

        public ReplayLeaveBlockContainer(BlockContainer node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterBlockContainer implements Replayable {
        private BlockContainer target;

        public ReplayEnterBlockContainer(BlockContainer node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveBlock implements Replayable {
        private FoBlock target;

        public ReplayLeaveBlock(FoBlock node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    /**
     * Appended by the FoBlock enter override. It is linked to the ReplayLeaveBlock entry above
     * only by their positions in the list.
     */
    private static class ReplayEnterBlock implements Replayable {
        private FoBlock target;

        public ReplayEnterBlock(FoBlock node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeaveInline implements Replayable {
        private FoInline target;

        public ReplayLeaveInline(FoInline node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterInline implements Replayable {
        private FoInline target;

        public ReplayEnterInline(FoInline node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    private static class ReplayLeavePath implements Replayable {
        private PathNode target;

        public ReplayLeavePath(PathNode node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }

    private static class ReplayEnterPath implements Replayable {
        private PathNode target;

        public ReplayEnterPath(PathNode node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    /**
     * Created by the first override in the class. Like every entry, it holds no state besides its
     * node, so replaying it again makes the same call with the same argument.
     */
    private static class ReplayEnterFlow implements Replayable {
        private FoFlow target;

        public ReplayEnterFlow(FoFlow node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordEnter(target);
        }
    }

    /**
     * Matches the entries appended by the FoFlow leave override and calls recordLeave with the
     * stored FoFlow on the context given to replay.
     */
    private static class ReplayLeaveFlow implements Replayable {
        private FoFlow target;

        public ReplayLeaveFlow(FoFlow node) {
            target = node;
        }

        public void replay(FormattingContext context) {
            context.recordLeave(target);
        }
    }
}

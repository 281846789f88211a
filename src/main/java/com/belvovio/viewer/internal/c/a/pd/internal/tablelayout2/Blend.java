/*
 * Coordinates border resolution for groups of table subjects as the layout walks through elements.
 * Blend picks one of three state objects in begin according to the element type, forwards update
 * and end calls to that active state, and undoes box changes in reset. The states share Blend's
 * fields: the last subject list, the first and last lists of a cell group, and the before and
 * after box lists that carry borders from one group to the next. Calls must come in the order
 * begin, then any number of updates, then end, because update and end go straight to the state
 * that begin set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.html.rendering.ItemEnumerator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout19.LayoutMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class Blend implements DecoyBlock {

    private LayoutSource layout;
    private LayoutMetrics metrics;
    private GenericList<SubjectBlock> subjects;
    /**
     * True until the first applyAll call; while it is true, InitialState takes side 0 from the
     * layout lines instead of from the before boxes.
     */
    private boolean firstPass;
    /**
     * First subject list seen by the current cell state; its leading boxes become the after boxes
     * once that state finishes.
     */
    private GenericList<SubjectBlock> firstSubjects;
    /**
     * Most recent subject list given to the cell state; reset returns its trailing boxes to their
     * initial values.
     */
    private GenericList<SubjectBlock> lastSubjects;
    /**
     * State chosen by begin; it is null before the first begin and after reset, so update and end
     * need a prior begin.
     */
    private SavedParserState active;
    private SavedParserState initialState;
    /**
     * Kept apart from active so that InitialState.reset can hand the reset over to the cell state.
     */
    private SavedParserState colorState;
    /**
     * Borders applied to side 0 of each subject, one per layout line and indexed like the lines;
     * afterBoxes plays the same part for side 1.
     */
    private GenericList<BoxNode> beforeBoxes;
    private GenericList<BoxNode> afterBoxes;
    /**
     * Subject list left by the last FixedBlend.finish; reset returns its trailing boxes to their
     * initial values.
     */
    private GenericList<SubjectBlock> detached = null;


    /**
     * Seeds each visited line's before and after borders from the layout's own borders, then
     * copies the merged value into current so that later states start from resolved line borders.
     */
    public Blend(LayoutSource layoutSource) {
        this.initialState = new InitialState(this);
        this.layout = layoutSource;
        this.metrics = LayoutMetrics.create(layoutSource.getMetricsContext());
        this.firstPass = true;
        int i = 0;
        do {
            Line2 line = layoutSource.getLine(i);
            line.beforeBorder.merge(layout.beforeBorder, true, false, true);
            line.beforeBorder.current = line.beforeBorder.computed;
            line.afterBorder.merge(layout.afterBorder, true, false, true);
            line.afterBorder.current = line.afterBorder.computed;

            i += line.getSpan();
        } while (i < layoutSource.getLineCount());
    }

    /**
     * Holds no state of its own and relies on begin having set active.
     */
    @Override
    public void update(GenericList<SubjectBlock> subjects, GridRowBase row) {
        active.update(subjects, row);
    }

    /**
     * Row elements get a new FixedBlend. Other elements first refresh the before boxes when these
     * are missing or the layout flags a change. Cell elements then get a new ColorBlend, and the
     * rest share the single InitialState, which also needs fresh after boxes.
     */
    @Override
    public void begin(ElementContext element) {
        if (TypeHelper.isInstance(element, RowElement.class)) {
            this.active = new FixedBlend(this);
        } else {
            if (this.beforeBoxes == null || this.layout.isBeforeChanged()) {
                this.beforeBoxes = new GenericList<BoxNode>(this.layout.getLineCount());
                ItemEnumerator lineIt = new ListEnumerator<Line2>(this.layout.getLines());
                while (lineIt.hasNext()) {
                    Line2 line = (Line2) lineIt.next();
                    BoxNode box = line.beforeBorder;
                    beforeBoxes.addItem(box);
                }
            }

            if (TypeHelper.isInstance(element, CellElement.class)) {
                this.colorState = new ColorBlend(this);
                this.active = this.colorState;
            } else {
                if (this.afterBoxes == null || this.layout.isAfterChanged()) {
                    this.afterBoxes = new GenericList<BoxNode>(this.layout.getLineCount());
                    ItemEnumerator lineIt = new ListEnumerator<Line2>(this.layout.getLines());
                    while (lineIt.hasNext()) {
                        Line2 line = (Line2) lineIt.next();
                        BoxNode box = line.afterBorder;
                        afterBoxes.addItem(box);
                    }
                }
                this.active = this.initialState;
            }
        }
        // Runs last so that the chosen state records the element and combines its start and end
        // borders with the layout's.
        active.setElement(element);
    }

    /**
     * Each state decides what finishing means; ColorBlend and FixedBlend override the default side
     * 1 pass.
     */
    @Override
    public void end() {
        active.finish();
    }

    /**
     * Lets the active state undo its work and then drops it, so the next begin starts clean. After
     * that it returns the trailing boxes of the detached row list and of the last cell list to
     * their initial values.
     */
    @Override
    public void reset() {
        if (active != null) {
            active.reset();
        }

        this.active = null;

        if (this.detached != null) {
            Iterator iterator = this.detached.iterator();
            try {
                while (iterator.hasNext()) {
                    SubjectBlock subject = (SubjectBlock) iterator.next();
                    subject.trailingBox.current = subject.trailingBox.initial;
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (lastSubjects != null) {
            Iterator iterator = this.lastSubjects.iterator();
            try {
                while (iterator.hasNext()) {
                    SubjectBlock subject = (SubjectBlock) iterator.next();
                    subject.trailingBox.current = subject.trailingBox.initial;
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Common state logic. Subjects and layout lines are paired by index, so subject i uses line i.
     * The integer passed to the apply and attach calls picks the subject side: sides 0 and 1
     * receive box, line or element borders, and sides 2 and 3 receive lines plus the start and end
     * axes.
     */
    private static abstract class SavedParserState {
        protected ElementContext element;
        protected boolean pending;
        protected Blend blend;
        private AxisState vertical;
        private AxisState horizontal;

        public SavedParserState(Blend blend) {
            this.blend = blend;
        }

        /**
         * Side 0 of each subject takes its line's border. Clearing firstPass here makes later
         * InitialState updates take side 0 from the before boxes instead.
         */
        public void applyAll(GenericList<SubjectBlock> subjects, boolean style, boolean width, boolean color) {
            for (int i = 0; i < subjects.size(); i++) {
                Line2 line = blend.layout.getLine(i);
                subjects.get_Item(i).applyFromLine(0, line, style, width, color);
            }
            blend.firstPass = false;
        }

        /**
         * Links only subjects that start a row to the target at the same index. Row offsets 0, 1,
         * 0 link subjects 0 and 2 to targets 0 and 2 and leave subject 1 alone.
         */
        public void linkCells(GenericList<SubjectBlock> targets, GenericList<SubjectBlock> sources) {
            for (int i = 0; i < sources.size(); i++) {
                SubjectBlock subject = sources.get_Item(i);
                if (subject.getRowOffset() == 0) {
                    subject.linkTo(targets.get_Item(i), 0);
                }
            }
        }

        /**
         * Returns early on a null list, so finish can run before any update has stored subjects.
         */
        public void applyElement(GenericList<SubjectBlock> subjects, boolean style, boolean width, boolean color) {
            if (subjects == null) {
                return;
            }
            for (int i = 0; i < subjects.size(); i++) {
                subjects.get_Item(i).applyFromElement(1, element, style, width, color);
            }
        }

        public void applyLines(GenericList<SubjectBlock> subjects, boolean style, boolean width, boolean color) {
            if (subjects == null) {
                return;
            }
            for (int i = 0; i < subjects.size(); i++) {
                Line2 line = blend.layout.getLine(i);
                subjects.get_Item(i).applyFromLine(1, line, style, width, color);
            }
        }

        /**
         * Loops over the layout's line count rather than the list size, so both subjects and
         * beforeBoxes need at least one entry per line; applyFinal works the same way with
         * afterBoxes.
         */
        public void applyInitial(GenericList<SubjectBlock> subjects) {
            for (int i = 0; i < blend.layout.getLineCount(); i++) {
                subjects.get_Item(i).applyFromBox(0, blend.beforeBoxes.get_Item(i), false, true, true);
            }
        }

        public void applyFinal(GenericList<SubjectBlock> subjects) {
            for (int i = 0; i < blend.layout.getLineCount(); i++) {
                subjects.get_Item(i).applyFromBox(1, blend.afterBoxes.get_Item(i), false, true, true);
            }
        }

        /**
         * Marks the element pending so that the next update applies it to side 0 once. Stores the
         * combined start and end axes that every later update uses.
         */
        public void setElement(ElementContext element) {
            this.element = element;
            this.pending = true;
            this.horizontal = blend.metrics.combine(blend.layout.startBorder, element.startBorder);
            this.vertical = blend.metrics.combine(blend.layout.endBorder, element.endBorder);
        }

        /**
         * Applies any row override and the pending element, then attaches lines and axes to sides
         * 2 and 3. The list must not be empty, and the layout needs at least as many lines as
         * there are subjects, because both enumerators advance together.
         */
        public void update(GenericList<SubjectBlock> subjects, GridRowBase row) {
            AxisState h = horizontal;
            AxisState v = vertical;

            // Override borders go to side 0 only for subjects at row offset 0, and to side 1 only
            // for last subjects; color goes to both sides in every case. The combined axes are
            // locals, so an override affects only this call.
            if (TypeHelper.isInstance(row, ElementOverride.class)) {
                ElementOverride override = (ElementOverride) row;
                Iterator iterator = subjects.iterator();
                try {
                    while (iterator.hasNext()) {
                        SubjectBlock subject = (SubjectBlock) iterator.next();
                        boolean first = subject.getRowOffset() == 0;
                        boolean last = subject.isLast();
                        subject.applyFromOverride(0, override, first, first, true);
                        subject.applyFromOverride(1, override, last, last, true);
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                h = blend.metrics.combine(h, override.startBorder);
                v = blend.metrics.combine(v, override.endBorder);
            }

            // Cleared after one pass, so the element's side 0 borders are applied once per
            // setElement however many updates follow.
            if (pending) {
                for (int i = 0; i < subjects.size(); i++) {
                    subjects.get_Item(i).applyFromElement(0, element, true, true, true);
                }
                pending = false;
            }

            // The first subject gets the first line and the start axis on side 2, and the last
            // subject gets its line and the end axis on side 3; with a single subject, both happen
            // on that one.
            ItemEnumerator subjectIt = new ListEnumerator<SubjectBlock>(subjects);
            SubjectBlock current = (SubjectBlock) subjectIt.next();
            ItemEnumerator lineIt = new ListEnumerator<Line2>(blend.layout.getLines());
            Line2 line = (Line2) lineIt.next();

            current.attachLine(2, line);
            current.attachAxis(2, h);

            // Join each joined subject's side 3 to side 2 of the subject after it.
            while (subjectIt.hasNext()) {
                SubjectBlock next = (SubjectBlock) subjectIt.next();
                Line2 nextLine = (Line2) lineIt.next();
                // A subject that is not joined gets neither its own side 3 line nor the next
                // subject's side 2 line.
                if (current.isJoined()) {
                    current.attachLine(3, line);
                    next.attachLine(2, nextLine);
                    current.linkTo(next, 3);
                }
                current = next;
                line = nextLine;
            }

            current.attachLine(3, line);
            current.attachAxis(3, v);
        }

        public void finish() {
            applyElement(blend.subjects, true, true, true);
        }

        public abstract void reset();

    }


    /**
     * Used for elements that are neither rows nor cells. One instance lives for the whole Blend,
     * so its first flag is cleared only once.
     */
    private static class InitialState extends SavedParserState {
        private boolean first = true;

        public InitialState(Blend blend) {
            super(blend);
        }

        @Override
        public void update(GenericList<SubjectBlock> subjects, GridRowBase row) {
            super.update(subjects, row);

            // Before the first applyAll, side 0 comes from the lines. After that, the new subjects
            // link to the previous list and take side 0 from the before boxes. linkCells has to
            // run before blend.subjects is replaced below.
            if (blend.firstPass) {
                this.applyAll(subjects, true, true, true);
            } else {
                this.linkCells(blend.subjects, subjects);
                this.applyInitial(subjects);
            }

            this.applyFinal(subjects);

            blend.subjects = subjects;

            // Only the first update of this instance puts the leading boxes back to their initial
            // values.
            if (first) {
                first = false;
                Iterator iterator = subjects.iterator();
                try {
                    while (iterator.hasNext()) {
                        SubjectBlock subject = (SubjectBlock) iterator.next();
                        subject.leadingBox.current = subject.leadingBox.initial;
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        /**
         * If a cell state has ever been created, it handles the reset; otherwise side 1 is
         * reapplied from the lines, style only. The trailing boxes of the current list then return
         * to their initial values.
         */
        @Override
        public void reset() {
            if (blend.colorState != null) {
                blend.colorState.reset();
            } else {
                this.applyLines(blend.subjects, true, false, false);
            }
            if (blend != null && blend.subjects != null) {
                Iterator iterator = blend.subjects.iterator();
                try {
                    while (iterator.hasNext()) {
                        SubjectBlock subject = (SubjectBlock) iterator.next();
                        subject.trailingBox.current = subject.trailingBox.initial;
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Handles cell elements by tracking the first and last subject lists of the cell and linking
     * each new list to the one before it.
     */
    private static class ColorBlend extends SavedParserState {
        public ColorBlend(Blend blend) {
            super(blend);
        }

        @Override
        public void update(GenericList<SubjectBlock> subjects, GridRowBase row) {
            super.update(subjects, row);

            if (blend.firstSubjects == null) {
                blend.firstSubjects = subjects;
            } else {
                this.linkCells(blend.lastSubjects, subjects);
            }
            blend.lastSubjects = subjects;
        }

        /**
         * Applies the element's side 1 to the last list only. It then rebuilds afterBoxes from the
         * first list's leading boxes, with current and computed reset to initial. At least one
         * update must have run so that firstSubjects is set.
         */
        @Override
        public void finish() {
            this.applyElement(blend.lastSubjects, true, true, true);

            blend.afterBoxes = new GenericList<BoxNode>(blend.layout.getLineCount());
            Iterator iterator = blend.firstSubjects.iterator();
            try {
                while (iterator.hasNext()) {
                    BoxNode box = ((SubjectBlock) iterator.next()).leadingBox;
                    box.current = box.initial;
                    box.computed = box.initial;
                    blend.afterBoxes.addItem(box);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /**
         * Links the first list to blend.subjects and resets the last list's trailing boxes. It
         * then reapplies side 1 from the lines with style and color but not width.
         */
        @Override
        public void reset() {
            this.linkCells(blend.subjects, blend.firstSubjects);

            Iterator iterator = blend.lastSubjects.iterator();
            try {
                while (iterator.hasNext()) {
                    BoxNode box = ((SubjectBlock) iterator.next()).trailingBox;
                    box.current = box.initial;
                    box.computed = box.initial;
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            this.applyLines(blend.lastSubjects, true, false, true);
        }
    }

    /**
     * Handles row elements; begin makes a new instance for each row.
     */
    private static class FixedBlend extends SavedParserState {

        public FixedBlend(Blend blend) {
            super(blend);
        }

        @Override
        public void update(GenericList<SubjectBlock> subjects, GridRowBase row) {
            super.update(subjects, row);

            // With no earlier list, the leading boxes are reset and side 0 is taken from the lines
            // with style and color but not width; otherwise the new list links to the previous
            // one.
            if (blend.subjects != null) {
                this.linkCells(blend.subjects, subjects);
            } else {
                Iterator iterator = subjects.iterator();
                try {
                    while (iterator.hasNext()) {
                        BoxNode box = ((SubjectBlock) iterator.next()).leadingBox;
                        box.current = box.initial;
                        box.computed = box.initial;
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                this.applyAll(subjects, true, false, true);
            }

            blend.subjects = subjects;
        }

        /**
         * After the default side 1 pass, rebuilds beforeBoxes from the trailing boxes reset to
         * initial, so the next non-row begin reuses them unless the layout reports a change. The
         * list is also recorded as detached for Blend.reset.
         */
        @Override
        public void finish() {
            super.finish();

            blend.beforeBoxes = new GenericList<BoxNode>(blend.layout.getLineCount());
            Iterator iterator = blend.subjects.iterator();
            try {
                while (iterator.hasNext()) {
                    BoxNode box = ((SubjectBlock) iterator.next()).trailingBox;
                    box.current = box.initial;
                    box.computed = box.initial;
                    blend.beforeBoxes.addItem(box);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            blend.detached = blend.subjects;
        }

        /**
         * Nothing to undo here; Blend.reset handles the detached list.
         */
        @Override
        public void reset() {

        }
    }
}

/*
 * Keeps header and footer placeholder text on slides and layouts in step with the presentation. It
 * writes slide numbers into slide-number fields, regenerates date/time field text from the current
 * time, and rewrites or removes the field text of one placeholder kind across the shape, master,
 * slide and chart collections. Placeholder kinds are bytes compared with each shape's line format
 * kind, and kinds 4, 5 and 6 get special handling. mergeAttributes pairs layout placeholders with
 * slide shapes by kind and index, but until loadFlags has run the three flags stay false, so kinds
 * 4 to 6 are skipped there. Each traversal disposes its iterator in a finally block when the
 * iterator is Disposable.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.DateTimeFormatInfo;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class DateFieldUpdater extends ChildNode implements Updatable {

    /**
     * The presentation every pass reads from; the three flags below are instance state written by
     * loadFlags and read only by mergeAttributes.
     */
    private final PresentationDocument presentation;
    // flags for placeholder kinds 6, 5 and 4
    private boolean footerFlag;
    private boolean slideNumberFlag;
    private boolean dateTimeFlag;

    /**
     * formatDate switches on the position of a field name in this list, with datetime1 at position
     * 0 through datetime13 at position 12.
     */
    private static final StringIndexMap dateFormatKeys = new StringIndexMap("datetime1", "datetime2", "datetime3",
            "datetime4", "datetime5", "datetime6", "datetime7", "datetime8", "datetime9", "datetime10", "datetime11",
            "datetime12", "datetime13");

    DateFieldUpdater(PresentationDocument presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    /**
     * Reads the flags from the background of the first shape-collection item, which is cast to
     * MasterSlide. It returns with the flags unchanged when the collection is null or empty, or
     * when the background has no flags. footerFlag takes isHidden, dateTimeFlag takes isEnabled
     * and slideNumberFlag takes isLocked; mergeAttributes uses them for kinds 6, 4 and 5
     * respectively.
     */
    final void loadFlags() {
        ShapeCollection shapes = this.presentation.getShapeCollection();
        if (shapes == null || shapes.size() <= 0) {
            return;
        }
        ShapeFlags flags = ((MasterSlide) shapes.getItemAt(0)).getBackgroundInternal().getFlags();
        if (flags != null) {
            this.footerFlag = flags.isHidden();
            this.dateTimeFlag = flags.isEnabled();
            this.slideNumberFlag = flags.isLocked();
        }
    }

    /**
     * The slide at index i gets number i + getFirstSlideNumber(), so with a first number of 1 the
     * third slide shows 3. Each slide's layout then gets that slide's number. A RuntimeException
     * in the layout pass, such as a failing cast to LayoutNode, is swallowed, which leaves later
     * layouts unchanged while every slide is already done.
     */
    final void updateAll() {
        if (presentation == null) {
            return;
        }
        int firstSlideNumber = presentation.getFirstSlideNumber();
        ChartReader slideCollection = presentation.getSlideCollection();
        for (int index = 0; index < slideCollection.size(); index++) {
            setDateText(slideCollection.getSlideAt(index), index + firstSlideNumber);
        }
        try {
            for (int index = 0; index < presentation.getSlideCollection().size(); index++) {
                LayoutNode layoutNode = (LayoutNode) presentation.getSlideCollection().getSlideAt(index)
                        .getLayoutRef().getLayout();
                if (layoutNode != null) {
                    setDateText(layoutNode, index + firstSlideNumber);
                }
            }
        } catch (RuntimeException e) {
            CommonUtil.ignoreException(e);
        }
    }

    /**
     * Regenerates date/time field text on every slide first, then on each slide's layout; as in
     * updateAll, a RuntimeException ends the layout pass silently.
     */
    final void resetAll() {
        if (presentation == null) {
            return;
        }
        ChartReader slideCollection = presentation.getSlideCollection();
        for (int i = 0; i < slideCollection.size(); i++) {
            updateDateCells(slideCollection.getSlideAt(i));
        }
        try {
            for (int index = 0; index < presentation.getSlideCollection().size(); index++) {
                LayoutNode layoutNode = (LayoutNode) presentation.getSlideCollection().getSlideAt(index)
                        .getLayoutRef().getLayout();
                if (layoutNode != null) {
                    updateDateCells(layoutNode);
                }
            }
        } catch (RuntimeException e) {
            CommonUtil.ignoreException(e);
        }
    }

    /**
     * Runs applyFormatToNode for kind b on the shape collection, then the master collection, then
     * the slide collection, in that order. Every item is cast to LayoutNode, so an item of another
     * type throws ClassCastException and the remaining items and collections are not visited.
     */
    final void applyToRange(byte b, String str, boolean z) {
        Iterator<PageItem> it = presentation.getShapeCollection().createIterator();
        try {
            while (it.hasNext()) {
                applyFormatToNode(b, str, (LayoutNode) it.next(), z);
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        Iterator<ShapeChild> it2 = presentation.getMasterCollection().createIterator();
        try {
            while (it2.hasNext()) {
                applyFormatToNode(b, str, (LayoutNode) it2.next(), z);
            }
        } finally {
            if (TypeUtil.isAssignable(it2, Disposable.class)) {
                ((Disposable) it2).dispose();
            }
        }
        Iterator<SlideItem> it3 = presentation.getSlideCollection().createIterator();
        try {
            while (it3.hasNext()) {
                applyFormatToNode(b, str, (LayoutNode) it3.next(), z);
            }
        } finally {
            if (TypeUtil.isAssignable(it3, Disposable.class)) {
                ((Disposable) it3).dispose();
            }
        }
    }

    /**
     * Same update, limited to the chart collection's node and to the layout of each slide that has
     * one; a layout reached from several slides is processed once per slide.
     */
    final void applyToItems(byte b, String str, boolean z) {
        applyFormatToNode(b, str, (LayoutNode) presentation.getChartCollection().getNode(), z);
        Iterator<SlideItem> it = presentation.getSlideCollection().createIterator();
        try {
            while (it.hasNext()) {
                SlideItem next = it.next();
                if (next.getLayoutRef().getLayout() != null) {
                    applyFormatToNode(b, str, (LayoutNode) next.getLayoutRef().getLayout(), z);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Finds the AutoShape2 of kind b in layoutNode and rewrites its first text portion that
     * carries a field. A non-empty str becomes the text after removeSpecialChars; a null or empty
     * str removes or resets the portion. With z the field is cleared first, leaving plain text.
     * Nothing happens when no AutoShape2 of that kind exists or no portion has a field.
     */
    static void applyFormatToNode(byte b, String str, LayoutNode layoutNode, boolean z) {
        AutoShape2 autoShape = TypeUtil.cast(layoutNode.findNodeByKind(b), AutoShape2.class);
        if (autoShape == null) {
            return;
        }
        // For kind 6 the first run of the first paragraph decides: if it carries a field whose
        // type is not the footer type, the shape is left untouched.
        if (b == 6 && autoShape.getTextFrame() != null
                && autoShape.getTextFrame().getParagraphs().getParagraphAt(0).getRuns().getCount() > 0
                && autoShape.getTextFrame().getParagraphs().getParagraphAt(0).getRuns().getPortionAt(0)
                        .getField() != null
                && HeaderFooterType.areNotEqual(
                        (HeaderFooterType) autoShape.getTextFrame().getParagraphs().getParagraphAt(0).getRuns()
                                .getPortionAt(0).getField().getFieldType(),
                        HeaderFooterType.getFooter())) {
            return;
        }
        // A shape without a text frame gets an empty one; the search below then finds a field only
        // if that new frame has one, otherwise the method returns at the null check.
        if (autoShape.getTextFrame() == null) {
            autoShape.createTextFrame("");
        }
        HeaderFooterType headerFooterType = null;
        TextPortion textPortion = null;
        Iterator<Paragraph2> it = autoShape.getTextFrame().getParagraphs().createIterator();
        try {
            // take the first portion that carries a field
            while (it.hasNext()) {
                Iterator<ShapeText> it2 = it.next().getRuns().createIterator();
                try {
                    while (it2.hasNext()) {
                        ShapeText next = it2.next();
                        if (next.getField() != null) {
                            textPortion = (TextPortion) next;
                            headerFooterType = (HeaderFooterType) textPortion.getField().getFieldType();
                            break;
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(it2, Disposable.class)) {
                        ((Disposable) it2).dispose();
                    }
                }
                // The inner break leaves only the run loop; this check also stops the paragraph
                // loop, so the first field found in document order is the one used.
                if (textPortion != null) {
                    break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        if (textPortion == null) {
            return;
        }
        if (z) {
            textPortion.clearField();
        }
        // Removal needs all three: z set, a footer field, and an owning paragraph. Otherwise an
        // empty str sets the text to StringUtil.DEFAULT_FONT; for example, z false with a footer
        // field keeps the portion and only sets its text.
        if (StringUtil.isEmpty(str)) {
            if (!z || !HeaderFooterType.areEqual(headerFooterType, HeaderFooterType.getFooter())
                    || textPortion.getParagraph() == null) {
                textPortion.setText(StringUtil.DEFAULT_FONT);
                return;
            }
            textPortion.getParagraph().getRuns().remove(textPortion);
            return;
        }
        textPortion.setText(CommonUtil.removeSpecialChars(str));
    }

    /**
     * Walks slides by index, casting each to Slide3. With z each slide's layout is processed and
     * slides without a layout are skipped; without z the slide itself is processed. z2 chooses
     * between applyWithOwner and applyToNode.
     */
    final void applyToEach(byte b, boolean z, boolean z2) {
        for (int i = 0; i < presentation.getSlideCollection().size(); i++) {
            Slide3 slide = (Slide3) presentation.getSlideCollection().getSlideAt(i);
            if (z) {
                if (slide.getLayoutRef().getLayout() != null) {
                    applyToNodes((LayoutNode) slide.getLayoutRef().getLayout(), b, z2);
                }
            } else {
                applyToNodes(slide, b, z2);
            }
        }
    }

    /**
     * The chosen update runs once for every child whose line format kind equals b, so two matching
     * children mean two calls on the same node. A Slide3 is checked against its owner node's
     * children, a SlideContext2 against the children of its presentation's chart collection node.
     * A node of both types goes through both loops; a node of neither type is left alone.
     */
    final void applyToNodes(LayoutNode layoutNode, byte b, boolean z) {
        if (TypeUtil.isInstance(layoutNode, Slide3.class)) {
            Iterator<Shape5> it = ((Slide3) layoutNode).getOwnerNode().getChildren().createIterator();
            try {
                while (it.hasNext()) {
                    Shape5 next = it.next();
                    if (next.getLineFormat() != null && b == next.getLineFormat().getKind()) {
                        if (z) {
                            applyWithOwner(layoutNode, ((Slide3) layoutNode).getOwnerNode(), b);
                        } else {
                            applyToNode(layoutNode, b);
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
        if (TypeUtil.isInstance(layoutNode, SlideContext2.class)) {
            Iterator<Shape5> it2 = ((SlideContext2) layoutNode).getPresentation().getChartCollection().getNode()
                    .getChildren().createIterator();
            try {
                while (it2.hasNext()) {
                    Shape5 next = it2.next();
                    if (next.getLineFormat() != null && b == next.getLineFormat().getKind()) {
                        if (z) {
                            applyWithOwner(layoutNode,
                                    (LayoutNode) ((SlideContext2) layoutNode).getPresentation().getChartCollection()
                                            .getNode(),
                                    b);
                        } else {
                            applyToNode(layoutNode, b);
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(it2, Disposable.class)) {
                    ((Disposable) it2).dispose();
                }
            }
        }
    }

    /**
     * Matches placeholder shapes on the slide to the layout's shapes by line format kind and
     * index, comparing the master ids on their low 32 bits only. Layout shapes with no counterpart
     * are collected in itemList and placed in a second pass, then refreshSlide runs once at the
     * end, even when nothing changed.
     */
    final void mergeAttributes(Slide3 slide, LayoutNode layoutNode) {
        if (slide == null || layoutNode == null) {
            return;
        }
        // true when the slide's master id differs from the first master's, or when the render settings ask for it
        boolean z = (slide.getMasterRef().getMasterId() & 4294967295L) != (getBaseId() & 4294967295L)
                || presentation.getRenderSettings().isForceUpdate();
        ItemList itemList = new ItemList();
        Iterator<Shape5> it = layoutNode.getChildren().createIterator();
        try {
            while (it.hasNext()) {
                Shape5 next = it.next();
                if (next.getLineFormat() != null) {
                    byte kind = next.getLineFormat().getKind();
                    // The ternary is true, meaning skip, for kind 6 unless both footerFlag and z
                    // are true, and likewise for kind 5 with slideNumberFlag and kind 4 with
                    // dateTimeFlag. For any other kind the last operand is false, so the shape is
                    // always processed.
                    if (kind == 6 ? !this.footerFlag || !z
                            : kind == 5 ? !this.slideNumberFlag || !z
                                    : kind == 4 && (!this.dateTimeFlag || !z)) {
                        continue;
                    }
                    boolean z2 = false;
                    Iterator<Shape5> it2 = slide.getChildren().createIterator();
                    try {
                        while (it2.hasNext()) {
                            Shape5 next2 = it2.next();
                            if (next2.getLineFormat() != null) {
                                // Each slide child is tested for an exact kind-and-index match
                                // before the unassigned case, and the first child that passes
                                // either test ends the search. An unassigned child earlier in the
                                // list therefore wins over an exact match further on.
                                if (next2.getLineFormat().getKind() == kind
                                        && next2.getLineFormat().getIndex() == next.getLineFormat().getIndex()) {
                                    z2 = true;
                                    break;
                                }
                                // an index of 4294967295 (0xFFFFFFFF) is treated as unassigned
                                if (next2.getLineFormat().getKind() == kind
                                        && next2.getLineFormat().getIndex() == 4294967295L) {
                                    // The child leaves layoutStep and takes the layout shape's
                                    // line format, index included, so a later layout shape cannot
                                    // claim it again unless that index is also 4294967295.
                                    slide.layoutStep.remove(next2);
                                    next2.setLineFormat(next.getLineFormat());
                                    z2 = true;
                                    break;
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(it2, Disposable.class)) {
                            ((Disposable) it2).dispose();
                        }
                    }
                    if (!z2) {
                        itemList.addItem(next);
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Second pass: each unmatched layout shape claims the first slide child with index
        // 4294967295, of any kind, and copyShapeFormat runs whether or not such a child was found.
        // Example: a layout shape of kind 4 and index 3, with no kind-4 child on the slide but a
        // kind-1 child at 4294967295, gives that child the kind-4 line format.
        Iterator it3 = itemList.getItemIterator();
        try {
            while (it3.hasNext()) {
                Shape5 shape5 = (Shape5) it3.next();
                Iterator<Shape5> it4 = slide.getChildren().createIterator();
                try {
                    while (true) {
                        if (!it4.hasNext()) {
                            break;
                        }
                        Shape5 next3 = it4.next();
                        if (next3.getLineFormat() != null && next3.getLineFormat().getIndex() == 4294967295L) {
                            slide.layoutStep.remove(next3);
                            next3.setLineFormat(shape5.getLineFormat());
                            break;
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(it4, Disposable.class)) {
                        ((Disposable) it4).dispose();
                    }
                }
                copyShapeFormat(slide, shape5);
            }
        } finally {
            if (TypeUtil.isAssignable(it3, Disposable.class)) {
                ((Disposable) it3).dispose();
            }
        }
        refreshSlide(slide);
    }

    /**
     * Returns the id from ensurePlaceholders() on the first master, cast to Slide2, or 0 when
     * there is no presentation or no master. With 0, mergeAttributes sees a difference for any
     * master id whose low 32 bits are non-zero.
     */
    final long getBaseId() {
        if (presentation != null && presentation.getMasterCollection().size() > 0) {
            return ((Slide2) presentation.getMasterCollection().getMasterAt(0)).ensurePlaceholders().getId();
        }
        return 0L;
    }

    /**
     * Chooses a pattern from field name str and culture name str2, then formats the current time
     * with it. A null str2, or one for which getCultureInfo throws ArgumentException2, falls back
     * to "en-us". An index outside 0 to 12 keeps the culture's short date pattern, as datetime1
     * does for every culture except ja-jp.
     */
    static String formatDate(String str, String str2) {
        CultureInfo2 cultureInfo2;
        if (str2 == null) {
            cultureInfo2 = CultureInfo2.getCultureInfo("en-us");
        } else {
            try {
                cultureInfo2 = CultureInfo2.getCultureInfo(str2);
            } catch (ArgumentException2 e) {
                cultureInfo2 = CultureInfo2.getCultureInfo("en-us");
            }
        }
        DateTimeFormatInfo formatInfo = cultureInfo2.getDateTimeFormat();
        boolean z = false;
        String shortDatePattern = formatInfo.getShortDatePattern();
        int formatIndex = dateFormatKeys.indexOf(str);
        switch (formatIndex) {
            case 0:
                // The culture's toString value is lowered with invariant rules before comparing,
                // so the letter case of the name does not matter.
                if ("ja-jp".equals(StringUtil.toLowerInvariant(cultureInfo2.toString()))) {
                    shortDatePattern = "yyyy/M/d";
                    break;
                }
                break;
            case 1:
                shortDatePattern = formatInfo.getLongDatePattern();
                break;
            case 2:
                shortDatePattern = "dd MMMM yyyy";
                break;
            case 3:
                // drop the leading quoted part or the first word of the long date pattern
                if (formatInfo.getLongDatePattern().charAt(0) == '\'') {
                    int quoteEnd = StringUtil.indexOfChar(formatInfo.getLongDatePattern(), '\'', 1);
                    if (quoteEnd > 0) {
                        shortDatePattern = StringUtil.substring(formatInfo.getLongDatePattern(), quoteEnd + 1);
                        z = true;
                    }
                }
                if (!z) {
                    // Everything after the first space is kept: "dddd, MMMM d, yyyy" has its first
                    // space at 5 and yields "MMMM d, yyyy". A pattern with no space falls through
                    // to the fixed pattern below.
                    int i = 0;
                    while (true) {
                        if (i >= formatInfo.getLongDatePattern().length()) {
                            break;
                        } else if (formatInfo.getLongDatePattern().charAt(i) == ' ') {
                            shortDatePattern = StringUtil.substring(formatInfo.getLongDatePattern(), i + 1);
                            z = true;
                            break;
                        } else {
                            i++;
                        }
                    }
                }
                if (!z) {
                    shortDatePattern = "MMMM dd, yyyy";
                    break;
                }
                break;
            case 4:
                // The quotes make the hyphens literal text inside the pattern.
                shortDatePattern = "dd'-'MMM'-'yy";
                break;
            case 5:
                shortDatePattern = "MMMM yy";
                break;
            case 6:
                shortDatePattern = "MMM'-'yy";
                break;
            case 7:
                // LCIDs 2052 and 4100 get the long date pattern with "h时m分" appended directly.
                // Every other culture gets the short date, a space, then the short time.
                if (cultureInfo2.getLCID() != 2052 && cultureInfo2.getLCID() != 4100) {
                    shortDatePattern = StringUtil.format("{0} {1}", new Object[]
                            { formatInfo.getShortDatePattern(), formatInfo.getShortTimePattern() });
                    break;
                } else {
                    shortDatePattern = StringUtil.format("{0}{1}", new Object[]
                            { formatInfo.getLongDatePattern(), "h时m分" });
                    break;
                }
            case 8:
                if (cultureInfo2.getLCID() != 2052 && cultureInfo2.getLCID() != 4100) {
                    shortDatePattern = StringUtil.format("{0} {1}", new Object[]
                            { formatInfo.getShortDatePattern(), formatInfo.getLongTimePattern() });
                    break;
                } else {
                    // The three parts are joined with no separator: long date, then "dddd", then
                    // the literal time text.
                    shortDatePattern = StringUtil.format("{0}{1}{2}", formatInfo.getLongDatePattern(), "dddd",
                            "h时m分s秒");
                    break;
                }
            case 9:
                shortDatePattern = "HH:mm";
                break;
            case 10:
                shortDatePattern = "HH:mm:ss";
                break;
            case 11:
                // Here the listed LCIDs are tested first, the reverse order of cases 7 and 8;
                // other cultures get a 12-hour pattern with the AM/PM designator.
                if (cultureInfo2.getLCID() == 2052 || cultureInfo2.getLCID() == 4100) {
                    shortDatePattern = StringUtil.format("{0}{1}", new Object[]
                            { "tt", "h时m分" });
                    break;
                } else {
                    shortDatePattern = "h:mm tt";
                    break;
                }
            case 12:
                if (cultureInfo2.getLCID() == 2052 || cultureInfo2.getLCID() == 4100) {
                    shortDatePattern = StringUtil.format("{0}{1}", new Object[]
                            { "tt", "h时m分s秒" });
                    break;
                } else {
                    shortDatePattern = "h:mm:ss tt";
                    break;
                }
            default:
                break;
        }
        // The clock is read on every call, so fields formatted in one pass can differ if time
        // moves on between calls.
        return DateTimeValue.getNow().format(shortDatePattern, cultureInfo2);
    }

    /**
     * Writes number, formatted with the invariant culture, into every slide-number field among the
     * runs of the first paragraph of each kind-5 AutoShape2 with a text frame. Other paragraphs
     * are not scanned, and every run is cast to TextPortion.
     */
    private static void setDateText(SlideNode slideNode, int number) {
        Iterator<Shape5> it = slideNode.getChildren().createIterator();
        try {
            while (it.hasNext()) {
                AutoShape2 cast = TypeUtil.cast(it.next(), AutoShape2.class);
                if (cast != null && cast.getLineFormat() != null && cast.getLineFormat().getKind() == 5
                        && cast.getTextFrame() != null) {
                    Iterator<ShapeText> it2 = cast.getTextFrame().getParagraphs().getParagraphAt(0).getRuns()
                            .createIterator();
                    try {
                        while (it2.hasNext()) {
                            TextPortion textPortion = (TextPortion) it2.next();
                            if (textPortion.hasField() && HeaderFooterType.areEqual(
                                    (HeaderFooterType) textPortion.getField().getFieldType(),
                                    HeaderFooterType.getSlideNumber())) {
                                textPortion.setText(IntUtils.toStringWith(number, CultureInfo2.getInvariantCulture()));
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(it2, Disposable.class)) {
                            ((Disposable) it2).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Visits every paragraph and run of each AutoShape2 that has a text frame and refreshes runs
     * whose field type name starts with "datetime". The prefix also matches "datetime10" through
     * "datetime13".
     */
    private static void updateDateCells(SlideNode slideNode) {
        Iterator<Shape5> it = slideNode.getChildren().createIterator();
        try {
            while (it.hasNext()) {
                AutoShape2 cast = TypeUtil.cast(it.next(), AutoShape2.class);
                if (cast != null && cast.getTextFrame() != null) {
                    Iterator<TextParagraph> it2 = cast.getTextFrame().getParagraphs().createIterator();
                    try {
                        while (it2.hasNext()) {
                            Iterator<ShapeText> it3 = it2.next().getRuns().createIterator();
                            try {
                                while (it3.hasNext()) {
                                    TextPortion textPortion = (TextPortion) it3.next();
                                    if (textPortion.hasField() && StringUtil
                                            .startsWith(textPortion.getField().getFieldType().getName(), "datetime")) {
                                        updateDateCell(textPortion);
                                    }
                                }
                            } finally {
                                if (TypeUtil.isAssignable(it3, Disposable.class)) {
                                    ((Disposable) it3).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(it2, Disposable.class)) {
                            ((Disposable) it2).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Only field types listed in HeaderFooterType.getAllTypes() are rewritten. formatDate gets a
     * null culture, so the text always uses "en-us"; a "datetime10" field, for example, becomes
     * the current time as HH:mm.
     */
    private static void updateDateCell(TextPortion textPortion) {
        if (textPortion == null || textPortion.getField() == null) {
            return;
        }
        if (HeaderFooterType.getAllTypes().containsItem((HeaderFooterType) textPortion.getField().getFieldType())) {
            textPortion.setText(formatDate(textPortion.getField().getFieldType().getName(), null));
        }
    }
}

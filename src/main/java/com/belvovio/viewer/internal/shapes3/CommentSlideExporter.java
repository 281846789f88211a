/*
 * Adds comment material to a presentation and then renders it through a page writer, a
 * DocumentWriter, SlideExporter2 or a Graphics2. Each static entry point creates an instance. Its
 * constructor reloads a private copy of the presentation whenever the alignment or spacing option
 * is non-zero. buildSlides then edits that copy, and a render step writes it out. buildSlides
 * measures the free content band, moves overflowing body text onto inserted copies, and adds
 * comment tables on continuation slides or in a strip widened onto each slide's right side. The
 * fields contentTop, contentBottom, overflowFrame, slideList, newSlides and slideIndexMap carry
 * state between these steps.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.cache3.LruCache;
import com.belvovio.viewer.internal.outline.DocumentWriter;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.text.support.StyleProperties;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.core.lib.slides.common.imaging.FallbackImageHandler;
import com.belvovio.viewer.internal.core.lib.slides.common.imaging.ImageHashKey;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.Constants;
import com.belvovio.viewer.internal.core.lib.slides.common.licensing.LicenseHolder;
import com.belvovio.viewer.internal.c.a.s.c.css2.LicenseLoader;
import com.belvovio.viewer.internal.c.a.s.c.css2.LookupTables;
import com.belvovio.viewer.internal.c.a.s.c.css2.StaticHolder;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageHandler;
import com.belvovio.viewer.internal.core.lib.slides.common.rendering.AnchorBoundsUpdater;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.units.Units;
import com.belvovio.viewer.internal.core.lib.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.core.lib.slides.platform.lang.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.UInt32;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Each static entry point creates a fresh instance and calls buildSlides once, then one render
 * step. buildSlides inserts, edits and removes slides, so a second call on the same instance would
 * repeat those edits on the already changed copy.
 */
class CommentSlideExporter {
    /**
     * Never null after construction, because both constructors replace a null argument with a
     * DisplaySettings. Its alignment selects the layout path and its spacing selects the comment
     * mode. addCommentList and addMoreMarker cast it to DisplaySettings to read the colour data.
     */
    private CommentSettings options;
    /**
     * One-based slide numbers. The all-slides constructor fills it with 1..n. The range
     * constructor first stores the caller's numbers and, after trimming the copy, rewrites them as
     * 1..k so they index the trimmed copy. renderToGraphics reads only the first entry.
     */
    private ItemList<Integer> selectedSlideIndexes = null;
    /**
     * Lower edge of the band that body text may occupy. collectFooterBounds takes it from a type-6
     * root shape or a low position-less shape, falling back to slide height minus 20. The flowing
     * methods stop filling a box once its bottom passes this value.
     */
    private float contentBottom;
    /**
     * Upper edge of that band, taken from the bottom of a type-7 root shape or of a position-less
     * root shape in the upper half, with 20 as the fallback. Resized text boxes, and boxes on
     * later text copies, are placed at this y.
     */
    private float contentTop;
    /**
     * Text body of the type-1 shape currently being split. buildSlides sets it just before calling
     * moveOverflowText, which drains its paragraphs through flowTextBetweenFrames. It is not reset
     * between slides.
     */
    private TextFrame2 overflowFrame;
    /**
     * Slides of the working copy as they stood before buildSlides inserted anything. buildSlides
     * processes only these slides, and addOverflowSlides turns a slide's position here into the
     * printed slide number.
     */
    private ItemList<SlideItem> slideList;
    /**
     * Slides inserted by the first pass of moveOverflowText. With layout enabled, addCommentList
     * builds a comment table only on a slide listed here or on one whose content node it had to
     * create.
     */
    private final ItemList<SlideItem> newSlides = new ItemList<SlideItem>();
    /**
     * Space kept free under the comment table in addCommentList: the table may grow to slide
     * height minus this value.
     */
    private float bottomMargin = 10.0f;
    /**
     * Width of the initials column in createBodyTable. addCommentList also subtracts it from the
     * strip width when estimating how many characters fit on a line.
     */
    private float labelWidth = 25.0f;
    /**
     * Assumed width of one character in addCommentList's estimate: strip width minus labelWidth,
     * divided by this, gives characters per line.
     */
    private float charWidthFactor = 6.0f;
    /**
     * Base ASCII font of the copy's default text style. Only the copying branch of a constructor
     * sets it, so on the other branch it stays null; the table builders apply it only when it is
     * non-null.
     */
    private FontDescriptor defaultFont;

    /**
     * Returns the document that buildSlides edits and the render steps draw: the reloaded copy
     * when a mode is active, otherwise the caller's own instance.
     */
    public final PresentationDocument getPresentation() {
        return this.presentation;
    }

    /**
     * Either a copy rebuilt from a saved stream or, when alignment and spacing are both zero, the
     * caller's object. In the second case buildSlides returns at once, so it leaves the caller's
     * presentation unchanged.
     */
    private final PresentationDocument presentation;
    /**
     * Maps each selected slide of the copy to the order it reported before any slide was removed
     * or inserted. moveOverflowText prints this order as the slide number and uses it as the
     * layout index of the first copy, so the numbers stay those of the full presentation.
     */
    private Dictionary2<SlideItem, Integer> slideIndexMap = new Dictionary2<SlideItem, Integer>();
    /**
     * Replaced in buildSlides by the name of the first type-5 root shape. moveOverflowText treats
     * a shape with this name as the slide-number placeholder, but only while the name is
     * non-empty.
     */
    private String placeholderName = StringUtil.DEFAULT_FONT;
    /**
     * Held while the source is saved into the buffer and the copy is read back, so those steps run
     * as one block for this instance.
     */
    private final Object lock = new Object();

    // When this returns true, the overflow text is cut down to the first run of its first paragraph.
    final boolean isTextSplitRequired() {
        String[] str = new String[]{null};
        String[][] strVals = new String[][]{ null};
        byte[][] keyData = new byte[][]{ null};
        // readKeyData fills keyData[0] with bytes and returns the integers that are compared
        // against the preset tables below.
        int[] keyVals = PresentationDocument.readKeyData(((ObjectPairEntry)this.presentation.getUserContext()), keyData);
        byte[] keyDataObj = keyData[0];
        strVals[0] = LicenseLoader.getProductInfo();
        if (Arrays.equals(keyVals, PresetTables.PRESET_VALUES_B) && keyDataObj != null &&
                keyDataObj.length > 0) {
            strVals[0] = StringUtil.split(PresentationDocument.decodeText(keyDataObj), new String[] {"\r\n", "\n", "\r", "\n\r"}, 0);
        }

        // keyHash stays EXPECTED_HASH unless the holder currently reports FALLBACK_HASH. In that
        // case validate() runs and the hash is read again, and an IllegalStateException from it
        // puts EXPECTED_HASH back.
        int[] keyHash = LookupTables.EXPECTED_HASH;
        LicenseHolder.getInstance();
        if (LicenseHolder.getHash() == LookupTables.FALLBACK_HASH) {
            try {
                LicenseHolder.getInstance().validate();
                LicenseHolder.getInstance();
                keyHash = LicenseHolder.getHash();
            } catch (IllegalStateException ex) {
                keyHash = LookupTables.EXPECTED_HASH;
                CommonUtil.ignoreException(ex);
            }
        }

        str[0] = StringUtil.prepend(" ", strVals[0]);
        // The result is false when the license bytes equal NAME_BYTES and the shared value is a
        // LicenseLoader. Otherwise it is true only if keyVals equals neither PRESET_VALUES_C nor
        // PRESET_VALUES_B and keyHash differs from FALLBACK_HASH.
        return !(Arrays.equals(LicenseLoader.getLicenseBytes(), Constants.NAME_BYTES)) ||
                StaticHolder.getSharedValue() == null || !(StaticHolder.getSharedValue() instanceof
                LicenseLoader) ? !(Arrays.equals(keyVals, PresetTables.PRESET_VALUES_C)) &&
                !Arrays.equals(keyHash, LookupTables.FALLBACK_HASH) && !Arrays.equals(keyVals, PresetTables.PRESET_VALUES_B) : false;
    }


    /**
     * An alignment of 0 keeps the plain path. Any other value makes the class edit and render
     * slide content nodes and use the size held by the font registry.
     */
    private boolean isLayoutEnabled() {
        return options.getAlignment() != 0;
    }
    /**
     * Any non-zero spacing turns on comment output, and buildSlides then adds initials markers to
     * every processed slide.
     */
    private boolean isSplitMode() {
        return options.getSpacing() != 0;
    }
    /**
     * Spacing 2 puts comments in a strip on the right of each slide, widening the slide by
     * options.getScale().
     */
    private boolean isSplitAll() {
        return options.getSpacing() == 2;
    }
    /**
     * Spacing 1 lists each slide's comments in tables on continuation slides inserted after it.
     */
    private boolean isSplitOnce() {
        return options.getSpacing() == 1;
    }
    /**
     * Alignment 2 makes moveOverflowText fill only one inserted copy: it trims that copy's text,
     * adds a hidden ellipsis marker and returns.
     */
    private boolean isSecondLayout() {
        return options.getAlignment() == 2;
    }



    /**
     * Selects every slide. The copy is made only when a mode needs it, so with both options at
     * zero the caller's presentation is used directly.
     */
    private CommentSlideExporter(PresentationDocument presentation, CommentSettings options) {
        // Slide numbers are one-based: three slides give {1, 2, 3}.
        int[] selectedSlides = new int[presentation.getSlideCollection().size()];
        for (int i = 0; i < selectedSlides.length; i++) {
            selectedSlides[i] = i + 1;
        }
        selectedSlideIndexes = new ItemList<Integer>(SystemArray.toList(SystemArray.wrap(selectedSlides)));
        // A null settings object is replaced before the mode checks below, which read it.
        if (options == null) {
            options = new DisplaySettings();
        }
        this.options = options;
        if (isLayoutEnabled() || isSplitMode()) {
            {
                BufferStream ms = new BufferStream();

                try {
                    synchronized (lock) {
                        // The document is written into the buffer, which is then rewound to
                        // position 0 so that the new PresentationDocument reads from the start.
                        // Without the seek, reading would begin at the end of what was written.
                        presentation.saveTo(ms, 3);
                        ms.seek(0, 0);
                        // The copy opens with the source's name, passwords and formats; the
                        // general password is carried only when the source is encrypted.
                        PresentationOptions lo = copyPageSettings(presentation.getLoadOptions(),
                                presentation.getEncryption().isEncrypted());
                        this.presentation = new PresentationDocument(ms, lo);
                        // Copies the source text loader's state onto the copy's loader, so both
                        // start alike.
                        this.presentation.getTextLoader().setState(presentation.getTextLoader().getState());
                    }
                } finally {
                    // The buffer is disposed on every exit, including when saving or reloading
                    // throws.
                    if(ms!=null)
                        ms.dispose();
                }
            }

            // Snapshot taken before buildSlides inserts any slides; see slideList.
            slideList = new ItemList<SlideItem>(SystemArray.<SlideItem>toArray(this.presentation.getSlideCollection().getSlideArray()));
            defaultFont = this.presentation.getViewProperties().getDefaultStyles().getDefaultTextStyle().getBaseAsciiFont();
            // Every slide is selected on this path, so each one gets a map entry holding its
            // current order.
            for (int idx = 0; idx < this.presentation.getSlideCollection().size(); idx++) {
                if (selectedSlideIndexes.containsItem(idx + 1)) slideIndexMap.addItem(this.presentation.getSlideCollection().slideAt(idx),
                        this.presentation.getSlideCollection().slideAt(idx).getOrder());
            }
        } else {
            this.presentation = presentation;
        }


    }

    /**
     * Builds load options of kind 3 for the reloaded copy. It copies the name, open and modify
     * passwords, text format, line owner and 3D format. The general password is copied only when
     * usePassword is true; both constructors pass the source's encrypted state here.
     */
    private PresentationOptions copyPageSettings(PresentationOptions src, boolean usePassword) {
        PresentationOptions lo = new PresentationOptions(3);
        lo.setName(src.getName());
        lo.setOpenPassword(src.getOpenPassword());
        lo.setModifyPassword(src.getModifyPassword());
        lo.setTextFormat(src.getTextFormat());
        lo.setLineOwner(src.getLineOwner());
        lo.setThreeDFormat(src.getThreeDFormat());
        if (usePassword) {
            lo.setPassword(src.getPassword());
        }
        return lo;
    }

    /**
     * Variant for a chosen set of one-based slide numbers. After copying, every other slide is
     * removed from the copy, so later steps and the renderers see only the selection. With both
     * modes off, the caller's presentation is kept whole and the numbers are kept as given.
     */
    private CommentSlideExporter(PresentationDocument presentation, int[] selectedSlides,
                                 CommentSettings options) {
        if (options == null) {
            options = new DisplaySettings();
        }
        this.options = options;
        // Stored as given for now. It is used to pick the slides to keep and is rewritten after
        // trimming.
        selectedSlideIndexes = new ItemList<Integer>(SystemArray.toList(SystemArray.wrap(selectedSlides)));
        if (isLayoutEnabled() || isSplitMode()) {
            {
                BufferStream ms = new BufferStream();
                try {
                    synchronized (lock) {
                        presentation.saveTo(ms, 3);
                        ms.seek(0, 0);
                        PresentationOptions lo = copyPageSettings(presentation.getLoadOptions(),
                                presentation.getEncryption().isEncrypted());
                        this.presentation = new PresentationDocument(ms, lo);
                        this.presentation.getTextLoader().setState(presentation.getTextLoader().getState());
                    }
                } finally {
                   if(ms!=null)
                        ms.dispose();
                }
            }

            // The first pass collects the selected slides and records each one's order before any
            // removal shifts positions.
            ItemList<SlideItem> toRemove = new ItemList<SlideItem>();
            for (int idx = 0; idx < this.presentation.getSlideCollection().size(); idx++) {
                if (selectedSlideIndexes.containsItem(idx + 1)) {
                    toRemove.addItem(this.presentation.getSlideCollection().slideAt(idx));
                    slideIndexMap.addItem(this.presentation.getSlideCollection().slideAt(idx),
                            this.presentation.getSlideCollection().slideAt(idx).getOrder());
                }
            }
            // The second pass removes the rest. After each removal idx is decremented, so the
            // slide that moved into that position is tested next. With slides 1..4 and the
            // selection {2, 4}: slide 1 goes, slide 2 (now at 0) stays, slide 3 goes and slide 4
            // stays.
            for (int idx = 0; idx < this.presentation.getSlideCollection().size(); idx++) {
                if(!toRemove.containsItem(this.presentation.getSlideCollection().slideAt((idx)))) {
                    this.presentation.getSlideCollection().removeSlide(
                            this.presentation.getSlideCollection().slideAt(idx--));
                }
            }
            // The snapshot now holds only the kept slides, in their remaining order.
            slideList = new ItemList<SlideItem>(SystemArray.<SlideItem>toArray(this.presentation.getSlideCollection().getSlideArray()));
            // The selection is rewritten as 1..k, where k is the length of selectedSlides. A
            // single selected slide {4} becomes {1}, the first slide of the trimmed copy, and that
            // entry is what renderToGraphics reads.
            selectedSlideIndexes.clear();
            for (int idx = 0; idx < selectedSlides.length; idx++) {
                selectedSlideIndexes.addItem(idx + 1);
            }
            defaultFont = this.presentation.getViewProperties().getDefaultStyles().getDefaultTextStyle().getBaseAsciiFont();
        } else {
            this.presentation = presentation;
        }

    }

    /**
     * Edits the working copy for the active modes, and the order of steps matters. The content
     * band must be known before boxes are resized, and the placeholder name before slides are
     * copied. Original slides are removed only after the main loop, so positions used while
     * inserting stay valid.
     */
    private void buildSlides() {
        // With both modes off, the presentation is the caller's own, so nothing is changed.
        if (!isLayoutEnabled() && !isSplitMode())
        {
            return;
        }
        collectFooterBounds();

        // In strip mode the slide is widened by the strip width before any table is laid out, and
        // addCommentList places the strip between the old edge and the new one. A 720-wide slide
        // with scale 200 becomes 920 wide, with the strip covering 720 to 920.
        if (isSplitAll()) {
            if (isLayoutEnabled()) {
                ((SlideSize)this.presentation.getFontRegistry()).setSize(new SizeF2(
                        ((SlideSize)this.presentation.getFontRegistry()).getDimensions().getWidth() +
                        options.getScale(),
                        ((SlideSize)this.presentation.getFontRegistry()).getDimensions().getHeight()));
            } else {
                // Without layout, the width goes through setCustomSize on the property collection
                // and the height is kept.
                this.presentation.getPropertyCollection().setCustomSize(
                ((SlideSize2)this.presentation.getPropertyCollection()).getDimensions().getWidth() +
                        options.getScale(),
                        ((SlideSize2)this.presentation.getPropertyCollection()).getDimensions().getHeight(), 0);
            }
        }

        // Finds the first type-5 shape on the root and keeps its name, so moveOverflowText can
        // find the same placeholder on inserted copies.
        if ((this.presentation.getChartCollection() != null) && (this.presentation.getChartCollection().getRoot() != null)) {
            {
                Iterator<ShapeElement> dhTypeIterator = this.presentation.getChartCollection().getRoot().getShapes().iterator();
                try {
                    while (dhTypeIterator.hasNext()) {
                        ShapeElement shape = dhTypeIterator.next();
                        if (isShapeOfType(shape, (byte) 5)) {
                            placeholderName = shape.getName();
                            break;
                        }
                    }
                } finally {
                    // The iterator is disposed only if it implements Disposable; the same pattern
                    // closes every loop in this class.
                    if (TypeUtil.isAssignable(dhTypeIterator, Disposable.class)) {
                        ((Disposable) dhTypeIterator).dispose();
                    }
                }
            }
        }

        // Original slides whose body text has been moved to inserted copies; they are removed
        // after the loop.
        ItemList<SlideItem> toRemoveSlides = new ItemList<SlideItem>();
        int i = 0;
        // The size is re-read on each pass because the loop inserts slides. The inserting methods
        // receive i in a one-element array and move it onto the last inserted slide, so the ++i at
        // the bottom steps past the copies. Only slides that existed before the loop are
        // processed.
        while (i < this.presentation.getSlideCollection().size()) {
            {
                new MutableString();
                SlideItem slide = this.presentation.getSlideCollection().slideAt(i);
                // Markers are added to the slide itself before any copy of it is inserted below.
                if (isSplitMode()) {
                    addInitialsMarkers(slide);
                }
                // Only slides from the pre-loop snapshot are processed.
                if (slideList.containsItem(slide)) {
                    if (isLayoutEnabled()) {
                        // Layout mode works on the slide's content node, which is created here if
                        // it is absent.
                        if (slide.getContent().getNode() == null) {
                            slide.getContent().createNode();
                        }
                        {
                            Iterator<ShapeElement> shape__Enumerator = slide.getContent().getNode().getShapes().iterator();
                            try {
                                while (shape__Enumerator.hasNext()) {
                                    ShapeElement richTextBoxEx = shape__Enumerator.next();
                                    if (richTextBoxEx.getPosition() != null) {
                                        // Only a type-1 shape with position data counts as body
                                        // text. The first one that is an AutoShape with a text
                                        // body is split, and then the shape scan stops.
                                        if (richTextBoxEx.getPosition().getShapeType() == 1) {
                                            AutoShape textRecievingShape = TypeUtil.<AutoShape>cast(richTextBoxEx, AutoShape.class);
                                            if (textRecievingShape != null) {
                                                // A fixed-size box is stretched over the content
                                                // band with 20-unit side margins. With contentTop
                                                // 60, contentBottom 500 and a slide width of 720, it
                                                // becomes 680 by 440 at (20, 60).
                                                if (((ShapeFrame2)textRecievingShape.getShapeFrame()).toRectangle().isFixedSize()) {
                                                    textRecievingShape.setHeight(contentBottom - contentTop);
                                                    textRecievingShape.setWidth(
                                                            ((SlideSize)this.presentation.getFontRegistry()).getDimensions().getWidth() - 40);
                                                    textRecievingShape.setY(contentTop);
                                                    textRecievingShape.setX(20);
                                                }
                                                overflowFrame = textRecievingShape.getTextBody();
                                                if (overflowFrame != null) {
                                                    // Unsized runs get the frame's level size, or 12
                                                    // when that is NaN, before any text is measured
                                                    // while flowing.
                                                    applyParagraphSpacing(overflowFrame, 12);
                                                    // When required, every paragraph but the first is
                                                    // removed, and every run of that paragraph but the
                                                    // first, leaving a single run to flow.
                                                    if (isTextSplitRequired()) {
                                                        if ((overflowFrame.getParagraphs().getCount() > 0)) {
                                                            while (overflowFrame.getParagraphs().getCount() > 1) {
                                                                overflowFrame.getParagraphs().removeAt(
                                                                        overflowFrame.getParagraphs().getCount() - 1);
                                                            }
                                                            if ((overflowFrame.getParagraphs().paragraphAt(0).getRuns().getCount() > 0)) {
                                                                while (overflowFrame.getParagraphs().paragraphAt(0).getRuns().getCount() > 1) {
                                                                    overflowFrame.getParagraphs().paragraphAt(0).getRuns().removeAt(
                                                                            overflowFrame.getParagraphs().paragraphAt(0).getRuns().getCount() - 1);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Renumbering happens while every paragraph is still
                                                    // in this one frame; moveOverflowText then spreads
                                                    // them over several slides.
                                                    normalizeBulletLevels(overflowFrame);
                                                    // i is passed in a one-element array so
                                                    // moveOverflowText can advance it past the slides it
                                                    // inserts.
                                                    int[] forwardOuterIdx = new int[]{i};
                                                    moveOverflowText(slide, forwardOuterIdx);
                                                    i = forwardOuterIdx[0];


                                                    // The original is replaced by its copies and removed
                                                    // after the loop. break ends the scan of this
                                                    // slide's shapes.
                                                    toRemoveSlides.addItem(slide);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } finally {
                                if (TypeUtil.isAssignable(shape__Enumerator, Disposable.class)) {
                                    ((Disposable) shape__Enumerator).dispose();
                                }
                            }
                        }
                    }
                    // In spacing mode 1, the comment tables follow the slide, or its last text
                    // copy. They start at comment 0 with initials labels on.
                    if (isSplitOnce()) {
                        int[] forwardOuterIdx = new int[]{i};
                        addOverflowSlides(slide, forwardOuterIdx, 0, true);
                        i = forwardOuterIdx[0];
                    }
                }
            }
            ++i;
        }

        {
            // Removal is deferred to this point so the insert positions computed during the loop
            // stayed valid.
            Iterator<SlideItem> ee = toRemoveSlides.iterator();
            try {
                while (ee.hasNext()) {
                    SlideItem slide = ee.next();
                    this.presentation.getSlideCollection().removeSlide(slide);
                }
            } finally {
                if (TypeUtil.isAssignable(ee, Disposable.class)) {
                    ((Disposable) ee).dispose();
                }
            }
        }

        // The strip goes on every slide of the final collection, including copies inserted for
        // overflowing text.
        if (isSplitAll()) {
            {
                Iterator<SlideItem> slideIterator = this.presentation.getSlideCollection().getSlideEnumerator();
                try {
                    while (slideIterator.hasNext()) {
                        addCommentList(slideIterator.next());
                    }
                } finally {
                    if (TypeUtil.isAssignable(slideIterator, Disposable.class)) {
                        ((Disposable) slideIterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Inserts one continuation slide after outerIdx, holding a two-column table of the comments
     * from startIdx on, under a header row naming the slide. Rows are added until the table would
     * reach within 100 units of the slide's bottom. The comment that does not fit is shortened in
     * place, the rest of its text is stored back into the comment, and the method calls itself to
     * start a new slide at that comment. Comments whose author initials are "n/a" are skipped
     * unless options.isSelected().
     */
    private void addOverflowSlides(SlideItem slide, int[] outerIdx, int startIdx, boolean separate) {
        Annotation2[] comments = slide.getComments(null);
        if (comments.length == 0) {
            return;
        }
        // Row 0 is the header, so comment rows start at 1. The index advances only for rows that
        // are kept.
        int cmtIdx = 1;
        SizeF2 slideSize2 = new SizeF2();
        SizeF2[] output = new SizeF2[]{slideSize2};
        // createContinuationSlide inserts the slide and writes the slide size into output[0],
        // which is copied out here.
        SlideNode newSlide = createContinuationSlide(slide, output, outerIdx);
        output[0].copyTo(slideSize2);
        ComparisonToken table = createHeaderTable(newSlide);
        // On a 540-high slide the table may grow to 440.
        float slideHeightLimit = slideSize2.getHeight() - 100f;
        // The printed number is the slide's position in the snapshot plus one. Any call with
        // startIdx above 0 adds " (continue)" to it.
        int slidenum = slideList.indexOf(slide) + 1;
        table.getCell(0, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).setText(
                StringUtil.concat("Slide ", IntUtils.toStringInvariant(slidenum), startIdx == 0 ? "" : " (continue)"));


        for (int coidx = startIdx; coidx < comments.length; ++coidx) {


            if (options.isSelected() || !("n/a".equals(comments[coidx].getAuthor().getInitials()))) {
                String content = "";
                String timestr = "";
                table.getRows().setVisible(table.getRows().rowAt(cmtIdx), false);
                // separate controls the left label. It is true for a fresh comment and false for
                // the remaining text of a split one, so a continued comment is not labelled again.
                if (separate) {
                    // The label is the author's initials followed by the unsigned state value:
                    // "AB" with state 3 gives "AB3".
                    table.getCell(0, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).setText(
                            StringUtil.concat(comments[coidx].getAuthor().getInitials(),
                            UInt32.formatUnsigned(((Comment2)comments[coidx]).getState().getValue())));
                }
                table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).setText(
                        comments[coidx].getText());
                // The author line joins the name, "; " and the timestamp with "\n", so "Ann"
                // becomes "Ann\n; \n" followed by the time, in the 8-point style from
                // createStyledText.
                TextPortion tp = createStyledText(StringUtil.join("\n", comments[coidx].getAuthor().getName(), "; ",
                        ((Comment2)comments[coidx]).getTimestamp()));
                table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().addRun(tp);
                // When this row pushes the table past the limit, the author line is taken out and
                // kept in timestr. A non-empty timestr is what makes the method continue on a new
                // slide further down.
                if (table.getHeight() > slideHeightLimit) {
                    timestr = tp.getText();
                    table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().removeRun(tp);
                    separate = false;
                    // If the comment text alone still overflows, it is cut at a word boundary to
                    // the part that fits, and the cut-off remainder goes to content.
                    if (table.getHeight() > slideHeightLimit) {


                        {



                            // frontVal is the height left for this cell between its top and the
                            // limit, and fivi is how many times the cell's height exceeds it. With
                            // a cell 300 high and 150 free, fivi is 2, so a 600-character comment
                            // is first cut to about 300 characters.
                            double frontVal = slideHeightLimit - ((TableShape)table).getY() -
                                    table.getCell(1, cmtIdx).getTop();
                            double avHeight = table.getCell(1, cmtIdx).getHeight();
                            double fivi = avHeight / frontVal;
                            if (fivi > 0) {
                                int maxChars = TypeUtil.toInt((comments[coidx].getText().length() / fivi), 14);
                                content = StringUtil.left(comments[coidx].getText(), maxChars);
                                // The first cut is taken back to its last space, and the text
                                // after that space seeds content.
                                int iUspace = StringUtil.lastIndexOf(content, " ");
                                table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0)
                                        .setText(StringUtil.normalize(StringUtil.left(content, iUspace)));
                                content = StringUtil.normalize(StringUtil.substringFrom(comments[coidx]
                                    .getText(), iUspace));
                                // Words are then added back one at a time from content while the
                                // table still fits.
                                while (table.getHeight() < slideHeightLimit) {
                                    int nextSpace = StringUtil.indexOfChar(content, ' ');
                                    if (nextSpace < 0) {
                                        break;
                                    }
                                    table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().
                                            runAt(0).setText(StringUtil.concat(
                                                    table.getCell(1, cmtIdx).getTextBody().getParagraphs()
                                                    .paragraphAt(0).getRuns().runAt(0).getText(),
                                            StringUtil.substringRange(content, 0, nextSpace + 1)));
                                    content = StringUtil.substringFrom(content, nextSpace + 1);
                                }
                                // Then words are removed from the cell's end while the table is
                                // too tall, and each removed word goes back to the front of
                                // content. A cell with no space left stops this loop.
                                while (table.getHeight() > slideHeightLimit) {
                                    int lastSpace = StringUtil.lastIndexOf(table.getCell(1, cmtIdx).getTextBody()
                                            .getParagraphs().paragraphAt(0).getRuns().runAt(0).getText(), " ");
                                    if (lastSpace > 0) {
                                        content = StringUtil.replaceRange(content, 0,
                                                StringUtil.concat(StringUtil.substringFrom(table.getCell(1, cmtIdx)
                                                .getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0)
                                                .getText(), lastSpace), " "));
                                        table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).
                                                getRuns().runAt(0).setText(StringUtil.left(table.getCell(1, cmtIdx)
                                                .getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0)
                                                .getText(), lastSpace));
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                // When no room is left (fivi not positive), the whole comment
                                // moves on. content keeps all its text, separate is set again so
                                // the next slide labels the comment, and the row flag is cleared.
                                content = comments[coidx].getText();
                                separate = true;
                                table.getRows().setRowFlag(cmtIdx, false);
                            }
                        }
                    }
                    // In the overflow case the comment text is replaced with the remainder and a
                    // new slide starts at the same comment. If only the author line overflowed,
                    // content is empty. The next slide then shows that comment with empty text,
                    // its author line, and no label, because separate is false.
                    content = StringUtil.normalize(content);
                    if (!(StringUtil.isEmpty(timestr))) {
                        // This changes the comment itself in the working copy.
                        comments[coidx].setText(content);
                        addOverflowSlides(slide, outerIdx, coidx, separate);
                        break;
                    } else {
                        separate = true;
                        cmtIdx++;
                    }
                } else {
                    separate = true;
                    cmtIdx++;
                }
            }
        }


        // After the last row, the header cell's shape gets width 1 and fill type 1, in the same
        // named colour as the header text.
        table.getCell(0, 0).getContent().getShape().setWidth(1);
        table.getCell(0, 0).getContent().getShape().getFillFormat().setFillType((byte) 1);
        ((ColorFormat)table.getCell(0, 0).getContent().getShape().getFillFormat().getColorFormat()).setColorValue(
                ArgbColor.namedColor78().duplicate());
    }

    /**
     * Moves the paragraphs of overflowFrame onto copies of slide inserted after outerIdx, one copy
     * per pass, until the frame is empty. Each copy gets a slide-number label over the
     * placeholder. The first copy is recorded in newSlides; later copies drop type-14 shapes and
     * start their text box at contentTop. With alignment 2 only the first copy is filled: its last
     * words are trimmed, a hidden "..." marker is placed under the box, and the method returns.
     */
    private void moveOverflowText(SlideItem slide, int[] outerIdx) {
        float oBottom = 0;
        // The number shown is the order recorded at construction when the slide is in
        // slideIndexMap, and its current order otherwise.
        int slidenum = slide.getOrder();
        if (slideIndexMap.containsKey(slide)) {
            slidenum = slideIndexMap.get_Item(slide);
        }
        boolean moveText = true;
        SlideItem ntext = null;
        AutoShape richTextBoxEx = null;
        {
            // Before any text moves, every paragraph with a parent format gets an extra empty run
            // in that format.
            Iterator<ParagraphItem> empty__Enumerator = this.overflowFrame.getParagraphs().iterator();
            try {
                while (empty__Enumerator.hasNext()) {
                    Paragraph2 empty = (Paragraph2) empty__Enumerator.next();
                    if (empty.getParent() != null) {
                        PortionFormat pf = (PortionFormat)empty.getParent();
                        TextPortion sText = new TextPortion();
                        sText.format = pf;
                        empty.getRuns().addRun(sText);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(empty__Enumerator, Disposable.class)) {
                    ((Disposable) empty__Enumerator).dispose();
                }
            }
        }
        // The loop ends once flowTextBetweenFrames has drained the frame, or earlier through the
        // returns below.
        while (overflowFrame.getParagraphs().getCount() > 0) {
            // This branch runs on the pass after the first copy was filled, so richTextBoxEx and
            // ntext still refer to that copy.
            if (isSecondLayout() && !moveText) {
                if (richTextBoxEx.getTextBody() != null) {
                    float lastHeight = richTextBoxEx.getHeight();
                    // Trims the box's last run word by word, ending it with "...", until the box
                    // height changes or the last paragraph has no runs. A run without a space is
                    // removed, and so is its paragraph once it is empty. "one two three" becomes
                    // "one two...", then "one...", and then the run is removed.
                    while (TypeUtil.toInt(Float.valueOf(MathUtils.absFloat(lastHeight - richTextBoxEx.getHeight())), 13) ==
                            0 && richTextBoxEx.getTextBody().getParagraphs().paragraphAt(richTextBoxEx
                            .getTextBody().getParagraphs().getCount() - 1).getRuns().getCount() > 0) {
                        ParagraphItem pi = richTextBoxEx.getTextBody().getParagraphs().paragraphAt(richTextBoxEx
                        .getTextBody().getParagraphs().getCount() - 1);
                        ShapeText rtbe = pi.getRuns().runAt(pi.getRuns().getCount() - 1);
                        int lastSpace = StringUtil.lastIndexOf(rtbe.getText(), " ");
                        if (lastSpace >= 0) {
                            rtbe.setText(StringUtil.concat(StringUtil.normalize(StringUtil.left(rtbe.getText(),
                                    lastSpace)), "..."));
                        } else {
                            pi.getRuns().removeRun(rtbe);
                            if (pi.getRuns().getCount() == 0) {
                                richTextBoxEx.getTextBody().getParagraphs().removeParagraph(pi);
                            }
                        }
                    }
                }
                // The marker sits 8 units right of the box's left edge and 4 below its bottom. It
                // is added with ok set to false, so it is hidden.
                float lastColumnSpacing = 8;
                float leftscootch = 4;
                float x = richTextBoxEx.getX() + lastColumnSpacing;
                float y = richTextBoxEx.getY() + richTextBoxEx.getHeight() + leftscootch;
                addMoreMarker(ntext.getContent().getNode(), x, y, false);
                return;
            }
            // From the second pass on, an empty frame ends the method without inserting another
            // copy.
            if (!moveText && StringUtil.isEmpty(this.overflowFrame.getText())) {
                return;
            }
            // The copy goes right after the previous insertion. outerIdx is advanced so the
            // caller's loop can skip the copy.
            ntext = this.presentation.getSlideCollection().insertSlide(++outerIdx[0], slide);
            if (moveText) {
                newSlides.addItem(ntext);
            }
            richTextBoxEx = null;

            // Shape scan of the copy. Type 1 is the box to refill. Type 14 is removed from later
            // copies, with n decremented so the next shape is not skipped, and on the first copy
            // it triggers setLayoutIndex with the recorded order.
            for (int n = 0; n < ntext.getContent().getNode().getShapes().size(); n++) {
                ShapeElement shape = ntext.getContent().getNode().getShapes().shapeAt(n);
                if (isShapeOfType(shape, (byte) 1)) {
                    ShapeElement shp = ntext.getContent().getNode().getShapes().shapeAt(n);
                    richTextBoxEx = TypeUtil.<AutoShape>cast(shp, AutoShape.class);
                    // The box width is what flowTextBetweenFrames receives as frameWidth.
                    oBottom = richTextBoxEx.getWidth();
                    if (!moveText) {
                        shp.setY(contentTop);
                    }
                } else if (isShapeOfType(shape, (byte) 14)) {
                    if (!moveText) {
                        ntext.getContent().getNode().getShapes().removeAt(n--);
                    } else {
                        if (slideIndexMap.containsKey(slide)) {
                            ((PresentationSlide)ntext).setLayoutIndex(slideIndexMap.get_Item(slide));
                        }
                    }
                } else if ((StringUtil.equals(shape.getName(), placeholderName) && !StringUtil.isEmpty(
                        placeholderName)) || isShapeOfType(shape, (byte) 5) && slideIndexMap.containsKey(slide)) {
                    // A shape matching the placeholder name, or a type-5 shape of a mapped slide,
                    // is hidden and covered by a new type-5 shape with the same bounds showing
                    // slidenum. The new shape takes the font size, bold, italic, colour and font
                    // of the original's first run; an empty run is added first if the original has
                    // none, so there is a run to read.
                    AutoShapeImpl autoTxtBoxEx = (AutoShapeImpl)ntext.getContent().getNode().getShapes().addShape(5,
                            shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
                    // The new label's shape and effects get fill type 0, and its effect width is
                    // 0.
                    autoTxtBoxEx.getTextStyle().setFillType((byte) 0);
                    autoTxtBoxEx.getEffects().setWidth(0);
                    autoTxtBoxEx.getEffects().getFillFormat().setFillType((byte) 0);
                    TextFrame2 tb = autoTxtBoxEx.createTextBody(IntUtils.toStringInvariant(slidenum));
                    tb.getFormat().setAnchor((byte) 2);
                    tb.getParagraphs().paragraphAt(0).getParagraphFormat().setAlignment(2);
                    if (((AutoShapeImpl)shape).getTextBody().getParagraphs().paragraphAt(0).getRuns().getCount() == 0) {
                        ((AutoShapeImpl)shape).getTextBody().getParagraphs().paragraphAt(0).getRuns().addRun(
                                new TextPortion(""));
                    }
                    ParentContainer fd = ((PortionFormat)((AutoShapeImpl)shape).getTextBody().getParagraphs().paragraphAt(0)
                            .getRuns().runAt(0).getEffectiveFormat()).getEffectiveDataInternal();
                    tb.getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setSize(
                            fd.getFontSize());
                    tb.getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setBold(
                            fd.isBold() ? (byte)1 : (byte)0);
                    tb.getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setItalic(
                            fd.isItalic() ? (byte)1 : (byte)0);
                    tb.getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle()
                            .setFillType((byte) 1);
                    ((ColorFormat)tb.getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat()
                            .getTextStyle().getColorFormat()).setColorValue(
                            ((FillFormatEffectiveData)fd.getHeadingLatinFonts()).getSolidFillColor()
                                    .duplicate());
                    tb.getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setFont(
                            fd.getBaseAsciiFont());
                    shape.setHidden(true);
                    tb.getParagraphs().paragraphAt(0).getRuns().runAt(0).setText(IntUtils.toStringInvariant(slidenum));
                }
            }
            // Every later pass takes the continuation branches above.
            moveText = false;
            // Only a copy whose type-1 box has a text body receives text.
            if (richTextBoxEx != null && richTextBoxEx.getTextBody() != null) {
                flowTextBetweenFrames(richTextBoxEx, this.overflowFrame, this.contentBottom, oBottom);
            }
        }
    }
    /**
     * Adds the coloured strip to the slide's right side and, when there are comments, a table of
     * them inside it. Each row gets a label, the comment text cut to an estimated character count,
     * and the author line. Once the table would pass slide height minus bottomMargin, the current
     * comment is trimmed word by word and the remaining comments are left out; a coloured "..."
     * marker goes to the table's lower right unless the text ran out of spaces.
     */
    private void addCommentList(SlideItem slide) {
        boolean slideCreated = false;
        // Layout mode draws on the content node, which is created here if it is missing; otherwise
        // the slide itself is the drawing target.
        SlideNode sslide = isLayoutEnabled() ? slide.getContent().getNode() : slide;
        if (sslide == null) {
            sslide = slide.getContent().createNode();
            slideCreated = true;
        }
        // The size is read after buildSlides widened the slide, so the strip starts scale units
        // inside the new right edge.
        SizeF2 slideSize = (isLayoutEnabled() ? ((SlideSize)this.presentation.getFontRegistry()).getDimensions() :
                ((SlideSize2)this.presentation.getPropertyCollection()).getDimensions()).duplicate();
        // The strip is added before the comment check, so slides without comments still get it.
        AutoShapeImpl container = (AutoShapeImpl)sslide.getShapes().addShape(5,
                slideSize.getWidth() - options.getScale(), 0, options.getScale(), slideSize.getHeight());
        container.getTextStyle().setFillType((byte) 1);
        ((ColorFormat)container.getTextStyle().getColorFormat()).setColorValue(
                ((DisplaySettings)options).getColorData().duplicate());


        Annotation2[] comments = slide.getComments(null);


        if (comments.length == 0) {
            return;
        }


        // In layout mode, a table is added only to copies made for overflowing text or to slides
        // whose node was created just now; other slides keep only the strip.
        if (!newSlides.containsItem(slide) && !slideCreated) {
            if (isLayoutEnabled()) {
                return;
            }
        }


        ComparisonToken table = createBodyTable(sslide);
        // A slide 540 high with 5 comments gives a limit of 530 and rows of 96; a row never drops
        // below 10.
        float heightLimit = slideSize.getHeight() - bottomMargin;
        float rowHeight = heightLimit / comments.length - 10f;
        if (rowHeight < 10f) {
            rowHeight = 10f;
        }

        // Characters per row are estimated as rowHeight/10 lines times (scale -
        // labelWidth)/charWidthFactor characters per line. Rows of 96 with scale 200 give about
        // 9.6 × 29.2, roughly 280.
        int maxChars = TypeUtil.toInt((rowHeight / 10 * ((options.getScale() - labelWidth) /
                charWidthFactor)), 13);
        // Rows start at 0 because this table has no header row; skipped comments use no row.
        int cmtIdx = 0;
        for (int iterr = 0; iterr < comments.length; iterr++) {
            if (options.isSelected() || !("n/a".equals(comments[iterr].getAuthor().getInitials()))) {
                table.getRows().setVisible(table.getRows().rowAt(cmtIdx), false);
                table.getCell(0, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).setText(
                        StringUtil.concat(comments[iterr].getAuthor().getInitials(),
                        UInt32.formatUnsigned(((Comment2)comments[iterr]).getState().getValue())));
                // Longer comments are cut to maxChars and end in "...".
                if (comments[iterr].getText().length() > maxChars) {
                    table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).setText(
                            StringUtil.concat(StringUtil.left(comments[iterr].getText(), maxChars), "..."));
                } else {
                    table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).setText(
                            comments[iterr].getText());
                }
                TextPortion rta = createStyledText(StringUtil.join("\n", comments[iterr].getAuthor().getName(), "; ",
                        ((Comment2)comments[iterr]).getTimestamp()));
                table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().addRun(rta);
                // On overflow the author line is dropped. Words are then cut from the end, adding
                // "..." each time, until the table fits.
                if (table.getHeight() > heightLimit) {
                    table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().removeRun(rta);
                    while (table.getHeight() > heightLimit) {
                        int iUspace = StringUtil.lastIndexOfChar(table.getCell(1, cmtIdx).getTextBody().getParagraphs()
                                        .paragraphAt(0).getRuns().runAt(0).getText(), ' ');
                        // With no space left, the text is emptied and the label becomes "...". The
                        // method then ends without adding the marker.
                        if (iUspace < 0) {
                            table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(
                                    0).setText("");
                            table.getCell(0, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(
                                    0).setText("...");
                            return;
                        }
                        table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(
                                0).setText(StringUtil.concat(StringUtil.normalize(StringUtil.left(
                                table.getCell(1, cmtIdx).getTextBody().getParagraphs().paragraphAt(0).getRuns()
                                        .runAt(0).getText(), iUspace)), "..."));
                    }
                    // The marker is placed 40 units left of the table's right edge and 10 above
                    // its bottom, in the settings colour, and no further comments are listed.
                    addMoreMarker(sslide, table.getX() + table.getWidth() - 40, table.getY() + table.getHeight() -
                            10, true);
                    return;
                }
                ++cmtIdx;
            }
        }
    }

    /**
     * True only for a shape with position data whose shape type equals type; a shape without
     * position data never matches.
     */
    private boolean isShapeOfType(ShapeElement shape, byte type) {
        return shape.getPosition() != null && shape.getPosition().getShapeType() == type;
    }
    /**
     * Fills boxEx with whole paragraphs taken from the front of overFrame until the box's bottom
     * passes contentBottom. If the last paragraph moved makes the box too tall, a new paragraph in
     * the same format is put at the front of overFrame, and balanceParagraphs moves into it the
     * part that does not fit. Moved paragraphs leave overFrame, so repeated calls consume it.
     */
    private void flowTextBetweenFrames(AutoShape boxEx, TextFrame2 overFrame, float contentBottom,
                                       float frameWidth) {
        // An empty frame is consumed one paragraph per call, so the caller's paragraph count still
        // goes down.
        if (StringUtil.isEmpty(overFrame.getText())) {

            overFrame.getParagraphs().removeParagraph(overFrame.getParagraphs().paragraphAt(0));
            return;
        }

        TextFrame2 tfrtx = boxEx.getTextBody();
        // The box on a copy starts with whatever the source slide held, so it is emptied first.
        // Setting its height to 0 lets the checks below measure only the moved text.
        tfrtx.getParagraphs().clear();
        tfrtx.getFormat().setVerticalAlignment((byte) 2);
        boxEx.setHeight(0);

        // Each paragraph is moved before the check, so the last one moved may overshoot.
        while (boxEx.getY() + boxEx.getHeight() < contentBottom &&
                overFrame.getParagraphs().getCount() > 0) {
            ParagraphItem oldPar = overFrame.getParagraphs().paragraphAt(0);
            overFrame.getParagraphs().removeParagraph(oldPar);
            tfrtx.getParagraphs().addParagraph(oldPar);
        }

        // If the box overshoots while still empty, there is no room at all, so the rest of
        // overFrame is cleared.
        if (boxEx.getY() + boxEx.getHeight() > contentBottom) {
            if (tfrtx.getParagraphs().getCount() == 0) {
                overFrame.getParagraphs().clear();
                return;
            }
            // The carry paragraph copies the format of the box's first paragraph, with its runs
            // cleared.
            ParagraphItem empty = new Paragraph2((Paragraph2)tfrtx.getParagraphs().paragraphAt(0));
            empty.getRuns().clear();
            overFrame.getParagraphs().insertParagraph(0, empty);
            balanceParagraphs(boxEx, tfrtx.getParagraphs().paragraphAt(
                    tfrtx.getParagraphs().getCount() - 1), empty, contentBottom, frameWidth);
        }
    }

    /**
     * Moves runs from the end of pa to the front of empty until the box fits or pa has no runs
     * left. If the box then fits, the first carried run is split at a word boundary, and the
     * longest prefix that still fits stays in pa.
     */
    private void balanceParagraphs(AutoShape boxEx, ParagraphItem pa, ParagraphItem empty,
                                   float contentBottom, float frameWidth) {

        while (boxEx.getY() + boxEx.getHeight() > contentBottom && pa.getRuns().getCount() > 0) {
            ShapeText ptd = pa.getRuns().runAt(pa.getRuns().getCount() - 1);
            pa.getRuns().removeRun(ptd);
            empty.getRuns().insertRun(0, ptd);
        }
        if (boxEx.getY() + boxEx.getHeight() < contentBottom) {
            // runner copies the first carried run's format with empty text. findWrapPoint grows it
            // inside pa while measuring the box.
            ShapeText runner = new TextPortion((TextPortion)empty.getRuns().runAt(0));
            runner.setText("");
            pa.getRuns().addRun(runner);
            findWrapPoint(boxEx, runner, empty.getRuns().runAt(0).getText(), 0, empty.getRuns().runAt(0).
                    getText().length(), contentBottom, frameWidth);
            int hiddenLetters = runner.getText().length();
            // The +1 skips the space that separated the placed prefix from the rest. For "alpha
            // beta gamma", a runner of "alpha beta" (10 chars) leaves "gamma" from index 11 in the
            // carry paragraph. An empty runner placed nothing, so the carried text stays whole.
            empty.getRuns().runAt(0).setText(StringUtil.substringFrom(empty.getRuns().runAt(0).getText(),
                    hiddenLetters == 0 ? 0 : hiddenLetters + 1));
        }
    }

    // Binary search for the last space at which the text still fits above contentBottom.
    private void findWrapPoint(AutoShape boxEx, ShapeText runner, String input, int startPoint, int endPoint,
                               float contentBottom, float frameWidth) {
        // midPoint halves the current range, and sindex is the first space at or after it. With no
        // such space the method stops and runner keeps its last text; on the first call that text
        // is empty, as for "ab cdefghij".
        int midPoint = startPoint + (endPoint - startPoint) / 2;
        int sindex = StringUtil.indexOfFrom(input, " ", midPoint);
        if (sindex < 0) {
            return;
        }
        runner.setText(StringUtil.substringRange(input, 0, sindex));
        // If the prefix fits, the lower bound moves up to that space. Finding the same space twice
        // ends the search with that prefix in place.
        if (boxEx.getY() + boxEx.getHeight() < contentBottom) {
            if (startPoint == sindex) {
                return;
            }
            startPoint = sindex;
        } else {
            // If the prefix is too tall and its space equals the upper bound, halving cannot
            // shrink the range. Words are then stripped from the runner's end until it fits or no
            // space is left.
            if (endPoint == sindex) {
                do {

                    sindex = StringUtil.lastIndexOf(runner.getText(), " ");
                    if (sindex < 0) {
                        return;
                    }
                    runner.setText(StringUtil.substringRange(runner.getText(), 0, sindex));
                } while (boxEx.getY() + boxEx.getHeight() > contentBottom);
            }
            endPoint = sindex;
        }
        // Trace for "aa bb cc dd" where only "aa bb" fits. The space at 5 fits and the space at 8
        // is too tall. The next probe finds 8 again and strips back to "aa bb", and the last call
        // meets the space at 5 again and stops.
        findWrapPoint(boxEx, runner, input, startPoint, endPoint, contentBottom, frameWidth);
    }

    /**
     * Gives every run and paragraph parent whose effective font size is NaN the frame's level font
     * size, or defSize when that is NaN too. It also sets vertical alignment 2 when the frame has
     * plain text. With an unsized frame and defSize 12, each unsized run becomes 12 points.
     */
    private void applyParagraphSpacing(TextFrame2 forwardResult, float defSize) {
        if (!(StringUtil.isEmpty(((TextFrameImpl)forwardResult).getPlainText()))) {
            forwardResult.getFormat().setVerticalAlignment((byte) 2);
        }
        float fsize = forwardResult.getFormat().getTextStyle()
                        .getLevelStyle().getRunStyle().getEffectiveFontSize();
        if (FloatUtil.isNaN(fsize)) {
            fsize = defSize;
        }
        {
            Iterator<ParagraphItem> paragraphEnumerator = forwardResult.getParagraphs().iterator();
            try {
                while (paragraphEnumerator.hasNext()) {
                    ParagraphItem para = paragraphEnumerator.next();
                    {
                        Iterator<ShapeText> portionEnumerator = para.getRuns().iterator();
                        try {
                            while (portionEnumerator.hasNext()) {
                                ShapeText portion = portionEnumerator.next();
                                if (FloatUtil.isNaN(portion.getEffectiveFormat().getEffectiveFontSize())) {
                                    portion.getEffectiveFormat().setSize(fsize);
                                }
                            }
                        } finally {
                            if (TypeUtil.isAssignable(portionEnumerator, Disposable.class)) {
                                ((Disposable) portionEnumerator).dispose();
                            }
                        }
                    }
                    ShapeTextOwner paraLine = ((Paragraph2)para).getParent();
                    if (paraLine != null) {
                        if (FloatUtil.isNaN(paraLine.getEffectiveFontSize())) {
                            paraLine.setSize(fsize);
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(paragraphEnumerator, Disposable.class)) {
                    ((Disposable) paragraphEnumerator).dispose();
                }
            }
        }
    }
    /**
     * Renumbers bullet values of kind 2, level by level from 0 to the deepest level. Within a
     * level, a run of kind-2 paragraphs keeps the first one's value. Each later paragraph whose
     * own value equals that start value is numbered upward from it, while a different value starts
     * a new run. A paragraph at a shallower level, or at the same level with another bullet kind,
     * ends the run; deeper paragraphs are passed over, so a run continues across them.
     */
    private void normalizeBulletLevels(TextFrame2 forwardResult) {
        short maxLevel = 0;
        short nlev = 0;
        short lev = 0;
        boolean firstUnnumbered = false;
        {
            Iterator<ParagraphItem> paragraphEnumerator = forwardResult.getParagraphs().iterator();
            try {
                while (paragraphEnumerator.hasNext()) {
                    ParagraphItem paragraph = paragraphEnumerator.next();
                    if (paragraph.getParagraphFormat().getLevel() > maxLevel) {
                        maxLevel = paragraph.getParagraphFormat().getLevel();
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(paragraphEnumerator, Disposable.class)) {
                    ((Disposable) paragraphEnumerator).dispose();
                }
            }
        }
        // Three level-0 kind-2 paragraphs all valued 1 become 1, 2, 3. The values 1, 1, 5 become
        // 1, 2, 5, with 5 starting a new run.
        for (int o = 0; o <= maxLevel; o++) {
            for (int p = 0; p < forwardResult.getParagraphs().getCount(); p++) {
                if (forwardResult.getParagraphs().paragraphAt(p).getParagraphFormat().getLevel() <= o) {
                    if (forwardResult.getParagraphs().paragraphAt(p).getParagraphFormat().getLevel() < o) {
                        firstUnnumbered = false;
                        lev = 0;
                    } else if (forwardResult.getParagraphs().paragraphAt(p).getParagraphFormat()
                                .getBullet().getKind() == 2) {
                        if (o == forwardResult.getParagraphs().paragraphAt(p).getParagraphFormat().
                                getLevel()) {
                            if (firstUnnumbered) {
                                // nlev holds the run's start value, not the last value written, so
                                // every later paragraph is compared against that unchanged start.
                                if (forwardResult.getParagraphs().paragraphAt(p).getParagraphFormat().getBullet().getValue() == nlev) {
                                    lev++;
                                } else {
                                    lev = forwardResult.getParagraphs().paragraphAt(p).getParagraphFormat().getBullet().getValue();
                                    nlev = lev;
                                }
                                forwardResult.getParagraphs().paragraphAt(p).getParagraphFormat().getBullet().setValue(lev);
                            } else {
                                firstUnnumbered = true;
                                lev = forwardResult.getParagraphs().paragraphAt(p).getParagraphFormat().getBullet().getValue();
                                nlev = lev;
                            }
                        }
                    } else {
                        lev = 0;
                        firstUnnumbered = false;
                    }
                }
            }
        }
    }


    /**
     * Entry point for all slides, writing through renderPresentation. If the chart collection has
     * no root, alignment is set to 0 on the caller's settings object before the exporter reads it,
     * so the layout path is not taken; the change stays on the caller's object.
     */
    static void exportSlides(PresentationDocument presentation, AsyncStream ms, PdfExportSettings rs,
                             LockGuard gh) {
        if (presentation.getChartCollection().getRoot() == null) {
            rs.getSettings().setAlignment(0);
        }
        CommentSlideExporter pfe = new CommentSlideExporter(presentation, rs.getSettings());
        pfe.buildSlides();
        pfe.renderPresentation(ms, rs, gh);
    }

    /**
     * Same as exportSlides for chosen one-based slide numbers; with a mode active, only those
     * slides are rendered.
     */
    static void exportSlidesRange(PresentationDocument presentation, AsyncStream ms,
                                  int[] selectedSlides, PdfExportSettings rs, LockGuard gh) {
        if (presentation.getChartCollection().getRoot() == null) {
            rs.getSettings().setAlignment(0);
        }
        CommentSlideExporter pfe = new CommentSlideExporter(presentation, selectedSlides, rs.getSettings());
        pfe.buildSlides();
        pfe.renderPresentation(ms, rs, gh);
    }

    /**
     * Same preparation, with the settings taken from options.getMetadata(); the prepared
     * presentation goes to SlideExporter2.exportHtml.
     */
    static void exportSlidesWithNotes(PresentationDocument presentation, AsyncStream ms,
                                      SlideRenderOptions options, LockGuard gh) {
        if (presentation.getChartCollection().getRoot() == null) {
            options.getMetadata().setAlignment(0);
        }
        CommentSlideExporter pfe = new CommentSlideExporter(presentation, options.getMetadata());
        pfe.buildSlides();
        SlideExporter2.exportHtml(pfe.getPresentation(), ms, options, gh);
    }

    /**
     * Range form of exportSlidesWithNotes, using the trimming constructor.
     */
    static void exportSlidesWithNotesRange(PresentationDocument presentation, AsyncStream ms,
                                           int[] selectedSlides, SlideRenderOptions options, LockGuard gh) {
        if (presentation.getChartCollection().getRoot() == null) {
            options.getMetadata().setAlignment(0);
        }
        CommentSlideExporter pfe = new CommentSlideExporter(presentation, selectedSlides, options.getMetadata());
        pfe.buildSlides();
        SlideExporter2.exportHtml(pfe.getPresentation(), ms, options, gh);
    }

    /**
     * Settings come from rs.getFormat(), and renderHandout writes the pages.
     */
    static void exportHandouts(PresentationDocument presentation, AsyncStream ms,
                               ChartElement4 rs, LockGuard gh) {
        if (presentation.getChartCollection().getRoot() == null) {
            rs.getFormat().setAlignment(0);
        }
        CommentSlideExporter pfe = new CommentSlideExporter(presentation, rs.getFormat());
        pfe.buildSlides();
        pfe.renderHandout(ms, rs, gh);
    }

    /**
     * Range form of exportHandouts, using the trimming constructor.
     */
    static void exportHandoutsRange(PresentationDocument presentation, AsyncStream ms,
                                    int[] selectedSlides, ChartElement4 rs, LockGuard gh) {
        if (presentation.getChartCollection().getRoot() == null) {
            rs.getFormat().setAlignment(0);
        }
        CommentSlideExporter pfe = new CommentSlideExporter(presentation, selectedSlides, rs.getFormat());
        pfe.buildSlides();
        pfe.renderHandout(ms, rs, gh);
    }

    /**
     * Settings come from rs.getColorProfile(); the prepared presentation goes to
     * SlideExporter2.exportMultiPageTiff.
     */
    static void exportSlidesWithComments(PresentationDocument presentation,
                                         AsyncStream ms, RenderSettings2 rs, LockGuard gh) {
        if (presentation.getChartCollection().getRoot() == null) {
            rs.getColorProfile().setAlignment(0);
        }
        CommentSlideExporter pfe = new CommentSlideExporter(presentation, rs.getColorProfile());
        pfe.buildSlides();
        SlideExporter2.exportMultiPageTiff(pfe.getPresentation(), ms, rs, gh);
    }

    /**
     * Range form of exportSlidesWithComments, using the trimming constructor.
     */
    static void exportSlidesWithCommentsRange(PresentationDocument presentation,
                                              AsyncStream ms, int[] selectedSlides, RenderSettings2 rs, LockGuard gh) {
        if (presentation.getChartCollection().getRoot() == null) {
            rs.getColorProfile().setAlignment(0);
        }
        CommentSlideExporter pfe = new CommentSlideExporter(presentation, selectedSlides, rs.getColorProfile());
        pfe.buildSlides();
        SlideExporter2.exportMultiPageTiff(pfe.getPresentation(), ms, rs, gh);
    }

    /**
     * Renders each slide that is not hidden, or every slide when rs.isFlatten(), into an
     * AnchorBoundsUpdater and hands it to a PageHandler. It then copies the document properties
     * into the handler's context and finishes. Slides are drawn from their content nodes in layout
     * mode and through slide.render otherwise. At the end, images made through the local cache are
     * disposed unless the presentation's own image cache holds the same key.
     */
    private void renderPresentation(AsyncStream ms, PdfExportSettings rs,
                                    final LockGuard lockGuard) {
        // A target that cannot seek gets a BufferStream instead, which is copied into it after
        // finish().
        AsyncStream m = ms.canSeek() ? ms : new BufferStream();
        SizeF2 renderingSize = new SizeF2();
        // Local image cache, created with 30 as its last argument and shared by every slide of
        // this call.
        LruCache<ImageHashKey, FallbackImageHandler> cache = new LruCache<ImageHashKey, FallbackImageHandler>(ImageHashKey.class, FallbackImageHandler.class, 30);
        if (isLayoutEnabled()) {
            // The page size converts the slide dimensions with Units.convertUnitsReverse and 72.
            // Layout mode reads them from the font registry's size, which buildSlides may have
            // widened.
            renderingSize = new SizeF2((float)Units.convertUnitsReverse(
                    ((SlideSize)this.presentation.getFontRegistry()).getDimensions().getWidth(), 72),
                    (float)Units.convertUnitsReverse(
                            ((SlideSize)this.presentation.getFontRegistry()).getDimensions().getHeight(), 72));
        } else {
                    renderingSize = new SizeF2((float)Units.convertUnitsReverse(
                    ((SlideSize2)this.presentation.getPropertyCollection()).getDimensions().getWidth(), 72),
                            (float)Units.convertUnitsReverse(
                                    ((SlideSize2)this.presentation.getPropertyCollection()).getDimensions().getHeight(),
                                    72));
        }

        PageHandler pfe = new PageHandler(m, rs.getPageSettings());
        // dummyStyle carries the export settings, compression level and dpi into every render
        // call.
        ShapeStyle5 dummyStyle = new ShapeStyle5();
        dummyStyle.background = rs;
        dummyStyle.visible = true;
        dummyStyle.strokeSource = rs.getSourceSettings();
        dummyStyle.opacity = rs.getCompressionLevel();
        dummyStyle.strokeWidth = rs.getDpi();
        // Disposed in the outer finally after all pages, even when rendering throws.
        Disposable rev = presentation.getReverseMap();

        try {
            try {
                Iterator<SlideItem> slide__Enumerator = presentation.getSlideCollection().getSlideEnumerator();
                try {
                    while (slide__Enumerator.hasNext()) {
                        PresentationSlide slide = (PresentationSlide) slide__Enumerator.next();
                        if (slide != null && (!slide.isHidden() || rs.isFlatten())) {
                            AnchorBoundsUpdater bnu = new AnchorBoundsUpdater(renderingSize.getWidth(),
                                    renderingSize.getHeight());
                            if (isLayoutEnabled()) {
                                SlideNodeBase nd = slide.getContent().getNode();
                                if (nd == null) {
                                    nd = slide.getContent().createNode();
                                }
                                RenderContext rc = new RenderContext(nd, cache, dummyStyle);
                                bnu.addChild(((SlideContext2) nd).getRootNode().render(rs.isKeepMetadata(), rc, dummyStyle));
                            } else {
                                bnu.addChild(slide.render(rs.isKeepMetadata(), cache, dummyStyle, lockGuard).getResult());
                            }
                            // The handler forwards to lockGuard.throwIfLocked(), so if writePage
                            // calls handle(), a locked guard throws from there. Its id joins the
                            // guard's identity hash with a fixed text.
                            pfe.writePage(bnu, new AbstractHandler() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(lockGuard) +
                                            "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                                }

                                @Override
                                public void handle() {
                                    lockGuard.throwIfLocked();
                                }
                            });
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(slide__Enumerator, Disposable.class)) {
                        ((Disposable) slide__Enumerator).dispose();
                    }
                }

                // The producer text goes to both setFontName and setCreator. The other setters
                // take the core properties, with dates passed through the copy...To methods.
                String producer = StringUtil.concat("Aspose.Slides for Java", " ", "23.3");
                StyleProperties tnp = pfe.getContext().getProperties();
                DocumentProperties2 p = presentation.getCoreProperties();
                tnp.setFontName(producer);
                tnp.setFontSize(p.getAuthor());
                tnp.setLineHeight(p.getTemplate());
                tnp.copyBottomBorderTo(((DocumentProperties)p).getCreated().getValue());
                tnp.setLanguage(p.getComments());
                tnp.setCreator(producer);
                tnp.setTextAlign(p.getKeywords());
                tnp.setSpacing(p.getLastSavedBy());
                tnp.copyTopBorderTo(((DocumentProperties)p).getModified().getValue());
                tnp.copyLeftBorderTo(((DocumentProperties)p).getPrinted().getValue());
                tnp.setIndent(IntUtils.toStringWith(p.getVersion(), CultureInfo2.getInvariant()));
                tnp.setFontColor(p.getSubject());
                tnp.setFontFamily(p.getTitle());
                // finish() and the flush run only after every page and property is set; the buffer
                // copy follows them.
                pfe.finish();
                m.flush();
                if (m != ms) {
                    ((BufferStream)m).copyTo(ms);
                }
            } finally {
                // Runs whether or not writing failed. Images referenced only by this call's cache
                // are disposed; images whose key the presentation's cache also holds are kept.
                Iterator<KeyValuePair2<ImageHashKey, FallbackImageHandler>> d__Enumerator = cache.snapshot().iterator();
                try {
                    while (d__Enumerator.hasNext()) {
                        KeyValuePair2<ImageHashKey, FallbackImageHandler> d = d__Enumerator.next();
                        if (!((LruCache)getPresentation().getImageCache()).containsKey(d.getKey())) {
                            d.getValue().getImage().dispose();
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(d__Enumerator, Disposable.class)) {
                        ((Disposable) d__Enumerator).dispose();
                    }
                }
            }
        } finally {
            if (rev != null) {
                rev.dispose();
            }
        }
    }

    /**
     * Works like renderPresentation, but the properties are built first because DocumentWriter
     * takes them in its constructor. The page size is the slide size without unit conversion.
     * strokeWidth, which renderPresentation fills from getDpi(), is fixed at 96, and metadata
     * rendering is always on. Hidden slides are included when rs.isVisible().
     */
    private void renderHandout(AsyncStream ms, ChartElement4 rs,
                               final LockGuard lockGuard) {
        AsyncStream m = ms.canSeek() ? ms : new BufferStream();
        LruCache<ImageHashKey, FallbackImageHandler> cache = new LruCache<ImageHashKey, FallbackImageHandler>(ImageHashKey.class, FallbackImageHandler.class, 30);
        String producer = StringUtil.concat("Aspose.Slides for Java", " ", "23.3");
        StyleProperties tnp = new StyleProperties();
        DocumentProperties2 p = presentation.getCoreProperties();
        tnp.setFontName(producer);
        tnp.setFontSize(p.getAuthor());
        tnp.setLineHeight(p.getTemplate());
        tnp.copyBottomBorderTo(((DocumentProperties)p).getCreated().getValue());
        tnp.setLanguage(p.getComments());
        tnp.setCreator(producer);
        tnp.setTextAlign(p.getKeywords());
        tnp.setSpacing(p.getLastSavedBy());
        tnp.copyTopBorderTo(((DocumentProperties)p).getModified().getValue());
        tnp.copyLeftBorderTo(((DocumentProperties)p).getPrinted().getValue());
        tnp.setIndent(IntUtils.toStringWith(p.getVersion(), CultureInfo2.getInvariant()));
        tnp.setFontColor(p.getSubject());
        tnp.setFontFamily(p.getTitle());
        DocumentWriter pfe = new DocumentWriter(m, tnp, rs.getLayout());
        ShapeStyle5 dummyStyle = new ShapeStyle5();
        dummyStyle.visible = true;
        dummyStyle.strokeSource = rs.getSourceSettings();
        dummyStyle.strokeWidth = 96F;
        SizeF2 renderingSize = (isLayoutEnabled() ?
                ((SlideSize)this.presentation.getFontRegistry()).getDimensions() :
                ((SlideSize2)this.presentation.getPropertyCollection()).getDimensions()).duplicate();
        Disposable rev = presentation.getReverseMap();
        try {
            try {
                Iterator<SlideItem> slide__Enumerator = presentation.getSlideCollection().getSlideEnumerator();
                try {
                    while (slide__Enumerator.hasNext()) {
                        PresentationSlide slide = (PresentationSlide) slide__Enumerator.next();
                        if (slide != null && (!slide.isHidden() || rs.isVisible())) {
                            AnchorBoundsUpdater bnu = new AnchorBoundsUpdater(renderingSize.getWidth(),
                                    renderingSize.getHeight());
                            if (isLayoutEnabled()) {
                                SlideNodeBase nd = slide.getContent().getNode();
                                if (nd == null) {
                                    nd = slide.getContent().createNode();
                                }
                                RenderContext rc = new RenderContext(nd, cache, dummyStyle);
                                bnu.addChild(((SlideContext2) nd).getRootNode().render(true, rc, dummyStyle));
                            } else {
                                bnu.addChild(slide.render(true, cache, dummyStyle, lockGuard).getResult());
                            }


                            pfe.writeWithHandler(bnu, new AbstractHandler() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(lockGuard) +
                                            "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                                }

                                @Override
                                public void handle() {
                                    lockGuard.throwIfLocked();
                                }
                            });
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(slide__Enumerator, Disposable.class)) {
                        ((Disposable) slide__Enumerator).dispose();
                    }
                }

                // Written once, after every slide has passed through writeWithHandler.
                pfe.writeDocument();
                m.flush();
                if (m != ms) {
                    ((BufferStream)m).copyTo(ms);
                }
            } finally {
                Iterator<KeyValuePair2<ImageHashKey, FallbackImageHandler>> d__Enumerator = cache.snapshot().iterator();
                try {
                    while (d__Enumerator.hasNext()) {
                        KeyValuePair2<ImageHashKey, FallbackImageHandler> d = d__Enumerator.next();
                        if (!((LruCache)getPresentation().getImageCache()).containsKey(d.getKey())) {
                            d.getValue().getImage().dispose();
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(d__Enumerator, Disposable.class)) {
                        ((Disposable) d__Enumerator).dispose();
                    }
                }
            }
        } finally {
            if (rev != null) {
                rev.dispose();
            }
        }
    }


    /**
     * Renders one slide, given by its one-based number, onto graphics at the given size. The
     * chart-root check and the one-slide range constructor match the other entry points, and size
     * is copied before use.
     */
    static void exportSingleSlide(PresentationDocument presentation,
                                  CommentSettings options, int slideIndex, Graphics2 graphics, IntSize size) {
        if (presentation.getChartCollection().getRoot() == null) {
            options.setAlignment(0);
        }
        CommentSlideExporter pfe = new CommentSlideExporter(presentation, new int[] { slideIndex}, options);
        pfe.buildSlides();
        pfe.renderToGraphics(graphics, size.copy());
    }

    /**
     * Draws the selected slide onto a Canvas2 over graphics, registering the bitmap with
     * MemoryTracker while doing so, and disposes locally cached images afterwards. A null graphics
     * throws before any work starts.
     */
    private void renderToGraphics(Graphics2 graphics, IntSize size) {
        if (graphics == null) {
            throw new ArgumentNullException3("graphics");
        }
        LruCache<ImageHashKey, FallbackImageHandler> cache = new LruCache<ImageHashKey, FallbackImageHandler>(ImageHashKey.class, FallbackImageHandler.class);
        StyleGuid theGuid = StyleGuid.createDefault().resolve();
        // With a mode active, the copy holds only the chosen slide and the list was renumbered to
        // {1}, so index 0 is read. Otherwise the number indexes the whole presentation, so 4 gives
        // index 3.
        SlideItem slide = presentation.getSlideCollection().slideAt(selectedSlideIndexes.get_Item(0) - 1);
        try {
            // The bitmap entry is registered before drawing and completed with the rendering size
            // afterwards. A RuntimeException removes the entry and is rethrown.
            MemoryTracker.addToCache(theGuid.resolve());


            SizeF2 renderingSize = (isLayoutEnabled() ?
                    ((SlideSize)this.presentation.getFontRegistry()).getDimensions() :
                    ((SlideSize2)this.presentation.getPropertyCollection()).getDimensions()).duplicate();

            Disposable rev = getPresentation().getReverseMap();
            try {
                // The canvas receives both the target pixel size and the slide size.
                Canvas2 canvas = new Canvas2(graphics,size.getWidth(), size.getHeight(),
                        renderingSize.getWidth(), renderingSize.getHeight());
                try {
                    ShapeStyle5 dummyStyle = new ShapeStyle5();
                    if (isLayoutEnabled()) {
                        SlideNodeBase nd = slide.getContent().getNode();
                        RenderContext rc = new RenderContext(nd, cache, dummyStyle);

                        ((SlideContext2) nd).getRootNode().render(canvas, rc, dummyStyle);
                    } else {
                        ((PresentationSlide) slide).getRenderer().render(canvas, cache, dummyStyle, LockGuard.getEmptyInstance());
                    }
                } finally {
                    if (canvas != null) {
                        canvas.dispose();
                    }
                }
            } finally {
                if (rev != null) {
                    rev.dispose();
                }
            }
            MemoryTracker.recordBitmapUsage(theGuid.resolve(), renderingSize.duplicate());
        } catch (RuntimeException memEx) {
            MemoryTracker.removeFromCache(theGuid.resolve());
            throw memEx;
        } finally {
            {
                // Runs on success and failure alike, disposing only images that the presentation's
                // own cache does not hold by key.
                Iterator<KeyValuePair2<ImageHashKey, FallbackImageHandler>> d__Enumerator = cache.snapshot().iterator();
                try {
                    while (d__Enumerator.hasNext()) {
                        KeyValuePair2<ImageHashKey, FallbackImageHandler> d = d__Enumerator.next();
                        if (!((LruCache)getPresentation().getImageCache()).containsKey(d.getKey())) {
                            d.getValue().getImage().dispose();
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(d__Enumerator, Disposable.class)) {
                        ((Disposable) d__Enumerator).dispose();
                    }
                }
            }
        }
    }
    /**
     * Finds the band between header and footer shapes on the root. A type-6 shape sets
     * contentBottom to its top and a type-7 shape sets contentTop to its bottom, with the last one
     * found winning. Missing values fall back to 20 and to slide height minus 20. Root shapes
     * without position data are then tested: one reaching below mid-slide lowers contentBottom to
     * its top, and any other pushes contentTop down to its bottom.
     */
    private void collectFooterBounds()
    {
        ItemList<ShapeElement> lsIgnoreList = new ItemList<ShapeElement>();
        if ((this.presentation.getChartCollection().getRoot() != null))
        {
            {
                Iterator<ShapeElement> mst__Enumerator1 = this.presentation.getChartCollection().getRoot().getShapes().iterator();
                try
                {
                    while (mst__Enumerator1.hasNext())
                    {
                        ShapeElement mst = mst__Enumerator1.next();
                        if (mst.getPosition() == null)
                        {
                            lsIgnoreList.addItem(mst);
                        }
                        else if (mst.getPosition().getShapeType() == 6)
                        {
                            contentBottom = mst.getY();
                        }
                        else if (mst.getPosition().getShapeType() == 7)
                        {
                            contentTop = mst.getY() + mst.getHeight();
                        }
                    }
                }
                finally
                {
                    if (TypeUtil.isAssignable(mst__Enumerator1, Disposable.class))
                    {
                        ((Disposable)mst__Enumerator1).dispose();
                    }
                }
            }
        }
        // A value of zero is treated as unset.
        if (contentBottom == 0)
        {
            contentBottom = ((SlideSize)this.presentation.getFontRegistry()).getDimensions().getHeight() - 20;
        }
        if (contentTop == 0)
        {
            contentTop = 20;
        }
        {
            Iterator<ShapeElement> shp__Enumerator2 = lsIgnoreList.iterator();
            try
            {
                while (shp__Enumerator2.hasNext())
                {
                    ShapeElement shp = shp__Enumerator2.next();
                    // On a 540-high slide, a shape at y 500 with height 30 ends at 530, below 270,
                    // so contentBottom drops from 520 to 500. A shape at y 10 with height 50 ends
                    // at 60, so contentTop rises from 20 to 60.
                    if (shp.getY() + shp.getHeight() > ((SlideSize)this.presentation.getFontRegistry()).getDimensions().getHeight() / 2)
                    {
                        // Only a positive top above the current bottom can lower it.
                        if ((shp.getY() > 0) && (shp.getY() < contentBottom))
                        {
                            contentBottom = shp.getY();
                        }
                    }
                    else if (shp.getY() + shp.getHeight() > contentTop)
                    {
                        contentTop = shp.getY() + shp.getHeight();
                    }
                }
            }
            finally
            {
                if (TypeUtil.isAssignable(shp__Enumerator2, Disposable.class))
                {
                    ((Disposable)shp__Enumerator2).dispose();
                }
            }
        }
    }



    /**
     * Builds a run of 8-point text in the default font, with fill type 1 in the named colour used
     * for the table labels, holding portionName.
     */
    private TextPortion createStyledText(String portionName) {
        TextPortion buffer = new TextPortion();
        buffer.getEffectiveFormat().setSize(8);
        buffer.getEffectiveFormat().setFont(defaultFont);
        buffer.getEffectiveFormat().getTextStyle().setFillType((byte) 1);
        ((ColorFormat)buffer.getEffectiveFormat().getTextStyle().getColorFormat()).setColorValue(
                ArgbColor.namedColor78().duplicate());
        buffer.setText(portionName);
        return buffer;
    }

    /**
     * Adds the continuation-slide table at (75, 50), with a 75-wide label column and a text column
     * of slide width minus 225; on a 720-wide slide the table spans 75 to 645. It starts with two
     * rows of height 1. Row 0's two cells are passed to breakMergedCells and hold the bold
     * 12-point slide title. Row 1 is the first comment row, with a bold 10-point label and
     * 10-point text.
     */
    private ComparisonToken createHeaderTable(SlideNode newSlide) {
        float slideWidth;
        slideWidth = isLayoutEnabled() ? ((SlideSize)presentation.getFontRegistry()).getDimensions().getWidth() :
                ((SlideSize2)this.presentation.getPropertyCollection()).getDimensions().getWidth();
        ComparisonToken table = newSlide.getShapes().addTable(75f, 50, new double[]{75, slideWidth - 225f}, new double[]{1, 1});
        table.breakMergedCells(table.getCell(0, 0), table.getCell(1, 0), false);
        table.setStyleIndex(3);
        if ((defaultFont != null)) {
            table.getCell(0, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setFont(
                defaultFont);
            table.getCell(0, 1).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setFont(
                defaultFont);
            table.getCell(1, 1).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setFont(
                defaultFont);
        }
        table.getCell(0, 0).setMarginLeft(0);
        table.getCell(0, 1).setMarginLeft(0);
        table.getCell(1, 1).setMarginLeft(0);
        table.getCell(0, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().setFillType((byte) 1);
        ((ColorFormat)table.getCell(0, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().getColorFormat()).setColorValue(
            ArgbColor.namedColor78().duplicate());
        table.getCell(0, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setBold(((byte)1));
        table.getCell(0, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setSize(12);
        table.getCell(0, 1).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().setFillType((byte) 1);
        ((ColorFormat)table.getCell(0, 1).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().getColorFormat()).setColorValue(
            ArgbColor.namedColor78().duplicate());
        table.getCell(0, 1).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setBold(((byte)1));
        table.getCell(0, 1).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setSize(10);
        table.getCell(1, 1).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().setFillType((byte) 1);
        ((ColorFormat)table.getCell(1, 1).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().getColorFormat()).setColorValue(
            ArgbColor.namedColor35().duplicate());
        table.getCell(1, 1).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setSize(10);
        return table;
    }

    /**
     * Adds the strip table 5 units inside the strip's left edge and 5 from the top, with a
     * labelWidth column and a text column of scale minus 10 minus labelWidth. With a widened width
     * of 920 and scale 200 it starts at 725, with columns of 25 and 165, and ends at 915. Its
     * single row of height 1 is the first comment row.
     */
    private ComparisonToken createBodyTable(SlideNode newSlide) {
        float slideWidth;
        slideWidth = isLayoutEnabled() ? ((SlideSize)presentation.getFontRegistry()).getDimensions().getWidth() :
                ((SlideSize2)this.presentation.getPropertyCollection()).getDimensions().getWidth();
        ComparisonToken table = newSlide.getShapes().addTable(slideWidth - options.getScale() +
                5f, 5f, new double[]{labelWidth, options.getScale() - 10 - labelWidth},
                new double[]{1});
        table.setStyleIndex(3);
        if ((defaultFont != null)) {
            table.getCell(0, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setFont(
                defaultFont);
        }
        table.getCell(0, 0).setMarginLeft(0);
        table.getCell(0, 0).setMarginTop(0);
        table.getCell(1, 0).setMarginLeft(0);
        table.getCell(1, 0).setMarginTop(0);
        table.getCell(0, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().setFillType((byte) 1);
        ((ColorFormat)table.getCell(0, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().getColorFormat()).setColorValue(
            ArgbColor.namedColor78().duplicate());
        table.getCell(0, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setSize(10);
        table.getCell(1, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().setFillType((byte) 1);
        ((ColorFormat)table.getCell(1, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().getColorFormat()).setColorValue(
            ArgbColor.namedColor35().duplicate());
        table.getCell(1, 0).getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setSize(10);
        return table;
    }
    /**
     * For each listed comment, adds a 50 by 20 label at the point given by the comment's position
     * value, using its width as x and its height as y. The label reads the initials plus the
     * unsigned state value, with "n/a" shown as empty initials, which happens only when
     * isSelected() is true. The label has zero insets and a fill from pickAuthorColor.
     */
    private void addInitialsMarkers(SlideItem slide) {
        for (Annotation2 comment : slide.getComments(null)) {
            if (options.isSelected() || !("n/a".equals(comment.getAuthor().getInitials()))) {
                String initials = comment.getAuthor().getInitials();
                if ("n/a".equals(initials)) {
                    initials = "";
                }
                AutoShape markerLabel = slide.getShapes().addShape(5,
                        ((Comment2)comment).getPositionValue().getWidth(), ((Comment2)comment).getPositionValue().getHeight(), 50, 20);
                TextFrame2 labelContent = markerLabel.createTextBody(StringUtil.concat(initials,
                        UInt32.formatUnsigned(((Comment2)comment).getState().getValue())));
                ((TextFrameFormat)labelContent.getFormat()).setEffectiveData(Vector4d.zero.copy());
                labelContent.getFormat().setVerticalAlignment((byte) 2);
                labelContent.getFormat().setAlignment((byte) 0);
                labelContent.getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().setFillType((byte) 1);
                ((ColorFormat)labelContent.getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().getColorFormat()).
                        setColorValue(ArgbColor.namedColor35().duplicate());
                markerLabel.getTextStyle().setFillType((byte) 1);
                ((ColorFormat)markerLabel.getTextStyle().getColorFormat()).setColorValue(pickAuthorColor(comment).duplicate());
            }
        }
    }



    /**
     * Picks one of the named colours from the author id read as an unsigned 32-bit value, modulo
     * 9. Id 10 gives 1; id -1 reads as 4294967295, which leaves 3. Remainders 2 and 7 return the
     * same colour, and 0 takes the default.
     */
    final ArgbColor pickAuthorColor(Annotation2 comment) {
        switch ((int) ((((Author) comment.getAuthor()).getId() & 0xffffffffL) % 9L & 0xffffffffL)) {
            case 1:
                return ArgbColor.namedColor103();
            case 2:
                return ArgbColor.namedColor93();
            case 3:
                return ArgbColor.namedColor97();
            case 4:
                return ArgbColor.namedColor160();
            case 5:
                return ArgbColor.namedColor95();
            case 6:
                return ArgbColor.namedColor90();
            case 7:
                return ArgbColor.namedColor93();
            case 8:
                return ArgbColor.namedColor96();
            default:
                return ArgbColor.namedColor99();
        }
    }

    /**
     * Inserts the slide that addOverflowSlides fills right after outerIdx, advances outerIdx to
     * it, and writes the slide size into sz[0]. Layout mode inserts a copy of slide and works on
     * its content node. Otherwise a new slide is created from the master collection and wrapped as
     * a Slide2 with kind 11. Either way all shapes are cleared before the table is added.
     */
    private SlideNode createContinuationSlide(SlideItem slide, SizeF2[] sz, int[] outerIdx) {
        SlideNode newSlide;
        if (isLayoutEnabled()) {
            SlideItem nslide = this.presentation.getSlideCollection().insertSlide(++outerIdx[0], slide);
            if (nslide.getContent().getNode() == null) {
                newSlide = nslide.getContent().createNode();
            } else {
                newSlide = nslide.getContent().getNode();
            }
            ((SlideSize)this.presentation.getFontRegistry()).getDimensions().copyTo(sz[0]);
            newSlide.getShapes().clear();
        } else {
            PageItem lps = ((MasterSlideCollection)this.presentation.getShapeCollection()).createSlide();
            Slide2 lps2 = new Slide2(lps, (byte) 11);
            newSlide = this.presentation.getSlideCollection().insertSlide(++outerIdx[0], lps2);
            ((SlideSize2)this.presentation.getPropertyCollection()).getDimensions().copyTo(sz[0]);
            newSlide.getShapes().clear();
        }
        return newSlide;
    }

    /**
     * Adds a 30 by 15 shape of type 26 reading "..." at (x, y), with a bottom text margin of 10
     * and 12-point text. With ok set, it gets a fill in the settings colour; otherwise it is
     * marked hidden, which is how moveOverflowText uses it.
     */
    private void addMoreMarker(SlideNode dslide, float x, float y, boolean ok) {
        float width = 30;
        float height = 15;

        float textInset = 10;
        AutoShape mark = dslide.getShapes().addShape(26, x, y, width, height);
        mark.createTextBody("...");
        mark.getTextBody().getFormat().setMarginBottom(textInset);
        if (ok) {
            mark.getTextStyle().setFillType((byte) 1);
            ((ColorFormat)mark.getTextStyle().getColorFormat()).setColorValue(
                    ((DisplaySettings)options).getColorData().duplicate());
        } else {
            mark.setHiddenState(true);
        }
        mark.getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().getTextStyle().setFillType((byte) 1);
        ((ColorFormat)mark.getFillFormat().getColorHolder()).setColorValue(ArgbColor.namedColor78().duplicate());
        mark.getTextBody().getParagraphs().paragraphAt(0).getRuns().runAt(0).getEffectiveFormat().setSize(12);
    }
}

/*
 * Models a path shape that can carry a text frame, which stays null until setText or setFrame
 * supplies one. Scaling, change tracking and the rendering decision all consult that frame.
 * scaleGroupedShape rescales paragraph and run formats before handing over to the base scaling.
 * getChangeCount folds the frame format's hash into the shape's own counter, and needsRendering
 * inspects anchor state and frame contents. The owner record and base shape inherited from the
 * parent class are exposed here under narrower types by casting.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Arrays;
import java.util.Iterator;

public class AutoShape extends PathShape implements LevelOwner {
    // Variables
    private boolean enabled = false;
    /**
     * Null until setText creates one or setFrame assigns one. Every reader here checks for null
     * except applyFrameFormat, which needs it set.
     */
    private TextFrame frame;
    private boolean released;

    // Methods
    AutoShape(Copyable gv) {
        super(gv, new TextStyleOptions(), new MathUtils());
        setPainter(new HeaderFooterPainter(this));
    }

    public final ChildAnchorRecord getAnchor() {
        return (ChildAnchorRecord) super.getOwnerRecord();
    }

    @Override
    public final ChildAnchorRecord getLevelAnchor() {
        return (ChildAnchorRecord) super.getOwnerRecord();
    }

    final TextStyleOptions getTextStyleOptions() {
        return (TextStyleOptions) super.getBaseShape();
    }

    @Override
    public final StyleBorder getTextFrame() {
        return this.frame;
    }

    final TextFrame getFrame() {
        return this.frame;
    }

    final void setFrame(TextFrame frame) {
        this.frame = frame;
    }

    /**
     * True only when a frame exists, its first paragraph has at least one run, and that first run
     * carries a field. A frame with no paragraphs yields false.
     */
    final boolean hasFirstRunField() {
        if ((this.getFrame() != null) && this.getFrame().getParagraphs().getCount() > 0) {
            final ParagraphItem v = this.getFrame().getParagraphs().getItem(0);
            return ((v.getRun().getCount() > 0) && (v.getRun().getItem(0).getField() != null));
        }

        return false;
    }

    /**
     * Returns null rather than failing when there is no parent shape.
     */
    final ChartAxis getParentTextBody() {
        if (this.getParentShape() == null) {
            return null;
        }

        return this.getParentShape().getTextBody();
    }

    final Shape5 copyShape() {
        // The copy takes this shape as its Copyable source, then receives this shape's id and
        // frame state.
        final AutoShape shape = new AutoShape(this);
        shape.initShapeId(this.getShapeIdCode2());
        shape.initFrameState(this.getShapeFrame());
        shape.getTextBody().setAnchor((byte) 0);
        // Setting a single space gives the copy text, and the next line reads paragraph 0, run 0
        // of it, so it relies on setText producing at least one run.
        shape.setText(" ");
        shape.getTextFrame().getParagraphs().getItem(0).getRun().getItem(0).getEffectiveFormat().getTextBody().setAnchor((byte) 0);
        // The copy becomes this shape's parent shape and is returned through getParentShape.
        this.setParentShape(shape);
        return this.getParentShape();
    }

    @Override
    void notifyUpdate() {
        // Stores the current combined count, which includes the frame format hash, so comparing a
        // later getChangeCount with changeSnapshot covers changes to either.
        changeSnapshot = getChangeCount();
    }

    @Override
    long getChangeCount() {
        // Both terms are read as unsigned 32-bit values, and the sum is masked back to 32 bits, so
        // it wraps. For example, 0xFFFFFFFF plus a hash of 2 gives 0x100000001, which masks to 1.
        // Without a frame only changeCount counts.
        return (changeCount & 0xFFFFFFFFL) + (((frame != null) ? frame.frameFormat.getHashValue() : 0L) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    @Override
    void scaleGroupedShape(float oldScaleX, float oldScaleY, float currentScale) {
        // A shape without a text frame needs only the base scaling.
        if (getTextFrame() == null) {
            super.scaleGroupedShape(oldScaleX, oldScaleY, currentScale);
            return;
        }

        final Shape5[] subshapes = getGroupedShapes();
        final TextFrameFormat2 fmt = (TextFrameFormat2) getTextFrame().getFormat();
        fmt.getTextStyleImpl().scale(currentScale);
        // The frame's effective data is scaled only on a Slide3 parent, and only when there are no
        // grouped shapes or their text formats are effectively equal to this one.
        if (TypeUtil.isInstance(this.getParentSlide(), Slide3.class) && ((subshapes.length == 0)
                || fmt.isEffectivelyEqual(collectFormats(subshapes)))) {
            fmt.setEffectiveData(Vector4d.multiply(fmt.getEffectiveData(), currentScale).copy());
        }

        Iterator paragraphs = getTextFrame().getParagraphs().getEnumerator();
        try {
            while (paragraphs.hasNext()) {
                final Paragraph2 p = (Paragraph2) paragraphs.next();
                p.getFormatInternal().scale(currentScale);

                if (p.getParent() != null) {
                    ((PortionFormat) p.getParent()).scaleSizes(currentScale);
                }

                // Only negative indents are scaled. NaN marks an unset indent, and positive
                // indents are left as they are. Example: -10 at scale 0.5 becomes -5.
                if (!FloatUtil.isNaN(p.getParagraphFormat().getIndent()) && (p.getParagraphFormat().getIndent() < 0)) {
                    p.getParagraphFormat().setIndent(p.getParagraphFormat().getIndent() * currentScale);
                }

                Iterator runs = p.getRuns().getEnumerator();
                try {
                    while (runs.hasNext()) {
                        final TextPortion r = (TextPortion) runs.next();
                        r.getFormatInternal().scaleSizes(currentScale);
                        // On a Slide3 parent with no grouped shapes, a run whose font size is
                        // still NaN after scaling gets the default size from its effective data.
                        if (TypeUtil.isInstance(this.getParentSlide(), Slide3.class)
                                && FloatUtil.isNaN(r.getFormatInternal().getFontSize())
                                && (subshapes.length == 0)) {
                            r.getFormatInternal().setFontSize(r.getFormatInternal().getEffectiveDataInternal().getDefaultSize());
                        }
                    }
                } finally {
                    // Enumerators that implement Disposable are disposed in finally blocks, so
                    // they are released even if scaling throws.
                    if (TypeUtil.isAssignable(runs, Disposable.class)) {
                        ((Disposable) runs).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(paragraphs, Disposable.class)) {
                ((Disposable) paragraphs).dispose();
            }
        }

        // Text formats are scaled first, then the base class scales the shape itself.
        super.scaleGroupedShape(oldScaleX, oldScaleY, currentScale);
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    final void applyFrameFormat(TextFrame frameDest) {
        // The context is prepared before bounds are computed from the frame.
        this.getContext().prepare();

        // Dereferences frame directly, so this must be called only when the shape has a text
        // frame.
        final Bounds bnds = this.frame.computeBounds(this).getBounds();

        ((TextFrameFormat2) frameDest.getFormat()).setEffectiveData(bnds.getMargins().copy());
        final Shape5[] groupedShapes = this.getGroupedShapes();

        // targets stays null when there are no grouped shapes; otherwise it is indexed like
        // groupedShapes. An entry stays null for a shape that is not a PathShape, is neither an
        // AutoShape nor a SmartArtShape2, or has no frame.
        final TextFrame[] targets = groupedShapes.length == 0 ? null : new TextFrame[groupedShapes.length];

        for (int i = 0; i < groupedShapes.length; i++) {
            PathShape autoShape = TypeUtil.cast(groupedShapes[i], PathShape.class);
            if (autoShape != null) {
                TextFrame frm = null;

                if (TypeUtil.isInstance(autoShape, AutoShape.class)) {
                    frm = ((AutoShape) autoShape).getFrame();
                } else if (TypeUtil.isInstance(autoShape, SmartArtShape2.class)) {
                    frm = ((SmartArtShape2) autoShape).getLayoutFrame();
                }

                if (frm != null) {
                    targets[i] = frm;
                }
            }
        }

        // All collected frames and the destination go to the frame's mergeFormat in one call.
        this.frame.mergeFormat(targets, frameDest);
    }

    @Override
    public StyleBorder setText(String text) {
        // Creating the frame on first use means setText never reaches a null frame.
        if (this.frame == null) {
            this.frame = new TextFrame(this);
        }
        ((ParagraphCollection2) frame.getParagraphs()).setText(text);

        return this.getTextFrame();
    }

    @Override
    public final boolean isReleased() {
        return released;
    }

    final void setReleased(boolean value) {
        released = value;
    }

    /**
     * Non-AutoShape entries and AutoShape entries without a text frame are left out, as
     * isEffectivelyEqual reads every entry.
     */
    private IFormatEffectiveSource[] collectFormats(Shape5[] groupedShapes) {
        // The array is sized for the case where every grouped shape contributes a format.
        IFormatEffectiveSource[] formats = new IFormatEffectiveSource[groupedShapes.length];
        int count = 0;
        for (int i = 0; i < groupedShapes.length; i++) {
            AutoShape autoShape = TypeUtil.cast(groupedShapes[i], AutoShape.class);
            if (autoShape != null && autoShape.getTextFrame() != null) {
                formats[count++] = autoShape.getTextFrame().getFormat();
            }
        }
        // Trimmed to the entries filled. With three grouped shapes of which one has a frame, the
        // result has length 1.
        return Arrays.copyOf(formats, count);
    }

    @Override
    boolean needsRendering() {
        if (super.needsRendering()) {
            return true;
        }

        // && binds tighter than ||, so any format alone is enough. A line format counts only with
        // a nonzero presentation revision and line type 2 or 3.
        if (getFormat() != null
                || getLineFormat() != null && getPresentation().getRevision() != 0
                     && (getLineFormat().getLineType() == 2
                         || getLineFormat().getLineType() == 3)) {
            return true;
        }

        // An anchored or detached level anchor forces rendering before frame contents are checked.
        if (this.getLevelAnchor().isAnchored() || this.getLevelAnchor().isDetached())
        {
            return true;
        }
        else if (this.getFrame() != null)
        {
            if (this.getFrame().hasMixedFontSizes())
            {
                return true;
            }

            // Alignment mode 1 counts only when the geometry, read as a ThreeDFormat, reports an
            // effective value.
            if ((this.getFrame().getFrameFormat().getAlignmentMode() == 1) &&
                ((ThreeDFormat)this.getGeometry()).isEffectivePresent())
            {
                return true;
            }
        }

        return false;
    }

    final boolean hasNumbering() {
        // Without a frame there is nothing to number.
        if (frame == null) {
            return false;
        }

        return frame.hasNumberedRun();
    }

    @Override
    ContainedSettings getBaseShape() {
        return getTextStyleOptions();
    }

    @Override
    public Step getOwnerRecord() {
        return getAnchor();
    }

    @Override
    BrushFactory2 getShapeIdHolder() {
        return this.getTextStyleOptions();
    }
}

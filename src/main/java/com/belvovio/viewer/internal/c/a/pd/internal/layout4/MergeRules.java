/*
 * Holds the yes/no rules for grouping layout elements into text lines. isMergeable, which sameLine
 * uses unchanged, requires isSameGroup, non-flat depths and a distance below a font-based or
 * context-wide limit. isSameGroup compares font sizes and scale factors for two text pieces. For
 * other pairs it compares spacings or falls back to isMergeCandidate, which tests containment,
 * proximity, overlap, word-space gaps and wrapping. The thresholds are the static constants here,
 * and some limits and settings come from ThreadContext.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout4;

import com.belvovio.viewer.internal.c.a.pd.internal.analysis.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextBlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextPiece;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Provides basic merging rules for the generation of {@link com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextLine}s.
 */
public class MergeRules {
    /**
     * Overlap share above which an element counts as lying on a line. It is also the lower overlap
     * bound for a merge candidate.
     */
    private static final float overlapThreshold = (float) 0.3;
    /**
     * A merge candidate's gap ratio must stay below this.
     */
    private static final float smallOverlapThreshold = (float) 0.25;
    /**
     * A pair that overlaps and is gapped by at least this share each is rejected as a candidate.
     */
    private static final float halfOverlap = 0.5f;

    /**
     * The maximum ratio between the spacing of two elements in order to justify a merge. If the ratio between the
     * spacings becomes greater, a merge will not be permitted
     */
    public static final float maxGapRatio = 0.75f;

    /**
     * Margin passed to selectNear when counting blocks around two elements.
     */
    public static final float tinyEpsilon = (float) 0.1;

    public static final boolean debugMode = false;

    /**
     * Checks whether two elements lie on the same {@link TextLine}
     */
    public static boolean sameLine(LayoutElement e1, LayoutElement e2) {
        return isMergeable(e1, e2);
    }

    public static boolean hasSignificantOverlap(LayoutElement e, TextLine line) {
        // The comparison is strict, so an overlap of exactly 0.3 is not significant.
        return GeometryUtil.overlapRatio(e, line) > overlapThreshold;
    }

    public static boolean isWithinTolerance(LayoutElement e1, LayoutElement e2, TextBlockLayout blocks) {
        // Null input yields false.
        if (e1 == null || e2 == null || blocks == null) return false;

        boolean withinTol = true;

        // The joined box is expanded beyond the two expanded element boxes, so blocks just outside
        // them are also counted.
        Rectangle2 tempRect = Rectangle2.union(e1.getBounds().expand(), e2.getBounds().expand()).expand()
                .expand();

        // more than two blocks near the joined area
        if (blocks.selectNear(tempRect, tinyEpsilon).count() > 2) withinTol = false;

        return withinTol;
    }

    /**
     * Subroutine for determining whether there is an white space between two elements.
     */
    public static boolean hasSpaceBoundary(TextPiece pc1, TextPiece pc2, int alignment) {
        // True when the first character of pc2 or the last of pc1 is letter-like. Both labels must
        // be non-empty for charAt to succeed.
        return CharClassifier.isLetterLike(pc2.getLabel().charAt(0))
                || CharClassifier.isLetterLike(pc1.getLabel().charAt(pc1.getLabel().length() - 1));
    }

    private static boolean isXInside(LayoutElement root, LayoutElement trial) {
        // Containment is strict: a shared left or right edge does not count as inside.
        return root.getBounds().left() < trial.getBounds().left() &&
                trial.getBounds().right() < root.getBounds().right();
    }

    /**
     * Roughly checks whether trial is suitable to be merged as an attached label to root.
     */
    public static boolean isMergeCandidate(LayoutElement root, LayoutElement trial) {
        // Flat trials with depth of 0.0001 or less are never candidates.
        if (root == null || trial == null) return false;

        if (trial.getDepth() <= 0.0001) return false;

        boolean satisfied = false;
        boolean extendBeyondSize = true;
        // ignore container if the trial shares similar size with root
        if (ThreadContext.getInstance().getSettings().isAlignmentEnabled()) {
            // With alignment enabled, root must be more than 1.2 times taller than trial;
            // otherwise height is not checked.
            extendBeyondSize = root.getBounds().height() / trial.getBounds().height() > 1.2f;
        }

        if (root.getSpacing() >= trial.getSpacing() && extendBeyondSize) {
            if (isXInside(root, trial) || GeometryUtil.distance(root, trial) < maxGapRatio) {
                if (GeometryUtil.verticalDistance(root, trial) < maxGapRatio) {
                    double overlapPerc = GeometryUtil.overlapRatio(root, trial);
                    double dis = GeometryUtil.gapRatio(root, trial);

                    TextLine line = TypeHelper.cast(trial, TextLine.class);
                    boolean wordSplit = false;
                    // The word-gap test applies only when trial is not horizontally inside root.
                    if (!isXInside(root, trial)) {
                        DrRectangle rootFont = null;
                        {
                            if (line != null) rootFont = line.getFirstFont();
                            else {
                                TextPiece piece = TypeHelper.cast(trial, TextPiece.class);
                                if (piece != null) rootFont = piece.getFont();
                            }
                        }
                        if (rootFont != null) {
                            // Smaller of the two horizontal edge distances between root and trial.
                            float xDis = (float) Math.min(Math.abs(root.getBounds().left() - trial.getBounds().right()),
                                    Math.abs(root.getBounds().right() - trial.getBounds().left()));
                            float defaultWordSpace;
                            // If the font has no space glyph, the space width is measured with the
                            // default font at the same size.
                            if (rootFont.getFontSet().getGlyphs().getGlyph(' ') == null) {
                                defaultWordSpace =
                                        ThreadContext.getDefaultFont().getFontSet()
                                        .measureChar(' ', rootFont.getSize());
                            } else {
                                defaultWordSpace = rootFont.measureChar(' ');
                            }

                            // A gap of at least 0.6 space widths counts as a word break; a space
                            // width of 5 gives a limit of 3.
                            if (xDis >= (defaultWordSpace * 0.6f)) wordSplit = true;
                        }
                    }

                    TextLine textLine = TypeHelper.cast(root, TextLine.class);
                    boolean isWrapped = false;
                    if (textLine != null) {
                        isWrapped = textLine.isWrapped(trial.getBounds().getCenter());
                    }

                    // Example: overlap 0.4 with gap 0.1 is a candidate unless a word break or wrap
                    // was found, while overlap 0.6 with gap 0.6 is rejected.
                    if (overlapPerc >= halfOverlap && dis >= halfOverlap) {
                        satisfied = false;
                    } else if (overlapPerc > overlapThreshold && dis < smallOverlapThreshold &&
                            !wordSplit && !isWrapped) {
                        satisfied = true;
                    }
                }
            }
        }

        return satisfied;
    }

    /**
     * Algebraic comparison of two elements so as to determine whether they lie in the same text group for the purpose
     * of adding a space
     */
    public static boolean isSameGroup(LayoutElement e1, LayoutElement e2) {
        TextPiece t1, t2;

        t1 = TypeHelper.cast(e1, TextPiece.class);
        t2 = TypeHelper.cast(e2, TextPiece.class);

        boolean isSame = true;

        // two TextPieces are in the same group if their font sizes are similar and their scale factors match
        if (t1 != null && t2 != null) {
            DrRectangle f1, f2;
            f1 = t1.getBaseFont();
            f2 = t2.getBaseFont();

            // With both base fonts present, sizes 10 and 16 give 1.6 and match, while 10 and 18
            // give 1.8 and do not. If either font is missing, the pair matches only when both are
            // missing.
            return (f1 != null && f2 != null) ?
                    MathHelper.max(f1.getSize(), f2.getSize()) / MathHelper.min(f1.getSize(), f2.getSize()) < 1.7f &&
                            FloatHelper.approxEquals(t1.getScaleFactor(), t2.getScaleFactor()) :
                    f1 == f2;
        } else {
            // True only when neither element is a TextPiece, since exactly one cast succeeded or
            // both failed here.
            isSame = t1 == t2;

            if (e1 != null && e2 != null) {
                float spacingRatio = MathHelper.max(e1.getSpacing(), e2.getSpacing())
                        / MathHelper.min(e1.getSpacing(), e2.getSpacing());

                // && binds tighter than ||, so the spacing-ratio test counts only for two non-text
                // pieces. Either direction of isMergeCandidate is enough on its own.
                isSame = spacingRatio < 1.7f && isSame || isMergeCandidate(e1, e2) ||
                        isMergeCandidate(e2, e1);
            }
        }
        return isSame;
    }

    /**
     * Consider two elements can be lumped into same cluster
     */
    public static boolean isMergeable(LayoutElement e1, LayoutElement e2) {
        // The distance limit comes from e2's font when e2 is a TextPiece with a font. Otherwise
        // the context ratio is used.
        TextPiece p = TypeHelper.cast(e2, TextPiece.class);
        DrRectangle font = null;
        if (p != null) font = p.getFont();

        return isSameGroup(e1, e2) && e1.getDepth() > 0.0001f &&
                e2.getDepth() > 0.0001f &&
                GeometryUtil.distance(e1, e2)
                        < (font == null ? ThreadContext.getInstance().getRatio() : GeometryUtil.spacing(font));
    }
}

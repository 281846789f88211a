/*
 * Represents one laid-out text line built from a group of placed fragments, and lets a page join
 * consecutive lines into one. tryMerge compares left and right edges, and the vertical gap between
 * this line's last fragment and the other line's first, using tolerances of 1 or 2 units and a
 * width measured from the other line's first word. On success the other line's children are
 * appended here and that line is closed, so it renders nothing. Merging may also rewrite keys 2,
 * 3, 4, 13 and 36 of this line's attributes.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.core.engine.toolkit.base.arrays.StringUtil;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PlacementLine;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLineGroup;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.shapes4.Clip;

public class TextLineNode extends Node2 {

    /**
     * First and last rows of the fragment group; a merge moves lastFragment to the other line's
     * last row. Both stay null when the group is null, and tryMerge then returns false.
     */
    PlacementLine firstFragment;
    PlacementLine lastFragment;
    /**
     * Compared with the vertical gap between lines; a merge into a single-fragment line overwrites
     * it with the new gap.
     */
    float baseline;
    int fragmentCount;

    /**
     * Set by absorb on the line that was merged away; render then draws nothing for that line.
     */
    private boolean closed = false;

    public TextLineNode(Attributes style, TextLineGroup fragments) {
        super(style);

        if (fragments == null)
            return;

        baseline = fragments.computeDensity();
        fragmentCount = fragments.getRowCount();
        firstFragment = fragments.getRow(0);
        lastFragment = fragments.getRow(fragments.getRowCount() - 1);
    }

    // Appends the given line to this one when both belong to the same paragraph
    public boolean tryMerge(TextLineNode line) {
        if (firstFragment == null || lastFragment == null || line.firstFragment == null || line.lastFragment == null)
            return false;

        boolean result = false;
        // Tolerance for the right-edge checks: the width of a space plus the other line's first
        // word, minus 1, or -1 when no width can be measured.
        float lineEndPos = line.firstWordWidth() - 1;
        // A single-fragment line only joins a line whose first fragment starts at or left of this
        // line's left edge.
        if (fragmentCount == 1) {
            if (lastFragment.getBounds().getLeft() >= line.firstFragment.getBounds().getLeft()) {
                float newBaseline = 0;
                if (line.fragmentCount == 1) {
                    if (lastFragment.getBounds().getRight() + lineEndPos >= line.firstFragment.getBounds().getRight() &&
                            RenderContext2.load().getOptions().getMergeTolerance() >=
                                    LayoutGeometry.isNearHorizontally(firstFragment, line.firstFragment)) {
                        // For example, origins at y 100 and 112 with a fragment height of 14 give
                        // a new baseline of 14.
                        newBaseline = Math.max(line.firstFragment.getOrigin().getY() - lastFragment.getOrigin().getY(), line.firstFragment.getBounds().getHeight());
                        result = true;
                    }
                } else {
                    if (Math.abs(lastFragment.getBounds().getRight() - line.firstFragment.getBounds().getRight()) <= lineEndPos) {
                        newBaseline = line.firstFragment.getOrigin().getY() - lastFragment.getOrigin().getY();
                        if (newBaseline > 0 && Math.abs(line.baseline - newBaseline) <= 1) {
                            result = true;
                        }
                    }
                }
                if (result) {
                    // Key 13 plus key 4, each 0 when absent, must not be more than 2 below the new
                    // baseline. For example, 10 + 4 = 14 accepts 16 but rejects 17. A rejection
                    // returns before any field or attribute changes.
                    float clientHeight = getAttributes().has(13) ?
                            (float) getAttributes().get(13) : 0;

                    float fontHeight = (float) ((getAttributes().has(4)) ?
                            (float) getAttributes().get(4) : 0);

                    clientHeight += fontHeight;

                    if (!(clientHeight - newBaseline >= -2)) {
                        return false;
                    }

                    this.baseline = newBaseline;
                    getAttributes().store(13, baseline);

                    // Key 4 may shrink. For example, a height of 14, a gap of 12 and key 26 of 1
                    // give 3, which is stored only if it is below the current key 4.
                    if (clientHeight > newBaseline && getAttributes().has(26)) {
                        float lineHeight = getAttributes().has(4)
                                ? ((Float) getAttributes().get(4)) : 0;
                        float fH = clientHeight - newBaseline + (float) getAttributes().get(26);
                        if (fH < lineHeight) {
                            getAttributes().store(4, fH);
                        }
                    }

                    // Key 3 becomes the rightmost edge of the joined line: this line's last right
                    // edge, compared with the other line's key 3, its widest row, or its only row.
                    getAttributes().store(3, Math.max(lastFragment.getBounds().getRight(),
                            line.fragmentCount > 1 ? line.getAttributes().has(3) ?
                                    ((Float) line.getAttributes().get(3)) :
                                    Math.max(line.firstFragment.getBounds().getRight(), line.lastFragment.getBounds().getRight()) :
                                    line.firstFragment.getBounds().getRight()));

                    // When only this line has key 2, the value moves to key 36. When both lines
                    // have it, key 36 gets the difference and key 2 takes the other line's value;
                    // for example, 20 and 5 give 36 = 15 and 2 = 5.
                    if (getAttributes().has(2)) {
                        if (!line.getAttributes().has(2)) {
                            getAttributes().store(36, getAttributes().get(2));
                            getAttributes().remove(2);
                        } else {
                            getAttributes().store(36, ((Float) getAttributes().get(2) -
                                    ((Float) line.getAttributes().get(2))));
                            getAttributes().store(2, line.getAttributes().get(2));
                        }
                    }
                }
            }
        } else {
            if (firstFragment.getBounds().getLeft() - lastFragment.getBounds().getLeft() >= -2 &&
                    Math.abs(lastFragment.getBounds().getLeft() - line.firstFragment.getBounds().getLeft()) <= 2) {
                if (line.fragmentCount == 1) {
                    // headingMode holds when this line's first and last rows end near the same
                    // right edge. In that mode the next line may end anywhere up to that edge plus
                    // the tolerance; otherwise its right edge must lie within the tolerance of the
                    // last row's.
                    boolean headingMode = Math.abs(firstFragment.getBounds().getRight() - lastFragment.getBounds().getRight()) <= lineEndPos;
                    if (headingMode && Math.max(lastFragment.getBounds().getRight(), firstFragment.getBounds().getRight()) + lineEndPos >= line.firstFragment.getBounds().getRight() ||
                            !headingMode && Math.abs(lastFragment.getBounds().getRight() - line.firstFragment.getBounds().getRight()) <= lineEndPos) {
                        float newBaseline = line.firstFragment.getOrigin().getY() - lastFragment.getOrigin().getY();
                        if (newBaseline > 0 && Math.abs(this.baseline - newBaseline) <= 1) {
                            if (getAttributes().has(3)) {
                                getAttributes().store(3,
                                        Math.max((float) getAttributes().get(3), line.firstFragment.getBounds().getRight()));
                            } else {
                                getAttributes().store(3, Math.max(Math.max(firstFragment.getBounds().getRight(), lastFragment.getBounds().getRight()),
                                        line.firstFragment.getBounds().getRight()));
                            }
                            result = true;
                        }
                    }
                } else {
                    if (Math.abs(Math.min(lastFragment.getBounds().getRight(), firstFragment.getBounds().getRight()) -
                            Math.max(line.lastFragment.getBounds().getRight(), line.firstFragment.getBounds().getRight())) <= lineEndPos) {
                        float newBaseline = line.firstFragment.getOrigin().getY() - lastFragment.getOrigin().getY();
                        if (newBaseline > 0 && Math.abs(this.baseline - newBaseline) <= 1) {
                            if (Math.abs(this.baseline - line.baseline) <= 1) {
                                float myWidth = getAttributes().has(3) ?
                                        ((Float) getAttributes().get(3)) : Math.max(firstFragment.getBounds().getRight(), lastFragment.getBounds().getRight());
                                float fariWidth = line.getAttributes().has(3) ?
                                        ((Float) line.getAttributes().get(3)) : Math.max(line.firstFragment.getBounds().getRight(), line.lastFragment.getBounds().getRight());
                                getAttributes().store(3, Math.max(myWidth, fariWidth));
                                result = true;
                            }
                        }
                    }
                }
            }
        }

        // For example, merging a 2-row line into a 1-row line leaves fragmentCount at 3, with
        // lastFragment on the other line's last row.
        if (result) {
            lastFragment = line.lastFragment;
            fragmentCount += line.fragmentCount;
            absorb(line);
        }

        return result;
    }

    private float firstWordWidth() {
        // Splits the first child's getUrl string at spaces, commas, periods, hyphens, semicolons
        // and colons, and measures the first word with the FontRequest under key 23 of the child's
        // target. Returns 0 when the first child is not a HyperlinkField or when no words result.
        HyperlinkField content = (childAt(0) instanceof HyperlinkField) ? (HyperlinkField) childAt(0) : null;
        if (content == null) {
            return 0;
        }

        String[] words = StringUtil.split(content.getUrl(), ' ', ',', '.', '-', ';', ':');
        if (words.length == 0) {
            return 0;
        }

        FontRequest format = ((FontRequest) (content.getTarget().get(23)));
        return format.measureString(" " + words[0]).getWidth();
    }

    void absorb(TextLineNode line) {
        HyperlinkField content = (childAt(childCount() - 1) instanceof HyperlinkField) ?
                (HyperlinkField) childAt(childCount() - 1) : null;
        // Adds a trailing space to the last child's text when it lacks one, so the joined words do
        // not run together.
        if (content != null && !content.getUrl().endsWith(" ")) {
            content.setUrl(content.getUrl() + " ");
        }

        for (Node2 item : line) {
            addChild(item);
        }
        line.closed = true;
    }

    @Override
    public void render(StrokeSink sink) {
        if (closed)
            return;

        sink.setPaint(getAttributes());

        for (Node2 item : this) {
            item.render(sink);
        }
        sink.beginLayer();
    }

    @Override
    public void collectState(Clip[] clip, Attributes[] current) {
        for (Node2 item : this) {
            item.collectState(clip, current);
        }
        // Clearing both slots discards whatever this line's children set, so none of it reaches
        // the caller.
        clip[0] = null;
        current[0] = null;
    }
}

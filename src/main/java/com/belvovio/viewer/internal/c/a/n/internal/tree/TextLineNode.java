/*
 * Represents one line of text in the tree and joins consecutive lines that belong to one wrapped
 * paragraph. The constructor records the line's expected baseline step, its row count and its
 * first and last rows. tryMerge compares this line's rows with the next line's by left and right
 * edges and by baseline distance, and on success it updates layout attributes and moves the next
 * line's children here through absorb. An absorbed line is marked closed and renders nothing, so
 * its content appears once, inside the line that took it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.Row;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;

import java.util.Iterator;

public class TextLineNode extends TreeNode
{
    /**
     * Set on a line once it has been absorbed; render skips closed lines.
     */
    private boolean closed;
    /**
     * Expected baseline step between rows; tryMerge compares measured spacing against it within 1
     * unit and may overwrite it.
     */
    float offset;
    int wordCount;
    Row firstRun;
    Row lastRun;
    
    public TextLineNode(final AttributeMap set, final ItemSeries apsColumn) {
        super(set);
        this.closed = false;
        // Without a column the rows stay null and the counts stay zero, so tryMerge returns false
        // whether this line is the receiver or the argument.
        if (apsColumn == null) {
            return;
        }
        this.offset = apsColumn.getDefaultStep();
        this.wordCount = apsColumn.getRowCount();
        this.firstRun = apsColumn.getRow(0);
        this.lastRun = apsColumn.getRow(apsColumn.getRowCount() - 1);
    }
    
    // Merges the following line into this one when it continues the same wrapped text.
    public boolean tryMerge(final TextLineNode obj) {
        if (this.firstRun == null || this.lastRun == null || obj.firstRun == null || obj.lastRun == null) {
            return false;
        }
        boolean merged = false;
        // Width of a space plus the next line's first word, minus 1. With no leading
        // HyperlinkElement this is -1, so every test of an absolute difference against it fails,
        // and only the single-row to single-row check can still pass.
        final float tolerance = obj.firstWordWidth() - 1.0f;
        // Single-row line: the next line must start at or to the left of where this row starts.
        if (this.wordCount == 1) {
            if (this.lastRun.getBounds().getLeft() >= obj.firstRun.getBounds().getLeft()) {
                float spacing = 0.0f;
                if (obj.wordCount == 1) {
                    // Also needs the distance between the two first rows to be no larger than the
                    // configured merge distance.
                    if (this.lastRun.getBounds().getRight() + tolerance >= obj.firstRun.getBounds().getRight() && RenderContext2.getInstance().getOptions().getMergeDistance() >= TextGeometry.distance(this.firstRun, obj.firstRun)) {
                        // Spacing is the baseline gap or the next row's height, whichever is
                        // larger; for example, a gap of 12 and a height of 14 give 14.
                        spacing = Math.max(obj.firstRun.getBaselinePoint().getY() - this.lastRun.getBaselinePoint().getY(), obj.firstRun.getBounds().getHeight());
                        merged = true;
                    }
                }
                else if (Math.abs(this.lastRun.getBounds().getRight() - obj.firstRun.getBounds().getRight()) <= tolerance) {
                    // Multi-row next line: the baseline gap must be positive and within 1 of that
                    // line's own step; for example, a gap of 14.5 with a step of 14 passes.
                    spacing = obj.firstRun.getBaselinePoint().getY() - this.lastRun.getBaselinePoint().getY();
                    if (spacing > 0.0f && Math.abs(obj.offset - spacing) <= 1.0f) {
                        merged = true;
                    }
                }
                if (merged) {
                    // Sum of attributes 13 and 4, each counted as 0 when absent. A sum below
                    // spacing minus 2 rejects the merge before anything changes; for example, a
                    // sum of 10 with spacing 13 gives -3.
                    final float combined = (this.getAttributes().has(13) ? ((Float)this.getAttributes().get(13)) : 0.0f) + (this.getAttributes().has(4) ? ((Float)this.getAttributes().get(4)) : 0.0f);
                    if (!(combined - spacing >= -2.0f)) {
                        return false;
                    }
                    // The merged line's step becomes the measured spacing and is also kept as
                    // attribute 13.
                    this.offset = spacing;
                    this.getAttributes().store(13, this.offset);
                    // A missing attribute 4 counts as 0. For example, a sum of 20, spacing 14 and
                    // an attribute 26 of 2 give 8, which is stored only if it is below the current
                    // value of 4.
                    if (combined > spacing && this.getAttributes().has(26)) {
                        final float floatValue = this.getAttributes().has(4) ? ((Float)this.getAttributes().get(4)) : 0.0f;
                        final float adjusted = combined - spacing + (float)this.getAttributes().get(26);
                        if (adjusted < floatValue) {
                            this.getAttributes().store(4, adjusted);
                        }
                    }
                    // Attribute 3 becomes the larger of this row's right edge and the next line's
                    // right extent. That extent is the next line's own attribute 3, or the larger
                    // of its row edges, when it has several rows, and its single row's right edge
                    // otherwise.
                    this.getAttributes().store(3, Math.max(this.lastRun.getBounds().getRight(), (obj.wordCount > 1) ? (obj.getAttributes().has(3) ? ((float)obj.getAttributes().get(3)) : Math.max(obj.firstRun.getBounds().getRight(), obj.lastRun.getBounds().getRight())) : obj.firstRun.getBounds().getRight()));
                    // Attribute 2 moves to 36 when the next line lacks it; otherwise 36 holds the
                    // difference and 2 takes the next line's value, so 30 and 12 give 36 = 18 and
                    // 2 = 12.
                    if (this.getAttributes().has(2)) {
                        if (!obj.getAttributes().has(2)) {
                            this.getAttributes().store(36, this.getAttributes().get(2));
                            this.getAttributes().remove(2);
                        }
                        else {
                            this.getAttributes().store(36, (float)this.getAttributes().get(2) - (float)obj.getAttributes().get(2));
                            this.getAttributes().store(2, obj.getAttributes().get(2));
                        }
                    }
                }
            }
        }
        else if (this.firstRun.getBounds().getLeft() - this.lastRun.getBounds().getLeft() >= -2.0f && Math.abs(this.lastRun.getBounds().getLeft() - obj.firstRun.getBounds().getLeft()) <= 2.0f) {
            // Multi-row line: its first row may start at most 2 units left of its last row, and
            // its last row must start within 2 units of the next line's first row.
            if (obj.wordCount == 1) {
                // If the right edges of this line's first and last rows agree within tolerance,
                // the next row only has to end no further right than tolerance past the wider
                // edge; otherwise it must end within tolerance of the last row.
                final boolean alignedRight = Math.abs(this.firstRun.getBounds().getRight() - this.lastRun.getBounds().getRight()) <= tolerance;
                if ((alignedRight && Math.max(this.lastRun.getBounds().getRight(), this.firstRun.getBounds().getRight()) + tolerance >= obj.firstRun.getBounds().getRight()) || (!alignedRight && Math.abs(this.lastRun.getBounds().getRight() - obj.firstRun.getBounds().getRight()) <= tolerance)) {
                    final float spacing = obj.firstRun.getBaselinePoint().getY() - this.lastRun.getBaselinePoint().getY();
                    // Unlike the single-row case, spacing is checked against this line's own step,
                    // and that step is left unchanged.
                    if (spacing > 0.0f && Math.abs(this.offset - spacing) <= 1.0f) {
                        if (this.getAttributes().has(3)) {
                            this.getAttributes().store(3, Math.max((float)this.getAttributes().get(3), obj.firstRun.getBounds().getRight()));
                        }
                        else {
                            this.getAttributes().store(3, Math.max(Math.max(this.firstRun.getBounds().getRight(), this.lastRun.getBounds().getRight()), obj.firstRun.getBounds().getRight()));
                        }
                        merged = true;
                    }
                }
            }
            else if (Math.abs(Math.min(this.lastRun.getBounds().getRight(), this.firstRun.getBounds().getRight()) - Math.max(obj.lastRun.getBounds().getRight(), obj.firstRun.getBounds().getRight())) <= tolerance) {
                // Both lines have several rows: this line's narrower right edge must lie within
                // tolerance of the next line's wider one, and the two steps must agree within 1.
                final float spacing = obj.firstRun.getBaselinePoint().getY() - this.lastRun.getBaselinePoint().getY();
                if (spacing > 0.0f && Math.abs(this.offset - spacing) <= 1.0f && Math.abs(this.offset - obj.offset) <= 1.0f) {
                    final float thisRight = this.getAttributes().has(3) ? ((float)this.getAttributes().get(3)) : Math.max(this.firstRun.getBounds().getRight(), this.lastRun.getBounds().getRight());
                    final float otherRight = obj.getAttributes().has(3) ? ((float)obj.getAttributes().get(3)) : Math.max(obj.firstRun.getBounds().getRight(), obj.lastRun.getBounds().getRight());
                    this.getAttributes().store(3, Math.max(thisRight, otherRight));
                    merged = true;
                }
            }
        }
        // On success this line takes over the other line's last row and adds its row count, so 2
        // and 3 rows give 5; then it takes the other line's children.
        if (merged) {
            this.lastRun = obj.lastRun;
            this.wordCount += obj.wordCount;
            this.absorb(obj);
        }
        return merged;
    }
    
    /**
     * Measures a space plus the first word of the first child's url text, splitting on spaces and
     * punctuation, with the TextFont stored under key 23 of that child, and returns the
     * measurement's getFlags value. It returns 0 when the first child is not a HyperlinkElement or
     * the text holds no word.
     */
    private float firstWordWidth() {
        final HyperlinkElement hyperlinkElement = (this.childAt(0) instanceof HyperlinkElement) ? ((HyperlinkElement)this.childAt(0)) : null;
        if (hyperlinkElement == null) {
            return 0.0f;
        }
        final String[] words = StringUtils.split(hyperlinkElement.getUrl(), ' ', ',', '.', '-', ';', ':');
        if (words.length == 0) {
            return 0.0f;
        }
        final TextFont textFont = (TextFont) hyperlinkElement.getAttributes2().get(23);
        return textFont.measure(" " + words[0]).getFlags();
    }
    
    /**
     * Ends this line's last HyperlinkElement text with a space so the joined words stay separated,
     * appends each of the other line's children after this line's own, and closes the other line
     * so it does not render them again.
     */
    void absorb(final TextLineNode textLineNode) {
        HyperlinkElement hyperlinkElement = (this.childAt(this.childCount() - 1) instanceof HyperlinkElement) ? ((HyperlinkElement)this.childAt(this.childCount() - 1)) : null;
        if (hyperlinkElement != null && !hyperlinkElement.getUrl().endsWith(" ")) {
            hyperlinkElement.setUrl(hyperlinkElement.getUrl() + " ");
        }
        final Iterator iterator = textLineNode.iterator();
        while (iterator.hasNext()) {
            this.addChild((TreeNode) iterator.next());
        }
        textLineNode.closed = true;
    }
    
    @Override
    public void render(final Renderer renderer) {
        if (this.closed) {
            return;
        }
        renderer.beginLine(this.getAttributes());
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).render(renderer);
        }
        renderer.endLine();
    }
    
    @Override
    public void collect(final ConnectionState[] states, final AttributeMap[] maps) {
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).collect(states, maps);
        }
        // Both slots are reset after the children run, so state collected inside one line is not
        // handed on to the next sibling.
        states[0] = null;
        maps[0] = null;
    }
}

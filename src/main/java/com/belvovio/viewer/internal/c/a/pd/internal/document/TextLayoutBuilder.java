/*
 * Collects positioned text runs into word groups and stacks the groups into vertical blocks before
 * replaying them to a TextSink. drawText either extends the pending group, when the new run lies
 * on the same line close to the previous one, or first offers the finished group to currentLine.
 * If the group does not fit, drawText flushes that block to the sink and starts another. moveTo
 * opens a block and closePath flushes it together with any pending group, while setFont supplies
 * the font that later runs carry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class TextLayoutBuilder implements TextHandler {
    private TextSink target;

    public TextLayoutBuilder(TextSink target) {
        this.target = target;
    }

    /**
     * Bounds of the previous run, widened to the whole group while runs keep joining it; the next
     * gap is measured from its right edge.
     */
    private Rectangle2 lastPosition = Rectangle2.EMPTY.copy();
    /**
     * True while group holds words not yet offered to currentLine.
     */
    private boolean hasPendingLine = false;
    private TextLine currentLine = null;
    private FontMetrics2 font;
    private WordGroup group = null;

    /**
     * Clearing the pending flag means the next drawText starts a new group without offering the
     * old one to a block.
     */
    public void moveTo(float x, float y) {
        this.target.moveTo(x, y);
        this.hasPendingLine = false;
        this.currentLine = new TextLine();
    }

    /**
     * A pending group is rendered as a block of its own after the current block. currentLine
     * becomes null, so a moveTo is needed before further groups are placed.
     */
    public void closePath() {
        if (this.currentLine != null) {
            this.currentLine.render(this.target);
        }
        if (this.group != null) {
            this.currentLine = new TextLine();
            this.currentLine.tryAddGroup(this.group);
            this.currentLine.render(this.target);
        }
        this.currentLine = null;
        this.target.closePath();
    }

    /**
     * Runs drawn afterwards carry this font, and its space width is measured once in FontMetrics2.
     */
    public void setFont(OpenTypeFont opentypeFont, float size, int style, String name) {
        this.font = new FontMetrics2(opentypeFont, size, style, name);
    }

    public void endLine() {
    }

    public void ignored(String operator) {
    }

    public void beginLine() {
    }

    public void drawText(Rectangle2 position, DrColor color, String text) {
        // horizontal gap between the previous and the current position
        float gapX = position.getLeft() - lastPosition.getRight();

		boolean sameLine = GeometryUtil.alignment(lastPosition.copy(), position.copy()) > 0.5f;
		boolean forceInsertSpace = false;
        float offset = 0;
        if (sameLine && gapX > -this.font.getSpaceWidth()) {
            // continue the current group, separated by a space
			forceInsertSpace = true;
            // The added leading space stands for one space width, so the offset keeps only the
            // remainder. A gap of 5 with space width 3 gives offset 2, and a slight overlap gives
            // a negative offset.
            float needed = gapX - this.font.getSpaceWidth();
            offset = needed;
            text = StringHelper.concat(new String[]{" ", text});
        }

		// A run that does not continue the group closes it. currentLine is used here, so a moveTo
		// must have opened one.
		boolean recreateGroup = this.hasPendingLine && !forceInsertSpace;
        if (recreateGroup) {
            // try add group with word to current line
            if (!currentLine.tryAddGroup(this.group)) {
                // the group does not fit the current line, start a new line
                float line_space = this.group.getOrigin().getHeight();
				float sim = GeometryUtil.similarity(this.currentLine.getOrigin().copy(), this.group.getOrigin().copy());
                // When the new group's box resembles the block's, the real vertical gap replaces
                // the group height as the spacing, unless the gap is 100 or more.
                if (sim > 0.6f)
				{
                    float y_space = this.group.getOrigin().getTop() - this.currentLine.getOrigin().getBottom();
                    if (y_space < 100) {
                        // use the vertical gap as the line spacing
                        line_space = y_space;
                    }
                }

                this.currentLine.render(this.target);
                this.currentLine = new TextLine();
                this.currentLine.tryAddGroup(this.group);
                // This spacing becomes the first curveTo argument when the new block renders.
                this.currentLine.setStartX(line_space);
            }

            // The group now belongs to a block, so a fresh one is started below.
            this.group = null;
            this.hasPendingLine = false;
        }
        if (!this.hasPendingLine) {
            this.group = new WordGroup();
            this.hasPendingLine = true;
        }

		this.group.addWord(new Word2(this.font, color, position.copy(), offset, text));
        if (forceInsertSpace) {
			// The union keeps the next gap relative to the group's right edge rather than to this
			// run's alone.
			Rectangle2.union(this.lastPosition.copy(), position.copy()).copyTo(this.lastPosition);
        } else {
            position.copyTo(this.lastPosition);
        }
    }

    public void drawAnnotation(Image2 image, String link) {
        // Annotations bypass grouping and are sent at the fixed point (10, 10).
        this.target.drawAnnotation(10F, 10F, image, link);
    }

    /**
     * A vertical block of word groups. origin is the union of their boxes, and lastGap is the
     * bottom-to-bottom spacing set when the second group is tested.
     */
    private static class TextLine {
        private java.util.List<WordGroup> words = new java.util.LinkedList<WordGroup>();
        private float startX;
        private float lastGap;

        public Rectangle2 getOrigin() {
            return origin;
        }


        private Rectangle2 origin = Rectangle2.EMPTY.copy();

        public void setStartX(float value) {

            this.startX = value;
        }


        /**
         * The first group is always accepted; later ones must line up with the block and keep its
         * spacing and height. For example, with heights of 10 and a first gap of 12, a gap of 13
         * passes (12/13 ≈ 0.92 > 0.9) but 14 fails (12/14 ≈ 0.86).
         */
        public boolean tryAddGroup(WordGroup item) {
            if (this.words.size() == 0) {
                // line is empty, add first item to line
                this.words.add(item);
                item.getOrigin().copyTo(this.origin);
                return true;
            }

            WordGroup lastGr = this.words.get(this.words.size() - 1);
            float gap_lines = item.getOrigin().getBottom() - lastGr.getOrigin().getBottom();
			float fixed_x = MathHelper.abs(this.words.get(0).getOrigin().getRight() - item.getOrigin().getRight());
            float paraIndent = lastGr.getOrigin().getLeft() - item.getOrigin().getLeft();

			// Right edges must agree with the first group within two space widths, or the new
			// group must end left of the previous group's right edge.
			boolean do_modify = (fixed_x <= item.getEndX() * 2.0f) ||
										(lastGr.getOrigin().getRight() > item.getOrigin().getRight());

            // the item joins the line if it is aligned, indented, spaced and sized like the line
			if (do_modify && ((words.size() == 1 && paraIndent >= 0)
									|| MathHelper.abs(paraIndent) <= 4.0f * item.getEndX()) &&
					(words.size() == 1 || MathHelper.min(gap_lines, lastGap) / MathHelper.max(gap_lines, lastGap) > 0.9f) &&
					(gap_lines / item.getOrigin().getHeight() < 1.5f) &&
					MathHelper.min(item.getOrigin().getHeight(), lastGr.getOrigin().getHeight()) /
							MathHelper.max(item.getOrigin().getHeight(), lastGr.getOrigin().getHeight()) > 0.9f)
			{
                if (this.words.size() == 1) {
                    // recalculate gap
					this.lastGap = gap_lines;
                }
				Rectangle2.union(this.origin.copy(), item.getOrigin().copy()).copyTo(this.origin);
                this.words.add(item);
                return true;
            }


            // When a second group is rejected, lastGap falls back to the single group's height, so
            // the block still reports a spacing.
            if (this.words.size() == 1) {
                // recalculate gap
                this.lastGap = lastGr.getOrigin().getHeight();
            }

            return false;
        }

        /**
         * Emits curveTo with startX, the block's y and lastGap, then each group, then endLine. It
         * then empties the block, so a second render emits nothing.
         */
        public void render(TextSink target) {
            if (this.words.size() == 0) {
                // don't allow render empty lines
                return;
            }

            target.curveTo(this.startX, this.origin.getY(), this.lastGap);
            Iterator iterator = this.words.iterator();
            while (iterator.hasNext()) {
                ((WordGroup) iterator.next()).render(target, this.origin.copy());
            }
            target.endLine();
            this.words.clear();
        }
    }

    /**
     * Consecutive runs on one line; origin is the union of their boxes.
     */
    private static class WordGroup {
        private java.util.List<Word2> words = new java.util.LinkedList<Word2>();

        public Rectangle2 getOrigin() {
            return origin;
        }

        private Rectangle2 origin = Rectangle2.EMPTY.copy();

        /**
         * The last word's space width serves TextLine as its unit for alignment tolerances; an
         * empty group gives 0.
         */
        public float getEndX() {
            if (this.words.size() == 0) {
                return 0;
            }

            return this.words.get(this.words.size() - 1).getFont().getSpaceWidth();
        }

        public void addWord(Word2 word) {
            this.words.add(word);
            // The first word's box is copied rather than unioned with the empty starting value.
            if (this.origin.isEmpty()) {
                word.getPosition().copyTo(this.origin);
            } else {
                Rectangle2.union(this.origin.copy(), word.getPosition().copy()).copyTo(this.origin);
            }
        }

        public void render(TextSink target, Rectangle2 lineInfo) {
            target.beginLine();
            for (int i = 0; i < words.size(); i++) {
                Word2 word = this.words.get(i);

                // Only the first word's offset is rewritten, to its distance from the block's left
                // edge; the others keep the offsets set by drawText.
                if (i == 0)
                    word.setOffset(word.getPosition().getLeft() - lineInfo.getLeft()); // first item in line
                word.render(target);
            }

			// shiftY receives how far this group's right edge falls short of the block's right
			// edge.
			target.shiftY(lineInfo.getRight() -
					this.getOrigin().getRight());
        }

        @Override
        public String toString() {
            TextBuilder builder = new TextBuilder();
            for (Word2 word : this.words) {
                builder.append(word.getText());
            }
            return builder.toString();
        }
    }


    /**
     * One run with the font and color current when it was drawn; offset is the horizontal shift
     * handed to drawTextRun.
     */
    private static class Word2 {
        private FontMetrics2 font;
        private DrColor color;
        private String text;
        private Rectangle2 position = new Rectangle2();

        public String getText() {
            return text;
        }

        public Rectangle2 getPosition() {
            return position;
        }

        public FontMetrics2 getFont() {
            return font;
        }

        private float offset;

        public float getOffset() {
            return offset;
        }

        public void setOffset(float value) {
            this.offset = value;
        }

        public Word2(FontMetrics2 font, DrColor color, Rectangle2 position, float offset, String text) {
            this.font = font;
            this.color = color;
            this.text = text;
            position.copyTo(this.position);
            this.offset = offset;
        }

        public void render(TextSink target) {
            target.drawTextRun(this.font.getFont(), this.font.getName(), this.font.getSize(), this.font.getStyle(),
					this.color, this.offset, this.text);
        }
    }


    private static class FontMetrics2 {
        private OpenTypeFont font;
        private float size;
        private int style;
        private float spaceWidth;
        private String name;

        public float getSpaceWidth() {
            return spaceWidth;
        }

        public OpenTypeFont getFont() {
            return font;
        }

        public float getSize() {
            return size;
        }

        public int getStyle() {
            return style;
        }

        public String getName() {
            return name;
        }

        public FontMetrics2(OpenTypeFont font, float size, int style, String name) {
            this.font = font;
            this.size = size;
            this.style = style;
            this.name = name;
			// A font whose space measures zero falls back to half the width of 'A'; for example, 8
			// gives 4.
			this.spaceWidth = font.measureChar(' ', size);
            if (this.spaceWidth == 0)
                this.spaceWidth = font.measureChar('A', size) * 0.5f;
        }
    }

}

/*
 * Draws text inside a rectangle as one or more labels. placeLabels measures a reference glyph "X"
 * and the whole text. Text that overflows the bounds by less than half the glyph height becomes a
 * single label. Longer text is laid out in the bounds and split by splitIntoClusters into groups
 * of characters sharing a line. Candidates whose box, clipped to the bounds, is shorter than half
 * the glyph height (at least 1) are dropped, and the rest are drawn with their width widened by
 * ten glyph widths.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.SizeF2;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.imaging.shared.core.lib.pairs.Pair;

public class TextLayout2 {
    public static void placeLabels(String text, FontSpec font, Brush2 brush, RectangleF2 bounds, Graphics2 graphics, FontProvider fontProvider) {
        // A reference glyph gives the thresholds and the padding used below.
        RectangleF2[] layoutText = fontProvider.layoutText("X", font, new RectangleF2(0.0f, 0.0f, 2.14748365E9f, 2.14748365E9f), new TextAlignment2());
        RectangleF2 glyphBox = layoutText[0].copy();
        SizeF2 textSize = fontProvider.createFont(text, 2.14748365E9f, font).copySize();
        float height = glyphBox.getHeight();
        double threshold = height / 2.0f;
        float width = glyphBox.getWidth();
        double extraWidth = 10.0f * width;
        ArrayList2<Pair<String, RectangleF2>> candidates = new ArrayList2<>();
        // Example: a glyph height of 20 gives a threshold of 10. Text 205 wide in bounds 200 wide
        // overflows by 5 and stays a single label widened to 205. Text 215 wide overflows by 15
        // and is split.
        if (textSize.getWidth() - bounds.getWidth() < threshold) {
            candidates.addItem(new Pair<>(text, new RectangleF2(bounds.getLeft(), bounds.getTop(), DoubleMath.maxFloat(bounds.getWidth(), textSize.getWidth()), bounds.getHeight())));
        } else {
            candidates.addRange(splitIntoClusters(text, font, bounds.copy(), new TextAlignment2(), fontProvider));
        }
        ArrayList2 visible = new ArrayList2();
        // Uses the same half-height rule as the threshold above, but never goes below 1.
        double minHeight = DoubleMath.max(((double) glyphBox.getHeight()) / 2.0d, 1.0d);
        for (int i = 0; i < candidates.size(); i++) {
            Pair pair = (Pair) candidates.getItem(i);
            RectangleF2 box = ((RectangleF2) pair.second).copy();
            box.intersect(bounds.copy());
            if (!(((double) box.getHeight()) < minHeight)) {
                visible.addItem(pair);
            }
        }
        ArrayList2 labels = visible;
        for (int i = 0; i < labels.size(); i++) {
            String label = (String) ((Pair) labels.getItem(i)).first;
            RectangleF2 box = ((RectangleF2) ((Pair) labels.getItem(i)).second).copy();
            // With a glyph width of 8, each label is drawn in a rectangle 80 wider than its box,
            // keeping the box's left, top and height.
            graphics.drawString(label, font, brush, new RectangleF2(box.getLeft(), box.getTop(), (float) (((double) box.getWidth()) + extraWidth), box.getHeight()).copy());
        }
    }

    /**
     * Characters whose layout boxes share one line, together with that line's vertical center
     * taken from the first box.
     */
    private static class Cluster {
        protected TextBuffer glyphs = new TextBuffer();
        protected ArrayList2<RectangleF2> boxes = new ArrayList2<>();
        protected double centerY = -2.147483647E9d;

        public Cluster(char c, RectangleF2 box) {
            this.glyphs.appendChar(c);
            this.boxes.addItem(box.copy());
            // The center is fixed here; append adds boxes without moving it.
            this.centerY = ((double) box.getTop()) + ((double) (box.getHeight() / 2.0f));
        }

        // A box belongs to this cluster when its vertical center is close to the cluster's line.
        public boolean overlaps(RectangleF2 src) {
            // The tolerance is half the box height, but at least 1. Example with a cluster center
            // of 110: a box at top 100 and height 20 has center 110 and joins. A box at top 125
            // and height 20 has center 135, which is 25 away and above the tolerance of 10, so it
            // does not join.
            double top = ((double) src.getTop()) + ((double) (src.getHeight() / 2.0f));
            double c = DoubleMath.max((double) (src.getHeight() / 2.0f), 1.0d);
            return DoubleMath.abs(this.centerY - top) < c;
        }

        public void append(char c, RectangleF2 box) {
            this.glyphs.appendChar(c);
            this.boxes.addItem(box.copy());
        }

        public String getText() {
            return this.glyphs.toString();
        }

        /**
         * Union of all boxes, with 1 added to width and height. Example: boxes (10,100,8,20) and
         * (18,100,8,20) give left 10 and right 26, so the result is (10,100,17,21). The
         * constructor always adds the first box, so item 0 exists.
         */
        public RectangleF2 getBounds() {
            float top = this.boxes.getItem(0).getTop();
            float left = this.boxes.getItem(0).getLeft();
            float bottom = this.boxes.getItem(0).getTop() + this.boxes.getItem(0).getHeight();
            float right = this.boxes.getItem(0).getLeft() + this.boxes.getItem(0).getWidth();
            for (int i = 0; i < this.boxes.size(); i++) {
                RectangleF2 box = this.boxes.getItem(i).copy();
                top = DoubleMath.minFloat(top, box.getTop());
                left = DoubleMath.minFloat(left, box.getLeft());
                bottom = DoubleMath.maxFloat(bottom, box.getTop() + box.getHeight());
                right = DoubleMath.maxFloat(right, box.getLeft() + box.getWidth());
            }
            return new RectangleF2(left, top, (right - left) + 1.0f, (bottom - top) + 1.0f);
        }
    }

    /**
     * Lays out the text in the bounds and groups the kept characters into line clusters. Each
     * cluster is returned with its text and a box grown on every side by the reference glyph's
     * left and top offsets.
     */
    public static ArrayList2<Pair<String, RectangleF2>> splitIntoClusters(String text, FontSpec font, RectangleF2 bounds, TextAlignment2 alignment, FontProvider fontProvider) {
        RectangleF2[] layoutText = fontProvider.layoutText("X", font, new RectangleF2(0.0f, 0.0f, 2.14748365E9f, 2.14748365E9f), new TextAlignment2());
        // A third of the reference glyph height, at least 1. Character boxes shorter than this are
        // skipped.
        double minHeight = DoubleMath.max(layoutText[0].getHeight() / 3.0d, 1.0d);
        PointF2 padding = new PointF2(layoutText[0].getLeft(), layoutText[0].getTop());
        // charBoxes is indexed by character position, so the layout must return one box per char
        // of text.
        RectangleF2[] charBoxes = fontProvider.layoutText(text, font, bounds.copy(), alignment);
        ArrayList2 clusters = new ArrayList2();
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            RectangleF2 charBox = charBoxes[i].copy();
            // A char is kept only when its box is tall enough and strictly intersects the bounds.
            // It then joins the first cluster, in creation order, whose line matches; otherwise it
            // starts a new cluster.
            if (!(((double) charBox.getHeight()) < minHeight) && bounds.intersectsWithStrict(charBox.copy())) {
                Cluster cluster = null;
                int j = 0;
                while (true) {
                    if (j >= clusters.size()) {
                        break;
                    } else if (((Cluster) clusters.getItem(j)).overlaps(charBox.copy())) {
                        cluster = (Cluster) clusters.getItem(j);
                        break;
                    } else {
                        j++;
                    }
                }
                if (null == cluster) {
                    clusters.addItem(new Cluster(charAt, charBox.copy()));
                } else {
                    cluster.append(charAt, charBox.copy());
                }
            }
        }
        ArrayList2<Pair<String, RectangleF2>> result = new ArrayList2<>();
        for (int i = 0; i < clusters.size(); i++) {
            Cluster cluster = (Cluster) clusters.getItem(i);
            String clusterText = cluster.getText();
            RectangleF2 clusterBounds = cluster.getBounds().copy();
            // Example: padding (2,3) and cluster bounds (10,100,17,21) give (8,97,21,27).
            result.addItem(new Pair<>(clusterText, new RectangleF2(clusterBounds.getLeft() - padding.getX(), clusterBounds.getTop() - padding.getY(), clusterBounds.getWidth() + (padding.getX() * 2.0f), clusterBounds.getHeight() + (padding.getY() * 2.0f)).copy()));
        }
        return result;
    }
}

package com.belvovio.viewer.internal.c.a.pd.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CharacterMap;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.GlyphPathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.Font2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

import java.awt.geom.Rectangle2D;
import java.util.Map;

/// ApsNode with path data
@MarkerAttribute
public class PathNode extends PathBuilder {
    private Pen pen;
    private Brush2 brush;
    private int fillMode = 0;
    private Destination2 destination;

    /// Initializes a new instance of PathNode
    public PathNode() {
        super();
    }

    /// Initializes a new instance of PathNode
    public PathNode(Pen pen) {
        this.pen = pen;
    }

    /// Gets or sets Pen
    public Pen getPen() {
        return this.pen;
    }

    public void setPen(Pen value) {
        this.pen = value;
    }

    /// Gets or sets brush
    public Brush2 getBrush() {
        return this.brush;
    }

    public void setBrush(Brush2 value) {
        this.brush = value;
    }

    /// Gets or sets fill mode
    public int getFillMode() {
        return this.fillMode;
    }

    public void setFillMode(int value) {
        this.fillMode = value;
    }

    /// Gets bool, indicates whether last path is closed or not
    public boolean isLastFigureClosed() {
        // A PathNode with no children counts as not closed. Only the last child is checked. A
        // nested PathNode is searched recursively down to its own last child, and any other node
        // type gives false.
        if (this.getChildCount() == 0)
            return false;

        ApsNode node = this.getChild(this.getChildCount() - 1);
        PathFigure2 fig = TypeHelper.tryCast(node, PathFigure2.class);
        if (fig != null)
            return fig.isClosed();

        PathNode apsPath = TypeHelper.tryCast(node, PathNode.class);
        if (apsPath != null)
            return apsPath.isLastFigureClosed();

        return false;
    }

    /// Gets or sets destination
    public Destination2 getDestination() {
        return this.destination;
    }

    public void setDestination(Destination2 value) {
        this.destination = value;
    }

    /// Gets or sets internal path
    @Override
    public PathNode getPath() {
        return this.path;
    }

    @Override
    public void setPath(PathNode value) {
        this.path = value;
    }

    /// Gets or sets matrix
    @Override
    public Matrix2 getMatrix() {
        return this.matrix;
    }

    @Override
    public void setMatrix(Matrix2 value) {
        this.matrix = value;
    }

    /// Accepts rendering visitor
    /// visitor: visitor to accept
    @Override
    public void accept(RenderVisitor visitor) {
        // Nothing is visited when the node is hidden. Start and end calls bracket the children, so
        // a visitor can set up path state before the figures and undo it after.
        if (this.getDisplayNode()) {
            visitor.visitPathStart(this);
            super.accept(visitor);
            visitor.visitPathEnd(this);
        }
    }

    @Override
    public void accept(ApsGraphicsRenderer visitor) {
        if (this.getDisplayNode()) {
            visitor.visitPathStart(this);
            super.accept(visitor);
            visitor.visitPathEnd(this);
        }
    }

    /// Creates path from array of points
    /// Array of points
    /// Figure connect is closed or not
    /// The APS path
    public static PathNode ofPoints(PointF2[] values, boolean isClosed) {
        PathNode path = new PathNode();
        path.addChild(PathFigure2.ofPoints(values, isClosed));
        return path;
    }

    /// Creates path around the specified rectangle
    /// Rectangle to create path around
    /// The APS path
    public static PathNode ofRectangle(Rectangle2 rect) {
        PathNode path = new PathNode();
        path.addChild(PathFigure2.ofRectangle(rect.copy()));
        return path;
    }

    /// Creates path around the specified rectangle
    /// Rectangle to create path around
    /// The APS path
    public static PathNode ofRectangle(Rectangle2 rect, Pen pen) {
        PathNode path = ofRectangle(rect.copy());
        path.setPen(pen);
        return path;
    }

    /// Creates path around the specified rectangle
    /// The APS path
    public static PathNode ofRectangle(Rectangle2D.Float rect, Pen pen) {
        return ofRectangle(Rectangle2.fromRectangle2D(rect), pen);
    }

    /// Creates path around the specified point
    /// Point to create path around
    /// The APS path
    public static PathNode ofPoint(PointF2 point, Pen pen) {
        // Builds a 2 by 2 square centred on the point. For example, the point (10, 5) gives x = 9,
        // y = 4, width 2, height 2.
        PathNode path = ofRectangle(new Rectangle2(point.getX() - 1.0F, point.getY() - 1.0F, 2.0F, 2.0F));
        path.setPen(pen);
        return path;
    }

    /// Creates path of segment from x1,y1 to x2,y2
    /// Segment start point
    /// Segment end point
    /// The APS path
    public static PathNode ofSegment(PointF2 start, PointF2 end) {
        PathNode path = new PathNode();
        path.addChild(PathFigure2.ofSegment(start.copy(), end.copy()));
        return path;
    }

    /// Creates path from glyphs
    /// Glyphs to create path from
    /// The APS path
    public static PathNode ofGlyphs(GlyphsNode glyphs) {
        return ofText(glyphs.getText(), glyphs.getFont());
    }

    /// Creates path from glyph indexes
    /// Glyph indexes
    /// Font of the glyphs
    /// Brush for drawing
    /// Pen for drawing
    /// The APS path
    public static PathNode ofGlyphIds(int[] glyphIds, Font2 maskRect, Brush2 brush, Pen pen) {
        // Glyph outlines are taken as 20480 design units per em. For a 12 pt font, fontScale = 12
        // / 20480 ≈ 0.000586.
        float sDesignToEmScale = 20480.0F;
        float fontSize = maskRect.getFontSize();
        float fontScale = fontSize / sDesignToEmScale;
        // The caller's Pen is changed in place. Its width is divided by fontScale so that the
        // glyph matrix, which multiplies by fontScale, brings the stroke back to its width. For
        // example, width 2 becomes about 3413. A width of exactly 1 is left unchanged.
        if (pen != null && pen.getWidth() != 1.0f) {
            pen.setWidth(pen.getWidth() / fontScale);
        }

        OpenTypeFont font = maskRect.getFont();

        CharacterMap characterMap = new CharacterMap(font, false);

        for (int glyphId : glyphIds) {
            characterMap.addGlyphId(glyphId);
        }

        Map<Integer, GlyphPathBuilder> glyphData = characterMap.getGlyphData();

        PathNode path = new PathNode();

        float offset = 0;
        for (int i = 0; i < glyphIds.length; i++) {
            // The lookup key is i + 1, the glyph's 1-based position in glyphIds, not the glyph id
            // itself.
            PathNode glyphPath = glyphData.get(i + 1).buildPath();
            glyphPath.setBrush(brush);
            glyphPath.setPen(pen);

            glyphPath.setMatrix(new Matrix2());
            glyphPath.getMatrix().scale(fontScale, fontScale, 0);
            // offset is the sum of the measured widths of all earlier glyphs, so each glyph is
            // placed after the one before it.
            glyphPath.getMatrix().translate(offset, 0.0F, 0);
            path.addChild(glyphPath);
            if (i < glyphIds.length - 1) {
                // no offset is needed after the last glyph
                offset += new BoundsVisitor().measure(glyphPath).getWidth();
            }
        }

        // Brush and pen are set on the parent path as well as on every glyph path.
        path.setBrush(brush);
        path.setPen(pen);
        return path;
    }

    /// Creates path from text
    /// Text to create path from
    /// Font of the text
    /// Brush for drawing
    /// Pen for drawing
    /// The APS path
    public static PathNode ofText(String text, Font2 maskRect, Brush2 brush, Pen pen) {
        float sDesignToEmScale = 20480.0F;
        float fontSize = maskRect.getFontSize();
        float fontScale = fontSize / sDesignToEmScale;
        if (pen != null && pen.getWidth() != 1.0f) {
            pen.setWidth(pen.getWidth() / fontScale);
        }

        OpenTypeFont font = maskRect.getFont();

        CharacterMap characterMap = new CharacterMap(font, false);

        for (int i = 0; i < text.length(); i++) {
            // The return value is discarded. The call is made only for its effect on characterMap,
            // before getGlyphData is read.
            characterMap.getGlyphIndex(text.charAt(i));
        }

        Map<Integer, GlyphPathBuilder> glyphData = characterMap.getGlyphData();

        PathNode path = new PathNode();

        float offset = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            // spaces get no outline, only their advance
            if (ch != ' ' && ch != '\u00A0') {
                PathNode glyphPath = glyphData.get(characterMap.getGlyphIndex(ch)).buildPath();
                if (glyphPath != null) {
                    glyphPath.setBrush(brush);
                    glyphPath.setPen(pen);

                    glyphPath.setMatrix(new Matrix2());
                    glyphPath.getMatrix().scale(fontScale, fontScale, 0);
                    // Unlike ofGlyphIds, each glyph here is also shifted by one design em, 20480,
                    // on y.
                    glyphPath.getMatrix().translate(offset, 20480.0F, 0);
                    path.addChild(glyphPath);
                }
            }

            // The advance is rescaled to 1024 units per em and rounded. For example, an advance of
            // 500 in a 1000-unit em adds 512.
            offset += (float) AngleMath.round((double) (font.getGlyphTable().getGlyph(ch).getAdvance() * 1024 / font.getEmSize()));
        }

        path.setBrush(brush);
        path.setPen(pen);
        return path;
    }

    /// Creates path from text
    /// Text to create path from
    /// Font of the text
    /// The APS path
    public static PathNode ofText(String text, Font2 maskRect) {
        // With a null pen, the pen width adjustment is skipped.
        return ofText(text, maskRect, null, null);
    }

    /// Transforms path with specified matrix
    /// Matrix to transform path with
    public void transform(Matrix2 matrix) {
        // Every child must be a PathFigure2. A nested PathNode child makes the cast throw
        // ClassCastException.
        for (int i = 0; i < this.getChildCount(); i++)
            ((PathFigure2) this.getChild(i)).transform(matrix);
    }

    /// Copies current path
    /// <returns>Path with copied data</returns>
    public PathNode copy() {
        PathNode path = new PathNode();
        // Pen, brush, inner path and matrix are shared by reference with the copy. Only the
        // children are copied, through copyOf.
        path.pen = this.pen;
        path.brush = this.brush;
        path.path = this.path;
        path.matrix = this.matrix;
        path.setFillMode(this.fillMode);
        for (int i = 0; i < this.getChildCount(); i++)
            path.addChild(copyOf(this.getChild(i)));
        return path;
    }

    @Override
    public void calcMinMaxPoints(PointF2[] minPoint, PointF2[] maxPoint, Matrix2 matrix) {
        PointF2 minPoint1 = new PointF2(0, 0);
        PointF2 maxPoint1 = new PointF2(0, 0);

        for (int i = 0; i < this.getChildCount(); i++) {
            // The child writes its result through these one-element arrays. The result is then
            // copied back into minPoint1 and maxPoint1.
            PointF2[] minPoint2 = new PointF2[]{minPoint1};
            PointF2[] maxPoint2 = new PointF2[]{maxPoint1};
            this.getChild(i).calcMinMaxPoints(minPoint2, maxPoint2, matrix);
            minPoint2[0].copyTo(minPoint1);
            maxPoint2[0].copyTo(maxPoint1);

            // The first child seeds the outputs. With no children, minPoint and maxPoint are left
            // as the caller passed them.
            if (i == 0) {
                minPoint[0].setX(minPoint1.getX());
                minPoint[0].setY(minPoint1.getY());
                maxPoint[0].setX(maxPoint1.getX());
                maxPoint[0].setY(maxPoint1.getY());
            } else {
                if (minPoint[0].getX() > minPoint1.getX()) minPoint[0].setX(minPoint1.getX());
                if (minPoint[0].getY() > minPoint1.getY()) minPoint[0].setY(minPoint1.getY());
                if (maxPoint[0].getX() < maxPoint1.getX()) maxPoint[0].setX(maxPoint1.getX());
                if (maxPoint[0].getY() < maxPoint1.getY()) maxPoint[0].setY(maxPoint1.getY());
            }
        }
    }

    /// Returns a string that represents the current PathNode
    @Override
    public String toString() {
        return StringHelper.format("ApsPath Pen = \"{0}\", Brush = \"{1}\", FillMode =\"{2}\"",
                new Object[]{this.getPen(), this.getBrush(), TypeHelper.toObject(Integer.valueOf(this.getFillMode()))});
    }

    private static ApsNode copyOf(ApsNode node) {
        // Any child that is not a PathFigure2 is cast to PathNode. Other node types throw
        // ClassCastException.
        PathFigure2 result = TypeHelper.tryCast(node, PathFigure2.class);
        if (result != null)
            return result.copy();
        PathNode path = (PathNode) node;
        return path.copy();
    }

    /**
     * Public entry to the package-private dispose.
     */
    public void release() {
        dispose();
    }

    @Override
    void dispose() {
        // Repeat calls return at once.
        if (mIsDisposed) return;
        // Pen and brush are only dropped, not disposed, because copy() shares them with other
        // paths. The inner path, however, is disposed before its reference is cleared.
        this.pen = null;
        this.brush = null;
        this.destination = null;
        this.matrix = null;
        if (this.path != null)
            this.path.dispose();
        this.path = null;
        super.dispose();
    }
}

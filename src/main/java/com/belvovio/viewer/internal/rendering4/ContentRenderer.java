package com.belvovio.viewer.internal.rendering4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.formats.vector.graphics.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.codec2.ImageTransform;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.ClipRegion;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.core.formats.vector.graphics.drawing.SolidBrush2;
import com.belvovio.viewer.internal.drawing10.StringFormat2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.imaging3.MultiFrameImage;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.core.formats.vector.graphics.paint.SolidOperand;
import com.belvovio.viewer.internal.reflection4.Holder;
import com.belvovio.viewer.internal.shapes4.BezierGeometry;
import com.belvovio.viewer.internal.core.formats.vector.graphics.shapes.Container2;
import com.belvovio.viewer.internal.shapes4.Figure;
import com.belvovio.viewer.internal.shapes4.LinkHolder;
import com.belvovio.viewer.internal.shapes4.Node2;
import com.belvovio.viewer.internal.shapes4.NodeTypes;
import com.belvovio.viewer.internal.shapes4.NodeVisitor;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.PointNode;
import com.belvovio.viewer.internal.shapes4.Polyline2;
import com.belvovio.viewer.internal.shapes4.Styled;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;
import com.belvovio.viewer.internal.shapes4.TextWalker;
import com.belvovio.viewer.internal.drawing.support.BrushFactory;
import com.belvovio.viewer.internal.drawing.support.FontLookup;
import com.belvovio.viewer.internal.drawing.support.FontResolver;
import com.belvovio.viewer.internal.drawing.support.MatrixConverter;
import com.belvovio.viewer.internal.drawing.support.TextStyleConverter;
import com.belvovio.viewer.internal.core.formats.vector.system.ArgumentNullException3;
import com.belvovio.viewer.internal.core.formats.vector.system.ComparisonException;

import java.util.LinkedList;
import java.util.List;

/**
 * Renders vector content provided by set of nodes to Graphics
 */
public class ContentRenderer extends NodeVisitor {
    private static final StringFormat2 defaultPen;
    private final RenderOptions options;
    private final RecordingPainter recorder;
    private final Stack2<Matrix2> transformStack;
    private final Stack2<ClipRegion> clipStack;
    private FloatRectangle clipBounds;
    private FontLookup resourceScope;
    private Canvas2 canvas;
    private Stack2<List<TextNode>> graphicTextStack;

    static {
        defaultPen = new StringFormat2(StringFormat2.createGenericTypographic());
        defaultPen.setFormatFlags(defaultPen.getFormatFlags() | 2048);
    }

    public ContentRenderer() {
        this(null);
    }

    public ContentRenderer(RenderOptions options) {
        this.clipBounds = FloatRectangle.Empty.copy();
        this.recorder = new RecordingPainter();
        this.transformStack = new Stack2<Matrix2>();
        this.clipStack = new Stack2<ClipRegion>();
        this.graphicTextStack = new Stack2<List<TextNode>>();
        this.options = options != null ? options : new RenderOptions();
    }

    public void render(Node2 node, Canvas2 canvas) {
        if (node == null)
            throw new ArgumentNullException3("node");
        if (canvas == null)
            throw new ArgumentNullException3("graphics");

        int currentAntiAlias = canvas.getSmoothingMode();
        canvas.setSmoothingMode(3);
        float currentLineWidth = canvas.getLineWidth();
        canvas.setLineWidth(1.0F);
        this.canvas = canvas;
        this.resourceScope = new FontLookup();

        try {
            node.accept(this);
        } finally {
            if (this.resourceScope != null) {
                this.resourceScope.dispose();
            }
        }

        canvas.setLineWidth(currentLineWidth);
        canvas.setSmoothingMode(currentAntiAlias);
    }

    @Override
    public void visitMarkerEnter(PointNode marker) {
        this.clipBounds = new FloatRectangle(0.0F, 0.0F, marker.getRotation(), marker.getScale());
        if (this.options.isEnabled()) {
            this.canvas.fillRectangle(new SolidBrush2(ArgbColor.knownColor164().duplicate()), new FloatRectangle(0.0F, 0.0F, marker.getRotation(), marker.getScale()));
        }
    }

    protected boolean isPresent(Operand source) {
        return source != null && (source.getKind() != 0 || OperandFlags.contains(((SolidOperand) source).getColor(), OperandFlags.FLAG_SOLID_COLOR));
    }

    @Override
    public void visitRectangle(TextRun text) {
        if (text.getFont().getSize() < 0.1F) {
            return;
        }

        this.pushState(text);
        TransformablePaint fillBrush = isPresent(text.getFontSource()) ? BrushFactory.createBrush(text.getFontSource()) : null;
        Pen outlineBrush = text.getFallbackSource() != null && this.isPresent(text.getFallbackSource().getOperand()) ? TextStyleConverter.createTextStyle(text.getFallbackSource()) : null;
        FloatPoint location = new FloatPoint(text.getLeft(), text.getTop());
        StyledFont textStyle = FontResolver.resolveFontRequest(text.getFont(), this.resourceScope);

        try {
            try {
                if (text.getGlyphData() != null && !text.getGlyphData().isEmpty()) {
                    TextRunRenderer walker = new TextRunRenderer(text, textStyle);
                    walker.walk();
                    if (fillBrush != null) {
                        this.canvas.fillPath(fillBrush, walker.getOutput());
                    }

                    if (outlineBrush != null) {
                        this.canvas.drawPath(outlineBrush, walker.getOutput());
                    }
                } else {
                    this.drawText(text.getText(), textStyle, fillBrush, location);
                    this.drawTextOutline(text.getText(), textStyle, text.getFont().getSize(), outlineBrush, location);
                }
            } finally {
                if (outlineBrush != null) outlineBrush.dispose();
            }
        } finally {
            if (fillBrush != null) {
                fillBrush.dispose();
            }

            if (textStyle != null) {
                textStyle.dispose();
            }
        }

        this.popState(text);
    }

    protected void drawText(String text, StyledFont textStyle, TransformablePaint fillBrush, FloatPoint location) {
        if (fillBrush != null) {
            this.canvas.drawString(text, textStyle, fillBrush, location.copy(), defaultPen);
        }

    }

    protected void drawTextOutline(String text, StyledFont textStyle, float size, Pen outlineBrush, FloatPoint location) {
        if (outlineBrush != null) {
            GraphicsPath textOutlinePath = new GraphicsPath();
            textOutlinePath.addString(text, textStyle.getFamily(), textStyle.getStyleFlags(), size, location.copy(), defaultPen);
            this.canvas.drawPath(outlineBrush, textOutlinePath);
        }
    }

    @Override
    public void visitGroupEnter(StyledGroup group) {
        this.pushState(group);
        this.graphicTextStack.push(new LinkedList<TextNode>());
    }

    @Override
    public void visitGroupExit(StyledGroup group) {
        for (TextNode node : this.graphicTextStack.peek()) {
            node.accept(this);
        }

        this.graphicTextStack.pop();
        this.popState(group);
    }

    @Override
    public void visitStroke(TextNode stroke) {
        this.pushState(stroke);
        this.recorder.visitStroke(stroke);
    }

    @Override
    public void visitStrokeExit(TextNode stroke) {
        this.recorder.visitStrokeExit(stroke);
        if (stroke.getPaint() != null) {
            TransformablePaint fillBrush = BrushFactory.createBrush(stroke.getPaint());

            try {
                this.canvas.fillPath(fillBrush, this.recorder.getDrawer());
            } finally {
                if (fillBrush != null) fillBrush.dispose();
            }
        }

        if (stroke.getFont() != null) {
            Pen outlineBrush = TextStyleConverter.createTextStyle(stroke.getFont());

            try {
                this.canvas.drawPath(outlineBrush, this.recorder.getDrawer());
            } finally {
                if (outlineBrush != null) outlineBrush.dispose();
            }
        }

        this.popState(stroke);
    }

    @Override
    public void visitImageEnter(PathNode points) {
        this.recorder.visitImageEnter(points);
    }

    @Override
    public void visitImageExit(PathNode points) {
        this.recorder.visitImageExit(points);
    }

    @Override
    public void visitPoints(Polyline2 poly) {
        this.recorder.visitPoints(poly);
    }

    @Override
    public void visitCurve(BezierGeometry c) {
        this.recorder.visitCurve(c);
    }

    @Override
    public void visitRegion(Figure region) {
        try {
            this.drawShapeFill(region);
        } catch (ComparisonException exception) {
            this.drawShapeFill(Figure.copyStripped(region));
        }

    }

    private void drawShapeFill(Figure region) {
        ImageWriter2 image = ImageWriter2.open(new MemoryStream2(region.getData()));

        try {
            ImageTransform fill = region.getFill();
            MultiFrameImage imageContext = null;
            if (region.getStroke() != null) {
                imageContext = new MultiFrameImage();
                imageContext.setColors(region.getStroke().getStartBrush().getColor().duplicate(), region.getStroke().getEndBrush().getColor().duplicate());
            }

            Holder<Integer> frame = new Holder<Integer>(2);
            FloatRectangle imageSize = image.getSize(frame).copy();
            int imageFrameIndex = frame.value;
            FloatRectangle destRect = region.getBounds().copy();
            FloatPoint[] destRectPoints = new FloatPoint[]{destRect.getLocation(), new FloatPoint(destRect.getX() + destRect.getWidth(), destRect.getY()), new FloatPoint(destRect.getX(), destRect.getY() + destRect.getHeight())};
            if (!ImageTransform.isIdentityOrNull(fill)) {
                fill.transformBounds(imageSize.copy()).copyTo(imageSize);
            }

            this.canvas.drawImage(image, destRectPoints, imageSize.copy(), imageFrameIndex, imageContext);
        } finally {
            if (image != null) {
                image.dispose();
            }
        }

    }

    @Override
    public boolean shouldVisit(Container2 container) {
        // text nodes of a "graphictext" container are drawn when the enclosing group is left
        if (container.getAttributes().containsKey("Type") && StringHelper.toLowerInvariant(container.getAttributes().get("Type")).equals("graphictext")) {
            for (int i = 0; i < container.getChildCount(); ++i) {
                if (container.getChild(i) instanceof TextNode) {
                    this.graphicTextStack.peek().add((TextNode) container.getChild(i));
                }
            }

            return false;
        } else {
            return true;
        }
    }

    protected void pushState(Styled styled) {
        if (NodeTypes.hasTransform(styled)) {
            this.transformStack.push(this.canvas.getTransform().copy());
            Matrix2 matrix = MatrixConverter.toMatrixTransform(styled.getTransform());

            try {
                this.canvas.multiplyTransform(matrix, 0);
            } finally {
                if (matrix != null) matrix.release();
            }
        }

        if (NodeTypes.hasClip(styled)) {
            this.clipStack.push(this.canvas.getClip().copy());
            ClipTracker tracker = new ClipTracker();
            styled.getChild().accept(tracker);
            if (!this.intersectsClip(tracker.getClip())) {
                this.canvas.applyClip(tracker.getClip(), 1);
            }
        }

    }

    private boolean intersectsClip(ClipRegion r) {
        if (this.clipBounds.isEmpty()) {
            return false;
        } else {
            FloatRectangle result = r.getBounds(this.canvas);
            result.intersectWith(this.clipBounds);
            return FloatRectangle.sameBounds(result, this.clipBounds);
        }
    }

    protected void popState(Styled styled) {
        if (NodeTypes.hasClip(styled)) {
            this.canvas.setClip(this.clipStack.pop());
        }

        if (NodeTypes.hasTransform(styled)) {
            this.canvas.setTransform(this.transformStack.pop());
        }

    }

    private final class TextRunRenderer extends TextWalker {
        private final GraphicsPath output;
        private final FontRequest style;
        private final StyledFont textStyle;
        private final float fontSize;
        private final float scale;
        private FloatPoint cursor;

        TextRunRenderer(TextRun run, StyledFont textStyle) {
            super(run);
            this.cursor = run.getPositionCopy().copy();
            this.style = run.getFont();
            this.textStyle = textStyle;
            this.fontSize = this.style.getFontSpec().getSize() * 10.0F;
            this.scale = run.getFont().getSize() / this.fontSize;

            this.output = new GraphicsPath(1);
        }

        @Override
        protected void onGlyph(int position, int glyphIndex) {
            char ch = !StringHelper.isNullOrEmpty(this.getText()) ? this.getText().charAt(position) : '\u0000';
            LinkHolder v = this.getLayout().getGlyph(glyphIndex);
            if (v == null || v.getLink() == null) {
                this.output.addString(CharHelper.toStringChar(ch), this.textStyle.getFamily(), this.textStyle.getStyleFlags(), this.style.getSize(), new FloatPoint(this.cursor.getX() + this.getLayout().getOffsetX(glyphIndex), this.cursor.getY() - this.getLayout().getOffsetY(glyphIndex)), ContentRenderer.defaultPen);
                this.advanceCursor(glyphIndex, ch);
            } else {
                TextNode glyph = v.getLink().copy();
                if (glyph.getChildCount() == 0) {
                    this.advanceCursor(glyphIndex, ch);
                } else {
                    glyph.setFill(new Fill());
                    glyph.getTransform().scale(this.scale, this.scale, 0);
                    glyph.getTransform().translate(0.0F, this.fontSize, 0);
                    glyph.getTransform().translate(this.cursor.getX() + this.getLayout().getOffsetX(glyphIndex), this.cursor.getY() - this.getLayout().getOffsetY(glyphIndex), 1);
                    RecordingPainter rec = new RecordingPainter();

                    try {
                        glyph.accept(rec);
                        rec.getDrawer().transform(MatrixConverter.toMatrixTransform(glyph.getTransform()));
                        this.output.addPath(rec.getDrawer(), false);
                    } finally {
                        if (rec != null) rec.dispose();
                    }

                    this.advanceCursor(glyphIndex, ch);
                }
            }
        }

        private void advanceCursor(int index, char ch) {
            float chWidth = index != -1 ? this.getLayout().getAdvance(index) : -1.0F;
            float chAdvance = !SingleUtils.equalsValue(chWidth, -1.0F) ? chWidth : this.style.getCharWidth(ch);
            this.cursor = new FloatPoint(this.cursor.getX() + chAdvance, this.cursor.getY());
        }

        @Override
        protected void onChar(int position) {
            char ch = this.getText().charAt(position);
            this.output.addString(CharHelper.toStringChar(ch), this.textStyle.getFamily(), this.textStyle.getStyleFlags(), this.style.getSize(), new FloatPoint(this.cursor.getX(), this.cursor.getY()), ContentRenderer.defaultPen);
            this.advanceCursor(-1, ch);
        }

        GraphicsPath getOutput() {
            return this.output;
        }
    }
}

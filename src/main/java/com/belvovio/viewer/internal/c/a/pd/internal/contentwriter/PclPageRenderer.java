package com.belvovio.viewer.internal.c.a.pd.internal.contentwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.EndMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.RawTextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.UnderlineCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands2.UnderlineOffCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.HorizontalCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor.VerticalPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageRotation;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecommands.PageEndMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.parser.PCLParser;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.parser.ParserBase;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class PclPageRenderer extends RenderVisitor implements PclRenderListener, Runnable {

    private static final float LINE_SPACING = 1.1f;

    private PCLParser parser;

    private BlockingQueue<Page2> inputQueue;

    private BlockingQueue<TextElement2> outputQueue;

    private PageSetup2 pageHandler;

    private TiffImageRenderer imageHandler;

    private PclOutlineHandler outlineHandler;

    private ContentStreamWriter canvasHandler;

    private PclPainter glyphHandler;

    private StrokeWriter formHandler;

    private ColorPalette2 annotationHandler;

    private PclTextWriter textHandler;

    private LinkedList<ImageTransform> stateStack = new LinkedList<ImageTransform>();

    private ImageTransform graphicsState;

    private PointF2 origin;

    private PointF2 offset;


    public PclPageRenderer(ParserBase parser, BlockingQueue<Page2> apsWriter) {
        this.parser = (PCLParser) parser;
        this.outputQueue = parser.getCommandsQueue();
        this.inputQueue = apsWriter;
        initHandlers();
    }

    private void initHandlers() {
        graphicsState = new ImageTransform();
        pageHandler = new PageSetup2(this);
        imageHandler = new TiffImageRenderer(this);
        outlineHandler = new PclOutlineHandler(this);
        canvasHandler = new ContentStreamWriter(this);
        glyphHandler = new PclPainter(this);
        textHandler = new PclTextWriter(this);
        formHandler = new StrokeWriter(this);
        annotationHandler = new ColorPalette2(this);
    }

    @Override
    public void run() {
        try {
            Page2 page = inputQueue.take();
            while (!page.isEnd()) {
                page.accept(this);

                Thread.yield();

                page = inputQueue.take();
                if (page.isEnd()) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Exception catched: ", e);
        } finally {
            EndMarker endMarker = new EndMarker();
            try {
                outputQueue.put(endMarker);
            } catch (InterruptedException e) {
                throw new RuntimeException("Exception cought: ", e);
            }
        }
    }

    @Override
    public void visitPageStart(Page2 page) {
        try {
            pageHandler.writePage(page);
        } catch (Exception e) {
            this.handleError(e);
        }

        offset = new PointF2(0, 8.639999F);
        float left = pageHandler.getPageDescriptor().getAttributes().getWidth() / PCLCalculator.PCL_UNIT_SCALE;
        origin = new PointF2(left, 0);
    }

    @Override
    public void visitPageEnd(Page2 page) {
        try {
            outputQueue.put(new PageEndMarker());
        } catch (Exception e) {
            this.handleError(e);
        }
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        stateStack.push(graphicsState.copy());
        if (canvas.getMatrix() != null) {
            Matrix2 matrix = GeometryConverter.toInternalMatrix(canvas.getMatrix());

            Matrix2.concatenateInto(graphicsState.getMatrix().getTransform(), matrix.getTransform(), 0);
            if (canvas.getPath() != null) {
                if (graphicsState.getClip() == null) {
                    graphicsState.setClip(computeBounds(canvas.getPath()));
                } else {
                    Rectangle2D.Float bounds = computeBounds(canvas.getPath());
                    Rectangle2D.Float clip = intersect(graphicsState.getClip(), bounds);
                    graphicsState.setClip(clip);
                }
            }
        }
        try {
            canvasHandler.setState(canvas, graphicsState);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        try {
            graphicsState = stateStack.pop();
            canvasHandler.switchState(canvas, graphicsState);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void visitGlyphs(GlyphsNode node) {
        super.visitGlyphs(node);
        try {
            if (graphicsState.getHorizontalScale() == graphicsState.getVerticalScale()
                    && graphicsState.getRotationAngle() == 0
                    && node.getPath() == null
                    && graphicsState.getClip() == null
                    && (node.getMatrix() == null || node.getMatrix().isIdentity())) {
                if (canvasHandler.isInTextBlock()) {
                    canvasHandler.finish();
                }
                drawGlyphs(node, false);
            } else {
                canvasHandler.showText(node);
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void visitPathStart(Path2 path) {
        try {
            canvasHandler.applyGraphicsState(path);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void visitPathEnd(Path2 path) {
        try {
            canvasHandler.applyColorState(path);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void visitPathFigureStart(PathFigure2 figure) {
        try {
            canvasHandler.beginPath(figure);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 figure) {
        try {
            canvasHandler.endPath(figure);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 line) {
        try {
            canvasHandler.appendPolyline(line);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment bezier) {
        try {
            canvasHandler.appendQuad(bezier);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void visitImage(Image2 image) {
        try {
            if (canvasHandler.isInTextBlock()) {
                canvasHandler.finish();
            }
            emitOffset();
            imageHandler.drawImage(image, graphicsState);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void visitBookmark(Bookmark bookmark) {
    }

    @Override
    public void visitOutlineItem(OutlineItem bookmark) {
        try {
            outlineHandler.writeOutline(bookmark);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void visitFormFieldText(TextFormField field) {
        super.visitFormFieldText(field);
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox field) {
        super.visitFormFieldCheckbox(field);
    }

    @Override
    public void visitFormComboBox(FormComboBox field) {
        super.visitFormComboBox(field);
    }

    @Override
    public boolean visitGroup(Group node) {
        return super.visitGroup(node);
    }

    private void handleError(Exception e) {
        if (parser.getOptions().isIgnoreErrors()) {
            parser.getOptions().getExceptions().add(e);
        } else {
            throw new RuntimeException(e);
        }
    }

    public void emitPosition(float x, float y, boolean inline) throws InterruptedException {
        float kHtoLJ5 = (0.24f / PCLCalculator.PCL_UNIT_SCALE);

        float x1 = 0;
        float y1 = 0;
        if (inline) {
            x1 = origin.getX();
            y1 = origin.getY();
        }

        if (x != 0 || inline) {
            HorizontalCursor pcl5Command = new HorizontalCursor();
            pcl5Command.setValue(((graphicsState.getTranslationX() * kHtoLJ5) + (x * kHtoLJ5) - x1) * 10);
            pcl5Command.setRelative(inline);
            pcl5Command.enabled = true;

            outputQueue.put(pcl5Command);
        }
        if (y != 0 || inline) {
            VerticalPosition pcl5Command = new VerticalPosition();
            pcl5Command.setPosition(((graphicsState.getTranslationY() * kHtoLJ5) + (y * kHtoLJ5) - y1) * 10);
            pcl5Command.setRelative(inline);
            pcl5Command.enabled = true;

            outputQueue.put(pcl5Command);
        }
    }

    public void emitOffset() throws InterruptedException {
        HorizontalCursor pcl5Command = new HorizontalCursor();
        pcl5Command.setValue(offset.getX() * 10);
        pcl5Command.setRelative(true);
        pcl5Command.enabled = true;

        outputQueue.put(pcl5Command);

        VerticalPosition pcl5VCommand = new VerticalPosition();
        pcl5VCommand.setPosition(offset.getY() * 10);
        pcl5VCommand.setRelative(true);
        pcl5VCommand.enabled = true;

        outputQueue.put(pcl5VCommand);
    }


    public void drawGlyphs(GlyphsNode node, boolean underlined) throws InterruptedException {
        PointF2 location = node.getBounds();

        float x = (location.getX() + node.getFont().getHeight() * 0.25f) * graphicsState.getHorizontalScale();
        float y = (location.getY() + node.getFont().getDescent()) * graphicsState.getVerticalScale();

        emitPosition(x, y, true);

        if (node.getFillColor() != null) {
            annotationHandler.writeColor(node.getFillColor());
        } else {
            if (node.getOutlineColor() != null) {
                annotationHandler.writeColor(node.getOutlineColor());
            }
        }

        textHandler.drawText(node.getFont());

        if (underlined) {

            UnderlineCommand pcl5Command = new UnderlineCommand();
            pcl5Command.setValue(0);
            pcl5Command.enabled = true;
            outputQueue.put(pcl5Command);

        }

        List<String> lines = splitLines(node);

        for (String line : lines) {
            RawTextCommand rawText = new RawTextCommand();
            rawText.setData(Encoding2.forName("ISO-8859-1").getBytes(stripTabs(line)));

            outputQueue.put(rawText);

            // Move down to the next line
            y += node.getFont().getHeight() * LINE_SPACING * graphicsState.getVerticalScale();
            emitPosition(x, y, true);
        }

        if (underlined) {
            UnderlineOffCommand pcl5ULCommand = new UnderlineOffCommand();
            outputQueue.put(pcl5ULCommand);
        }

        emitOffset();
    }

    private List<String> splitLines(GlyphsNode node) {
        BufferedReader stringReader = new BufferedReader(new StringReader(node.getTextValue()));
        String line = null;

        List<String> lines =
                new ArrayList<String>();
        try {
            while ((line = stringReader.readLine()) != null) {
                lines.add(line);
            }
            stringReader.close();
        } catch (IOException e) {
            if (lines.isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    public BlockingQueue<TextElement2> getOutputQueue() {
        return outputQueue;
    }

    public static Rectangle2D.Float computeBounds(Path2 path) {
        float minX = Float.MAX_VALUE;
        float maxX = Float.MIN_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = Float.MIN_VALUE;
        for (int i = 0; i < path.size(); i++) {
            PathFigure2 figure = (PathFigure2) path.get(i);
            for (int j = 0; j <
                    figure.size(); j++) {
                ApsNode apsNode = figure.get(j);
                if (apsNode instanceof PolyLineSegment2) {
                    PolyLineSegment2 line = (PolyLineSegment2) apsNode;

                    List<PointF2> points = line.getPoints();
                    for (int k = 0; k < points.size(); k++) {
                        PointF2 point = (PointF2) points.get(k);
                        if (point.getX() < minX) {
                            minX = point.getX();
                        }
                        if (point.getY() < minY) {
                            minY = point.getY();
                        }
                        if (point.getX() > maxX) {
                            maxX = point.getX();
                        }
                        if (point.getY() > maxY) {
                            maxY = point.getY();
                        }
                    }
                }
                if (apsNode instanceof BezierSegment) {
                    BezierSegment bezier = (BezierSegment) apsNode;
                    PointF2 start = bezier.getPoints().getStart();
                    if (start.getX() < minX) {
                        minX = start.getX();
                    }
                    if (start.getY() < minY) {
                        minY = start.getY();
                    }
                    if (start.getX() > maxX) {
                        maxX = start.getX();
                    }
                    if (start.getY() > maxY) {
                        maxY = start.getY();
                    }

                    PointF2 end = bezier.getPoints().getEnd();
                    if (end.getX() < minX) {
                        minX = end.getX();
                    }
                    if (end.getY() < minY) {
                        minY = end.getY();
                    }
                    if (end.getX() > maxX) {
                        maxX = end.getX();
                    }
                    if (end.getY() > maxY) {
                        maxY = end.getY();
                    }
                }
            }
        }
        return new Rectangle2D.Float(minX, minY, Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    public static Rectangle2D.Float intersect(Rectangle2D.Float a, Rectangle2D.Float b) {
        return (Rectangle2D.Float) a.createIntersection(b);
    }

    private void emitPositionRotated(float x, float y, boolean inline, int rotation) throws InterruptedException {
        emitPosition(x, y, inline);
        if (rotation != 0) {
            if (rotation % 90 == 0) {
                if (rotation == 90) {
                    rotation = 270;
                } else if (rotation == 270) {
                    rotation = 90;
                }
            }
            PageRotation pcl5Command = new PageRotation();
            pcl5Command.setRotation(rotation);
            pcl5Command.enabled = true;
            outputQueue.put(pcl5Command);
        }
    }

    /**
     * Reorders the children of a canvas: nodes that are neither path geometry nor canvases come first,
     * then paths, figures and segments, then nested canvases.
     *
     * @param canvas
     */
    private static void sortCanvasNodes(Canvas2 canvas) {
        List<ApsNode> vectors = new LinkedList<ApsNode>();
        List<ApsNode> subCanvases = new LinkedList<ApsNode>();
        List<ApsNode> textElements = new LinkedList<ApsNode>();
        for (int i = 0; i < canvas.size(); i++) {
            ApsNode node = canvas.get(i);

            if (node instanceof Path2 || node instanceof PathFigure2 || node instanceof PolyLineSegment2
                    || node instanceof BezierSegment) {
                vectors.add(node);
            } else if (node instanceof Canvas2) {
                subCanvases.add(node);
            } else {
                textElements.add(node);
            }
        }

        canvas.clearChildren();

        for (ApsNode vector : textElements) {
            canvas.addNode(vector);
        }
        for (ApsNode vector : vectors) {
            canvas.addNode(vector);
        }
        for (ApsNode canvas1 : subCanvases) {
            canvas.addNode(canvas1);
        }
    }

    private static String stripTabs(String str) {
        StringBuilder sb = new StringBuilder();
        for (char ch : str.toCharArray()) {
            if (ch != '\u0009') {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    public PageSetup2 getPageHandler() {
        return pageHandler;
    }

    public ContentStreamWriter getCanvasHandler() {
        return canvasHandler;
    }

    public TiffImageRenderer getImageHandler() {
        return imageHandler;
    }

    public PclPainter getGlyphHandler() {
        return glyphHandler;
    }

    public StrokeWriter getFormHandler() {
        return formHandler;
    }

    public ColorPalette2 getAnnotationHandler() {
        return annotationHandler;
    }

    public PclTextWriter getTextHandler() {
        return textHandler;
    }

    public ImageTransform getGraphicsState() {
        return graphicsState;
    }

    public PointF2 getOrigin() {
        return origin;
    }
}

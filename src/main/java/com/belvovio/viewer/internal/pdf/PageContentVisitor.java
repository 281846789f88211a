/*
 * Walks a rendered page tree and rebuilds its content as PageCanvas pages inside a
 * DocumentConverter, which writeImageTo finally converts into spreadsheet bytes. visitPageStart
 * opens a canvas that every later visit draws into, and visitPageEnd appends it to the document,
 * so each page's visits must sit between that pair. Glyph runs are split at wide gaps into
 * positioned text fragments. Paths are rebuilt as path, figure and segment objects, each appended
 * to the newest path and figure. Images are copied with their transform scale, and when the
 * options carry a source name, images and the extracted text are also written to files named after
 * it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.converter.SpreadsheetOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.BezierCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.GlyphText;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PageCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.Point2D2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PolyLine;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphAdvances;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Page content visitor.
 */
public class PageContentVisitor extends RenderVisitor {
    private static final Logger logger = Diagnostics.createLogger(PageContentVisitor.class.getName());

    /**
     * May be null, and every use checks it; a non-null sourceName turns on the image and text dump
     * files.
     */
    private final ExcelSaveOptions options;
    /**
     * Collects finished pages in visit order; pages are only added in visitPageEnd, and the
     * document is converted in writeImageTo.
     */
    DocumentConverter document = new DocumentConverter();
    /**
     * Canvas for the page being visited; it is null until the first visitPageStart, so content
     * visited before a page starts has nowhere to go.
     */
    PageCanvas currentPage;
    /**
     * One-based page and image counters used only to name dumped image files; imageIndex restarts
     * at 1 on each page end.
     */
    private int pageIndex = 1;
    private int imageIndex = 1;

    protected boolean suppressed = false;

    public PageContentVisitor(TextFormat textFormat, ExcelSaveOptions options) {
        this.options = options;
    }

    /**
     * Begins to visit a page node.
     *
     * @param page The page.
     */
    @Override
    public void visitPageStart(Page2 page) {
        currentPage = new PageCanvas(Float.valueOf(page.getWidth()), Float.valueOf(page.getHeight()));
    }

    /**
     * Ends to visit a page node.
     *
     * @param page The page.
     */
    @Override
    public void visitPageEnd(Page2 page) {
        pageIndex++;
        imageIndex = 1;
        // Only here does a page reach the document, so a page whose end is never visited is
        // missing from writeImageTo's output.
        document.addPage(currentPage);
    }

    public void renderNode(ApsNode node) {
        // Double dispatch: the node calls back whichever visit method on this visitor matches its
        // own type.
        node.accept(this);
    }

    /**
     * Visits a glyphs node.
     *
     * @param glyphs The glyphs.
     */
    @Override
    public void visitGlyphs(GlyphsNode glyphs) {
        // Whitespace-only runs produce no fragment at all.
        if (glyphs.getTextValue().trim().equals(""))
            return;

        // A missing matrix becomes identity, so addTextRun always takes its transform branch for
        // glyphs coming through here.
        if (glyphs.getMatrix() == null)
            glyphs.setMatrix(new Matrix2());

        boolean applyStem = ((glyphs.getOutline() != null) && glyphs.getOutline().getWidth() >= 1.0f);

        boolean removeTextTransform = false;
        Matrix2 matrix = glyphs.getMatrix();

        boolean[] fontSizeChanged = {false};
        DrRectangle[] _drawFont = {null};
        // prepareFont returns false when the resolved font has zero size, and the run is then
        // dropped; the one-element arrays carry its out-values back.
        if (!prepareFont(glyphs, matrix, fontSizeChanged, _drawFont, removeTextTransform, applyStem))
            return;
        boolean _fontSizeChanged = fontSizeChanged[0];
        DrRectangle _drawFont_ = _drawFont[0];
        String runText = glyphs.getTextValue();
        String tempText = "";
        int spaceCount = 0;
        float oldAdvance = 0.0f;
        float width = 0.0f;

        // Working cell that moves right and narrows as fragments are cut off the front of the run.
        Rectangle2 cellRect = glyphs.getRectangle().copy();
        if (glyphs.getRuns() != null) {
            GlyphAdvances glyphAdvances = new GlyphAdvances(glyphs.getRuns(), runText.length());
            // Counts leading spaces that have no explicit advance (-1) while
            // GeometryUtil.isSpaceAvailable accepts the font; counting stops at the first other
            // character, and the counted spaces are skipped by the next loop.
            for (int k = 0; k < glyphAdvances.length(); k++) {
                if (k < runText.length()) {

                    if (runText.charAt(k) == ' ' && GeometryUtil.isSpaceAvailable(_drawFont_) && FloatHelper.isEqual(glyphAdvances.getAdvance(k), -1.0f))
                        spaceCount += 1;
                    else
                        break;
                } else
                    break;
            }
            width = 0.0f;
            // Gathers characters into tempText and their advances into width, cutting off a
            // fragment whenever a space marks a gap.
            for (int k = spaceCount; k < glyphAdvances.length(); k++) {
                if (k < runText.length()) {
                    char symbol = runText.charAt(k);
                    float glyphWidth = glyphs.getFont().getGlyph(Char.getCode(symbol)).getWidth();
                    // Only U+0300 to U+036F and U+0900 to U+097F survive with zero advance and
                    // zero width; every other such glyph is skipped and adds nothing to width.
                    float advance = glyphAdvances.getAdvance(k);
                    // skip zero-width glyphs unless they are combining or Devanagari characters
                    if ((FloatHelper.isEqual(advance, 0.0f) && FloatHelper.isEqual(glyphWidth, 0)) &&
                            ((symbol < '\u0300') || (symbol >= '\u0370' && symbol < '\u0900') || symbol > '\u097F'))
                        continue;
                    if (symbol >= '\u202A' && symbol <= '\u202E') // bidirectional embedding and override marks
                        continue;

                    // An advance of -1 means none was given, so the glyph's own width is used
                    // instead; for example, advance -1 with glyph width 0.6 gives 0.6.
                    float nextAdvance = !FloatHelper.isEqual(advance, -1.0f) ? advance : glyphWidth;
                    SizeF2 size = _drawFont_.getGlyphMetrics(Char.getCode(symbol));
                    if (FloatHelper.isEqual(size.getHeight(), 0f))
                        size.setHeight((float) (_drawFont_.getFontMetrics().getAscender() - _drawFont_.getFontMetrics().getDescender()) / _drawFont_.getFontMetrics().getUnitsPerEm());
                    // Because && binds tighter than ||, a space cuts the fragment when the
                    // previous advance is non-zero and one of three holds: its advance exceeds 1.3
                    // times the previous one (8 after 5 cuts, since 8 > 6.5), it is the second
                    // character after a leading hyphen, or it follows another space.
                    if (symbol == ' ' && oldAdvance != 0.0f && (nextAdvance > oldAdvance * 1.3 || k == 1 && isHyphen(glyphs.getTextValue().charAt(0)) || k > 0 && (runText.charAt(k - 1) == ' '))) {
                        Rectangle2 box = cellRect.copy();
                        box.setWidth(width);
                        boolean oneSpace = true;
                        // A one-character fragment directly after a space is not emitted, but the
                        // cell still moves past it.
                        if (k != 0 && tempText.length() == 1 && runText.charAt(k - 1) == ' ')
                            oneSpace = false;

                        if (oneSpace)
                            addTextRun(currentPage, tempText, box, glyphs);
                        // Moves the cell past the emitted text and the space: left 100, width 30
                        // and space advance 6 give a new left of 136 and a width 36 smaller.
                        cellRect = new Rectangle2(cellRect.getLeft() + width + nextAdvance, cellRect.getTop(), cellRect.getWidth() - width - nextAdvance,
                                cellRect.getHeight());
                        width = 0.0f;
                        // Zeroing nextAdvance leaves oldAdvance at 0 below, so the very next space
                        // cannot cut again at once.
                        nextAdvance = 0.0f;
                        tempText = "";
                    } else {
                        // A leading space that was not skipped by the first loop is dropped here
                        // by moving the cell past its advance when the second character arrives.
                        if (k == 1 && glyphs.getTextValue().charAt(0) == ' ') {
                            cellRect = new Rectangle2(cellRect.getLeft() + oldAdvance, cellRect.getTop(), cellRect.getWidth() - oldAdvance, cellRect.getHeight());
                            width = 0;
                            tempText = "";
                        }
                        tempText += symbol;
                    }
                    width += nextAdvance;
                    oldAdvance = nextAdvance;
                }
            }
        } else {
            // Without per-glyph runs the whole text becomes one fragment, and its width comes from
            // the text state.
            tempText = runText;
            SizeF2 tempSize = _drawFont_.getGlyphMetrics(glyphs.getTextValue()).copy();
            // The measured size replaces the text state when the state is zero in either dimension
            // or the measured width is over twice the state's. State 40 by 10 measured at 100 by
            // 12 gives 100/40 = 2.5, so the state becomes 100 by 12. If only the height is over
            // twice, the state width is kept with the measured height.
            if (FloatHelper.isEqual(glyphs.getTextState().getWidth(), 0.0f) || FloatHelper.isEqual(glyphs.getTextState().getHeight(), 0.0f))
                glyphs.copyTextStateTo(tempSize.copy());
            else if (tempSize.getWidth() / glyphs.getTextState().getWidth() > 2)
                glyphs.copyTextStateTo(tempSize.copy());
            else if (tempSize.getHeight() / glyphs.getTextState().getHeight() > 2)
                glyphs.copyTextStateTo(new SizeF2(glyphs.getTextState().getWidth(), tempSize.getHeight()));


            width = glyphs.getTextState().getWidth();
        }

        // With runs, trailing text of zero width emits nothing; without runs, a zero width keeps
        // the original cell width.
        if (width != 0)
            cellRect.setWidth(width);
        else if (glyphs.getRuns() != null)
            return;
        // Emits the text gathered after the last cut, or the whole text when there are no runs.
        addTextRun(currentPage, tempText, cellRect, glyphs);
    }

    private boolean isHyphen(char value) {
        return (value == '-') || (value == '\u0095');
    }

    private void addTextRun(PageCanvas page, String tempText, Rectangle2 cellRect, GlyphsNode glyphs) {

        // A cell shorter than the font size is stretched to the font size, and isUseSizePoints
        // records on the fragment that this happened.
        boolean isUseSizePoints = false;
        if (glyphs.getFont().getSize() > cellRect.getHeight()) {
            isUseSizePoints = true;
            cellRect.setHeight(glyphs.getFont().getSize());
        }

        // The transformed y of the point at the glyph origin's y minus the font descent replaces
        // the transformed rectangle's top.
        float top = -glyphs.getFont().getDescent();
        if (glyphs.getMatrix() != null) {
            cellRect = glyphs.getMatrix().transform(cellRect);
            cellRect.setTop(glyphs.getMatrix().transform(new PointF2(glyphs.getPosition().getX(), glyphs.getPosition().getY() + top)).toPointF().getY());
        }


        String glyphsTag = null;
        if (glyphs.getAnnotation() != null)
            glyphsTag = glyphs.getAnnotation().getContent();

        // The fragment stores the cell's right, bottom and centre rather than its left and top,
        // along with the font name, the fill ARGB and any annotation content.
        GlyphText fragment = new GlyphText(tempText, cellRect.getRight(), cellRect.getBottom(), cellRect.getCenterX(), cellRect.getCenterY(),
                glyphs.getFont().getFontDescriptor().getName(), glyphs.getFillColor().toArgb(), glyphsTag);
        fragment.ascentPoints = glyphs.getFont().getAscent();
        fragment.descentPoints = glyphs.getFont().getDescent();
        fragment.isUseSizePoints = isUseSizePoints;
        page.addTextFragment(fragment);
    }

    private boolean prepareFont(GlyphsNode glyphs, Matrix2 matrix, boolean[] fontSizeChanged, DrRectangle[] _drawFont,
                                boolean removeTextTransform, boolean applyStem) {
        fontSizeChanged[0] = false;
        // With the flag cleared just above, the size is the mean of the absolute X and Y scales
        // times the font size: scales 2 and 1 with size 10 give 15.
        float zx = fontSizeChanged[0] ? MathHelper.abs(matrix.getScaleX()) * glyphs.getFont().getSize() :
                (MathHelper.abs(matrix.getScaleX()) + MathHelper.abs(matrix.getScaleY())) / 2 * glyphs.getFont().getSize();

        int style = glyphs.getFont().getStyle();
        _drawFont[0] = SystemFontResolver.getInstance().createFont(glyphs.getFont().getName(), zx, style);


        // Fail gracefully if the font isn't valid
        if (FloatHelper.isEqual(_drawFont[0].getSize(), 0.0f)) return false;


        // Rounds the size to the nearest half point: 12.2 becomes 12, 12.3 becomes 12.5 and 12.8
        // becomes 13. Anything up to 0.25 becomes 0.5 rather than 0.
        float il = (float) MathHelper.floor(_drawFont[0].getSize());
        float fl = _drawFont[0].getSize() - il;
        if (fl <= 0.25) {
            if (!FloatHelper.isEqual(il, 0.0f))
                _drawFont[0].setSize(il);
            else
                _drawFont[0].setSize(0.5f);
        } else if (fl <= 0.75)
            _drawFont[0].setSize(il + 0.5f);
        else
            _drawFont[0].setSize(il + 1);
        return true;
    }

    /**
     * Visits a path node start.
     *
     * @param path The path node.
     */
    @Override
    public void visitPathStart(Path2 path) {
        com.belvovio.viewer.internal.c.a.pd.internal.drawing7.Path2 drawPath = new com.belvovio.viewer.internal.c.a.pd.internal.drawing7.Path2();

        // Fill mode 1 is written as Winding; any other value leaves the path's default.
        if (path.getFillMode() == 1) {
            drawPath.fillMode = "Winding";
        }

        // Only brushes of type 0 are read, and they are cast to SolidBrush2; other brush types
        // leave the fill unset here.
        if (path.getBrush() != null && 0 == path.getBrush().getType()) {
            drawPath.createBrush(((SolidBrush2) path.getBrush()).getColor().toArgb());
        }

        if (path.getPen() != null) {
            Pen pen = path.getPen();
            // The pen is kept only when its brush is also type 0, and it takes that colour and the
            // pen width.
            if (pen.getBrush() != null && 0 == pen.getBrush().getType()) {
                drawPath.createPen(((SolidBrush2) pen.getBrush()).getColor().toArgb(), pen.getWidth());
            }
        }

        // Figures and segments visited next attach to this path through getLastPath, so it must be
        // added before they arrive.
        currentPage.addPath(drawPath);

    }

    /**
     * Visits a path node end.
     *
     * @param path The path node.
     */
    @Override
    public void visitPathEnd(Path2 path) {
    }

    /**
     * Visits a path figure node end.
     *
     * @param pathFigure The path figure.
     */
    @Override
    public void visitPathFigureEnd(PathFigure2 pathFigure) {
    }

    /**
     * Visits a path figure node start.
     *
     * @param pathFigure The path figure.
     */
    @Override
    public void visitPathFigureStart(PathFigure2 pathFigure) {
        // Relies on visitPathStart having added a path to this page; the new figure takes the
        // source figure's closed flag and receives the segments that follow.
        currentPage.getLastPath().pathFigures.add(new com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PathFigure2());
        currentPage.getLastPath().getLastPathFigure().closed = pathFigure.isClosed();

    }

    /**
     * Visits a polyline segment node.
     *
     * @param segment The segment.
     */
    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        PolyLine line = new PolyLine();
        // Each polyline keeps its own segment colour, and its points are copied one by one into
        // drawing points.
        line.lineColor = new ColorValue(null, Integer.valueOf((segment.getColor().toArgb())));
        for (PointF2 p : segment.getPoints()) {
            line.points.add(new Point2D2(p.getX(), p.getY()));
        }
        currentPage.getLastPath().getLastPathFigure().polyLines.add(line);
    }

    /**
     * Visits a bezier segment node.
     *
     * @param segment The segment.
     */
    @Override
    public void visitBezierSegment(BezierSegment segment) {
        BezierCurve curve = new BezierCurve();
        curve.curveColor = new ColorValue(null, Integer.valueOf(segment.getColor().toArgb()));
        curve.startPoint = new Point2D2(segment.getPoints().getStartPoint().getX(), segment.getPoints().getStartPoint().getY());
        curve.controlPoint1 = new Point2D2(segment.getPoints().getControlPoint1().getX(), segment.getPoints().getControlPoint1().getY());
        curve.controlPoint2 = new Point2D2(segment.getPoints().getControlPoint2().getX(), segment.getPoints().getControlPoint2().getY());
        curve.endPoint = new Point2D2(segment.getPoints().getEndPoint().getX(), segment.getPoints().getEndPoint().getY());

        // Appended to the figure opened by the latest visitPathFigureStart.
        currentPage.getLastPath().getLastPathFigure().bezierCurves.add(curve);
    }


    /**
     * Visits image node.
     *
     * @param image The image.
     */
    @Override
    public void visitImage(Image2 image) {
        // The parent must be a Canvas2; when the canvas has a matrix, the matrix alone decides
        // placement and the image's own location and size are ignored.
        Canvas2 canvas = ((Canvas2) image.getParent());
        Rectangle2 rect = new Rectangle2(image.getLocation().toPointF(), image.getSize().copy());
        // The placement is the unit square mapped through the canvas matrix.
        if (canvas.getMatrix() != null)
            rect = canvas.getMatrix().transform(new Rectangle2(0, 0, 1, 1));

        String imgFormat = "jpeg";

        // Codes 5 to 8 select png, bmp, gif or tiff; any other code keeps jpeg.
        switch (image.getImageType()) {
            case 7:
                imgFormat = "gif";
                break;
            case 6:
                imgFormat = "bmp";
                break;
            case 8:
                imgFormat = "tiff";
                break;
            case 5:
                imgFormat = "png";
                break;
            default:
                break;
        }

        // The bytes are copied one at a time into a new buffer, which goes to the page with the
        // matrix scales, or 1 for each scale when there is no matrix.
        MemoryStream stream = new MemoryStream();
        for (int j = 0; j < image.getData().length; j++)
            stream.writeByte(image.getData()[j]);
        this.currentPage.addImage(stream.toArray(), rect.getLeft(), rect.getTop(), imgFormat,
                canvas.getMatrix() != null ? canvas.getMatrix().getScaleX() : 1.0f,
                canvas.getMatrix() != null ? canvas.getMatrix().getScaleY() : 1.0f);

        if (options != null && options.sourceName != null) {
            try {
                FileOutputStream outputStream = null;
                try {
                    // Dumps the raw bytes under a .png name whatever imgFormat says, numbered by
                    // page and image.
                    outputStream = new FileOutputStream(options.sourceName + "_" + this.pageIndex + "_" + this.imageIndex + ".png");
                    outputStream.write(image.getData());
                } finally {
                    if (outputStream != null)
                        outputStream.close();
                }
            } catch (Exception ex) {
                // A failed dump is logged and otherwise ignored, since the image has already been
                // added to the page.
                logger.log(Level.INFO, "Exception occur", ex);
                Diagnostics.logError(ex);
            }
        }
        // Advances for every image, dumped or not, so file numbers follow image order on the page.
        this.imageIndex++;
    }


    /**
     * Writes text to the named file and ignores any IOException from opening, writing or closing,
     * so the caller never learns of a failure.
     */
    private static void writeText(String fileName, String text) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(fileName));
            out.write(text);
        } catch (IOException ex) {
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException ex) {
            }
        }
    }


    public void writeImageTo(SpreadsheetOptions2 spreadsheetOptions, Stream stream) {

        // Before converting, dumps the text of all pages added so far to a file named by the
        // source name itself.
        if (options != null && options.sourceName != null)
            writeText(options.sourceName, document.getText());

        // Converts only pages added by visitPageEnd, so call this after the last page has ended;
        // the bytes are copied to the stream one at a time.
        byte[] bytes = document.convertTo(spreadsheetOptions).data;
        for (byte b : bytes) {
            stream.writeByte(b);
        }
    }
}

package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.c.a.pd.internal.tex2.ColorProfile;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.OutputFileFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.Page2;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Bridge class that gives other packages access to package-private members
 * of the classes in this package.
 */
public class GraphicsUtil {
    
    /**
     * Get base name from GraphicsBase.
     */
    public static String getBaseName(GraphicsBase graphics) {
        return graphics.getBaseName();
    }
    
    /**
     * Set base name on GraphicsBase.
     */
    public static void setBaseName(GraphicsBase graphics, String baseName) {
        graphics.setBaseName(baseName);
    }
    
    /**
     * Draw background on ObjectModelGraphics.
     */
    public static void drawBackground(GraphicsBase graphics, float x, float y, float width, float height) {
        // Only ObjectModelGraphics draws a background. Any other graphics type is ignored without
        // error.
        if (graphics instanceof ObjectModelGraphics) {
            ((ObjectModelGraphics) graphics).drawBackground(x, y, width, height);
        }
    }
    
    /**
     * Add text to GraphicsBase.
     */
    public static void addText(GraphicsBase graphics, String text) {
        graphics.addText(text);
    }
    
    /**
     * Set bounds on GraphicsBase.
     */
    public static void setBounds(GraphicsBase graphics, DrRectangle bounds) {
        graphics.setBounds(bounds);
    }
    
    /**
     * Set output factory on GraphicsBase.
     */
    public static void setOutputFactory(GraphicsBase graphics, OutputFileFactory factory) {
        graphics.setOutputFactory(factory);
    }
    
    /**
     * Get graphics state from GraphicsBase.
     */
    public static GraphicsState getGraphicsState(GraphicsBase graphics) {
        return graphics.getGraphicsState();
    }
    
    /**
     * Set graphics state on GraphicsBase.
     */
    public static void setGraphicsState(GraphicsBase graphics, GraphicsState state) {
        graphics.setGraphicsState(state);
    }
    
    /**
     * Set name on GraphicsState.
     */
    public static void setName(GraphicsState state, String name) {
        state.setName(name);
    }
    
    /**
     * Set X translation on Matrix2.
     */
    public static void setTranslateX(Matrix2 matrix, float value) {
        matrix.setTranslateX(value);
    }
    
    /**
     * Set Y translation on Matrix2.
     */
    public static void setTranslateY(Matrix2 matrix, float value) {
        matrix.setTranslateY(value);
    }
    
    /**
     * Add shadow to SvgCanvasFacade.
     */
    public static void addShadow(GraphicsBase graphics, int blurRadius, Color color, float spread) {
        ((SvgCanvasFacade) graphics).addShadow(blurRadius, color, spread);
    }
    
    /**
     * Draw text line using underlying implementation.
     */
    public static void drawTextLine(GraphicsBase graphics, Point2D succession, Dimension2D clip,
                                     String text, List<Page2> elements, int flags) {
        // succession and clip are passed through as the point and bounds arguments.
        graphics.drawTextLine(succession, clip, text, elements, flags);
    }
    
    /**
     * Get color profile from GraphicsState.
     */
    public static ColorProfile getColorProfile(GraphicsState state) {
        return state.getColorProfile();
    }
    
    /**
     * Load pages from PDF stream.
     */
    public static List<Page2> loadPages(Stream pdfStream, int flags) throws Exception {
        // This overload always turns text kerning on.
        return loadPages(pdfStream, flags, true);
    }
    
    /**
     * Load pages from PDF stream with an extra option flag.
     */
    public static List<Page2> loadPages(Stream pdfStream, int flags, boolean textKerning) throws Exception {
        // textKerning is forwarded unchanged.
        return PageLoader.loadPages(pdfStream, flags, textKerning);
    }
    
    /**
     * Load PDF pages from stream.
     */
    public static List<Page2> loadPdfPages(Stream pdfStream, int flags) throws Exception {
        return PageLoader.loadPdfPages(pdfStream, flags);
    }
    
    /**
     * Create SvgStreamCanvas with stream support.
     */
    public static SvgStreamCanvas createSvgStreamCanvas(boolean withStream) {
        // true makes the canvas write only the last page into an in-memory stream, readable
        // through getSvgStream. false writes every page through the output factory.
        return new SvgStreamCanvas(withStream);
    }
    
    /**
     * Get SVG stream from SvgStreamCanvas.
     */
    public static Stream getSvgStream(SvgStreamCanvas canvas) {
        // Stays null unless the canvas finished with singleDocument set and at least one recorded
        // element.
        return canvas.getSvgStream();
    }
    
    /**
     * Create NullGraphics instance.
     */
    public static GraphicsBase createNullGraphics() {
        return new NullGraphics();
    }
}

package com.belvovio.viewer.internal.c.a.pd.internal.tikzrender;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ColoredQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Group;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.latex3.LatexBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.latex.BezierWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.latex.ClipPathWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.latex.CompositeShapeWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.latex.GroupWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.latex.ImageWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.latex.PolyLineWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.latex.StringWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.latex.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.tikzprovider.RendererProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.tikzwriter.ElementWriter;

import java.util.List;

/// <summary>
/// Provides the renderers used for writing nodes in tikz format.
/// </summary>
public final class TikzRenderer implements RendererProvider {

    /**
     * These settings are static and shared by every renderer. The constructor reads them, so set
     * them before creating a renderer; later changes reach only renderers created afterwards.
     */
    private static String defaultFont;
    private static boolean embedFonts = false;
    private static List<String> packages;
    /// <summary>
    /// The handler used for image item nodes
    /// </summary>
    private final ImageWriter2 textHandler;
    /// <summary>
    /// The handler used for colored quad nodes
    /// </summary>
    private final BezierWriter pathHandler;
    /// <summary>
    /// The handler used for text item nodes
    /// </summary>
    private final StringWriter2 fontHandler;
    /// <summary>
    /// The handler used for polyline nodes
    /// </summary>
    private final PolyLineWriter shapeHandler;
    /// <summary>
    /// The handler used for glyph run nodes
    /// </summary>
    private final TextWriter clipHandler;
    /// <summary>
    /// The handler used for composite shape nodes
    /// </summary>
    private final CompositeShapeWriter imageHandler;
    /// <summary>
    /// The handler used for group nodes
    /// </summary>
    private final GroupWriter colorHandler;
    /// <summary>
    /// The handler used for element nodes
    /// </summary>
    private final ClipPathWriter annotationHandler;

    /// <summary>
    /// Initializes a new instance of the <see cref="TikzRenderer"/> class.
    /// </summary>
    /// <param name="source">The source to write the rendering result to.</param>
    public TikzRenderer(LatexBuilder source) {
        // The default font and embed flag are captured here, once per renderer.
        this.textHandler = new ImageWriter2(source, getDefaultFont(), embedFonts);
        this.pathHandler = new BezierWriter(source);
        this.fontHandler = new StringWriter2(source);
        this.shapeHandler = new PolyLineWriter(source);
        this.clipHandler = new TextWriter(source);
        // Only these three writers also receive this provider.
        this.imageHandler = new CompositeShapeWriter(source, this);
        this.colorHandler = new GroupWriter(source, this);
        this.annotationHandler = new ClipPathWriter(source, this);
        // Passes the static package list as it stands; if setPackages was never called, null is
        // passed.
        registerPackages(source);
    }

    public static String getDefaultFont() {
        return defaultFont;
    }

    public static void setDefaultFont(String value) {
        defaultFont = value;
    }

    public static void setEmbedFonts(boolean bEmbed) {
        embedFonts = bEmbed;
    }

    public static void setPackages(List<String> packages) {
        TikzRenderer.packages = packages;
    }

    private void registerPackages(LatexBuilder source) {
        source.setPackages(packages);
    }

    /// <summary>
    /// Gets the renderer capable of handling the specified node.
    /// </summary>
    /// <param name="node">The node.</param>
    /// <returns>The renderer capable of handling the specified node.</returns>
    public ElementWriter getRenderer(Node2 node) {
        // The first matching check wins, so a subtype must be tested before any of its base types
        // or it will be sent to the base type's writer. A node matching none of the types yields
        // null.
        ElementWriter result = null;

        if (node instanceof ImageItem) {
            result = textHandler;
        } else if (node instanceof ColoredQuad) {
            result = pathHandler;
        } else if (node instanceof Polyline2) {
            result = shapeHandler;
        } else if (node instanceof TextItem) {
            result = fontHandler;
        } else if (node instanceof GlyphRun) {
            result = clipHandler;
        } else if (node instanceof Group) {
            result = colorHandler;
        } else if (node instanceof Element2) {
            result = annotationHandler;
        } else if (node instanceof CompositeShape) {
            result = imageHandler;
        }

        return result;
    }
}

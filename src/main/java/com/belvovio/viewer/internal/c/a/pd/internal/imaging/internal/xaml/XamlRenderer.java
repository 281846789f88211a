/*
 * Walks a shape tree as a GraphicsVisitor and hands each node to an ImageStreamAdapter, whose
 * element writer emits the markup. Container nodes come in pairs: visit opens a canvas or path
 * element and the matching leave closes it. A page's position is set on leave, and leaveFinal ends
 * the page. Text drawn with a brush of type other than 0, or stroked in the default color, is
 * rebuilt as a canvas of outline segments and visited again. Shape kinds handled by the ObjectType
 * factory are expanded into visitable nodes only when the settings' option is enabled. flush and
 * getOutput both delegate to the adapter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xaml;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.DocumentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ResourceEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.state.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3.MetafileRecorder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.EllipseShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.IdentifiedShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.MultilineText;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RadialShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RectangleShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;

public class XamlRenderer extends GraphicsVisitor {

    /**
     * Passed to RasterImage2.process together with this visitor when raster images are filtered.
     */
    private final MetafileRecorder graphicsState = new MetafileRecorder();

    /**
     * The same RenderState instance is given to the adapter below and returned by getResources, so
     * both work on one set of resources.
     */
    private final RenderState resources = new RenderState();

    private final ImageStreamAdapter context = new ImageStreamAdapter(resources);

    /**
     * Only stored and returned through getLabel and setLabel within this class.
     */
    private String label;

    /**
     * Built from the default fonts. For ellipse, radial, multiline text, rectangle and text
     * shapes, it creates a node that this renderer then walks.
     */
    private final ObjectType visitorFactory;

    public XamlRenderer(DocumentInfo documentInfo, FloatCollection defaultFonts) {
        context.setDocumentInfo(documentInfo);
        context.setFloatCollection(defaultFonts);
        visitorFactory = new ObjectType(defaultFonts);
    }

    /**
     * Starts traversal; the root's accept calls back into the visit and leave overloads below.
     */
    public void visit(ContentNode root) {
        root.accept(this);
    }

    public void flush() {
        context.flush();
    }

    /**
     * Runs after the page's children. It sets the adapter's offset to the page x and y, and its
     * location to the page location rounded to whole numbers.
     */
    @Override
    public void leave(Page2 page) {
        context.setOffset(page.getX(), page.getY());
        context.setLocation(page.getLocation().toRoundedPoint());
    }

    @Override
    public void leaveFinal(Page2 page) {
        context.endPage();
    }

    /**
     * Opens a canvas element; children are written inside it until leave(CanvasShape) closes it.
     */
    @Override
    public void visit(CanvasShape item) {
        context.getElementWriter().writeElement(item);
    }

    @Override
    public void leave(CanvasShape item) {
        context.getElementWriter().endElement();
    }

    /**
     * Text becomes outlines when the stroke brush or the fill has a type other than 0. It also
     * becomes outlines when the fill is missing or default-colored and a stroke brush has the
     * default stroke color. All other text is written directly as a text element.
     */
    @Override
    public void visit(TextElement2 item) {
        if ((item.getStroke() != null && item.getStroke().getBrush() != null && item.getStroke().getBrush().getType() != 0)
                || (item.getFill() != null && item.getFill().getType() != 0)
                || ((item.getFill() == null || Color2.isDefaultColor(item.getFillColor(), Color2.DEFAULT_COLOR))
                && item.getStroke() != null && item.getStroke().getBrush() != null
                && Color2.isSameColor(item.getStrokeColor(), Color2.DEFAULT_COLOR))) {
            CanvasShape canvas = new CanvasShape();

            GraphicsPath2 path = GraphicsPath2.fromText(item.getText(), item.getFont(), item.getFill(), item.getStroke());

            // The canvas takes the text's root, effect and name, so the outlines keep those
            // settings of the original element.
            canvas.setRoot(item.getRoot());
            // A missing transform starts from a new Matrix2; otherwise the result of copy() is
            // used, and that matrix is translated next.
            if (item.getTransform() == null) {
                canvas.setTransform(new Matrix2());
            } else {
                canvas.setTransform(item.getTransform().copy());
            }
            // Moves the outlines to the origin's x and to the position's y minus the font line
            // height; y 100 with line height 12 gives 88.
            canvas.getTransform().translate(item.getOrigin().getX(), item.getPosition().getY() - item.getFont().getLineHeight(), 1);
            canvas.setEffect(item.getEffect());
            canvas.setName(item.getName());

            // Each path segment becomes a child. Accepting the canvas re-enters this visitor, so
            // the outlines are written through visit and leave for CanvasShape.
            for (int i = 0; i < path.getSegmentCount(); i++) {
                canvas.addChild(path.getSegment(i));
            }
            canvas.accept(this);
        } else {
            context.getElementWriter().writeElement(item);
        }
    }

    /**
     * Opens a path element that stays open until leave(GraphicsPath2) calls endPath.
     */
    @Override
    public void visit(GraphicsPath2 item) {
        context.getElementWriter().writeElement(item);
    }

    @Override
    public void leave(GraphicsPath2 item) {
        context.getElementWriter().endPath();
    }

    /**
     * process may return null, and in that case nothing is written for the image.
     */
    @Override
    public void visit(RasterImage2 item) {
        RasterImage2 filtered = item.process(this, graphicsState, false, context.getSettings().isSmoothing());
        if (filtered != null) {
            context.getElementWriter().writeElement(filtered);
        }
    }

    @Override
    public void visit(LabelShape item) {
        context.write(item);
    }

    @Override
    public void visit(IdentifiedShape item) {
        context.write(item);
    }

    /**
     * When the settings' options are disabled, the shape is skipped; otherwise the factory builds
     * a node that this visitor then walks. The same check guards the four visits below.
     */
    @Override
    public void visit(EllipseShape item) {
        if (!context.getSettings().getOptions().isEnabled()) {
            return;
        }
        this.visitorFactory.createVisitor(item).accept(this);
    }

    @Override
    public void visit(RadialShape item) {
        if (!context.getSettings().getOptions().isEnabled()) {
            return;
        }
        visitorFactory.createVisitor(item).accept(this);
    }

    @Override
    public void visit(MultilineText item) {
        if (!context.getSettings().getOptions().isEnabled()) {
            return;
        }
        visitorFactory.createVisitor(item).accept(this);
    }

    @Override
    public void visit(RectangleShape item) {
        if (!context.getSettings().getOptions().isEnabled()) {
            return;
        }
        visitorFactory.createVisitor(item).accept(this);
    }

    @Override
    public void visit(TextShape item) {
        if (!context.getSettings().getOptions().isEnabled()) {
            return;
        }
        visitorFactory.createVisitor(item).accept(this);
    }

    public RenderState getResources() {
        return resources;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    public EffectCollection<ResourceEntry> getOutput() {
        return context.getEntries();
    }
}

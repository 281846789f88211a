/*
 * Draws Object TeX graphics commands found in typeset output, and records link areas and named
 * destinations on the graphics target. handleCommand dispatches on the command type. Most branches
 * end in applyObject, which moves the origin to the current position unless the state is absolute,
 * replays a GraphicsState through applyState, then moves it back. Link rectangles are collected
 * per link in linkRects, started and closed as boxes are entered and left, then drawn and cleared
 * at endPage. Lengths arrive in scaled points and are converted with dviScale or pixelScale, both
 * set by initScale. initState must run before beginPage, because it creates the only color stack,
 * the one for page index 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PathData;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.texrender.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.Drawable;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.StrokeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

class ObjectTexHandler extends NodeHandler {
    // 1 / 65536: scaled points to points
    static final double FIXED_SCALE = 1.52587890625e-05;
    // scaled points to big points (72 / 72.27 / 65536)
    static final double DVI_SCALE = 1.5201782378580325e-05;
    /**
     * 65536 is 1.0 in 16.16 fixed point. It is the default stroke width (key 7), fixedTen (10.0)
     * is the default miter limit (key 9), and fixedOneAlt is the default fill and stroke opacity
     * (keys 14 and 15).
     */
    static ScaledKern fixedOne = new ScaledKern(65536);
    static ScaledKern fixedTen = new ScaledKern(655360);
    static ScaledKern fixedOneAlt = new ScaledKern(65536);
    /**
     * The state is static, so it is shared by every instance, and each initState call replaces it.
     */
    private static GraphicsState initialState;
    /**
     * Holds the origin translation set by pushMatrix. It is non-null only until popMatrix removes
     * it.
     */
    private AffineTransform objectTransform = null;
    private double dviScale;
    private double pixelScale;
    /**
     * Saved graphics objects for save (key 0) and restore (key 1). The stack is emptied at every
     * beginPage.
     */
    private final Stack<GraphicsBase> graphicsStack = new Stack();
    private GraphicsState pageState;
    /**
     * Color stacks keyed by page index. The bottom entry is a copy of initialState, and a pop is
     * refused when only that entry remains.
     */
    private final Map<Integer, Stack<GraphicsState>> colorStacks = new HashMap();
    private int pageIndex = 0;
    /**
     * Names of images drawn on the current page, without duplicates, printed at endPage.
     */
    private List<String> pendingNames = new ArrayList();
    /**
     * The current box depth. enterBox raises it, leaveBox lowers it, and each link stores the
     * value that held when it started.
     */
    private int linkNestingLevel = 0;
    private Stack<Link> linkStack = new Stack();
    /**
     * Insertion order is kept, so flushLinks draws links in the order they first got a rectangle.
     */
    private final Map<Link, List<Rectangle3>> linkRects = new LinkedHashMap();
    /**
     * The nesting level at which an open decoration began, or -1 when none is open.
     */
    private int pendingLevel = -1;

    /**
     * Sets fill and stroke color (keys 3 and 4) to the given color, width 1, miter limit 10, join
     * and caps from value 0, and both opacities 1. A copy becomes the base of page 0's color
     * stack.
     */
    void initState(Color color) {
        initialState = new GraphicsState(true);
        initialState.put(3, new TypedCommand(0, new ColorValue(color)));
        initialState.put(4, new TypedCommand(0, new ColorValue(color)));
        initialState.put(7, new TypedCommand(0, fixedOne));
        initialState.put(9, new TypedCommand(0, fixedTen));
        initialState.put(8, new TypedCommand(0, new ValueWrapper(ColorUtils.toValue(0))));
        initialState.put(10, new TypedCommand(0, new ValueWrapper(ColorScaleUtils.toValue(0))));
        initialState.put(11, new TypedCommand(0, new ValueWrapper(ColorScaleUtils.toValue(0))));
        initialState.put(12, new TypedCommand(0, new ValueWrapper(ColorScaleUtils.toValue(0))));
        initialState.put(14, new TypedCommand(0, fixedOneAlt));
        initialState.put(15, new TypedCommand(0, fixedOneAlt));
        Stack stack = new Stack();
        stack.push(initialState.copy());
        this.colorStacks.put(0, stack);
    }

    @Override
    void handleCommand(TypedCommand tmd) {
        // Pending text is flushed first, so text already queued is output before any graphics
        // change.
        this.getTextOutput().flush();
        int type = tmd.getType();
        // Types above 256 share the cases of type minus 256; for example, 262 is handled as 6. The
        // 64/65 branch still passes the unfolded tmd.getType().
        if (type > 256) {
            type -= 256;
        }

        switch (type) {
            case 6:
                this.applyObject((GraphicsState) tmd.getPayload());
                break;
            case 12:
                TextNode2 tn = (TextNode2) tmd;
                Dimensions box = (Dimensions) tn.getDimensions();
                if (!this.pendingNames.contains(tn.getName())) {
                    this.pendingNames.add(tn.getName());
                }

                // Images are placed at the current position lowered by the box depth. For example,
                // y 1000 and depth 200 give 1200, times pixelScale.
                Point2D.Float position = new Point2D.Float((float) (this.getCurrentX() * this.pixelScale), (float) ((this.getCurrentY() + box.depth) * this.pixelScale));
                // Rendered height covers height plus depth.
                ImageLayout.RenderSize size = new ImageLayout.RenderSize((float) (box.width * this.pixelScale), (float) ((box.height + box.depth) * this.pixelScale));
                switch (tn.getImage().getKind()) {
                    case Bitmap:
                        this.getGraphics().drawImage(position, size, ((StreamImage) tn.getImage()).getData());
                        break;
                    case Aps:
                        ApsNode2 apsNode = (ApsNode2) tn.getImage();
                        GraphicsUtil.drawAps(this.getGraphics(), position, size, apsNode.getDocument(), apsNode.getPageIndex(), tn.getRenderOptions());
                        break;
                    default:
                        break;
                }
                break;
            case 14:
                Link startedLink = (Link) tmd.getPayload();
                // The link is stamped with the current nesting level. Only rectangles at that
                // level are recorded for it.
                this.linkStack.push(startedLink);
                startedLink.setNestingLevel(this.linkNestingLevel);
                this.recordLinkStart(startedLink, this.getCurrentBox());
                break;
            case 15:
                if (this.linkStack.size() == 0) {
                    this.getEngine().getPrinter().printError("Object TeX error: link stack empty, ").printEsc("objEndLink").print(" used without ").printEsc("objStartLink").printChar('?');
                    this.getEngine().getPrinter().clearHelp();
                    this.getEngine().getPrinter().error();
                }

                // The innermost open link is closed. A nesting mismatch below only produces a
                // warning, and the link is still popped.
                Link endedLink = this.linkStack.peek();
                this.recordLinkEnd(endedLink, this.getCurrentBox());
                if (this.linkNestingLevel != endedLink.getNestingLevel()) {
                    this.getEngine().getPrinter().printLn().print("Object TeX warning: ").printEsc("objEndLink").print(" ended up in different nesting level than ").printEsc("objStartLink").printLn();
                }

                this.linkStack.pop();
                break;
            case 17:
                // Destinations are recorded only on Disposable targets, placed at the current
                // position in pixel units. On other targets the command is ignored.
                if (!(this.getGraphics() instanceof Disposable)) {
                    return;
                }

                IntValue destination = (IntValue) tmd.getPayload();
                ((Disposable) this.getGraphics()).addDestination(destination.getValue(), new Point2D.Float((float) (this.getCurrentX() * this.pixelScale), (float) (this.getCurrentY() * this.pixelScale)));
                break;
            case 55:
                ColorOp colorOp = (ColorOp) tmd.getPayload();
                // Operation 2 replaces the top, 3 pushes, and 4 pops unless only the base entry is
                // left, in which case it warns. Other values leave the stack alone. In every case
                // the resulting top is applied.
                switch (colorOp.getOperation()) {
                    case 2:
                        this.colorStacks.get(this.pageIndex).pop();
                        this.colorStacks.get(this.pageIndex).push(colorOp);
                        break;
                    case 3:
                        this.colorStacks.get(this.pageIndex).push(colorOp);
                        break;
                    case 4:
                        if (this.colorStacks.get(this.pageIndex).size() == 1) {
                            this.logWarning(StringHelper.format("pop empty color page stack {0}", new Object[]{this.pageIndex}));
                        } else {
                            this.colorStacks.get(this.pageIndex).pop();
                        }
                }

                this.applyObject(this.colorStacks.get(this.pageIndex).peek());
                break;
            case 64:
            case 65:
                this.applyObject(new GraphicsState(tmd.getType(), tmd, true));
        }

    }

    /**
     * Runs only at the link's own level. It appends a zero-size rectangle whose top is current y
     * minus the link height, or minus the box height when the height is RUNNING. For example, y
     * 1000 with box height 300 gives top 700.
     */
    private void recordLinkStart(Link link, Dimensions box) {
        if (link.getNestingLevel() == this.linkNestingLevel) {
            List rects = this.linkRects.get(link);
            if (rects == null) {
                this.linkRects.put(link, rects = new ArrayList());
            }

            rects.add(new Rectangle3(this.getCurrentX(), this.getCurrentY() - (link.getDimensions().height == Dimensions.RUNNING ? box.height : link.getDimensions().height), 0, 0));
        }
    }

    /**
     * Replaces the last rectangle with one grown by LINK_MARGIN on every side. A RUNNING width is
     * the distance moved since the start. For example, start x 100, current x 400 and margin 10
     * give left 90 and width 320. The height adds height and depth plus twice the margin.
     */
    private void recordLinkEnd(Link link, Dimensions box) {
        if (link.getNestingLevel() == this.linkNestingLevel) {
            List rects = this.linkRects.get(link);
            if (rects != null) {
                int margin = this.getEngine().getIntParam(TexParams.LINK_MARGIN);
                Rectangle3 last = (Rectangle3) rects.get(rects.size() - 1);
                rects.set(rects.size() - 1, new Rectangle3(last.getX() - margin, last.getY() - margin, (link.getDimensions().width == Dimensions.RUNNING ? this.getCurrentX() - last.getX() : link.getDimensions().width) + 2 * margin, (link.getDimensions().height == Dimensions.RUNNING ? box.height : link.getDimensions().height) + (link.getDimensions().depth == Dimensions.RUNNING ? box.depth : link.getDimensions().depth) + 2 * margin));
            }
        }
    }

    /**
     * applyState returns false when a restore finds no saved graphics. That is reported as a
     * recoverable error, and popMatrix is not called in that case.
     */
    private void applyObject(GraphicsState gs) {
        this.pushMatrix(gs.isAbsolute());
        if (this.applyState(gs)) {
            this.popMatrix();
        } else {
            this.getEngine().getPrinter().printError("Object TeX error: Extra ").print("objRestore");
            this.getEngine().getPrinter().addHelpLine("Things are pretty mixed up, but I think the worst is over.", true);
            this.getEngine().getPrinter().recoverableError();
        }

    }

    // Moves the origin to the current position unless the object is absolute
    private void pushMatrix(boolean b) {
        if (!b) {
            // Only a translation in pixel units is stored, so popMatrix can undo it by negating
            // the translation terms.
            this.objectTransform = new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, (float) (this.getCurrentX() * this.pixelScale), (float) (this.getCurrentY() * this.pixelScale));
            this.getGraphics().transform(this.objectTransform);
        }

    }

    /**
     * Elements 4 and 5 of getMatrix are the x and y translation. Applying their negatives cancels
     * the pushMatrix shift, and the call does nothing for absolute states.
     */
    private void popMatrix() {
        if (this.objectTransform != null) {
            double[] matrix = new double[6];
            this.objectTransform.getMatrix(matrix);
            this.getGraphics().transform(new AffineTransform(1.0D, 0.0D, 0.0D, 1.0D, -matrix[4], -matrix[5]));
            this.objectTransform = null;
        }
    }

    @Override
    protected void computePageSize(Dimensions box) {
        // The offsets include the engine's origin. A zero PAGE_WIDTH or PAGE_HEIGHT means the size
        // is derived from the box plus the offset on both sides; for example, width 100 and
        // hOffset 10 give 120.
        this.hOffset = this.getEngine().getIntParam(TexParams.H_OFFSET) + this.getEngine().getHorizontalOrigin();
        this.vOffset = this.getEngine().getIntParam(TexParams.V_OFFSET) + this.getEngine().getVerticalOrigin();
        this.pageWidth = this.getEngine().getIntParam(TexParams.PAGE_WIDTH);
        if (this.pageWidth == 0) {
            this.pageWidth = box.width + 2 * this.hOffset;
        }

        this.pageHeight = this.getEngine().getIntParam(TexParams.PAGE_HEIGHT);
        if (this.pageHeight == 0) {
            this.pageHeight = box.height + box.depth + 2 * this.vOffset;
        }

    }

    @Override
    protected void initPosition(Dimensions d) {
        // Drawing starts at the left offset, with y on the baseline of the first box: box height
        // plus vOffset.
        this.setCurrentX(this.hOffset);
        this.setCurrentY(d.height + this.vOffset);
    }

    @Override
    protected void beginOutput() {
        TexObjectParser parser = (TexObjectParser) this.getParser();
        parser.updateDraftMode();
        // With a draft mode above 0, the graphics target is replaced by one that draws nothing.
        // This happens before super.beginOutput runs.
        if (parser.getDraftMode() > 0) {
            this.setGraphics(GraphicsUtil.createNullGraphics());
        }

        super.beginOutput();
    }

    @Override
    protected void initScale() {
        // Magnification is in thousandths: 1000 leaves the base factors unchanged, and 2000
        // doubles both.
        this.dviScale = 1.52587890625e-05 * this.getEngine().getMagnification() / 1000.0D;
        this.pixelScale = 1.5201782378580325e-05 * this.getEngine().getMagnification() / 1000.0D;
    }

    @Override
    protected void beginPage() {
        super.beginPage();
        // Each page starts with an empty save stack and with the top of the page's color stack
        // applied. No origin shift is made, because applyState is called directly.
        this.graphicsStack.clear();
        this.pageState = this.colorStacks.get(this.pageIndex).peek();
        this.applyState(this.pageState);
        this.pendingNames.clear();
    }

    @Override
    protected void endPage() {
        super.endPage();
        // Link rectangles are drawn and cleared before the page's image names are printed, each as
        // a space followed by the name in angle brackets.
        this.flushLinks();
        Iterator names = this.pendingNames.iterator();

        while (names.hasNext()) {
            String name = (String) names.next();
            this.getEngine().getPrinter().printChar(' ').printChar('<').print(name).printChar('>');
        }
    }

    @Override
    protected void closeOutput() {
        super.closeOutput();
        this.linkRects.clear();
    }

    @Override
    protected void enterBox() {
        // The level is raised before recording, so a link continuing across sibling boxes gets a
        // new rectangle each time a box at its own level is entered. The link stack is copied
        // before it is walked.
        ++this.linkNestingLevel;
        Iterator links = (new ArrayList(this.linkStack)).iterator();

        while (links.hasNext()) {
            Link link = (Link) links.next();
            this.recordLinkStart(link, (Dimensions) this.getOuterBox());
        }

        // A decoration opened at this level resumes when a box at that level is entered again.
        if (this.linkNestingLevel == this.pendingLevel) {
            Drawable drawable = TypeHelper.tryCast(this.getGraphics(), Drawable.class);
            if (drawable != null) {
                this.beginDecoration(drawable);
            }
        }

    }

    @Override
    protected void leaveBox() {
        // Rectangles are closed before the level is lowered, matching the level used when enterBox
        // started them.
        Iterator links = (new ArrayList(this.linkStack)).iterator();

        while (links.hasNext()) {
            Link link = (Link) links.next();
            this.recordLinkEnd(link, (Dimensions) this.getOuterBox());
        }

        --this.linkNestingLevel;
        // Leaving the level where a decoration opened suspends it on the Drawable target.
        if (this.linkNestingLevel < this.pendingLevel) {
            Drawable drawable = TypeHelper.tryCast(this.getGraphics(), Drawable.class);
            if (drawable != null) {
                this.endDecoration(drawable);
            }
        }

    }

    /**
     * Links whose list is null are skipped. Only rectangles with positive width and height are
     * drawn, so a start that never got an end leaves nothing. Position and size use pixelScale,
     * the border width uses dviScale, and the map is cleared when done.
     */
    private void flushLinks() {
        Iterator links = this.linkRects.keySet().iterator();

        while (true) {
            Link link;
            List rects;
            do {
                if (!links.hasNext()) {
                    this.linkRects.clear();
                    return;
                }

                link = (Link) links.next();
                rects = this.linkRects.get(link);
            } while (rects == null);

            Iterator rectIterator = rects.iterator();

            while (rectIterator.hasNext()) {
                Rectangle3 rect = (Rectangle3) rectIterator.next();
                if (rect.getWidth() > 0 && rect.getHeight() > 0) {
                    this.getGraphics().drawLinkRectangle(new Rectangle2D.Float((float) (rect.getLeft() * this.pixelScale), (float) (rect.getTop() * this.pixelScale), (float) (rect.getWidth() * this.pixelScale), (float) (rect.getHeight() * this.pixelScale)), new StrokeStyle(link.getBorderColor().getColor(), (float) (link.getBorderWidth().getValue() * this.dviScale)), link.getTarget().getValue());
                }
            }
        }
    }

    @Override
    protected void handleDecoration(int marker) {
        if (GraphicsUtil.getOptions(this.getGraphics()).isDecorationEnabled()) {
            Drawable drawable = TypeHelper.tryCast(this.getGraphics(), Drawable.class);
            if (drawable != null) {
                if (marker == 0 && this.pendingLevel < 0) {
                    this.pendingLevel = this.linkNestingLevel;
                    this.beginDecoration(drawable);
                } else if (marker == 1 && this.pendingLevel == this.linkNestingLevel) {
                    this.endDecoration(drawable);
                    this.pendingLevel = -1;
                }
            }
        }

    }

    private void beginDecoration(Drawable d) {
        this.getTextOutput().flush();
        d.begin();
    }

    private void endDecoration(Drawable d) {
        this.getTextOutput().flush();
        d.end();
    }

    /**
     * The current target is saved and drawing continues on its copy. popGraphicsState disposes the
     * copy and restores the saved one.
     */
    private void pushGraphicsState() {
        this.getTextOutput().flush();
        this.graphicsStack.push(this.getGraphics());
        this.setGraphics(this.getGraphics().createCopy());
    }

    private boolean popGraphicsState() {
        // A restore with nothing saved changes nothing and reports false to applyState.
        if (this.graphicsStack.size() == 0) {
            return false;
        } else {
            this.getTextOutput().flush();
            this.getGraphics().dispose();
            this.setGraphics(this.graphicsStack.pop());
            return true;
        }
    }

    /**
     * Keys and commands are parallel lists applied in order: 0 save, 1 restore, 2 transform, 3
     * fill color, 4 stroke color, 5 paint path, 6 clip, 7–13 stroke settings, 14 and 15 opacity. A
     * failed restore makes the result false, but later keys are still applied.
     */
    private boolean applyState(GraphicsState gs) {
        boolean balanced = true;

        for (int index = 0; index < gs.getKeys().size(); ++index) {
            int key = (Integer) gs.getKeys().get(index);
            TypedCommand command = (TypedCommand) gs.getCommands().get(index);
            switch (key) {
                case 0:
                    this.pushGraphicsState();
                    break;
                case 1:
                    balanced &= this.popGraphicsState();
                    break;
                case 2:
                    double[] matrix = new double[6];
                    ((MatrixValue) command.getPayload()).getMatrix().getMatrix(matrix);
                    // The linear terms are 16.16 fixed point, so 131072 becomes 2.0. The
                    // translation is in scaled points converted with dviScale.
                    this.getGraphics().transform(new AffineTransform(matrix[0] / 65536.0D, matrix[1] / 65536.0D, matrix[2] / 65536.0D, matrix[3] / 65536.0D, (float) (matrix[4] * this.dviScale), (float) (matrix[5] * this.dviScale)));
                    break;
                case 3:
                    this.getGraphics().setFillColor(((ColorValue) command.getPayload()).getColor());
                    break;
                case 4:
                    // When there is no stroke yet, one is created with this color.
                    if (this.getGraphics().getStroke() == null) {
                        this.getGraphics().setStroke(new StrokeStyle(((ColorValue) command.getPayload()).getColor()));
                    } else {
                        this.getGraphics().getStroke().setColor(((ColorValue) command.getPayload()).getColor());
                    }
                    break;
                case 5:
                    this.drawPath((PathOp) command.getPayload());
                    break;
                case 6:
                    this.getGraphics().clip(this.buildPath((PathOp) command.getPayload()));
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    // Any stroke setting first creates a black stroke if none exists.
                    if (this.getGraphics().getStroke() == null) {
                        this.getGraphics().setStroke(new StrokeStyle(new Color(0, 0, 0)));
                    }

                    switch (key) {
                        case 7:
                            this.getGraphics().getStroke().setWidth((float) (((ScaledKern) command.getPayload()).getValue() * this.dviScale));
                            break;
                        case 8:
                            this.getGraphics().getStroke().setLineJoin(ColorUtils.fromValue(((ValueWrapper) command.getPayload()).getValue()));
                            break;
                        case 9:
                            this.getGraphics().getStroke().setMiterLimit((float) (((ScaledKern) command.getPayload()).getValue() * this.dviScale));
                            break;
                        case 10:
                            this.getGraphics().getStroke().setStartCap(ColorScaleUtils.fromValue(((ValueWrapper) command.getPayload()).getValue()));
                            break;
                        case 11:
                            this.getGraphics().getStroke().setEndCap(ColorScaleUtils.fromValue(((ValueWrapper) command.getPayload()).getValue()));
                            break;
                        case 12:
                            this.getGraphics().getStroke().setDashCap(ColorScaleUtils.fromValue(((ValueWrapper) command.getPayload()).getValue()));
                            break;
                        case 13:
                            DashPattern dashPattern = (DashPattern) command.getPayload();
                            // An empty dash array turns dashing off, and the offset is set only
                            // for a real pattern.
                            if (dashPattern.getDashes().length == 0) {
                                this.getGraphics().getStroke().setDashPattern(new float[0]);
                            } else {
                                this.getGraphics().getStroke().setDashPattern(dashPattern.getScaledDashes(this.dviScale));
                                this.getGraphics().getStroke().setDashOffset((float) (dashPattern.getOffset() * this.dviScale));
                            }
                    }
                    break;
                case 14:
                    // The opacity is 16.16 fixed point: 65536 gives 1.0 and 32768 gives 0.5.
                    this.getGraphics().setFillOpacity(((ScaledKern) command.getPayload()).getValue() / 65536.0F);
                    break;
                case 15:
                    this.getGraphics().setStrokeOpacity(((ScaledKern) command.getPayload()).getValue() / 65536.0F);
            }
        }

        return balanced;
    }

    /**
     * Points are scaled by dviScale and the types are copied index by index. This expects the
     * types array to be at least as long as the points array. An empty path keeps the source fill
     * mode; otherwise even-odd maps to 0 and the rest to 1.
     */
    private Shape buildPath(PathOp pOp) {
        PathData pathData = pOp.getPath().getPathData();
        if (pathData.getPoints().length == 0) {
            return new GraphicsPath(pOp.getPath().getFillMode());
        } else {
            PointF2[] points = new PointF2[pathData.getPoints().length];
            byte[] types = new byte[pathData.getTypes().length];

            for (int index = 0; index < pathData.getPoints().length; ++index) {
                points[index] = new PointF2((float) (pathData.getPoints()[index].getX() * this.dviScale), (float) (pathData.getPoints()[index].getY() * this.dviScale));
                types[index] = pathData.getTypes()[index];
            }

            GraphicsPath path = new GraphicsPath(points, types);
            path.setFillMode(pOp.isEvenOdd() ? 0 : 1);
            return path;
        }
    }

    private void drawPath(PathOp pOp) {
        Shape shape = this.buildPath(pOp);
        // Paint mode 0 clips only. Bit 1 fills and bit 2 strokes, so 3 fills and then strokes the
        // same shape.
        if (pOp.getPaintMode() == 0) {
            this.getGraphics().clip(shape);
        }

        if ((pOp.getPaintMode() & 1) == 1) {
            this.getGraphics().fill(shape);
        }

        if ((pOp.getPaintMode() & 2) == 2) {
            this.getGraphics().draw(shape);
        }

    }

    private void logWarning(String s) {
        this.getEngine().getPrinter().printLn().printLn().printText(StringHelper.format("ObjectTeX warning: {0}", new Object[]{s})).printLn();
    }

    @Override
    OutputHandler createInstance() {
        return new ObjectTexHandler();
    }
}

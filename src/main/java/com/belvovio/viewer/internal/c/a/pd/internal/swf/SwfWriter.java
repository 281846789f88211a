/*
 * Turns a render tree into a SWF movie. The constructor writes header, frame and metadata records
 * into an in-memory SwfDocument, and render walks the tree as a visitor. finish closes the movie,
 * patches its length and frame count, and copies the bytes to the output stream, compressed or
 * raw. While visiting, a stack of SpriteWriter objects tracks which sprite receives new
 * placements: pages push two sprites, canvases push one, and each end visit pops what its start
 * pushed. Calls must go constructor, render, then finish.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ImageBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.StreamCompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile.FillNodeCache;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * This class is responsible for initial writing process of swf document.
 */
public class SwfWriter extends RenderVisitor {
    /**
     * LENGTH_POSITION is the offset of the file length field in the SWF header, after the
     * three-byte signature and one-byte version; FRAME_COUNT_POSITION is the offset where finish
     * patches the frame count.
     */
    private static final long LENGTH_POSITION = 4;
    private static final long FRAME_COUNT_POSITION = 19;
    private Stream output;
    private SwfDocument context;
    /**
     * The top entry of pageStates is the sprite that new shapes, glyphs, images and links are
     * placed into.
     */
    private ObjectList<SpriteWriter> pageStates = new ObjectList<SpriteWriter>();
    /**
     * transform scales by 20, the number of twips per pixel in SWF coordinates, and is used for
     * page-level placements.
     */
    private Matrix2 transform = new Matrix2();
    private FillNodeCache imageCache = new FillNodeCache();
    private TextFormat resources = new TextFormat();

    /**
     * Creates new instance of SwfWriter.
     *
     * @param output       output stream to write resulting swf file to.
     * @param resources    document information written to the metadata tag.
     * @param options      swf document options.
     */
    public SwfWriter(Stream output, TextFormat resources, PageOptions options) {
        this.output = output;
        // Everything is first written to a memory stream owned by the SwfDocument; output only
        // receives bytes in finish.
        this.context = new SwfDocument(new MemoryStream2(), options);
        this.resources = resources;
        // prepareMovie writes the metadata from resources, so resources must be assigned before
        // this call.
        prepareMovie();
        this.transform.scale(20f, 20f, 0);
    }

    /**
     * Renders specified node to the file.
     */
    public void render(ApsNode node) {
        node.accept(this);
    }

    private void prepareMovie() {
        new HeaderWriter(this.context).writeHeader(this.context.getOptions().getEmbedFonts());
        new FrameWriter(this.context).write();
        new MetadataWriter(this.context).writeMetadata(this.resources);
        // With compressStreams on, the bytes from ViewerResources.getViewerSwf are appended after
        // the metadata and initFonts is called; finish counts two extra frames in this case.
        if (this.context.getOptions().getCompressStreams()) {
            this.context.getWriter().writeBytes(ViewerResources.getViewerSwf());
            this.context.initFonts();
        }
    }

    public void finish() {
        this.context.writeTo(this.context.getOptions().getCompressStreams());
        // The record header with code 0 and length 0 is the SWF End tag, written after all
        // document content.
        this.context.getWriter().writeRecordHeader(0, 0);
        Stream stream = this.context.getWriter().getStream().getBaseStream();
        stream.setPosition(LENGTH_POSITION);
        // The length written is the full stream length, header included; e.g. a 5000-byte buffer
        // writes 5000.
        this.context.getWriter().writeInt((int) stream.getLength());
        stream.setPosition(FRAME_COUNT_POSITION);
        this.context.getWriter().
                writeShort((short) (this.context.getPages().size() + (this.context.getOptions().getCompressStreams() ? 2 : 0)));
        // Rewinding to 0 lets either branch read the whole movie from its start.
        stream.setPosition(0);
        if (this.context.getOptions().getEmbedFonts()) {
            this.writeCompressed(stream);
        } else {
            TextUtils.copyStream(stream, this.output);
        }
    }

    @Override
    public void visitPageStart(Page2 page) {
        // Two fresh ids are taken per page: one for the page sprite, which also identifies the
        // page, and one for the content sprite pushed on top of it, so every node inside the page
        // lands in the content sprite.
        short pageId = this.context.nextId();
        this.context.beginPage(pageId, page.getContext().getPageInfo());
        SpriteWriter pageSprite = new SpriteWriter(this.context, pageId);
        this.pushState(pageSprite);
        SpriteWriter contentSprite = new SpriteWriter(this.context, this.context.nextId());
        this.pushState(contentSprite);

        // A closed rectangle covering the page is registered twice: its simplified form is placed
        // with flag false and the original through addShape with flag true, and only then is the
        // content sprite placed above them.
        PathNode pathNode = new PathNode();
        PathFigure2 figure = new PathFigure2();
        figure.addRectangle(new Rectangle2(0, 0, page.getWidth(), page.getHeight()));
        figure.setClosed(true);
        pathNode.appendChild((ApsNode) figure);

        PathNode pagePath = pathNode.simplify();

        pageSprite.addPlacementWithFlag(this.context.getCurrentPage().addPath(pagePath), this.transform, "", false);
        this.addShape(pathNode, this.transform, pageSprite);
        pageSprite.addPlacement(contentSprite.getSpriteId(), this.transform, null);
    }

    @Override
    public void visitPageEnd(Page2 page) {
        // The first pop returns the content sprite pushed last in visitPageStart and hands it to
        // the page; the second returns the page sprite, which is added to the document after the
        // optional border.
        this.context.getCurrentPage().addSprite(this.popState());
        SpriteWriter pageSprite = this.popState();
        if (this.context.getOptions().getUnderline()) {
            // Create final outline for page.
            PathNode pathNode = new PathNode();
            PathFigure2 figure = new PathFigure2();
            figure.addRectangle(new Rectangle2(0, 0, page.getWidth(), page.getHeight()));
            figure.setClosed(true);
            pathNode.appendChild((ApsNode) figure);

            // The border has an empty fill and a black pen of width 1, so only its outline is
            // drawn over the page.
            pathNode.appendChild(new SolidBrush2(DrColor.EMPTY));
            pathNode.appendChild(new Pen(new SolidBrush2(DrColor.BLACK), 1.0f));
            pageSprite.addPlacementWithFlag(this.context.getCurrentPage().addPath(pathNode), this.transform, "", false);
        }

        this.context.addElement(pageSprite);
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        // The clip shape and the new link sprite are placed into the sprite on top; the link
        // sprite is then pushed, so the canvas children go into it until visitCanvasEnd pops it.
        SpriteWriter canvasSprite = this.peekState();
        SpriteWriter linkSprite = new SpriteWriter(this.context, this.context.nextId());
        if (canvas.getPath() != null) {
            this.addShape(canvas.getPath(), canvas.getMatrix(), canvasSprite);
        }

        String label = "";
        if (canvas.getLayout() != null) {
            // The label ties the placement to the registered link, e.g. sprite id 12 gives
            // hyperlink12; without a layout the label stays empty and no link is registered.
            label = StringHelper.format("hyperlink{0}", new Object[]{linkSprite.getSpriteId()});
            this.context.getCurrentPage().addLink(linkSprite.getSpriteId(), canvas.getLayout());
        }

        canvasSprite.addPlacement(linkSprite.getSpriteId(), canvas.getMatrix(), label);
        this.pushState(linkSprite);
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        // Every canvas sprite, linked or not, is handed to the current page when its canvas ends.
        this.context.getCurrentPage().addSprite(this.popState());
    }

    @Override
    public void visitGlyphs(GlyphsNode glyphs) {
        SpriteWriter glyphSprite;
        glyphSprite = this.peekState();
        short glyphsId = this.context.getCurrentPage().addGlyphs(glyphs);
        // An annotated glyph run is wrapped in a new link sprite, and everything after this is
        // placed into that sprite instead of the top one.
        if (glyphs.getAnnotation() != null) {
            glyphSprite = this.addHyperlink(glyphs.getAnnotation(), glyphSprite);
        }

        // The glyph matrix is copied before scaling so the node's own matrix stays unchanged; 0.05
        // is 1/20, the inverse of the scale used for the page transform.
        Matrix2 matrix = glyphs.getMatrix() != null ? glyphs.getMatrix().copy() : new Matrix2();
        matrix.scale(0.05f, 0.05f, 0);

        PathNode pathNode = new PathNode();
        PathFigure2 figure = new PathFigure2();
        // The rectangle starts one ascent above the position's y, e.g. y 100 with ascent 12 starts
        // at 88, and takes its width and height from the glyph rectangle.
        figure.addRectangle(new Rectangle2(glyphs.getPosition().getX(),
                glyphs.getPosition().getY() - glyphs.getFont().getAscent(),
                glyphs.getRectangle().getWidth(),
                glyphs.getRectangle().getHeight()));
        figure.setClosed(true);
        pathNode.appendChild((ApsNode) figure);
        glyphSprite.addPlacementWithFlag(this.context.getCurrentPage().addPath(pathNode), new Matrix2(), "", false);

        // A clip path, if present, is placed with the unscaled glyph matrix, and the glyphs
        // themselves are placed last with the scaled copy.
        if (glyphs.getPath() != null) {
            this.addShape(glyphs.getPath(), glyphs.getMatrix(), glyphSprite);
        }

        glyphSprite.addPlacement(glyphsId, matrix, "");
    }

    @Override
    public void visitPathStart(PathNode path) {
        SpriteWriter pathSprite = this.peekState();
        // A clip path is placed before the path, so the path itself ends up above it in the
        // sprite.
        if (path.getPath() != null) {
            this.addShape(path.getPath(), path.getMatrix(), pathSprite);
        }

        pathSprite.addPlacement(this.context.getCurrentPage().addPath(path), path.getMatrix(), "");
    }

    @Override
    public void visitImage(Image2 image) {
        // rasterize may return null, in which case the image adds nothing.
        image = image.rasterize(this, this.imageCache, false, false);
        if (image != null) {
            this.addImage(image);
        }
    }

    @Override
    public void visitBookmark(Bookmark bookmark) {
        this.context.registerLink(bookmark);
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
        this.context.registerBookmark(outlineItem);
    }

    /**
     * The first 8 bytes, which hold signature, version and the patched length, are copied as they
     * are, and only the rest passes through StreamCompressor.
     */
    private void writeCompressed(Stream stream) {
        BitWriter writer = new BitWriter(this.output);
        byte[] header = new byte[8];
        stream.read(header, 0, header.length);
        writer.writeBytes(header);
        // The body size is the total length minus the 8 header bytes; e.g. a 5000-byte movie
        // compresses 4992 bytes.
        byte[] body = new byte[(int) (stream.getLength() - header.length)];
        stream.read(body, 0, body.length);
        body = StreamCompressor.compress(body, 1);
        writer.writeBytes(body);
    }

    private void addImage(Image2 image) {
        PathNode pathNode = new PathNode();
        PathFigure2 figure = new PathFigure2();
        // The image becomes a rectangle of its display size, filled with an image brush and placed
        // by a translation to its position; a linked image goes into a new link sprite first.
        figure.addRectangle(new Rectangle2(0, 0, image.getSize().getWidth(), image.getSize().getHeight()));
        figure.setClosed(true);
        pathNode.appendChild((ApsNode) figure);
        pathNode.appendChild(SwfWriter.createImageBrush(image));

        Matrix2 matrix = new Matrix2();
        matrix.translate(image.getPosition().getX(), image.getPosition().getY(), 0);
        SpriteWriter imageSprite = this.peekState();
        if (image.getLink() != null) {
            imageSprite = this.addHyperlink(image.getLink(), imageSprite);
        }

        imageSprite.addPlacement(this.context.getCurrentPage().addPath(pathNode), matrix, "");
    }

    private static RenderedContent createImageBrush(Image2 image) {
        RenderedContent brush = new RenderedContent(image.getImageData());
        brush.setMode(4);
        Matrix2 matrix = new Matrix2();
        ImageBounds bounds = TextShaperFactory.create(image.getImageData());
        // The brush matrix scales the bitmap bounds to the display size, e.g. bounds 100 wide
        // shown 250 wide scale x by 2.5.
        matrix.scale(image.getSize().getWidth() / bounds.getWidth(), image.getSize().getHeight() / bounds.getHeight(),
                0);
        brush.setMatrix(matrix);
        return brush;
    }

    private SpriteWriter addHyperlink(Destination2 destination, SpriteWriter sprite) {
        // The link sprite is placed into the given sprite with an identity matrix and a hyperlink
        // label, registered with its destination and handed to the page right away; it is not
        // pushed, so only the caller places content into it.
        SpriteWriter linkSprite = new SpriteWriter(this.context, this.context.nextId());
        sprite.addPlacement(linkSprite.getSpriteId(),
                new Matrix2(),
                StringHelper.format("hyperlink{0}", new Object[]{linkSprite.getSpriteId()}));
        this.context.getCurrentPage().addLink(linkSprite.getSpriteId(), destination);
        this.context.getCurrentPage().addSprite(linkSprite);
        return linkSprite;
    }

    private void addShape(PathNode path, Matrix2 matrix, SpriteWriter sprite) {
        short shapeId = this.context.getCurrentPage().addPath(path);
        // The path matrix is copied before multiplying so the node keeps its own matrix; a null
        // path matrix starts from identity, and a null matrix argument leaves the copy as it is.
        Matrix2 placement = path.getMatrix() != null ? path.getMatrix().copy() : new Matrix2();
        if (matrix != null) {
            placement.multiply(matrix, 0);
        }

        sprite.addPlacementWithFlag(shapeId, placement, "", true);
    }

    /**
     * The pops in visitPageEnd and visitCanvasEnd rely on popState returning the most recently
     * pushed sprite.
     */
    private void pushState(SpriteWriter sprite) {
        this.pageStates.add(sprite);
    }

    private SpriteWriter popState() {
        return this.pageStates.pop();
    }

    private SpriteWriter peekState() {
        return this.pageStates.peek();
    }
}

/*
 * Turns a shape tree into DrawingShape output and stores one WrapState per shape in the map handed
 * to the base class. renderRoot runs the document's handler on the root shape, then a fresh
 * renderer calls renderShape, which always walks from the root so parent transforms reach the
 * requested shape. renderNode sends placeholder shapes to an empty cached drawing, shapes of type
 * -1 to renderGroup, which recurses into each child under a combined transform, and all other
 * shapes to renderShapeNode. For a leaf, computeShapeFrame must run first because it builds the
 * PageLoadContext that the picture, decoration, text-layer, layout, hyperlink and outline steps
 * all read and write. Every render path stores its result through cacheEntry, and renderShape
 * reads the requested shape's entry back through resolveCached.
 */
package com.belvovio.viewer.internal.c.a.w;

import com.belvovio.viewer.internal.c.a.w.b.Cursor;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingNode;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.EffectApplier;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.FloatChecks;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.GrayscaleEffect;
import com.belvovio.viewer.internal.crypto.internal.ImageData;
import com.belvovio.viewer.internal.crypto.internal.ImageTypes;
import com.belvovio.viewer.internal.crypto.internal.InvertEffect;
import com.belvovio.viewer.internal.crypto.internal.ItemFilter;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PictureEffect;
import com.belvovio.viewer.internal.crypto.internal.PictureFill;
import com.belvovio.viewer.internal.crypto.internal.ScaledContent;
import com.belvovio.viewer.internal.crypto.internal.SizeParser;
import com.belvovio.viewer.internal.crypto.internal.SolidColorEffect;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.TextBoundsHolder;
import com.belvovio.viewer.internal.crypto.internal.TextSource;
import com.belvovio.viewer.internal.crypto.internal.TranslateTransform;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkItem;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Renders shape nodes and group shapes into drawing output.
 */
final class ShapeNodeRenderer extends AbstractShapeWriter
{
    /**
     * Layout source given to the constructor; text layout in computeShapeFrame runs only when it
     * is non-null and not ready, and renderRoot passes null.
     */
    private Shape2 layoutSource;
    /**
     * Copied into each new PageLoadContext at the end of computeShapeFrame, so it only affects
     * shapes rendered after it is set.
     */
    private boolean forceRaster;
    /**
     * Created on first use by getBoundsCalculator and then reused for the life of this renderer.
     */
    private BoundsCalculator boundsCalculator;
    /**
     * Replaced for every leaf shape by computeShapeFrame; all helper methods read the current one,
     * so they are only meaningful while renderShapeNode handles that shape.
     */
    private PageLoadContext pageContext;
    /**
     * The metrics the caller asked for; renderNode swaps them in when the walk reaches the same
     * shape, so results such as fixed, hidden and opacity land on the caller's object rather than
     * on a fresh one.
     */
    private ShapeMetrics rootMetrics;

    /**
     * The visitor and the cache map go to the base class; the map is where cacheEntry stores and
     * resolveCached finds each shape's WrapState.
     */
    ShapeNodeRenderer( Shape2 p, ShapeVisitor w, Map<ShapeBase2, com.belvovio.viewer.internal.layout7.WrapState> map )
    {
        super( w, map );
        layoutSource = p;
    }

    /**
     * Renders a root shape with all its children and formatting.
     *
     * @param metrics Shape metrics containing the root shape to render
     * @return A DrawingShape containing the rendered output
     * @throws Exception If rendering fails
     */
    static DrawingShape renderRoot( ShapeMetrics metrics ) throws Exception
    {
        ShapeBase2 shape = metrics.getShape();
        Document2 document = shape.getDocument();
        ShapeBase2 rootShape = shape.getRootShape();
        // The handler is looked up by whether the root shape has text content; when none is
        // returned the handler step is skipped and rendering still proceeds.
        ShapeHandler handler = document.getHandler( rootShape.hasTextContent() );

        if ( handler != null )
        {
            // The override is forced on only while the handler runs
            boolean savedRenderingOverride = document.getFormatState().isRenderingOverride();
            document.getFormatState().setRenderingOverride( true );

            handler.handle( rootShape );

            document.getFormatState().setRenderingOverride( savedRenderingOverride );
        }

        // A null layout source means a root render never performs the text layout step in
        // computeShapeFrame.
        ShapeNodeRenderer renderer = new ShapeNodeRenderer( null, document.getDocumentProperties(), document.getCacheMap() );
        // Passing true keeps the cached entries of the whole tree in the map after the result is
        // read.
        return renderer.renderShape( metrics, true );
    }

    /**
     * Returns an already cached drawing for the shape without rendering again; otherwise renders
     * the whole tree from the root and reads the shape's entry back. On any exception it records a
     * warning when a document is present and returns an empty DrawingShape. With cleanup false,
     * the tree's cache entries are removed after the result has been read, so the returned drawing
     * survives but the map no longer holds it.
     */
    final DrawingShape renderShape( ShapeMetrics metrics, boolean cleanup ) throws Exception
    {
        ShapeBase2 shape = metrics.getShape();

        this.rootMetrics = metrics;

        // A shape already rendered into this map is answered from the cache; only the second flag
        // value false is used here.
        DrawingShape cached = resolveCached( metrics, false );
        if ( cached != null )
        {
            return cached;
        }

        ShapeBase2 rootShape = shape.getRootShape();
        try
        {
            // When the requested shape is the root, the caller's metrics are passed straight in;
            // otherwise new metrics are built for the root and renderNode swaps rootMetrics in
            // once the walk reaches the requested shape.
            renderNode( rootShape != shape ? new ShapeMetrics( rootShape ) : metrics, new AffineState(), false );
        }
        catch ( Exception e )
        {
            // The document may be null, in which case the failure is silent apart from the empty
            // drawing returned.
            if ( this.document != null )
            {
                this.document.add( new WarningInfo( 16777216, 4,
                        StringUtil.format( "Shape rendering failed with exception:'{0}'", e.getMessage() ) ) );
            }
            return new DrawingShape();
        }
        // The walk wrote the requested shape's entry whether it is the root or a descendant, so
        // this second lookup returns the freshly rendered drawing.
        cached = resolveCached( metrics, false );
        if ( !cleanup )
        {
            // Removal happens after the lookup above, so the drawing held in cached is still
            // returned.
            removeTree( rootShape );
        }
        return cached;
    }

    /**
     * Dispatches one node and returns its drawing; every branch also stores a WrapState for the
     * node, which callers rely on when they call resolveCached afterwards.
     */
    private DrawingShape renderNode( ShapeMetrics metrics, AffineState state, boolean option ) throws Exception
    {
        // A placeholder gets an empty drawing cached in its place and its children, if any, are
        // never visited.
        if ( isPlaceholderShape( metrics.getShape() ) )
        {
            DrawingShape shape1 = new DrawingShape();
            cacheEntry( metrics.getShape(), new WrapState( shape1 ) );
            return shape1;
        }
        // Identity comparison against the requested shape; the metrics swap keeps the caller's
        // object in use for that shape.
        if ( metrics.getShape() == rootMetrics.getShape() )
        {
            metrics = rootMetrics;
        }
        // Shape type -1 marks a group; the option flag is passed on as the clip request.
        return metrics.getShape().getShapeType() == -1
                ? renderGroup( metrics, state, option )
                : renderShapeNode( metrics, state, option );
    }

    /**
     * True when the shape proxy is enabled; false when DoubleComparer.isFinite rejects the width
     * or height; then true for none-type shapes. A shape with a level is a placeholder unless the
     * cast to ShapeNode5 yields null or its format has an area of type 2; every other shape is
     * rendered normally.
     */
    private static boolean isPlaceholderShape( ShapeBase2 shape )
    {
        if ( shape.getShapeProxy().isEnabled() )
        {
            return true;
        }
        boolean hasValidSize;
        if ( !( hasValidSize = DoubleComparer.isFinite( shape.getWidth() )
                && DoubleComparer.isFinite( shape.getHeight() ) ) )
        {
            return false;
        }
        if ( shape.isNoneType() )
        {
            return true;
        }
        if ( shape.hasLevel() )
        {
            ShapeNode5 node;
            if ( ( node = ArchiveUtil.cast( shape, ShapeNode5.class ) ) == null )
            {
                return false;
            }
            // Both conditions must hold: an area of type 2 keeps the shape rendered, while any
            // other area type leaves it a placeholder.
            if ( node.getShapeFormat().hasArea() && node.getShapeFormat().getAreaType() == 2 )
            {
                return false;
            }
            return true;
        }
        return false;
    }

    private DrawingShape renderGroup(
            ShapeMetrics metrics, AffineState state, boolean shouldClip )
            throws Exception
    {
        // Only shapes of type -1 reach here, and they are treated as GroupShape2.
        GroupShape2 group = ( GroupShape2 ) metrics.getShape();
        // Packed sizes keep the width's float bits in the low 32 bits
        long groupSize = FloatBits.isAuto( metrics.getOffset() )
                ? group.getSizeKey()
                : metrics.getOffset();
        long trackSize = groupSize;
        long originalSize = groupSize;
        // Each axis is raised to at least 1 when either one is zero, so the child scale computed
        // below does not collapse to zero; for example 0 x 50 becomes 1 x 50.
        if ( DoubleComparer.isZero( Float.intBitsToFloat( ( int ) groupSize ) )
                || DoubleComparer.isZero( FloatBits.highFloat( groupSize ) ) )
        {
            groupSize = FloatBits.pack(
                    Math.max( Float.intBitsToFloat( ( int ) groupSize ), 1.0F ),
                    Math.max( FloatBits.highFloat( groupSize ), 1.0F ) );
        }
        // The group's own matrix multiplied with the parent's matrix; every child receives this
        // same combined transform.
        Matrix3 transform;
        ( transform = ImageOptions2.createImage(
                group, groupSize, false ) )
                .multiply( state.getMatrix(), 1 );
        Matrix3 clipTransform;
        ( clipTransform = ImageOptions2.createImage(
                group, groupSize, true ) )
                .multiply( state.getMatrix(), 1 );
        // Group bounds scaled by the parent's per-axis scale; the low and high halves give the
        // scaled width and height.
        long originalBounds = ImageOptions2.computeSize(
                group, state.getScaleX(), state.getScaleY() );
        long scaledBounds = originalBounds;
        long normalizedBounds = originalBounds;
        float newWidth = Float.intBitsToFloat( ( int ) originalBounds );
        float newHeight = FloatBits.highFloat( originalBounds );
        long targetBounds = groupSize;
        // Child scale per axis is the group size divided by the integer held in that half of
        // getOrComputeBounds, times the scaled bounds; for example width 200 over 100 times 1.5
        // gives 3.
        float newScaleX = Float.intBitsToFloat( ( int ) groupSize )
                / ( int ) group.getOrComputeBounds() * newWidth;
        float newScaleY = FloatBits.highFloat( groupSize )
                / ( int ) ( group.getOrComputeBounds() >>> 32 ) * newHeight;
        // Rotation accumulates down the tree, so a child sees its group's rotation plus every
        // ancestor's.
        float rotation = ( float ) ( group.getRotation() + state.getRotation() );
        boolean isFloating = metrics.isFloating();
        // An outline is collected when the caller asked for clipping or the group itself is
        // floating.
        boolean shouldCreatePath = shouldClip || metrics.isFloating();
        PathCollection pathCollection = new PathCollection();
        DrawingShape result = new DrawingShape();
        // Non-null only for a floating group that has its own points, which then serve as the
        // group outline instead of merged child paths.
        long[] points = computeChildPoints( group, groupSize, isFloating, rotation );
        NodeCollection<ShapeBase2> children = ( NodeCollection<ShapeBase2> ) group.createNodeList( 0, false );

        for ( ShapeBase2 child : children )
        {
            ShapeMetrics childMetrics = new ShapeMetrics( child );
            // Children are asked for clip paths only when the group has no point outline of its
            // own but an outline is wanted.
            DrawingShape childDrawing = renderNode(
                    childMetrics,
                    new AffineState( transform, newScaleX, newScaleY, rotation ),
                    points == null && shouldCreatePath );
            // Set on every pass; with getCount equal to 1 there is a single child, so the group is
            // fixed exactly when that child is.
            metrics.setFixed( childMetrics.isFixed() && group.getCount() == 1 );

            // A fixed group copies the child's opacity and hidden flag, so the single child's
            // state shows through the group.
            if ( metrics.isFixed() )
            {
                metrics.setOpacity( childMetrics.getOpacity() );
                metrics.setHidden( childMetrics.isHidden() );
            }

            // The child's cached drawing supplies the transform used to place its outline path.
            DrawingShape cachedDrawing = resolveCached( childMetrics, false );
            Path2 path;
            // Each child's path takes that drawing's transform before being merged, so all paths
            // end up in group coordinates.
            if ( ( path = childMetrics.getOwner() ) != null && shouldCreatePath )
            {
                path.setTransform( cachedDrawing.getTransform() );
                pathCollection.addMerged( path );
            }
            // Children are appended in the order createNodeList returns them, which sets their
            // drawing order.
            result.add( childDrawing );
        }
        WrapState wrapState;
        ( wrapState = WrapStateFactory.create( result, metrics ) )
                .setShape( points != null ? new Path2( points ) : ( shouldCreatePath ? NodeHelper.toPath( pathCollection ) : null ) );
        cacheEntry( metrics.getShape(), wrapState );
        return result;
    }

    /**
     * For a floating group with points, scales them from the 21600 space into the given size and
     * rotates them about its centre. For example a size of 432 x 216 scales by 0.02 and 0.01 and
     * rotates about (216, 108). transformPoints works on the array that getPoints returned; a
     * non-floating group yields null.
     */
    private static long[] computeChildPoints(
            GroupShape2 group, long size,
            boolean isFloating, float rotation )
    {
        long[] points;
        if ( ( points = isFloating ? group.getPoints() : null ) != null )
        {
            // Points are given in a 21600 x 21600 coordinate space
            Matrix3 transform;
            ( transform = new Matrix3() )
                    .scale(
                            Float.intBitsToFloat( ( int ) size ) / 21600.0F,
                            FloatBits.highFloat( size ) / 21600.0F, 1 );
            transform.rotateAt(
                    rotation, GeometryMath.packPoint(
                            Float.intBitsToFloat( ( int ) size ) / 2.0F,
                            FloatBits.highFloat( size ) / 2.0F ), 1 );
            transform.transformPoints( points );
        }
        return points;
    }

    /**
     * Renders one leaf shape: frame and page context first, then picture borders or path commands,
     * then a translated result with optional frame and shadow, and finally decorations, layout,
     * link and outline through buildPath.
     */
    private DrawingShape renderShapeNode( ShapeMetrics metrics, AffineState state, boolean shouldClip )
            throws Exception
    {
        ShapeNode5 shapeNode = ( ShapeNode5 ) metrics.getShape();

        // When the line is visible the shape is marked fixed, takes its hidden flag from the line
        // format and its opacity from the metrics scale.
        if ( shapeNode.isLineVisible() )
        {
            metrics.setFixed( shapeNode.isLineVisible() );
            metrics.setHidden( shapeNode.getLineFormat().isLineVisible() );
            metrics.setOpacity( ( float ) metrics.getScale() );
        }
        logUnsupportedEffects( shapeNode );
        // Must come before the steps below, since every one of them reads the pageContext this
        // call creates.
        computeShapeFrame( metrics, state );

        // Picture shapes get either an overlay or a fill depending on line visibility, and both
        // routes then add the picture frame.
        if ( NodeHelper.isPictureShape( shapeNode ) )
        {
            if ( shapeNode.isLineVisible() )
            {
                applyPictureOverlay();
            }
            else
            {
                applyPictureFill();
            }
            applyPictureFrame( shapeNode );
        }
        else
        {
            PathCommand[] commands;
            // With no path commands the shape is cached as an empty drawing and returned at once,
            // skipping the transform, frame, shadow and outline steps.
            if ( ( commands = pageContext.getPageMetadata()
                    .getCommands() ) == null )
            {
                WrapState wrapState = WrapStateFactory.create( new DrawingShape(), metrics );
                cacheEntry( metrics.getShape(), wrapState );
                return wrapState.getCanvas();
            }
            // Commands are replayed into a block only when text items exist; the Cursor carries
            // the position from one append to the next through getNext.
            if ( pageContext.getPageMetadata().getTextItems() != null
                    && pageContext.getPageMetadata().getTextItems().length > 0 )
            {
                int index2 = 0;
                DefaultBlock renderBlock = new DefaultBlock(
                        this.pageContext );
                for ( int i = 0; i < commands.length; i++ )
                {
                    PathCommand command = commands[i];
                    Cursor cursor = new Cursor( index2 );
                    renderBlock.append( command, cursor );
                    index2 = cursor.getNext();
                }
            }
        }

        DrawingShape result;
        ( result = new DrawingShape() ).setTransform(
                new Matrix3(
                        1.0F, 0.0F, 0.0F, 1.0F,
                        Float.intBitsToFloat( ( int ) pageContext.getRenderContext().getPackedScale() ),
                        GeometryMath.unpackHeight( pageContext.getRenderContext().getPackedScale() ) ) );

        // wrapWithFrame swaps the page's result image for a frame drawing; the drawing it returns
        // is the same object passed in.
        if ( pageContext.getPage().hasFrame() )
        {
            result = wrapWithFrame( result );
        }
        // For a visible shadow, the result image is rewritten by a tree visitor keyed on the shape
        // type before decorations read it.
        if ( shapeNode.isShadowVisible() )
        {
            ShapeTreeVisitor visitor = new ShapeTreeVisitor( pageContext.getResourceCache() );
            pageContext.setResultImage( visitor.visitShape( pageContext.getResultImage(), shapeNode.getShapeType() ) );
        }

        // Runs last, so it sees the result image as prepared by the picture, frame and shadow
        // steps.
        Path2 path = buildPath( metrics, state, result, shouldClip );
        WrapState wrapState;
        ( wrapState = WrapStateFactory.create( result, metrics ) ).setShape( path );
        cacheEntry( metrics.getShape(), wrapState );
        return result;
    }

    /**
     * Computes the frame size for a shape and creates its page context.
     *
     * @param metrics The shape metrics to update
     * @param state   The affine transform state
     * @throws Exception If computation fails
     */
    private void computeShapeFrame( ShapeMetrics metrics, AffineState state ) throws Exception
    {
        ShapeNode5 shapeNode = ( ShapeNode5 ) metrics.getShape();

        // The frame size is stored on the metrics before the context is built, because
        // PageLoadContext is constructed from those metrics.
        metrics.setOffset( computeFrameSize( metrics, shapeNode ) );
        pageContext = new PageLoadContext( metrics, state, this.document );

        // Layout is attempted for shapes with a finite rotation or at top level, only when they
        // have text and a layout source that is not ready.
        boolean hasRotation = DoubleComparer.isFinite( shapeNode.getRotation() ) || shapeNode.isTopLevel();
        if ( hasRotation && shapeNode.hasTextContent() && layoutSource != null && !layoutSource.isReady() )
        {
            // Layout presence is checked before buildLayout runs, so the flag reflects the state
            // before any new layout is built.
            boolean wasLayoutPresent = LayoutBuilder.isLayoutPresent( shapeNode, layoutSource );
            boolean layoutApplied = LayoutBuilder.buildLayout( shapeNode, layoutSource );

            if ( layoutApplied || wasLayoutPresent )
            {
                metrics.setOffset( computeTransformedSize( metrics, shapeNode, wasLayoutPresent, layoutApplied ) );
                // The context is rebuilt so it uses the offset produced from the new layout size.
                pageContext = new PageLoadContext( metrics, state, document );
            }
        }
        // Applied to whichever context survives the layout step.
        pageContext.setForceRaster( forceRaster );
    }

    /**
     * Chooses per axis between the layout size and the shape's own size. When the shape is not
     * flipped horizontally and its rotation is not a right angle, or it is flipped and the
     * rotation is a right angle, the two flags trade places. For example, unflipped and unrotated
     * with only wasLayoutPresent true, the swap makes layoutApplied true, so only the height comes
     * from the layout.
     */
    private long computeTransformedSize(
            ShapeMetrics metrics, ShapeNode5 shapeNode, boolean wasLayoutPresent, boolean layoutApplied )
            throws Exception
    {
        long layoutSize = ImageOptions2.computeFrameSize(
                shapeNode,
                LayoutBuilder.computeLayoutWidth( layoutSource, pageContext ) );
        if ( !NodeHelper.isFlippedH( shapeNode )
                ^ ImageOptions2.isRightAngleRotation(
                        ( float ) shapeNode.getRotation() ) )
        {
            boolean temp = wasLayoutPresent;
            wasLayoutPresent = layoutApplied;
            layoutApplied = temp;
        }
        float newWidth = wasLayoutPresent
                ? Float.intBitsToFloat( ( int ) layoutSize )
                : Float.intBitsToFloat( ( int ) metrics.getShape().getSizeKey() );
        return FloatBits.pack(
                newWidth,
                layoutApplied
                        ? FloatBits.highFloat( layoutSize )
                        : FloatBits.highFloat( metrics.getShape().getSizeKey() ) );
    }

    /**
     * With the frame enabled and a positive scale, the width is that percentage of the metrics
     * width and the height is the shape's height; for example scale 50 and width 400 give 200. An
     * enabled frame without a positive scale uses the shape's own size, and without a frame the
     * current offset is kept.
     */
    private static long computeFrameSize( ShapeMetrics metrics, ShapeNode5 shapeNode )
    {
        if ( shapeNode.getShapeProxy().getFrame().isEnabled() )
        {
            if ( shapeNode.getShapeProxy().getFrame().getScale() > 0.0 )
            {
                return FloatBits.pack(
                        ( float ) shapeNode.getShapeProxy().getFrame().getScale() * 0.01F
                                * metrics.getWidth(),
                        ( float ) shapeNode.getHeight() );
            }
            return FloatBits.pack( ( float ) shapeNode.getWidth(), ( float ) shapeNode.getHeight() );
        }
        return metrics.getOffset();
    }

    /**
     * The frame drawing becomes the page's result image, which later decoration steps read; the
     * shape passed in is returned unchanged.
     */
    private DrawingShape wrapWithFrame( DrawingShape shape ) throws Exception
    {
        DrawingShape frame = FrameFactory.create( pageContext );
        pageContext.setResultImage( frame );
        return shape;
    }

    /**
     * Skipped for text direction 2. Otherwise the transform is detached before renderDefault and
     * restored afterwards, so the transformed copy does not carry it and the outer drawing applies
     * it once; the result then holds only that copy.
     */
    private static void applyVisualEffect( ShapeNode5 shapeNode, DrawingShape result ) throws Exception
    {
        if ( shapeNode.getTextDirection() != 2 )
        {
            ShapeTransformer transformer = NodeHelper
                    .createVisitor(
                            NodeHelper.getTransformKind( shapeNode ),
                            shapeNode.getTextDirection() );
            Matrix3 temp = result.getTransform().copy();
            result.setTransform( ( Matrix3 ) null );
            DrawingShape transformed = transformer
                    .renderDefault( result );
            result.clear();
            result.setTransform( temp );
            result.add( transformed );
        }
    }

    /**
     * Collects decorations from a drawing using a collector built on the current page; the second
     * argument is always true here.
     */
    private Collection<DecorationRenderer> collectShapes( DrawingShape context )
            throws Exception
    {
        ShapeCollector collector = new ShapeCollector(
                pageContext.getPage() );
        return collector.collect( context, true );
    }

    /**
     * Warnings are only recorded when a document is present; shadows warn on their own, and hidden
     * shapes warn only with text direction 2.
     */
    private void logUnsupportedEffects( ShapeNode5 shapeNode )
    {
        if ( this.document == null )
        {
            return;
        }
        if ( shapeNode.hasShadowEffect() )
        {
            this.document.add( new WarningInfo( 65536, 4,
                    "Shape shadow effects are not supported in full" ) );
        }
        if ( shapeNode.isHidden() && shapeNode.getTextDirection() == 2 )
        {
            this.document.add( new WarningInfo( 65536, 4,
                    "Shape 3D effects are not supported in full" ) );
        }
    }

    /**
     * A wrapper that gathers an outline is made only when the shape has no custom points and an
     * outline is wanted, either requested by the caller or because the shape floats. Decorations,
     * layout and a hyperlink are added to the result along the way, and the outline returned comes
     * from buildPathFromPoints.
     */
    private Path2 buildPath(
            ShapeMetrics metrics, AffineState state, DrawingShape result, boolean addMerged )
            throws Exception
    {
        ShapeNode5 shapeNode = ( ShapeNode5 ) metrics.getShape();

        long[] customPoints;
        ShapeWrapper wrapper = ( customPoints = computePoints( shapeNode ) ) == null
                ? ( addMerged || metrics.isFloating() ? new ShapeWrapper(
                        this.document )
                        : null )
                : null;

        // Decorations need a result image; with an enabled frame they are placed into an aligned
        // child layer rather than the result itself.
        if ( pageContext.getResultImage() != null )
        {
            if ( shapeNode.getShapeProxy().getFrame().isEnabled() )
            {
                result = addFrameLayer( metrics, shapeNode, result );
            }
            addDecorations( shapeNode, wrapper, state, result );
        }

        // The pipeline is reset before the layout result is created from the current context.
        pageContext.resetPipeline();
        DrawingShape layoutResult;
        if ( ( layoutResult = LayoutBuilder.createLayoutResult(
                layoutSource, pageContext ) ) != null )
        {
            fitBoundsToText(
                    pageContext, wrapper, layoutResult,
                    LayoutBuilder.computeShapeBounds( pageContext ) );
            result.add( layoutResult );
        }

        // A caption on a shape whose parent has node type 17 becomes a hyperlink covering the area
        // from 0 to the layout height.
        if ( shapeNode.getParentNode() != null
                && shapeNode.getParentNode().getNodeType() == 17
                && StringUtils.hasText( shapeNode.getCaption() ) )
        {
            BoundsRect bounds = new BoundsRect(
                    0L,
                    pageContext.getPageMetadata().getLayoutHeight() );
            result.addLink( new HyperlinkItem(
                    bounds, shapeNode.getCaption(), shapeNode.getTarget(),
                    shapeNode.getAltText() ) );
        }
        return buildPathFromPoints( metrics, customPoints, wrapper );
    }

    /**
     * Fits the wrapper bounds to the layout only when the wrapper has no content yet. The target
     * is the layout width minus the two inset values; for example 300 minus 10 minus 20 gives 270,
     * and layout bounds with a smaller height are replaced using 270.
     */
    private void fitBoundsToText(
            PageLoadContext pageContext2, ShapeWrapper wrapper,
            DrawingShape layout, ShapeInsets content ) throws Exception
    {
        if ( wrapper != null && !wrapper.hasContent() )
        {
            BoundsRect bounds = getBoundsCalculator().add( ( DrawingNode ) layout );
            long layoutWidth = pageContext2.getPageMetadata().getLayoutWidth();
            float height = Float.intBitsToFloat( ( int ) layoutWidth )
                    - content.getHeight() - content.getWidth();
            if ( bounds.getHeight() < height )
            {
                bounds = new BoundsRect(
                        bounds.getX(), bounds.getY(),
                        height, bounds.getWidth() );
            }
            wrapper.setBounds( bounds );
        }
    }

    /**
     * Adds an empty child to the result, shifts it horizontally by the frame alignment and returns
     * it, so later decorations land inside the shifted layer.
     */
    private static DrawingShape addFrameLayer(
            ShapeMetrics metrics, ShapeNode5 shapeNode, DrawingShape result )
    {
        DrawingShape child = new DrawingShape();
        result.add( child );
        applyAlignment(
                shapeNode.getShapeProxy().getFrame().getAlignment(),
                Float.intBitsToFloat( ( int ) metrics.getOffset() ),
                metrics.getWidth(), child );
        return child;
    }

    /**
     * Gathers the text items of every text source into one list and builds the text layer, then
     * picks one of three placements: hidden shapes use the border route, shapes with a shadow the
     * shadow route, and all others the plain route. The text layer is built in every case, but the
     * border route does not use it.
     */
    private void addDecorations( ShapeNode5 shapeNode, ShapeWrapper wrapper, AffineState state, DrawingShape result )
            throws Exception
    {
        Collection items = collectTextItems( shapeNode );
        ArrayList<DecorationRenderer> shapes = new ArrayList<DecorationRenderer>();
        Iterator<TextSource> iterator = items.iterator();
        while ( iterator.hasNext() )
        {
            TextSource source = iterator.next();
            ArrayList textItems;
            if ( ( textItems = source.getTextItems() ) != null )
            {
                ListUtil.addAll( shapes, textItems );
            }
        }
        DrawingShape textLayer = buildTextLayer( shapeNode, state, wrapper );
        if ( shapeNode.isHidden() )
        {
            addDecorationsWithBorder( shapeNode, result, shapes );
            return;
        }
        if ( shapeNode.hasShadowEffect() )
        {
            addDecorationsWithShadow( shapeNode, result, shapes, textLayer );
            return;
        }
        addDecorationsPlain( wrapper, result, shapes,
                textLayer );
    }

    /**
     * Adds all items directly, then applies the visual effect, which may replace the result's
     * content with a single transformed copy.
     */
    private static void addDecorationsWithBorder(
            ShapeNode5 shapeNode, DrawingShape result,
            Collection<DecorationRenderer> shapes )
            throws Exception
    {
        result.addAll( shapes );
        applyVisualEffect( shapeNode, result );
    }

    /**
     * When there are items, their combined shadow matrix is added to the render context. Items
     * then take the fill override if one is set, and the shapes collected from the result are
     * grouped with a copy of its transform and inserted at index 0 so they draw first. The text
     * layer goes on top, and its collected shapes are inserted at the front in their collected
     * order.
     */
    private void addDecorationsWithShadow(
            ShapeNode5 shapeNode, DrawingShape result,
            ArrayList<DecorationRenderer> shapes, DrawingShape textLayer )
            throws Exception
    {
        if ( shapes.size() != 0 )
        {
            DrawingShape temp;
            ( temp = new DrawingShape() ).addAll( shapes );
            pageContext.getRenderContext().addChild(
                    computeShadowRect(
                            temp, shapeNode ) );
        }

        for ( DecorationRenderer j : shapes )
        {
            if ( pageContext.getRenderContext()
                    .getFillOverride() != null )
            {
                j.setFill( pageContext.getRenderContext()
                        .getFillOverride() );
            }
            result.add( j );
        }

        DrawingShape decorations = new DrawingShape();
        Collection collectedShapes = collectShapes( result );
        Iterator<DecorationRenderer> shapeIterator = collectedShapes
                .iterator();

        while ( shapeIterator.hasNext() )
        {
            DecorationRenderer j = shapeIterator.next();
            decorations.add( j );
        }

        if ( result.getTransform() != null )
        {
            decorations.add( result.getTransform().duplicate() );
        }

        // Inserting at position 0 places the collected decorations beneath everything already
        // added to the result.
        result.insert( 0, decorations );

        if ( textLayer != null )
        {
            result.add( textLayer );
            collectedShapes = collectShapes( textLayer );
            int index = 0;
            Iterator<DecorationRenderer> iter = collectedShapes
                    .iterator();
            while ( iter.hasNext() )
            {
                DecorationRenderer j = iter.next();
                // The running index keeps these shapes in their collected order at the front of
                // the result.
                result.insert( index, j );
                index++;
            }
        }
    }

    /**
     * Order sets the stacking: text-content decorations first, then the text layer, then text-body
     * decorations on top.
     */
    private void addDecorationsPlain(
            ShapeWrapper wrapper, DrawingShape result,
            ArrayList<DecorationRenderer> shapes, DrawingShape textLayerResult )
            throws Exception
    {
        ItemCopier copier = new ItemCopier();
        addTextDecorations( result, shapes, copier, wrapper );
        if ( textLayerResult != null )
        {
            result.add( textLayerResult );
        }
        addShapeDecorations( result, shapes, copier, wrapper );
    }

    /**
     * Measures how far the collected shapes extend past the drawing's bounds and builds a shrink
     * about a centre point on each axis whose attribute (1984 or 1985) is non-zero; the vertical
     * axis also needs wrap text off. For example a bounds height of 100 with left delta 5 and
     * right delta 15 gives an offset of 20, scaleX 0.8 and a centre of 50 minus 50 times 10/20,
     * which is 25.
     */
    private Matrix3 computeShadowRect(
            DrawingShape context, ShapeNode5 shapeNode )
            throws Exception
    {
        Matrix3 matrix = new Matrix3();
        BoundsRect bounds = getBoundsCalculator().add( ( DrawingNode ) context );

        ArrayList<DecorationRenderer> shapes = new ArrayList<DecorationRenderer>();
        ListUtil.addAll( shapes, collectShapes( context ) );
        ListUtil.addAll( shapes, collectShapes( context ) );

        float minX = bounds.getLeft();
        float minY = bounds.getTop();
        float maxX = bounds.getRight();
        float maxY = bounds.getBottom();

        for ( DecorationRenderer j : shapes )
        {
            BoundsRect itemBounds = getBoundsCalculator().add( ( DrawingNode ) j );
            minX = Math.min( itemBounds.getLeft(), minX );
            minY = Math.min( itemBounds.getTop(), minY );
            maxX = Math.max( itemBounds.getRight(), maxX );
            maxY = Math.max( itemBounds.getBottom(), maxY );
        }

        // Each delta is how far the collected shapes reach past that side of the drawing's own
        // bounds, zero when they stay inside.
        float leftDelta = bounds.getLeft() - minX;
        float topDelta = bounds.getTop() - minY;
        float rightDelta = maxX - bounds.getRight();
        float bottomDelta = maxY - bounds.getBottom();

        float scaleX = 1.0F;
        float scaleY = 1.0F;
        float offsetX = 0.0F;
        float offsetY = 0.0F;

        if ( shapeNode.getAttribute( 1984 ) != null
                && ( ( Integer ) shapeNode.getAttribute( 1984 ) ).intValue() != 0 )
        {
            offsetX = leftDelta + rightDelta;
            scaleX = 1.0F - ( leftDelta + rightDelta ) / bounds.getHeight();
        }

        if ( !shapeNode.isWrapText()
                && shapeNode.getAttribute( 1985 ) != null
                && ( ( Integer ) shapeNode.getAttribute( 1985 ) ).intValue() != 0 )
        {
            offsetY = topDelta + bottomDelta;
            scaleY = 1.0F - ( topDelta + bottomDelta ) / bounds.getWidth();
        }

        // The horizontal axis uses bounds.getHeight and the vertical one bounds.getWidth, matching
        // the scale divisions above.
        float centerX = centerOffset( offsetX, bounds.getHeight(), rightDelta, leftDelta );
        float centerY = centerOffset( offsetY, bounds.getWidth(), bottomDelta, topDelta );

        matrix.translate( -centerX, -centerY, 1 );
        matrix.scale( scaleX, scaleY, 1 );
        matrix.translate( centerX, centerY, 1 );

        return matrix;
    }

    /**
     * With a zero offset the centre is the midpoint; otherwise the midpoint moves by the share of
     * the imbalance, so one-sided overhang puts the centre at 0 or at outer.
     */
    private static float centerOffset( float offset, float outer, float topDelta, float bottomDelta )
    {
        if ( DoubleComparer.isZero( offset ) )
        {
            return outer / 2.0F;
        }
        return outer / 2.0F - outer / 2.0F * ( ( topDelta - bottomDelta ) / offset );
    }

    /**
     * Walks the result image's nodes, skipping anything that is not a DecorationRenderer or has
     * neither text body nor content, and returns the filtered text sources. Text holders get their
     * bounds set only when DoubleComparer.isFinite rejects the page rotation and the page is not
     * in a group, framed or borderless.
     */
    private Collection<TextSource> collectTextItems( ShapeNode5 shapeNode )
            throws Exception
    {
        ItemFilter filter = new ItemFilter(
                pageContext.getPage().getLineFormat()
                        .getItemSource(),
                shapeNode.isHidden(), shapeNode.hasShadowEffect(),
                shapeNode.isHidden() && shapeNode.getTextDirection() == 0 );
        ArrayList<TextSource> items = new ArrayList<TextSource>();
        for ( int i = 0; i < pageContext.getResultImage().getCount(); i++ )
        {
            DecorationRenderer shape;
            if ( ( shape = ArchiveUtil.cast( pageContext.getResultImage()
                    .getNode( i ), DecorationRenderer.class ) ) == null || ( shape.getTextBody() == null && shape.getContent() == null ) )
            {
                continue;
            }
            TextBoundsHolder text;
            if ( ( text = ArchiveUtil.cast( shape
                    .getContent(), TextBoundsHolder.class ) ) != null
                    && !DoubleComparer.isFinite( pageContext.getPage().getRotation() )
                    && !pageContext.getPage().isInGroup()
                    && !pageContext.getPage().hasFrame()
                    && !pageContext.getPage().isBorderless() )
            {
                text.setBounds( getBoundsCalculator()
                        .add( ( DrawingNode ) shape ) );
            }
            ListUtil.addAll( items, ArchiveUtil
                    .applyFilter( shape, filter ) );
        }
        return items;
    }

    /**
     * Returns the shape's points after the render context offsets them by the shape insets; a
     * single empty point counts as no custom outline and yields null.
     */
    private long[] computePoints( ShapeNode5 shapeNode )
    {
        long[] points = null;
        if ( shapeNode.getPoints() != null )
        {
            points = shapeNode.getPoints();
            pageContext.getRenderContext().applyOffset(
                    points,
                    NodeHelper.computeOffset(
                            points,
                            shapeNode.getLeftInset(),
                            shapeNode.getRightInset() ),
                    false );
            if ( points.length == 1 && GeometryMath.isEmptyPoint( points[0] ) )
            {
                return null;
            }
        }
        return points;
    }

    /**
     * Gives the shape an identity transform if it has none, then shifts it: alignment 1 moves it
     * by half the spare width and alignment 2 by all of it. For example total 400 and available
     * 300 give 50 or 100; any other value leaves it in place.
     */
    private static void applyAlignment(
            int alignment, float available, float total, DrawingShape shape )
    {
        if ( shape.getTransform() == null )
        {
            shape.setTransform( new Matrix3() );
        }

        switch ( alignment )
        {
            case 1:
                shape.getTransform().translate( ( total - available ) * 0.5F, 0.0F, 1 );
                return;
            case 2:
                shape.getTransform().translate( total - available, 0.0F, 1 );
            default:
                return;
        }

    }

    /**
     * Copies each item that has content into the result, after first enlarging any ScaledContent
     * whose stored size differs from the item's size. Each axis scales by current over original
     * size and never below 1, so 200 over 100 gives 2 while 50 over 100 gives 1. Each copy also
     * feeds the wrapper's path when a wrapper exists.
     */
    private void addTextDecorations(
            DrawingShape result, ArrayList<DecorationRenderer> shapes,
            ItemCopier copier, ShapeWrapper wrapper )
            throws Exception
    {
        Iterator<DecorationRenderer> iter = shapes.iterator();
        while ( iter.hasNext() )
        {
            DecorationRenderer shape;
            if ( ( shape = iter.next() ).getContent() == null )
            {
                continue;
            }
            ScaledContent sc;
            if ( ( sc = ArchiveUtil.cast( shape.getContent(),
                    ScaledContent.class ) ) != null
                    && sc.getSize() != shape.getSizeKey() )
            {
                BoundsRect originalBounds = SizeParser.parse( sc.getSize() );
                BoundsRect currentBounds = getBoundsCalculator().add( ( DrawingNode ) shape );
                float verticalScale = currentBounds.getHeight()
                        / originalBounds.getHeight();
                float horizontalScale = currentBounds.getWidth()
                        / originalBounds.getWidth();
                sc.getScale().scale(
                        verticalScale > 1.0F ? verticalScale : 1.0F, horizontalScale > 1.0F ? horizontalScale : 1.0F, 0 );
            }
            DecorationRenderer item = ItemCopier.copyOf( shape, false, true );
            result.add( item );
            if ( wrapper != null )
            {
                wrapper.setPath( item );
            }
        }
    }

    /**
     * Only a chart root produces a layer; every other shape gives null, and callers skip a null
     * layer. Special shapes are first replaced by a clone that carries their fill data as chart
     * data.
     */
    private DrawingShape buildTextLayer(
            ShapeNode5 shapeNode, AffineState state, ShapeWrapper wrapper )
            throws Exception
    {
        if ( NodeHelper.isSpecialShape( shapeNode ) )
        {
            shapeNode = createReplacement( shapeNode );
        }
        DrawingShape result = null;

        if ( shapeNode.isChartRoot() )
        {
            ( result = new DrawingShape() ).setTransform(
                    ImageOptions2.createTransform(
                            shapeNode, state ) );
            ChartSource source = shapeNode.getChartContext();
            // Connector data takes priority over the chart source's bytes, and the same bytes are
            // later handed to the wrapper.
            byte[] data = hasImageSource( shapeNode )
                    ? getImageBytes( shapeNode )
                    : source.toByteArray();

            ImageData imageData = new ImageData( 0L, pageContext.getPageMetadata().getLayoutWidth(), data, source.getBounds() );

            // Properties add effect entries first; applyImageEffects then applies and clears them,
            // so this order must hold.
            applyImageProperties( shapeNode, imageData );
            applyImageEffects( imageData, pageContext.getResourceCache() );
            result.add( imageData );

            // The wrapper receives the image bytes and the result transform resolved for the image
            // id, giving it an image-based outline.
            if ( wrapper != null )
            {
                wrapper.setImage(
                        data,
                        result.getTransform()
                                .resolveRef( imageData.getId() ) );
            }
        }
        return result;
    }

    /**
     * True only when connector info is present, which is also the case where getImageBytes returns
     * bytes.
     */
    private static boolean hasImageSource( ShapeNode5 shapeNode )
    {
        if ( shapeNode.getConnectorInfo() != null )
        {
            return true;
        }
        return false;
    }

    private static byte[] getImageBytes( ShapeNode5 shapeNode )
            throws Exception
    {
        if ( shapeNode.getConnectorInfo() != null )
        {
            return shapeNode.getConnectorInfo().getData();
        }
        return null;
    }

    /**
     * Appends effects in a fixed order: a picture effect when the chart has a picture, a
     * GrayscaleEffect when isFlipped, a brightness/contrast transform when either differs from its
     * default, an InvertEffect when vertically flipped but not isFlipped, and a solid colour when
     * the background is not DrColor2.EMPTY.
     */
    private static void applyImageProperties( ShapeNode5 shapeNode, ImageData imageData )
    {
        Collection effects = imageData.getEffects();

        ChartSource chartContext;
        PictureFill fill;

        if ( ( fill = getPictureFill( chartContext = shapeNode.getChartContext() ) ) != null )
        {
            effects.add( new PictureEffect( fill ) );
        }
        if ( chartContext.isFlipped() )
        {
            effects.add( new GrayscaleEffect() );
        }
        if ( !FloatChecks.isDefaultBrightness(
                ( float ) chartContext.getBrightness() )
                || !FloatChecks
                        .isDefaultContrast( ( float ) chartContext.getContrast() ) )
        {
            effects.add( new TranslateTransform(
                    ( float ) chartContext.getContrast(),
                    ( float ) chartContext.getBrightness() ) );
        }
        if ( !chartContext.isFlipped() && chartContext.isFlippedVertically() )
        {
            effects.add( new InvertEffect() );
        }
        if ( !DrColor2.sameArgb(
                shapeNode.getBackgroundColor(), DrColor2.EMPTY ) )
        {
            effects.add( new SolidColorEffect( shapeNode
                    .getBackgroundColor() ) );
        }
    }

    /**
     * Raster image types and empty effect lists are left untouched; otherwise the effects are
     * applied through a context built on the visitor and the list is then cleared.
     */
    private static void applyImageEffects( ImageData image, ShapeVisitor w ) throws Exception
    {
        if ( ImageTypes.isRasterType( image.getImageType() ) )
        {
            return;
        }
        if ( image.getEffectList() == null || image.getEffectList().size() == 0 )
        {
            return;
        }
        EffectApplier.apply( image, image.getEffectList(), new EffectContext( w ) );
        image.clearEffects();
    }

    /**
     * Null when the source has no picture; otherwise a fill from the source palette with the value
     * 10.
     */
    private static PictureFill getPictureFill( ChartSource source )
    {
        if ( !source.hasPicture() )
        {
            return null;
        }
        return new PictureFill( source.getPalette(), 10 );
    }

    /**
     * Copies every item that has a text body into the result. With a wrapper and the page's merge
     * setting on, their bounds are unioned and set once at the end; without the setting each item
     * becomes the wrapper's outline in turn, so the last one set stays.
     */
    private void addShapeDecorations(
            DrawingShape result, ArrayList<DecorationRenderer> shapes,
            ItemCopier copier, ShapeWrapper wrapper )
            throws Exception
    {
        boolean addMerged = pageContext.getPage().getFormatSettings().isAddMerged();
        BoundsRect totalBounds = new BoundsRect();
        Iterator<DecorationRenderer> iter = shapes.iterator();

        while ( iter.hasNext() )
        {
            DecorationRenderer shape;
            if ( ( shape = iter.next() ).getTextBody() == null )
            {
                continue;
            }
            if ( wrapper != null )
            {
                if ( addMerged )
                {
                    totalBounds = BoundsRect.union( totalBounds, getBoundsCalculator().add( ( DrawingNode ) shape ) );
                }
                else
                {
                    wrapper.setOutline( shape );
                }
            }
            result.add( ItemCopier.copyOf( shape, true, false ) );
        }
        if ( addMerged && wrapper != null )
        {
            wrapper.setBounds( totalBounds );
        }
    }

    /**
     * Outline priority: custom points as a path built with the true flag, then the wrapper's shape
     * if it holds any entries, then a rectangle from the shape's page bounds (or from the metrics
     * when the offset is not auto); with neither points nor wrapper there is no outline.
     */
    private static Path2 buildPathFromPoints(
            ShapeMetrics metrics, long[] points, ShapeWrapper wrapper )
            throws Exception
    {
        long bounds;
        if ( points != null )
        {
            return new Path2( points, true );
        }
        if ( wrapper != null )
        {
            if ( FloatBits.isAuto( metrics.getOffset() ) )
            {
                bounds = metrics.getShape().getBoundsInPage()
                        .getSize();
            }
            else
            {
                bounds = metrics.computeBounds();
            }
            if ( wrapper.getShape().getCount() != 0 )
            {
                return wrapper.getShape();
            }
            return new Path2(
                    Float.intBitsToFloat( ( int ) bounds ),
                    FloatBits.highFloat( bounds ) );
        }
        return null;
    }

    /**
     * Needs an annotation layer. Builds a four-corner outline from the integer halves of the
     * shape's bounds, offsets it by the shape insets and adds it as a decoration on that layer to
     * the result image.
     */
    private void applyPictureFrame( ShapeNode5 shapeNode )
            throws Exception
    {
        DecorationRenderer decoration;
        if ( pageContext.getAnnotationLayer() == null )
        {
            return;
        }
        long[] points = new long[4];
        points[0] = 0L;
        points[1] = GeometryMath.packPoint(
                ( int ) shapeNode.getOrComputeBounds(),
                0.0F );
        float width = ( int ) shapeNode.getOrComputeBounds();
        points[2] = GeometryMath.packPoint(
                width,
                ( int ) ( shapeNode.getOrComputeBounds() >>> 32 ) );
        points[3] = GeometryMath.packPoint(
                0.0F,
                ( int ) ( shapeNode.getOrComputeBounds() >>> 32 ) );

        pageContext.getRenderContext().applyOffset(
                points,
                NodeHelper.computeOffset(
                        points, shapeNode.getLeftInset(),
                        shapeNode.getRightInset() ),
                false );

        ( decoration = DecorationRenderer.create( points, false, true ) )
                .setLayer( pageContext.getAnnotationLayer() );
        pageContext.getResultImage().add( decoration );
    }

    /**
     * Expands the page outline outward by half the line weight on each side, converted per axis by
     * the unit scale; for example weight 2 with a unit scale of 1 moves each edge out by 1.
     * Corners go top-left, top-right, bottom-right, bottom-left before NodeHelper applies them.
     */
    private void applyPictureOverlay() throws Exception
    {
        long unitScale = pageContext.getRenderContext().getUnitScale();
        float scaleOffset = ( ( float ) pageContext.getPage().getLineWeight() )
                / Float.intBitsToFloat( ( int ) unitScale );
        float scaleOffsetH = ( ( float ) pageContext.getPage().getLineWeight() )
                / GeometryMath.unpackHeight( unitScale );
        long bounds = pageContext.getPage()
                .getOrComputeBounds();
        long topLeft = applyOffsetSingle(
                GeometryMath.packPoint(
                        -scaleOffset * 0.5F, -scaleOffsetH * 0.5F ) );
        long topRight = applyOffsetSingle(
                GeometryMath.packPoint(
                        ( int ) bounds
                                + scaleOffset * 0.5F,
                        -scaleOffsetH * 0.5F ) );
        long bottomRight = applyOffsetSingle(
                GeometryMath.packPoint(
                        ( int ) bounds
                                + scaleOffset * 0.5F,
                        ( int ) ( bounds >>> 32 )
                                + scaleOffsetH * 0.5F ) );
        long bottomLeft = applyOffsetSingle(
                GeometryMath.packPoint(
                        -scaleOffset * 0.5F,
                        ( int ) ( bounds >>> 32 )
                                + scaleOffsetH * 0.5F ) );
        NodeHelper.applyPoints(
                pageContext, new long[] { topLeft, topRight, bottomRight, bottomLeft } );
    }

    /**
     * Border indices 3, 1, 2 and 0 are read as top, right, left and bottom, and each width is
     * divided by the unit scale of its axis. The rectangle starts at the corner pushed out by the
     * right and top deltas and ends at the bounds plus the left and bottom deltas; its size is the
     * difference of the two corners.
     */
    private void applyPictureFill() throws Exception
    {
        PathBuilder2 builder;
        BorderCollection borders = pageContext.getPage()
                .getChartContext().getNotes();
        BorderInfo top = borders
                .getBorder( 3 );
        BorderInfo right = borders
                .getBorder( 1 );
        BorderInfo left = borders
                .getBorder( 2 );
        BorderInfo bottom = borders
                .getBorder( 0 );
        long unitScale = pageContext.getRenderContext().getUnitScale();
        float topDelta = top.getWidth()
                / GeometryMath.unpackHeight( unitScale );
        float bottomDelta = bottom.getWidth()
                / GeometryMath.unpackHeight( unitScale );
        float rightDelta = right.getWidth()
                / Float.intBitsToFloat( ( int ) unitScale );
        float leftDelta = left.getWidth()
                / Float.intBitsToFloat( ( int ) unitScale );
        long min = applyOffsetSingle(
                GeometryMath.packPoint( -rightDelta, -topDelta ) );
        long max = applyOffsetSingle(
                GeometryMath.packPoint(
                        ( int ) pageContext.getPage().getOrComputeBounds()
                                + leftDelta,
                        ( int ) ( pageContext.getPage().getOrComputeBounds() >>> 32 )
                                + bottomDelta ) );
        BoundsRect bounds = new BoundsRect(
                min,
                FloatBits.pack(
                        Float.intBitsToFloat( ( int ) max )
                                - Float.intBitsToFloat( ( int ) min ),
                        GeometryMath.unpackHeight( max )
                                - GeometryMath.unpackHeight( min ) ) );
        ( builder = new PathBuilder2( 3 ) ).reset();
        builder.addCorners( bounds, right, left, top, bottom );
        builder.applyTo( pageContext.getResultImage() );
    }

    /**
     * Clones the shape, sets attribute 4155 to 75, moves the fill's encoded data into the chart
     * context and hides the fill and line, so only the chart image is drawn.
     */
    private static ShapeNode5 createReplacement( ShapeNode5 shapeNode )
            throws Exception
    {
        ShapeNode5 replacement;
        ( replacement = ( ShapeNode5 ) shapeNode.clone( false ) )
                .getAttributesMap().put( 4155, 75 );
        replacement.getChartContext().setData(
                shapeNode.getFill().getEncodedData() );
        replacement.getFill().setVisible( false );
        replacement.getLineFormat().setEnabled( false );
        return replacement;
    }

    /**
     * Offsets one point through the render context using the page insets, with the same false flag
     * as the array form.
     */
    private long applyOffsetSingle( long point )
    {
        int leftInset = pageContext.getPage().getLeftInset();
        int rightInset = pageContext.getPage().getRightInset();
        return pageContext.getRenderContext().applyOffsetToPoint(
                point,
                FunctionResolver.resolve( point, leftInset, rightInset ),
                false );
    }

    /**
     * Affects only shapes rendered after the call, since computeShapeFrame copies the field into
     * each new context.
     */
    final void markForceRaster( boolean forceRaster )
    {
        this.forceRaster = true;
    }

    /**
     * One calculator per renderer, created on the first call.
     */
    private BoundsCalculator getBoundsCalculator()
    {
        return boundsCalculator == null
                ? ( boundsCalculator = new BoundsCalculator() )
                : boundsCalculator;
    }
}

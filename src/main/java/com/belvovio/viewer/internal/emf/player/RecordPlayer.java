/*
 * Replays a sequence of decoded EMF+ records against a page content builder, turning each record
 * into drawing, clipping, transform, state or text calls on that builder. play walks the records
 * in array order and dispatches on the numeric record type. Object-definition records fill the
 * builder's object registry, and later drawing records look up their pens, brushes, fonts, paths
 * and images there by index, so an object must be stored before any record refers to it. Path,
 * curve, polygon and block draws may also add custom line caps: the cap paths are cloned, moved
 * onto the first or last segment with a matrix, and drawn as shapes. The smoothing, stopped and
 * ended flags record what playback met and can be read afterwards.
 */
package com.belvovio.viewer.internal.emf.player;

import com.belvovio.viewer.internal.core.render.imaging.Matrix2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.render.imaging.callbacks.RenderCallback;
import com.belvovio.viewer.internal.gdiplus.enums.EmfPlusRecordType;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.objects.CustomLineCap;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.objects.CustomLineCapShape;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.objects.EmfPlusFont;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.objects.EmfPlusMatrix;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.objects.EmfPlusPen;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.objects.EnumObject;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.objects.ImageObject;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.objects.PathObject;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.objects.PathPointInfo;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.objects.RegionObject;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.objects.StringFormatObject;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.objects.StrokeStyle;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.ArrayElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.BlockElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.ByteRecord;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.CompressedElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.DrawClippedPointsElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.DrawCurveElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.DrawDriverStringElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.DrawImageElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.DrawImageObjectElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.DrawImageObjectPointsElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.DrawPathElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.DrawPolygonElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.DrawRegionAtElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.DrawRegionGroupElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.DrawScaledPointsElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.DrawStringElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.Element2;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.HeaderElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.MultiplyTransformElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.OffsetClipElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.PageScaleElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.PopStateElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.PushStateElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.PushTransformElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.PutObjectElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.RestoreStateElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.RotateElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.RotatedElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.SaveStateElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.ScaleElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.SetClipPathElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.SetClipRectElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.SetClipRegionElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.SetHeaderElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.SetTransformElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.TranslateElement;
import com.belvovio.viewer.internal.core.render.imaging.formats.metafile.emfplus.records.TypedArrayElement;
import com.belvovio.viewer.internal.core.render.imaging.internal.buffers.conversion.ArrayCopy;
import com.belvovio.viewer.internal.core.render.imaging.internal.clipping.ClipState;
import com.belvovio.viewer.internal.c.a.i.internal.convert.EmfPlusBrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.convert.FontConverter;
import com.belvovio.viewer.internal.c.a.i.internal.convert.MatrixConverter;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.core.render.imaging.internal.drawing.TransformMatrix;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.GlyphCollection;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.core.render.imaging.internal.playback.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.layout.ObjectRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.layout.PageContentBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.render.imaging.internal.shapes.GraphicsPath;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.EnumBase;

public class RecordPlayer
{
    /**
     * Receives every drawing, state and clip call made during play.
     */
    private final PageContentBuilder context;
    /**
     * Captured once from context.getResources() at construction; the cap and clip-path code calls
     * context.getResources() again instead of using this field.
     */
    private final ObjectRegistry objectTable;
    /**
     * Played by play() in array order, held as the array passed in.
     */
    private final ByteRecord[] records;
    /**
     * Read only by the set-transform record, where its negation is handed to
     * MatrixConverter.toMatrix.
     */
    private final boolean isRelative;
    /**
     * Set by the end record; play asserts at the top of each iteration that no record follows it.
     */
    private boolean ended = false;
    /**
     * False until a header record supplies the header's smoothing value, or until setSmoothing is
     * called.
     */
    private boolean smoothing;
    /**
     * Set when a stop record ends play early.
     */
    private boolean stopped;
    // for debugging
    private final int playerIndex;

    public PageContentBuilder getContext()
    {
        return this.context;
    }

    public boolean isEnded()
    {
        return this.ended;
    }

    public boolean isSmoothing()
    {
        return this.smoothing;
    }

    public void setSmoothing( boolean smoothing )
    {
        this.smoothing = smoothing;
    }

    public boolean isStopped()
    {
        return this.stopped;
    }

    public void setStopped( boolean stopped )
    {
        this.stopped = stopped;
    }

    /**
     * Smoothing starts false and changes only through a header record or setSmoothing.
     */
    public RecordPlayer( ByteRecord[] _records, int _playerIndex, PageContentBuilder _context, boolean isRelative, RenderCallback callback )
    {
        this.records = _records;
        this.context = _context;
        this.objectTable = _context.getResources();
        this.playerIndex = _playerIndex;
        this.smoothing = false;
        this.isRelative = isRelative;
    }

    /**
     * A stop record returns at once, leaving later records unplayed and ended unchanged. The end
     * record only sets ended and the loop goes on, so the assertion at the start of the next
     * iteration trips if anything follows it.
     */
    public void play()
    {
        // Starts at -1 so the increment below makes it the zero-based position of the current
        // record, which is used only in the log message for unhandled types.
        int index = -1;
        // emulate playback
        for ( ByteRecord rec : records )
        {
            Debug2.assertTrue( !ended );
            index++;
            switch ( rec.getType() )
            {
                case 16385:
                    context.setHeader( ( SetHeaderElement )rec );
                    // Smoothing is read back from context.getHeader() after setHeader, not from
                    // the record itself.
                    smoothing = context.getHeader().isSmoothing();
                    break;

                case 16386:
                    // stop playback
                    stopped = true;
                    // Returning rather than breaking skips every remaining record.
                    return;

                case 16388:
                    ended = true;
                    break;

                case 16392:
                {
                    PutObjectElement pe = ( PutObjectElement )rec;
                    // The index is masked to its low 8 bits, so an index of 0x0105 is stored in
                    // slot 5; lookups that mask their index the same way find the object in that
                    // slot.
                    objectTable.putObject( pe.getObjectIndex() & 0xFF, pe.getObject() );
                    break;
                }
                case 16394:
                {
                    ArrayElement rectsElement = ( ArrayElement )rec;
                    context.drawRegions( GeometryConverter.toRectangleFArray( rectsElement.getRects() ), rectsElement.isAbsolute(), rectsElement.getParam() );
                    break;
                }
                case 16395:
                {
                    DrawRegionGroupElement rge = ( DrawRegionGroupElement )rec;
                    // Each rectangle is drawn on its own with the same masked object index, so an
                    // empty rectangle list draws nothing.
                    for ( RectF rect : GeometryConverter.toRectangleFArray( rge.getRects() ) )
                    {
                        context.drawRegionGroup( rect, rge.getObjectIndex() & 0xFF );
                    }
                    break;
                }
                case 16396:
                {
                    TypedArrayElement laso = ( TypedArrayElement )rec;
                    context.drawPointsFlagged( PointConverter.toPoints( laso.getPoints() ), laso.isAbsolute(), laso.getParam() );
                    break;
                }
                case 16397:
                {
                    DrawPathElement dpe = ( DrawPathElement )rec;
                    // The path is drawn first and the caps afterwards, so the caps are painted
                    // over the path's ends; the brush index, masked to 8 bits, is the pen slot for
                    // the caps.
                    context.drawPath( PointConverter.toPoints( dpe.getPoints() ), dpe.getObjectIndex() & 0xFF, dpe.isClosed() );
                    PointF2[] points = dpe.getPoints();

                    drawStartCap( dpe.getBrushIndex() & 0xFF, points );
                    drawEndCap( dpe.getBrushIndex() & 0xFF, points );
                    break;
                }
                case 16398:
                {
                    CompressedElement ce = ( CompressedElement )rec;
                    context.drawRegions( GeometryConverter.toRectangleFArray( ce.getRectData() ), ce.isAbsolute(), ce.getParam() );
                    break;
                }
                case 16399:
                {
                    Element2 de = ( Element2 )rec;
                    context.drawRegion( GeometryConverter.toRectangleF( de.getRectData() ), de.getObjectIndex() & 0xFF );
                    break;
                }
                case 16400:
                {
                    RotatedElement rda = ( RotatedElement )rec;
                    context.drawRegionFlaggedAt( rda.getX(), rda.getY(), GeometryConverter.toRectangleF( rda.getRectData() ), rda.isAbsolute(), rda.getParam() );
                    break;
                }
                case 16401:
                {
                    DrawRegionAtElement dr = ( DrawRegionAtElement )rec;
                    context.drawRegionAt( dr.getX(), dr.getY(), GeometryConverter.toRectangleF( dr.getRectData() ), dr.getObjectIndex() & 0xFF );
                    break;
                }
                case 16402:
                {
                    DrawImageElement di = ( DrawImageElement )rec;
                    context.drawImageAt( di.getX(), di.getY(), GeometryConverter.toRectangleF( di.getBounds() ), di.getBrushIndex() & 0xFF );
                    break;
                }
                case 16403:
                    // This type is accepted and ignored, so it never reaches the unhandled-type
                    // log.
                    break;
                case 16404:
                {
                    HeaderElement fr = ( HeaderElement )rec;
                    // The path is fetched from the registry by masked index and cast to
                    // PathObject.
                    PathObject shape = ( PathObject )objectTable.getObject( fr.getObjectIndex() & 0xFF );
                    // When flag bit 0x1000 is set on the path, nothing is drawn for this record.
                    if ( ( shape.getFlags() & 0x1000 ) == 4096 )
                    {
                        break;
                    }
                    context.drawShapeFlagged( shape, fr.isAbsolute(), fr.getParam() );
                    break;
                }
                case 16405:
                {
                    BlockElement fr = ( BlockElement )rec;
                    PathObject shape = ( PathObject )objectTable.getObject( fr.getObjectIndex() & 0xFF );
                    if ( ( shape.getFlags() & 0x1000 ) == 4096 )
                    {
                        break;
                    }
                    // The same shape index is used later as the pen slot for the caps.
                    context.drawShapeAt( shape, fr.getShapeIndex() );
                    EnumObject[] entries = shape.getEntries();
                    // With no entries or with a single entry, the shape is drawn without caps.
                    if ( entries == null || entries.length <= 1 )
                    {
                        break;
                    }
                    PathPointInfo lastEntry = TypeHelper.cast( entries[entries.length - 1], PathPointInfo.class );
                    // When the last entry is not a PathPointInfo or has type 0, no caps are drawn.
                    if ( lastEntry == null || lastEntry.getType() == 0 )
                    {
                        break;
                    }
                    // Caps are placed from the path object's own points, not from points carried
                    // by the record.
                    drawStartCap( fr.getShapeIndex(), shape.getPoints() );
                    drawEndCap( fr.getShapeIndex(), shape.getPoints() );
                    break;
                }
                case 16406:
                {
                    DrawClippedPointsElement lines = ( DrawClippedPointsElement )rec;
                    context.drawClippedPoints( PointConverter.toPoints( lines.getPoints() ), lines.getScale(), lines.isAbsolute(), lines.getParam(), lines.isClipped() );
                    break;
                }
                case 16407:
                {
                    DrawScaledPointsElement dl = ( DrawScaledPointsElement )rec;
                    // The trailing true here and false in the curve case are the only difference
                    // between the two calls; only the curve case adds caps.
                    context.drawScaledPoints( PointConverter.toPoints( dl.getPoints() ), dl.getScale(), dl.getObjectIndex() & 0xFF, true );
                    break;
                }
                case 16408:
                {
                    DrawCurveElement curve = ( DrawCurveElement )rec;
                    context.drawScaledPoints( PointConverter.toPoints( curve.getPoints() ), curve.getScale(), curve.getObjectIndex() & 0xFF, false );
                    PointF2[] curvePoints = curve.getPoints();

                    drawStartCap( curve.getBrushIndex() & 0xFF, curvePoints );
                    drawEndCap( curve.getBrushIndex() & 0xFF, curvePoints );
                    break;
                }
                case 16409:
                {
                    DrawPolygonElement polygon = ( DrawPolygonElement )rec;
                    // Polygons go through drawPoints with false, then get caps from their first
                    // two and last two points.
                    context.drawPoints( PointConverter.toPoints( polygon.getPoints() ), polygon.getObjectIndex() & 0xFF, false );
                    PointF2[] blockPoints = polygon.getPoints();

                    drawStartCap( polygon.getBrushIndex() & 0xFF, blockPoints );
                    drawEndCap( polygon.getBrushIndex() & 0xFF, blockPoints );
                    break;
                }
                case 16410:
                {
                    DrawImageObjectElement di = ( DrawImageObjectElement )rec;
                    // Both image cases read the image by masked index but the matrix by the raw
                    // matrix index, and pass the draw flags through as the attribute id.
                    ImageObject io = ( ImageObject )objectTable.getObject( di.getObjectIndex() & 0xFF );
                    EmfPlusMatrix im = objectTable.getMatrix( di.getMatrixIndex() );
                    RectF sourceRect = GeometryConverter.toRectangleF( di.getSourceRect() );
                    RectF destRect = GeometryConverter.toRectangleF( di.getRectData() );
                    int attrId = di.getDrawFlags();
                    // Rectangle destination: the points argument is null.
                    context.drawImageObject( io, im, sourceRect, destRect, null, attrId );
                    break;
                }
                case 16411:
                {
                    DrawImageObjectPointsElement dips = ( DrawImageObjectPointsElement )rec;
                    ImageObject io = ( ImageObject )objectTable.getObject( dips.getObjectIndex() & 0xFF );
                    EmfPlusMatrix im = objectTable.getMatrix( dips.getMatrixIndex() );
                    RectF sourceRect = GeometryConverter.toRectangleF( dips.getSourceRect() );
                    FloatPoint[] points = PointConverter.toPoints( dips.getPoints() );
                    int attrId = dips.getDrawFlags();
                    // Point destination: the destination rectangle is null and the converted
                    // points give the placement.
                    context.drawImageObject( io, im, sourceRect, null, points, attrId );
                    break;
                }
                case 16412:
                {
                    DrawStringElement ds = ( DrawStringElement )rec;
                    EmfPlusFont font2 = objectTable.getFont( ds.getObjectIndex() & 0xFF );
                    TextFont font = FontConverter.convertFont( font2 );
                    // The converted font's size is multiplied by getLineScale; for example, a size
                    // 12 font with unit 3 on a page in unit 5 becomes 37.5, while any other unit
                    // pairing leaves the size unchanged.
                    font.setSize( font.getSize() * getLineScale( font2, context.getCurrentState() ) );
                    // With flag bit 0x8000 set, the parameter is the color itself; otherwise it is
                    // a brush index, and EmfPlusBrushConverter extracts that brush's color.
                    int col = ( ds.getFlags() & 0x8000 ) > 0 ? ds.getParam() : ( EmfPlusBrushConverter.getBrushColor( objectTable.getBrush( ds.getParam() ) ) );
                    // A format index of -1 means no string format, so drawText receives null.
                    StringFormatObject format = ds.getFormatIndex() != -1 ? ( StringFormatObject )objectTable.getObject( ds.getFormatIndex() ) : null;
                    context.drawText( font, col, format, ds.getLayoutRect(), ds.getText() );
                    break;
                }
                case 16421:
                {
                    SaveStateElement save = ( SaveStateElement )rec;
                    // Save, restore, push and pop forward only the state id; matching ids to
                    // stacked states is left to the context.
                    context.saveState( save.getStateId() );
                    break;
                }
                case 16422:
                {
                    RestoreStateElement restore = ( RestoreStateElement )rec;
                    context.restoreState( restore.getStateId() );
                    break;
                }
                case 16423:
                {
                    PushTransformElement container = ( PushTransformElement )rec;
                    // This push also carries a page unit and a destination/source rectangle pair,
                    // both converted to RectF before the call.
                    context.pushTransformedState( container.getPageUnit(), GeometryConverter.toRectangleF( container.getDestRect() ),
                            GeometryConverter.toRectangleF( container.getSourceRect() ), container.getStateId() );
                    break;
                }
                case 16424:
                {
                    PushStateElement elem = ( PushStateElement )rec;
                    context.pushState( elem.getStateId() );
                    break;
                }
                case 16425:
                {
                    PopStateElement endContainer = ( PopStateElement )rec;
                    context.popState( endContainer.getStateId() );
                    break;
                }
                case 16426:
                {
                    MultiplyTransformElement multiplyMatrix = ( MultiplyTransformElement )rec;
                    context.getCurrentState().setTransform( MatrixConverter.toMatrix( multiplyMatrix.getMatrixData() ) );
                    break;
                }
                case 16427:
                {
                    // Calls reset on the current state; no data is read from the record.
                    context.getCurrentState().reset();
                    break;
                }
                case 16428:
                {
                    SetTransformElement setMatrix = ( SetTransformElement )rec;
                    // The record matrix is converted twice, first from the raw data and then with
                    // the negated isRelative flag, before being set with mode 0.
                    TransformMatrix matrix = MatrixConverter.toMatrix( MatrixConverter.toMatrix( setMatrix.getMatrixData() ), !isRelative );
                    context.getCurrentState().setTransform( matrix, 0 );
                    break;
                }
                case 16429:
                {
                    ScaleElement scale = ( ScaleElement )rec;
                    // Scale, translate and rotate take their relative flag from the record, not
                    // from the player's isRelative field.
                    context.getCurrentState().scale( scale.getDx(), scale.getDy(), scale.isRelative() );
                    break;
                }
                case 16430:
                {
                    TranslateElement translate = ( TranslateElement )rec;
                    context.getCurrentState().translate( translate.getX(), translate.getY(), translate.isRelative() );
                    break;
                }
                case 16431:
                {
                    RotateElement rotate = ( RotateElement )rec;
                    context.getCurrentState().rotate( rotate.getAngle(), rotate.isRelative() );
                    break;
                }
                case 16432:
                {
                    PageScaleElement pageTransform = ( PageScaleElement )rec;
                    // Applies the page unit with the record's single page scale on both axes and
                    // zero offsets, then records the page unit, which getLineScale later compares
                    // with font units.
                    context.getCurrentState().applyUnitTransform( pageTransform.getPageUnit(), 0.0F, 0.0F, pageTransform.getPageScale(), pageTransform.getPageScale() );
                    context.getCurrentState().setPageUnit( pageTransform.getPageUnit() );
                    break;
                }
                case 16433:
                {
                    // Clears the clip by passing a null path; the cast picks the GraphicsPath
                    // overload of setClip.
                    context.getCurrentState().setClip( ( GraphicsPath )null );
                    break;
                }
                case 16434:
                {
                    SetClipRectElement setRect = ( SetClipRectElement )rec;
                    context.setClipRect( setRect.getIndex(), GeometryConverter.toRectangleF( setRect.getRect() ) );
                    break;
                }
                case 16435:
                {
                    SetClipPathElement setPath = ( SetClipPathElement )rec;
                    // Clip path and clip region read their object from context.getResources() by
                    // masked index, which is the same registry as objectTable.
                    PathObject shape = ( PathObject )context.getResources().getObject( setPath.getObjectIndex() & 0xFF );
                    context.setClipPath( setPath.getIndex(), shape );
                    break;
                }
                case 16436:
                {
                    SetClipRegionElement setRegion = ( SetClipRegionElement )rec;
                    RegionObject region = ( RegionObject )context.getResources().getObject( setRegion.getObjectIndex() & 0xFF );
                    context.setClipRegion( setRegion.getIndex(), region );
                    break;
                }
                case 16437:
                {
                    OffsetClipElement offsetClip = ( OffsetClipElement )rec;
                    ClipState path = context.getCurrentState().getPath();
                    TransformMatrix mx = path.getTransform();
                    if ( mx == null )
                    {
                        mx = new TransformMatrix();
                    }
                    mx.translate( offsetClip.getDx(), offsetClip.getDy() );
                    context.getCurrentState().setPath( path );
                    break;
                }
                case 16438:
                {
                    DrawDriverStringElement driverString = ( DrawDriverStringElement )rec;
                    int flags = driverString.getFlagsValue();
                    TextFont font = FontConverter.convertFont( objectTable.getFont( driverString.getFontIndex() & 0xFF ) );
                    FloatPoint[] pathPoints = PointConverter.toPoints( driverString.getPointData() );
                    // A transform is built only when the record reports a positive count;
                    // otherwise drawTextRuns gets null.
                    TransformMatrix transform = driverString.getCount() > 0 ? MatrixConverter.toMatrix( driverString.getTransformData() ) : null;
                    // The color stays 0 when the brush is not a SolidBrush2.
                    int color = 0;
                    // Here isAbsolute means the parameter is a literal color value rather than a
                    // brush index.
                    if ( driverString.isAbsolute() )
                    {
                        color = driverString.getParam();
                    }
                    else
                    {
                        Brush2 brush = EmfPlusBrushConverter.convertBrush( objectTable.getBrush( driverString.getParam() ) );
                        if ( brush instanceof SolidBrush2 )
                        {
                            color = ( ( SolidBrush2 )brush ).getColor().getValue();
                        }
                    }
                    short[] cmt = driverString.getCharCodes();
                    String message;
                    // bit 0 set: the codes are characters, otherwise glyph indices of the font
                    if ( ( flags & 1 ) == 1 )
                    {
                        // Each 16-bit code takes two bytes, so n codes fill 2n bytes that are then
                        // decoded with the Unicode encoding.
                        byte[] data = new byte[cmt.length * 2];
                        ArrayCopy.copy( cmt, data );
                        message = Encoding2.getUnicode().getString( data );
                    }
                    else
                    {
                        // Glyph indices are mapped back to characters through the glyph collection
                        // of the converted font's TrueType font, one character per code.
                        GlyphCollection rtfont = font.getTrueTypeFont().getGlyphCollection();
                        char[] str = new char[cmt.length];
                        for ( int i = 0; i < cmt.length; i++ )
                        {
                            str[i] = rtfont.findGlyphByIndex( cmt[i] ).getChar();
                        }
                        message = StringHelper.concat( str );
                    }
                    // Bit 1 of the flags is passed as a boolean together with the decoded text,
                    // positions, font, color and optional transform.
                    context.drawTextRuns( message, pathPoints, font, ( flags & 2 ) == 2, color, transform );
                    break;
                }
                default:
                    // Unhandled types are logged with the player index, the record position and
                    // the enum name, and playback continues with the next record.
                    Debug2.writeMessage( StringHelper.concat( new String[] { "Emf+ Player [", IntFormatter.format( playerIndex ), "][", IntFormatter.format( index ), "] NotImplemented record: ", EnumBase.getName( EmfPlusRecordType.class, rec.getType() ) } ) );
                    break;
            }
        }
    }

    /**
     * Returns 3.125 only when the page unit is 5 and the font unit is 3; equal units or any other
     * pairing give 1.
     */
    private static float getLineScale( EmfPlusFont font, GraphicsState ctx )
    {
        if ( ctx.getPageUnit() != font.getUnit() )
        {
            if ( ctx.getPageUnit() == 5 && font.getUnit() == 3 )
            {
                return 3.125f;
            }
        }
        return 1;
    }

    /**
     * Draws a custom end cap on the last segment of points. It returns without drawing when points
     * is null, the pen slot is empty, the end cap is not 255, there is no custom end cap, or its
     * shape is not a CustomLineCap. The fill and stroke paths are each cloned, positioned by
     * drawArrowAtEnd and drawn with drawShapeStyled; a missing part is skipped, and fewer than two
     * points draw nothing.
     */
    private void drawEndCap( int brushIndex, PointF2[] points )
    {
        if ( points == null )
        {
            return;
        }

        EmfPlusPen pen = context.getResources().getPen( brushIndex );
        if ( pen != null )
        {
            StrokeStyle ss = pen.getPenData().getStrokeStyle();

            if ( ss.getEndCap() != 255 )
            {
                return;
            }
            if ( ss.getCustomEndCap() == null )
            {
                return;
            }

            // TypeHelper.cast yields null for a shape of another type, which ends the method.
            CustomLineCap cap = TypeHelper.cast( ss.getCustomEndCap().getData().getShape(), CustomLineCap.class );
            if ( cap == null )
            {
                return;
            }
            CustomLineCapShape shape = cap.getShape();
            // Cloning gives the transform a fresh point array, so the cap path stored with the pen
            // keeps its original array for later draws.
            PathObject fillPath = clonePath( shape.getFill() != null ? shape.getFill().getPath() : null );
            PathObject strokePath = clonePath( shape.getStroke() != null ? shape.getStroke().getPath() : null );

            if ( fillPath != null && drawArrowAtEnd( points, fillPath, pen ) )
            {
                context.drawShapeStyled( fillPath, brushIndex );
            }
            if ( strokePath != null && drawArrowAtEnd( points, strokePath, pen ) )
            {
                context.drawShapeStyled( strokePath, brushIndex );
            }
        }
    }

    /**
     * Mirrors drawEndCap for the first segment and is gated on start cap 255 and a custom start
     * cap; the fill part is drawn with drawShapeAt and the stroke part with drawShapeStyled.
     */
    private void drawStartCap( int brushIndex, PointF2[] points )
    {
        if ( points == null )
        {
            return;
        }

        EmfPlusPen pen = context.getResources().getPen( brushIndex );
        if ( pen != null )
        {
            StrokeStyle ss = pen.getPenData().getStrokeStyle();

            if ( ss.getStartCap() != 255 )
            {
                return;
            }
            if ( ss.getCustomStartCap() == null )
            {
                return;
            }
            CustomLineCap cap = TypeHelper.cast( ss.getCustomStartCap().getData().getShape(), CustomLineCap.class );
            if ( cap == null )
            {
                return;
            }
            CustomLineCapShape shape = cap.getShape();
            PathObject fillPath = clonePath( shape.getFill() != null ? shape.getFill().getPath() : null );
            PathObject strokePath = clonePath( shape.getStroke() != null ? shape.getStroke().getPath() : null );
            if ( fillPath != null && drawArrowAtStart( points, fillPath, pen ) )
            {
                context.drawShapeAt( fillPath, brushIndex );
            }
            if ( strokePath != null && drawArrowAtStart( points, strokePath, pen ) )
            {
                context.drawShapeStyled( strokePath, brushIndex );
            }
        }
    }

    /**
     * Builds a matrix that translates to the last point offset along y by the pen width, scales by
     * the pen width and rotates about the last point, then applies it to the arrow's points. The
     * angle is the last segment's direction minus 90 degrees: from (0,0) to (10,0), atan2 gives 0,
     * so the angle is -90. With fewer than two points it returns false and leaves the arrow
     * untouched.
     */
    private static boolean drawArrowAtEnd( PointF2[] points, PathObject arrow, EmfPlusPen pen )
    {
        if ( points != null && points.length > 1 )
        {
            Matrix2 mx = new Matrix2();
            PointF2 p0 = points[points.length - 2];
            PointF2 p1 = points[points.length - 1];
            float angle = ( float )( MathHelper.atan2( p1.getY() - p0.getY(), p1.getX() - p0.getX() ) * 180.0 / Math.PI ) - 90.0F;
            mx.translate( p1.getX(), p1.getY() + pen.getPenData().getPenWidth() );
            mx.scale( pen.getPenData().getPenWidth(), pen.getPenData().getPenWidth() );
            mx.rotateAt( angle, p1, 1 );
            mx.transformPoints( arrow.getPoints() );
            return true;
        }
        return false;
    }

    /**
     * Uses the same construction at the first point along the first segment, but adds 90 degrees:
     * from (0,0) to (10,0) the angle is +90, which is 180 degrees away from an end cap on the same
     * segment.
     */
    private static boolean drawArrowAtStart( PointF2[] points, PathObject arrow, EmfPlusPen pen )
    {
        if ( points != null && points.length > 1 )
        {
            Matrix2 mx = new Matrix2();
            PointF2 p0 = points[0];
            PointF2 p1 = points[1];
            float angle = ( float )( MathHelper.atan2( p1.getY() - p0.getY(), p1.getX() - p0.getX() ) * 180.0 / Math.PI ) + 90.0F;
            mx.translate( p0.getX(), p0.getY() + pen.getPenData().getPenWidth() );
            mx.scale( pen.getPenData().getPenWidth(), pen.getPenData().getPenWidth() );
            mx.rotateAt( angle, p0, 1 );
            mx.transformPoints( arrow.getPoints() );
            return true;
        }
        return false;
    }

    /**
     * Returns null for null. Otherwise it builds a new PathObject whose new point array is filled
     * from each point's copy(), while flags, entries and types are handed over through their
     * setters as they are.
     */
    private static PathObject clonePath( PathObject path )
    {
        if ( path == null )
        {
            return null;
        }
        PathObject result = new PathObject();
        PointF2[] points = path.getPoints();
        PointF2[] newPoints = new PointF2[points.length];
        result.setPoints( newPoints );
        int index = 0;
        for ( PointF2 p : points )
        {
            newPoints[index++] = p.copy();
        }
        result.setFlags( path.getFlags() );
        result.setEntries( path.getEntries() );
        result.setTypes( path.getTypes() );
        return result;
    }
}

/*
 * Replays a stream of parsed metafile records onto an EmfCanvas, one record at a time, turning
 * each record's type number into a drawing call, a graphics-state change or an object-table update
 * on that canvas. State carries over from record to record: the canvas holds the current point,
 * transforms, clip and selected objects, while this class keeps a running record index, a playback
 * state and whether an EMF+ block is open. Comment records with EMF+ data go to a RecordPlayer
 * that writes into a shared PageContentBuilder. The element it builds is drawn onto the canvas
 * only when that player reports end of file or a device-context request. Records must be played in
 * stream order, because later records read the state that earlier ones left.
 */
package com.belvovio.viewer.internal.emf.player;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.core.graphics.imaging.common.errors.ImagingException;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.RecordCollection;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.enums.DibColorUsage;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.enums.EmfRecordType;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.objects.GraphicsObject;
import com.belvovio.viewer.internal.metafile.records6.HatchPenRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.objects.PaletteObject;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.objects.PathSink;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.SampleBox;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.TableBoxB;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.TableBoxA;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.CountBox;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ListBox;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.FlagBoxA;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.FlagBoxB;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ClipRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.TextRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PathRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ShapeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PaletteRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.CompressedRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.TransformRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ExtendedTransformRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.CompressedBitmapRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.BitmapRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ChannelPlanes;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ColorHolder;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.GeometrySpec;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.RenderContext5;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ParseContext;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PolylineRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.SlideRef;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.License2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.LicenseType;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PolyLineToRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PolyLineTo16Record;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.RegionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.FontRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PathRecord2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.RectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.RectFRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.TextRecord2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ClipRecord2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ClipRegionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.WindowOriginRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.BrushRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PaletteRecord3;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.CoordinateIndexer;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ChartSeriesData;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PolyBezierRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PolyBezierTo16Record;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ChartTypes;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.GreetingLineField;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.HyperlinkField;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ExpressionField;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.LayoutContext2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.BitBltRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.RelLineTo;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ObjectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ArcDirectionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.TransformRecord2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PropertyBlock;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PenRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.Decoder;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.FontMetricsBase;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.LineWidthRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.NamedDataRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.AttributeKey;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ParagraphCollection;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.TextStyleRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.MapModeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.CurveNode;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ElapsedTimeField;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.DelegatingField;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.EmptyField;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.NullField;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.FillIndex;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.NumericField;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.FieldFormatter;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.FontSourceBase;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.TextField;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.SeriesNameField;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.CellType;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ItemCollection3;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.HeaderBox;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ContainerBox;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PropertyBox;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.AngleArcRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.AlphaBlendRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ArcRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.BezierTo16Record;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.BitBlockTransferRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.ChordRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.CreateColorSpaceRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PieRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PixelFormatRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PolyDrawRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PolyPolygon16Record;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafile.emf.records.PolyTextOutWRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing4.PointConverter;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.geometry.PointGrid;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.conversion.FillModeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.convert.MatrixConverter;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BitUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.RenderState;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.emfrender.ColorProfile;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering.EmfCanvas;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.emfrender.GraphicsState;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.emfrender.state.ColorTransformState;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.emfrender.state.TextJustification;
import com.belvovio.viewer.internal.c.a.i.internal.layout.PageContentBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressHost;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.matrix.TransformMatrix;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.brushes.PatternBrush;
import com.belvovio.viewer.internal.drawing3.internal.geometry.PointHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.util.CastHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.core.graphics.imaging.render.ScaledTarget;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

import java.util.Iterator;

public class EmfPlayer {
    private static final String LOG_PREFIX = "Emf Player [";
    /**
     * Passed to polyDraw and to each RecordPlayer created for an EMF+ comment, so a change through
     * setAntiAlias only affects records played after it.
     */
    private boolean antiAlias;
    /**
     * Canvas that every record is played onto; it also owns the graphics state, drawing context
     * and object table that the records read and modify.
     */
    private final EmfCanvas target;
    /**
     * Collects what the EMF+ RecordPlayer produces; it persists across consecutive EMF+ comments
     * while a block is open and is reset only when a new block starts.
     */
    private final PageContentBuilder dataBuffer;
    /**
     * Fixed at construction; the value 5 limits playback to records of type 70.
     */
    private final int deviceMode;
    /**
     * Starts at -1 because playRecord increments it before doing anything else, so the first
     * record played is numbered 0; the number appears in log messages and is handed to each
     * RecordPlayer.
     */
    private int recordIndex = -1;
    /**
     * Passed unchanged to each RecordPlayer built for EMF+ data.
     */
    private final ShapeRenderTarget dataSource;
    /**
     * Set when an EMF+ comment is met, and cleared when its player reports end of file, requests
     * the device context or fails; while it is set, most plain records are skipped.
     */
    private boolean inEmfPlusBlock = false;
    /**
     * Stays 0 unless the shape target is a ScaledTarget; playRecord sets it to 1 for EMF records
     * unless it is 2. The values 1 and 3 disable the EMF+ skip, and the value 1 also makes EMF+
     * comments be ignored.
     */
    private int playbackState;

    /**
     * The builder is created over the same canvas and progress host, so EMF+ output and direct EMF
     * drawing end up on one target.
     */
    public EmfPlayer(EmfCanvas target, int deviceMode, ShapeRenderTarget shapeRenderTarget, ProgressHost progress) {
        this.target = target;
        this.dataBuffer = new PageContentBuilder(target, progress);
        this.deviceMode = deviceMode;
        this.dataSource = shapeRenderTarget;
        // Only a ScaledTarget supplies a starting playback state, through its render mode; any
        // other target, including null since instanceof is then false, leaves the state at 0.
        if (shapeRenderTarget instanceof ScaledTarget) {
            final ScaledTarget st = (ScaledTarget) shapeRenderTarget;
            this.playbackState = st.getRenderMode();
        }
    }

    /**
     * Sets the flag used by later polyDraw calls and new RecordPlayers, and the builder's
     * ignore-bounds setting, to the same value.
     */
    public final void setAntiAlias(boolean value) {
        this.antiAlias = value;
        this.dataBuffer.setIgnoreBounds(value);
    }

    /**
     * Plays the records in iteration order with one shared flag. Each element is cast to Box, so
     * any other element type raises ClassCastException, and an exception from one record stops all
     * the records after it.
     */
    public void playRecords(RecordCollection records, boolean isEmfRecords) {
        Iterator iterator = records.iterator();
        while (iterator.hasNext()) {
            playRecord((Box) iterator.next(), isEmfRecords);
        }
    }

    /**
     * Dispatches one record by its type number. Records read and change canvas state, so the
     * calling order must match the metafile order. Types without a case are logged as unknown and
     * otherwise ignored. Some cases throw: an unsupported transform mode, a zero saved-DC value,
     * an oversized palette update and certain color-match actions. Such an exception ends
     * playRecords for the remaining records.
     */
    public final void playRecord(Box record, boolean isEmfRecord) {
        // Once the state is 2 it is never overwritten here; from any other value an EMF record
        // moves it to 1, which later makes case 70 ignore EMF+ comments and keeps plain records
        // from being skipped.
        if (isEmfRecord && playbackState != 2) {
            playbackState = 1;
        }

        // Incremented before the device-mode and EMF+ filters, so skipped records still use up an
        // index and logged numbers match positions in the input.
        recordIndex++;

        // in this mode only comment records are played
        switch (deviceMode) {
        case 5:
            // Every other type returns with no effect, so in this mode only case 70 can run.
            if (record.getType() != 70) {
                return;
            }
            break;
        default:
            break;
        }

        // while an EMF+ block is active, plain EMF records are skipped
        if (inEmfPlusBlock && (!(record instanceof HeaderBox)) && (playbackState != 1 && playbackState != 3)) {
            return;
        }

        // The type number selects the subtype each record is cast to; if a record's class does not
        // match its number, the cast throws ClassCastException.
        switch (record.getType()) {
        // Type 1 is accepted and ignored without the unknown-record log.
        case 1:
            break;
        case 2:
        {
            // The points are converted to float points and drawn as Bézier segments from the first
            // point; the current point is neither read nor updated.
            PointF2[] points = PointConverter.toPointFArray(((PolyBezierRecord) record).getPoints());
            target.drawBeziers(points);
            break;
        }
        case 3:
        {
            PointF2[] points = PointConverter.toPointFArray(((PolylineRecord) record).getPoints());
            // Drawn as a closed polygon from the record's own points only; the current point is
            // not used.
            target.drawPolygon(points);
            break;
        }
        case 4:
        {
            PointF2[] points = PointConverter.toPointFArray(((License2) record).getPoints());
            // Unlike the -To variants below, this draws an open polyline from the given points and
            // leaves the current point as it was.
            target.drawPolyline(points);
            break;
        }
        case 5:
        {
            // The current point is put in front of the record's points, the curve is drawn from
            // it, and the last point becomes the new current point. With current point (0,0) and
            // points (10,10),(20,5),(30,0), the curve runs from (0,0) to (30,0) and (30,0) is
            // stored.
            PointF2[] points = PointHelper.prependCurrentPoint(((ChartTypes) record).getPoints(),
                    target.getContext().getCurrentPoint());
            target.drawBeziers(points);
            // Storing the last point lets the next -To record or line record continue where this
            // one ended.
            target.getContext().setCurrentPoint(points[points.length - 1]);
            break;
        }
        case 6:
        {
            // Same scheme as case 5 but with straight segments: current point (0,0) and points
            // (10,10),(20,0) draw (0,0)-(10,10)-(20,0) and leave (20,0) as the current point.
            PointF2[] points = PointHelper.prependCurrentPoint(((PolyLineToRecord) record).getPoints(),
                    target.getContext().getCurrentPoint());
            target.drawPolyline(points);
            target.getContext().setCurrentPoint(points[points.length - 1]);
            break;
        }
        case 7:
        {
            // Each inner array becomes one separate open polyline; PointGrid wraps all the groups
            // so they are drawn in one call.
            PointF2[][] pointGroups = PointConverter.toPointFArrays(((GeometrySpec) record).getPointGroups());
            target.drawPolyPolyline(new PointGrid(pointGroups));
            break;
        }
        case 8:
        {
            // As case 7, but each group is drawn as a closed polygon.
            PointF2[][] pointGroups = PointConverter.toPointFArrays(((ColorHolder) record).getPointGroups());
            target.drawPolyPolygon(new PointGrid(pointGroups));
            break;
        }
        case 9:
        {
            HyperlinkField windowExtent = (HyperlinkField) record;
            // Cases 9 to 12 only store the window and viewport extent and origin in the graphics
            // state; nothing is drawn, and the values take effect through the coordinate mapping
            // of later records.
            target.getGraphicsState().setWindowExtent(GeometryConverter.toSize(windowExtent.getExtent()));
            break;
        }
        case 10:
        {
            ExpressionField windowOrigin = (ExpressionField) record;
            target.getGraphicsState().setWindowOrigin(GeometryConverter.toPoint(windowOrigin.getOrigin()));
            break;
        }
        case 11:
        {
            SeriesNameField viewportExtent = (SeriesNameField) record;
            target.getGraphicsState().setViewportExtent(GeometryConverter.toSize(viewportExtent.getExtent()));
            break;
        }
        case 12:
        {
            GreetingLineField viewportOrigin = (GreetingLineField) record;
            target.getGraphicsState().setViewportOrigin(GeometryConverter.toPoint(viewportOrigin.getOrigin()));
            break;
        }
        case 13:
        {
            PenRecord brushOrigin = (PenRecord) record;
            // Unlike the window and viewport values, the brush origin first goes through the
            // context's transformer, so the stored point is transformed by whatever transform is
            // in effect at this record.
            target.getGraphicsState().setBrushOrigin(
                    target.getContext().getTransformer().transform(PointHelper.toPointF(brushOrigin.getOrigin())));
            break;
        }
        case 14:
        {
            TextRecord endOfFile = (TextRecord) record;
            // A new palette object is built from the record's entries and replaces the
            // graphics-state palette rather than updating the existing one.
            PaletteObject palette = new PaletteObject();
            palette.setEntries(endOfFile.getEntries());
            target.getGraphicsState().setPalette(palette);
            // Any element still held by the EMF+ builder, for example from a block whose player
            // never reported end of file, is drawn here; a null or empty element is skipped.
            CanvasElement element = dataBuffer.getElement();
            if (element != null && element.getCount() > 0) {
                target.drawElement(element);
            }
            break;
        }
        case 15:
        {
            PointF2 pixel = PointConverter.toPointF(((EmptyField) record).getPosition());
            // Sets a single pixel at the record's position, converted to a float point.
            target.setPixel(pixel);
            break;
        }
        case 16:
        {
            CurveNode mapperFlags = (CurveNode) record;
            // Cases 16 to 25 each copy one value from the record into the graphics state; only the
            // poly fill mode in case 19 is converted first, through FillModeConverter.
            target.getGraphicsState().setMapperFlags(mapperFlags.getFlags());
            break;
        }
        case 17:
        {
            MapModeRecord mapMode = (MapModeRecord) record;
            target.getGraphicsState().setMapMode(mapMode.getMapMode());
            break;
        }
        case 18:
        {
            PropertyBlock backgroundMode = (PropertyBlock) record;
            target.getGraphicsState().setBackgroundMode(backgroundMode.getBackgroundMode());
            break;
        }
        case 19:
        {
            NullField polyFillMode = (NullField) record;
            target.getGraphicsState().setPolyFillMode(FillModeConverter.toFillMode(polyFillMode.getPolyFillMode()));
            break;
        }
        case 20:
        {
            FillIndex rop2 = (FillIndex) record;
            target.getGraphicsState().setRop2(rop2.getRop2());
            break;
        }
        case 21:
        {
            NumericField stretchMode = (NumericField) record;
            target.getGraphicsState().setStretchBltMode(stretchMode.getStretchMode());
            break;
        }
        case 22:
        {
            FieldFormatter textAlign = (FieldFormatter) record;
            target.getGraphicsState().setTextAlign(textAlign.getTextAlignment());
            break;
        }
        case 23:
        {
            Decoder colorAdjustment = (Decoder) record;
            target.getGraphicsState().setColorAdjustment(colorAdjustment.getColorAdjustment());
            break;
        }
        case 24:
        {
            FontSourceBase textColor = (FontSourceBase) record;
            target.getGraphicsState().setTextColor(textColor.getColor());
            break;
        }
        case 25:
        {
            TransformRecord2 backgroundColor = (TransformRecord2) record;
            target.getGraphicsState().setBackgroundColor(backgroundColor.getColor());
            break;
        }
        case 26:
        {
            CoordinateIndexer offsetClip = (CoordinateIndexer) record;
            // The clip is shifted by the record's point, passed as separate x and y offsets.
            target.offsetClip(offsetClip.getPoint().getX(), offsetClip.getPoint().getY());
            break;
        }
        case 27:
        {
            PaletteRecord3 moveTo = (PaletteRecord3) record;
            // Moves the current point without drawing; later -To records and case 54 start from
            // here.
            target.getContext().setCurrentPoint(Point2.toPointF(moveTo.getPoint()));
            break;
        }
        case 28:
            target.setMetaRegion();
            break;
        case 29:
        {
            PathRecord excludeClip = (PathRecord) record;
            // Cases 29 and 30 pass the record's rectangle to the canvas to exclude it from, or
            // intersect it with, the current clip.
            target.excludeClipRect(excludeClip.getClipRect());
            break;
        }
        case 30:
        {
            ClipRegionRecord intersectClip = (ClipRegionRecord) record;
            target.intersectClipRect(intersectClip.getClipRect());
            break;
        }
        case 31:
            // Scaling applies only when the graphics state reports the extent as scalable;
            // otherwise the record has no effect.
            if (target.getGraphicsState().isExtentScalable()) {
                RectRecord scale = (RectRecord) record;
                DrawContext extent = target.getGraphicsState().getViewportExtent();
                // Each dimension is multiplied by its numerator before it is divided by its
                // denominator: a viewport 1000 wide with x ratio 3/4 becomes 750. The changed
                // extent is then passed to setViewportExtent.
                extent.setWidth(extent.getWidth() * scale.getXNumerator() / scale.getXDenominator());
                extent.setHeight(extent.getHeight() * scale.getYNumerator() / scale.getYDenominator());
                target.getGraphicsState().setViewportExtent(extent);
            }
            break;
        case 32:
            if (target.getGraphicsState().isExtentScalable()) {
                RectFRecord scale = (RectFRecord) record;
                DrawContext extent = target.getGraphicsState().getWindowExtent();
                // Same computation for the window extent: a height of 600 with y ratio 1/2 becomes
                // 300.
                extent.setWidth(extent.getWidth() * scale.getXNumerator() / scale.getXDenominator());
                extent.setHeight(extent.getHeight() * scale.getYNumerator() / scale.getYDenominator());
                target.getGraphicsState().setWindowExtent(extent);
            }
            break;
        case 33:
            // Pushes the current canvas state; case 34 restores it by the value the record
            // carries.
            target.saveDc();
            break;
        case 34:
        {
            FontRecord restoreDc = (FontRecord) record;
            // Zero is rejected with an exception that is not caught here, so it propagates out of
            // playRecord; any nonzero value, positive or negative, goes to restoreDc.
            if (restoreDc.getSavedDc() == 0) {
                throw new ArgumentOutOfRangeException("SavedDc",
                        "This value must be negative for EmfRestoreDc.");
            }
            try {
                // Only RuntimeExceptions from restoreDc are swallowed; playback then continues
                // with the state as it was.
                target.restoreDc(restoreDc.getSavedDc());
            } catch (RuntimeException ignored) {
                // a state that cannot be restored is skipped
            }
            break;
        }
        case 35:
        {
            // Replaces the world transform outright with the record's matrix.
            TransformMatrix matrix = MatrixConverter.toMatrix(((LayoutContext2) record).getTransform());
            target.getContext().setWorldTransform(matrix);
            break;
        }
        case 36:
        {
            BrushRecord modifyTransform = (BrushRecord) record;
            // Mode 1 resets the world transform. Modes 2 and 3 multiply the record's matrix into
            // it with order argument 0 and 1. Mode 4 replaces it. Any other mode throws
            // NotSupportedException out of playRecord.
            switch (modifyTransform.getMode()) {
            case 1:
                target.getContext().resetWorldTransform();
                break;
            case 2:
            {
                TransformMatrix matrix = MatrixConverter.toMatrix(modifyTransform.getTransform());
                target.getContext().multiplyWorldTransform(matrix, 0);
                break;
            }
            case 3:
            {
                TransformMatrix matrix = MatrixConverter.toMatrix(modifyTransform.getTransform());
                target.getContext().multiplyWorldTransform(matrix, 1);
                break;
            }
            case 4:
            {
                TransformMatrix matrix = MatrixConverter.toMatrix(modifyTransform.getTransform());
                target.getContext().setWorldTransform(matrix);
                break;
            }
            default:
                throw new NotSupportedException();
            }
            break;
        }
        case 37:
        {
            int objectIndex = ((ClipRecord2) record).getObjectIndex();
            // Selects the object stored under this index in the canvas object table; cases 48 and
            // 100 select the same way by palette index and color-space index.
            target.getObjectTable().select(objectIndex);
            break;
        }
        case 38:
        {
            ListBox createPen = (ListBox) record;
            // Stores the logical pen under the record's index; cases 38, 39, 49, 82, 93, 94, 95,
            // 99 and 122 each put one object into the table, keyed by an index taken from the
            // record.
            target.getObjectTable().put(createPen.getPenIndex(), createPen.getLogPen());
            break;
        }
        case 39:
        {
            PropertyBox createBrush = (PropertyBox) record;
            target.getObjectTable().put(createBrush.getBrushIndex(), createBrush.getLogBrush());
            break;
        }
        case 40:
        {
            FlagBoxB deleteObject = (FlagBoxB) record;
            // Removes the table entry for the index; case 101 does the same for color spaces.
            target.getObjectTable().delete(deleteObject.getObjectIndex());
            break;
        }
        case 41:
        {
            AngleArcRecord angleArc = (AngleArcRecord) record;
            int radius = angleArc.getRadius();
            // The box starts at the centre minus the radius and is twice the radius wide and high.
            // A centre of (100, 50) with radius 20 gives 80, 30, 40, 40.
            Rectangle2 bounds = new Rectangle2(angleArc.getCenter().getX() - radius, angleArc.getCenter().getY() - radius,
                    2 * radius, 2 * radius);
            // The start and sweep angles are passed through unchanged.
            target.drawAngleArc(RectangleF2.fromRectangle(bounds), angleArc.getStartAngle(), angleArc.getSweepAngle());
            break;
        }
        case 42:
        {
            ClipRecord ellipse = (ClipRecord) record;
            // The record's integer box is converted to a float rectangle and drawn as an ellipse.
            target.drawEllipse(RectangleF2.fromRectangle(ellipse.getBox()));
            break;
        }
        case 43:
        {
            RectangleF2 rectangle = RectangleF2.fromRectangle(((RegionRecord) record).getBox());
            GraphicsObject currentObject = target.getObjectTable().getCurrentObject();
            // When the current object's style has both bits of mask 5 set, the rectangle is shrunk
            // by one unit in width and height before drawing, so a 10 by 20 box becomes 9 by 19. A
            // null current object or any other style draws the box unchanged.
            if (currentObject != null && (currentObject.getStyle() & 5) == 5) {
                rectangle.setWidth(rectangle.getWidth() - 1.0F);
                rectangle.setHeight(rectangle.getHeight() - 1.0F);
            }
            target.drawRectangle(rectangle);
            break;
        }
        case 44:
        {
            PathRecord2 roundRect = (PathRecord2) record;
            // The box and the corner size are converted from the record's integer types to float
            // types before drawing.
            target.drawRoundRect(RectangleF2.fromRectangle(roundRect.getBox()), Size2.fromSize(roundRect.getCornerSize()));
            break;
        }
        case 45:
        {
            ArcRecord arc = (ArcRecord) record;
            // Cases 45 to 47 pass the box and the start and end points as stored; the current
            // point is neither read nor changed, unlike case 55.
            target.drawArc(arc.getBox(), arc.getStartPoint(), arc.getEndPoint());
            break;
        }
        case 46:
        {
            ChordRecord chord = (ChordRecord) record;
            target.drawChord(chord.getBox(), chord.getStartPoint(), chord.getEndPoint());
            break;
        }
        case 47:
        {
            PieRecord pie = (PieRecord) record;
            target.drawPie(pie.getBox(), pie.getStartPoint(), pie.getEndPoint());
            break;
        }
        case 48:
        {
            ObjectRecord selectPalette = (ObjectRecord) record;
            target.getObjectTable().select(selectPalette.getPaletteIndex());
            break;
        }
        case 49:
        {
            CountBox createPalette = (CountBox) record;
            target.getObjectTable().put(createPalette.getPaletteIndex(), createPalette.getLogPalette());
            break;
        }
        case 50:
        {
            DelegatingField setEntries = (DelegatingField) record;
            // The object at the palette index is cast to PaletteObject, so an index holding any
            // other kind of object raises ClassCastException.
            PaletteObject palette = (PaletteObject) target.getObjectTable()
                    .get(setEntries.getPaletteIndex());
            int[] sourceEntries = setEntries.getPaletteEntries();
            int[] destinationEntries = palette.getEntries();
            int start = setEntries.getStart();
            int count = setEntries.getEntryCount();
            // Ranges past the end of the destination are rejected before copying: with 256
            // entries, start 250 and count 10 reach 260, so ImagingException is thrown and no
            // entry changes.
            if (start + count > destinationEntries.length) {
                throw new ImagingException("The source palette values is outside of the destination palette.");
            }
            // Copies count entries, starting at source index 0, into the destination entries from
            // position start; System.arraycopy throws if the source holds fewer than count
            // entries.
            System.arraycopy(sourceEntries, 0, destinationEntries, start, count);
            break;
        }
        case 52:
            // Asks the graphics state to realize its palette; the record carries no data that is
            // used.
            target.getGraphicsState().realizePalette();
            break;
        case 54:
        {
            WindowOriginRecord lineTo = (WindowOriginRecord) record;
            // Draws from the current point to the record's point, which then becomes the current
            // point: a line from (5,5) to (40,5) leaves (40,5).
            PointF2 from = target.getContext().getCurrentPoint();
            PointF2 to = Point2.toPointF(lineTo.getLinePoint());
            target.drawLine(from, to);
            target.getContext().setCurrentPoint(to);
            break;
        }
        case 55:
        {
            CellType arcTo = (CellType) record;
            // The arc is drawn from the record's box and points, and the record's end point
            // becomes the current point, not a point computed on the arc.
            Point2 end = arcTo.getEndPoint();
            target.drawArc(arcTo.getBox(), arcTo.getStartPoint(), end);
            target.getContext().setCurrentPoint(Point2.toPointF(end));
            break;
        }
        case 56:
        {
            PolyDrawRecord polyDraw = (PolyDrawRecord) record;
            PointF2[] points = PointConverter.toPointFArray(polyDraw.getPoints());
            // The points and their per-point type codes go together with the anti-alias flag; case
            // 92 plays its own record type the same way.
            target.polyDraw(points, polyDraw.getPointTypes(), antiAlias);
            break;
        }
        case 57:
        {
            ArcDirectionRecord arcDirection = (ArcDirectionRecord) record;
            // Cases 57 and 58 store the arc direction and the miter limit in the graphics state
            // for later drawing.
            target.getGraphicsState().setArcDirection(arcDirection.getArcDirection());
            break;
        }
        case 58:
        {
            ElapsedTimeField miterLimit = (ElapsedTimeField) record;
            target.getGraphicsState().setMiterLimit(miterLimit.getMiterLimit());
            break;
        }
        case 59:
            // Cases 59 to 64 and 68 call the matching canvas path method with no arguments; no
            // path data passes through this class.
            target.beginPath();
            break;
        case 60:
            target.endPath();
            break;
        case 61:
            target.closeFigure();
            break;
        case 62:
            target.fillPath();
            break;
        case 63:
            target.strokeAndFillPath();
            break;
        case 64:
            target.strokePath();
            break;
        case 67:
        {
            TextRecord2 selectClipPath = (TextRecord2) record;
            // The canvas combines the current path with the clip, using the record's region mode.
            target.selectClipPath(selectClipPath.getRegionMode());
            break;
        }
        case 68:
            target.abortPath();
            break;
        case 70:
        {
            // When the identifier does not match, the record is only logged with its class name;
            // no other kind of comment is read.
            ContainerBox comment = (ContainerBox) record;
            // 0x2B464D45, the EMF+ comment identifier
            if (comment.getIdentifier() == 726027589) {
                // With playback state 1 the EMF+ data is ignored and the block flag stays as it
                // was, so the plain records around the comment are drawn instead.
                if (playbackState == 1) {
                    break;
                }
                // Records whether a block was already open before the flag is set, so only the
                // first comment of a block clears the builder and later comments add to the same
                // content. The flag is set before the data check, so an empty comment still opens
                // a block.
                boolean blockOpen = inEmfPlusBlock;
                inEmfPlusBlock = true;
                HeaderBox emfPlusComment = (HeaderBox) comment;
                if (emfPlusComment.getEmfPlusData() != null && emfPlusComment.getEmfPlusData().length > 0) {
                    if (!blockOpen) {
                        dataBuffer.reset();
                    }
                    // A new player is made for each comment; it gets the current record index, the
                    // shared builder and the anti-alias flag in effect at this point.
                    RecordPlayer emfPlusPlayer = new RecordPlayer(emfPlusComment.getEmfPlusData(), recordIndex,
                            dataBuffer, antiAlias, dataSource);
                    try {
                        emfPlusPlayer.play();
                    } catch (RuntimeException ex) {
                        dataBuffer.getElement().dispose();
                        inEmfPlusBlock = false;
                    }
                    // If the player has neither reached end of file nor asked for the device
                    // context, the block stays open and the element is kept for the next comment;
                    // plain records in between are skipped by the earlier check.
                    if (!emfPlusPlayer.isEndOfFile() && !emfPlusPlayer.isDcRequested()) {
                        break;
                    }
                    inEmfPlusBlock = false;
                    CanvasElement element = dataBuffer.getElement();
                    // If the element has content, a null transform is first replaced by a new
                    // matrix, the canvas world transform is multiplied in with order argument 1,
                    // and the element is drawn; an empty element is neither transformed nor drawn.
                    if (element.getCount() > 0) {
                        if (element.getTransform() == null) {
                            element.setTransform(new TransformMatrix());
                        }
                        element.getTransform().multiply(target.getGraphicsState().getWorldTransform(), 1);
                        target.drawElement(element);
                    }
                    break;
                }
                // Null or empty EMF+ data is only logged, though the block flag set above stays
                // on.
                Debug2.log(StringHelper.concat(new String[]{"Emf Player [", IntFormatter.format(recordIndex),
                        "] Emf+ comment is empty"}));
                break;
            }
            Debug2.log(StringHelper.concat(new String[]{"Emf Player [", IntFormatter.format(recordIndex),
                    "] NotImplemented Comment record type: ", TypeNames.getType(comment).getName()}));
            break;
        }
        case 71:
        {
            CompressedBitmapRecord fillRegion = (CompressedBitmapRecord) record;
            // Fills the region with the brush stored at the record's object-table index.
            target.fillRegion(fillRegion.getRegion(), fillRegion.getBrushIndex());
            break;
        }
        case 72:
        {
            BitmapRecord frameRegion = (BitmapRecord) record;
            // Frames the region with the record's width, height and brush index, all forwarded
            // unchanged.
            target.frameRegion(frameRegion.getWidth(), frameRegion.getHeight(), frameRegion.getRegion(),
                    frameRegion.getBrushIndex());
            break;
        }
        case 74:
        {
            ChartSeriesData paintRegion = (ChartSeriesData) record;
            // Paints the region; no brush index is given, unlike cases 71 and 72.
            target.paintRegion(paintRegion.getRegion());
            break;
        }
        case 75:
        {
            CompressedRecord selectClipRegion = (CompressedRecord) record;
            // The canvas combines the region with the clip, using the record's region mode.
            target.selectClipRegion(selectClipRegion.getRegionMode(), selectClipRegion.getRegion());
            break;
        }
        case 76:
        {
            BitBlockTransferRecord bitBlt = (BitBlockTransferRecord) record;
            // Every source and destination field goes to bitBlt unchanged, including the source
            // transform, background color and color usage.
            target.bitBlt(bitBlt.getSourceBitmap(), bitBlt.getDestX(), bitBlt.getDestY(), bitBlt.getDestWidth(),
                    bitBlt.getDestHeight(), bitBlt.getRasterOperation(), bitBlt.getSourceX(), bitBlt.getSourceY(),
                    bitBlt.getSourceTransform(), bitBlt.getSourceBackgroundColor(), bitBlt.getUsageSource());
            break;
        }
        case 77:
        {
            BitBltRecord stretchBlt = (BitBltRecord) record;
            // Without a source bitmap nothing is drawn; the destination position and size are
            // converted through GeometryConverter into canvas types before the call.
            if (stretchBlt.getSourceBitmap() != null) {
                FloatPoint destination = GeometryConverter.toPoint(new PointF2(stretchBlt.getDestX(), stretchBlt.getDestY()));
                RenderState size = GeometryConverter.toSize(new SizeF2(stretchBlt.getDestWidth(), stretchBlt.getDestHeight()));
                target.stretchBlt(stretchBlt.getSourceBitmap(), destination, size, stretchBlt.getRasterOperation());
            }
            break;
        }
        case 81:
        {
            RelLineTo stretchDib = CastHelper.cast(record, RelLineTo.class);
            // The source rectangle and the destination point and size are built from the record's
            // fields without any conversion.
            IntRect source = new IntRect(stretchDib.getSourceX(), stretchDib.getSourceY(), stretchDib.getSourceWidth(),
                    stretchDib.getSourceHeight());
            FloatPoint destination = new FloatPoint(stretchDib.getDestX(), stretchDib.getDestY());
            RenderState size = new RenderState(stretchDib.getDestWidth(), stretchDib.getDestHeight());
            target.stretchDiBits(stretchDib.getSourceBitmap(), source, destination, size, stretchDib.getRasterOperation());
            break;
        }
        case 82:
        {
            ShapeRecord createFont = (ShapeRecord) record;
            target.getObjectTable().put(createFont.getFontIndex(), createFont.getLogFont());
            break;
        }
        case 83:
        {
            TransformRecord textOut = (TransformRecord) record;
            // The text's reference point may be set from the record bounds before drawing;
            // applyBounds decides whether it is.
            PathSink text = textOut.getAnsiText();
            applyBounds(textOut.getBounds(), text);
            target.drawText(text, textOut.getGraphicsMode(), textOut.getScaleX(), textOut.getScaleY());
            break;
        }
        case 84:
        {
            ExtendedTransformRecord textOut = (ExtendedTransformRecord) record;
            // Same handling as case 83, but with the record's Unicode text.
            PathSink text = textOut.getUnicodeText();
            applyBounds(textOut.getBounds(), text);
            target.drawText(text, textOut.getGraphicsMode(), textOut.getScaleX(), textOut.getScaleY());
            break;
        }
        case 85:
        {
            // Uses the record's own points only, like case 2, without the current point.
            PointF2[] points = PointConverter.toPointFArray(((PolyBezierTo16Record) record).getPoints());
            target.drawBeziers(points);
            break;
        }
        case 86:
        {
            PointF2[] points = PointConverter.toPointFArray(((SlideRef) record).getPoints());
            target.drawPolygon(points);
            break;
        }
        case 87:
        {
            PointF2[] points = PointConverter.toPointFArray(((LicenseType) record).getPoints());
            target.drawPolyline(points);
            break;
        }
        case 88:
        {
            // Same current-point handling as case 5: the current point is put in front, and the
            // last point is stored afterwards.
            PointF2[] points = PointHelper.prependCurrentPoint(((BezierTo16Record) record)
                    .getPoints(), target.getContext().getCurrentPoint());
            target.drawBeziers(points);
            target.getContext().setCurrentPoint(points[points.length - 1]);
            break;
        }
        case 89:
        {
            // Same current-point handling as case 6, for this record type.
            PointF2[] points = PointHelper.prependCurrentPoint(((PolyLineTo16Record) record).getPoints(),
                    target.getContext().getCurrentPoint());
            target.drawPolyline(points);
            target.getContext().setCurrentPoint(points[points.length - 1]);
            break;
        }
        case 90:
        {
            // As case 7: one open polyline per inner group, drawn in one call.
            PointF2[][] pointGroups = PointConverter.toPointFArrays(((RenderContext5) record).getPointGroups());
            target.drawPolyPolyline(new PointGrid(pointGroups));
            break;
        }
        case 91:
        {
            // As case 8: one closed polygon per inner group.
            PointF2[][] pointGroups = PointConverter.toPointFArrays(((PolyPolygon16Record) record).getPointGroups());
            target.drawPolyPolygon(new PointGrid(pointGroups));
            break;
        }
        case 92:
        {
            ChannelPlanes polyDraw = (ChannelPlanes) record;
            PointF2[] points = PointConverter.toPointFArray(polyDraw.getPoints());
            target.polyDraw(points, polyDraw.getPointTypes(), antiAlias);
            break;
        }
        case 93:
        {
            TableBoxA monoBrush = (TableBoxA) record;
            // The record's bitmap data is stored directly as the brush object, with no wrapper.
            target.getObjectTable().put(monoBrush.getBrushIndex(), monoBrush.getBitmapData());
            break;
        }
        case 94:
        {
            TableBoxB patternBrushRecord = (TableBoxB) record;
            // The bitmap and its color usage are wrapped in a new PatternBrush before it is
            // stored.
            PatternBrush brush = new PatternBrush();
            brush.setUsage(patternBrushRecord.getUsage());
            brush.setBitmap(patternBrushRecord.getBitmapData());
            target.getObjectTable().put(patternBrushRecord.getBrushIndex(), brush);
            break;
        }
        case 95:
        {
            PaletteRecord extCreatePen = (PaletteRecord) record;
            HatchPenRecord pen = extCreatePen.getPen();
            // The record's bitmap is attached to the pen object taken from the record, and that
            // pen is stored.
            pen.setBitmap(extCreatePen.getBitmapData());
            target.getObjectTable().put(extCreatePen.getPenIndex(), pen);
            break;
        }
        case 96:
        {
            ParseContext polyTextOut = (ParseContext) record;
            // Each text is drawn in list order with the record's shared graphics mode and scales;
            // unlike cases 83 and 84, no bounds are applied to set a reference point.
            for (PathSink text : polyTextOut.getAnsiTexts()) {
                target.drawText(text, polyTextOut.getGraphicsMode(), polyTextOut.getScaleX(), polyTextOut.getScaleY());
            }
            break;
        }
        case 97:
        {
            PolyTextOutWRecord polyTextOut = (PolyTextOutWRecord) record;
            for (PathSink text : polyTextOut.getUnicodeTexts()) {
                target.drawText(text, polyTextOut.getGraphicsMode(), polyTextOut.getScaleX(), polyTextOut.getScaleY());
            }
            break;
        }
        case 98:
        {
            LineWidthRecord icmMode = (LineWidthRecord) record;
            // Stored in the graphics state; case 121 reads it back for action 3.
            target.getGraphicsState().setIcmMode(icmMode.getIcmMode());
            break;
        }
        case 99:
        {
            CreateColorSpaceRecord createColorSpace = (CreateColorSpaceRecord) record;
            target.getObjectTable().put(createColorSpace.getColorSpaceIndex(), createColorSpace.getLogColorSpace());
            break;
        }
        case 100:
        {
            FontMetricsBase setColorSpace = (FontMetricsBase) record;
            target.getObjectTable().select(setColorSpace.getColorSpaceIndex());
            break;
        }
        case 101:
        {
            FlagBoxA deleteColorSpace = (FlagBoxA) record;
            target.getObjectTable().delete(deleteColorSpace.getColorSpaceIndex());
            break;
        }
        case 104:
        {
            PixelFormatRecord pixelFormat = (PixelFormatRecord) record;
            // Only stores the pixel format in the graphics state; nothing is drawn.
            target.getGraphicsState().setPixelFormat(pixelFormat.getPixelFormat());
            break;
        }
        case 112:
        {
            NamedDataRecord profileRecord = (NamedDataRecord) record;
            // Cases 112 and 113 each build a new ColorProfile from the flags, name and raw data
            // and replace the graphics state's profile; nothing is drawn.
            ColorProfile profile = new ColorProfile();
            profile.setFlags(profileRecord.getProfileFlags());
            profile.setName(profileRecord.getName());
            profile.setData(profileRecord.getRawData());
            target.getGraphicsState().setColorProfile(profile);
            break;
        }
        case 113:
        {
            AttributeKey profileRecord = (AttributeKey) record;
            ColorProfile profile = new ColorProfile();
            profile.setFlags(profileRecord.getProfileFlags());
            profile.setName(profileRecord.getName());
            profile.setData(profileRecord.getRawData());
            target.getGraphicsState().setColorProfile(profile);
            break;
        }
        case 114:
        {
            AlphaBlendRecord alphaBlend = (AlphaBlendRecord) record;
            // Only usage values 0 and 1 are played; any other is logged with the record-type and
            // usage names, and the record is skipped.
            if (alphaBlend.getUsageSource() != 0 && alphaBlend.getUsageSource() != 1) {
                Debug2.logWithCategory(StringHelper.concat(new String[]{"Emf Player [", IntFormatter.format(recordIndex),
                        "]"}),
                        StringHelper.concat(new String[]{EnumBase.getName(EmfRecordType.class,
                        record.getType()), " NotImplemented UsageSrc: ",
                        EnumBase.getName(DibColorUsage.class, alphaBlend.getUsageSource())}));
                break;
            }
            // The destination and source become separate integer rectangles; the blend function,
            // source transform and background color are forwarded unchanged.
            Rectangle2 destination = new Rectangle2(alphaBlend.getDestX(), alphaBlend.getDestY(),
                    alphaBlend.getDestWidth(), alphaBlend.getDestHeight());
            Rectangle2 source = new Rectangle2(alphaBlend.getSourceX(), alphaBlend.getSourceY(),
                    alphaBlend.getSourceWidth(), alphaBlend.getSourceHeight());
            target.alphaBlend(alphaBlend.getSourceBitmap(), destination, source, alphaBlend.getBlendFunction(),
                    alphaBlend.getSourceXform(), alphaBlend.getSourceBackgroundColor());
            break;
        }
        case 115:
        {
            ParagraphCollection layout = (ParagraphCollection) record;
            // Cases 115 and 119 each store one value from the record in the graphics state.
            target.getGraphicsState().setLayout(layout.getLayoutMode());
            break;
        }
        case 119:
        {
            TextStyleRecord linkedUfis = (TextStyleRecord) record;
            target.getGraphicsState().setLinkedUfis(linkedUfis.getUfis());
            break;
        }
        case 120:
        {
            TextField justificationRecord = (TextField) record;
            // A new justification object carrying the break count and break extra replaces the
            // previous one.
            TextJustification justification = new TextJustification();
            justification.setBreakCount(justificationRecord.getBreakCount());
            justification.setBreakExtra(justificationRecord.getBreakExtra());
            target.getGraphicsState().setTextJustification(justification);
            break;
        }
        case 121:
        {
            ItemCollection3 colorMatch = (ItemCollection3) record;
            // The color transform state is changed in place, not replaced.
            ColorTransformState colorTransform = target.getGraphicsState().getColorTransformState();
            switch (colorMatch.getAction()) {
            case 1:
                // Action 1 enables the transform and sets the profile name before checking the
                // flags. When the flags differ from 1, the NotImplementedException leaves the
                // transform enabled and renamed but without new profile data.
                colorTransform.setEnabled(true);
                colorTransform.setProfileName(colorMatch.getName());
                if (colorMatch.getProfileFlags() == 1) {
                    colorTransform.setProfileData(colorMatch.getRawData());
                    break;
                }
                throw new NotImplementedException();
            case 2:
                colorTransform.setEnabled(false);
                break;
            case 3:
                // Action 3 resets the transform unless the ICM mode is 2, which throws; action 2
                // disables it, and any other action is ignored.
                if (target.getGraphicsState().getIcmMode() != 2) {
                    colorTransform.reset();
                    break;
                }
                throw new NotImplementedException();
            default:
                break;
            }
            break;
        }
        case 122:
        {
            SampleBox createColorSpaceW = (SampleBox) record;
            // Stores the record's logical color space under its index, like case 99.
            target.getObjectTable().put(createColorSpaceW.getColorSpaceIndex(), createColorSpaceW.getLogColorSpaceW());
            break;
        }
        default:
            // Any type without a case, such as 51 or 53, is logged by its EmfRecordType name and
            // otherwise has no effect.
            Debug2.log(StringHelper.concat(new String[]{"Emf Player [", IntFormatter.format(recordIndex),
                    "] Unknown record: ",
                    EnumBase.getName(EmfRecordType.class, record.getType())}));
            break;
        }
    }

    /**
     * Gives text a reference point from the bounds' X and Y, but only when the text has no
     * reference yet, the world transform is identity and bit 1 is clear in the text alignment.
     * With bounds at x 12, y 40 and all three conditions met, the reference becomes (12, 40);
     * otherwise the text is left as it is.
     */
    private void applyBounds(Rectangle2 bounds, final PathSink path) {

        GraphicsState state = target.getGraphicsState();
        // An existing reference is never overwritten, and any non-identity world transform leaves
        // the text unchanged.
        if (!path.getReference().isEmpty() || !state.getWorldTransform().isIdentity()) {
            return;
        }
        if (BitUtils.hasFlag(state.getTextAlign(), 1)) {
            return;
        }
        // Only the bounds' position is used; their width and height play no part.
        path.setReference(new Point2(bounds.getX(), bounds.getY()));
    }
}

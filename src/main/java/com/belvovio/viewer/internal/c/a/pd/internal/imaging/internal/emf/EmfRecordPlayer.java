/*
 * Replays a stream of EMF records against an ImageRenderer, one record at a time. processRecord
 * switches on each record's numeric type and forwards the record's data to drawing calls,
 * render-state setters, clipping calls or the renderer's object table. processRecords only feeds
 * list items to it in order. Embedded EMF+ comments are played by a PaintFactory that builds
 * shapes into a DrawingContext owned by this player; while such a block is pending, ordinary
 * records are dropped unless the render mode is 1 or 3. Collected shapes are drawn when a block
 * finishes or suspends, or at the end-of-file record. A little state carried between records moves
 * consecutive wide-character text runs on the same line closer together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.DibPatternBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.DrawingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.FillModeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utilities.PointUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.PointGrid;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.IcmProfile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.state.ColorMatchState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.state.TextJustification;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.gdi.DibColorUsage;
import com.belvovio.viewer.internal.c.a.pd.internal.gdi.EmfRecordType;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.EmfText;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ExtendedPen;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.LogPen;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.Palette;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.AlphaBlendRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.AngleArcRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ArcRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ArcToRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.BitBltRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ChordRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ColorMatchToTargetWRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.CreateBrushIndirectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.CreateColorSpaceRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.CreateColorSpaceWRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.CreateDibPatternBrushPtRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.CreateMonoBrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.CreatePaletteRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.CreatePenRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.DeleteColorSpaceRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.DeleteObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EllipseRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EmfRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EofRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ExcludeClipRectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ExtCreateFontIndirectWRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ExtCreatePenRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ExtSelectClipRgnRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ExtTextOutARecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ExtTextOutWRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.FillRgnRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.FrameRgnRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IntersectClipRectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ItemListRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.LineToRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ModifyWorldTransformRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MoveToExRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.OffsetClipRgnRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PaintRgnRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PieRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PixelFormatRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyBezier16Record;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyBezierRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyBezierTo16Record;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyBezierToRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyDraw16Record;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyDrawRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.Polygon16Record;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.Polyline16Record;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolylineTo16Record;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolylineToRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyPolygon16Record;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyPolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyPolyline16Record;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyPolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyTextOutARecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyTextOutWRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RectangleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RestoreDcRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RoundRectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ScaleViewportExtExRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ScaleWindowExtExRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SelectClipPathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SelectObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SelectPaletteRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetArcDirectionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetBkColorRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetBkModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetBrushOrgExRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetColorAdjustmentRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetColorSpaceRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetIcmModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetIcmProfileARecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetIcmProfileWRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetLayoutRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetLinkedUfisRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetMapModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetMapperFlagsRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetMiterLimitRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetPaletteEntriesRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetPixelVRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetPolyFillModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetRop2Record;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetStretchBltModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetTextAlignRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetTextColorRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetTextJustificationRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetViewportExtExRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetViewportOrgExRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetWindowExtExRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetWindowOrgExRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SetWorldTransformRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.StretchBltRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.StretchDiBitsRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ProgressListener;
import com.belvovio.viewer.internal.c.a.pd.internal.system.Enums;

import java.util.Iterator;

/// <summary>
/// Plays logs of Emf records
/// </summary>
public class EmfRecordPlayer {
    /**
     * Receives every drawing call and owns the device context, render state and object table that
     * the records read and change, so all state set by one record is seen by later records through
     * this object.
     */
    private final ImageRenderer player;
    /**
     * Holds shapes produced by EMF+ blocks between comment records. It is reset only when a new
     * block opens, and emptied through takeRootNode when a block completes or at the end-of-file
     * record.
     */
    private final DrawingContext drawingContext;
    /**
     * Fixed at construction. When it equals 5, processRecord lets through only records of type 70
     * and returns early for every other record.
     */
    private final int mode;
    private static final int DEFAULT_LIMIT = 100;
    private static final int ZERO_VALUE = 0;
    private static final int SMALL_LIMIT = 10;
    /**
     * Starts at -1 because it is incremented at the top of processRecord, so the first record gets
     * index 0. It counts every record, including ones later skipped, so indices in log messages
     * and those handed to PaintFactory match positions in the stream.
     */
    private int recordIndex = -1;
    /**
     * Supplies the render mode that decides whether EMF+ comments are played at all and whether
     * plain records still run while an EMF+ block is pending.
     */
    private final ProgressListener options;
    /// <summary>
    /// Приостановка чтения Emf записей (для перехода к чтению потока Emf+)
    /// </summary>
    private boolean emfPlusPending = false;
    /**
     * True only when the last record that reached the end of processRecord was an ExtTextOutW
     * record; records that return early leave it unchanged.
     */
    private boolean continuingTextRun = false;
    /**
     * Float bounds of the last ExtTextOutW text, read after it was drawn; used to detect a large
     * horizontal jump on the same line.
     */
    private RectangleF2 lastTextBounds = new RectangleF2();
    /**
     * Integer bounds carried by the last ExtTextOutW record itself; used to measure the small gap
     * that decides whether the next text is moved.
     */
    private Rectangle2 lastTextRect = new Rectangle2();
    /**
     * Read only when the player passes it to drawPolyDraw for both poly-draw record types.
     */
    private boolean active;

    /// <summary>
    /// Light-weight Emf and Emf+ record player
    /// </summary>
    public EmfRecordPlayer(ImageRenderer player, int mode, ProgressListener options, ProgressOptions progressOptions) {
        // The renderer and listener are kept as given, while a new DrawingContext is built from
        // progressOptions, so EMF+ shapes collected here belong to this player alone.
        this.player = player;
        this.drawingContext = new DrawingContext(progressOptions);
        this.mode = mode;
        this.options = options;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean value) {
        this.active = value;
    }

    /// <summary>
    /// Processes the list of emf records.
    /// </summary>
    public void processRecords(ObjectList records) {
        // Records play strictly in list order, which matters because most records change state
        // that later drawing records read. Every element must be a MetafileRecordBase; any other
        // element fails the cast with ClassCastException.
        Iterator iterator = records.iterator();
        while (iterator.hasNext()) {
            processRecord((MetafileRecordBase) iterator.next());
        }
    }

    /// <summary>
    /// Processes the single emf record
    /// </summary>
    public void processRecord(MetafileRecordBase record) {
        // Advanced before any filtering so that skipped records still consume an index.
        recordIndex++;
        switch (mode) {
            case 5:
                // only comment records are played in this mode
                if (record.getRecordType() != 70) {
                    return;
                }
                break;
            default:
                break;
        }
        //запрос выполнения записи и переход на поток с записями GDI+
        if (emfPlusPending && !TypeHelper.isInstanceOf(record, ItemListRecord.class)
                && options.getRenderMode() != 1 && options.getRenderMode() != 3) {
            return;
        }
        // Computed before dispatch so the flag stored after the switch reflects this record's
        // type, whichever case runs.
        boolean isText = record.getRecordType() == 84;
        switch (record.getRecordType()) {
            case 1: // EMR_HEADER
                // The header carries nothing this player applies.
                break;
            case 2: // EMR_POLYBEZIER
                {
                    // Points are converted to floats and drawn as one Bezier sequence without
                    // touching the current position; the -To variants below differ in that they
                    // start from and update the current position.
                    PointF2[] points = PointConverter.toPointArray(((PolyBezierRecord) record).getPoints());
                    player.drawPolyBezier(points);
                    break;
                }
            case 3: // EMR_POLYGON
                {
                    PointF2[] points = PointConverter.toPointArray(((PolygonRecord) record).getPoints());
                    player.drawPolygon(points);
                    break;
                }
            case 4: // EMR_POLYLINE
                {
                    PointF2[] points = PointConverter.toPointArray(((PolylineRecord) record).getPoints());
                    player.drawPolyline(points);
                    break;
                }
            case 5: // EMR_POLYBEZIERTO
                {
                    // combinePoints joins the record's points with the current position. The last
                    // element of the combined array becomes the new current position, so a
                    // following LineTo or -To record continues from there. Reading the last
                    // element needs a non-empty result.
                    PointF2[] points = PointUtils.combinePoints(((PolyBezierToRecord) record)
                            .getPoints(), player.getDeviceContext().getCurrentPosition());
                    player.drawPolyBezier(points);
                    player.getDeviceContext().setCurrentPosition(points[points.length - 1]);
                    break;
                }
            case 6: // EMR_POLYLINETO
                {
                    PointF2[] points = PointUtils.combinePoints(((PolylineToRecord) record)
                            .getPoints(), player.getDeviceContext().getCurrentPosition());
                    // Same flow as the Bezier -To case, drawn as straight segments instead.
                    player.drawPolyline(points);
                    player.getDeviceContext().setCurrentPosition(points[points.length - 1]);
                    break;
                }
            case 7: // EMR_POLYPOLYLINE
                {
                    // Each group becomes one polyline; the PointGrid wraps all groups so the
                    // renderer receives them in a single call.
                    PointF2[][] pointGroups = PointConverter.toPointArrays(((PolyPolylineRecord) record).getPointGroups());
                    player.drawPolyPolyline(new PointGrid(pointGroups));
                    break;
                }
            case 8: // EMR_POLYPOLYGON
                {
                    PointF2[][] pointGroups = PointConverter.toPointArrays(((PolyPolygonRecord) record).getPointGroups());
                    player.drawPolyPolygon(new PointGrid(pointGroups));
                    break;
                }
            case 9: // EMR_SETWINDOWEXTEX
                {
                    SetWindowExtExRecord windowExtRecord = (SetWindowExtExRecord) record;
                    // Window and viewport extent and origin records only store values in render
                    // state. How they combine into the page mapping is left to the renderer.
                    player.getRenderState().setWindowExtent(GeometryConverter.convertSize(windowExtRecord.getExtent()));
                    break;
                }
            case 10: // EMR_SETWINDOWORGEX
                {
                    SetWindowOrgExRecord windowOrgRecord = (SetWindowOrgExRecord) record;
                    player.getRenderState().setWindowOrigin(GeometryConverter.convertPoint(windowOrgRecord.getOrigin()));
                    break;
                }
            case 11: // EMR_SETVIEWPORTEXTEX
                {
                    SetViewportExtExRecord viewportExtRecord = (SetViewportExtExRecord) record;
                    player.getRenderState().setViewportExtent(GeometryConverter.convertSize(viewportExtRecord.getExtent()));
                    break;
                }
            case 12: // EMR_SETVIEWPORTORGEX
                {
                    SetViewportOrgExRecord viewportOrgRecord = (SetViewportOrgExRecord) record;
                    player.getRenderState().setViewportOrigin(GeometryConverter.convertPoint(viewportOrgRecord.getOrigin()));
                    break;
                }
            case 13: // EMR_SETBRUSHORGEX
                {
                    SetBrushOrgExRecord brushOrgRecord = (SetBrushOrgExRecord) record;
                    // The brush origin is stored already mapped through the world transform in
                    // force at this record, so a later transform change does not move an origin
                    // set earlier.
                    player.getRenderState().setBrushOrigin(player.getDeviceContext().getTransform()
                            .transformPoint(PointUtils.toPointF(brushOrgRecord.getOrigin())));
                    break;
                }
            case 14: // EMR_EOF
                {
                    EofRecord eofRecord = (EofRecord) record;
                    // The palette entries carried by the end-of-file record replace the render
                    // state's palette before the final flush.
                    Palette palette = new Palette();
                    palette.setEntries(eofRecord.getPaletteEntries());
                    player.getRenderState().setPalette(palette);
                    // Shapes still held from EMF+ blocks that never completed are drawn here. A
                    // null or childless root means nothing is left to draw.
                    CanvasShape rootNode = drawingContext.takeRootNode();
                    if (rootNode != null && rootNode.getChildCount() > 0) {
                        player.drawShape(rootNode);
                    }
                    break;
                }
            case 15: // EMR_SETPIXELV
                {
                    PointF2 pixel = PointConverter.toPoint(((SetPixelVRecord) record).getPosition());
                    player.setPixel(pixel);
                    break;
                }
            case 16: // EMR_SETMAPPERFLAGS
                {
                    SetMapperFlagsRecord mapperFlagsRecord = (SetMapperFlagsRecord) record;
                    // Flags are stored as recorded; mapping-mode, background-mode and ROP2 records
                    // that follow work the same way.
                    player.getRenderState().setMapperFlags(mapperFlagsRecord.getFlags());
                    break;
                }
            case 17: // EMR_SETMAPMODE
                {
                    SetMapModeRecord mapModeRecord = (SetMapModeRecord) record;
                    player.getRenderState().setMapMode(mapModeRecord.getMapMode());
                    break;
                }
            case 18: // EMR_SETBKMODE
                {
                    SetBkModeRecord bkModeRecord = (SetBkModeRecord) record;
                    player.getRenderState().setBackgroundMode(bkModeRecord.getBackgroundMode());
                    break;
                }
            case 19: // EMR_SETPOLYFILLMODE
                {
                    SetPolyFillModeRecord fillModeRecord = (SetPolyFillModeRecord) record;
                    // The recorded fill-mode value is translated by FillModeConverter before it is
                    // stored, so render state holds the converted form.
                    player.getRenderState().setPolyFillMode(FillModeConverter.toFillMode(fillModeRecord.getPolygonFillMode()));
                    break;
                }
            case 20: // EMR_SETROP2
                {
                    SetRop2Record rop2Record = (SetRop2Record) record;
                    player.getRenderState().setRop2(rop2Record.getRop2Mode());
                    break;
                }
            case 21: // EMR_SETSTRETCHBLTMODE
                {
                    SetStretchBltModeRecord stretchModeRecord = (SetStretchBltModeRecord) record;
                    player.getRenderState().setStretchBltMode(stretchModeRecord.getStretchMode());
                    break;
                }
            case 22: // EMR_SETTEXTALIGN
                {
                    SetTextAlignRecord textAlignRecord = (SetTextAlignRecord) record;
                    player.getRenderState().setTextAlign(textAlignRecord.getTextAlignment());
                    break;
                }
            case 23: // EMR_SETCOLORADJUSTMENT
                {
                    SetColorAdjustmentRecord colorAdjustmentRecord = (SetColorAdjustmentRecord) record;
                    player.getRenderState().setColorAdjustment(colorAdjustmentRecord.getColorAdjustment());
                    break;
                }
            case 24: // EMR_SETTEXTCOLOR
                {
                    SetTextColorRecord textColorRecord = (SetTextColorRecord) record;
                    player.getRenderState().setTextColor(textColorRecord.getColor());
                    break;
                }
            case 25: // EMR_SETBKCOLOR
                {
                    SetBkColorRecord bkColorRecord = (SetBkColorRecord) record;
                    player.getRenderState().setBackgroundColor(bkColorRecord.getColor());
                    break;
                }
            case 26: // EMR_OFFSETCLIPRGN
                {
                    OffsetClipRgnRecord offsetRecord = (OffsetClipRgnRecord) record;
                    // Both offset components come from the same point and are applied to the clip
                    // region in one call.
                    player.offsetClipRegion(offsetRecord.getOffset().getX(), offsetRecord.getOffset().getY());
                    break;
                }
            case 27: // EMR_MOVETOEX
                {
                    MoveToExRecord moveToRecord = (MoveToExRecord) record;
                    // Only the current position changes; nothing is drawn.
                    player.getDeviceContext().setCurrentPosition(Point2.to_PointF(moveToRecord.getPosition()));
                    break;
                }
            case 28: // EMR_SETMETARGN
                player.setMetaRegion();
                break;
            case 29: // EMR_EXCLUDECLIPRECT
                {
                    ExcludeClipRectRecord excludeRecord = (ExcludeClipRectRecord) record;
                    player.excludeClipRect(excludeRecord.getClip());
                    break;
                }
            case 30: // EMR_INTERSECTCLIPRECT
                {
                    IntersectClipRectRecord intersectRecord = (IntersectClipRectRecord) record;
                    player.intersectClipRect(intersectRecord.getClip());
                    break;
                }
            case 31: // EMR_SCALEVIEWPORTEXTEX
                // Scaling runs only when render state allows extent scaling; otherwise the record
                // has no effect.
                if (player.getRenderState().isExtentScalingAllowed()) {
                    ScaleViewportExtExRecord vextScale = (ScaleViewportExtExRecord) record;
                    IntSize csize = player.getRenderState().getViewportExtent();
                    // Integer arithmetic that multiplies before dividing. Width 1000 with
                    // numerator 3 and denominator 4 gives 3000 / 4 = 750, and width 5 with 1 / 2
                    // gives 2 because the remainder is dropped. A zero denominator throws
                    // ArithmeticException.
                    csize.setWidth(csize.getWidth() * vextScale.getXNumerator() / vextScale.getXDenominator());
                    csize.setHeight(csize.getHeight() * vextScale.getYNumerator() / vextScale.getYDenominator());
                    player.getRenderState().setViewportExtent(csize);
                }
                break;
            case 32: // EMR_SCALEWINDOWEXTEX
                if (player.getRenderState().isExtentScalingAllowed()) {
                    ScaleWindowExtExRecord wextScale = (ScaleWindowExtExRecord) record;
                    // Same arithmetic for the window extent; the changed size is written back
                    // through setWindowExtent.
                    IntSize csize = player.getRenderState().getWindowExtent();
                    csize.setWidth(csize.getWidth() * wextScale.getXNumerator() / wextScale.getXDenominator());
                    csize.setHeight(csize.getHeight() * wextScale.getYNumerator() / wextScale.getYDenominator());
                    player.getRenderState().setWindowExtent(csize);
                }
                break;
            case 33: // EMR_SAVEDC
                // Pushes the current device state; it pairs with restoreStates in the next case.
                player.saveDc();
                break;
            case 34: // EMR_RESTOREDC
                {
                    RestoreDcRecord restoreRecord = (RestoreDcRecord) record;
                    // A saved-DC value of zero is rejected with ArgumentOutOfRangeException. Any
                    // other value, positive or negative, goes to restoreStates unchanged.
                    if (restoreRecord.getSavedDc() == 0) {
                        throw new ArgumentOutOfRangeException("SavedDc",
                                "This value must be negative for EmfRestoreDc.");
                    }
                    player.restoreStates(restoreRecord.getSavedDc());
                    break;
                }
            case 35: // EMR_SETWORLDTRANSFORM
                {
                    // Replaces the world transform outright, discarding any earlier
                    // multiplications.
                    Matrix2 transform = MatrixConverter.toMatrix(((SetWorldTransformRecord) record).getTransform());
                    player.getDeviceContext().setTransform(transform);
                    break;
                }
            case 36: // EMR_MODIFYWORLDTRANSFORM
                {
                    ModifyWorldTransformRecord modifyTransform = (ModifyWorldTransformRecord) record;
                    // Mode 1 resets the transform. Modes 2 and 3 multiply the record's matrix into
                    // the current one with order argument 0 and 1 respectively, and mode 4
                    // replaces it. Any other mode throws NotSupportedException, which propagates
                    // out of processRecord and processRecords.
                    switch (modifyTransform.getMode()) {
                        case 1:
                            player.getDeviceContext().resetTransform();
                            break;
                        case 2:
                            {
                                Matrix2 transform = MatrixConverter.toMatrix(modifyTransform.getTransform());
                                player.getDeviceContext().multiplyTransform(transform, 0);
                                break;
                            }
                        case 3:
                            {
                                Matrix2 transform = MatrixConverter.toMatrix(modifyTransform.getTransform());
                                player.getDeviceContext().multiplyTransform(transform, 1);
                                break;
                            }
                        case 4:
                            {
                                Matrix2 transform = MatrixConverter.toMatrix(modifyTransform.getTransform());
                                player.getDeviceContext().setTransform(transform);
                                break;
                            }
                        default:
                            throw new NotSupportedException();
                    }
                    break;
                }
            case 37: // EMR_SELECTOBJECT
                {
                    // Makes the object stored under this index current. The palette and
                    // color-space selection cases further down use the same call.
                    int index = ((SelectObjectRecord) record).getObjectIndex();
                    player.getObjectTable().selectObject(index);
                    break;
                }
            case 38: // EMR_CREATEPEN
                {
                    CreatePenRecord penRecord = (CreatePenRecord) record;
                    // Create records store their object under the record's index, where later
                    // select, delete, palette and region records look it up.
                    player.getObjectTable().addObject(penRecord.getObjectIndex(), penRecord.getPen());
                    break;
                }
            case 39: // EMR_CREATEBRUSHINDIRECT
                {
                    CreateBrushIndirectRecord brushRecord = (CreateBrushIndirectRecord) record;
                    player.getObjectTable().addObject(brushRecord.getObjectIndex(), brushRecord.getBrush());
                    break;
                }
            case 40: // EMR_DELETEOBJECT
                {
                    DeleteObjectRecord deleteRecord = (DeleteObjectRecord) record;
                    // Removes the table entry under the given index; color-space deletion uses the
                    // same call.
                    player.getObjectTable().deleteObject(deleteRecord.getObjectIndex());
                    break;
                }
            case 41: // EMR_ANGLEARC
                {
                    AngleArcRecord angleArcRecord = (AngleArcRecord) record;
                    int radius = angleArcRecord.getRadius();
                    // The box starts at center minus radius and is twice the radius wide and high;
                    // center (50, 40) with radius 10 gives 40, 30, 20, 20.
                    Rectangle2 box = new Rectangle2(angleArcRecord.getCenter().getX() - radius,
                            angleArcRecord.getCenter().getY() - radius, 2 * radius,
                            2 * radius);
                    // Start and sweep angles are passed through unchanged; only the bounding box
                    // is derived here.
                    player.drawAngleArc(RectangleF2.to_RectangleF(box), angleArcRecord.getStartAngle(),
                            angleArcRecord.getSweepAngle());
                    break;
                }
            case 42: // EMR_ELLIPSE
                {
                    EllipseRecord ellipseRecord = (EllipseRecord) record;
                    player.drawEllipse(RectangleF2.to_RectangleF(ellipseRecord.getBox()));
                    break;
                }
            case 43: // EMR_RECTANGLE
                {
                    RectangleF2 rect = RectangleF2.to_RectangleF(((RectangleRecord) record).getBox());
                    // When a current pen exists and its style has every bit of 5 set, width and
                    // height each shrink by one unit before drawing, so a 100 by 50 box becomes 99
                    // by 49. A null pen leaves the box as recorded.
                    LogPen pen = player.getObjectTable().getCurrentPen();
                    if (pen != null && (pen.getStyle() & 5) == 5) {
                        rect.setWidth(rect.getWidth() - 1.0F);
                        rect.setHeight(rect.getHeight() - 1.0F);
                    }
                    player.drawRectangle(rect);
                    break;
                }
            case 44: // EMR_ROUNDRECT
                {
                    RoundRectRecord roundRectRecord = (RoundRectRecord) record;
                    player.drawRoundRect(RectangleF2.to_RectangleF(roundRectRecord.getBox()),
                            Size2.to_SizeF(roundRectRecord.getCorner()));
                    break;
                }
            case 45: // EMR_ARC
                {
                    ArcRecord arcRecord = (ArcRecord) record;
                    // The box and the start and end points go to the renderer in their recorded
                    // integer form; chord and pie below pass the same three values.
                    player.drawArc(arcRecord.getBox(), arcRecord.getStart(), arcRecord.getEnd());
                    break;
                }
            case 46: // EMR_CHORD
                {
                    ChordRecord chordRecord = (ChordRecord) record;
                    player.drawChord(chordRecord.getBox(), chordRecord.getStart(), chordRecord.getEnd());
                    break;
                }
            case 47: // EMR_PIE
                {
                    PieRecord pieRecord = (PieRecord) record;
                    player.drawPie(pieRecord.getBox(), pieRecord.getStart(), pieRecord.getEnd());
                    break;
                }
            case 48: // EMR_SELECTPALETTE
                {
                    SelectPaletteRecord selectPaletteRecord = (SelectPaletteRecord) record;
                    player.getObjectTable().selectObject(selectPaletteRecord.getObjectIndex());
                    break;
                }
            case 49: // EMR_CREATEPALETTE
                {
                    CreatePaletteRecord paletteRecord = (CreatePaletteRecord) record;
                    player.getObjectTable().addObject(paletteRecord.getObjectIndex(), paletteRecord.getPalette());
                    break;
                }
            case 50: // EMR_SETPALETTEENTRIES
                {
                    SetPaletteEntriesRecord entriesRecord = (SetPaletteEntriesRecord) record;
                    // A palette must already be stored under this index; an object of another type
                    // fails the cast.
                    Palette palette = (Palette) player.getObjectTable()
                            .getObject(entriesRecord.getObjectIndex());
                    int[] rpalette = entriesRecord.getEntries();
                    int[] vpalette = palette.getEntries();
                    int start = entriesRecord.getStart();
                    int cnt = entriesRecord.getCount();
                    // Entries are copied from the record's index 0 into the palette starting at
                    // start. Start 250 and count 10 against 256 entries gives 260, which exceeds
                    // 256 and throws ImagingException; start 246 with count 10 ends exactly at 256
                    // and passes. The copy writes into the array returned by getEntries.
                    if (start + cnt > vpalette.length) {
                        throw new ImagingException("The source palette values is outside of the destination palette.");
                    }
                    System.arraycopy(rpalette, 0, vpalette, start, cnt);
                    break;
                }
            case 52: // EMR_REALIZEPALETTE
                // Realization is delegated entirely to render state using whatever palette it
                // holds.
                player.getRenderState().realizePalette();
                break;
            case 54: // EMR_LINETO
                {
                    LineToRecord lineToRecord = (LineToRecord) record;
                    // The line runs from the current position to the record's point, which then
                    // becomes the current position.
                    PointF2 lastPos = player.getDeviceContext().getCurrentPosition();
                    PointF2 nextPos = Point2.to_PointF(lineToRecord.getPoint());
                    player.drawLine(lastPos, nextPos);
                    player.getDeviceContext().setCurrentPosition(nextPos);
                    break;
                }
            case 55: // EMR_ARCTO
                {
                    ArcToRecord arcToRecord = (ArcToRecord) record;
                    Point2 end = arcToRecord.getEnd();
                    player.drawArc(arcToRecord.getBox(), arcToRecord.getStart(), end);
                    // The current position moves to the record's end point as recorded, not to a
                    // point computed on the arc.
                    player.getDeviceContext().setCurrentPosition(Point2.to_PointF(end));
                    break;
                }
            case 56: // EMR_POLYDRAW
                {
                    PolyDrawRecord polyDrawRecord = (PolyDrawRecord) record;
                    PointF2[] points = PointConverter.toPointArray(polyDrawRecord.getPoints());
                    // The per-point type array and the active flag go with the converted points;
                    // the 16-bit case below does the same.
                    player.drawPolyDraw(points, polyDrawRecord.getTypes(), isActive());
                    break;
                }
            case 57: // EMR_SETARCDIRECTION
                {
                    SetArcDirectionRecord arcDirectionRecord = (SetArcDirectionRecord) record;
                    player.getRenderState().setArcDirection(arcDirectionRecord.getDirection());
                    break;
                }
            case 58: // EMR_SETMITERLIMIT
                {
                    SetMiterLimitRecord miterLimitRecord = (SetMiterLimitRecord) record;
                    // Miter limit is stored for later strokes; nothing is drawn.
                    player.getRenderState().setMiterLimit(miterLimitRecord.getMiterLimit());
                    break;
                }
            case 59: // EMR_BEGINPATH
                // Path records are forwarded in stream order. The fill, stroke and clip-path calls
                // that follow act on whatever path the renderer collected between begin and end.
                player.beginPath();
                break;
            case 60: // EMR_ENDPATH
                player.endPath();
                break;
            case 61: // EMR_CLOSEFIGURE
                player.closeFigure();
                break;
            case 62: // EMR_FILLPATH
                player.fillPath();
                break;
            case 63: // EMR_STROKEANDFILLPATH
                player.strokeAndFillPath();
                break;
            case 64: // EMR_STROKEPATH
                player.strokePath();
                break;
            case 67: // EMR_SELECTCLIPPATH
                {
                    SelectClipPathRecord clipPathRecord = (SelectClipPathRecord) record;
                    player.selectClipPath(clipPathRecord.getMode());
                    break;
                }
            case 68: // EMR_ABORTPATH
                player.abortPath();
                break;
            case 70: // EMR_COMMENT
                {
                    EmfRecord emfRecord = (EmfRecord) record;
                    // identifier of an EMF+ comment ("EMF+")
                    if (emfRecord.getIdentifier() == 726027589) {
                        // Render mode 1 ignores EMF+ comments entirely, so the plain records
                        // around them keep playing normally.
                        if (options.getRenderMode() == 1) {
                            break;
                        }
                        // Records whether a block was already open, because the pending flag is
                        // set here before the data is checked. An empty EMF+ comment therefore
                        // still leaves the flag set.
                        boolean blockOpen = emfPlusPending;
                        emfPlusPending = true;
                        ItemListRecord ritems = (ItemListRecord) emfRecord;
                        if (ritems.getData() != null && ritems.getData().length > 0) {
                            // The context is reset before a new EMF+ block is played, and the new
                            // player gets the current record index for its own reporting.
                            if (!blockOpen) {
                                drawingContext.reset();
                            }
                            // Each comment's data is played by a new PaintFactory writing into the
                            // same drawing context, so shapes from several comments of one block
                            // accumulate until the block ends.
                            PaintFactory pf = new PaintFactory(ritems.getData(), recordIndex, drawingContext);
                            try {
                                pf.play();
                            } catch (RuntimeException ex) {
                                emfPlusPending = false;
                            }
                            // If play neither finished nor suspended, the block continues in a
                            // later comment. The shapes stay in the context, and pending stays
                            // true unless play just threw, so non-ItemList records are dropped in
                            // the meantime.
                            if (!pf.isFinished() && !pf.isSuspended()) {
                                break;
                            }
                            emfPlusPending = false;
                            // Once play has finished or suspended, the block is closed and its
                            // collected shapes are drawn only when the root has children.
                            CanvasShape rpNode = drawingContext.takeRootNode();
                            if (rpNode.getChildCount() > 0) {
                                player.drawShape(rpNode);
                            }
                            break;
                        }
                        // An EMF+ comment with null or zero-length data draws nothing and only
                        // logs this warning with the record index.
                        Logger.logWarning(StringUtils.concat(new String[]{"Emf Player [",
                                Int32Helper.toString(recordIndex), "] Emf+ comment is empty"}));
                        break;
                    }
                    // Any other comment is logged with the record's class name and otherwise
                    // ignored.
                    Logger.logWarning(StringUtils.concat(new String[]{"Emf Player [",
                            Int32Helper.toString(recordIndex), "] NotImplemented Comment record type: ",
                            ObjectUtils.getType(emfRecord).getName()}));
                    break;
                }
            case 71: // EMR_FILLRGN
                {
                    FillRgnRecord fillRgnRecord = (FillRgnRecord) record;
                    // The region is filled with the brush found under the record's brush index;
                    // frame and paint cases below pass their region the same way.
                    player.fillRegion(fillRgnRecord.getRegion(), fillRgnRecord.getBrushIndex());
                    break;
                }
            case 72: // EMR_FRAMERGN
                {
                    FrameRgnRecord frameRgnRecord = (FrameRgnRecord) record;
                    player.frameRegion(frameRgnRecord.getWidth(), frameRgnRecord.getHeight(),
                            frameRgnRecord.getRegion(), frameRgnRecord.getBrushIndex());
                    break;
                }
            case 74: // EMR_PAINTRGN
                {
                    PaintRgnRecord paintRgnRecord = (PaintRgnRecord) record;
                    player.paintRegion(paintRgnRecord.getRegion());
                    break;
                }
            case 75: // EMR_EXTSELECTCLIPRGN
                {
                    ExtSelectClipRgnRecord regionRecord = (ExtSelectClipRgnRecord) record;
                    player.selectClipRegion(regionRecord.getMode(), regionRecord.getRegion());
                    break;
                }
            case 76: // EMR_BITBLT
                {
                    BitBltRecord bitBltRecord = (BitBltRecord) record;
                    // Destination, raster operation, source offset, source transform, background
                    // color and color usage all pass through unchanged.
                    player.bitBlt(bitBltRecord.getBitmap(), bitBltRecord.getXDest(), bitBltRecord.getYDest(),
                            bitBltRecord.getCxDest(), bitBltRecord.getCyDest(), bitBltRecord.getRasterOperation(),
                            bitBltRecord.getXSrc(), bitBltRecord.getYSrc(), bitBltRecord.getSourceTransform(),
                            bitBltRecord.getSourceBackgroundColor(), bitBltRecord.getSourceColorUsage());
                    break;
                }
            case 77: // EMR_STRETCHBLT
                {
                    StretchBltRecord stretchBltRecord = (StretchBltRecord) record;
                    // A stretch record without a bitmap draws nothing. Only the destination
                    // position, size and raster operation are passed along, not a source
                    // rectangle.
                    if (stretchBltRecord.getBitmap() != null) {
                        player.stretchBlt(stretchBltRecord.getBitmap(),
                                new FloatPoint(stretchBltRecord.getXDest(), stretchBltRecord.getYDest()),
                                new FloatSize(stretchBltRecord.getCxDest(), stretchBltRecord.getCyDest()),
                                stretchBltRecord.getRasterOperation());
                    }
                    break;
                }
            case 81: // EMR_STRETCHDIBITS
                {
                    StretchDiBitsRecord stretchDibBits = (StretchDiBitsRecord) record;
                    // The source rectangle stays in integer form, while the destination origin and
                    // size are converted to floats.
                    player.stretchDiBits(stretchDibBits.getBitmap(),
                            new IntRectangle(stretchDibBits.getXSrc(), stretchDibBits.getYSrc(),
                                    stretchDibBits.getCxSrc(), stretchDibBits.getCySrc()),
                            GeometryConverter.convertPointF(new PointF2(stretchDibBits.getXDest(), stretchDibBits.getYDest())),
                            GeometryConverter.convertSizeF(new SizeF2(stretchDibBits.getCxDest(), stretchDibBits.getCyDest())),
                            stretchDibBits.getRasterOperation());
                    break;
                }
            case 82: // EMR_EXTCREATEFONTINDIRECTW
                {
                    ExtCreateFontIndirectWRecord exFont = (ExtCreateFontIndirectWRecord) record;
                    player.getObjectTable().addObject(exFont.getObjectIndex(), exFont.getFont());
                    break;
                }
            case 83: // EMR_EXTTEXTOUTA
                {
                    ExtTextOutARecord textRecord = (ExtTextOutARecord) record;
                    EmfText text = textRecord.getText();
                    // ANSI text is drawn as recorded, with no run adjustment and no bounds
                    // tracking.
                    player.drawText(text, textRecord.getGraphicsMode(), textRecord.getXScale(), textRecord.getYScale());
                    break;
                }
            case 84: // EMR_EXTTEXTOUTW
                {
                    ExtTextOutWRecord textRecord = (ExtTextOutWRecord) record;
                    EmfText text = textRecord.getText();
                    // pull a text run on the same line closer to the previous one when the gap looks accidental
                    if (continuingTextRun && MathUtils.abs(text.getReference().getY() - lastTextBounds.getY()) <= 0.01
                            && text.getReference().getX() - lastTextBounds.getX() - lastTextBounds.getWidth() > 100.0F) {
                        // The gap is measured on the integer record rectangles. Example: last
                        // bounds X 200 and width 50 end at 250, and a new reference X of 400 is
                        // 150 past, over 100. Record X 305 minus last rect X 250 and width 50
                        // gives gap 5, within 1 to 9, so the reference X becomes 250 + 5 = 255 and
                        // Y is kept.
                        int gap = textRecord.getBounds().getX() - lastTextRect.getX() - lastTextRect.getWidth();
                        if (gap > 0 && gap < 10) {
                            text.setReference(new Point2(TypeHelper.toInt32(lastTextBounds.getX()
                                    + lastTextBounds.getWidth() + 5.0F), text.getReference().getY()));
                        }
                    }
                    player.drawText(text, textRecord.getGraphicsMode(), textRecord.getXScale(), textRecord.getYScale());
                    // Both bounds are saved after drawing so that the next ExtTextOutW record
                    // compares against this one.
                    lastTextBounds = text.getBounds();
                    lastTextRect = textRecord.getBounds();
                    break;
                }
            case 85: // EMR_POLYBEZIER16
                {
                    // The 16-bit point records below follow the same flow as their 32-bit
                    // counterparts, including current-position handling for the -To forms.
                    PointF2[] points = PointConverter.toPointArray(((PolyBezier16Record) record).getPoints());
                    player.drawPolyBezier(points);
                    break;
                }
            case 86: // EMR_POLYGON16
                {
                    PointF2[] points = PointConverter.toPointArray(((Polygon16Record) record).getPoints());
                    player.drawPolygon(points);
                    break;
                }
            case 87: // EMR_POLYLINE16
                {
                    PointF2[] points = PointConverter.toPointArray(((Polyline16Record) record).getPoints());
                    player.drawPolyline(points);
                    break;
                }
            case 88: // EMR_POLYBEZIERTO16
                {
                    PointF2[] points = PointUtils.combinePoints(((PolyBezierTo16Record) record)
                            .getPoints(), player.getDeviceContext().getCurrentPosition());
                    player.drawPolyBezier(points);
                    player.getDeviceContext().setCurrentPosition(points[points.length - 1]);
                    break;
                }
            case 89: // EMR_POLYLINETO16
                {
                    PointF2[] points = PointUtils.combinePoints(((PolylineTo16Record) record)
                            .getPoints(), player.getDeviceContext().getCurrentPosition());
                    player.drawPolyline(points);
                    player.getDeviceContext().setCurrentPosition(points[points.length - 1]);
                    break;
                }
            case 90: // EMR_POLYPOLYLINE16
                {
                    PointF2[][] pointGroups = PointConverter.toPointArrays(((PolyPolyline16Record) record).getPointGroups());
                    player.drawPolyPolyline(new PointGrid(pointGroups));
                    break;
                }
            case 91: // EMR_POLYPOLYGON16
                {
                    PointF2[][] pointGroups = PointConverter.toPointArrays(((PolyPolygon16Record) record).getPointGroups());
                    player.drawPolyPolygon(new PointGrid(pointGroups));
                    break;
                }
            case 92: // EMR_POLYDRAW16
                {
                    PolyDraw16Record polyDrawRecord = (PolyDraw16Record) record;
                    PointF2[] points = PointConverter.toPointArray(polyDrawRecord.getPoints());
                    player.drawPolyDraw(points, polyDrawRecord.getTypes(), isActive());
                    break;
                }
            case 93: // EMR_CREATEMONOBRUSH
                {
                    CreateMonoBrushRecord monoBrushRecord = (CreateMonoBrushRecord) record;
                    // The record's bitmap itself is stored as the table object.
                    player.getObjectTable().addObject(monoBrushRecord.getObjectIndex(), monoBrushRecord.getBitmap());
                    break;
                }
            case 94: // EMR_CREATEDIBPATTERNBRUSHPT
                {
                    CreateDibPatternBrushPtRecord patternBrushRecord = (CreateDibPatternBrushPtRecord) record;
                    // The usage and bitmap are wrapped together, so a later selection of this
                    // index sees both.
                    DibPatternBrush patternBrush = new DibPatternBrush();
                    patternBrush.setUsage(patternBrushRecord.getUsage());
                    patternBrush.setBitmap(patternBrushRecord.getBitmap());
                    player.getObjectTable().addObject(patternBrushRecord.getObjectIndex(), patternBrush);
                    break;
                }
            case 95: // EMR_EXTCREATEPEN
                {
                    ExtCreatePenRecord pe = (ExtCreatePenRecord) record;
                    ExtendedPen pen = pe.getPen();
                    // The record's bitmap is attached to the pen before storing, so the stored pen
                    // carries it.
                    pen.setBitmap(pe.getBitmap());
                    player.getObjectTable().addObject(pe.getObjectIndex(), pen);
                    break;
                }
            case 96: // EMR_POLYTEXTOUTA
                {
                    PolyTextOutARecord polyTextRecord = (PolyTextOutARecord) record;
                    // Each text entry is drawn in order with the record's shared graphics mode and
                    // scale. There is no run adjustment here, and the run-tracking bounds are not
                    // updated.
                    for (EmfText text : polyTextRecord.getTexts()) {
                        player.drawText(text, polyTextRecord.getGraphicsMode(), polyTextRecord.getXScale(),
                                polyTextRecord.getYScale());
                    }
                    break;
                }
            case 97: // EMR_POLYTEXTOUTW
                {
                    PolyTextOutWRecord polyTextRecord = (PolyTextOutWRecord) record;
                    for (EmfText text : polyTextRecord.getTexts()) {
                        player.drawText(text, polyTextRecord.getGraphicsMode(), polyTextRecord.getXScale(),
                                polyTextRecord.getYScale());
                    }
                    break;
                }
            case 98: // EMR_SETICMMODE
                {
                    SetIcmModeRecord icmModeRecord = (SetIcmModeRecord) record;
                    // The stored ICM mode is later read by the color-match action that deletes a
                    // transform.
                    player.getRenderState().setIcmMode(icmModeRecord.getMode());
                    break;
                }
            case 99: // EMR_CREATECOLORSPACE
                {
                    CreateColorSpaceRecord colorSpaceRecord = (CreateColorSpaceRecord) record;
                    // Color spaces share the object table with pens, brushes, fonts and palettes.
                    player.getObjectTable().addObject(colorSpaceRecord.getObjectIndex(), colorSpaceRecord.getColorSpace());
                    break;
                }
            case 100: // EMR_SETCOLORSPACE
                {
                    SetColorSpaceRecord setColorSpaceRecord = (SetColorSpaceRecord) record;
                    player.getObjectTable().selectObject(setColorSpaceRecord.getObjectIndex());
                    break;
                }
            case 101: // EMR_DELETECOLORSPACE
                {
                    DeleteColorSpaceRecord deleteColorSpaceRecord = (DeleteColorSpaceRecord) record;
                    player.getObjectTable().deleteObject(deleteColorSpaceRecord.getObjectIndex());
                    break;
                }
            case 104: // EMR_PIXELFORMAT
                {
                    PixelFormatRecord pixelFormatRecord = (PixelFormatRecord) record;
                    player.getRenderState().setPixelFormat(pixelFormatRecord.getPixelFormat());
                    break;
                }
            case 112: // EMR_SETICMPROFILEA
                {
                    SetIcmProfileARecord profileRecord = (SetIcmProfileARecord) record;
                    // The ANSI and wide profile records are handled identically: flags, name and
                    // data build a new profile that replaces the one in render state.
                    IcmProfile profile = new IcmProfile();
                    profile.setFlags(profileRecord.getFlags());
                    profile.setName(profileRecord.getName());
                    profile.setData(profileRecord.getData());
                    player.getRenderState().setIcmProfile(profile);
                    break;
                }
            case 113: // EMR_SETICMPROFILEW
                {
                    SetIcmProfileWRecord profileRecord = (SetIcmProfileWRecord) record;
                    IcmProfile profile = new IcmProfile();
                    profile.setFlags(profileRecord.getFlags());
                    profile.setName(profileRecord.getName());
                    profile.setData(profileRecord.getData());
                    player.getRenderState().setIcmProfile(profile);
                    break;
                }
            case 114: // EMR_ALPHABLEND
                {
                    AlphaBlendRecord alphaBlendRecord = (AlphaBlendRecord) record;
                    // Only source color usage 0 or 1 is drawn; any other value logs a message
                    // naming the record type and usage, and the blend is skipped.
                    if (alphaBlendRecord.getSourceColorUsage() != 0 && alphaBlendRecord.getSourceColorUsage() != 1) {
                        Logger.logMessage(StringUtils.concat(new String[]{"Emf Player [",
                                Int32Helper.toString(recordIndex), "]"}),
                                StringUtils.concat(new String[]{Enums.getName(EmfRecordType.class,
                                record.getRecordType()), " NotImplemented UsageSrc: ",
                                Enums.getName(DibColorUsage.class, alphaBlendRecord.getSourceColorUsage())}));
                        break;
                    }
                    // Destination and source rectangles are built from separate fields and passed
                    // with the source transform, blend function and background color.
                    Rectangle2 destination = new Rectangle2(alphaBlendRecord.getXDest(), alphaBlendRecord.getYDest(),
                            alphaBlendRecord.getCxDest(), alphaBlendRecord.getCyDest());
                    Rectangle2 source = new Rectangle2(alphaBlendRecord.getXSrc(), alphaBlendRecord.getYSrc(),
                            alphaBlendRecord.getCxSrc(), alphaBlendRecord.getCySrc());
                    player.alphaBlend(alphaBlendRecord.getBitmap(), destination, source,
                            alphaBlendRecord.getSourceTransform(), alphaBlendRecord.getBlendFunction(),
                            alphaBlendRecord.getSourceBackgroundColor());
                    break;
                }
            case 115: // EMR_SETLAYOUT
                {
                    SetLayoutRecord layoutRecord = (SetLayoutRecord) record;
                    // The layout mode is stored as recorded for later drawing.
                    player.getRenderState().setLayout(layoutRecord.getLayoutMode());
                    break;
                }
            case 119: // EMR_SETLINKEDUFIS
                {
                    SetLinkedUfisRecord ufisRecord = (SetLinkedUfisRecord) record;
                    player.getRenderState().setLinkedUfis(ufisRecord.getUfis());
                    break;
                }
            case 120: // EMR_SETTEXTJUSTIFICATION
                {
                    SetTextJustificationRecord justificationRecord = (SetTextJustificationRecord) record;
                    // A new justification object is built each time, replacing the previous one
                    // instead of accumulating.
                    TextJustification justification = new TextJustification();
                    justification.setBreakCount(justificationRecord.getBreakCount());
                    justification.setBreakExtra(justificationRecord.getBreakExtra());
                    player.getRenderState().setTextJustification(justification);
                    break;
                }
            case 121: // EMR_COLORMATCHTOTARGETW
                {
                    ColorMatchToTargetWRecord colorMatchRecord = (ColorMatchToTargetWRecord) record;
                    // The color-match state returned by render state is changed in place.
                    ColorMatchState colorMatch = player.getRenderState().getColorMatching();
                    switch (colorMatchRecord.getAction()) {
                        case 1:
                            // Action 1 enables matching and stores the target name before checking
                            // the flags. Only a flags value of 1 also stores target data; any
                            // other value throws NotImplementedException after the enable and name
                            // are already set.
                            colorMatch.setEnabled(true);
                            colorMatch.setTargetName(colorMatchRecord.getTargetName());
                            if (colorMatchRecord.getFlags() == 1) {
                                colorMatch.setTargetData(colorMatchRecord.getTargetData());
                                break;
                            }
                            throw new NotImplementedException();
                        case 2:
                            colorMatch.setEnabled(false);
                            break;
                        case 3:
                            // Action 3 deletes the transform unless ICM mode is 2, in which case
                            // NotImplementedException is thrown. Unknown actions change nothing.
                            if (player.getRenderState().getIcmMode() != 2) {
                                colorMatch.deleteTransform();
                                break;
                            }
                            throw new NotImplementedException();
                        default:
                            break;
                    }
                    break;
                }
            case 122: // EMR_CREATECOLORSPACEW
                {
                    CreateColorSpaceWRecord colorSpaceRecord = (CreateColorSpaceWRecord) record;
                    player.getObjectTable().addObject(colorSpaceRecord.getObjectIndex(), colorSpaceRecord.getColorSpace());
                    break;
                }
            default:
                // Unknown record types are logged by their enum name and skipped, and playback
                // continues with the next record.
                Logger.logWarning(StringUtils.concat(new String[]{"Emf Player [",
                        Int32Helper.toString(recordIndex), "] Unknown record: ",
                        Enums.getName(EmfRecordType.class, record.getRecordType())}));
                break;
        }
        // Only ExtTextOutW sets this true, so any other record that reaches this point in between,
        // even a pure state record, ends the run and disables adjustment for the next text.
        continuingTextRun = isText;
    }
}

/*
 * Replays drawing records onto an EmfRenderer, one record at a time. Each record's integer kind
 * selects a branch that casts the record to its concrete type and forwards its values to the
 * renderer, to its canvas or draw state, or to its current transform and current point.
 * playRecords walks a PageList and hands each element to playRecord. State carried between calls
 * decides how later records are handled: a running record index, a flag set while an embedded
 * payload is pending, and the previous text run's rectangles. Embedded payloads are collected into
 * pathBuilder and appended to the renderer when their nested player ends, or when a kind-14 record
 * arrives.
 */
package com.belvovio.viewer.internal.c.a.cd.g.operations;

import com.belvovio.viewer.internal.c.a.cd.g.imaging2.EmfRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.PageHeader;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.Attributes;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.Offset;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageOptions;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageList;
import com.belvovio.viewer.internal.ext.lib.cad.core.targets.IndexedTarget;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CoordinateBase;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ComplexRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.RenderState;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.codec.CodecException;
import com.belvovio.viewer.internal.common.imaging.drawing.engine.builder.ContentBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.progress.HandlerProvider;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.vendor.lib.graphics.support.geometry.PointArrays;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.metafile.emfplus.ClipFactory;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.emfplus.GraphicsState;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.pathing.PathPointConverter;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.pathing.PointGroups;
import com.belvovio.viewer.internal.drawing.binary.ArcRecord;
import com.belvovio.viewer.internal.drawing.binary.AltChunkRecord;
import com.belvovio.viewer.internal.drawing.binary.AngleRecord;
import com.belvovio.viewer.internal.drawing.binary.AbstractRecord;
import com.belvovio.viewer.internal.drawing.binary.AnchorRecord;
import com.belvovio.viewer.internal.drawing.binary.ArrayRecord;
import com.belvovio.viewer.internal.drawing.binary.BorderRecord;
import com.belvovio.viewer.internal.drawing.binary.BoundsRecord2;
import com.belvovio.viewer.internal.drawing.binary.BoundsRecord3;
import com.belvovio.viewer.internal.drawing.binary.BoundsRecord4;
import com.belvovio.viewer.internal.drawing.binary.BoundsWeightRecord;
import com.belvovio.viewer.internal.drawing.binary.ChunkRecord;
import com.belvovio.viewer.internal.drawing.binary.ClipRecord;
import com.belvovio.viewer.internal.drawing.binary.ClipRecord2;
import com.belvovio.viewer.internal.drawing.binary.CollectionHeaderRecord;
import com.belvovio.viewer.internal.drawing.binary.CollectionRecord;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.records.CompactImageRecord;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.records.ContainerRecord;
import com.belvovio.viewer.internal.drawing.binary.CounterRecord;
import com.belvovio.viewer.internal.drawing.binary.CounterRecord2;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.records.Element2;
import com.belvovio.viewer.internal.drawing.binary.EmptyRecord;
import com.belvovio.viewer.internal.drawing.binary.ExtendedLayoutRecord;
import com.belvovio.viewer.internal.drawing.binary.ExtentRecord;
import com.belvovio.viewer.internal.drawing.binary.FillRecord;
import com.belvovio.viewer.internal.drawing.binary.FillRecord3;
import com.belvovio.viewer.internal.drawing.binary.FillRecord4;
import com.belvovio.viewer.internal.drawing.binary.FlagRecord;
import com.belvovio.viewer.internal.drawing.binary.FlagRecord2;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.records.FlagRecord3;
import com.belvovio.viewer.internal.drawing.binary.FrameExtentRecord;
import com.belvovio.viewer.internal.drawing.binary.FrameRecord;
import com.belvovio.viewer.internal.drawing.binary.FrameRecord2;
import com.belvovio.viewer.internal.drawing.binary.GeometryRecord;
import com.belvovio.viewer.internal.drawing.binary.GradientRecord;
import com.belvovio.viewer.internal.drawing.binary.GroupRecord;
import com.belvovio.viewer.internal.drawing.binary.GroupRecord2;
import com.belvovio.viewer.internal.drawing.binary.ImageRecord;
import com.belvovio.viewer.internal.drawing.binary.ImageRecord2;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.records.ImageTransferRecord;
import com.belvovio.viewer.internal.drawing.binary.IndexRecord;
import com.belvovio.viewer.internal.drawing.binary.IndexRecord2;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.records.IndexedBrushRecord;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.records.IndexedLinkRecord;
import com.belvovio.viewer.internal.drawing.binary.IndexedRecord;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.records.IndexedTargetRecord;
import com.belvovio.viewer.internal.drawing.binary.ItemListHeaderRecord;
import com.belvovio.viewer.internal.drawing.binary.ItemListRecord;
import com.belvovio.viewer.internal.drawing.binary.ItemRecord;
import com.belvovio.viewer.internal.drawing.binary.ItemsRecord;
import com.belvovio.viewer.internal.drawing.binary.LayoutRecord;
import com.belvovio.viewer.internal.drawing.binary.LengthRecord;
import com.belvovio.viewer.internal.drawing.binary.LevelRecord;
import com.belvovio.viewer.internal.drawing.binary.LineRecord;
import com.belvovio.viewer.internal.drawing.binary.LinkRecord2;
import com.belvovio.viewer.internal.drawing.binary.ListRecord;
import com.belvovio.viewer.internal.drawing.binary.MergedCellRecord;
import com.belvovio.viewer.internal.drawing.binary.ModeRecord;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.records.ModeRecord2;
import com.belvovio.viewer.internal.drawing.binary.OffsetRecord2;
import com.belvovio.viewer.internal.drawing.binary.OpacityRecord;
import com.belvovio.viewer.internal.drawing.binary.PairSpanRecord;
import com.belvovio.viewer.internal.drawing.binary.ParagraphListRecord;
import com.belvovio.viewer.internal.drawing.binary.PathRecord;
import com.belvovio.viewer.internal.drawing.binary.PathRecord2;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.records.PayloadRecord;
import com.belvovio.viewer.internal.drawing.binary.QuadRecord;
import com.belvovio.viewer.internal.drawing.binary.RangePairRecord;
import com.belvovio.viewer.internal.drawing.binary.ReferenceRecord;
import com.belvovio.viewer.internal.drawing.binary.ReferenceRecord2;
import com.belvovio.viewer.internal.drawing.binary.RectRecord;
import com.belvovio.viewer.internal.drawing.binary.RectRecord2;
import com.belvovio.viewer.internal.drawing.binary.ScaleRecord;
import com.belvovio.viewer.internal.drawing.binary.ScaledBoundsRecord;
import com.belvovio.viewer.internal.drawing.binary.ScaledExtentRecord;
import com.belvovio.viewer.internal.drawing.binary.SequenceRecord;
import com.belvovio.viewer.internal.drawing.binary.SizeRecord;
import com.belvovio.viewer.internal.drawing.binary.SlideRecord;
import com.belvovio.viewer.internal.drawing.binary.SpanRecord;
import com.belvovio.viewer.internal.drawing.binary.StreamRecord;
import com.belvovio.viewer.internal.drawing.binary.StrokeRecord2;
import com.belvovio.viewer.internal.drawing.binary.StyleRecord2;
import com.belvovio.viewer.internal.drawing.binary.StyledRecord;
import com.belvovio.viewer.internal.drawing.binary.TableCellRecord;
import com.belvovio.viewer.internal.drawing.binary.TableRecord;
import com.belvovio.viewer.internal.drawing.binary.TableRecord2;
import com.belvovio.viewer.internal.drawing.binary.TableRowRecord;
import com.belvovio.viewer.internal.drawing.binary.TextRecord;
import com.belvovio.viewer.internal.drawing.binary.TilingRecord;
import com.belvovio.viewer.internal.drawing.binary.TransformRecord;
import com.belvovio.viewer.internal.drawing.binary.ValueRecord;
import com.belvovio.viewer.internal.imaging.formats.drawing.emf.records.ValueRecord2;
import com.belvovio.viewer.internal.drawing.binary.ValuesRecord;

import java.util.Iterator;

public class EmfRecordPlayer {
    private final StyleRecord2 recordSource;
    private final EmfRenderer renderer;
    /**
     * Collects the groups built from embedded payloads. Kind 70 opens a root group in it, and
     * kinds 70 and 14 take that group out and append it to the renderer when it has children.
     */
    private final ContentBuilder pathBuilder;
    /**
     * Only the value 5 changes behaviour: in that mode playRecord ignores every record whose kind
     * is not 70.
     */
    private final int playbackMode;
    private final int defaultLimit = 100;
    private final int initialOffset = 0;
    private final int stepLimit = 10;
    /**
     * Starts at -1 so that the first record played gets index 0. It is incremented before any
     * filtering, so skipped records still use up an index, and its current value is passed to the
     * nested RecordPlayer.
     */
    private int recordIndex = -1;
    /**
     * Its page index decides whether embedded payloads are played (page 1 skips them) and which
     * records pass while a payload is pending (pages 1 and 3 let everything through).
     */
    private PageOptions playbackState;
    /**
     * Holds the nested player's isStateChanged result from the most recent embedded payload that
     * was played.
     */
    private boolean payloadDone;
    /**
     * Set when a kind-70 payload with the handled value starts. While it is set, records that are
     * not ArrayRecord instances are dropped unless the page index is 1 or 3. It is cleared once
     * the nested player reports ended or finished.
     */
    private boolean inEmbeddedData = false;
    /**
     * Tells whether the previous record that reached the dispatch switch had kind 84. Records
     * dropped by the early returns leave it unchanged.
     */
    private boolean lastRecordWasType84 = false;
    /**
     * Text rectangle of the last kind-84 record, read by the next kind-84 record to detect a
     * continuation on the same baseline.
     */
    private RectangleF2 lastRect = new RectangleF2();
    /**
     * Record bounds of the last kind-84 record, used with lastRect to measure the gap between
     * consecutive runs.
     */
    private Rectangle2 lastBounds = new Rectangle2();
    /**
     * Passed as the fill choice to renderer.drawPath for kinds 56 and 92, so it must be set before
     * those records are played.
     */
    private boolean useAltFill;

    /**
     * The progress observer goes only to the ContentBuilder, which draws into the same renderer.
     * The other arguments are stored for the life of the player.
     */
    public EmfRecordPlayer(StyleRecord2 recordSource, EmfRenderer renderer, int playbackMode, PageOptions playbackState, HandlerProvider progressObserver) {
        this.recordSource = recordSource;
        this.renderer = renderer;
        this.pathBuilder = new ContentBuilder(renderer, progressObserver);
        this.playbackMode = playbackMode;
        this.playbackState = playbackState;
    }

    public void setUseAltFill(boolean value) {
        this.useAltFill = value;
    }

    public boolean getUseAltFill() {
        return this.useAltFill;
    }

    /**
     * Plays the elements in iteration order. Each element is cast to Element2, so a list holding
     * any other type fails at that element.
     */
    public void playRecords(PageList records) {
        Iterator iterator = records.iterator();
        while (iterator.hasNext()) {
            playRecord((Element2) iterator.next());
        }
    }

    /**
     * Dispatches on record.getKind(). Kinds not listed fall out of the switch with no effect,
     * though lastRecordWasType84 is still updated. Several records carry state for later ones,
     * such as the current point, transforms, palettes and buffered paths, so playing records out
     * of order changes the output.
     */
    public void playRecord(Element2 record) {
        recordIndex++;
        switch (playbackMode) {
            case 5:
                if (record.getKind() != 70)
                    return;
                break;
        }

        // ArrayRecord instances always pass this gate, so nested array data can still arrive while
        // a payload is pending.
        if (inEmbeddedData && !TypeHelper.isOfType(record, ArrayRecord.class)) {
            if (playbackState.getPageIndex() != 1 && playbackState.getPageIndex() != 3)
                return;
        }
        // Captured before the switch and stored only at the end, so the kind-84 branch can still
        // read the previous record's flag while it runs.
        boolean isType84 = record.getKind() == 84;
        switch (record.getKind()) {
            case 2:
                // Kinds 2, 3 and 4 and their counterparts 85, 86 and 87 share one pattern: convert
                // the record's cells to float points and add them as points, a polygon or a
                // polyline.
                renderer.addPoints(PathPointConverter.toPointFArray(((ClipRecord) record).getCells()));
                break;
            case 3:
                renderer.addPolygon(PathPointConverter.toPointFArray(((SlideRecord) record).getCells()));
                break;
            case 4:
                renderer.addPolyline(PathPointConverter.toPointFArray(((FrameRecord) record).getCells()));
                break;
            case 85:
                renderer.addPoints(PathPointConverter.toPointFArray(((LineRecord) record).getCells()));
                break;
            case 86:
                renderer.addPolygon(PathPointConverter.toPointFArray(((ParagraphListRecord) record).getCells()));
                break;
            case 87:
                renderer.addPolyline(PathPointConverter.toPointFArray(((BorderRecord) record).getCells()));
                break;
            case 5: {
                // Kinds 5, 6, 88 and 89 continue from the pen. The current point is prepended so
                // the first segment starts there, and the last point of the result becomes the new
                // current point. Example: current point (10,20) with cells (30,40),(50,60) gives
                // (10,20),(30,40),(50,60), and the pen ends at (50,60).
                PointF2[] pointArray = PointArrays.prependPoint(((TextRecord) record).getCells(), new PointF2((float) renderer.getState().getCurrentPoint().getX(), (float) renderer.getState().getCurrentPoint().getY()));
                renderer.addPoints(pointArray);
                renderer.getState().setCurrentPoint(PointF2.toVector3(pointArray[pointArray.length - 1]));
                break;
            }
            case 6: {
                PointF2[] pointArray = PointArrays.prependPoint(((FillRecord) record).getCells(), new PointF2((float) renderer.getState().getCurrentPoint().getX(), (float) renderer.getState().getCurrentPoint().getY()));
                renderer.addPolyline(pointArray);
                renderer.getState().setCurrentPoint(PointF2.toVector3(pointArray[pointArray.length - 1]));
                break;
            }
            case 88: {
                PointF2[] listPoint2 = PointArrays.prependPoint(((GroupRecord) record).getCells(), new PointF2((float) renderer.getState().getCurrentPoint().getX(), (float) renderer.getState().getCurrentPoint().getY()));
                renderer.addPoints(listPoint2);
                renderer.getState().setCurrentPoint(PointF2.toVector3(listPoint2[listPoint2.length - 1]));
                break;
            }
            case 89: {
                PointF2[] pointFArray = PointArrays.prependPoint(((ContainerRecord) record).getCells(), new PointF2((float) renderer.getState().getCurrentPoint().getX(), (float) renderer.getState().getCurrentPoint().getY()));
                renderer.addPolyline(pointFArray);
                renderer.getState().setCurrentPoint(PointF2.toVector3(pointFArray[pointFArray.length - 1]));
                break;
            }
            case 96: {
                GeometryRecord path = (GeometryRecord) record;
                // Each RenderState is laid out with the same width, height and depth taken from
                // the record.
                for (RenderState command : path.getPoints()) {
                    renderer.layoutTextLine(command, path.getWidth(), path.getHeight(), path.getDepth());
                }
                break;
            }
            case 7:
                // Kinds 7, 8, 90 and 91 carry a grid of cells. Each row becomes one group of
                // points, added as polylines (7, 90) or polygons (8, 91).
                renderer.addPolylineGroups(new PointGroups(PathPointConverter.toPointFGrid(((TableCellRecord) record).getCellGrid())));
                break;
            case 8:
                renderer.addPolygonGroups(new PointGroups(PathPointConverter.toPointFGrid(((TableRecord) record).getCellGrid())));
                break;

            case 90:
                renderer.addPolylineGroups(new PointGroups(PathPointConverter.toPointFGrid(((MergedCellRecord) record).getCellGrid())));
                break;
            case 91:
                renderer.addPolygonGroups(new PointGroups(PathPointConverter.toPointFGrid(((TableRowRecord) record).getCellGrid())));
                break;
            case 92: {
                // Unlike kinds 5 and 6, the points are used as given, without the current point in
                // front. They go with the record's data and the useAltFill setting.
                CompactImageRecord compactImage = (CompactImageRecord) record;
                PointF2[] compactPoints = PathPointConverter.toPointFArray(compactImage.getCells());
                renderer.drawPath(compactPoints, compactImage.getData(), getUseAltFill());
                break;
            }

            case 9: {
                ItemListHeaderRecord region = (ItemListHeaderRecord) record;
                // Kinds 9 to 12 set, in order, the view size, the source offset, the target size
                // and the target offset on the canvas state. Kinds 31 and 32 later scale the sizes
                // set here.
                renderer.getCanvasState().setViewSize(GeometryConverter.toSizeVector(region.getItems()));
                break;
            }

            case 10: {
                CollectionHeaderRecord origin = (CollectionHeaderRecord) record;
                renderer.getCanvasState().setSourceOffset(GeometryConverter.toPoint(origin.getEntries()));
                break;
            }

            case 11: {
                ItemListRecord extent = (ItemListRecord) record;
                renderer.getCanvasState().setTargetSize(GeometryConverter.toSizeVector(extent.getItems()));
                break;
            }

            case 12: {
                CollectionRecord targetPoint = (CollectionRecord) record;
                renderer.getCanvasState().setTargetOffset(GeometryConverter.toPoint(targetPoint.getEntries()));
                break;
            }

            case 13: {
                BoundsRecord3 params = (BoundsRecord3) record;

                // The record's point is mapped through the current effective transform before it
                // is stored, so the value on the canvas state depends on any transform records
                // played earlier.
                Vector3 points = renderer.getState().getEffectiveTransform().transformPoint(new Vector3(params.getBounds().getX(), params.getBounds().getY()));

                renderer.getCanvasState().setTransform(new FloatPoint((float) points.getX(), (float) points.getY()));
                break;
            }

            case 14: {
                PathRecord2 data = (PathRecord2) record;

                // The record's points become the entries of a new palette, which is installed as
                // the canvas paint.
                PaletteRecord paintedPath = new PaletteRecord();
                paintedPath.setEntries(data.getPoints());

                renderer.getCanvasState().setPaint(paintedPath);

                // Also takes any group that an unfinished embedded payload has built.
                // takeRootGroup may return null, so the null check comes before the child count.
                CanvasGroup path = pathBuilder.takeRootGroup();
                if (path != null && path.getChildCount() > 0)
                    renderer.appendPath(path);

                break;
            }

            case 15: {
                PointF2 position = PathPointConverter.toPointF(((BoundsWeightRecord) record).getBounds());
                // Draws a line to the record's point through renderer.lineTo. The current point is
                // not updated here, unlike kind 54.
                renderer.lineTo(position);
                break;
            }

            case 16: {
                FlagRecord2 camera = (FlagRecord2) record;
                // Kinds 16 to 25 each copy one record value into a canvas-state setting: angle,
                // map mode, colour mode, paint, line height, letter spacing, indent, clip region,
                // default font id and colour.
                renderer.getCanvasState().setAngle(camera.getFlags());
                break;
            }

            case 17: {
                LevelRecord polygon = (LevelRecord) record;
                renderer.getCanvasState().setMapMode(polygon.getLevel());
                break;
            }

            case 18: {
                ModeRecord polygons = (ModeRecord) record;
                renderer.getCanvasState().setColorMode(polygons.getMode());
                break;
            }

            case 19: {
                ScaleRecord polyPolygon = (ScaleRecord) record;
                // Here the paint is built from the record's scale through GraphicsState.fromScale,
                // whereas kind 14 builds it from a palette.
                renderer.getCanvasState().setPaint(GraphicsState.fromScale(polyPolygon.getScale()));
                break;
            }

            case 20: {
                OpacityRecord stretchArgs = (OpacityRecord) record;
                renderer.getCanvasState().setLineHeight(stretchArgs.getOpacity());
                break;
            }
            case 21: {
                AngleRecord offsetX = (AngleRecord) record;
                renderer.getCanvasState().setLetterSpacing(offsetX.getAngle());
                break;
            }
            case 22: {
                ValueRecord pixelLeft = (ValueRecord) record;
                renderer.getCanvasState().setIndent(pixelLeft.getValue());
                break;
            }
            case 23:
                TransformRecord transform = (TransformRecord) record;
                renderer.getCanvasState().setClipRegion(transform.getTransform());
                break;


            case 24:
                IndexRecord textSpace = (IndexRecord) record;
                renderer.getCanvasState().setDefaultFontId(textSpace.getIndex());
                break;
            case 25: {
                SequenceRecord matrix = (SequenceRecord) record;
                renderer.getCanvasState().setColor(matrix.getSequence());
                break;
            }

            case 26: {
                ScaledExtentRecord effectBase = (ScaledExtentRecord) record;
                // Moves the renderer's cursor by the record's extent. Kind 27 instead sets the
                // current point directly, without drawing.
                renderer.moveCursor(effectBase.getExtent().getX(), effectBase.getExtent().getY());
                break;
            }
            case 27: {
                Point2 transformations = ((FrameExtentRecord) record).getExtent();
                renderer.getState().setCurrentPoint(new Vector3(transformations.getX(), transformations.getY()));
                break;
            }

            case 28:

                // Removes the clip on the renderer; the record's contents are not read.
                renderer.clearClip();

                break;

            case 29: {
                StrokeRecord2 transformation = (StrokeRecord2) record;
                // Kinds 29 and 30 pass a matrix, or a bounds rectangle, on to the renderer's
                // bitmap drawing calls.
                renderer.drawBitmap(transformation.getMatrix());
                break;
            }

            case 30: {
                BoundsRecord2 offsetXY = (BoundsRecord2) record;
                renderer.drawBitmapSafe(offsetXY.getBounds());
                break;
            }

            case 31:

                // Applied only when the canvas state uses scaling; otherwise the record is
                // ignored. The width is multiplied by x/y and the height by width/height,
                // multiplying before dividing so that integer division truncates only once.
                if (renderer.getCanvasState().usesScaling()) {
                    RectRecord points = (RectRecord) record;

                    IntDimension minusOrMinus = renderer.getCanvasState().getTargetSize();

                    int ww = points.getX();
                    int bd = points.getY();

                    // Example: target width 1000 with x 3 and y 2 gives 3000 / 2 = 1500. Target
                    // height 800 with width 1 and height 4 gives 200.
                    minusOrMinus.setWidth(minusOrMinus.getWidth() * ww / bd);

                    ww = points.getWidth();
                    bd = points.getHeight();

                    minusOrMinus.setHeight(minusOrMinus.getHeight() * ww / bd);

                    renderer.getCanvasState().setTargetSize(minusOrMinus);
                }
                break;
            case 32:

                // Same scheme as kind 31, applied to the view size. The start pair scales the
                // width and the end pair scales the height.
                if (renderer.getCanvasState().usesScaling()) {
                    QuadRecord points = (QuadRecord) record;

                    IntDimension sourceSize = renderer.getCanvasState().getViewSize();

                    int ww = points.getStartX();
                    int bd = points.getStartY();

                    sourceSize.setWidth(sourceSize.getWidth() * ww / bd);

                    ww = points.getEndX();
                    bd = points.getEndY();

                    sourceSize.setHeight(sourceSize.getHeight() * ww / bd);

                    renderer.getCanvasState().setViewSize(sourceSize);
                }
                break;

            case 33:
                // Pushes the renderer's state. Kind 34 restores it.
                renderer.saveState();
                break;

            case 34:
                IndexedRecord idc = (IndexedRecord) record;
                // Only zero is rejected. Any other value, positive or negative, is passed to
                // restoreStates unchanged.
                if (idc.getIndex() == 0)
                    throw new ArgumentOutOfRangeException2("SavedDc", "This value must be negative for EmfRestoreDc.");

                renderer.restoreStates(idc.getIndex());
                break;

            case 35:
                // Replaces the current transform with the matrix built from the record's effect.
                // Kind 36 with count 4 does the same.
                Matrix2 matrix2 = ClipFactory.createClipContext(((ReferenceRecord) record).getEffect());
                renderer.getState().setTransform(matrix2);
                break;
            case 36: {
                CounterRecord2 layer = (CounterRecord2) record;
                // The count selects the operation: 1 resets the transform, 2 combines the record's
                // matrix with MatrixOrder.Prepend, 3 combines it with MatrixOrder.Append, and 4
                // replaces the transform. Any other count throws NotSupportedException2 and ends
                // playback of this record.
                switch (layer.getCount()) {
                    case 1: {
                        renderer.getState().resetTransform();
                        break;
                    }
                    case 2: {
                        Matrix2 contextMatrix = ClipFactory.createClipContext(layer.getEffect());
                        renderer.getState().appendTransform(contextMatrix, MatrixOrder.Prepend);
                        break;
                    }
                    case 3: {
                        Matrix2 contextMatrix = ClipFactory.createClipContext(layer.getEffect());
                        renderer.getState().appendTransform(contextMatrix, MatrixOrder.Append);
                        break;
                    }
                    case 4: {
                        Matrix2 contextMatrix = ClipFactory.createClipContext(layer.getEffect());
                        renderer.getState().setTransform(contextMatrix);
                        break;
                    }
                    default:
                        throw new NotSupportedException2();
                }
                break;
            }


            case 37:
                int fillColor = ((CounterRecord) record).getCounter();
                // Kinds 37, 48 and 100 all go to the draw state's setScalar, each taking its value
                // from a different record type.
                renderer.getDrawState().setScalar(fillColor);
                break;
            case 38: {
                PathRecord commands = (PathRecord) record;
                // Several kinds (38, 39, 49, 82, 93, 94, 95, 99, 122) pass an index or count with
                // a payload to the draw state's apply method.
                renderer.getDrawState().apply(commands.getCommandCount(), commands.getPath());
                break;
            }
            case 39: {
                ListRecord data = (ListRecord) record;
                renderer.getDrawState().apply(data.getCount(), data.getItems());
                break;
            }
            case 40:
                TilingRecord tiling = (TilingRecord) record;
                // Kinds 40 and 101 both set the draw state's flag.
                renderer.getDrawState().setFlag(tiling.getTiling());
                break;

            case 72:
                ImageRecord2 croppingRectangle = (ImageRecord2) record;
                // The crop width, crop height, text style and crop top are passed in that order.
                renderer.drawRegionBounds(croppingRectangle.getCropWidth(),
                        croppingRectangle.getCropHeight(), croppingRectangle.getTextStyle(), croppingRectangle.getCropTop());

                break;

            case 41: {
                ScaledBoundsRecord data = (ScaledBoundsRecord) record;
                int x = data.getOrder();
                // The four values passed are the record's centre minus and plus its order on each
                // axis. Example: centre (50,60) with order 10 gives 40, 50, 60, 70, which then
                // becomes a float rectangle for addArc together with the record's two scales.
                Rectangle2 bounds = new Rectangle2(data.getBounds().getX() - x, data.getBounds().getY() - x, data.getBounds().getX() + x, data.getBounds().getY() + x);
                renderer.addArc(RectangleF2.fromRectangle(bounds), data.getScaleX(), data.getScaleY());
                break;
            }
            case 42:
                FillRecord4 layoutText = (FillRecord4) record;
                // Adds a segment for the rectangle converted from the record's matrix.
                renderer.addRectSegment(RectangleF2.fromRectangle(layoutText.getMatrix()));
                break;
            case 43: {
                RectangleF2 sourceRect = RectangleF2.fromRectangle(((EmptyRecord) record).getAttributes());

                CoordinateBase clipping = renderer.getDrawState().getClipBounds();

                // The width and height are reduced by 1 only when the draw state has clip bounds
                // whose offsetX has both bits of mask 5 set. Example: 7 & 5 is 5, so the rectangle
                // shrinks; 4 & 5 is 4, so it does not. A null clip leaves the rectangle unchanged.
                if (clipping != null && (clipping.getOffsetX() & 5) == 5) {
                    sourceRect.setWidth(sourceRect.getWidth() - 1);
                    sourceRect.setHeight(sourceRect.getHeight() - 1);
                }

                renderer.addRect(sourceRect);
                break;
            }
            case 44: {
                StyledRecord source = (StyledRecord) record;

                // The record's styles become the corner size, converted to float.
                renderer.addRoundedRect(RectangleF2.fromRectangle(source.getAttributes()), Size2.toSizeF(source.getStyles()));
                break;
            }
            case 45: {
                SpanRecord arc2 = (SpanRecord) record;
                // Adds an arc from the record's offset and two points. The current point is not
                // changed, unlike kind 55.
                renderer.addArcTo(arc2.getOffset(), arc2.getFirst(), arc2.getSecond());
                break;
            }
            case 46: {
                AnchorRecord localRect = (AnchorRecord) record;
                // Kinds 46 and 47 pass the bounds, the origin and a size value to the closed-arc
                // and radial-arc calls.
                renderer.addClosedArc(localRect.getBounds(), localRect.getOrigin(), localRect.getSize10());
                break;
            }
            case 47: {
                LayoutRecord localRect = (LayoutRecord) record;
                renderer.addRadialArc(localRect.getBounds(), localRect.getOrigin(), localRect.getSize9());
                break;
            }
            case 48:
                OffsetRecord2 offset = (OffsetRecord2) record;
                renderer.getDrawState().setScalar(offset.getOffset());
                break;
            case 49:
                ClipRecord2 clip = (ClipRecord2) record;
                renderer.getDrawState().apply(clip.getFlags(), clip.getClip());
                break;
            case 52:
                // Clears the canvas paint; the record's contents are not read.
                renderer.getCanvasState().clearPaint();
                break;
            case 50: {
                ValuesRecord paletteModification = (ValuesRecord) record;
                // The target palette is looked up in the draw state by the record's kind value and
                // must be a PaletteRecord, or the cast fails.
                PaletteRecord p = (PaletteRecord) renderer.getDrawState().getPalette(paletteModification.getKind16());
                int[] values = paletteModification.getValues();
                int[] indexTarget = p.getEntries();

                int start = paletteModification.getStart();
                int end = paletteModification.getEnd();

                // The copy is accepted only when start and end are both non-negative, end is no
                // larger than the source length, and start plus end is no larger than the
                // palette length. Comparing against length minus start keeps the sum from
                // overflowing int. Example: with a palette of 16, start 4 and end 12 pass, but end
                // 13 throws.
                if (start < 0 || end < 0 || end > values.length || end > indexTarget.length - start)
                    throw new CodecException("The source palette values is outside of the destination palette.");

                // The end value acts as a count, not an end index: values[0..end) is written to
                // entries[start..start+end). With start 4 and end 12, entries 4 to 15 are
                // overwritten in the array returned by getEntries.
                System.arraycopy(values, 0, indexTarget, start, end);
                break;
            }
            case 54: {
                ExtentRecord curves = (ExtentRecord) record;
                Vector3 pointPrevious = renderer.getState().getCurrentPoint();
                Point2 rec = curves.getExtent();
                // Adds a segment from the pen to the record's point and then moves the pen there,
                // so consecutive kind-54 records draw a connected line.
                renderer.addSegment(pointPrevious, Point2.toPointF(rec));
                renderer.getState().setCurrentPoint(new Vector3(rec.getX(), rec.getY()));
                break;
            }
            case 55: {
                PairSpanRecord arcPoint = (PairSpanRecord) record;
                Point2 rec = arcPoint.getSecond();
                // Draws the arc like kind 45 and also moves the current point to the arc's second
                // point.
                renderer.addArcTo(arcPoint.getOffset(), arcPoint.getFirst(), rec);
                renderer.getState().setCurrentPoint(new Vector3(rec.getX(), rec.getY()));
                break;
            }

            case 56:
                ImageRecord imageRecord = (ImageRecord) record;
                PointF2[] path2 = PathPointConverter.toPointFArray(imageRecord.getCells());
                // Uses the same path drawing as kind 92, with the useAltFill setting.
                renderer.drawPath(path2, imageRecord.getData(), getUseAltFill());
                break;
            case 57:
                LengthRecord backgroundMode = (LengthRecord) record;
                // Kinds 57 and 58 set the character extra and the layer on the canvas state.
                renderer.getCanvasState().setCharacterExtra(backgroundMode.getLength());
                break;
            case 58:
                IndexRecord2 textAlignment = (IndexRecord2) record;
                renderer.getCanvasState().setLayer(textAlignment.getIndex());
                break;
            case 59:
                // Kinds 59 to 68 drive the renderer's buffered path without reading record data,
                // except kind 67. That one passes its flag to flushPendingPath. Their effect
                // depends on the order in which these records arrive.
                renderer.beginBuffering();
                break;
            case 60:
                renderer.endBuffering();
                break;
            case 61:
                renderer.flushPending();
                break;
            case 62:
                renderer.fillPath();
                break;
            case 63:
                renderer.fillAndStroke();
                break;
            case 64:
                renderer.strokePath();
                break;
            case 67:
                FlagRecord abortDoc = (FlagRecord) record;
                renderer.flushPendingPath(abortDoc.getFlag());
                break;
            case 68:
                renderer.clearBuffering();
                break;
            case 70:
                AbstractRecord genericRecord = (AbstractRecord) record;
                // Only one value of the generic record is handled. Records with any other value do
                // nothing.
                switch (genericRecord.getValue()) {
                    // Embedded record data, played back through a nested RecordPlayer
                    case 726027589:
                        // On page index 1 the payload is skipped entirely and inEmbeddedData stays
                        // unchanged.
                        if (playbackState.getPageIndex() == 1)
                            break;

                        // The flag is set before the entries are checked. With null or empty
                        // entries no nested player runs, so the flag stays set and later non-array
                        // records are filtered until some payload clears it.
                        inEmbeddedData = true;
                        ArrayRecord extensionRecord = (ArrayRecord) genericRecord;
                        if (extensionRecord.getEntries() != null && extensionRecord.getEntries().length > 0) {
                            pathBuilder.beginRootGroup();

                            // The nested player shares pathBuilder, so whatever it draws goes into
                            // the root group just opened rather than directly to the renderer.
                            RecordPlayer player = new RecordPlayer(extensionRecord.getEntries(), recordIndex, pathBuilder);
                            try {
                                player.playRecords();
                            } catch (Throwable error) {
                                inEmbeddedData = false;
                                payloadDone = false;
                            }

                            // Reflects the nested player's state after playRecords, whether or not
                            // it threw.
                            payloadDone = player.isStateChanged();

                            // Only a player that has ended or finished releases the flag and hands
                            // its group to the renderer. Otherwise the group stays in pathBuilder,
                            // where a kind-14 record can take it.
                            if (player.isEnded() || player.isFinished()) {
                                inEmbeddedData = false;
                                CanvasGroup path = pathBuilder.takeRootGroup();

                                if (path.getChildCount() > 0)
                                    renderer.appendPath(path);
                            }
                        }
                        break;
                }
                break;
            case 71:
                GradientRecord linearGradientEntry = (GradientRecord) record;
                // Kinds 71, 74, 75 and 76 pass their record fields straight to the matching
                // renderer draw call, in the order the call expects.
                renderer.drawPathRecord(linearGradientEntry.getHandle(), linearGradientEntry.getCount());
                break;
            case 74:
                GroupRecord2 linearGradientBrush = (GroupRecord2) record;
                renderer.drawGroupTree(linearGradientBrush.getTree());
                break;
            case 75:
                ItemRecord groupBrush = (ItemRecord) record;
                renderer.drawFilledPath(groupBrush.getEndIndex(), groupBrush.getHandle());
                break;
            case 76:
                ExtendedLayoutRecord pathBrush = (ExtendedLayoutRecord) record;
                renderer.drawRasterRecord(pathBrush.getExtent(), pathBrush.getLeft(), pathBrush.getTop(), pathBrush.getRight(), pathBrush.getBottom(),
                        pathBrush.getMarginLeft(), pathBrush.getMarginTop(), pathBrush.getMarginRight(), pathBrush.getFill(), pathBrush.getStrokeWidth(),
                        pathBrush.getStrokeOpacity());
                break;
            case 77:
                FrameRecord2 binaryBrush = (FrameRecord2) record;
                // The image is added only when the record has a border. The saved position and
                // size are converted to vector and size form, and the depth is passed as the last
                // argument.
                if (binaryBrush.getBorder() != null)
                    renderer.addImageRecord(binaryBrush.getBorder(), GeometryConverter.toVector(new PointF2(binaryBrush.getSavedX(), binaryBrush.getSavedY())),
                            GeometryConverter.toSize(new SizeF2(binaryBrush.getSavedWidth(), binaryBrush.getSavedHeight())), binaryBrush.getDepth());
                break;
            case 81:
                TableRecord2 imageBrush = (TableRecord2) record;

                // The cell width, height, row span and column span form the clip rectangle. The
                // cell's left and top give the position, and the right and bottom padding give the
                // size.
                renderer.addClippedImageRecord(imageBrush.getBorder(),
                        new IntRectangle(imageBrush.getCellWidth(), imageBrush.getCellHeight(), imageBrush.getRowSpan(), imageBrush.getColSpan()),
                        GeometryConverter.toVector(new PointF2(imageBrush.getCellLeft(), imageBrush.getCellTop())),
                        GeometryConverter.toSize(new SizeF2(imageBrush.getPadRight(), imageBrush.getPadBottom())),
                        imageBrush.getPadTop());

                break;
            case 82: {
                LinkRecord2 indexed = (LinkRecord2) record;
                renderer.getDrawState().apply(indexed.getIndex(), indexed.getTarget());
                break;
            }
            case 83: {
                RectRecord2 data = (RectRecord2) record;

                RenderState pts = data.getBrush();
                // Lays out one text line with the record's flags and scales. There is no baseline
                // adjustment here, unlike kind 84.
                renderer.layoutTextLine(pts, data.getFlags(), data.getScaleX(), data.getScaleY());
                break;
            }
            case 84: {
                BoundsRecord4 data = (BoundsRecord4) record;
                RenderState pts = data.getPattern();

                // On the same baseline as the previous text run: close up a wide gap when the record bounds nearly touch
                if (this.lastRecordWasType84) {
                    // The adjustment needs all of these: the previous record was kind 84, the Y
                    // values differ by at most 0.01, the text gap after the previous run is over
                    // 100, and the gap between record bounds is strictly between 0 and 10. The new
                    // X is then the previous run's right edge plus 5.
                    if (MathOps.abs(pts.getSettings().getY() - lastRect.getY()) <= 0.01) {
                        if (((pts.getSettings().getX() - lastRect.getX()) - lastRect.getWidth()) > 100) {
                            if (((data.getMatrix().getX() - lastBounds.getX()) - lastBounds.getWidth()) > 0 && ((data.getMatrix().getX() - lastBounds.getX()) - lastBounds.getWidth()) < 10) {
                                // Example: the last text rectangle has x 20 and width 80, so its
                                // right edge is 100, and the new X is 250, a gap of 150. If the
                                // bounds gap is 5, a point with X toInt(105) = 105 and the
                                // original Y is passed to copySettingsTo.
                                pts.copySettingsTo(
                                        new Point2(TypeHelper.toInt(lastRect.getX() + lastRect.getWidth() + 5), pts.getSettings().getY()));
                            }
                        }
                    }
                }
                renderer.layoutTextLine(pts, data.getAlpha(), data.getOffsetX(), data.getOffsetY());
                // Stored after layout, so the next kind-84 record compares itself against the run
                // just drawn. These fields are written only by kind 84.
                this.lastRect = pts.getMatrix();
                this.lastBounds = data.getMatrix();
                break;
            }
            case 122:
                FillRecord3 binaryData = (FillRecord3) record;
                // Passes the record's type and fill to the draw state.
                renderer.getDrawState().apply(binaryData.getType(), binaryData.getFill());
                break;

            case 97:
                ArcRecord gradientShader = (ArcRecord) record;
                // Handled the same way as kind 96: every RenderState gets the record's shared
                // width, height and depth.
                for (RenderState state2 : gradientShader.getPoints()) {
                    renderer.layoutTextLine(state2, gradientShader.getWidth(), gradientShader.getHeight(), gradientShader.getDepth());
                }
                break;
            case 98: {
                ModeRecord2 renderMode = (ModeRecord2) record;
                // Sets the canvas render mode from the record's mode.
                renderer.getCanvasState().setRenderMode(renderMode.getMode());
                break;
            }
            case 99: {
                IndexedLinkRecord linkRecord = (IndexedLinkRecord) record;
                renderer.getDrawState().apply(linkRecord.getIndex(), linkRecord.getLink());
                break;
            }
            case 100: {
                ValueRecord2 scalarRecord = (ValueRecord2) record;
                renderer.getDrawState().setScalar(scalarRecord.getValue());
                break;
            }
            case 101: {
                FlagRecord3 flagRecord = (FlagRecord3) record;
                renderer.getDrawState().setFlag(flagRecord.getFlag());
                break;
            }
            case 93: {
                IndexedBrushRecord brushRecord = (IndexedBrushRecord) record;
                renderer.getDrawState().apply(brushRecord.getIndex(), brushRecord.getContent());
                break;
            }
            case 94: {
                IndexedTargetRecord targetRecord = (IndexedTargetRecord) record;
                // A new IndexedTarget is filled with the record's options and content before it is
                // applied under the record's index.
                IndexedTarget target = new IndexedTarget();
                target.setOptions(targetRecord.getOptions());
                target.setContent(targetRecord.getContent());
                renderer.getDrawState().apply(targetRecord.getIndex(), target);
                break;
            }
            case 95:
                ReferenceRecord2 colors = (ReferenceRecord2) record;
                // The second value is attached to the first as its brush before that object is
                // applied. Because of this, the first object is modified in place.
                ComplexRecord complexRecord = colors.getFirst();
                complexRecord.setBrush(colors.getSecond());
                renderer.getDrawState().apply(colors.getIndex(), complexRecord);
                break;
            case 104:
                ItemsRecord options = (ItemsRecord) record;
                // Sets the canvas gradient stops from the record's items.
                renderer.getCanvasState().setGradientStops(options.getItems());
                break;
            case 120: {
                RangePairRecord matrixData = (RangePairRecord) record;
                Offset mappingOffset = new Offset();
                // The record's start becomes the X offset and its end the Y offset of the mapping
                // offset.
                mappingOffset.setOffsetY(matrixData.getEnd());
                mappingOffset.setOffsetX(matrixData.getStart());
                renderer.getCanvasState().setOffset(mappingOffset);
                break;
            }
            case 112:
                ChunkRecord chunk = (ChunkRecord) record;
                // Kinds 112 and 113 build the same PageHeader from a chunk's type, name and
                // payload and install it as the fill style. The second one replaces the first.
                PageHeader rootGroup = new PageHeader();
                rootGroup.setVersion(chunk.getType());
                rootGroup.setLabel(chunk.getName());
                rootGroup.setPayload(chunk.getPayload());

                renderer.getCanvasState().setFillStyle(rootGroup);
                break;
            case 113:
                AltChunkRecord compressedChunk = (AltChunkRecord) record;
                PageHeader dictionary = new PageHeader();
                dictionary.setVersion(compressedChunk.getType());
                dictionary.setLabel(compressedChunk.getName());
                dictionary.setPayload(compressedChunk.getPayload());

                renderer.getCanvasState().setFillStyle(dictionary);
                break;
            case 114: {
                ImageTransferRecord transfer = (ImageTransferRecord) record;
                // Only modes 0 and 1 are drawn. Records with any other mode are skipped without
                // effect.
                if (transfer.getMode() != 0 && transfer.getMode() != 1)
                    break;
                // Target and source rectangles are each built from left, top, right and bottom.
                // They are passed along with the image, transform, background and operation.
                Rectangle2 targetBounds = new Rectangle2(transfer.getTargetLeft(), transfer.getTargetTop(), transfer.getTargetRight(), transfer.getTargetBottom());
                Rectangle2 sourceBounds = new Rectangle2(transfer.getSourceLeft(), transfer.getSourceTop(), transfer.getSourceRight(), transfer.getSourceBottom());
                renderer.drawImageTransfer(transfer.getImage(), targetBounds, sourceBounds, transfer.getTransform(), transfer.getBackground(), transfer.getOperation());
                break;
            }
            case 115:
                SizeRecord drawing = (SizeRecord) record;
                // Kinds 115 and 119 copy one record value into the canvas state.
                renderer.getCanvasState().setOpacity2(drawing.getSize11());
                break;
            case 119: {
                PayloadRecord payloadRecord = (PayloadRecord) record;
                renderer.getCanvasState().setPayload(payloadRecord.getPayload());
                break;
            }
            case 121:
                StreamRecord chunk2 = (StreamRecord) record;
                Attributes header = renderer.getCanvasState().getAttributes();
                // Type 1 enables the header and sets its label before checking the offset. So when
                // it throws NotImplementedException2 for an offset other than 1, the header is
                // already enabled and labelled. Type 2 disables the header. Type 3 resets it,
                // unless the canvas weight is 2, in which case it throws. Other types change
                // nothing.
                switch (chunk2.getType()) {
                    case 1:
                        header.setEnabled(true);
                        header.setLabel(chunk2.getHeaderText());
                        if (chunk2.getOffset() == 1)
                            header.setData(chunk2.getData());
                        else
                            throw new NotImplementedException2();
                        break;
                    case 2:
                        header.setEnabled(false);
                        break;
                    case 3:
                        if (renderer.getCanvasState().getWeight() != 2)
                            header.reset();
                        else
                            throw new NotImplementedException2();
                        break;
                }
                break;
        }

        // Stored for every record that reached the switch, including unhandled kinds, so any other
        // record between two kind-84 records stops the baseline adjustment.
        this.lastRecordWasType84 = isType84;
    }
}

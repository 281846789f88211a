/*
 * Replays an array of drawing records into a ContentBuilder: playRecords walks the records in
 * order, switches on each record's type code, casts the record to the matching record class and
 * turns its fields into calls on the builder, its object table or its graphics state. Paths,
 * images, fonts, brushes and formats are looked up in the table by index, mostly masked to the low
 * byte, so records that store objects must come before the records that use them. After some line,
 * curve and path records, applyEndCap and applyStartCap look up a brush style and, when its format
 * asks for it, add cloned frames at the ends of the point list. Three flags report progress:
 * stateChanged is copied from the header's render settings, ended is only recorded, and finished
 * stops the loop.
 */
package com.belvovio.viewer.internal.c.a.cd.g.operations;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.core.impl.compat.system.binary.ByteConverter2;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.canvas.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.metafile.emfplus.ClipFactory;
import com.belvovio.viewer.internal.metafile.emfplus.EmfPlusBrushFactory;
import com.belvovio.viewer.internal.metafile.emfplus.EmfPlusFontFactory;
import com.belvovio.viewer.internal.font.truetype.GlyphTable;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.drawing.nodes.FrameData;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.objects.ImageAttributes;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.objects.ImageObject;
import com.belvovio.viewer.internal.drawing.nodes.LinkPair;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.objects.MarkerValue;
import com.belvovio.viewer.internal.drawing.nodes.ParagraphFormat;
import com.belvovio.viewer.internal.drawing.nodes.Placement;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.objects.RegionObject;
import com.belvovio.viewer.internal.drawing.nodes.ShapeStyle;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.objects.TextFormat;
import com.belvovio.viewer.internal.drawing.nodes.ValueBase;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.drawing.records2.AngleArcRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.BezierRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.ClipPathRecord;
import com.belvovio.viewer.internal.drawing.records2.ClipRecord;
import com.belvovio.viewer.internal.drawing.records2.ClipRecord2;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.ClipRectRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.ClipRegionRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.ClosedCurveRecord;
import com.belvovio.viewer.internal.drawing.records2.ColorNameRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.ContainerNoParamsRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.ContainerRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.CurveRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.DrawPathRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.DriverStringRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.EndContainerRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.FillPathRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.HeaderRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.ImagePointsRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.ImageRecord;
import com.belvovio.viewer.internal.drawing.records2.ObjectRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.OffsetClipRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.OpenCurveRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.PageTransformRecord;
import com.belvovio.viewer.internal.drawing.records2.PointListRecord;
import com.belvovio.viewer.internal.drawing.records2.PolylineRecord;
import com.belvovio.viewer.internal.drawing.records2.RectRecord;
import com.belvovio.viewer.internal.drawing.records2.RegionRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.RestoreRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.RotateRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.SaveRecord;
import com.belvovio.viewer.internal.drawing.records2.ScaleRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.ScaleTransformRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.StringRecord;
import com.belvovio.viewer.internal.drawing.records2.StrokeRecord2;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.TransformRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.TranslateRecord;
import com.belvovio.viewer.internal.common.imaging.drawing.engine.builder.ContentBuilder;
import com.belvovio.viewer.internal.common.imaging.drawing.engine.builder.ObjectTable;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.shapes.ClipRegion;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.shapes.ShapePoint;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.state.ClipState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RecordPlayer
{

	/**
	 * The array is kept as passed and played strictly in index order.
	 */
	private final BaseRecord[] records;

	/**
	 * Receives every drawing call and also supplies the object table and the graphics state that
	 * the transform and clip cases change.
	 */
	private final ContentBuilder output;

	/**
	 * Read from output once, in the constructor, and used to store objects and look them up by
	 * index.
	 */
	private final ObjectTable objectTable;

	private final int baseIndex;

	/**
	 * Set by a single record type; playing goes on after it, so callers must check it themselves.
	 */
	private boolean ended = false;

	/**
	 * Stays false until a header record is played, then mirrors the builder's render settings at
	 * that moment.
	 */
	private boolean stateChanged;

	/**
	 * The object table is read here, so output must already be non-null and hold its table when
	 * the player is built.
	 */
	public RecordPlayer(BaseRecord[] records, int baseIndex, ContentBuilder output) {
		this.records = records;
		this.output = output;
		this.objectTable = output.getObjects();
		this.baseIndex = baseIndex;
		stateChanged = false;
	}

	/**
	 * @return the ended
	 */
	public boolean isEnded() {
		return ended;
	}

	/**
	 * @return the stateChanged
	 */
	public boolean isStateChanged() {
		return stateChanged;
	}

	/**
	 * Set only by the record type that makes playRecords return; later records in the array are
	 * left unplayed.
	 */
	private boolean finished;

	/**
	 * @return the finished
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * Each call starts again from the first record. Record types without a case fall to default
	 * and are ignored. Each case casts the record to one class, so a type code paired with another
	 * record class throws ClassCastException, and a null element throws on getType.
	 */
	public void playRecords() {
		int recordIndex = -1;
		for (BaseRecord record : records) {
			recordIndex++;

			// dispatch on the record type code
			switch (record.getType())
			{
				// setHeader runs first so that the render settings read on the next line already
				// reflect this header.
				case 16385:
					output.setHeader((HeaderRecord) record);
					stateChanged = output.getRenderSettings().isStateChanged();
					break;
				case 16386:
					finished = true;
					// Return rather than break, so the loop stops here and no later record is
					// played.
					return;
				case 16388:
					ended = true;
					break;
				// The masked low byte of the flags is the table slot: masking keeps eight bits, so
				// a byte of -1 becomes slot 255 instead of a negative index.
				case 16392:
				{
					ClipRecord2 clipRecord = (ClipRecord2) record;
					// The pen stays in this slot until another record overwrites it, and later
					// records find it by the same index.
					objectTable.put(clipRecord.getFlagsLowByte() & 0xFF, clipRecord.getPen());
					break;
				}
				case 16394:
				{
					// The segments are converted to rectangles and passed with the closed flag and
					// the record's count.
					PolylineRecord polylineRecord = (PolylineRecord) record;
					output.addPolyline(GeometryConverter.toRectGeometries(
							polylineRecord.getSegments()),
							polylineRecord.isClosed(),
							polylineRecord.getCount()
							);
					break;
				}
				case 16395:
				{
					PointListRecord rectsRecord = (PointListRecord) record;
					// Each converted rectangle is passed as a copy, with the same masked brush
					// index, so one record yields one addRectangle call per point entry.
					for (FloatRectangle pt : GeometryConverter.toRectGeometries(rectsRecord.getPoints())) {
						output.addRectangle(
								pt.copy(),
								rectsRecord.getBrushIndex() & 0xFF
						);
					}
					break;
				}
				case 16396:
				{
					ObjectRecord objectRecord = (ObjectRecord) record;
					output.addObject(
							PointConverter.convertPoints(objectRecord.getItems()),
							objectRecord.isCompressed(),
							objectRecord.getValue()
							);
					break;
				}
				case 16397:
				{
					// The clip draw is added first; the caps after it use the kind byte, not the
					// style code, as the brush index.
					ClipRecord clipDraw = (ClipRecord) record;
					output.addClip(
							PointConverter.convertPoints(clipDraw.getItems()),
							clipDraw.getStyleCode() & 0xFF,
							clipDraw.hasClip()
					);
					// The end cap is tried before the start cap, so any end-cap frames are added
					// to the output first.
					applyEndCap(clipDraw.getKind() & 0xFF, clipDraw.getItems());
					applyStartCap(clipDraw.getKind() & 0xFF, clipDraw.getItems());
					break;
				}
				case 16398:
				{
					// The record's rectangle is converted to a vector rectangle and passed with
					// its flag and value unchanged.
					RectRecord drawRect = (RectRecord) record;
					output.addRect(
							GeometryConverter.toVector(drawRect.getRect()),
							drawRect.isFlagged(),
							drawRect.getValue()
					);
					break;
				}
				case 16399:
				{
					RegionRecord matrix = (RegionRecord) record;
					output.addRegion(
							GeometryConverter.toVector(matrix.getRegion()),
							matrix.getPenIndex() & 0xFF
					);
					break;
				}
				case 16400:
				{
					// Width, miter limit, bounds, fill flag and fill mode are passed straight
					// through; only the bounds are converted.
					StrokeRecord2 strokeRecord = (StrokeRecord2) record;
					output.addStroke(
							strokeRecord.getStrokeWidth(),
							strokeRecord.getMiterLimit(),
							GeometryConverter.toVector(strokeRecord.getBounds()),
							strokeRecord.isFilled(),
							strokeRecord.getFillMode()
					);
					break;
				}
				case 16401:
				{
					AngleArcRecord arcAngleRecord = (AngleArcRecord) record;
					output.addAngleArc(
							arcAngleRecord.getStartAngle(),
							arcAngleRecord.getSweepAngle(),
							GeometryConverter.toVector(arcAngleRecord.getBounds()),
							arcAngleRecord.getPenIndex() & 0xFF
					);
					break;
				}
				case 16402:
				{
					ScaleRecord scaleRecord = (ScaleRecord) record;
					output.addScale(
							scaleRecord.getRatioX(),
							scaleRecord.getRatioY(),
							GeometryConverter.toVector(scaleRecord.getBounds()),
							scaleRecord.getKind() & 0xFF
					);
					break;
				}
				case 16404:
				{
					FillPathRecord fillPathRecord = (FillPathRecord) record;
					// The slot is assumed to hold a FrameData; a null or differently typed entry
					// throws before the flag test.
					FrameData path = (FrameData) objectTable.getObject(fillPathRecord.getPathIndex() & 0xFF);
					// paths carrying flag 0x1000 are skipped
					if ((path.getFlags() & 0x1000) == 4096) {
						break;
					}
					output.fillPath(path, fillPathRecord.getBrush(), fillPathRecord.isSolidColor());
					break;
				}
				case 16405:
				{
					DrawPathRecord drawPathRecord = (DrawPathRecord) record;
					// Same lookup and bit-0x1000 skip as the fill case, but the frame is drawn
					// with the record's pen index, which is not masked here.
					FrameData path = (FrameData) objectTable.getObject(drawPathRecord.getPathIndex() & 0xFF);
					if ((path.getFlags() & 0x1000) == 4096) {
						break;
					}
					output.addFrame(path, drawPathRecord.getPenIndex());
					ValueBase[] values = path.getValues();
					// Caps are drawn only when the path has at least two values and the last one
					// is a MarkerValue with a nonzero marker; a path with one value never gets
					// caps.
					if (values != null && values.length > 1) {
						MarkerValue marker = TypeHelper.safeCast(values[values.length - 1], MarkerValue.class);
						if (marker != null && marker.getMarker() != 0) {
							// The caps use the path's own points and the same unmasked pen index
							// as the frame.
							applyEndCap(drawPathRecord.getPenIndex(), path.getMatrices());
							applyStartCap(drawPathRecord.getPenIndex(), path.getMatrices());
							break;
						}
					}
					break;
				}
				case 16406:
				{
					CurveRecord curveRecord = (CurveRecord) record;
					output.addCurve(
							PointConverter.convertPoints(curveRecord.getCurvePoints()),
							curveRecord.getTension(),
							curveRecord.getOffset(),
							curveRecord.getSegmentCount(),
							curveRecord.getPenIndex()
					);
					break;
				}
				case 16407:
				{
					ClosedCurveRecord closedCurveRecord = (ClosedCurveRecord) record;
					// A closed curve takes its brush from the masked brush index and passes true;
					// the open case below passes false and adds caps.
					output.addTensionCurve(
							PointConverter.convertPoints(closedCurveRecord.getItems()),
							closedCurveRecord.getTension(),
							closedCurveRecord.getBrushIndex() & 0xFF,
							true
					);
					break;
				}
				case 16408:
				{
					OpenCurveRecord openCurveRecord = (OpenCurveRecord) record;
					// The mode byte is the index given to the builder, while the kind byte is the
					// index used for the caps.
					output.addTensionCurve(
							PointConverter.convertPoints(openCurveRecord.getItems()),
							openCurveRecord.getTension(),
							openCurveRecord.getMode() & 0xFF,
							false
					);
					applyEndCap(openCurveRecord.getKind() & 0xFF, openCurveRecord.getItems());
					applyStartCap(openCurveRecord.getKind() & 0xFF, openCurveRecord.getItems());
					break;
				}
				case 16409:
				{
					BezierRecord bezierRecord = (BezierRecord) record;
					// Beziers are always passed as not closed; caps are then tried from the kind
					// byte on the raw bezier points.
					output.addBeziers(
							PointConverter.convertPoints(bezierRecord.getBezierPoints()),
							bezierRecord.getMode() & 0xFF,
							false
					);
					applyEndCap(bezierRecord.getKind() & 0xFF, bezierRecord.getBezierPoints());
					applyStartCap(bezierRecord.getKind() & 0xFF, bezierRecord.getBezierPoints());
					break;
				}
				case 16410:
				{
					ImageRecord imageRecord = (ImageRecord) record;
					ImageObject image = (ImageObject) objectTable.getObject(imageRecord.getImageIndex() & 0xFF);
					// Only the image index is masked to a byte; the attributes index is passed to
					// the table as read.
					ImageAttributes attributes = objectTable.getImageAttributes(imageRecord.getAttributesIndex());
					FloatRectangle bounds = GeometryConverter.toVector(imageRecord.getBounds());
					FloatRectangle rect = GeometryConverter.toVector(imageRecord.getRect());
					int unit = imageRecord.getUnit();
					// This form passes the bounds and rect and a null point list; the next case
					// passes a source rect and destination points with a null rect, so the builder
					// tells the two apart by which argument is null.
					output.drawImage(image, attributes, bounds, rect, null, unit);
					break;
				}
				case 16411:
				{
					ImagePointsRecord imagePointsRecord = (ImagePointsRecord) record;
					ImageObject image = (ImageObject) objectTable.getObject(imagePointsRecord.getImageIndex() & 0xFF);
					ImageAttributes attributes = objectTable.getImageAttributes(imagePointsRecord.getAttributesIndex());
					FloatRectangle sourceRect = GeometryConverter.toVector(imagePointsRecord.getSourceRect());
					ShapePoint[] destPoints = PointConverter.convertPoints(imagePointsRecord.getDestPoints());
					int unit = imagePointsRecord.getUnit();
					output.drawImage(image, attributes, sourceRect, null, destPoints, unit);
					break;
				}
				case 16412:
				{
					StringRecord stringRecord = (StringRecord) record;
					Font2 font = EmfPlusFontFactory.createFont(objectTable.getFontData(stringRecord.getFontIndex()
							& 0xFF));
					// with flag 0x8000 the brush field holds the color itself
					int color = (stringRecord.getFlags() & 0x8000) > 0 ? stringRecord.getBrushValue()
							: EmfPlusBrushFactory.toArgb(objectTable.getBrushData(stringRecord.getBrushValue()));
					// A format index of -1 means no format and gives null; any other value must
					// point at a TextFormat in the table.
					TextFormat format = stringRecord.getFormatIndex() != -1
							? (TextFormat) objectTable.getObject(stringRecord.getFormatIndex()) : null;
					output.drawString(font, color, format, stringRecord.getText(), stringRecord.getLayoutRect());
					break;
				}
				case 16421:
				{
					SaveRecord saveRecord = (SaveRecord) record;
					// Save and restore only pass the stack index on; matching them up is left to
					// the builder.
					output.save(saveRecord.getStackIndex());
					break;
				}
				case 16422:
				{
					RestoreRecord restoreRecord = (RestoreRecord) record;
					output.restore(restoreRecord.getStackIndex());
					break;
				}
				case 16423:
				{
					ContainerRecord containerRecord = (ContainerRecord) record;
					// The page unit and stack index go through as read; only the destination and
					// source rectangles are converted.
					output.beginContainer(containerRecord.getPageUnit(),
							GeometryConverter.toVector(containerRecord.getDestRect()),
							GeometryConverter.toVector(containerRecord.getSourceRect()),
							containerRecord.getStackIndex());
					break;
				}
				case 16424:
				{
					ContainerNoParamsRecord containerRecord = (ContainerNoParamsRecord) record;
					output.beginContainerNoParams(containerRecord.getStackIndex());
					break;
				}
				case 16425:
				{
					EndContainerRecord endContainerRecord = (EndContainerRecord) record;
					output.endContainer(endContainerRecord.getStackIndex());
					break;
				}
				case 16426:
				{
					ColorNameRecord colorNameRecord = (ColorNameRecord) record;

					// The state's matrix is replaced, not combined, with the one built from the
					// record's getColorName value.
					output.getState().setMatrix(ClipFactory.createClipContext(colorNameRecord.getColorName()));
					break;
				}
				case 16427:
					output.getState().resetMatrix();
					break;
				case 16428:
				{
					// The record's matrix is prepended, so points go through this transform before
					// the existing one.
					Matrix2 clipContext = ClipFactory.createClipContext(((TransformRecord) record).getMatrix());
					output.getState().multiply(clipContext, MatrixOrder.Prepend);
					break;
				}
				case 16429:
				{
					TranslateRecord translateRecord = (TranslateRecord) record;
					// Unlike the full-matrix case, the translate, scale and rotate cases take
					// their order from the record.
					output.getState().translate(translateRecord.getDx(), translateRecord.getDy(), translateRecord.getOrder());
					break;
				}
				case 16430:
				{
					ScaleTransformRecord scaleTransformRecord = (ScaleTransformRecord) record;
					output.getState().scale(scaleTransformRecord.getScaleX(), scaleTransformRecord.getScaleY(),
							scaleTransformRecord.getOrder());
					break;
				}
				case 16431:
				{
					RotateRecord rotateRecord = (RotateRecord) record;
					output.getState().rotate(rotateRecord.getAngle(), rotateRecord.getOrder());
					break;
				}
				case 16432:
				{
					PageTransformRecord pageTransformRecord = (PageTransformRecord) record;
					// The page transform always gets zero offsets and the same scale for x and y.
					output.getState().setPageTransform(pageTransformRecord.getPageUnit(), 0.0F, 0.0F,
							pageTransformRecord.getPageScale(), pageTransformRecord.getPageScale());
					break;
				}
				case 16433:
					// Passing null removes the clip from the state.
					output.getState().setClip((ClipRegion) null);
					break;
				case 16434:
				{
					ClipRectRecord clipRectRecord = (ClipRectRecord) record;
					// The combine mode from the record decides how the converted rectangle is
					// joined with the current clip.
					output.setClipRect(clipRectRecord.getCombineMode(),
							GeometryConverter.toVector(clipRectRecord.getClipRect()));
					break;
				}
				case 16435:
				{
					ClipPathRecord clipPathRecord = (ClipPathRecord) record;
					// The path is looked up through output.getObjects() with the masked index and
					// must be a FrameData.
					FrameData path = (FrameData) output.getObjects()
							.getObject(clipPathRecord.getPathIndex() & 0xFF);
					output.setClipPath(clipPathRecord.getCombineMode(), path);
					break;
				}
				case 16436:
				{
					ClipRegionRecord clipRegionRecord = (ClipRegionRecord) record;
					RegionObject region = (RegionObject) output.getObjects().getObject(clipRegionRecord.getRegionIndex() & 0xFF);
					output.setClipRegion(clipRegionRecord.getCombineMode(), region);
					break;
				}
				case 16437:
				{
					OffsetClipRecord offsetClipRecord = (OffsetClipRecord) record;
					// The clip state's transform is translated by the record's offsets, a new
					// matrix standing in when none is set, and the state is then written back.
					ClipState clipState = output.getState().getClipState();
					Matrix2 transform = clipState.getTransform();
					if (transform == null) {
						transform = new Matrix2();
					}
					transform.translate(offsetClipRecord.getDx(), offsetClipRecord.getDy());
					output.getState().setClipState(clipState);
					break;
				}
				case 16438:
				{
					DriverStringRecord driverStringRecord = (DriverStringRecord) record;
					int options = driverStringRecord.getOptions();
					// The font comes from the table slot given by the masked kind byte.
					Font2 font = EmfPlusFontFactory.createFont(objectTable.getFontData(driverStringRecord.getKind()
							& 0xFF));
					ShapePoint[] positions = PointConverter.convertPoints(driverStringRecord.getItems());
					// A transform is built only when the flag is positive; otherwise null is
					// passed to the builder.
					Matrix2 transform = driverStringRecord.getTransformFlag() > 0
							? ClipFactory.createClipContext(driverStringRecord.getTransform()) : null;
					int color;
					// An inline color is used as the ARGB value; otherwise the table brush is
					// assumed to be a SolidBrush2 and its color is converted.
					if (driverStringRecord.isColorInline()) {
						color = driverStringRecord.getBrushValue();
					} else {
						color = ((SolidBrush2) EmfPlusBrushFactory.createBrush(objectTable.getBrushData(driverStringRecord.getBrushValue())))
								.getColor().toArgb();
					}
					short[] glyphs = driverStringRecord.getGlyphs();
					String text;
					// option bit 1: the codes are character codes rather than glyph indices
					if ((options & 1) == 1) {
						// Each 16-bit code becomes two bytes, so three codes give a six-byte
						// buffer, which the Unicode charset decodes into the text.
						byte[] bytes = new byte[glyphs.length * 2];
						ByteConverter2.DEFAULT.toBytes(glyphs, bytes);
						text = Charsets.getUnicode().getString(bytes);
					} else {
						// Otherwise each glyph index is mapped through the font family's glyph
						// table to its character, one char per glyph.
						GlyphTable glyphTable = font.getFontFamily().getGlyphTable();
						char[] chars = new char[glyphs.length];
						for (int i = 0; i < glyphs.length; i++) {
							chars[i] = glyphTable.getGlyph(glyphs[i]).getCharacter();
						}
						text = Strings.fromChars(chars);
					}
					// Option bit 2 becomes the boolean argument; options 3 set both bits, so the
					// codes are read as characters and the flag is true.
					output.drawDriverString(text, positions, font, (options & 2) == 2, color, transform);
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Returns without drawing when the points are null, no brush sits at the index, the format
	 * height is not exactly 255, there is no shadow, or its target value is not a Placement.
	 * Otherwise it clones the frames of the end and start links and adds each clone through
	 * buildEndArrow.
	 */
	private void applyStartCap(int objectIndex, FloatPoint[] points) {
		if (points == null) return;
		ShapeStyle brush = output.getObjects().getBrush(objectIndex);
		if (brush == null) return;
		ParagraphFormat fillStyle = brush.getFillStyle().getFormat();
		if (fillStyle.getHeight() != 255) return;
		if (fillStyle.getShadow() == null) return;
		Placement placement = TypeHelper.safeCast(fillStyle.getShadow().getTarget().getValue(), Placement.class);
		if (placement == null) return;
		LinkPair placementValue = placement.getLabel();

		// startFrame comes from the end link and endFrame from the start link; a missing link or
		// frame yields null, and that side is skipped.
		FrameData startFrame = cloneWithPoints(placementValue.getEndLink() != null ? placementValue.getEndLink().getFrame() : null);
		FrameData endFrame = cloneWithPoints(placementValue.getStartLink() != null ? placementValue.getStartLink().getFrame() : null);

		if (startFrame != null) {
			// A clone is added with the same object index only when buildEndArrow returns true,
			// which needs at least two points.
			if (buildEndArrow(points, startFrame, brush))
				output.addFrame(startFrame, objectIndex);
		}
		if (endFrame != null) {
			if (buildEndArrow(points, endFrame, brush))
				output.addFrame(endFrame, objectIndex);
		}
	}

	/**
	 * Mirrors applyStartCap but tests the format width instead of the height and the clip instead
	 * of the shadow, and builds through buildStartArrow.
	 */
	private void applyEndCap(int objectIndex, FloatPoint[] points) {
		if (points == null) return;
		ShapeStyle brush = output.getObjects().getBrush(objectIndex);
		if (brush == null) return;
		ParagraphFormat fillStyle = brush.getFillStyle().getFormat();
		if (fillStyle.getWidth() != 255) return;
		if (fillStyle.getClip() == null) return;
		Placement placement = TypeHelper.safeCast(fillStyle.getClip().getTarget().getValue(), Placement.class);
		if (placement == null) return;
		LinkPair placementValue = placement.getLabel();

		FrameData startFrame = cloneWithPoints(placementValue.getEndLink() != null ? placementValue.getEndLink().getFrame() : null);
		FrameData endFrame = cloneWithPoints(placementValue.getStartLink() != null ? placementValue.getStartLink().getFrame() : null);

		if (startFrame != null) {
			if (buildStartArrow(points, startFrame, brush))
				output.addFrame(startFrame, objectIndex);
		}
		if (endFrame != null) {
			if (buildStartArrow(points, endFrame, brush))
				output.addFrame(endFrame, objectIndex);
		}
	}

	/**
	 * Uses the last segment: atan2 of its rise and run, turned into degrees, minus 90. Worked
	 * case: (0,0) to (10,0) gives 0, so -90; (0,0) to (0,10) gives 90, so 0. The value is placed
	 * at the last point, shifted down by the fill-style height, sized height by height, rotated
	 * about that point and given the frame's points. With fewer than two points it returns false
	 * and nothing is added.
	 */
	private static boolean buildEndArrow(FloatPoint[] points, FrameData startFrame, ShapeStyle brush) {
		if (points != null && points.length > 1) {
			ColorValue endBorder2 = new ColorValue();
			int lastPointIndex = points.length - 1;
			float deg = (float) (MathOps.atan2(points[lastPointIndex].getY() - points[lastPointIndex - 1].getY(), points[lastPointIndex].getX() - points[lastPointIndex - 1].getX()) * 180 / Math.PI);
			deg -= 90;
			endBorder2.setPosition(points[lastPointIndex].getX(), points[lastPointIndex].getY() + brush.getFillStyle().getHeight());
			endBorder2.setSize(brush.getFillStyle().getHeight(), brush.getFillStyle().getHeight());

			endBorder2.rotateAt((float) deg,points[lastPointIndex], MatrixOrder.Append);

			endBorder2.setItems(startFrame.getMatrices());
			return true;
		}
		return false;
	}

	/**
	 * Uses the first segment instead and adds 90: (0,0) to (10,0) gives 90 degrees, rotated about
	 * the first point. The length check keeps points[1] in range.
	 */
	private static boolean buildStartArrow(FloatPoint[] points, FrameData startFrame, ShapeStyle brush) {
		if (points != null && points.length > 1) {
			ColorValue endBorder2 = new ColorValue();
			float deg = (float) (MathOps.atan2(points[1].getY() - points[0].getY(), points[1].getX() - points[0].getX()) * 180 / Math.PI);
			deg += 90;
			endBorder2.setPosition(points[0].getX(), points[0].getY() + brush.getFillStyle().getHeight());
			endBorder2.setSize(brush.getFillStyle().getHeight(), brush.getFillStyle().getHeight());

			endBorder2.rotateAt((float) deg,points[0], MatrixOrder.Append);

			endBorder2.setItems(startFrame.getMatrices());
			return true;
		}
		return false;
	}

	/**
	 * A null frame gives null, which makes the cap methods skip that side. Otherwise the points
	 * are copied one by one into a new array of the same length, while the flags, values and
	 * geometry are handed over as the source's getters return them.
	 */
	private static FrameData cloneWithPoints(FrameData frame) {
		if (frame == null) return null;
		FrameData frameData = new FrameData();
		FloatPoint[] matrices = (FloatPoint[]) ArrayUtils2.unwrap(ArrayUtils2.newArray(TypeHelper.getRawType(FloatPoint.class), frame.getMatrices().length));
		frameData.setMatrices(matrices);
		int index = 0;
		for (FloatPoint matrix : frame.getMatrices()) {
			matrix.copyTo(matrices[index++]);
		}
		frameData.setFlags(frame.getFlags());
		frameData.setValues(frame.getValues());
		frameData.setGeometry(frame.getGeometry());
		return frameData;
	}
}

/*
 * Records drawing calls as an ordered list of metafile record objects instead of rendering them;
 * most overridden GraphicsRecorder calls build one record and append it through addRecord. reset
 * starts every list with a HeaderRecord built from the constructor's header, followed by
 * fill-mode, color and text-align records. Some calls leave state that later calls read:
 * setTextMode chooses the font id used by drawString and drawStrings, setStateRecord fills the
 * bounds used by beginPath and endPath, and playStream embeds PNG data as EMF+ comments, which
 * makes flushResources append a closing EMF+ comment. buildIterator then writes the record and
 * handle counts into the header and hands the list out.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.emfwriter;

import com.belvovio.viewer.internal.core.graphics.imaging.ArgbPacker;
import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Region;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.DisposableIterator;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.RecordList;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.objects.ExtendedPen;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.objects.FillDataRecord;
import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;
import com.belvovio.viewer.internal.metafile.records6.HatchPenRecord;
import com.belvovio.viewer.internal.metafile.records6.MetafileHeader;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.objects.PenObject;
import com.belvovio.viewer.internal.metafile.records6.RegionData;
import com.belvovio.viewer.internal.metafile.records6.SegmentRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.objects.TextItem;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.ArcDirectionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.ArcRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.BeginPathRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.BrushModeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.BrushRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.ChordRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.ClipPathRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.ClipRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.ClipRecord2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.ColorRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.CompressedRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.DrawEllipseRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.DrawRectangleRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.EmbeddedImageRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.EndOfMetafileRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.EndPaintRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.EndPathRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.ExtendedTransformRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.FillEllipseRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.FillRectangleRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.FontRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.HeaderBox;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.HeaderRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.LineToRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.ListBox;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.MapModeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.MiterLimitRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.MoveToRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PaletteRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PieRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PolyFillModeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PolyPolygonRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PolygonBoundsRecord16;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PolygonBoundsRecord32;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PolygonRecord16;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PolygonRecord32;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PolylineBoundsRecord16;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PolylineBoundsRecord32;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PolylineRecord16;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PolylineRecord32;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.PropertyBox;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.RasterOpRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.SetTransformRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.ShapeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.StateResetRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.TableBoxB;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.TextAlignRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.TextArrayRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.TextRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emf.records.TransformRecord2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emfplus.objects.BitmapData2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emfplus.objects.BitmapSource;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emfplus.objects.ImageSettings;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emfplus.objects.ImageSource;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emfplus.records.BitmapInfoElement;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emfplus.records.Element2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emfplus.records.ImageDataElement;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emfplus.records.ImageElement;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emfplus.records.NullElement;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.metafiles.emfplus.records.WrappedElement;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.objects.EmbeddedImage;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.arcgeometry.ArcPoints;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.brushes.ImageBrushRecord;
import com.belvovio.viewer.internal.c.a.i.internal.convert.EmfPlusFontConverter;
import com.belvovio.viewer.internal.c.a.i.internal.convert.RectConverter;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.GeometryHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.headers.BoundsHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.internal.geometry.MatrixHelper;
import com.belvovio.viewer.internal.c.a.i.internal.pathrender.PathRenderer;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.paths.RecordReorderer;
import com.belvovio.viewer.internal.c.a.i.internal.pathconv.PathConverter;
import com.belvovio.viewer.internal.imaging.render2.ImageCodec2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class MetafileRecorder extends GraphicsRecorder
{
	/**
	 * Settings object shared by the EMF+ header element and the bitmap source of every embedded
	 * PNG; its kind and code are set once in the constructor and never changed afterwards.
	 */
	private final ImageSettings imageSettings;

	/**
	 * Header placed in the first record on every reset; buildIterator writes counts into it, so
	 * those counts reflect the most recent build.
	 */
	private final MetafileHeader header;

	/**
	 * Records in output order, replaced by a new list on each reset; index 0 is the HeaderRecord
	 * that buildIterator and writeEmfPlusHeader read from that position.
	 */
	private RecordList records;

	/**
	 * Bounds handed to BeginPath and EndPath records; filled by setStateRecord and emptied in
	 * place by reset, since the field is final.
	 */
	private final Rectangle2 pathBounds = new Rectangle2();

	/**
	 * Resource index of the font that drawString and drawStrings look up; changed by setTextMode
	 * only when that index holds a FontDescriptor, and restored by reset.
	 */
	private int fontId;

	/**
	 * Only stored and returned here; no method of this class calls it.
	 */
	private AsyncDrawer asyncDrawer;

	/**
	 * Sequence number shared by the two elements of each embedded PNG; it grows by one per
	 * successful embed and returns to zero on reset.
	 */
	private int imageIndex = 0;

	/**
	 * True once writeEmfPlusHeader has added the EMF+ header since the last reset;
	 * writeEmfPlusEndOfFile writes its closing comment only when this is set.
	 */
	private boolean emfPlusHeaderWritten = false;

	/**
	 * Builds the header from the three inputs: the bounds are derived by BoundsHelper from all of
	 * them, the frame comes from clip, the device size from scaledSize and the millimetre size
	 * from rssSize.
	 */
	public MetafileRecorder(Rectangle2 clip, Size2 scaledSize, Size2 rssSize)
	{
		imageSettings = new ImageSettings();
		imageSettings.setKind(1);
		imageSettings.setCode(900097);
		MetafileHeader header = new MetafileHeader();
		header.copyBoundsTo(BoundsHelper.computeBounds(clip, scaledSize, rssSize));
		header.copyFrameTo(clip);
		header.copyDeviceSizeTo(scaledSize);
		header.copyMillimeterSizeTo(rssSize);
		header.setSignature(1179469088);
		this.header = header;
		// reset reads this.header to build the first record, so it must run after the assignment
		// above.
		this.reset();
	}

	public AsyncDrawer getAsyncDrawer()
	{
		return asyncDrawer;
	}

	public void setAsyncDrawer(AsyncDrawer value)
	{
		asyncDrawer = value;
	}

	/**
	 * Drops every recorded record and restores the starting state; the base reset runs first, then
	 * the list is rebuilt with the header record as its first entry.
	 */
	@Override
	public void reset() {
		super.reset();
		records = new RecordList();
		HeaderRecord headerRecord = new HeaderRecord();
		headerRecord.setHeader(this.header);
		this.addRecord(headerRecord);
		PolyFillModeRecord polyRecord = new PolyFillModeRecord();
		polyRecord.setFillMode(1);
		this.addRecord(polyRecord);
		ColorRecord colorRecord = new ColorRecord();
		colorRecord.setColor(0x018);
		this.addRecord(colorRecord);
		TextAlignRecord textAlignRecord = new TextAlignRecord();
		textAlignRecord.setTextAlign(0x0D);
		this.addRecord(textAlignRecord);
		// pathBounds is final, so it is cleared by copying an empty rectangle into it rather than
		// by reassignment.
		Rectangle2.empty().copyTo(pathBounds);
		imageIndex = 0;
		emfPlusHeaderWritten = false;
		fontId = 0x8000000D;
	}

	/**
	 * Only appends the record; unlike the ellipse, pie and Bezier calls it does not move the
	 * origin that drawCurve and drawBezier start their bounds from.
	 */
	@Override
	public void moveTo(int x, int y) {
		MoveToRecord moveToRecord = new MoveToRecord();
		moveToRecord.setPoint(new Point2(x, y));
		this.addRecord(moveToRecord);
	}

	@Override
	public void lineTo(int x, int y) {
		LineToRecord lineToRecord = new LineToRecord();
		lineToRecord.setSize(new Size2(x, y));
		this.addRecord(lineToRecord);
	}

	/**
	 * Appends a single DrawRectangleRecord carrying only the point; no bounds or origin are
	 * tracked.
	 */
	@Override
	public void drawRectangle(int x, int y) {
		DrawRectangleRecord drawRectangleRecord = new DrawRectangleRecord();
		drawRectangleRecord.setPoint(new Point2(x, y));
		this.addRecord(drawRectangleRecord);
	}

	@Override
	public void fillRectangle(int x, int y) {
		FillRectangleRecord fillRectangleRecord = new FillRectangleRecord();
		fillRectangleRecord.setSize(new Size2(x, y));
		this.addRecord(fillRectangleRecord);
	}

	public void setArcDirection(int dir) {
		ArcDirectionRecord arcDirectionRecord = new ArcDirectionRecord();
		arcDirectionRecord.setArcDirection(dir);
		this.addRecord(arcDirectionRecord);
	}

	@Override
	public void drawEllipse(int x, int y) {
		DrawEllipseRecord drawEllipseRecord = new DrawEllipseRecord();
		drawEllipseRecord.setPoint(new Point2(x, y));
		this.addRecord(drawEllipseRecord);
		this.setOrigin(x, y);
	}

	@Override
	public void fillEllipse(int x, int y) {
		FillEllipseRecord fillEllipseRecord = new FillEllipseRecord();
		fillEllipseRecord.setPoint(new Point2(x, y));
		this.addRecord(fillEllipseRecord);
		this.setOrigin(x, y);
	}

	@Override
	public void drawImage(Rectangle2 rect, float startAngle, float sweepAngle) {
		Point2 point1 = new Point2();
		Point2 point2 = new Point2();
		// One-element arrays act as out-parameters; copying element 0 back picks up the result
		// even if the callee put a new Point2 into the array.
		Point2[] point11 = new Point2[] { point1 };
		Point2[] point22 = new Point2[] { point2 };
		ArcPoints.computeArcPoints(rect, startAngle, sweepAngle, point11, point22);
		point11[0].copyTo(point1);
		point22[0].copyTo(point2);
		ArcRecord arcRecord = new ArcRecord();
		arcRecord.setBounds(rect);
		arcRecord.setStart(point1);
		arcRecord.setEnd(point2);
		this.addRecord(arcRecord);
	}

	@Override
	public void drawBitmap(Rectangle2 rect, float startAngle, float sweepAngle) {
		Point2 point1 = new Point2();
		Point2 point2 = new Point2();
		Point2[] point11 = new Point2[] { point1 };
		Point2[] point22 = new Point2[] { point2 };
		ArcPoints.computeArcPoints(rect, startAngle, sweepAngle, point11, point22);
		point11[0].copyTo(point1);
		point22[0].copyTo(point2);
		PieRecord pieRecord = new PieRecord();
		pieRecord.setBounds(rect);
		pieRecord.setStart(point1);
		pieRecord.setEnd(point2);
		this.addRecord(pieRecord);
		this.setOriginPoint(point2);
	}

	@Override
	public void setClipRect(Rectangle2 rect) {
		ClipRecord clipRecord = new ClipRecord();
		clipRecord.setBounds(rect);
		this.addRecord(clipRecord);
	}

	@Override
	public void drawPathBounds(Rectangle2 rect, float startAngle, float sweepAngle) {
		Point2 point1 = new Point2();
		Point2 point2 = new Point2();
		Point2[] point11 = new Point2[] { point1 };
		Point2[] point22 = new Point2[] { point2 };
		ArcPoints.computeArcPoints(rect, startAngle, sweepAngle, point11, point22);
		point11[0].copyTo(point1);
		point22[0].copyTo(point2);
		ChordRecord chordRecord = new ChordRecord();
		chordRecord.setBounds(rect);
		chordRecord.setStart(point1);
		chordRecord.setEnd(point2);
		this.addRecord(chordRecord);
	}

	@Override
	public void fillPolygon(Point2[] polygonPoints1, Rectangle2 polygonPoints2) {
		if (polygonPoints1 == null || polygonPoints1.length == 0) {
			return;
		}

		// Empty bounds are replaced by the points' bounding box, which is written into the
		// caller's rectangle, so the caller sees the computed bounds afterwards.
		if (polygonPoints2.isEmpty()) {
			GeometryHelper.boundsOf(polygonPoints1).copyTo(polygonPoints2);
		}

		// 16-bit records are used when the bounds fit into a short
		if (-32768 <= polygonPoints2.getLeft() && polygonPoints2.getRight() <= 32767 && -32768 <= polygonPoints2.getTop() && polygonPoints2.getBottom() <= 32767) {
			PolygonRecord16 polygon16Record = new PolygonRecord16();
			polygon16Record.setPoints(polygonPoints1);
			// The record gets a copy of the bounds. For example, bounds reaching right = 40000
			// fail the 32767 test, so a PolygonRecord32 is written instead.
			polygon16Record.setBounds(polygonPoints2.copy());
			this.addRecord(polygon16Record);
		}
		else {
			PolygonRecord32 polygon32Record = new PolygonRecord32();
			polygon32Record.setPoints(polygonPoints1);
			polygon32Record.setBounds(polygonPoints2.copy());
			this.addRecord(polygon32Record);
		}
	}

	@Override
	public void fillPolyPolygon(Point2[][] polygonPoints1, Rectangle2 polygonPoints2) {
		if (polygonPoints1 == null || polygonPoints1.length == 0) {
			return;
		}

		PolyPolygonRecord polyPolygonRecord = new PolyPolygonRecord();
		polyPolygonRecord.setPoints(polygonPoints1);
		polyPolygonRecord.setBounds(polygonPoints2.copy());
		this.addRecord(polyPolygonRecord);
	}

	@Override
	public void drawPolygon(Point2[] point1, Rectangle2 point2) {
		if (point1 == null || point1.length == 0) {
			return;
		}

		if (point2.isEmpty()) {
			point2 = GeometryHelper.boundsOf(point1);
		}

		if (-32768 <= point2.getLeft() && point2.getRight() <= 32767 && -32768 <= point2.getTop() && point2.getBottom() <= 32767) {
			PolylineRecord16 polyline16Record = new PolylineRecord16();
			polyline16Record.setPoints(point1);
			polyline16Record.setBounds(point2);
			this.addRecord(polyline16Record);
		}
		else {
			PolylineRecord32 polyline32Record = new PolylineRecord32();
			polyline32Record.setPoints(point1);
			polyline32Record.setBounds(point2);
			this.addRecord(polyline32Record);
		}
	}

	@Override
	public void drawCurve(Point2[] points) {
		int minX = 0;
		int minY = 0;
		int maxX = 0;
		int maxY = 0;
		int[] transitMinX = new int[] { minX };
		int[] transitMinY = new int[] { minY };
		int[] transitMaxX = new int[] { maxX };
		int[] transitMaxY = new int[] { maxY };
		this.computeBounds(points, transitMinX, transitMinY, transitMaxX, transitMaxY);
		minX = transitMinX[0];
		minY = transitMinY[0];
		maxX = transitMaxX[0];
		maxY = transitMaxY[0];

		if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767) {
			PolygonBoundsRecord16 polygonBounds16Record = new PolygonBoundsRecord16();
			polygonBounds16Record.setPoints(points);
			polygonBounds16Record.setBounds(new Rectangle2(minX, minY, maxX - minX, maxY - minY));
			this.addRecord(polygonBounds16Record);
		}
		else {
			PolygonBoundsRecord32 polygonBounds32Record = new PolygonBoundsRecord32();
			polygonBounds32Record.setPoints(points);
			polygonBounds32Record.setBounds(new Rectangle2(minX, minY, maxX - minX, maxY - minY));
			this.addRecord(polygonBounds32Record);
		}
	}

	@Override
	public void drawBezier(Point2[] points) {
		int minX = 0;
		int minY = 0;
		int maxX = 0;
		int maxY = 0;
		int[] transitMinX = new int[] { minX };
		int[] transitMinY = new int[] { minY };
		int[] transitMaxX = new int[] { maxX };
		int[] transitMaxY = new int[] { maxY };
		this.computeBounds(points, transitMinX, transitMinY, transitMaxX, transitMaxY);
		minX = transitMinX[0];
		minY = transitMinY[0];
		maxX = transitMaxX[0];
		maxY = transitMaxY[0];

		if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767) {
			PolylineBoundsRecord16 polylineBounds16Record = new PolylineBoundsRecord16();
			polylineBounds16Record.setPoints(points);
			polylineBounds16Record.setBounds(new Rectangle2(minX, minY, maxX - minX, maxY - minY));
			this.addRecord(polylineBounds16Record);
		}
		else {
			PolylineBoundsRecord32 polylineBounds32Record = new PolylineBoundsRecord32();
			polylineBounds32Record.setPoints(points);
			polylineBounds32Record.setBounds(new Rectangle2(minX, minY, maxX - minX, maxY - minY));
			this.addRecord(polylineBounds32Record);
		}
		this.setOriginPoint(points[points.length - 1]);
	}

	@Override
	public void beginPath() {
		BeginPathRecord beginPathRecord = new BeginPathRecord();
		beginPathRecord.setBounds(pathBounds);
		this.addRecord(beginPathRecord);
	}

	@Override
	public void endPath() {
		EndPathRecord endPathRecord = new EndPathRecord();
		endPathRecord.setBounds(pathBounds);
		this.addRecord(endPathRecord);
	}

	@Override
	public void intersectClip(Rectangle2 rect) {
		FontRecord fontRecord = new FontRecord();
		fontRecord.setBounds(rect);
		this.addRecord(fontRecord);
	}

	@Override
	public void drawStrings(String[] strings, Point2[] points) {
		TextFont textFont = EmfPlusFontConverter.convertFont((FontDescriptor) this.getResource(fontId));
		TextItem[] items = new TextItem[strings.length];
		for (int i = 0; i < strings.length; i++) {
			RenderState state = textFont.measureSize(strings[i]);
			Rectangle2 rect = new Rectangle2(points[i].getX(), points[i].getY(), TypeHelper.roundToInt(state.getWidth()), TypeHelper.roundToInt(state.getHeight()));
			TextItem item = new TextItem();
			item.setText(strings[i]);
			item.setOrigin(points[i]);
			item.setBounds(rect);
			items[i] = item;
		}
		TextArrayRecord textArrayRecord = new TextArrayRecord();
		textArrayRecord.setItems(items);
		this.addRecord(textArrayRecord);
	}

	@Override
	public void drawString(String text, Point2 point, float angle) {
		TextItem textItem = new TextItem();
		textItem.setText(text);
		textItem.setOrigin(point);
		// The escapement is set before conversion and measuring, so the measured box reflects the
		// rotated font. For example, an angle of 45.5 is stored as 455.
		FontDescriptor fontDescriptor = (FontDescriptor) this.getResource(fontId);
		// escapement is stored in tenths of a degree
		fontDescriptor.setEscapement(TypeHelper.roundToInt(MathHelper.RoundAwayFromZero(angle * 10)));
		TextFont txtFont = EmfPlusFontConverter.convertFont(fontDescriptor);
		RenderState state = txtFont.measureSize(text);
		Rectangle2 rectangle2 = new Rectangle2(point.getX(), point.getY(), TypeHelper.roundToInt(state.getWidth()), TypeHelper.roundToInt(state.getHeight()));
		// Text, measured box, mode 1 and unit scale on both axes go together into one
		// ExtendedTransformRecord.
		ExtendedTransformRecord extendedTransformRecord = new ExtendedTransformRecord();
		extendedTransformRecord.setBounds(rectangle2);
		extendedTransformRecord.setText(textItem);
		extendedTransformRecord.setMode(1);
		extendedTransformRecord.setScaleX(1f);
		extendedTransformRecord.setScaleY(1f);
		this.addRecord(extendedTransformRecord);
	}

	@Override
	public void drawEmbeddedImage(EmbeddedImage image, Rectangle2 destRect, Rectangle2 srcRect) {
		EmbeddedImageRecord embeddedImageRecord = new EmbeddedImageRecord();
		embeddedImageRecord.setBounds(destRect);
		embeddedImageRecord.setImage(image);
		embeddedImageRecord.setDestBounds(destRect);
		embeddedImageRecord.setSrcBounds(srcRect);
		embeddedImageRecord.setUsage(-1);
		embeddedImageRecord.setSourceType(0);
		embeddedImageRecord.setColor(0x00CC0020);
		this.addRecord(embeddedImageRecord);
	}

	@Override
	public void setRegion(Region region) {
		CompressedRecord compressedRecord = new CompressedRecord();
		compressedRecord.setData(PathConverter.toPathData(region));
		compressedRecord.setStyle(5);
		this.addRecord(compressedRecord);
	}

	@Override
	public void saveState() {
		ClipPathRecord clipPathRecord = new ClipPathRecord();
		clipPathRecord.setStyle(5);
		this.addRecord(clipPathRecord);
	}

	@Override
	public void restoreState() {
		CompressedRecord compressedRecord = new CompressedRecord();
		compressedRecord.setData(new RegionData());
		compressedRecord.getData().setFill(new FillDataRecord());
		compressedRecord.getData().getStroke().setWidth(0);
		compressedRecord.getData().setRects(new Rectangle2[0]);
		compressedRecord.setStyle(5);
		this.addRecord(compressedRecord);
	}

	@Override
	public void setTextMode(int mode) {
		switch (mode) {
			case 0x80000005:
			case 0x80000008:
			case 0x80000012:
			case 0x80000013:
				break;
			default:
				if (TypeHelper.isInstanceOf(this.getResource(mode), FontDescriptor.class)) {
					fontId = mode;
				}
				break;
		}

		ClipRecord2 clipRecord2 = new ClipRecord2();
		clipRecord2.setValue(mode);
		this.addRecord(clipRecord2);
	}

	@Override
	public void setBackgroundMode(int mode) {
		MiterLimitRecord miterLimitRecord = new MiterLimitRecord();
		miterLimitRecord.setMiterLimit(mode);
		this.addRecord(miterLimitRecord);
	}

	@Override
	public void setTransform(Matrix2 transform) {
		SetTransformRecord setTransformRecord = new SetTransformRecord();
		if (transform == null) {
			setTransformRecord.setTransform(new Matrix2());
		}
		else {
			setTransformRecord.setTransform(MatrixHelper.copy(transform));
		}
		this.addRecord(setTransformRecord);
	}

	@Override
	public void multiplyTransform(Matrix2 transform, int mode) {
		if (transform == null || MatrixHelper.isIdentity(transform)) {
			return;
		}

		TransformRecord2 transformRecord2 = new TransformRecord2();
		transformRecord2.setTransform(MatrixHelper.copy(transform));
		transformRecord2.setMode(mode == 1 ? 3 : 2);
		this.addRecord(transformRecord2);
	}

	public void addSegmentBox(SegmentRecord segment, int index) {
		PropertyBox propertyBox = new PropertyBox();
		propertyBox.setSegment(segment);
		propertyBox.setIndex(index);
		this.addRecord(propertyBox);
	}

	public void addTableBox(int index1, EmbeddedImage image, int index2) {
		TableBoxB tableBoxB = new TableBoxB();
		tableBoxB.setTableIndex(index1);
		tableBoxB.setImage(image);
		tableBoxB.setIndex(index2);
		this.addRecord(tableBoxB);
	}

	public void addPairRecord(PenObject pair, int index) {
		// HatchPenRecord pens become a PaletteRecord; any other PenObject is cast to ExtendedPen
		// for a ListBox.
		if (TypeHelper.isInstanceOf(pair, HatchPenRecord.class)) {
			PaletteRecord paletteRecord = new PaletteRecord();
			paletteRecord.setPen(TypeHelper.castTo(pair, HatchPenRecord.class));
			paletteRecord.setIndex(index);
			this.addRecord(paletteRecord);
		}
		else {
			ListBox listBox = new ListBox();
			listBox.setPen(TypeHelper.castTo(pair, ExtendedPen.class));
			listBox.setIndex(index);
			this.addRecord(listBox);
		}
	}

	public void addFontShape(FontDescriptor font, int index) {
		ShapeRecord shapeRecord = new ShapeRecord();
		shapeRecord.setFont(font);
		shapeRecord.setIndex(index);
		this.addRecord(shapeRecord);
	}

	@Override
	public void recordResource(Object resource, int index) {
		if (TypeHelper.isInstanceOf(resource, SegmentRecord.class)) {
			this.addSegmentBox((SegmentRecord) resource, index);
		}
		else if (TypeHelper.isInstanceOf(resource, ImageBrushRecord.class)) {
			ImageBrushRecord brush = TypeHelper.castTo(resource, ImageBrushRecord.class);
			this.addTableBox(brush.getIndex(), brush.getImage(), index);
		}
		else if (TypeHelper.isInstanceOf(resource, PenObject.class)) {
			this.addPairRecord((PenObject) resource, index);
		}
		else if (TypeHelper.isInstanceOf(resource, FontDescriptor.class)) {
			this.addFontShape((FontDescriptor) resource, index);
		}
	}

	@Override
	public void setPolyFillMode(int mode) {
		BrushModeRecord brushModeRecord = new BrushModeRecord();
		brushModeRecord.setMode(mode);
		this.addRecord(brushModeRecord);
	}

	@Override
	public void setMapMode(int mapMode) {
		MapModeRecord mapModeRecord = new MapModeRecord();
		mapModeRecord.setMode(mapMode);
		this.addRecord(mapModeRecord);
	}

	@Override
	public void setBrushMode(int mode) {
		PolyFillModeRecord polyFillModeRecord = new PolyFillModeRecord();
		polyFillModeRecord.setFillMode(mode);
		this.addRecord(polyFillModeRecord);
	}

	@Override
	public void setRasterOp(int rasterOp) {
		RasterOpRecord rasterOpRecord = new RasterOpRecord();
		rasterOpRecord.setMode(rasterOp);
		this.addRecord(rasterOpRecord);
	}

	@Override
	public void setStateRecord(DrawParams p) {
		ArgbPacker bounds = new ArgbPacker();
		ArgbPacker[] transitBounds = new ArgbPacker[] { bounds };
		PathRenderer.render(p, this, transitBounds);
		transitBounds[0].copyTo(bounds);
		RectConverter.toRectD(bounds).copyTo(pathBounds);
	}

	@Override
	public void endPaint() {
		this.addRecord(new EndPaintRecord());
	}

	@Override
	public void resetState() {
		StateResetRecord stateResetRecord = new StateResetRecord();
		stateResetRecord.setValue(-1);
		this.addRecord(stateResetRecord);
	}

	/**
	 * The only place in this class that appends an EndOfMetafileRecord.
	 */
	public void addEndOfMetafile() {
		this.addRecord(new EndOfMetafileRecord());
	}

	@Override
	public int getStateCount() {
		return records.size();
	}

	public void addRecord(Box box) {
		// Appends at the end without any checks; records are kept in call order until applyOrder
		// or relocateResource change it.
		records.addItem(box);
	}

	@Override
	public void flushResources() {
		this.writeEmfPlusEndOfFile();
		this.addRecord(new TextRecord());
		super.flushResources();
	}

	@Override
	public boolean playStream(Stream2 stream, Rectangle2 polygonPoints2) {
		if (this.tryAddPngImage(stream, polygonPoints2)) {
			this.writeEmfPlusHeader();
			return true;
		}
		return false;
	}

	public DisposableIterator buildIterator() {
		// Record and handle counts are written into the header on each call and stored as shorts,
		// so values above 32767 wrap; the handle count is the item count plus one.
		HeaderRecord headerRecord = (HeaderRecord) records.get(0);
		headerRecord.getHeader().setByteCount((short) (records.size()));
		headerRecord.getHeader().setHandleCount((short) (this.getItemCount() + 1));
		DisposableIterator souce = new DisposableIterator();
		souce.setHeader((HeaderRecord) records.get(0));
		souce.setRecords(records);
		return souce;
	}

	@Override
	protected void applyOrder(int[] order) {
		RecordReorderer.reorder(records, order);
	}

	@Override
	protected void relocateResource(int index1, int index2) {
		BrushRecord brushRecord = new BrushRecord();
		brushRecord.setValue(index2);
		records.insertItem(index1, brushRecord);
	}

	private void computeBounds(Point2[] points, int[] minX, int[] minY, int[] maxX, int[] maxY) {
		// The box starts at the current origin, so it covers the origin even if no point lies
		// there; with an empty array, min equals max at the origin.
		minX[0] = this.getOriginX();
		minY[0] = this.getOriginY();
		maxX[0] = minX[0];
		maxY[0] = minY[0];
		for (Point2 point : points) {
			if (minX[0] > point.getX()) {
				minX[0] = point.getX();
			}
			else if (maxX[0] < point.getX()) {
				maxX[0] = point.getX();
			}

			if (minY[0] > point.getY()) {
				minY[0] = point.getY();
			}
			else if (maxY[0] < point.getY()) {
				maxY[0] = point.getY();
			}
		}
	}

	// Inserts the EMF+ header comment right after the EMF header, unless it is already there
	private void writeEmfPlusHeader() {
		// With more than one record present the header goes to index 1, unless a HeaderBox is
		// already there. With only the HeaderRecord present it is appended, which also places it
		// at index 1.
		int pos = 0;
		if (records.size() > 1) {
			if (TypeHelper.isInstanceOf(records.get(1), HeaderBox.class)) {
				return;
			}
			pos = 1;
		}
		// Holds 96 dpi resolution, fixed flags and the shared imageSettings; a NullElement follows
		// it in the box.
		BitmapInfoElement bitmapInfoElement = new BitmapInfoElement(new Element2());
		bitmapInfoElement.setXResolution(96);
		bitmapInfoElement.setYResolution(96);
		bitmapInfoElement.setFlagOne(true);
		bitmapInfoElement.setBitCount(1);
		bitmapInfoElement.setFlags((short) 1);
		bitmapInfoElement.setFlagTwo(true);
		bitmapInfoElement.setSettings(imageSettings);
		HeaderBox headerBox = new HeaderBox(new Box());
		headerBox.setType(70);
		headerBox.setSignatureValue(726027589);
		Element2[] element2s = new Element2[2];
		headerBox.setElements(element2s);
		element2s[0] = bitmapInfoElement;
		element2s[1] = new NullElement(new Element2());

		if (pos != 0) {
			records.insertItem(1, headerBox);
		}
		else {
			records.addItem(headerBox);
		}
		// Set only after a header was actually added; the early return above leaves the flag as it
		// was.
		emfPlusHeaderWritten = true;
	}

	private void writeEmfPlusEndOfFile() {
		// Adds nothing unless writeEmfPlusHeader ran since the last reset, so metafiles without
		// embedded PNGs get no EMF+ closing comment.
		if (!emfPlusHeaderWritten) {
			return;
		}
		HeaderBox headerBox = new HeaderBox(new Box());
		headerBox.setType(70);
		headerBox.setSignatureValue(726027589);
		headerBox.setElements(new Element2[1]);
		headerBox.getElements()[0] = new WrappedElement(new Element2());
		records.addItem(headerBox);
	}

	// Embeds the stream as an EMF+ image when it holds a PNG image (file format 16)
	private boolean tryAddPngImage(Stream2 image, Rectangle2 destRect) {
		// The stream is rewound before Image2 reads it. The image is closed in the finally block
		// on both the non-PNG return and the success path, and only its frame is kept.
		image.setPosition(0L);
		Image2 img = Image2.open(image);
		Rectangle2 frame;
		try {
			if (img.getFileFormat() != 16L) {
				return false;
			}

			frame = img.getBounds();
		}
		finally {
			img.close();
		}
		BitmapData2 data = new BitmapData2();
		// The raw bytes are read again from the same stream by ImageCodec2 and stored as the
		// bitmap data.
		data.setStream(ImageCodec2.readBytes(image));
		ImageSource imgSource = new ImageSource();
		imgSource.setType(1);
		imgSource.setPixelData(data);
		imgSource.setHeight(frame.getHeight());
		imgSource.setWidth(frame.getWidth());
		// Four bytes per pixel; for example, a frame width of 100 gives a stride of 400.
		imgSource.setStride(frame.getWidth() * 4);
		imgSource.setPixelFormat(0);
		BitmapSource bitmapSource = new BitmapSource();
		bitmapSource.setType(1);
		bitmapSource.setSource(imgSource);
		bitmapSource.setSettings(imageSettings);
		ImageElement imageElement = new ImageElement(new Element2());
		imageElement.setBitmap(bitmapSource);
		// Both elements carry the same sequence number so they can be matched; the cast to byte
		// makes value 128 appear as -128.
		imageElement.setSequence((byte) (imageIndex));
		imageElement.setDepth((byte) 5);
		ImageDataElement imageDataElement = new ImageDataElement(new Element2());
		imageDataElement.setCompressed(true);
		imageDataElement.setColorUsage(-1);
		imageDataElement.setSourceRect(ArgbPacker.packRect(destRect));
		imageDataElement.setDestRect(ArgbPacker.packRect(frame));
		imageDataElement.setMode(2);
		imageDataElement.setSequence((byte) (imageIndex));
		HeaderBox headerBox = new HeaderBox(new Box());
		headerBox.setType(70);
		headerBox.setSignatureValue(726027589);
		headerBox.setElements(new Element2[3]);
		headerBox.getElements()[0] = imageElement;
		headerBox.getElements()[1] = imageDataElement;
		headerBox.getElements()[2] = new NullElement(new Element2());
		records.addItem(headerBox);
		// The counter advances only after the comment has been appended, so a non-PNG stream does
		// not use up a sequence number.
		imageIndex++;
		return true;
	}

	/**
	 * Abstract progress sink; startAsync runs reportProgress with the given percent as a
	 * TaskRunner task, passing the callback and state along, and release returns the task handle
	 * to TaskRunner.
	 */
	public static abstract class AsyncDrawer extends Delegate {
		public abstract void reportProgress(float percent);

		public final TaskHandle startAsync(final float percent, AsyncCallback callback, Object state) {
			return TaskRunner.start(new TaskAction<Object>(this, callback, state) {
				@Override
				public void run() {
					// The qualified this refers to the enclosing AsyncDrawer rather than the
					// anonymous TaskAction, so the subclass's reportProgress is the one called.
					MetafileRecorder.AsyncDrawer.this.reportProgress(percent);
				}
			});
		}

		public final void release(TaskHandle handle) {
			TaskRunner.release(this, handle);
		}
	}
}

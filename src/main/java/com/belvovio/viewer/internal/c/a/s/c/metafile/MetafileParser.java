/*
 * MetafileParser is an abstract player that replays a metafile's records against an ArcTo output.
 * createForType picks the concrete subclass from the metafile's type code. play then builds the
 * object table, creates a fresh DeviceContext and state stack, and seeds the bounds from the frame
 * rectangle. It then runs the subclass's processRecords and copies the finished flag into the
 * options. Subclasses drive drawing through the protected helpers, which either update the current
 * DeviceContext and rebuild its mapping matrix, or forward geometry to the output. saveState and
 * restoreState must be called in pairs around nested state changes.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.core.platform.shared.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.core.api.rendering.engine.builders.RenderOptions;
import com.belvovio.viewer.internal.metafile5.Metafile2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class MetafileParser {
    private Metafile2 metafile;
    protected ArcTo output;
    private DeviceContext state;

    private NodeStack<DeviceContext> stateStack;

    private ArchiveException records;
    private RectangleF2 bounds = RectangleF2.EMPTY.copy();
    private FloatPoint currentPoint = FloatPoint.origin.copy();

    protected boolean finished;

    public static MetafileParser createForType(int metafileType) {
        // Types 1 and 2 yield a RecordPlayer and types 3 to 5 a DateTime. Any other code throws
        // ImageFormatException.
        switch (metafileType) {
            case 1:
            case 2:
                return new RecordPlayer();
            case 4:
            case 3:
            case 5:
                return new DateTime();
            default:
                throw new ImageFormatException("Unknown metafile type.");
        }
    }

    public final void play(Metafile2 metafile, ArcTo output, RenderOptions options, RectangleF2 frameRect) {
        this.metafile = metafile;
        this.output = output;
        // This switch uses the same type grouping as createForType. Types 1 and 2 get one null
        // slot per declared handle, while types 3 to 5 start with the stock-object table.
        switch (this.metafile.getType()) {
            case 1:
            case 2:
                this.records = new ArchiveException(false);
                this.fillRecords();
                break;
            case 4:
            case 3:
            case 5:
                this.records = new ArchiveException(true);
                this.addDefaultRecords();
                break;
            default:
                throw new ImageFormatException("Unknown metafile type.");
        }
        this.state = new DeviceContext(this, metafile);
        this.stateStack = new NodeStack<DeviceContext>();
        // The bounds start as a copy of the caller's frame rectangle, and later origin and extent
        // records reshape them.
        frameRect.copyTo(this.bounds);
        // The output's processRecords call is skipped for type 1 and when no output was given.
        if (this.metafile.getType() != 1 && this.output != null) {
            this.output.processRecords();
        }
        this.processRecords();
        // Only after the subclass has processed every record is its finished flag passed back
        // through the options.
        options.setFinished(this.isFinished());
    }

    // Reserves one empty slot per handle declared by the metafile.
    private void fillRecords() {
        // The counter is compared through its low 32 bits. For example, a handle count of 3 adds
        // null slots at positions 0, 1 and 2.
        for (long i = 0; (i & 0xFFFFFFFFL) < this.metafile.getHandleCount(); ++i) {
            this.records.add(null);
        }
    }

    protected abstract void processRecords();

    public final void saveState() {
        // The current bounds are saved into the state before it is pushed. Work then continues on
        // a copy, so later changes leave the saved entry untouched.
        this.state.setViewTransform(this.bounds.copy());
        this.stateStack.push(this.state);
        this.state = this.state.copy();
        this.output.fillRecords();
    }

    public final void restoreState() {
        // The output is told about the restore before the pop. The bounds are then reset from the
        // popped state's world transform.
        this.output.addDefaultRecords();
        this.state = this.stateStack.pop();
        this.state.getWorldTransformCopy().copyTo(this.bounds);
    }

    public final void setBoundsOrigin(FloatPoint point) {
        // Only the position changes; width and height carry over. setBoundsExtent below does the
        // opposite.
        this.bounds = new RectangleF2(point.getX(), point.getY(), this.bounds.getWidth(), this.bounds.getHeight());
    }

    public final void setBoundsExtent(SizeF2 extent) {
        this.bounds = new RectangleF2(this.bounds.getX(), this.bounds.getY(), extent.getWidth(), extent.getHeight());
    }

    private void addPen(Color2 color) {
        GdiBrush pen = new GdiBrush();
        // A transparent colour gives the object style 1 instead of a colour. addBrush uses style 5
        // for the same case.
        if (Color2.isEqual(color, Color2.Transparent)) {
            pen.setStyle(1);
        } else {
            pen.setColor(color);
        }
        this.records.add(pen);
    }

    private void addBrush(Color2 color) {
        GdiPen brush = new GdiPen();
        if (Color2.isEqual(color, Color2.Transparent)) {
            brush.setStyle(5);
        } else {
            brush.setColor(color);
        }
        this.records.add(brush);
    }

    private void addFont(String faceName) {
        FontRecord font = new FontRecord();
        font.setFaceName(faceName);
        this.records.add(font);
    }

    private void addEmptyRecord() {
        GraphicsState gdiRegion = new GraphicsState();
        this.records.add(gdiRegion);
    }

    // Fills the object table with the predefined stock objects.
    private void addDefaultRecords() {
        // The call order fixes each entry's position in the table, twenty entries in all. Moving
        // one shifts every later index.
        this.addPen(Color2.White);
        this.addPen(new Color2(192, 192, 192));
        this.addPen(Color2.Gray);
        this.addPen(new Color2(64, 64, 64));
        this.addPen(Color2.Black);
        this.addPen(Color2.Transparent);
        this.addBrush(Color2.White);
        this.addBrush(Color2.Black);
        this.addBrush(Color2.Transparent);
        this.addBrush(Color2.Transparent);
        this.addFont("Microsoft Sans Serif");
        this.addFont("Courier New");
        this.addFont("Microsoft Sans Serif");
        this.addFont("Tahoma");
        this.addFont("Microsoft Sans Serif");
        this.records.add(new GdiPalette());
        this.addFont("Microsoft Sans Serif");
        this.addFont("Microsoft Sans Serif");
        this.addEmptyRecord();
        this.addEmptyRecord();
    }

    public final Metafile2 getMetafile() {
        return this.metafile;
    }

    public final DeviceContext getState() {
        return this.state;
    }

    // Reverses the text, keeping surrogate pairs in order; a lone parenthesis is mirrored.
    public static String reverseString(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        char[] buffer = new char[value.length()];
        // Mirroring applies only to a one-character string; longer strings keep their parentheses
        // as they are.
        if (value.length() == 1) {
            switch (value.charAt(0)) {
                case ')':
                    buffer[0] = '(';
                    break;
                case '(':
                    buffer[0] = ')';
                    break;
                default:
                    buffer[0] = value.charAt(0);
                    break;
            }
        } else {
            int start = 0;
            int end = value.length() - 1;
            while (start < value.length()) {
                // The end > 0 check keeps charAt(end - 1) in range. For "x" followed by a high and
                // low surrogate, the pair is copied to positions 0 and 1 in its original order,
                // and 'x' lands at position 2.
                if (value.charAt(end) >= '\udc00' && value.charAt(end) <= '\udfff' && end > 0 &&
                        value.charAt(end - 1) >= '\ud800' && value.charAt(end - 1) <= '\udbff') {
                    buffer[start + 1] = value.charAt(end);
                    buffer[start] = value.charAt(end - 1);
                    ++start;
                    --end;
                } else {
                    buffer[start] = value.charAt(end);
                }
                ++start;
                --end;
            }
        }
        return StringUtil.fromChars(buffer);
    }

    public final RectangleF2 getBounds() {
        return this.bounds;
    }

    protected final void clipRect(RectangleF2 rect) {
        // clipRect and fillRect map the rectangle to device space first, while drawRect forwards
        // the rectangle without that mapping.
        this.output.clipRect(toDeviceRect(rect.copy()).copy());
    }

    protected final void fillRect(RectangleF2 rectangle) {
        this.output.fillRect(this.toDeviceRect(rectangle.copy()).copy());
    }

    protected final void drawRect(RectangleF2 rectangle) {
        this.output.drawRect(rectangle.copy());
    }

    protected final void applyClipSize(SizeF2 extent) {
        // Each extent component is multiplied by the matching matrix scale. A width of 2 with
        // scaleX 3 scales the clip path horizontally by 6.
        this.state.getClipPath().scale(extent.getWidth() * this.state.getCombinedMatrix().getScaleX(), extent.getHeight() * this.state.getCombinedMatrix().getScaleY());
    }

    protected final void setTextColor(Color2 color) {
        this.state.setTextColor(color);
    }

    protected final void applyMapMode(int mapMode) {
        // Each window and bounds setter below is followed by updateMappingMatrix. Without that
        // call, later coordinates would still use the old mapping.
        this.state.setMapMode(mapMode);
        this.state.updateMappingMatrix();
    }

    protected final void applyWindowOrigin(FloatPoint origin) {
        this.state.setWindowOrigin(origin.copy());
        this.state.updateMappingMatrix();
    }

    protected final void applyWindowExtent(SizeF2 extent) {
        this.state.setWindowExtent(extent.duplicate());
        this.state.updateMappingMatrix();
    }

    protected final void applyBoundsOrigin(FloatPoint origin) {
        this.setBoundsOrigin(origin.copy());
        this.state.updateMappingMatrix();
    }

    protected final void applyBoundsExtent(SizeF2 extent) {
        this.setBoundsExtent(extent.duplicate());
        this.state.updateMappingMatrix();
    }

    protected final void addRecord(RecordSink sink) {
        this.records.add(sink);
    }

    protected final void selectObject(int index) {
        this.state.selectObject(index);
    }

    protected final void deleteObject(int index) {
        this.records.deleteObject(index);
    }

    protected final void setBackgroundMode(int bkMode) {
        this.state.setBackgroundMode(bkMode);
    }

    protected final void setBackgroundColor(Color2 color) {
        this.state.setBackgroundColor(color);
    }

    protected final void setExtraSpacing(int spacing) {
        this.state.setExtraSpacing(spacing);
    }

    protected final void moveTo(FloatPoint point) {
        // Only the current point and the output's release(false) call change here. lineTo instead
        // adds the point to the output and then moves the current point.
        this.copyCurrentPoint(point.copy());
        this.output.release(false);
    }

    protected final void lineTo(FloatPoint point) {
        this.output.addPoint(point.copy());
        this.copyCurrentPoint(point.copy());
    }

    public final FloatPoint getCurrentPoint() {
        return this.currentPoint;
    }

    public final void copyCurrentPoint(FloatPoint currentPosition) {
        currentPosition.copyTo(this.currentPoint);
    }

    public final ArchiveException getRecords() {
        return this.records;
    }

    public static int toGdiFillMode(int fillMode) {
        // Fill mode 1 maps to 0 and 2 maps to 1. Any other value throws, naming the value through
        // PolyFillMode.
        switch (fillMode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new ImageFormatException(StringUtil.format("Unknown GDI fill mode[{0}].",
                        EnumConverter.toName(PolyFillMode.class, fillMode)));
        }
    }

    private RectangleF2 toDeviceRect(RectangleF2 rectangle) {
        // Only the top-left and bottom-right corners are transformed. Under scale 2, the rectangle
        // (10, 20, 30, 40) becomes corners (20, 40) and (80, 120), which is x 20, y 40, width 60,
        // height 80.
        FloatPoint[] points = {
                new FloatPoint(rectangle.getX(), rectangle.getY()),
                new FloatPoint(rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight()),
        };
        this.state.getCombinedMatrix().transformPoints(points);
        return RectangleF2.fromLTRB(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }

    protected final void updateViewSize(SizeF2 size) {
        // The new size sets both the bounds extent and the state's view size before the mapping
        // matrix is rebuilt.
        SizeF2 transform = size.duplicate();
        this.setBoundsExtent(transform.duplicate());
        this.state.applyViewSize(transform.duplicate());
        this.state.updateMappingMatrix();
    }

    public final boolean isFinished() {
        return this.finished;
    }
}

/*
 * Plays a parsed metafile's records against a MetafileRenderer while tracking device-context
 * state, current bounds and position, and a table of graphics objects. createReader picks the
 * concrete player by type. play prepares the object table, creates a fresh DeviceContext and
 * stacks, opens a frame on the renderer, then hands control to the subclass's playRecords.
 * Subclasses change state through the protected helpers, and the ones that alter mapping inputs
 * rebuild the mapping matrix straight after. saveState and restoreState must be called in pairs,
 * since they push and pop the state, the bounds and the renderer state together.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.core.engine.toolkit.imaging.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.core.engine.toolkit.imaging.paint.Color;
import com.belvovio.viewer.internal.core.engine.toolkit.system.InvalidOperationException2;

public abstract class MetafileReader {

    private MetafileParser metafile;
    protected MetafileRenderer renderer;
    /**
     * Active device context; saveState swaps in a copy so the pushed one keeps its values.
     */
    private DeviceContext state;
    private Stack2<DeviceContext> stateStack;
    private Stack2<FloatRectangle> boundsStack;
    private CrossPaintContext objectTable;
    /**
     * Replaced rather than mutated by setPosition and setSize, so a reference taken from
     * getCurrentBounds can go stale.
     */
    private FloatRectangle currentBounds = FloatRectangle.Empty.copy();
    private FloatPoint currentPosition = FloatPoint.ORIGIN.copy();
    /**
     * Set by subclasses during playback; play copies it into the options once playRecords returns.
     */
    protected boolean initialized;

    /**
     * Types 1 and 2 get a RecordInterpreter, types 3 to 5 a MetafileRecordPlayer, and any other
     * code throws.
     */
    static MetafileReader createReader(int type) {
        switch (type) {
            case 1:
            case 2:
                return new RecordInterpreter();
            case 3:
            case 4:
            case 5:
                return new MetafileRecordPlayer();
            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
    }

    public void play(MetafileParser metafile, MetafileRenderer renderer, RenderOptions options) {
        this.metafile = metafile;
        this.renderer = renderer;
        switch (this.metafile.getType()) {
            case 1:
            case 2:
                // The flag passed to CrossPaintContext separates the two families: false for types
                // 1 and 2, true for types 3 to 5.
                this.objectTable = new CrossPaintContext(false);
                this.initWmfState();
                break;
            case 3:
            case 4:
            case 5:
                this.objectTable = new CrossPaintContext(true);
                this.initFontsAndBrushes();
                break;
            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }

        // The object table is filled before the device context is created, and state, stacks and
        // 1280 by 1024 bounds at the origin are set fresh on each call, so nothing carries over
        // from an earlier play.
        this.state = new DeviceContext(this);
        this.stateStack = new Stack2<>();
        this.boundsStack = new Stack2<>();
        this.currentBounds = new FloatRectangle(FloatPoint.ORIGIN.copy(), MetafileParser.DEFAULT_SIZE.copy());
        // No frame is begun for type 1 or when no renderer is given.
        if (this.metafile.getType() != 1 && this.renderer != null) {
            this.renderer.beginFrame();
        }

        this.playRecords();
        options.setEnabled(this.isInitialized());
    }

    // Reserves one empty slot per object declared in the WMF header.
    private void initWmfState() {
        // The counter is masked to 32 bits and compared as a long: an object count of 3 adds three
        // null slots, while 0 or a negative count adds none.
        for (long i = 0L; (i & 4294967295L) < this.metafile.getObjectCount(); ++i) {
            this.objectTable.add(null);
        }
    }

    protected abstract void playRecords();

    public void saveState() {
        // Pushes a copy of the bounds and the live state object, then continues on a copy of that
        // state, saving the renderer last.
        this.boundsStack.push(this.currentBounds.copy());
        this.stateStack.push(this.state);
        this.state = this.state.copyState();
        this.renderer.saveState();
    }

    public void restoreState() {
        // Undoes saveState in reverse: the renderer first, then the state object, then the saved
        // bounds copied into the current rectangle.
        this.renderer.restoreState();
        this.state = this.stateStack.pop();
        this.boundsStack.pop().copyTo(this.currentBounds);
    }

    public void setPosition(FloatPoint position) {
        // Keeps width and height and replaces x and y: bounds (0,0,1280,1024) with position (5,7)
        // become (5,7,1280,1024).
        this.currentBounds = new FloatRectangle(position.getX(), position.getY(), this.currentBounds.getWidth(), this.currentBounds.getHeight());
    }

    public void setSize(FloatSize size) {
        this.currentBounds = new FloatRectangle(this.currentBounds.getX(), this.currentBounds.getY(), size.getWidth(), size.getHeight());
    }

    private void addSelectBrush(Color color) {
        BrushObject brush = new BrushObject();
        // A null colour gives style 1 with no colour set; any other colour is stored on the brush.
        if (Color.matches(color, Color.NULL_COLOR)) {
            brush.setStyle(1);
        } else {
            brush.setColor(color);
        }

        this.objectTable.add(brush);
    }

    private void addSelectPen(Color color) {
        PenObject pen = new PenObject();
        // A null colour gives style 5 with no colour set; any other colour is stored on the pen.
        if (Color.matches(color, Color.NULL_COLOR)) {
            pen.setStyle(5);
        } else {
            pen.setColor(color);
        }

        this.objectTable.add(pen);
    }

    private void addCreateFont(String fontName) {
        FontRecord font = new FontRecord();
        font.setFontName(fontName);
        this.objectTable.add(font);
    }

    private void addDcObject() {
        DcObject dcObject = new DcObject();
        this.objectTable.add(dcObject);
    }

    // Fills the object table with the stock objects in their fixed order.
    private void initFontsAndBrushes() {
        // The sequence is six brushes, four pens, five fonts, one palette, two more fonts and two
        // DC objects, twenty entries in all.
        this.addSelectBrush(Color.PRIMARY_COLOR);
        this.addSelectBrush(new Color(192, 192, 192));
        this.addSelectBrush(Color.TERTIARY_COLOR);
        this.addSelectBrush(new Color(64, 64, 64));
        this.addSelectBrush(Color.SECONDARY_COLOR);
        this.addSelectBrush(Color.NULL_COLOR);
        this.addSelectPen(Color.PRIMARY_COLOR);
        this.addSelectPen(Color.SECONDARY_COLOR);
        this.addSelectPen(Color.NULL_COLOR);
        this.addSelectPen(Color.NULL_COLOR);
        this.addCreateFont("Microsoft Sans Serif");
        this.addCreateFont("Courier New");
        this.addCreateFont("Microsoft Sans Serif");
        this.addCreateFont("Tahoma");
        this.addCreateFont("Microsoft Sans Serif");
        this.objectTable.add(new PaletteRecord());
        this.addCreateFont("Microsoft Sans Serif");
        this.addCreateFont("Microsoft Sans Serif");
        this.addDcObject();
        this.addDcObject();
    }

    MetafileParser getMetafile() {
        return this.metafile;
    }

    DeviceContext getState() {
        return this.state;
    }

    FloatRectangle getCurrentBounds() {
        return this.currentBounds;
    }

    protected void clipRect(FloatRectangle rect) {
        // Both corners are mapped through the world transform before clipping, so the renderer
        // receives transformed coordinates.
        this.renderer.setClipRect(this.transformRect(rect.copy()).copy());
    }

    protected void clipRectIntersect(FloatRectangle rect) {
        this.renderer.intersectClipRect(this.transformRect(rect.copy()).copy());
    }

    protected void setViewportExt(FloatSize size) {
        // Width and height are scaled by the world transform's x and y scale: a size of 100 by 50
        // with scales 2 and 0.5 gives 200 by 25.
        this.getState().getClipPath().setBounds(size.getWidth() * this.getState().getWorldTransform().getScaleX(), size.getHeight() * this.getState().getWorldTransform().getScaleY());
    }

    protected void setTextColor(Color color) {
        this.getState().setTextColor(color);
    }

    protected void applyMapMode(int mapMode) {
        // Each mapping input is stored first and the mapping matrix is rebuilt afterwards, so the
        // matrix reflects the new value.
        this.getState().setMapMode(mapMode);
        this.getState().updateMappingMatrix();
    }

    protected void applyWindowOrigin(FloatPoint origin) {
        this.getState().setWindowOrigin(origin.copy());
        this.getState().updateMappingMatrix();
    }

    protected void applyWindowSize(FloatSize size) {
        this.getState().setWindowSize(size.copy());
        this.getState().updateMappingMatrix();
    }

    protected void applyPosition(FloatPoint position) {
        this.setPosition(position.copy());
        this.getState().updateMappingMatrix();
    }

    protected void applySize(FloatSize size) {
        this.setSize(size.copy());
        this.getState().updateMappingMatrix();
    }

    protected void addRecord(Cursor record) {
        this.getObjectTable().add(record);
    }

    protected void selectObject(int index) {
        this.getState().selectObject(index);
    }

    protected void deleteObject(int index) {
        this.getObjectTable().remove(index);
    }

    protected void setBackgroundMode(int mode) {
        this.getState().setBackgroundMode(mode);
    }

    protected void setBackgroundColor(Color color) {
        this.getState().setBackgroundColor(color);
    }

    protected void setTextAlign(int align) {
        this.getState().setTextAlign(align);
    }

    protected void endGroupAt(FloatPoint point) {
        // The current position is updated before the renderer ends the group.
        this.setCurrentPosition(point.copy());
        this.renderer.endGroup(false);
    }

    protected void lineToPoint(FloatPoint point) {
        // Draws to the point, then makes it the current position so the next line starts there.
        this.renderer.lineTo(point.copy());
        this.setCurrentPosition(point.copy());
    }

    protected void fillRectangle(FloatRectangle rect) {
        this.renderer.fillRect(rect.copy());
    }

    protected void setSizeAndTransform(FloatSize size) {
        // One copy feeds both the bounds size and the state transform, each receiving its own
        // further copy.
        FloatSize sizeCopy = size.copy();
        this.setSize(sizeCopy.copy());
        this.getState().applyTransform(sizeCopy.copy());
        this.getState().updateMappingMatrix();
    }

    FloatPoint getCurrentPosition() {
        return this.currentPosition;
    }

    public void setCurrentPosition(FloatPoint point) {
        // Copies into the existing point, so the object returned by getCurrentPosition stays the
        // same and sees the change.
        point.copyTo(this.currentPosition);
    }

    CrossPaintContext getObjectTable() {
        return this.objectTable;
    }

    static int toGdiFillMode(int fillMode) {
        // Fill mode 1 maps to 0 and 2 maps to 1; any other value throws with that value in the
        // message.
        switch (fillMode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new InvalidOperationException2(StringHelper.format("Unknown GDI fill mode[{0}].", new Object[]{fillMode}));
        }
    }

    private FloatRectangle transformRect(FloatRectangle rect) {
        // Only the top-left and bottom-right corners are transformed: rect (10,20,30,40) under a
        // scale of 2 gives corners (20,40) and (80,120), so the result is (20,40,60,80).
        FloatPoint[] corners = new FloatPoint[]{new FloatPoint(rect.getX(), rect.getY()), new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())};
        this.getState().getWorldTransform().transform(corners);
        return FloatRectangle.fromLTRB(corners[0].getX(), corners[0].getY(), corners[1].getX(), corners[1].getY());
    }

    boolean isInitialized() {
        return this.initialized;
    }
}

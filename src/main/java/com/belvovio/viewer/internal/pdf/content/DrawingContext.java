/*
 * Keeps the drawing state for a content stream as a RenderState paired with a RectangleF2
 * geometry, which are saved and restored together on one stack. The constructor picks a setup from
 * options.isRecording(). A recording context writes a fixed series of default fill colors, stroke
 * colors and font names through its ControlProperties writer, and gets a font cache. A
 * non-recording context writes one null entry per count reported by the options, and its font
 * cache stays null. saveState and restoreState must be called in pairs, because restore pops the
 * two entries that save pushed, in reverse order.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import java.util.HashMap;
import java.util.Stack;

public class DrawingContext {

    private final Surface2 options;
    private RenderState currentState;
    /**
     * Raw stack holding alternating RectangleF2 and RenderState entries, a geometry then a state
     * for each saveState call, so the casts in restoreState depend on that push order.
     */
    private final Stack stateStack;
    private final ControlProperties commandWriter;

    private RectangleF2 graphicsState;
    private final HashMap fontCache;
    private FillableBuffer fontResource = null;

    private PointF2 clipPath;

    public DrawingContext(Surface2 options) throws Exception {
        this.options = options;
        this.currentState = new RenderState(this);
        this.graphicsState = DefaultGeometry.createDefaultRectangle();
        this.stateStack = new Stack();

        if (this.options.isRecording()) {
            this.commandWriter = new ControlProperties(true);
            initDefaults();
            this.fontCache = new HashMap();
        } else {
            // With no recording there is no font cache, so getFontCache returns null and its
            // callers must allow for that.
            this.fontCache = null;
            this.commandWriter = new ControlProperties(false);

            fillPlaceholders(); // one empty entry per counted object
        }
    }

    /**
     * Pushes the current geometry and state, then replaces each with a copy, so later fillPath or
     * applyTransform calls change only the copy and the pushed objects come back unchanged on
     * restoreState.
     */
    public void saveState() {
        stateStack.push(this.graphicsState);
        this.graphicsState = new RectangleF2(this.graphicsState.getX(), this.graphicsState.getY(), this.graphicsState.getWidth(), this.graphicsState.getHeight());

        stateStack.push(this.currentState);
        this.currentState = this.currentState.copy();
    }

    /**
     * Pops the state first because it was pushed last. Calling this without a matching saveState
     * makes java.util.Stack throw EmptyStackException.
     */
    public void restoreState() {
        this.currentState = (RenderState) stateStack.pop();
        this.graphicsState = (RectangleF2) stateStack.pop();
    }

    /**
     * Adds to whatever geometry is current, which after saveState is the copy rather than the
     * saved object.
     */
    public void fillPath(PointF2 path) {
        this.graphicsState.addPath(path);
    }

    public void applyTransform(TextSize matrix) {
        this.graphicsState.transform(matrix);
    }

    public Surface2 getOptions() {
        return options;
    }

    public RenderState getCurrentState() {
        return currentState;
    }

    public RectangleF2 getGraphicsState() {
        return graphicsState;
    }

    public void setGraphicsState(RectangleF2 graphicsState) {
        this.graphicsState = graphicsState;
    }

    public PointF2 getClipPath() {
        return clipPath;
    }

    public void setClipPath(PointF2 clipPath) {
        this.clipPath = clipPath;
    }

    public ControlProperties getCommandWriter() {
        return commandWriter;
    }

    public HashMap getFontCache() {
        return fontCache;
    }

    public FillableBuffer getFontResource() {
        return fontResource;
    }

    public void setFontResource(FillableBuffer fontResource) {
        this.fontResource = fontResource;
    }

    /**
     * An empty color writes a command with mode 1 in place of a color. Any other color is set as
     * the command's primary format.
     */
    private void writeFillColor(ArgbColor color) throws Exception {
        ContentSource cmd = new ContentSource();

        if (color.isEmpty()) {
            cmd.setMode(1);
        } else {
            cmd.setPrimaryFormat(color);
        }

        commandWriter.write(cmd);
    }

    /**
     * As with fill colors, an empty color sets value 5 on the command instead of a color.
     */
    private void writeStrokeColor(ArgbColor color) throws Exception {
        ElapsedTimeField cmd = new ElapsedTimeField();
        if (color.isEmpty()) {
            cmd.setValue(5);
        } else {
            cmd.setColor(color);
        }
        commandWriter.write(cmd);
    }

    private void addFontName(String name) throws Exception {
        WindowsFontInfo descr = new WindowsFontInfo();
        descr.setFaceName(name);
        commandWriter.write(descr);
    }

    private void writeEndFont() throws Exception {
        commandWriter.write(new LongObject());
    }

    /**
     * Writes six fill colors, four stroke colors, seven font names with an XrefTable entry after
     * the fifth name, and two end-font entries. Every entry goes through the same commandWriter in
     * this fixed order, so inserting or moving one shifts every entry after it.
     */
    private void initDefaults() throws Exception {
        // default fill colors
        writeFillColor(ArgbColor.white());
        writeFillColor(ArgbColor.fromRgb(192, 192, 192));
        writeFillColor(ArgbColor.fromRgb(128, 128, 128)); // 2
        writeFillColor(ArgbColor.fromRgb(64, 64, 64));    // 3
        writeFillColor(ArgbColor.black());
        writeFillColor(ArgbColor.empty());

        // default stroke colors
        writeStrokeColor(ArgbColor.white());
        writeStrokeColor(ArgbColor.black());
        writeStrokeColor(ArgbColor.empty());
        writeStrokeColor(ArgbColor.empty());

        // default fonts
        this.addFontName("MS Sans Serif");
        this.addFontName("Courier");
        this.addFontName("MS Sans Serif");
        this.addFontName("Tahoma");
        this.addFontName("MS Sans Serif");

        commandWriter.write(new XrefTable());

        this.addFontName("MS Sans Serif");
        this.addFontName("MS Sans Serif");

        writeEndFont();
        writeEndFont();
    }

    /**
     * Writes one null per counted object, so a count of 3 gives three nulls and a count of 0 gives
     * none. The mask compares only the low 32 bits of i against the count.
     */
    private void fillPlaceholders() throws Exception {
        for (long i = 0; (i & 0xffffffffL) < this.options.getCount(); i++) {
            commandWriter.write(null);
        }
    }

}

package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.GroupEnd;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.TextMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.core.CommandList;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Operator;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.CanvasState;

import java.util.Iterator;

/**
 * Builds the entity drawing nodes.
 */
public class ContentBuilder extends GraphicsState {

    private int lineWidth;
    private boolean collecting;
    private NamedGroup currentPath;
    private Canvas2 result;

    /**
     * Initializes a new instance of the {@link ContentBuilder} class.
     */
    public ContentBuilder() {
        this(false);
    }

    /**
     * Initializes a new instance of the {@link ContentBuilder} class.
     *
     * @param pathName Name of the path.
     */
    public ContentBuilder(String pathName) {
        this(true);
        // A named builder starts in collecting mode and gathers operators into this group until a
        // GroupEnd arrives.
        currentPath = new NamedGroup(pathName);
    }

    protected ContentBuilder(boolean collecting) {
        super(current());
        this.collecting = collecting;
    }

    @Override
    public void setProperty(int key, Object value) {
        // Key 32 is cached as the line width for later states, so its value must be an Integer.
        // Every key, including 32, is still passed on to the parent.
        if (32 == key) {
            lineWidth = (Integer) value;
        }
        getParent().setProperty(key, value);
    }

    /**
     * Creates the result canvas.
     */
    @Override
    protected void addChildNode() {
        result = createCanvas();
    }

    /**
     * Handles the draw operator.
     *
     * @param currentOperator The current operator.
     * @return <value>True</value> if the passed commad has been processed.
     */
    @Override
    public boolean handleOperator(Operator currentOperator) {
        // While collecting, every operator except GroupEnd is stored and reported as handled, so
        // it is not executed now.
        if (!(currentOperator instanceof GroupEnd)) {
            if (collecting) {
                currentPath.getCommands().add(currentOperator);
                return true;
            }
        } else {
            // GroupEnd always registers the group. It is replayed into the parent only while
            // recording, and that replay also ends collecting.
            getResources().register(currentPath);
            if (isRecording()) {
                collecting = false;
                Canvas2 node = processOperators(currentPath.getCommands());
                getParent().addNode(node);
            }
        }
        // GroupEnd, and any operator met while not collecting, is reported as unhandled.
        return false;
    }

    /**
     * Creates the state.
     *
     * @return The state object.
     */
    @Override
    protected Canvas2 createState() {
        CanvasState result = new CanvasState();
        // Uses the last width set through key 32, or 0 if none was set.
        result.setLineWidth(lineWidth);
        return result;
    }

    /**
     * Replays the specified text segment.
     *
     * @param segment The text segment.
     * @return Returns the replayed instructions represented as a node.
     */
    public Canvas2 buildFromSegment(TextMetrics segment) {
        Canvas2 fontPattern = buildNamed(segment.getFontName());
        // The matrix is replaced only for a found pattern of a bold segment. For an unknown or
        // empty font group this returns null.
        if (fontPattern != null && segment.isBold()) {
            fontPattern.setMatrix(new Matrix2(
                    segment.getAscent(),
                    segment.getDescent(),
                    segment.getLeading(),
                    segment.getWidth(),
                    segment.getHeight(),
                    segment.getSize())
            );
        }
        return fontPattern;
    }

    /**
     * Replays the specified named path.
     *
     * @param pathName Name of the path.
     * @return Returns the replayed instructions represented as a node.
     */
    public Canvas2 buildNamed(String pathName) {
        NamedGroup target = getResources().find(pathName);
        // Missing groups and groups with no commands both yield null rather than an empty canvas.
        if (target != null && target.getCommands().size() != 0) {
            return processOperators(target.getCommands());
        }
        return null;
    }

    /**
     * Processes the specified commands.
     *
     * @param commands The commands.
     * @return Returns the replayed instructions represented as a node.
     */
    public Canvas2 processOperators(CommandList commands) {
        // Commands without a matching pattern (null) and disabled patterns are skipped. The return
        // value is the result field that addChildNode assigns.
        beginRecording();
        Iterator iterator = commands.iterator();
        while (iterator.hasNext()) {
            RenderCommand pattern = PatternFactory.createPattern((Operator) iterator.next());
            if (pattern != null && pattern.isEnabled()) {
                pattern.execute();
            }
        }
        endRecordingPass();
        return result;
    }
}

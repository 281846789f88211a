/*
 * Collects path drawing calls into a list of path objects, one per beginPath. Consecutive calls of
 * the same kind buffer their points in pending. When a different kind arrives, when an arc
 * arrives, or when a new path or the result is requested, flush turns the buffered points into a
 * single command on the current path's pathItems. beginPath must come before any segment call.
 * getResult flushes so that the last buffered run is included.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.TextSize;
import java.util.ArrayList;

class PathBuilder {
    /**
     * The path currently being built. It is null before the first beginPath and after reset.
     */
    private ViewOptions2 writer;
    private boolean closed;
    private ItemList3 result;
    private ItemList4 pathItems;
    /**
     * Points buffered for the run in progress. pendingType holds the run's command kind: 6 move, 7
     * cubic, 8 quadratic, 5 after an arc, 0 when none.
     */
    private ArrayList pending;
    private int pendingType;

    ItemList3 getResult() {
        flush();
        return result;
    }

    public void reset() {
        writer = null;
        closed = false;
        result = null;
        pathItems = null;
        pending = null;
    }

    public void endPath() {
        setClosed(true);
    }

    /**
     * Only an actual change is pushed to the path, so repeated endPath calls touch the writer
     * once.
     */
    void setClosed(boolean value) {
        assert writer != null;
        if (value != closed) {
            writer.setHidden(value);
            closed = value;
        }
    }

    /**
     * The first call creates the result list. Later calls first flush the previous path's buffered
     * points into that path's own pathItems, and only then replace writer. pathItems is cleared so
     * the new path gets a fresh command list on its first segment.
     */
    public void beginPath(final PointF2 origin, final boolean stroke, final boolean fill) {
        assert (writer == null || result != null);
        if (writer == null && result == null) {
            result = new ItemList3();
        }
        flush();
        pathItems = null;
        writer = new ViewOptions2();
        closed = false;
        writer.setFormat(origin);
        writer.setHidden(false);
        writer.setEnabled(fill);
        writer.setWrapText(stroke);
        result.addItem(writer);
        pendingType = 0;
    }

    /**
     * Each point is a separate entry. Three moveTo calls in a row end up as one FunctionDefinition
     * holding three points.
     */
    public void moveTo(final PointF2 diff) {
        prepare(1, 6);
        pending.add(diff);
    }

    public void quadTo(final PointF2 ctrlDiff, final PointF2 endDiff) {
        prepare(2, 8);
        pending.add(ctrlDiff);
        pending.add(endDiff);
    }

    public void cubicTo(final PointF2 ctrlDiff1, final PointF2 ctrlDiff2, final PointF2 endDiff) {
        prepare(3, 7);
        pending.add(ctrlDiff1);
        pending.add(ctrlDiff2);
        pending.add(endDiff);
    }

    /**
     * Flushing first keeps command order: an arc after two quadTo calls is added after their
     * PointPairHolder. Arcs are never buffered, so each arc becomes its own command.
     */
    public void addArc(final PointF2 origin, final PointF2 diff, final TextSize bounds, final float minAngle,
                       final float sweepAngle) {
        assert result != null;
        assert writer != null;
        flush();
        if (pathItems == null) {
            pathItems = new ItemList4();
            writer.setSettings(pathItems);
        }
        ShapeState5 item = new com.belvovio.viewer.internal.shapes.ShapeState5();
        item.setStartPoint(origin);
        item.setEndPoint(diff);
        item.setBounds(bounds);
        item.setX(minAngle);
        item.setY(sweepAngle);
        pathItems.addItem(item);
        pendingType = 5;
    }

    /**
     * Switching kind flushes the old run before the type changes. Calls of the same kind just
     * append to pending.
     */
    private void prepare(final int minCount, final int type) {
        assert result != null;
        assert writer != null;
        assert minCount != 0;
        if (pendingType != type) {
            flush();
            pendingType = type;
        }
        if (pending == null) {
            pending = new ArrayList();
        }
    }

    // Turns the collected points into a single path command of the pending type.
    private void flush() {
        if (pending != null) {
            assert writer != null;
            int pointCount = pending.size();
            assert pointCount > 0;
            if (pathItems == null) {
                pathItems = new ItemList4();
                writer.setSettings(pathItems);
            }
            final PathItem item;
            switch (pendingType) {
                case 6: {
                    // A single buffered point gives a one-point command; more points give one
                    // multi-point command.
                    if (pointCount == 1) {
                        Arguments command = new Arguments();
                        command.setPoint((PointF2) pending.get(0));
                        item = command;
                    } else {
                        FunctionDefinition command2 = new FunctionDefinition();
                        command2.setPoints(PathShape3.toPointArray(pending));
                        item = command2;
                    }
                    break;
                }

                case 7: {
                    // The points arrive as control 1, control 2, end, and are stored in that order
                    // as the start, end and mid handles.
                    if (pointCount == 3) {
                        HandleSet command3 = new HandleSet();
                        command3.setStartHandle((PointF2) pending.get(0));
                        command3.setEndHandle((PointF2) pending.get(1));
                        command3.setMidHandle((PointF2) pending.get(2));
                        item = command3;
                    } else {
                        assert (pointCount % 3 == 0);
                        PointHolder command4 = new PointHolder();
                        command4.setPoints(PathShape3.toPointArray(pending));
                        item = command4;
                    }
                    break;
                }

                case 8: {
                    if (pointCount == 2) {
                        PointPairHolder command5 = new PointPairHolder();
                        command5.setFromPoint((PointF2) pending.get(0));
                        command5.setToPoint((PointF2) pending.get(1));
                        item = command5;
                    } else {
                        assert (pointCount % 2 == 0);
                        ShredMapper command6 = new ShredMapper();
                        command6.setPoints(PathShape3.toPointArray(pending));
                        item = command6;
                    }
                    break;
                }
                default: {
                    item = null;
                    assert (false);
                    break;
                }
            }
            pathItems.addItem(item);
            // Clearing pending and the type lets the next prepare start a new run even if it has
            // the same kind.
            pending = null;
            pendingType = 0;
        }
    }
}

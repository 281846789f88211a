/*
 * Base for recorders that turn drawing calls into metafile operations; it holds the graphics
 * objects they use and the pen position. registerObject numbers each distinct object from 1, keeps
 * it in a Slot with the position of its creation record, and dispatches to the matching
 * add...Object hook. markLastUse stamps the position where the object was last needed. applyOrder,
 * run once at the end, uses these positions to reuse handle numbers, asks the subclass to insert a
 * deletion after each last use, and then remaps every recorded handle. Subclasses own the
 * operation list and expose it through getOperationCount, insertOperation and remapIndices.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.metafile;

import com.belvovio.viewer.internal.bitmap6.CacheKey;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.Brush2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.FontInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.LineStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.RectangleRegion;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public abstract class MetafileRecorder2 {
    public static final int FILL_NONE = 0;
    public static final int FILL_SOLID = 1;

    /**
     * Slots in registration order; the object with handle n sits at position n - 1, which getSlot
     * relies on.
     */
    ArrayList nodes = new ArrayList();

    /**
     * Keyed by equals and hashCode, so equal objects registered twice share one handle and one
     * creation record.
     */
    private Hashtable indexByObject = new Hashtable();

    /**
     * Handles last selected through selectObject; -1 means none, and EmfRecorder reselects one
     * only when it is above 0.
     */
    int textIndex = -1;
    int imageIndex = -1;
    int fillIndex = -1;

    /**
     * The pen position that quadToCubic and EmfRecorder's polyline methods start from.
     */
    private int currentX = 0;

    private int currentY = 0;

    protected MetafileRecorder2() {}

    abstract public void setClip(Shape shape);

    /**
     * Sets the origin first, then the size.
     */
    void setOriginAndSize(Rectangle rectangle) {
        setOrigin(rectangle.x, rectangle.y);
        setSize(rectangle.width, rectangle.height);
    }

    void setViewOriginAndSize(Rectangle rectangle) {
        setViewOrigin(rectangle.x, rectangle.y);
        setViewSize(rectangle.width, rectangle.height);
    }

    abstract public void setOrigin(int x, int y);

    abstract public void setSize(int width, int height);

    abstract public void setViewOrigin(int x, int y);

    abstract public void setViewSize(int width, int height);

    abstract public void setWindowOrigin(int x, int y);

    abstract public void setWindowSize(int width, int height);

    abstract public void addPolylineFromCurrent(Point[] points);

    abstract public void addPolyline(Point[] points);

    abstract public void addPolyPolyline(Point[][] points);

    abstract public void addPolygon(Point[] points);

    abstract public void addPolygons(Point[][] points);

    abstract public void addPolylineWithOrigin(Point[] points);

    // path
    abstract public void beginPath();

    abstract public void addRegion(RectangleRegion region, int combineMode);

    abstract public void endPath();

    // fill
    abstract public void fillRectangle(Rectangle rectangle, int kind);

    abstract public void clipToRectangle(Rectangle rectangle);

    abstract public void addRectangle(Rectangle rectangle);

    abstract public void drawStrings(String[] text, Point[] positions, FontRenderContext frc);

    abstract public void drawString(String text, Point position, FontRenderContext frc);

    abstract public void drawImage(BufferedImage bufferedImage, Rectangle rectangle, Rectangle rectangle1);

    abstract public void drawGradientPolygon(Point[] points, Color[] colors, int[] positions);

    //clip
    abstract public void clipToRegion(RectangleRegion region);

    abstract public void resetClip();

    abstract public void clipToCurrentShape();

    abstract public void selectObject(int index);

    abstract public void deleteObject(int index);

    abstract public void applyTransform(AffineTransform transform);

    abstract public void addPathObject(Brush2 brush, int index);

    abstract public void addTextObject(CacheKey fontKey, int index);

    abstract public void addBrushObject(LineStyle style, int index);

    abstract public void addPenObject(FontInfo pen, int index);

    abstract public int getOperationCount();

    abstract public void remapIndices(int[] indexMap);

    abstract public void insertOperation(int index, int objectSlot);

    /**
     * The base class never skips an operation.
     */
    public boolean isSkipped(int opIndex) {
        return false;
    }

    abstract public void setLineCap(int cap);

    abstract public void setPenOffset(int width, int pos);

    abstract public void setLineWidth(int lineWidth);

    abstract public void setColor(Color color);

    /**
     * points holds pairs of control and end points, so its length must be even. Each quadratic
     * segment becomes two cubic control points, each two thirds of the way from one end toward the
     * control point, followed by the end point; integer division truncates toward zero. From
     * current (0,0), control (3,3) and end (6,0) give (2,2), (4,2), (6,0). The current position is
     * read but not updated.
     */
    void quadToCubic(Point[] points) {
        Point[] newPoints = new Point[points.length / 2 * 3];


        int x = getCurrentX();
        int y = getCurrentY();
        for (int i = 0, j = 0; i < points.length; ) {
            Point control = points[i++];
            newPoints[j++] = new Point(x + (control.x - x) * 2 / 3, y + (control.y - y) * 2 / 3);
            x = points[i].x;
            y = points[i].y;
            newPoints[j++] = new Point(x + (control.x - x) * 2 / 3, y + (control.y - y) * 2 / 3);
            newPoints[j++] = points[i++];
        }
        addPolylineWithOrigin(newPoints);
    }

    int getCurrentX() {
        return currentX;
    }

    int getCurrentY() {
        return currentY;
    }

    void setCurrentPosition(int x, int y) {
        currentX = x;
        currentY = y;
    }

    void setCurrentPoint(Point point) {
        currentX = point.x;
        currentY = point.y;
    }

    //--- Optimisation --

    public void applyOrder() {
        // Must run once, after all operations are recorded, because it inserts records at
        // positions taken from each slot's lastUse.
        remapIndices(computeObjectOrder());
    }

    private int[] computeObjectOrder() {
        // Entry 0 is never written, so handle 0 maps to 0.
        int[] remap = new int[nodes.size() + 1];

        int idx = 0;
        {
            ArrayList order = new ArrayList(nodes);
            // Sorting a copy leaves nodes in registration order for getSlot.
            Collections.sort(order, Slot.BY_LAST_USE);

            int slotStart = 0;

            int opIdx = 1;
            int slot = 0;

            Slot[] slots = new Slot[nodes.size() + 1];

            // Merges two sequences: objects in registration order (opIdx) and objects by ascending
            // lastUse (slot). An object created before the earliest pending last use takes the
            // lowest free number from 1 up; otherwise that pending object's number is freed and a
            // deletion is inserted.
            while ((opIdx < nodes.size() + 1) && (slot < order.size())) {
                Slot nodeV = getSlot(opIdx);
                Slot slotV = (Slot) order.get(slot);
                if (nodeV.firstUse < slotV.lastUse) {
                    opIdx++;
                    for (int j = 1; ; j++) {
                        if (slots[j] == null) {
                            slots[j] = nodeV;
                            remap[nodeV.index] = j;
                            break;
                        }
                    }
                } else {
                    for (int j = 1; ; j++) {
                        if (slots[j] == slotV) {
                            // idx counts the deletions already inserted, and each one shifts later
                            // positions by one, so it is added to the stamped lastUse. With
                            // lastUses 4 and 9, the insertions go to 4 and then 10.
                            insertOperation(slotV.lastUse + idx++, slotV.index);
                            slots[j] = null;
                            break;
                        }
                    }
                    slot++;
                }
            }
            while (opIdx < nodes.size()) {
                Slot nodeV = getSlot(opIdx);
                for (int j = 0; ; j++) {
                    if (slots[j] == null) {
                        slots[j] = nodeV;
                        remap[nodeV.index] = j + 1;
                        break;
                    }
                }
                opIdx++;
            }
            while (slot < nodes.size()) {
                Slot slotV = (Slot) order.get(slot);
                for (int j = 0; ; j++) {
                    if (slots[j] == slotV) {
                        insertOperation(slotV.lastUse + idx++, slotV.index);
                        slots[j] = null;
                        break;
                    }
                }
                slot++;
            }
        }
        return remap;
    }

    /**
     * Registers object and returns its index.
     */
    public int registerObject(Object object) {

        Object index = indexByObject.get(object);
        if (index != null) {
            return ((Integer) index).intValue();
        }

        // Handles start at 1, one past the current count of registered objects.
        int index1 = nodes.size() + 1;

        Slot node = new Slot(object, index1);
        // firstUse is the position the creation record is about to take, because recordObject runs
        // after this line.
        node.firstUse = getOperationCount();
        nodes.add(node);

        indexByObject.put(object, index1);

        // add object
        recordObject(object, index1);
        return index1;
    }

    /**
     * Dispatches on the runtime type to the subclass hook. Objects of any other type still get a
     * handle but produce no creation record here.
     */
    void recordObject(Object object, int index) {
        if (object instanceof Brush2) {
            Brush2 fillBrush = (Brush2) object;
            addPathObject(fillBrush, index);
        } else if (object instanceof CacheKey) {
            CacheKey fontKey = (CacheKey) object;
            addTextObject(fontKey, index);
        } else if (object instanceof LineStyle) {
            LineStyle imagePen = (LineStyle) object;
            addBrushObject(imagePen, index);
        } else if (object instanceof FontInfo) {
            FontInfo pen = (FontInfo) object;
            addPenObject(pen, index);
        }
    }


    /**
     * Marks last use location
     */
    void markObjectLastUse(Object object) {
        // The object must already be registered; otherwise the lookup returns null and unboxing it
        // throws NullPointerException.
        int index = ((Integer) indexByObject.get(object)).intValue();
        getSlot(index).lastUse = getOperationCount();
    }

    public void markLastUse(int index) {
        // lastUse becomes the current operation count, the position just after the latest record,
        // where applyOrder later inserts the deletion; a later call overwrites an earlier one.
        getSlot(index).lastUse = getOperationCount();
    }

    Slot getSlot(int index) {
        // Handles are 1-based, so 0 or a handle beyond the registered count throws
        // IndexOutOfBoundsException.
        return (Slot) nodes.get(index - 1);
    }


    /**
     * Bookkeeping for one registered object: its handle and the record positions of its creation
     * and last use.
     */
    static class Slot {
        Slot(Object object, int index) {
            this.object = object;
            this.index = index;
        }

        Object object;

        int index;

        int firstUse;

        /**
         * Stays 0 until markLastUse is called for this object.
         */
        int lastUse;

        boolean inUse = false;

        public final static Comparator BY_FIRST_USE = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Slot a = (Slot) o1;
                Slot b = (Slot) o2;
                return (a.firstUse < b.firstUse) ? -1 : ((a.firstUse == b.firstUse) ? 0 : 1);
            }
        };

        public final static Comparator BY_LAST_USE = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Slot a = (Slot) o1;
                Slot b = (Slot) o2;
                // Compares without subtracting, so large positions cannot overflow the result.
                return (a.lastUse < b.lastUse) ? -1 : ((a.lastUse == b.lastUse) ? 0 : 1);
            }
        };
    }
}

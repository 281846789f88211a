/*
 * Provides an abstract drawing sink together with object interning and slot allocation shared by
 * recorders. registerObject gives each distinct graphic object (by equals and hashCode) a 1-based
 * index in registration order. It notes the object's first use as objectCount() and asks the
 * subclass to emit a creation record through recordObject. touchIndex and touchObject move an
 * object's last use forward. reorderObjects then plans a compact slot assignment in which an
 * object's slot is freed after its last use and reused by later objects. It inserts deletion
 * records through insertObject and renumbers references through remapIndices. The class also keeps
 * a pen position that subclass "FromCurrent" drawing and quadraticToCubic start from.
 */
package com.belvovio.viewer.internal.imaging.export.wmf.internal.recording;

import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ClipRegion;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FillSpec;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.LogFont;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.PenStyle;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.CoordinateKey;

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

/**
 * Records-based graphics rendering abstraction.
 * <p>
 * Graphics objects are interned here to obtain an object index that can later
 * be selected while drawing.
 */
public abstract class RenderRecorder
{
    public static final int FLAG_NONE = 0;
    public static final int FLAG_SET = 1;
    /**
     * Entry for index i sits at position i-1, so the list is dense and ordered by registration.
     */
    ArrayList entries = new ArrayList();
    /**
     * Maps each registered object to its Integer index. Hashtable rejects null keys, so
     * registering null throws NullPointerException.
     */
    private Hashtable objectIndex = new Hashtable();
    /**
     * -1 means nothing chosen; subclasses set these in setPaintIndex and test them with > 0.
     */
    int primaryIndex = -1, secondaryIndex = -1, tertiaryIndex = -1;
    private int penX = 0, penY = 0;

    protected RenderRecorder()
    {
    }

    public abstract void setRenderHint (int key, int value);

    public abstract void setClip (Shape clip);

    public abstract void moveTo (int i, int j);

    public abstract void lineTo (int i, int j);

    public abstract void quadTo (int i, int j);

    public abstract void curveTo (int i, int j);

    public abstract void arcTo (int i, int j);

    public abstract void closeTo (int i, int j);

    public abstract void polylineFromCurrent (Point[] pts);

    public abstract void polyline (Point[] pts);

    public abstract void polylines (Point[][] lines);

    public abstract void polygon (Point[] pts);

    public abstract void polygons (Point[][] polys);

    public abstract void bezierFromCurrent (Point[] pts);

    public abstract void fillShape ();

    public abstract void drawRegion (ClipRegion region, int index);

    public abstract void strokeShape ();

    public abstract void beginLayer (Rectangle areaRect, int i);

    public abstract void clipRect (Rectangle rect);

    public abstract void setClipRect (Rectangle rect);

    public abstract void drawStrings (String[] strings, Point[] points, FontRenderContext frc);

    public abstract void drawString (String str, Point point, FontRenderContext frc);

    public abstract void drawImage (BufferedImage image, Rectangle area, Rectangle crop2);

    public abstract void drawGradient (Point[] points, Color[] colors, int[] fractions);

    public abstract void selectRegion (ClipRegion region);

    public abstract void beginPath ();

    public abstract void setClipRegion ();

    public abstract void setPaintIndex (int index);

    public abstract void setFillRule (int rule);

    public abstract void applyTransform (AffineTransform af);

    public abstract void selectFill (FillSpec spec, int index);

    public abstract void selectText (CoordinateKey coordinateKey, int index);

    public abstract void selectPen (PenStyle penStyle, int index);

    public abstract void selectFont (LogFont logFont, int index);

    public abstract int objectCount ();

    public abstract void remapIndices (int[] indexMap);

    public abstract void insertObject (int atIndex, int refIndex);

    public abstract void setLineWidth (int width);

    public abstract void setColor (Color color);

    public abstract void setMiterLimit (int limit);


    public boolean isReusable (int index)
    {
        return false;
    }


    /**
     * In MetafileRecorder this yields a viewport origin from the rectangle's corner and a viewport
     * extent from its size.
     */
    void moveToRect (Rectangle rect)
    {
        moveTo(rect.x, rect.y);
        lineTo(rect.width, rect.height);
    }

    void lineToRect (Rectangle rect)
    {
        quadTo(rect.x, rect.y);
        curveTo(rect.width, rect.height);
    }

    /**
     * pts holds (control, end) pairs; each quadratic becomes a cubic whose two inner points lie
     * two thirds of the way from each end toward the control point. Example: start (0,0), control
     * (30,30), end (60,0) give (20,20), (40,20), (60,0). An odd length throws
     * ArrayIndexOutOfBoundsException.
     */
    void quadraticToCubic (Point[] pts)
    {
        Point[] cubics = new Point[(pts.length / 2) * 3];
        int srcIndex = 0, dstIndex = 0;
        int x = currentX(), y = currentY();

        while (srcIndex < pts.length)
        {
            Point pt = pts[srcIndex++];
            cubics[dstIndex++] = new Point(
                    x + (pt.x - x) * 2 / 3,
                    y + (pt.y - y) * 2 / 3);
            x = pts[srcIndex].x;
            y = pts[srcIndex].y;
            cubics[dstIndex++] = new Point(
                    x + (pt.x - x) * 2 / 3,
                    y + (pt.y - y) * 2 / 3);
            cubics[dstIndex++] = pts[srcIndex++];
        }
        bezierFromCurrent(cubics);
    }

    int currentX ()
    {
        return penX;
    }

    int currentY ()
    {
        return penY;
    }

    void setCurrentXY (int x, int y)
    {
        penX = x;
        penY = y;
    }

    void setCurrentPoint (Point p)
    {
        penX = p.x;
        penY = p.y;
    }


    public void reorderObjects ()
    {
        // Subclasses append their closing records before calling this, so every last use lies
        // inside the record list.
        remapIndices(computeReorderMap());
    }

    /**
     * Registration order is also firstUse order, because objectCount only grows while recording.
     * The loop merges births with deaths sorted by lastUse. A birth before the next death takes
     * the lowest free slot; otherwise the dying object gets a deletion record and frees its slot.
     * Example: A (first 3, last 5) and B (first 5, last 8) both map to slot 1, with deletions
     * inserted at 5 and at 8+1.
     */
    private int[] computeReorderMap ()
    {
        int[] indexMap = new int[entries.size() + 1];
        int insertIndex = 0;


        ArrayList lastSorted = new ArrayList(entries);
        Collections.sort(lastSorted, ObjectEntry.byLastUse);


        int birthIndex = 1, lastIndex = 0;
        ObjectEntry recycleList[] = new ObjectEntry[entries.size() + 1];

        reorderLoop:
        while (birthIndex < entries.size() + 1 && lastIndex < lastSorted.size())
        {
            ObjectEntry birthEntry = getEntry(birthIndex);
            ObjectEntry lastEntry = (ObjectEntry) lastSorted.get(lastIndex);

            // The comparison is strict, so when a birth coincides with a last use the deletion is
            // placed first and the freed slot can go to the newborn.
            if (birthEntry.firstUse < lastEntry.lastUse)
            {

                ++birthIndex;
                for (int i = 1; ; ++i)
                    if (recycleList[i] == null)
                    {
                        recycleList[i] = birthEntry;
                        indexMap[birthEntry.index] = i;
                        continue reorderLoop;
                    }
            }
            else
            {

                // The dying entry must already hold a slot; this holds once it has been touched
                // after registration, which puts its lastUse past its firstUse.
                for (int i = 1; ; ++i)
                    if (recycleList[i] == lastEntry)
                    {
                        // insertIndex counts deletions already inserted, each of which pushed
                        // later records one position further.
                        insertObject(lastEntry.lastUse + insertIndex++,
                                lastEntry.index);
                        recycleList[i] = null;
                        ++lastIndex;
                        break;
                    }
            }
        }

        while (birthIndex < entries.size())
        {
            ObjectEntry birthEntry = getEntry(birthIndex);

            for (int i = 0; ; ++i)
                if (recycleList[i] == null)
                {
                    recycleList[i] = birthEntry;
                    indexMap[birthEntry.index] = i + 1;
                    ++birthIndex;
                    break;
                }
        }

        // Deaths left after every birth is placed are deleted in lastUse order, with the same
        // shifting offset.
        while (lastIndex < entries.size())
        {
            ObjectEntry lastEntry = (ObjectEntry) lastSorted.get(lastIndex);

            for (int i = 0; ; ++i)
                if (recycleList[i] == lastEntry)
                {
                    insertObject(lastEntry.lastUse + insertIndex++,
                            lastEntry.index);
                    recycleList[i] = null;
                    ++lastIndex;
                    break;
                }
        }

        return indexMap;
    }

    public int registerObject (Object spec)
    {
        // An equal object already registered returns its old index without changing its use times
        // or emitting a record.
        Object cachedIndex = objectIndex.get(spec);
        if (cachedIndex != null)
            return ((Integer) cachedIndex).intValue();


        int index = entries.size() + 1;

        ObjectEntry entry = new ObjectEntry(spec, index);
        // firstUse is the position the creation record will take, since recordObject appends it
        // right after.
        entry.firstUse = objectCount();

        entries.add(entry);
        objectIndex.put(spec, index);

        // The index is cached before the creation record is emitted, so a nested lookup of the
        // same object during recording would find it.
        recordObject(spec, index);

        return index;
    }

    /**
     * Types other than these four produce no record here; subclasses override this for more types.
     */
    void recordObject (Object obj, int runRef)
    {
        if (obj instanceof FillSpec)
            selectFill((FillSpec) obj, runRef);
        else if (obj instanceof CoordinateKey)
            selectText((CoordinateKey) obj, runRef);
        else if (obj instanceof PenStyle)
            selectPen((PenStyle) obj, runRef);
        else if (obj instanceof LogFont)
            selectFont((LogFont) obj, runRef);
    }

    void touchObject (Object spec)
    {
        // The object must have been registered; otherwise the lookup yields null and unboxing
        // throws NullPointerException.
        getEntry(((Integer) objectIndex.get(spec)).intValue()).lastUse = objectCount();
    }

    public void touchIndex (int i)
    {
        // lastUse becomes the position just after the latest record, which is where
        // computeReorderMap inserts the object's deletion.
        getEntry(i).lastUse = objectCount();
    }

    ObjectEntry getEntry (int i)
    {
        // Indices are 1-based; 0 or anything above the entry count throws
        // IndexOutOfBoundsException.
        return (ObjectEntry) entries.get(i - 1);
    }


    static class ObjectEntry
    {
        Object object;

        int index;

        /**
         * Positions in the subclass's record list; lastUse stays 0 until the entry is touched.
         */
        int firstUse, lastUse;

        boolean marked = false;


        ObjectEntry (Object object, int index)
        {
            this.object = object;
            this.index = index;
        }


        public static final Comparator byFirstUse = new Comparator()
        {
            @Override
            public int compare (Object o1, Object o2)
            {
                ObjectEntry a1 = (ObjectEntry) o1, a2 = (ObjectEntry) o2;
                return (a1.firstUse < a2.firstUse ? -1 : a1.firstUse == a2.firstUse ?
                        0 : 1);
            }
        };

        /**
         * Orders entries for computeReorderMap; Collections.sort is stable, so entries with equal
         * lastUse keep registration order.
         */
        public static final Comparator byLastUse = new Comparator()
        {
            @Override
            public int compare (Object o1, Object o2)
            {
                ObjectEntry a1 = (ObjectEntry) o1, a2 = (ObjectEntry) o2;
                return (a1.lastUse < a2.lastUse ? -1 : a1.lastUse == a2.lastUse ?
                        0 : 1);
            }
        };
    }
}

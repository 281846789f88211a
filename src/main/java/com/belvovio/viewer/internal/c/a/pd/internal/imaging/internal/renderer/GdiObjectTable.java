/*
 * Keeps a table of drawing objects keyed by int id, split into a fixed stock set built once by the
 * constructor and user objects added and removed by id. Four ids record the current pen, brush,
 * bitmap and image selection, and the getters resolve them through getObject. selectObject routes
 * an id into one of these slots, either by a few special stock ids or by the type of the object
 * found. saveState and restoreState push and pop all four ids as a group, so every restore must
 * follow a matching save.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.gdi.StockObjects;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PointStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PdfDictionaryRef;
import com.belvovio.viewer.internal.c.a.pd.internal.records.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.TripleIndexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ByteHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PackedNibbles;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class GdiObjectTable {

    // High bit that marks the ids of stock objects.
    public static final int STOCK_OBJECT_FLAG = 0x80000000;

    private final LayerRecordMap<ImagePath> stockObjects;
    private final LayerRecordMap<ImagePath> userObjects;
    /**
     * Each saved state takes four entries, pushed in the order pen, brush, bitmap, image.
     */
    private final ArrayStack<Integer> stack;
    private int penId;
    private int brushId;
    private int bitmapId;
    private int imageId;

    public GdiObjectTable() {
        this.stack = new ArrayStack<Integer>();
        this.stockObjects = createStockObjects();
        this.userObjects = new LayerRecordMap<ImagePath>();
        // Runs after the stock map exists so that the getters resolve to stock pen 7, brush 0,
        // bitmap 13 and image 15 before any selection is made.
        this.resetSelection();
    }

    /**
     * The id is resolved on every call, so the result follows later changes to the table; an id
     * that resolves to nothing gives null.
     */
    public GradientStopComparator getPen() {
        return (GradientStopComparator) this.getObject(this.penId);
    }

    public ImagePath getBrush() {
        return this.getObject(this.brushId);
    }

    public ByteHeader getBitmap() {
        return (ByteHeader) this.getObject(this.bitmapId);
    }

    public PdfDictionaryRef getImage() {
        return (PdfDictionaryRef) this.getObject(this.imageId);
    }

    /**
     * Stock entries are looked up before user entries, so a user object put under an id the stock
     * map already holds is never returned here.
     */
    public ImagePath getObject(int id) {
        if (this.stockObjects.containsKey(id)) {
            return this.stockObjects.get(id);
        }

        if (this.userObjects.containsKey(id)) {
            return this.userObjects.get(id);
        }

        return null;
    }

    /**
     * Ids 5 and 8 only switch the brush or pen slot, without touching any object. Ids 18 and 19
     * first refresh their stock object from the current selection. Any other id is classified by
     * the type of the object it maps to.
     */
    public void selectObject(int id) {
        switch (id) {
            case STOCK_OBJECT_FLAG | 5:
                this.brushId = id;
                break;

            case STOCK_OBJECT_FLAG | 8:
                this.penId = id;
                break;

            // The current brush is read before brushId is overwritten; a TripleIndexRecord gives
            // its second row as the colour, any other type keeps the default colour and is logged.
            // If no brush is found, stock 18 keeps its previous colour.
            case STOCK_OBJECT_FLAG | 18: {
                ImagePath brushObj = this.getObject(this.brushId);
                if (brushObj != null) {
                    int color = ColorChannels.getDefaultColor();
                    TripleIndexRecord br = TypeHelper.tryCast(brushObj, TripleIndexRecord.class);
                    if (br != null) {
                        color = br.getSecondRow();
                    } else {
                        Logger.log(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), ".SelectObject Id = ", EnumBase.getName(StockObjects.class, id), " BrushObj is ", ObjectUtils.getType(brushObj).getName()}));
                    }

                    // The stock record is changed in place, so every later lookup of id 18 sees
                    // the new colour until the next selection of 18.
                    TripleIndexRecord rec = (TripleIndexRecord) this.stockObjects.get(STOCK_OBJECT_FLAG | 18);
                    rec.setOffset(color);
                }

                this.brushId = id;
                break;
            }
            // As with 18, the colour of the current pen is copied into the stock pen 19 before it
            // becomes the selected pen; with no current pen the stock colour stays unchanged.
            case STOCK_OBJECT_FLAG | 19: {
                GradientStopComparator pen = this.getPen();
                if (pen != null) {
                    PointStyle dcPen = (PointStyle) this.stockObjects.get(STOCK_OBJECT_FLAG | 19);
                    dcPen.setColor(pen.getColor());
                }
                this.penId = id;
                break;
            }
            default: {
                ImagePath obj = this.getObject(id);
                // A ColorTableRecord is accepted without changing any slot; any other unmatched
                // type, or an id that maps to nothing, is logged and the selection stays as it
                // was.
                if (TypeHelper.isOfType(obj, GradientStopComparator.class)) {
                    this.penId = id;
                } else if (obj instanceof TripleIndexRecord || obj instanceof TextRecord) {
                    this.brushId = id;
                } else if (TypeHelper.isOfType(obj, ByteHeader.class)) {
                    this.bitmapId = id;
                } else if (TypeHelper.isOfType(obj, PdfDictionaryRef.class)) {
                    this.imageId = id;
                } else if (!TypeHelper.isOfType(obj, ColorTableRecord.class)) {
                    Logger.log(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), ".SelectObject Unknown object type: ", obj != null ? ObjectUtils.getType(obj).getName() : "null", ", Id: ", Int32Helper.toString(id)}));
                }
            }
        }
    }

    public void putObject(int id, ImagePath obj) {
        this.userObjects.add(id, obj);
    }

    /**
     * Ids with the stock flag set are ignored, so stock objects cannot be removed. A slot that
     * still holds a deleted user id resolves to null afterwards.
     */
    public void deleteObject(int id) {
        if ((id & STOCK_OBJECT_FLAG) != STOCK_OBJECT_FLAG) {
            this.userObjects.remove(id);
        }
    }

    public void saveState() {
        this.stack.push(this.penId);
        this.stack.push(this.brushId);
        this.stack.push(this.bitmapId);
        this.stack.push(this.imageId);
    }

    /**
     * Pops in the reverse order of saveState so that each id goes back to its own slot.
     */
    public void restoreState() {
        this.imageId = this.stack.pop();
        this.bitmapId = this.stack.pop();
        this.brushId = this.stack.pop();
        this.penId = this.stack.pop();
    }

    /**
     * Restoring and then saving again applies the top saved state while leaving it on the stack
     * for a later restore.
     */
    public void peekState() {
        this.restoreState();
        this.saveState();
    }

    /**
     * Brushes 0 to 4 are TripleIndexRecord entries that differ only in their offset colour, pens 6
     * and 7 differ only in colour, and bitmaps 10 and 11 differ only in their minor version byte.
     * Id 9 is never added.
     */
    private static LayerRecordMap<ImagePath> createStockObjects() {
        LayerRecordMap<ImagePath> res = new LayerRecordMap<ImagePath>();

        TripleIndexRecord white = new TripleIndexRecord();
        white.setIndex(0);
        white.setOffset(-1);
        res.put(STOCK_OBJECT_FLAG, white);

        TripleIndexRecord lightGray = new TripleIndexRecord();
        lightGray.setIndex(0);
        lightGray.setOffset(-4144960);
        res.put(STOCK_OBJECT_FLAG | 1, lightGray);

        TripleIndexRecord gray = new TripleIndexRecord();
        gray.setIndex(0);
        gray.setOffset(-8355712);
        res.put(STOCK_OBJECT_FLAG | 2, gray);

        TripleIndexRecord darkGray = new TripleIndexRecord();
        darkGray.setIndex(0);
        darkGray.setOffset(-12566464);
        res.put(STOCK_OBJECT_FLAG | 3, darkGray);

        TripleIndexRecord black = new TripleIndexRecord();
        black.setIndex(0);
        black.setOffset(-16777216);
        res.put(STOCK_OBJECT_FLAG | 4, black);

        // NULL_BRUSH
        res.put(STOCK_OBJECT_FLAG | 5, null);

        PointStyle whitePen = new PointStyle();
        whitePen.setMode(0);
        whitePen.setPosition(new Point2(1, 0));
        whitePen.setColor(ColorChannels.getDefaultColor());
        res.put(STOCK_OBJECT_FLAG | 6, whitePen);

        PointStyle blackPen = new PointStyle();
        blackPen.setMode(0);
        blackPen.setPosition(new Point2(1, 0));
        blackPen.setColor(ColorChannels.getAltColor());
        res.put(STOCK_OBJECT_FLAG | 7, blackPen);

        // NULL_PEN
        res.put(STOCK_OBJECT_FLAG | 8, null);

        ByteHeader blackBitmap = new ByteHeader();
        blackBitmap.setVersionMinor((byte) 0xff);
        blackBitmap.setPayload(new PackedNibbles((byte) 1, (byte) 0));
        res.put(STOCK_OBJECT_FLAG | 10, blackBitmap);

        ByteHeader whiteBitmap = new ByteHeader();
        whiteBitmap.setVersionMinor((byte) 0);
        whiteBitmap.setPayload(new PackedNibbles((byte) 1, (byte) 0));
        res.put(STOCK_OBJECT_FLAG | 11, whiteBitmap);

        ByteHeader variableBitmap = new ByteHeader();
        variableBitmap.setVersionMinor((byte) 0);
        variableBitmap.setPayload(new PackedNibbles((byte) 2, (byte) 0));

        // Ids 12, 13, 14, 16 and 17 all map to this one instance, so a change made to it through
        // any of these ids shows through all of them.
        res.put(STOCK_OBJECT_FLAG | 12, variableBitmap);
        res.put(STOCK_OBJECT_FLAG | 13, res.get(STOCK_OBJECT_FLAG | 12));
        res.put(STOCK_OBJECT_FLAG | 14, res.get(STOCK_OBJECT_FLAG | 12));
        res.put(STOCK_OBJECT_FLAG | 15, new PdfDictionaryRef());
        res.put(STOCK_OBJECT_FLAG | 16, res.get(STOCK_OBJECT_FLAG | 12));

        res.put(STOCK_OBJECT_FLAG | 17, res.get(STOCK_OBJECT_FLAG | 12));
        // Ids 18 and 19 hold copies rather than the originals, so the in-place colour changes made
        // by selectObject leave stock brush 0 and stock pen 6 unchanged.
        res.put(STOCK_OBJECT_FLAG | 18, res.get(STOCK_OBJECT_FLAG).copy());
        res.put(STOCK_OBJECT_FLAG | 19, res.get(STOCK_OBJECT_FLAG | 6).copy());

        return res;
    }

    /**
     * Also serves as the default state for the selection; ids 12, 13, 14, 16 and 17 share one
     * object, so choosing 13 here selects that shared bitmap.
     */
    private void resetSelection() {
        this.penId = STOCK_OBJECT_FLAG | 7;
        this.brushId = STOCK_OBJECT_FLAG;
        this.bitmapId = STOCK_OBJECT_FLAG | 13;
        this.imageId = STOCK_OBJECT_FLAG | 15;
    }
}

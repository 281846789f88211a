/*
 * Stores drawables in a dictionary keyed by int and keeps one current drawable, which zoom, offset
 * and brush transforms act on. setCurrentKey picks the key that later calls use. loadImage decodes
 * a raster header and bitmap into an ImageShape and stores it under that key. setMode rebuilds the
 * current drawable through createImage, where mode 4 selects the image stored under the current
 * key. An image therefore has to be loaded under a key before mode 4 can pick it; otherwise a
 * DefaultShape is used. The removal methods drop entries and clear the current drawable when it is
 * empty or belongs to the removed key.
 */
package com.belvovio.viewer.internal.codec.raster;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.BitPacking;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ICollection2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.drawing.shapes.DefaultShape;
import com.belvovio.viewer.internal.drawing.shapes.Drawable;
import com.belvovio.viewer.internal.drawing.shapes.ImageShape;
import com.belvovio.viewer.internal.drawing.shapes.PatternShape;
import com.belvovio.viewer.internal.drawing.shapes.ShapeFactory;
import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.imaging.FillPattern;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.text.style.Brush2;

import java.util.Iterator;

/**
 * Keeps the drawables loaded by key and the one currently selected for drawing.
 */
public class PictureRenderer implements GraphicsSink {
    private IDictionary<Integer, Drawable> items;
    /**
     * Passed to setEnabled on drawables built in createImage's switch branch, but not on the
     * DefaultShape fallback.
     */
    private boolean enabled = true;
    private int currentKey;
    /**
     * Resolution used for both axes when the image header carries none.
     */
    private int dpiX;
    /**
     * Becomes null after clear2, removeUnused or removeCurrent; setZoom and setOffset check for
     * this, while transform requires a non-null value.
     */
    private Drawable currentImage;
    /**
     * Set by setMode and by loadImage, and read by createImage case 5 to rebuild the current
     * drawable.
     */
    private int mode;

    public PictureRenderer() {
        items = new Dictionary2<Integer, Drawable>();

        initDefaults();
    }

    private void initDefaults() {
        dpiX = 300;
        currentImage = new DefaultShape();
        mode = 0;
    }

    @Override
    public void setZoom(int value) {
        if (currentImage != null)
            currentImage.setScale(value);
    }

    @Override
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public void setItemFlag(boolean value) {
        // Changes only the stored entry for the current key, not the current drawable, and does
        // nothing when no entry exists.
        if (items.containsKey(this.currentKey))
            items.get(this.currentKey).setFlag(value);
    }

    @Override
    public void setCurrentKey(int value) {
        this.currentKey = value;
    }

    public Drawable getCurrentImage() {
        return currentImage;
    }

    @Override
    public void setMode(int value) {
        mode = value;
        // mode is assigned before createImage runs, so setMode(5) reaches case 5 with this.mode
        // already 5 and keeps the existing current drawable.
        currentImage = createImage(mode);
    }

    @Override
    public void loadImage(byte[] data) {
        if (data == null) {
            return;
        }

        DataReader reader = new DataReader(new ByteStream(data));
        int offset = 0;
        // Reads the header: a format byte, three ignored bytes, then height and width, keeping the
        // low 16 bits of each value.
        int format = reader.readByte() & 0xFF;
        format &= 255;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        int unsignedValue = reader.readUInt();
        int height = unsignedValue & 0xFFFF; // Image height
        unsignedValue = reader.readUInt();
        int width = unsignedValue & 0xFFFF; // Image width
        offset = offset + 8;

        int vdpix = dpiX;
        int vdpiy = dpiX;
        // Only format 0x14 carries separate x and y resolutions; every other format uses dpiX for
        // both.
        if (format == 0x14) {
            unsignedValue = reader.readUInt();
            vdpix = unsignedValue & 0xFFFF;
            unsignedValue = reader.readUInt();
            vdpiy = unsignedValue & 0xFFFF;

            offset = offset + 4;
        }

        byte[] bitmap = reader.readBytes(data.length - offset);

        // align the width to a byte boundary
        if (width % 8 != 0) width = (width / 8 + 1) * 8;

        // pad missing data with zeros
        if (bitmap.length != (width / 8 * height)) {
            // For example, width 16 and height 10 need 20 bytes. A shorter bitmap is zero-padded
            // and a longer one is truncated.
            byte[] x = new byte[width / 8 * height];
            ArrayUtils2.copy(bitmap, 0, x, 0, Math.min(bitmap.length, x.length));
            bitmap = x;
        }

        byte[] bits = BitPacking.bytesToBits(bitmap);

        int itemWidth = width;
        int itemHeight = height;
        Object[] meta = BitPacking.replicateRows(bits, itemWidth, itemHeight);
        // replicateRows returns the new bits in meta[0] and the row count in meta[1], and the
        // width is rebuilt from them: 200 bytes over 10 rows gives 200*8/10 = 160.
        itemWidth = TypeHelper.cast(meta[0], byte[].class).length * 8 / TypeHelper.unbox(meta[1], int.class);
        itemHeight = TypeHelper.unbox(meta[1], int.class);
        bits = TypeHelper.cast(meta[0], byte[].class);

        ImageShape item;

        float scaleW = 1;
        float scaleH = 1;
        // Sizes are normalised to 300 dpi. At 150 dpi, scaleW is 300/150 = 2, so the bits are
        // resampled and the shape is twice as wide.
        if (format == 0x14) {
            if (vdpix != 300 || vdpiy != 300) {
                scaleW = 300.0f / vdpix;
                scaleH = 300.0f / vdpiy;
                bits = BitPacking.resampleBits(bits, itemWidth, itemHeight, scaleW, scaleH);
            }
        }
        item = new ImageShape(this.currentKey, TypeHelper.toFloat(itemWidth * scaleW), TypeHelper.toFloat(itemHeight * scaleH), bits);

        // An image loaded again under the same key replaces the earlier one.
        if (items.containsKey(this.currentKey)) {
            items.set(this.currentKey, item);
        } else {
            items.addItem(this.currentKey, item);
        }

        // The current drawable is not changed here. A later createImage(5) will now rebuild it
        // from the stored image through case 4.
        mode = 4;
    }

    @Override
    public void setOffset(float x, float y) {
        if (currentImage != null) {
            currentImage.translate(new FloatPoint(x, y));
        }
    }

    @Override
    public void clear2() {
        // After this call setZoom and setOffset do nothing until setMode creates a new current
        // drawable.
        items.clear();
        currentImage = null;
    }

    @Override
    public void removeUnused() {
        ICollection2 allKeys;
        allKeys = items.getKeys();
        // Keys are collected first and removed in a second pass, so the dictionary is not changed
        // while its keys are being iterated.
        IndexedTermList removeThese = new ItemList(items.size());
        Iterator iterator = allKeys.iterator();
        try {
            while (iterator.hasNext()) {
                int key = TypeHelper.unbox(iterator.next(), int.class);
                if (items.get(key).isEmpty()) {
                    removeThese.addItem(key);
                }
            }
        } finally {
            // Iterators that are Disposable are disposed even when the loop throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Iterator removeIterator = removeThese.iterator();
        try {
            while (removeIterator.hasNext()) {
                int key = TypeHelper.unbox(removeIterator.next(), int.class);
                items.removeItemByKey(key);
            }
        } finally {
            if (TypeHelper.isInstance(removeIterator, Disposable.class)) {
                ((Disposable) removeIterator).dispose();
            }
        }

        if (currentImage != null && currentImage.isEmpty())
            currentImage = null;

    }

    @Override
    public void removeCurrent() {
        items.removeItemByKey(this.currentKey);
        // The current drawable is cleared only when its own key matches the removed key.
        if (currentImage != null && currentImage.getKey() == this.currentKey)
            currentImage = null;

    }

    @Override
    public Drawable getItem(int key) {
        if (items.containsKey(key)) {
            return items.get(key);
        }
        return null;
    }

    /**
     * Builds a drawable for a mode: values equal to FillPattern 0 and 1 give a DefaultShape, the
     * second built with true. Modes 2 and 3 make new shapes for the current key, mode 4 returns
     * the stored image, and mode 5 rebuilds from the stored mode. Unknown modes, and mode 4 with
     * nothing stored, fall back to a DefaultShape.
     */
    public Drawable createImage(int mode) {
        Drawable ret = null;

        if (EnumUtil.isSameEnumValue(FillPattern.class, mode, FillPattern.class, 0L)) {
            ret = new DefaultShape();
        } else if (EnumUtil.isSameEnumValue(FillPattern.class, mode, FillPattern.class, 1L)) {
            ret = new DefaultShape(true);
        } else {
            switch (mode) {
                case 2:
                    ret = PatternShape.create(this.currentKey);
                    break;

                case 3:
                    ret = ShapeFactory.create(this.currentKey);
                    break;

                case 4:
                    if (items.containsKey(this.currentKey)) {
                        ret = items.get(this.currentKey);
                    }
                    break;

                case 5:
                    // reselect the image for the stored mode
                    if (this.mode != 5)
                        currentImage = createImage(this.mode);
                    ret = currentImage;
                    break;

                default:
                    break;
            }

            if (ret == null) {
                ret = new DefaultShape();
            } else {
                ret.setEnabled(enabled);
            }
        }

        return ret;
    }

    public Brush2 transform(Brush2 oldBrush) {
        // The brush is applied to the current drawable, and that drawable's result is returned in
        // place of the old brush.
        currentImage.applyBrush(oldBrush);
        return currentImage.getResult();
    }

}

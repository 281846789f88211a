/*
 * Holds the state every record loader shares: the source image, its source options, the area to
 * load, and the list of records that hooks append to. Loaders override the empty hook methods to
 * add records. collectRecords then merges those records with the source option tags into a new
 * list, choosing which side wins when both carry the same tag number. The constructor fixes the
 * load area once, widening an empty area to the image bounds.
 */
package com.belvovio.viewer.internal.imagepipeline.recordloading;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.ArrayHelper2;
import com.belvovio.viewer.internal.imaging.raster3.ItemFilter;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;

import java.util.Iterator;

public class RecordLoaderBase {
    private RasterImage3 source;
    private TiffOptions2 options;
    /**
     * Owned rectangle filled by copyTo in the constructor, so it never aliases the caller's
     * rectangle.
     */
    private IntRect loadSettings = new IntRect();
    /**
     * Appended to by subclass hooks through getRecords; collectRecords only reads it.
     */
    private ItemList<TiffDataType2> records;

    protected RecordLoaderBase(RasterImage3 imageToLoadPixelsFrom, TiffOptions2 options, IntRect loadSettings) {
        if (imageToLoadPixelsFrom == null) {
            throw new ArgumentNullException("imageToLoadPixelsFrom");
        }
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.source = imageToLoadPixelsFrom;
        this.options = options;
        loadSettings.copyTo(this.loadSettings);

        this.records = new ItemList<TiffDataType2>();
        // An empty area means the whole image.
        if (this.loadSettings.isEmpty()) {
            imageToLoadPixelsFrom.getBounds().copyTo(this.loadSettings);
        }
    }

    public final TiffOptions2 getOptions() {
        return options;
    }

    public final IntRect getLoadContext() {
        return this.loadSettings;
    }

    /**
     * Returns the field itself, so subclasses and callers append directly to this loader's
     * records.
     */
    public ItemList<TiffDataType2> getRecords() {
        return this.records;
    }

    // Merges the option tags with the loaded records; the first source wins for tags present in both.
    public ItemList<TiffDataType2> collectRecords(boolean recordsFirst) {
        // Example: options hold tags 256 and 259, and records hold 259 and 262. With recordsFirst
        // false, the result is options 256, options 259, record 262. With true, it is record 259,
        // record 262, options 256. The result is a new list, so neither source is changed.
        final ItemList<TiffDataType2> result = new ItemList<TiffDataType2>();

        final TiffDataType2[] tags = options.getTags();
        if (!recordsFirst) {
            for (TiffDataType2 tag : tags) {
                result.addItem(tag);
            }
            Iterator<TiffDataType2> iterator = records.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    TiffDataType2 tagRecord = iterator.next();
                    // A record is kept only when the source options have no tag with the same
                    // number.
                    if (!options.hasTag(tagRecord.getUnsignedTag())) {
                        result.addItem(tagRecord);
                    }
                }
            } finally {
                // Disposal runs in finally, so an iterator that is Disposable is released even if
                // adding an item throws.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            Iterator<TiffDataType2> iterator = records.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    result.addItem(iterator.next());
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            for (TiffDataType2 tag : tags) {
                // One-element array holding the current tag number for the anonymous filter below.
                final int[] params = new int[]{tag.getUnsignedTag()};
                // Scans all records once for each option tag, so the work grows with the number of
                // tags times the number of records.
                final TiffDataType2[] tmp = ArrayHelper2.toFilteredArray(TiffDataType2.class, records, new ItemFilter() {
                    @Override
                    public boolean accept(Object item) {
                        return matches((TiffDataType2) item);

                    }

                    public boolean matches(TiffDataType2 f) {
                        return f.getUnsignedTag() == params[0];
                    }
                });
                // Covers both a null and an empty filter result; either means no record carries
                // this tag number, so the option tag is added.
                if (tmp == null || tmp.length == 0) {
                    result.addItem(tag);
                }
            }
        }
        return result;
    }

    /**
     * Every hook in this class is empty, so a hook that a subclass does not override has no effect
     * and adds no records.
     */
    public void onStep01() {
    }

    public void onStep02() {
    }

    public void setSizeLow() {
    }

    public void setSizeHigh() {
    }

    public void setOptionalFlags() {
    }

    public void setRatio() {
    }

    public void setWidth() {
    }

    public void onStep03() {
    }

    public void onStep04() {
    }

    public void onStep05() {
    }

    public void onStep06() {
    }

    public void onStep07() {
    }

    public void onStep08() {
    }

    public void onStep09() {
    }

    public void onStep10() {
    }

    public void setTagsLong() {
    }

    public void onStep11() {
    }

    public void setAuxiliaryRecord() {
    }

    public void setLength() {
    }

    public void setOffset() {
    }

    public void onStep12() {
    }

    public void onStep13() {
    }

    public void setTimeStampA() {
    }

    public void setTimeStampB() {
    }

    public void onStep14() {
    }

    public void onStep15() {
    }

    public void onStep16() {
    }

    public void onStep17() {
    }

    public void onStep18() {
    }

    public void onStep19() {
    }

    public void onStep20() {
    }

    public void onStep21() {
    }

    public void onStep22() {
    }

    public void onStep23() {
    }

    public void setResolution() {
    }

    public void onStep24() {
    }

    public void onStep25() {
    }

    public void onStep26() {
    }

    public void onStep27() {
    }

    public void onStep28() {
    }

    public void onStep29() {
    }

    public void onStep30() {
    }

    public void onStep31() {
    }

    public void onStep32() {
    }

    public void onStep33() {
    }

    public void setHeight() {
    }

    public void onStep34() {
    }

    public void onStep35() {
    }

    public void onStep36() {
    }

    public void onStep37() {
    }

    public void onStep38() {
    }

    public void onStep39() {
    }

    public void onStep40() {
    }

    public void onStep41() {
    }

    public void onStep42() {
    }

    public void onStep43() {
    }

    public void onStep44() {
    }

    public void onStep45() {
    }

    public void onStep46() {
    }

    public void onStep47() {
    }

    public void onStep48() {
    }

    public void onStep49() {
    }

    public void onStep50() {
    }

    public void onStep51() {
    }

    public void onStep52() {
    }

    public void onStep53() {
    }

    public void onStep54() {
    }

    public void onStep55() {
    }

    public void onStep56() {
    }

    public void onStep57() {
    }

    public void onStep58() {
    }

    public void onStep59() {
    }

    public void onStep60() {
    }

    public void onStep61() {
    }

    public void onStep62() {
    }

    public void onStep63() {
    }

    public void onStep64() {
    }

    public void onStep65() {
    }

    public void onStep66() {
    }

    public void onStep67() {
    }

    public void onStep68() {
    }

    public void onStep69() {
    }

    public void onStep70() {
    }

    public void onStep71() {
    }

    public void onStep72() {
    }

    public void onStep73() {
    }

    public void onStep74() {
    }

    public void onStep75() {
    }

    public void onStep76() {
    }

    public void onStep77() {
    }
}

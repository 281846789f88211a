package com.belvovio.viewer.internal.external.vendor.imaging.tiff;

import com.belvovio.viewer.internal.tiff.image.LongRational;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.external.vendor.imaging.fileformats.tiff.tags.AsciiTag;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.RationalArrayTag;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.UShortArrayTag;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.registry.TagDirectoryRegistry;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Represents tiff tag collection.
 */
public class TiffTagCollection {
    /**
     * Tiff tag entries by tag id.
     */
    private final IndexedCollection<TiffTagEntry> entries = new IndexedCollection<>();

    /**
     * Determines whether tag exists.
     *
     * @param tag tag id
     * @return <code>True</code> if tag exists; <code>False</code> otherwise
     */
    protected boolean exists(int tag) {
        // Entries are keyed only by tag id, so a tag exists at most once, whatever its directory.
        return this.entries.containsKey(tag);
    }

    /**
     * Gets the tag values.
     *
     * @param directory directory id, -1 for all
     * @return Array of tags of the specified directory.
     */
    @SuppressWarnings("unchecked")
    protected TiffDataType2[] getTags(int directory) {
        // Directory -1 returns every tag. Any other value returns only tags stored with that
        // directory. Order follows the collection's iteration order.
        ObjectList valuesList = new ObjectList();

        {
            Iterator<TiffTagEntry> idtEnum = this.entries.values().iterator();

            try {
                while (idtEnum.hasNext()) {
                    final TiffTagEntry entry = (TiffTagEntry) idtEnum.next();
                    {
                        if (directory != -1 && entry.getDirectory() != directory) {
                            continue;
                        }

                        valuesList.addItem(entry.getTagValue());
                    }
                }
            } finally {
                // The iterator is disposed only if it implements Disposable, and this runs even
                // when the loop throws.
                if (TypeHelper.as((Object) idtEnum, Disposable.class) != null) {
                    ((Disposable) idtEnum).dispose();
                }
            }
        }

        // No matching tags yields an empty array, never null.
        return (TiffDataType2[]) valuesList.toArray(new TiffDataType2[0]);

    }

    /**
     * Sets the tag values
     *
     * @param directory directory id, -1 clears all tags first and finds the directory of each tag
     * @param value     tag values
     */
    protected void setTags(int directory, TiffDataType2[] value) {
        // With -1 the result holds exactly the given tags. Because the old entries are gone, each
        // tag's directory comes from the registry or defaults to 0. Any other directory merges,
        // replacing entries that share an id.
        if (directory == -1) {
            this.entries.clear();
        }

        // A null array adds nothing. With -1 that leaves the collection empty.
        if (value != null) {
            for (final TiffDataType2 tagData : value) {
                TiffTagEntry.put(this.entries, tagData, directory);
            }
        }
    }

    /**
     * Gets the tag rational.
     *
     * @param tag tag id
     * @return first <see cref="LongRational"/> value, or null if not found
     */
    protected LongRational getTiffRationalValue(int tag) {
        LongRational valuesList = null;

        TiffDataType2 tiffValue = getTiffValue(tag);
        // Null is returned when the tag is absent, is not a rational array, or has no values.
        if (TypeHelper.is(tiffValue, RationalArrayTag.class)) {
            RationalArrayTag tiffAsciiTag = (RationalArrayTag) tiffValue;
            if (tiffAsciiTag.getValues().length > 0) {
                valuesList = tiffAsciiTag.getValues()[0];

            }
        }

        return valuesList;
    }

    /**
     * Sets the tag rational.
     *
     * @param tag       tag id
     * @param value     tag value
     * @param directory directory id
     */
    protected void setTiffRationalValue(int tag, LongRational value, int directory) {
        // Stores a one-element array. This replaces any existing entry for the tag, including its
        // directory, unless directory is -1.
        RationalArrayTag tiffTag = new RationalArrayTag(tag);
        tiffTag.setValues(new LongRational[]{value});

        TiffTagEntry.put(this.entries, tiffTag, directory);
    }

    /**
     * Gets the tag string.
     *
     * @param tag tag id
     * @return tag string value. Returns null if not found
     */
    protected String getTiffStringValue(int tag) {
        String value = null;

        TiffDataType2 tiffValue = getTiffValue(tag);
        if (TypeHelper.is(tiffValue, AsciiTag.class)) {
            value = ((AsciiTag) tiffValue).getText();
        }

        return value;
    }

    /**
     * Sets the tag string value.
     *
     * @param tag       tag id
     * @param value     tag string value
     * @param directory directory id
     */
    protected void setTiffStringValue(int tag, String value, int directory) {
        AsciiTag tiffAscii = new AsciiTag(tag);
        tiffAscii.setText(value);

        TiffTagEntry.put(this.entries, tiffAscii, directory);
    }

    /**
     * Gets the tag short value.
     *
     * @param tag          tag id
     * @param defaultValue default value if tag is not found
     * @return tag short value
     */
    protected int getTiffShortValue(int tag, int defaultValue) {
        // The default is returned when the tag is absent, is not a ushort array, or has no values.
        int intValue = defaultValue;

        TiffDataType2 tiffValue = getTiffValue(tag);
        if (TypeHelper.is(tiffValue, UShortArrayTag.class)) {
            UShortArrayTag valuesList = (UShortArrayTag) tiffValue;
            if (valuesList.getValues().length > 0) {
                intValue = (int) valuesList.getValues()[0];
            }
        }

        return intValue;
    }

    /**
     * Sets the tag short value.
     *
     * @param tag       tag id
     * @param value     tag short value
     * @param directory directory id
     */
    protected void setTiffShortValue(int tag, int value, int directory) {
        UShortArrayTag tiffValue = new UShortArrayTag(tag);
        tiffValue.setValues(new int[]{value});

        TiffTagEntry.put(this.entries, tiffValue, directory);
    }

    /**
     * Gets the tag value
     *
     * @param tag tag id
     * @return TiffDataTypes or null if tag is not found
     */
    protected TiffDataType2 getTiffValue(int tag) {
        TiffDataType2 value = null;

        // The key is checked first, so a missing tag gives null rather than a lookup on an absent
        // key.
        if (this.entries.containsKey(tag)) {
            value = this.entries.get(tag).getTagValue();
        }

        return value;
    }

    /**
     * Pairs a tag value with the directory it belongs to. The collection stores one of these per
     * tag id.
     */
    private static class TiffTagEntry {
        /**
         * The directory id.
         */
        private int directory;

        /**
         * The tiff tag value.
         */
        private TiffDataType2 tagValue;

        /**
         * Gets the directory id.
         *
         * @return directory id
         */
        public int getDirectory() {
            return this.directory;
        }

        /**
         * Gets the tag value.
         *
         * @return TiffDataTypes
         */
        TiffDataType2 getTagValue() {
            return this.tagValue;
        }

        /**
         * Gets the value.
         *
         * @return object value stored
         */
        public Object getRawValue() {
            // Null when no tag value is set.
            Object value = null;
            if (this.tagValue != null) {
                value = this.tagValue.getValue();
            }

            return value;
        }

        /**
         * Puts tiff tag value to entries collection.
         *
         * @param entries   The tiff tag entries
         * @param value     Tiff tag
         * @param directory Directory id or -1 to auto find or 0 to default
         */
        public static void put(IndexedCollection<TiffTagEntry> entries, TiffDataType2 value, int directory) {
            // A null tag is rejected before its id is read.
            if (value == null) {
                throw new ArgumentNullException("value");
            }

            int id = value.getId();

            // Directory -1 is resolved in order: the existing entry's directory, then the
            // registry, then 0. For example, re-setting a tag already stored under directory 2
            // keeps it under 2.
            if (directory == -1) {
                if (entries.containsKey(id)) {
                    directory = entries.get(id).directory;
                } else if (TagDirectoryRegistry.getInstance().contains(id)) {
                    directory = TagDirectoryRegistry.getInstance().getDirectory(id);
                } else {
                    directory = 0;
                }
            }

            TiffTagEntry entry = new TiffTagEntry();
            entry.tagValue = value;
            entry.directory = directory;
            // Replaces any entry already stored under this id.
            entries.put(value.getId(), entry);
        }

        /**
         * @see Object#toString()
         */
        @Override
        public String toString() {
            // Null unless the raw value is a String.
            return TypeHelper.as(getRawValue(), String.class);
        }
    }
}

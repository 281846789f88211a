package com.belvovio.viewer.internal.drawing7.tiff;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.drawing7.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.drawing7.internal.tags.TagDefaults;
import com.belvovio.viewer.internal.drawing7.internal.tifffields.TiffAsciiField;
import com.belvovio.viewer.internal.drawing7.internal.tifffields.TiffRationalArrayField;
import com.belvovio.viewer.internal.drawing7.internal.tifffields.TiffShortField;
import com.belvovio.viewer.internal.drawing7.platform.collections.generic.EntryIterable;

import java.util.Iterator;

/**
 * Holds TIFF tags keyed by tag id, each tagged with a section number. There is at most one entry
 * per id, so adding a tag whose id is already present replaces the old entry.
 */
public class TiffTagCollection {

    private final GenericDictionary<TagEntry> tags = new GenericDictionary<>();

    /// <summary>
    /// Determines whether the TiffTagCollection contains a specific key.
    /// </summary>
    /// <param name="tagId">The key to locate in the TiffTagCollection.</param>
    /// <returns>true if the TiffTagCollection contains an element with the specified key; otherwise, false.</returns>
    protected boolean exists(int tagId) {
        return tags.containsKey(tagId);
    }

    /// <summary>
    /// Gets a <see cref="TiffTag"/>[] of values in the dictionary filtered by a specified type.
    /// </summary>
    /// <param name="type">The type to filter the elements by. If -1 then return all the values.</param>
    protected TiffTag[] getEntries(int type) {
        EntryIterable<TiffTag> res = new EntryIterable<TiffTag>();

        Iterator iterator = tags.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                TagEntry de = (TagEntry) iterator.next();
                // A type of -1 means no filtering. Any other value keeps only entries whose
                // section equals it exactly.
                if (type != -1 && de.getSection() != type) {
                    continue;
                }

                res.addItem(de.getTiffValue());
            }
        } finally {
            // The iterator is disposed in the finally block, so this also happens when the loop
            // throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return res.toArray(new TiffTag[0]);
    }

    /// <summary>
    /// Adds the given tags to the specified section. A section of -1 clears
    /// the collection first and keeps each tag's known section.
    /// </summary>
    protected void setEntries(int section, TiffTag[] value) {
        // With -1 the given array replaces the whole collection. Because the map is emptied first,
        // each tag's section comes from TagDefaults or falls back to 0. An earlier tag with the
        // same id in the same array is the one exception.
        if (section == -1) {
            tags.clear();
        }

        // A null array adds nothing, so with -1 it leaves the collection empty. A null element
        // throws from TagEntry.add after the earlier elements have already been stored.
        if (value != null) {
            for (TiffTag t : value) {
                TagEntry.add(tags, t, section);
            }
        }
    }

    /// <summary>
    /// Gets the value and cast it to UnsignedRational if exists, 
    /// otherwise returns null.
    /// </summary>
    /// <param name="key">The key to locate in the Dictionary</param>
    /// <returns>value of tag specified as UnsignedRational</returns>
    protected UnsignedRational getRationalValue(int key) {
        UnsignedRational retVal = null;

        TiffTag tagObj = getEntry(key);
        // Null is returned when the key is absent, when it holds a different field type, or when
        // the array is empty. Only the first rational is read.
        if (TypeHelper.isInstance(tagObj, TiffRationalArrayField.class)) {
            TiffRationalArrayField tag = (TiffRationalArrayField) tagObj;
            if (tag.getValues().length > 0) {
                retVal = tag.getValues()[0];
            }
        }

        return retVal;
    }

    /// <summary>
    /// Sets the value as UnsignedRational.
    /// </summary>
    /// <param name="key">The key of the element to set.</param>
    /// <param name="value">The new vale of the element to set.</param>
    /// <param name="section">The section of the mTIFF file</param>
    protected void setRationalValue(int key, UnsignedRational value, int section) {
        TiffRationalArrayField field = new TiffRationalArrayField(key);
        // The value is always stored as a one-element array, replacing any existing tag with this
        // key.
        field.setValues(new UnsignedRational[]{value});
        TagEntry.add(tags, field, section);
    }

    /// <summary>
    /// Gets the value as string if exists, otherwise returns null
    /// </summary>
    /// <param name="key">The key to locate in the Dictionary</param>
    /// <returns>tag specified as string</returns>
    protected String getTiffStringValue(int key) {
        String retVal = null;

        TiffTag tagObj = getEntry(key);
        if (TypeHelper.isInstance(tagObj, TiffAsciiField.class)) {
            TiffAsciiField tag = (TiffAsciiField) tagObj;
            retVal = tag.getValue();
        }

        return retVal;
    }

    /// <summary>
    /// Sets the value as string.
    /// </summary>
    /// <param name="key">The key of the element to set.</param>
    /// <param name="text">The new vale of the element to set.</param>
    /// <param name="section">The section of the mTIFF file</param>
    protected void setTiffStringValue(int key, String text, int section) {
        TiffAsciiField field = new TiffAsciiField(key);
        field.setValue(text);
        TagEntry.add(tags, field, section);
    }

    /// <summary>
    /// Gets the value as short(ushort) if exists, otherwise returns
    /// default value
    /// </summary>
    /// <param name="key">The key to locate in the Dictionary</param>
    /// <param name="defaultValue">default value if key is not found</param>
    /// <returns>value of tag specified as short(ushort)</returns>
    protected int getTiffShortValue(int key, int defaultValue) {
        int retVal = defaultValue;

        TiffTag tagObj = getEntry(key);
        // The default is returned when the key is absent, when it is not a short field, or when it
        // has no values. Only the first value is used.
        if (TypeHelper.isInstance(tagObj, TiffShortField.class)) {
            TiffShortField tag = (TiffShortField) tagObj;
            if (tag.getValues().length > 0) {
                retVal = tag.getValues()[0];
            }
        }

        return retVal;
    }

    /// <summary>
    /// Sets the value as short(ushort).
    /// </summary>
    /// <param name="key">The key of the element to set.</param>
    /// <param name="value">The new vale of the element to set.</param>
    protected void setTiffShortValue(int key, int value, int section) {
        TiffShortField field = new TiffShortField(key);
        field.setValues(new int[]{value});
        TagEntry.add(tags, field, section);
    }

    /// <summary>
    /// Gets the value by key if exists, otherwise returns null
    /// </summary>
    /// <param name="key">The key to locate in the Dictionary</param>
    /// <returns>value of tag or null</returns>
    protected TiffTag getEntry(int key) {
        TiffTag retVal = null;

        // Returns the stored tag object itself, or null when the id is absent.
        if (tags.containsKey(key)) {
            retVal = tags.get(key).getTiffValue();
        }

        return retVal;
    }

    /**
     * Pairs a tag with the section it belongs to. getEntries filters on that section.
     */
    private static class TagEntry {

        private int section;
        private TiffTag value;

        public int getSection() {
            return section;
        }

        TiffTag getTiffValue() {
            return value;
        }

        public Object getRawValue() {
            Object res = null;
            if (value != null) {
                res = value.getValue();
            }

            return res;
        }

        public static void add(GenericDictionary<TagEntry> tags, TiffTag value, int section) {
            // A null tag is rejected before the map is touched.
            if (value == null) {
                throw new ArgumentNullException("value");
            }

            int id = value.getId();
            // Resolve the section from an existing entry, the defaults, or zero.
            if (section == -1) {
                if (tags.containsKey(id)) {
                    section = tags.get(id).section;
                } else if (TagDefaults.getInstance().containsKey(id)) {
                    section = TagDefaults.getInstance().get(id);
                } else {
                    section = 0;
                }
            }

            TagEntry entry = new TagEntry();
            entry.value = value;
            entry.section = section;
            // The key is the tag's own id, the same value as id above.
            tags.put(value.getId(), entry);
        }

        @Override
        public String toString() {
            return TypeHelper.cast(getRawValue(), String.class);
        }
    }
}

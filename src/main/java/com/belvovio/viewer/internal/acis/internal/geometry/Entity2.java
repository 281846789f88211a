/*
 * Base for geometry entities built from a name, a parameter list and a record of integer indices
 * that link them to other entities. initialize stores the parameters, adds their formatted text to
 * the name and then calls the overridable load, which subclasses extend to read their numeric
 * values. splitName cuts the name into pieces of at most 255 characters. equals and hashCode
 * compare the type name and the index record, and subclasses reuse the static list and record
 * comparers for their own fields.
 */
package com.belvovio.viewer.internal.acis.internal.geometry;

import com.belvovio.viewer.internal.cad.core.imaging.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.cad.core.imaging.internal.records.FloatList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.dxf.entities.BlockReference;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.core.imaging.internal.helpers.CoreHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;
import java.util.Objects;

public abstract class Entity2 {
    protected String name;
    /**
     * Subclass traversals use these integer entries as indices into an IndexedCollection. load and
     * setAttributes replace the record whole, and equals and hashCode read it in order.
     */
    private ArrayRecord attributes = new ArrayRecord();
    protected ObjectList<Object> parameters;

    public final ArrayRecord getAttributes() {
        return this.attributes;
    }

    public final void setAttributes(ArrayRecord value) {
        this.attributes = value;
    }

    public final String getName() {
        return this.name;
    }

    public abstract String typeName();

    public String getSubtype() {
        return StringHelper.EMPTY;
    }

    /**
     * The base step keeps only the name and the index record and ignores values and strings;
     * subclasses call it first and then read those themselves.
     */
    public void load(String name, ArrayRecord attributes, FloatList values, ObjectList<String> strings) {
        this.name = name;
        this.attributes = attributes;
    }

    public void traverse(IndexedCollection<Entity2> collection) {
    }

    /**
     * parameters is set before load runs, so load overrides can already see it; load receives the
     * name as extended by appendItems, so an override of appendItems changes the name every
     * subclass gets.
     */
    public final void initialize(String name, ObjectList<Object> parameters, ArrayRecord attributes, FloatList values,
                                 ObjectList<String> strings) {
        this.parameters = parameters;
        this.load(this.appendItems(name, parameters), attributes, values, strings);
    }

    /**
     * Appends each item's formatted text after a space and skips items that format to null or
     * empty; for name loop and items [3] the result is loop $3. The iterator is disposed in
     * finally when it implements Disposable.
     */
    protected String appendItems(String name, ObjectList<Object> items) {
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (!StringHelper.isNullOrEmpty(this.formatValue(item))) {
                    name = StringHelper.concat(name, StringHelper.format(" {0}", new Object[]{formatValue(item)}));
                }
            }
        } finally {
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return name;
    }

    /**
     * Picks a format by runtime type: enums go through CoreHelper.describe, Integer through
     * formatInt, Double through formatDouble, and anything else through toString.
     */
    protected String formatValue(Object value) {
        if (TypeHelper.isInstance(value, Enum.class)) {
            return CoreHelper.describe((Enum)value);
        }
        if (TypeHelper.isInstance(value, Integer.class)) {
            return Entity2.formatInt(TypeHelper.unbox(value, int.class));
        }
        if (TypeHelper.isInstance(value, Double.class)) {
            return Entity2.formatDouble(TypeHelper.unbox(value, double.class));
        }
        return value.toString();
    }

    /**
     * Prefixes the number with a dollar sign, so 7 gives $7.
     */
    public static String formatInt(int value) {
        return StringHelper.format("${0}", new Object[]{value});
    }

    public static String formatDouble(double value) {
        String sb = StringHelper.trim(DoubleUtil.format(value, "G17", InvokeContext.forCulture("en-US")));
        // Only a lowercase e is searched. For text 1.5e+5 the e is at index 3, so the zero goes in
        // at index 5, giving 1.5e+05; text without an e is returned trimmed.
        int index = StringHelper.indexOf(sb, 'e');
        if (index == -1) {
            return sb;
        }
        // pads the exponent with a leading zero after its sign
        return StringHelper.insert(sb, index + 2, "0");
    }

    public void transform(BlockReference blockReference) {
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Adds " #" before cutting into 255-character chunks, so a 300-character name becomes 302
     * characters and yields chunks of 255 and 47.
     */
    public ObjectList<String> splitName() {
        return Entity2.splitIntoChunks(StringHelper.concatAll(new String[]{this.name, " #"}), 0xFF);
    }

    @Override
    public boolean equals(Object obj) {
        Entity2 other = TypeHelper.cast(obj, Entity2.class);
        if (other == null) {
            return false;
        }
        if (!StringHelper.equal(this.typeName(), other.typeName())) {
            return false;
        }
        return Entity2.equalAttributes(this.attributes, other.attributes);
    }

    /**
     * Starts from the type name's hash and folds in each record entry with factor 31. Subclasses
     * reuse this hash unchanged, which stays consistent because their equals only adds conditions
     * to the base check.
     */
    @Override
    public int hashCode() {
        String type = this.typeName();
        int hash = type == null ? 0 : type.hashCode();
        if (this.attributes == null) {
            return hash;
        }
        ArrayRecord.EntityListIterator iter = this.attributes.iterator();
        while (iter.hasNext()) {
            hash = 31 * hash + Objects.hashCode(iter.next());
        }
        return hash;
    }

    /**
     * The last piece may be shorter and empty text gives an empty list; maxChunkSize must be
     * positive, because zero never advances the index.
     */
    public static ObjectList<String> splitIntoChunks(String text, int maxChunkSize) {
        ObjectList<String> chunks = new ObjectList<String>();
        for (int index = 0; index < text.length(); index += maxChunkSize) {
            chunks.addItem(StringHelper.substring(text, index, MathHelper.Min(maxChunkSize, text.length() - index)));
        }
        return chunks;
    }

    /**
     * The same reference counts as equal. One null, a size mismatch or any pair that fails
     * TypeNames.equal makes the lists unequal.
     */
    protected static <T> boolean equalLists(Collection2<T> a, Collection2<T> b) {
        if (TypeNames.sameReference(a, b)) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.size() != b.size()) {
            return false;
        }
        Enumerator aiter = a.iterator();
        Enumerator biter = b.iterator();
        while (aiter.hasNext()) {
            if (!biter.hasNext()) {
                return false;
            }
            if (!TypeNames.equal(aiter.next(), biter.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same reference, null and size rules as equalLists but compares the entries pairwise
     * with the != operator.
     */
    protected static boolean equalAttributes(ArrayRecord a, ArrayRecord b) {
        if (TypeNames.sameReference(a, b)) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.size() != b.size()) {
            return false;
        }
        ArrayRecord.EntityListIterator aiter = a.iterator();
        ArrayRecord.EntityListIterator biter = b.iterator();
        while (aiter.hasNext()) {
            biter.hasNext();
            if (aiter.next() != biter.next()) {
                return false;
            }
        }
        return true;
    }
}

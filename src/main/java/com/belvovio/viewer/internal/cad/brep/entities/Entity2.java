package com.belvovio.viewer.internal.cad.brep.entities;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.lib.engine.cad.core.base.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.lib.engine.cad.core.data.DataElement;
import com.belvovio.viewer.internal.lib.engine.cad.core.data.DataReader;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.internal.acis.Direction;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ICollection2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Defines the entity base.
 */
public abstract class Entity2 {
    protected String name;

    private DataElement ids = new DataElement();

    protected ItemList<Object> values;
    protected ItemList<Class<?>> valueTypes;

    /**
     * A parent object.
     */
    private Entity2 parent;

    public final DataElement getIds() {
        return ids;
    }

    public final void setIds(DataElement ids) {
        this.ids = ids;
    }

    public final String getName() {
        return name;
    }

    public abstract String getTypeName();

    /**
     * Sets the parent.
     */
    public final void setParent(Entity2 value) {
        parent = value;
    }

    /**
     * Initializes this entity part.
     *
     * @param name A entity name part.
     * @param ids An entity id.
     * @param data An entity data iterator.
     * @param lines A entity lines.
     */
    public void init(String name, DataElement ids, DataReader data, ItemList<String> lines) {
        this.name = name;
        this.setIds(ids);
    }


    /**
     * Resolves all references.
     *
     * @param references All references.
     */
    public void resolveReferences(Dictionary2<Integer, Entity2> references) {

    }

    /**
     * Fully loads the object.
     *
     * @param name An entity name part.
     * @param values Raw values.
     * @param valueTypes An enabled types.
     * @param ids An entity id.
     * @param data An entity data iterator.
     * @param lines A entity lines.
     */
    public final void load(String name, ItemList<Object> values, ItemList<Class<?>> valueTypes, DataElement ids, DataReader data, ItemList<String> lines) {
        this.values = values;
        this.valueTypes = valueTypes;
        // Stores values and valueTypes before building the description, so an overridden
        // formatValue or init already sees them; init receives the full description, not the bare
        // name.
        name = this.buildDescription(name, values, valueTypes);
        init(name, ids, data, lines);
    }

    /**
     * Builds the description.
     *
     * @param name A name part.
     * @param values A value parts part.
     * @param valueTypes A value types part.
     * @return A full name.
     */
    protected String buildDescription(String name, ItemList<Object> values, ItemList<Class<?>> valueTypes) {
        Iterator iterator = values.iterator();
        int index = 0;
        try {
            while (iterator.hasNext()) {
                Object val = iterator.next();
                // Pairs each value with the type at the same position, so valueTypes must hold at
                // least as many entries as values.
                Class type = valueTypes.get_Item(index++);
                // A value that formats to null or empty is skipped, so no stray space is appended.
                if (!Strings.isNullOrEmpty(formatValue(val, type))) {
                    name = Strings.concat(name, Strings.format(" {0}", new Object[]{formatValue(val, type)}));
                }
            }
        } finally {
            // Releases the iterator when it holds resources
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return name;
    }

    /**
     * Formats the value.
     *
     * @param val A value.
     * @param type A value type.
     * @return Formatted value.
     */
    protected String formatValue(Object val, Class<?> type) {
        if (type == Direction.class) {
            // A direction of 0 reads "reversed" and any other integer reads "forward"; the value
            // must be an Integer.
            return ((Integer) val).intValue() == 0 ? "reversed" : "forward";
        }
        if (type == Integer.class) {
            // Integer values print as index references, e.g. 5 becomes "$5".
            return formatIndexRef(TypeHelper.unbox(val, int.class).intValue());
        }
        if (type == Double.class) {
            return formatDouble(TypeHelper.unbox(val, double.class).doubleValue());
        }

        return val.toString();
    }

    /**
     * Formats an index reference.
     *
     * @param val A value.
     * @return Formatted value.
     */
    public static String formatIndexRef(int val) {
        return Strings.format("${0}", new Object[]{Integer.valueOf(val)});
    }

    /**
     * Formats a double.
     *
     * @param val A value.
     * @return Formatted double value.
     */
    public static String formatDouble(double val) {
        // G17 with the en-US culture keeps the output independent of the machine locale; the
        // result is lowercased so the exponent marker is 'e'.
        String result = Strings.toLower(DoubleUtils.toString(val, "G17", Binder.getCulture("en-US")));
        int index = Strings.indexOf(result, 'e');
        if (index == -1) {
            return result;
        }

        // Pads the exponent with one zero after its sign, e.g. "1e+15" becomes "1e+015"; strings
        // with no 'e' are returned unchanged.
        return Strings.insert(result, index + 2, "0");
    }

    /**
     * Public representation.
     *
     * @return Returns a readable string.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Transforms the instance to lines.
     *
     * @return Returns a list of lines representing an instanced state.
     */
    public ItemList<String> toChunks() {
        // The name with " #" appended is split into pieces of at most 255 characters.
        return Entity2.splitChunks(Strings.concatAll(new String[]{name, " #"}), 255);
    }

    @Override
    public boolean equals(Object object) {
        Entity2 other = TypeHelper.as(object, Entity2.class);
        if (other == null) {
            return false;
        }

        if (!Strings.areEqual(getTypeName(), other.getTypeName())) {
            return false;
        }

        // Two entities are equal only when their type names match and their id values match
        // element by element.
        return Arrays.equals(ids.getValues(), other.ids.getValues());
    }

    @Override
    public int hashCode() {
        String typeName = getTypeName();
        return 31 * (typeName == null ? 0 : typeName.hashCode()) + Arrays.hashCode(ids.getValues());
    }

    /**
     * Split items into chunks with a length restriction.
     *
     * @param s Input string.
     * @param maxLineLen Max line length.
     * @return An array with a requested output.
     */
    static ItemList<String> splitChunks(String s, int maxLineLen) {
        ItemList<String> lines = new ItemList<String>();
        // An empty string yields an empty list; only the last piece can be shorter, e.g. 600
        // characters give 255, 255 and 90.
        for (int i = 0; i < s.length(); i += maxLineLen) {
            lines.addItem(Strings.substring(s, i, MathOps.min(maxLineLen, s.length() - i)));
        }
        return lines;
    }

    protected static <T> boolean sequencesEqual(ICollection2<T> left, ICollection2<T> right) {
        // The same reference on both sides, including two nulls, counts as equal.
        if (DelegateUtils.areSame(left, right)) {
            return true;
        }

        if (left == null || right == null) {
            return false;
        }

        if (left.size() != right.size()) {
            return false;
        }

        ChunkIterator<T> it1 = left.iterator();
        ChunkIterator<T> it2 = right.iterator();
        while (it1.hasNext()) {
            // Sizes already match, so it2 cannot run out before it1 and its hasNext result is not
            // needed.
            it2.hasNext();
            if (!DelegateUtils.areEqual(it1.next(), it2.next())) {
                return false;
            }
        }

        return true;
    }
}

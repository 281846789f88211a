/*
 * Turns a parsed filter specification into one of four state objects and can print the
 * specification back as text. The builder holds one CookieEntry: setValue parses a string into it
 * and getValue prints it again. buildFilter reads the entry's name through kindMatcher to pick the
 * state type. It fills in the index and the settings for that kind, then applies the settings
 * shared by all kinds. The static helpers only read the entry and write into the new state, so the
 * order among them only matters where two of them set the same property.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.core.runtime.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.common.exceptions.FormatException2;
import com.belvovio.viewer.internal.mime.common.collections.generic.ItemList;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

import java.util.Iterator;

/**
 * The filter builder.
 */
class FilterBuilder extends AttributeBase {

    /**
     * The whole entry is replaced, never edited in place, by setValue and by the constructors;
     * every helper below reads it through getSpec.
     */
    private CookieEntry spec;
    /**
     * The position of a name among the four constructor arguments is the case number that
     * buildFilter switches on (0 to 3); any other result falls to the default branch and throws.
     */
    private static final ChoiceMap kindMatcher = new ChoiceMap(StringDecoder2.decode(new byte[]{}),
            StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));

    /**
     * Returns the held entry itself, so a caller that changes it also changes what buildFilter and
     * getValue see.
     */
    public CookieEntry getSpec() {
        return spec;
    }

    /**
     * Initializes a new instance of the $FilterBuilder class.
     *
     */
    public FilterBuilder() {
        super(FILTER_NAME);
        // Without arguments the builder starts from an entry named CookieEntry.DEFAULT_NAME with 1
        // as its second argument.
        spec = new CookieEntry(CookieEntry.DEFAULT_NAME, 1);
    }

    /**
     * Initializes a new instance of the $FilterBuilder class.
     *
     * @param kind The kind.
     * @param values The values.
     */
    public FilterBuilder(ShapeTransform2 kind, String values) {
        super(FILTER_NAME, kind);
        // The entry comes from parsing values through the overridden setValue below, not from the
        // kind argument.
        setValue(values);
    }

    /**
     * Initializes a new instance of the $FilterBuilder class.
     *
     * @param spec The spec.
     */
    public FilterBuilder(CookieEntry spec) {
        super(FILTER_NAME);
        this.spec = spec;
    }

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    @Override
    protected void setValue(String value) {
        // Parsing builds a fresh entry, so anything set on the previous entry is dropped.
        spec = new CookieEntry(value);
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    @Override
    protected String getValue() {
        // Prints the entry, which lets a builder made from a string be written back out through
        // CookieEntry.toString.
        return getSpec().toString();
    }

    /**
     * Builds the filter.
     *
     * @param specification The specification.
     * @return The attribute.
     */
    static AbstractState buildFilter(FilterBuilder specification) {
        Preconditions.requireNonNull(specification, StringDecoder2.decode(new byte[]{}));
        Preconditions.requireNonNull(specification, StringDecoder2.decode(new byte[]{}));
        AbstractState attribute;
        // A negative code page becomes index 0, so -1 gives 0 while 3 stays 3.
        int index = specification.getSpec().getCodePage() >= 0 ? specification.getSpec().getCodePage() : 0;
        // The joined text is built once here but only cases 2 and 3 use it.
        String value = joinValues(specification);
        switch (kindMatcher.get(specification.getSpec().getName())) {
            case 0:
                attribute = new ConnectionState(index);
                break;
            case 1:
                attribute = new IntArrayOptions(index);
                // Case 1 receives the index through its constructor, as case 0 does, before its
                // token ordinals are copied in.
                applyColorFilter(specification, (IntArrayOptions) attribute);
                break;
            case 2:
                attribute = new DeflateOptions();
                // Cases 2 and 3 are built empty and get the index through setIndex instead.
                attribute.setIndex(index);
                applyTopFilter(specification, (DeflateOptions) attribute, value);
                break;
            case 3:
                attribute = new CalendarSettings();
                attribute.setIndex(index);
                applyRangeFilter(specification, (CalendarSettings) attribute, value);
                break;
            default:
                // An unmatched name throws here, so applyCommon never runs for it.
                throw new FormatException2(StringDecoder2.decode(new byte[]{}));
        }

        // The shared settings are applied after the kind-specific ones, on whichever state the
        // switch built.
        applyCommon(specification, attribute);
        return attribute;
    }

    /**
     * Applies the common.
     *
     * @param specification The specification.
     * @param attribute The attribute.
     */
    private static void applyCommon(FilterBuilder specification, AbstractState attribute) {
        // Each of the three settings is applied only when the entry has it: a payload, a size of
        // zero or more, and a comment that is not empty.
        if (specification.getSpec().getPayload() != null) {
            attribute.attachState(specification.getSpec().getPayload().getSource().getState());
        }

        if (specification.getSpec().getSize() >= 0) {
            attribute.setLayer(specification.getSpec().getSize());
        }

        if (!StringHelper.isNullOrEmpty(specification.getSpec().getComment())) {
            // The comment text is parsed as a Token and its ordinal becomes the weight.
            attribute.setWeight(new Token(specification.getSpec().getComment()).toOrdinal());
        }
    }

    /**
     * Applies the range filter.
     *
     * @param specification The specification.
     * @param attribute The attribute.
     * @param values The values.
     */
    private static void applyRangeFilter(FilterBuilder specification, CalendarSettings attribute, String values) {
        // Only the first element of each list is used; a null or empty list leaves that property
        // as the constructor set it.
        if (specification.getSpec().getDescList() != null && specification.getSpec().getDescList().size() > 0) {
            attribute.setDayOfMonth(specification.getSpec().getDescList().get_Item(0));
        }

        if (specification.getSpec().getTypeList() != null && specification.getSpec().getTypeList().size() > 0) {
            attribute.setMonth(specification.getSpec().getTypeList().get_Item(0));
        }

        // A non-empty joined text means the property list had at least one item, so get_Item(0)
        // below has an element to read.
        if (specification.getSpec().getPropertyList() != null && !StringHelper.isNullOrEmpty(values)) {
            attribute.setIndex5(new Token(values, 0).toOrdinal());
            int level = specification.getSpec().getPropertyList().get_Item(0).getLevel();
            // A level of -1 stands for 5, so -1 gives a limit of 5 and 2 gives 2.
            attribute.setLimit(level == -1 ? 5 : level);
        }

        // This runs after the property branch, so a first extra value replaces the limit set from
        // the level; -1 again becomes 5.
        if (specification.getSpec().getExtraList() != null && specification.getSpec().getExtraList().size() > 0) {
            attribute.setLimit(specification.getSpec().getExtraList().get_Item(0) == -1 ? 5 : specification.getSpec()
                    .getExtraList().get_Item(0));
        }

    }

    /**
     * Applies the top filter.
     *
     * @param specification The specification.
     * @param filter The filter.
     * @param values The values.
     */
    private static void applyTopFilter(FilterBuilder specification, DeflateOptions filter, String values) {
        if (specification.getSpec().getDescList() != null && specification.getSpec().getDescList().size() > 0) {
            filter.setWindowBits(specification.getSpec().getDescList().get_Item(0));
        }

        // The joined property text, parsed from position 0, gives the kind; the first property's
        // level gives the memory level, with -1 becoming 5.
        if (specification.getSpec().getPropertyList() != null && !StringHelper.isNullOrEmpty(values)) {
            filter.setKind(new Token(values, 0).toOrdinal());
            int level = specification.getSpec().getPropertyList().get_Item(0).getLevel();
            filter.setMemLevel(level == -1 ? 5 : level);
        }

        // The first extra value, when present, overrides the memory level set just above.
        if (specification.getSpec().getExtraList() != null && specification.getSpec().getExtraList().size() > 0) {
            filter.setMemLevel(specification.getSpec().getExtraList().get_Item(0) == -1 ? 5 : specification.getSpec()
                    .getExtraList().get_Item(0));
        }

    }

    /**
     * Applies the color filter.
     *
     * @param specification The specification.
     * @param filter The filter.
     */
    private static void applyColorFilter(FilterBuilder specification, IntArrayOptions filter) {
        // Each property Token gives its ordinal, in list order, and the resulting array becomes
        // the indices; a null or empty list leaves them unset.
        if (specification.getSpec().getPropertyList() != null && specification.getSpec().getPropertyList().size() > 0) {
            ItemList<Integer> temp = new ItemList<Integer>();
            Iterator iterator = specification.getSpec().getPropertyList().iterator();
            while (iterator.hasNext()) {
                temp.addItem(((Token) iterator.next()).toOrdinal());
            }

            filter.setIndices(toIntArray(temp));
        }

    }

    /**
     * Converts the list to an int array.
     *
     * @param source The source.
     * @return The int[].
     */
    static int[] toIntArray(ItemList<Integer> source) {
        // Each Integer is unboxed in order into a new array of the same size; an empty list gives
        // an empty array.
        int[] res = new int[source.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = source.get_Item(i);
        }

        return res;
    }

    /**
     * Joins the values.
     *
     * @param specification The specification.
     * @return The String.
     */
    private static String joinValues(FilterBuilder specification) {
        // Property texts are joined with commas, so "a", "b", "c" give "a,b,c"; a null or empty
        // list gives StringHelper.empty.
        if (specification.getSpec().getPropertyList() != null && specification.getSpec().getPropertyList().size() > 0) {
            StringBuilderWrapper value = new StringBuilderWrapper(specification.getSpec().getPropertyList().get_Item(0)
                    .getText());
            for (int i = 1; i < specification.getSpec().getPropertyList().size(); i++) {
                value.append(",");
                value.append(specification.getSpec().getPropertyList().get_Item(i).getText());
            }

            return value.toString();
        }

        return StringHelper.empty;
    }
}

/*
 * Stores lists of tagged values keyed by group code and presents selected codes as header
 * properties. The nested HeaderAdapter keeps a reference to its owner and works directly on the
 * owner's map, so changes made through getHeader show up in getValues. The adapter reads and
 * writes only the first item of a code's list. When a setter finds the code absent, it creates the
 * list and its item. Strings are read straight from string values. Durations and dates are stored
 * as doubles, and getVersion parses the single string held under code 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.IntegerType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.OptionalValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 Holds tagged value lists and exposes header fields stored in them.
 */
public class ExtendedRecord {
    private final LayerRecordMap<ItemList<DataValue>> values;
    private final Dictionary2<String, String> strings = new Dictionary2<String, String>();
    private final HeaderAdapter headerAdapter;
    private RecordContext context;

    public ExtendedRecord() {
        values = new LayerRecordMap<ItemList<DataValue>>();
        headerAdapter = new HeaderAdapter(this);
    }

    public final LayerRecordMap<ItemList<DataValue>> getValues() {
        return values;
    }

    public final Dictionary2<String, String> getStrings() {
        return strings;
    }

    /**
     * Returns 0 unless code 1 holds exactly one item that is a non-empty string parsing as an
     * IntegerType constant. A parse failure is caught and also yields 0.
     */
    public final int getVersion() {
        if (values.containsKey(1)) {
            ItemList<DataValue> items = values.get(1);
            if (items != null && items.size() == 1) {
                StringValue versionValue = TypeHelper.cast(items.get_Item(0), StringValue.class);
                if (versionValue != null && !StringUtils.isNullOrEmpty(versionValue.getValue())) {
                    try {
                        return (int) EnumBase.parse(TypeHelper.typeOf(IntegerType.class), versionValue.getValue());
                    } catch (RuntimeException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    public final RecordContext getContext() {
        return context;
    }

    public final void setContext(RecordContext value) {
        context = value;
    }

    public final HeaderAdapter getHeader() {
        return headerAdapter;
    }

    /**
     * Each property maps to one group code. Getters go through getValue, so a code that is
     * missing, or whose first item has the wrong type or is not padded, yields a newly created
     * default instead of the stored item.
     */
    public static class HeaderAdapter implements HeaderProperties {
        private final ExtendedRecord owner;

        public HeaderAdapter(ExtendedRecord owner) {
            this.owner = owner;
        }

        @Override
        public final String getName() {
            return getString(6);
        }

        public final void setName(String value) {
            setString(6, value);
        }

        @Override
        public final String getStyleName() {
            return getString(7);
        }

        public final void setStyleName(String value) {
            setString(7, value);
        }

        @Override
        public final String getDescription() {
            return getString(3);
        }

        public final void setDescription(String value) {
            setString(3, value);
        }

        @Override
        public final String getPlotStyleName() {
            return getString(4);
        }

        public final void setPlotStyleName(String value) {
            setString(4, value);
        }

        @Override
        public final String getLabel() {
            return getString(39);
        }

        public final void setLabel(String value) {
            setString(39, value);
        }

        @Override
        public final String getKey() {
            return getString(16);
        }

        public final void setKey(String value) {
            setString(16, value);
        }

        @Override
        public final String getCategory() {
            return getString(280);
        }

        public final void setCategory(String value) {
            setString(280, value);
        }

        @Override
        public final String getPath() {
            return getString(223);
        }

        public final void setPath(String value) {
            setString(223, value);
        }

        @Override
        public final KeywordItem getDuration() {
            // getValue already substitutes a default DoubleValue for a missing code, so the zero
            // KeywordItem fallback applies only if that default is null.
            DoubleValue durationValue = getValue(DoubleValue.class, 141);

            return (durationValue != null) ? keywordFromDouble(durationValue.getValue()) : new KeywordItem(0L);
        }

        public final void setDuration(KeywordItem value) {
            // Stores the duration's day count as a double under code 141.
            setDouble(141, keywordToDouble(value.duration()));
        }

        @Override
        public final DateTime getCreateDate() {
            // normalize runs before the presence check, and an empty result becomes
            // DateTime.EMPTY.
            OptionalValue<DateTime> date = getOptionalDateTime(137).normalize();

            return date.hasValue() ? date.getValue() : DateTime.EMPTY;
        }
        public final void setCreateDate(DateTime value) {
            setDateTime(137, value.toJulian());
        }

        @Override
        public final DateTime getUpdateDate()  {
            OptionalValue<DateTime> date = getOptionalDateTime(139).normalize();

            return date.hasValue() ? date.getValue() : DateTime.EMPTY;
        }

        public final void setUpdateDate(DateTime value) {
            setDateTime(139, value.toJulian());
        }

        public final OptionalValue<DateTime> getCreateDateOptional() {
            // Codes 138 and 140 hold the optional dates. Unlike getCreateDate, the result is
            // returned without normalize.
            return getOptionalDateTime(138);
        }

        public final void setCreateDateOptional(OptionalValue<DateTime> value) {
            // An OptionalValue without a value writes nothing, so any date already stored under
            // the code stays in place.
            if (value.getValue() != null) {
                setDateTime(138, value.getValue().toJulian());
            }
        }

        public final OptionalValue<DateTime> getUpdateDateOptional() {
            return getOptionalDateTime(140);
        }

        public final void setUpdateDateOptional(OptionalValue<DateTime> value) {
            if (value.getValue() != null) {
                setDateTime(140, value.getValue().toJulian());
            }
        }

        private static KeywordItem keywordFromDouble(double value) {
            return KeywordItem.fromDouble(value);
        }

        private static double keywordToDouble(KeywordItem value) {
            return value.getDays();
        }

        // Stored dates are day numbers shifted by 2415019 against DateTime's day count
        private static DateTime dateFromJulian(double value) {
            return DateTime.fromJulian(value - 2415019);
        }

        private static double dateToJulian(DateTime value) {
            // Adding the offset inverts dateFromJulian: day number 1 is stored as 2415020, and
            // 2415020 reads back as day 1.
            return value.getDayNumber() + 2415019;
        }

        private static DateTime julianDoubleToDate(double julianDate) {
            int days = TypeHelper.toInt(MathUtils.floor(julianDate));
            int timeFraction = TypeHelper.toInt((julianDate - days) * 1e8);

            int year = days / 10000;
            int month = (days - year) / 100;
            int day = days - year - month;

            int hour = timeFraction / 100000;
            int minute = (timeFraction - hour) / 10000;
            int second = (timeFraction - hour - minute) / 100;
            int miliseconds = (timeFraction - hour - minute - second) * 10;

            return new DateTime(year, month, day, hour, minute, second, miliseconds, 1L);
        }

        private <T extends DataValue> T getValue(Class<T> typeParameterClass, int tag)
        {
            // tryGetValue reports presence through its return value and hands the list back
            // through this one-slot array.
            ItemList[] holder = {null};
            boolean found = owner.values.tryGetValue(tag, holder);
            ItemList<DataValue> values = holder[0];
            if (found) {
                // Only the first item counts. It is returned only when it casts to the requested
                // type and isPadded is true.
                T value = TypeHelper.<T>cast(values.get_Item(0), typeParameterClass);
                if (value != null && value.isPadded()) {
                    return value;
                }
            }
            // Otherwise a new instance of the requested type is returned, so callers get a default
            // value rather than null.
            return TypeHelper.<T>createInstance(typeParameterClass);
        }

        private String getString(int tag) {
            StringValue stringValue = getValue(StringValue.class, tag);

            return (stringValue != null) ? stringValue.getValue() : null;
        }

        private OptionalValue<DateTime> getOptionalDateTime(int tag) {
            DoubleValue stored = getValue(DoubleValue.class, tag);

            // Both checks are needed because getValue returns a default for an absent code.
            // containsKey makes an absent code yield an empty OptionalValue, while a present one
            // is shifted back through dateFromJulian.
            if (stored != null && owner.values.containsKey(tag)) {
                return new OptionalValue<DateTime>(dateFromJulian(stored.getValue()).toJulian());
            } else {
                return new OptionalValue<DateTime>();
            }
        }

        private void setDateTime(int tag, DateTime value) {
            setDouble(tag, dateToJulian(value));
        }

        /**
         * Writes into the first item of the code's list. The same index is passed to
         * DataValueFactory and to setIndexAndValue; setString uses 1 and setDouble 40.
         */
        private <T extends DataValue> void setValue(Class<T> typeParameterClass, int tag, int index, Object value) {
            ItemList[] holder = {null};
            boolean found = owner.values.tryGetValue(tag, holder);
            ItemList<DataValue> values = holder[0];
            DataValue v;
            if (found) {
                v = TypeHelper.cast(values.get_Item(0), typeParameterClass);
                if (v == null) {
                    v = DataValueFactory.create(index, 1, "");
                }
            } else {
                // For an absent code, a new list holding one new value is put into the owner's map
                // before the value is set, so later getters find it.
                values = new ItemList<DataValue>();
                owner.values.put(tag, values);
                v = DataValueFactory.create(index, 1, "");
                values.addItem(v);
            }

            v.setIndexAndValue(index, value);
        }

        private void setString(int tag, String value) {
            setValue(StringValue.class, tag, 1, value);
        }

        private void setDouble(int tag, double value) {
            setValue(DoubleValue.class, tag, 40, value);
        }
    }
}

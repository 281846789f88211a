/*
 * Maps integer keys to property descriptors that read or write one value on a Context. Each
 * descriptor is a MappedValue with a converter (reader), a handler (writer), or both. lookup picks
 * the builder by key, and convert is the entry point that receives the key as Object. Readers and
 * writers enter a DelegatingStage on the context before touching KeyTags values or the fields
 * store, so a tag value and its matching field entry are kept in step. The two date writers rely
 * on the flag stored by the key-12 writer: the side that matches the flag applies the stage and
 * writes its field, and the other closes the stage.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

class CellSetterRegistry extends Converter {
    /**
     * Returns null for any key other than 12, 13, 14, 30, 31 and 64, and a null key fails on
     * intValue. Each call builds a new descriptor; for example, key 64 yields a new text property
     * with both a reader and a writer.
     */
    public Node3 lookup(Integer key) {
        Node3 coord = null;
        switch (key.intValue()) {
            case 12:
                coord = createFlagProperty();
                break;
            case 13:
                coord = createAltStyleProperty();
                break;
            case 14:
                coord = createStyleProperty();
                break;
            case 30:
                coord = createSecondDoubleProperty();
                break;
            case 31:
                coord = createFirstDoubleProperty();
                break;
            case 64:
                coord = createTextProperty();
                break;
        }
        return coord;
    }

    /**
     * Read-only descriptor for the double under tagKeyDouble31, with 0.0 returned in place of a
     * value that isNaN reports.
     */
    private Node3 createFirstDoubleProperty() {
        MappedValue coord = new MappedValue(com.belvovio.viewer.internal.layout6.Context.class, Double.class);
        coord.setConverter(new Converter2() {
            public Double readValue(final Context context) {
                double fvalue = 0.0;
                // try-with-resources closes the scope, so the delegating stage is left even if
                // getValue throws.
                try (Scope scope = context.enter(new DelegatingStage(context.getStage()))) {
                    double dvalue = context.getValue(KeyTags.tagKeyDouble31.getKey()).doubleValue();
                    // A NaN keeps the 0.0 default, while a value such as 2.5 passes through
                    // unchanged.
                    if (!com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils.isNaN(dvalue)) {
                        fvalue = dvalue;
                    }
                }
                return fvalue;
            }

            @Override
            public Object convert(Object value) {
                // Adapts the untyped converter call, so a non-Context argument fails with
                // ClassCastException.
                return readValue((Context) value);
            }
        });
        return coord;
    }

    /**
     * Works like the key-31 reader, but reads tagKeyDouble30.
     */
    private Node3 createSecondDoubleProperty() {
        MappedValue coord = new MappedValue(com.belvovio.viewer.internal.layout6.Context.class, Double.class);
        coord.setConverter(new Converter2() {
            public Double readValue(final Context context) {
                double fvalue = 0.0;
                try (Scope scope = context.enter(new DelegatingStage(context.getStage()))) {
                    double dvalue = context.getValue(KeyTags.tagKeyDouble30.getKey()).doubleValue();
                    if (!com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils.isNaN(dvalue)) {
                        fvalue = dvalue;
                    }
                }
                return fvalue;
            }

            @Override
            public Object convert(Object value) {
                return readValue((Context) value);
            }
        });
        return coord;
    }

    /**
     * Writer for key 14: it always sets tagKeyDate14, and it also writes field TYPE_13_DATE only
     * when the key-12 flag is false.
     */
    private Node3 createStyleProperty() {
        MappedValue coord = new MappedValue(com.belvovio.viewer.internal.layout6.Context.class, com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.class);
        coord.setHandler(new TypedVisitor<Context, com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue>() {
            @Override
            public void accept(Context context, DateValue value) {
                // A date whose kind is unspecified is first adjusted using the offset of the kind
                // of the date held under tagKeyDate24.
                if (EnumValue.isSameKind(value.getKind(), EnumValue.UNSPECIFIED)) {
                    value.add(context.getRaw(KeyTags.tagKeyDate24).getKind().getOffset()).assignFrom(value);
                }
                // The stage entered here is finished by the branch below: apply when the field is
                // written, close otherwise.
                context.enter(new DelegatingStage(context.getStage()));
                context.setValue(KeyTags.tagKeyDate14.getKey(), value.getValue());
                // The fields store must exist before the flag is read; a missing store raises
                // LinkException after tagKeyDate14 has already been set.
                if (context.getFields() == null) {
                    throw new LinkException(StringDecoder.decode(new byte[] {}));
                }
                // The key-12 flag decides which date writer commits to the fields: this one when
                // the flag is false, the key-13 writer when it is true.
                boolean isALType = context.getValue(KeyTags.tagKeyALType12.getKey()).getValue();
                if (!isALType) {
                    context.getStage().apply();
                    context.getFields().setField(FieldTypeCodes.TYPE_13_DATE.getKey(), value.getValue());
                } else {
                    context.getStage().close();
                }
            }
        });

        return coord;
    }

    /**
     * Text property for key 64. The writer mirrors the text into field TYPE_2_STRING, and the
     * reader falls back to that field.
     */
    private Node3 createTextProperty() {
        MappedValue coord = new MappedValue(com.belvovio.viewer.internal.layout6.Context.class, String.class);
        coord.setHandler(new TypedVisitor() {
            public void storeText(final Context context, final String text) {
                try (Scope scope = context.enter(new DelegatingStage(context.getStage()))) {
                    // Tag and field receive the same text, so the reader can recover it from
                    // either one.
                    context.put(KeyTags.tagKeyString64.getKey(), text);
                    context.getFields().setField(FieldTypeCodes.TYPE_2_STRING.getKey(), text);
                }
            }

            @Override
            public void accept(Object context, Object value) {
                storeText((Context) context, (String) value);
            }
        });
        coord.setConverter(new Converter2() {
            public String readText(final Context context) {
                String result;
                try (Scope scope = context.enter(new DelegatingStage(context.getStage()))) {
                    result = context.getValue(KeyTags.tagKeyString64.getKey());
                    // Fallback order is the tag value, then field TYPE_2_STRING, then the fixed
                    // default text; for example, a null tag with text in the field returns the
                    // field text.
                    if (com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelpers.isNullOrEmpty(result)) {
                        result = context.getFields().getField(FieldTypeCodes.TYPE_2_STRING.getKey());
                    }
                    if (com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelpers.isNullOrEmpty(result)) {
                        result = StringDecoder.decode(new byte[] {});
                    }
                }
                return result;
            }

            @Override
            public Object convert(Object value) {
                return readText((Context) value);
            }
        });
        return coord;
    }

    /**
     * Writer for key 12: it stores the result of value.copy() under tagKeyALType12 and writes
     * field TYPE_73_INT as 0 when the flag is true and 1 when it is false.
     */
    private Node3 createFlagProperty() {
        MappedValue coord = new MappedValue(com.belvovio.viewer.internal.layout6.Context.class, FlagPair.class);
        coord.setHandler(new TypedVisitor<Context, FlagPair>() {
            @Override
            public void accept(Context context, FlagPair value) {
                try (Scope scope = context.enter(new DelegatingStage(context.getStage()))) {
                    context.put(KeyTags.tagKeyALType12.getKey(), (Object) value.copy());
                    context.getFields().setField(FieldTypeCodes.TYPE_73_INT.getKey(), value.getValue() ? Integer.valueOf(0) : Integer.valueOf(1));
                }
            }
        });
        return coord;
    }

    /**
     * Writer for key 13, the counterpart of key 14: it commits only when the key-12 flag is true,
     * writes field TYPE_12_DATE, then refreshes tagKeyDate14 from field TYPE_13_DATE.
     */
    private Node3 createAltStyleProperty() {
        MappedValue coord = new MappedValue(com.belvovio.viewer.internal.layout6.Context.class, com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.class);
        coord.setHandler(new TypedVisitor<Context, com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue>() {
            @Override
            public void accept(Context context, DateValue value) {
                if (EnumValue.isSameKind(value.getKind(), EnumValue.UNSPECIFIED)) {
                    value.add(context.getRaw(KeyTags.tagKeyDate23).getKind().getOffset()).assignFrom(value);
                }
                context.enter(new DelegatingStage(context.getStage()));
                context.setValue(KeyTags.tagKeyDate13.getKey(), value.getValue());
                if (context.getFields() == null) {
                    throw new LinkException(StringDecoder.decode(new byte[] {}));
                }
                boolean isALType = context.getValue(KeyTags.tagKeyALType12.getKey()).getValue();
                if (isALType) {
                    context.getStage().apply();
                    context.getFields().setField(FieldTypeCodes.TYPE_12_DATE.getKey(), value.getValue());
                    // Keeps tagKeyDate14 matching the TYPE_13_DATE field, because in this mode the
                    // key-14 writer does not write that field.
                    context.setValue(KeyTags.tagKeyDate14.getKey(), context.getFields().getFieldValue(FieldTypeCodes.TYPE_13_DATE).getValue());
                } else {
                    context.getStage().close();
                }
            }
        });
        return coord;
    }

    @Override
    public Node3 convert(Object key) {
        // The key must be an Integer; any other type fails with ClassCastException.
        return lookup((Integer) key);
    }
}

/*
 * Holds one named value inside its owning collection, reports the value's runtime type as a small
 * integer code, and renders the value as text in two styles. Some entries in the same collection
 * are linked entries, marked by bit 0x1000000 in their flags, and getSource scans the owner for a
 * linked entry that points at this property and returns its string value. Because the owner
 * reference is shared, the result of a lookup depends on the collection's current contents and
 * order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.UnitConverter;
import com.belvovio.viewer.internal.shapes.core.system.StringBuilderUtils;
import com.belvovio.viewer.internal.util.DateFormatter;
import com.belvovio.viewer.internal.util.HexUtils;

public class CustomProperty
{
    /**
     * Collection that created this property; getSource walks it, so linking only works while the
     * property belongs to that collection.
     */
    private CustomPropertyCollection owner;
    private int kind;
    /**
     * Bit 0x1000000 marks a linked entry, and the remaining bits form the id that getId returns.
     */
    private int flags;
    private String propertyName;
    private Object value;
    private boolean readOnly;
    
    CustomProperty(final CustomPropertyCollection owner, final int kind, final int flags, final String propertyName, final Object value, final boolean readOnly) {
        this.owner = owner;
        this.kind = kind;
        this.flags = flags;
        this.propertyName = propertyName;
        this.value = value;
        this.readOnly = readOnly;
    }
    
    public String getName() {
        return this.propertyName;
    }
    
    public Object getValue() {
        return this.value;
    }
    
    /**
     * Null is rejected. Any other object is accepted, and its type code is worked out later by
     * getType.
     */
    public void setValue(final Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.value = value;
    }
    
    public boolean hasSource() {
        return this.getSource() != null;
    }
    
    /**
     * Linear scan over the owner in index order; the first linked entry whose id equals this
     * property's flags wins. Its value is cast to String, so that entry must hold a String. Null
     * means no match, which hasSource relies on.
     */
    public String getSource() {
        for (int i = 0; i < this.owner.getCount(); ++i) {
            final CustomProperty property = this.owner.getAt(i);
            if (property.isLinked()) {
                if (property.getId() == this.getFlags()) {
                    return (String)property.getValue();
                }
            }
        }
        return null;
    }
    
    /**
     * Codes are 0 Boolean, 1 CalendarDate, 2 Double, 3 Integer or Long, 4 String and 5 byte array;
     * any other type falls back to 4, the same code as String.
     */
    public int getType() {
        if (this.value instanceof String) {
            return 4;
        }
        if (this.value instanceof Boolean) {
            return 0;
        }
        if (this.value instanceof CalendarDate) {
            return 1;
        }
        if (this.value instanceof Integer || this.value instanceof Long) {
            return 3;
        }
        if (this.value instanceof Double) {
            return 2;
        }
        if (this.value instanceof byte[]) {
            return 5;
        }
        return 4;
    }
    
    public boolean isReadOnly() {
        return this.readOnly;
    }
    
    int getFlags() {
        return this.flags;
    }
    
    // the flags without the link bit
    int getId() {
        // Example: 0x01000005 & 0xFEFFFFFF gives 5, so a linked entry with those flags matches a
        // property whose flags are 5.
        return this.flags & 0xFEFFFFFF;
    }
    
    boolean isLinked() {
        return (this.flags & 0x1000000) != 0x0;
    }
    
    int getKind() {
        return this.kind;
    }
    
    /**
     * Display form: booleans become Y or N and dates go through DateFormatter, whereas
     * getFormattedValue uses True or False and StringBuilderUtils.formatDate; the other codes
     * render the same way in both.
     */
    @Override
    public String toString() {
        switch (this.getType()) {
            case 0: {
                return (boolean)this.value ? "Y" : "N";
            }
            case 1: {
                return DateFormatter.format((CalendarDate)this.value);
            }
            case 2: {
                return HexUtils.toText((double)this.value);
            }
            case 3: {
                return StringBuilderUtils.valueOf(this.value);
            }
            case 4: {
                return (String)this.value;
            }
            case 5: {
                return StringBuilderUtils.valueOf(this.value);
            }
            default: {
                return StringBuilderUtils.valueOf(this.value);
            }
        }
    }
    
    String getFormattedValue() {
        switch (this.getType()) {
            case 0: {
                return (boolean)this.value ? "True" : "False";
            }
            case 1: {
                return StringBuilderUtils.formatDate((CalendarDate)this.value);
            }
            case 2: {
                return HexUtils.toText((double)this.value);
            }
            case 3: {
                return StringBuilderUtils.valueOf(this.value);
            }
            case 4: {
                return (String)this.value;
            }
            case 5: {
                return StringBuilderUtils.valueOf(this.value);
            }
            default: {
                return StringBuilderUtils.valueOf(this.value);
            }
        }
    }
    
    /**
     * Long values are narrowed by UnitConverter.toInt; any other value is unboxed as an Integer,
     * so a Double or String here throws ClassCastException.
     */
    public int getIntValue() {
        if (this.getValue() instanceof Long) {
            return UnitConverter.toInt(this.getValue());
        }
        return (int)this.getValue();
    }
    
    /**
     * A Long is returned as it is; otherwise the value must be an Integer, which is widened.
     */
    long getLongValue() {
        if (this.getValue() instanceof Long) {
            return (long)this.getValue();
        }
        return (int)this.getValue();
    }
    
    /**
     * A plain unboxing cast: the value must already be a Double, or a ClassCastException follows;
     * getBooleanValue works the same way for Boolean.
     */
    public double getDoubleValue() {
        return (double)this.getValue();
    }
    
    /**
     * Non-date values yield CalendarDate.minValue() instead of failing.
     */
    CalendarDate getDateValue() {
        if (this.getValue() instanceof CalendarDate) {
            return (CalendarDate)this.getValue();
        }
        return CalendarDate.minValue();
    }
    
    public boolean getBooleanValue() {
        return (boolean)this.getValue();
    }
    
    void setDateValue(final CalendarDate value) {
        this.setValue(value);
    }
}

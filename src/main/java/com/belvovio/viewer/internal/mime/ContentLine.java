/*
 * Base type for one named line made of a name, a parameter list and a value, which subclasses
 * supply through setValue and getValue. toString renders the name, the parameters, a colon and the
 * value, then folds long output. The value is escaped only when the line also implements Flagged
 * and its flag is set. The numbered PROPERTY_NAME constants are shared keys read by other classes,
 * for example CalendarInfo and ContentLineList.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.lang.TypeHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

abstract class ContentLine
{
    /**
     * Sixty-six constants, each filled by XorStrings.decode when the class initialises. Code that
     * needs a fixed line or property name refers to these, e.g. PROPERTY_NAME_07 in
     * ContentLineList's escaped-offset check.
     */
    static final String PROPERTY_NAME_01 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_02 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_03 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_04 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_05 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_06 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_07 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_08 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_09 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_10 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_11 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_12 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_13 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_14 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_15 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_16 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_17 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_18 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_19 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_20 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_21 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_22 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_23 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_24 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_25 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_26 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_27 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_28 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_29 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_30 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_31 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_32 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_33 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_34 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_35 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_36 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_37 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_38 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_39 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_40 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_41 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_42 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_43 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_44 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_45 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_46 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_47 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_48 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_49 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_50 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_51 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_52 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_53 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_54 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_55 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_56 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_57 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_58 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_59 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_60 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_61 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_62 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_63 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_64 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_65 = XorStrings.decode(new byte[] {});
    static final String PROPERTY_NAME_66 = XorStrings.decode(new byte[] {});
    private final String name;
    /**
     * Never null after construction, which lets getParameter and addParameter dereference it
     * without checks.
     */
    private final HeaderList parameters;

    public String getName() {
        return this.name;
    }

    protected ContentLine(final String name) {
        this(name, new HeaderList());
    }

    /**
     * A null header list is replaced by a new one, so each instance holds a non-null list. A list
     * passed in is stored as given, not copied, so later changes through either reference are
     * shared.
     */
    protected ContentLine(final String name, final HeaderList headerList) {
        this.name = name;
        HeaderList parameters = headerList;
        if (headerList == null) {
            parameters = new HeaderList();
        }
        this.parameters = parameters;
    }
    
    @Override
    public String toString() {
        // Output order is name, parameters, ':', then value. The parameters object is appended
        // through appendObject, so its own string form decides how it appears.
        final StringBuilderWrapper stringBuilder = new StringBuilderWrapper();
        stringBuilder.append(this.getName());
        if (this.getParameters() != null) {
            stringBuilder.appendObject(this.getParameters());
        }
        stringBuilder.appendChar(':');

        // Lines that are not Flagged, or whose flag has been cleared, get the value written
        // without escapeSpecial. ContentLineList.applyTypeFlag clears the flag for one value type.
        Flagged flag;
        if ((flag = TypeHelper.safeCast(this, Flagged.class)) != null && flag.isFlagged()) {
            stringBuilder.append(Strings.escapeSpecial(Strings.toStringOrEmpty(this.getValue())));
        }
        else {
            stringBuilder.append(Strings.toStringOrEmpty(this.getValue()));
        }
        // Folding runs on the whole built text, name and parameters included, not just the value.
        stringBuilder.append(Strings.EMPTY);
        this.foldLines(stringBuilder);
        return stringBuilder.toString();
    }
    
    // Lines longer than 77 characters get a fold sequence inserted every 78 characters, starting at 75.
    private void foldLines(final StringBuilderWrapper stringBuilder) {
        // The bound is re-read on each pass, so every insertion lengthens the builder and can
        // allow one more fold. A 100-character result gets its first insertion at index 75, and
        // the next candidate index is 153.
        if (stringBuilder.getCharCount() > 77) {
            for (int i = 75; i < stringBuilder.getCharCount(); i += 78) {
                stringBuilder.insertString(i, XorStrings.decode(new byte[] {}));
            }
        }
    }
    
    public final HeaderList getParameters() {
        return this.parameters;
    }
    
    /**
     * Looks the name up in the list owned by this line, the same list ContentLineList.parse filled
     * from the header text.
     */
    public final AbstractValue getParameter(final String s) {
        return this.getParameters().findByName(s);
    }
    
    /**
     * Appends to the same list toString renders, so parameters added after construction appear in
     * the next toString output.
     */
    public final void addParameter(final AbstractValue parameter) {
        this.parameters.add(parameter);
    }
    
    /**
     * Subclasses decide how raw text is stored. Whatever getValue returns is what toString prints,
     * after Strings.toStringOrEmpty.
     */
    protected abstract void setValue(final String value);
    
    protected abstract String getValue();
}

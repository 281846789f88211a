/*
 * Base for properties that keep a string value plus a list of parameter lines. The name constants
 * are shared with PropertyFactory, which compares incoming names against three of them to pick a
 * container subclass. toString wraps the parameters between a begin line and an end line that both
 * carry the value. The lookup helpers delegate to the parameter list.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

abstract class PropertyBase {
    static final String BEGIN_TOKEN = XorStrings.decode(new byte[] {});
    static final String END_TOKEN = XorStrings.decode(new byte[] {});
    static final String PROPERTY_GROUP_NAME = XorStrings.decode(new byte[] {});
    static final String PROPERTY_SET_NAME = XorStrings.decode(new byte[] {});
    static final String COMPONENT_NAME = XorStrings.decode(new byte[] {});
    static final String SUBCOMPONENT_NAME = XorStrings.decode(new byte[] {});
    static final String TABLE_SETTINGS_NAME = XorStrings.decode(new byte[] {});
    static final String EXTENSION_NAME = XorStrings.decode(new byte[] {});

    static final String EXTENSION_ITEM_NAME = XorStrings.decode(new byte[] {});

    public String getValue() {
        return value;
    }

    private final String value;

    private final ContentLineList parameters;

    protected PropertyBase(String value) {
        this(value, new ContentLineList());
    }

    protected PropertyBase(String value, ContentLineList parameters) {
        this.value = value;
        // A null list is replaced with an empty one. This means getParameters and both lookup
        // helpers never meet a null list.
        this.parameters = parameters != null ? parameters : new ContentLineList();
    }

    @Override
    public String toString() {
        StringBuilderWrapper result = new StringBuilderWrapper();
        result.append(BEGIN_TOKEN);
        // (char) 58 is ':'. The begin and end lines mirror each other, each having the form TOKEN
        // ':' value, with the parameter list written between them.
        result.appendChar((char) 58);
        result.append(getValue());
        result.append(Strings.EMPTY);
        result.appendObject(getParameters());
        result.append(END_TOKEN);
        result.appendChar((char) 58);
        result.append(getValue());
        result.append(Strings.EMPTY);
        return result.toString();
    }

    public final ContentLineList getParameters() {
        return parameters;
    }

    public final ContentLineList getSubParameters(String subname) {
        // Returns the subset of parameter lines with the given name, as filtered by
        // ContentLineList.
        return getParameters().filterByName(subname);
    }

    public final ContentLine getParameter(String subname) {
        // Returns a single line by name. What happens for an absent name depends on
        // ContentLineList.getLine.
        return getParameters().getLine(subname);
    }

}

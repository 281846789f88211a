package com.belvovio.viewer.internal.gs1;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;
import com.belvovio.viewer.internal.lib.net.runtime.core.text.StringHelper;

/**
 * One parsed AI and value pair; the spec is assigned during parsing, before validation.
 */
public class ApplicationElement {

    private String identifier;
    private String value;
    private AiSpec spec;

    public ApplicationElement(String identifier, String value) {
        setIdentifier(identifier);
        setValue(value);
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }


    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public AiSpec getSpec() {
        return this.spec;
    }

    public void setSpec(AiSpec spec) {
        this.spec = spec;
    }

    /**
     * Alias of the identifier, used when building the formatted output.
     */
    public String getApplicationId() {
        return getIdentifier();
    }

    public String getApplicationValue() {
        return getValue();
    }

    /**
     * Checks that identifier matches the specified range
     *
     * @param min Lower bound
     * @param max Upper bound
     * @return <c>true</c> if range matches, otherwise <c>false</c>
     */
    public boolean isIdentifierLengthBetween(int min, int max) {
        // Passes the identifier text to StringHelper.isIntInRange with the given bounds.
        return StringHelper.isIntInRange(getIdentifier(), min, max);
    }

    /**
     * Checks that AI value matches the specified range
     *
     * @param min Lower bound
     * @param max Upper bound
     * @return <c>true</c> if range matches, otherwise <c>false</c>
     */
    public boolean isValueLengthBetween(int min, int max) {
        return StringHelper.isIntInRange(getValue(), min, max);
    }

    /**
     * Checks that AI value match the pattern
     *
     * @param pattern Pattern to check
     * @return <c>true</c> if value matches pattern, otherwise <c>false</c>
     */
    public boolean isValidValue(String pattern) {
        try {
            // The invariant culture keeps the result independent of the current locale, and any
            // RuntimeException from parsing yields false.
            DateTimeTicks.parse(getValue(), pattern, Culture.getInvariantCulture());
            return true;
        } catch (RuntimeException exeception) {
            return false;
        }
    }
}

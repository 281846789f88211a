/*
 * Holds a section's header and footer layouts together with flags that say whether headers and
 * footers exist and whether the first page or odd and even pages get distinct ones. All of them
 * are exposed by name to the scripting layer through setProperty and getProperty, which fall back
 * to BaseProcessor for other names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.scripting.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.scripting.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.scripting.ValueConverter;

public class HeaderFooterProperties extends BaseProcessor {
    /**
     * initialize starts this list empty, as it does footers; setting "Headers" replaces the list
     * reference rather than its contents.
     */
    public ObjectList<FixedLayout> headers;

    public ObjectList<FixedLayout> footers;

    /**
     * initialize sets all four "different" flags to true, so a new instance starts as if
     * first-page and odd/even variants were in use.
     */
    public boolean hasDifferentHeaderAtFirstPage;

    public boolean hasDifferentHeaderOnOddsAndEvenPages;

    public boolean hasDifferentFooterAtFirstPage;

    public boolean hasDifferentFooterOnOddsAndEvenPages;

    /**
     * Set independently of the headers list; nothing here keeps it in step with whether the list
     * has entries, and the same holds for hasFooters.
     */
    public boolean hasHeaders;

    public boolean hasFooters;

    /**
     * Skips initialize, leaving both lists null and every flag false.
     */
    public HeaderFooterProperties(EmptyOptions empty) {
    }

    public HeaderFooterProperties() {
        initialize(this);
    }

    protected static void initialize(HeaderFooterProperties instance) {
        instance.hasDifferentHeaderAtFirstPage = true;
        instance.hasDifferentHeaderOnOddsAndEvenPages = true;
        instance.hasDifferentFooterAtFirstPage = true;
        instance.hasDifferentFooterOnOddsAndEvenPages = true;
        instance.hasHeaders = false;
        instance.hasFooters = false;
        instance.headers = new ObjectList<>();
        instance.footers = new ObjectList<>();
    }

    @Override
    public Object setProperty(String name, Object value, boolean isReference) {
        if (name != null) {
            switch (name) {
            case "Headers":
                // Unchecked cast: a list with elements of the wrong type is accepted here and only
                // fails when an element is read as FixedLayout.
                this.headers = (ObjectList<FixedLayout>) (value);
                return value;
            case "HasFooters":
                // The cast to Boolean throws ClassCastException for non-Boolean values, and the
                // same applies to every flag case below.
                this.hasFooters = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "HasDifferentHeaderOnOddsAndEvenPages":
                this.hasDifferentHeaderOnOddsAndEvenPages = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "HasHeaders":
                this.hasHeaders = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "HasDifferentFooterOnOddsAndEvenPages":
                this.hasDifferentFooterOnOddsAndEvenPages = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "Footers":
                this.footers = (ObjectList<FixedLayout>) (value);
                return value;
            case "HasDifferentHeaderAtFirstPage":
                this.hasDifferentHeaderAtFirstPage = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "HasDifferentFooterAtFirstPage":
                this.hasDifferentFooterAtFirstPage = ValueConverter.toBoolean((Boolean) value);
                return value;
            default:
                break;
            }
        }
        return super.setProperty(name, value, isReference);
    }

    @Override
    public Object getProperty(String name, boolean isObjectReference, boolean isTypeReference, boolean isCreated) {
        if (name != null) {
            switch (name) {
            case "Headers":
                return this.headers;
            case "HasFooters":
                return this.hasFooters;
            case "HasDifferentHeaderOnOddsAndEvenPages":
                return this.hasDifferentHeaderOnOddsAndEvenPages;
            case "HasHeaders":
                return this.hasHeaders;
            case "HasDifferentFooterOnOddsAndEvenPages":
                return this.hasDifferentFooterOnOddsAndEvenPages;
            case "Footers":
                return this.footers;
            case "HasDifferentHeaderAtFirstPage":
                return this.hasDifferentHeaderAtFirstPage;
            case "HasDifferentFooterAtFirstPage":
                return this.hasDifferentFooterAtFirstPage;
            default:
                break;
            }
        }
        return super.getProperty(name, isObjectReference, isTypeReference, isCreated);
    }

    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        names.add("HasFooters");
        names.add("HasHeaders");
        names.add("HasDifferentFooterOnOddsAndEvenPages");
        names.add("HasDifferentFooterAtFirstPage");
        names.add("HasDifferentHeaderOnOddsAndEvenPages");
        names.add("HasDifferentHeaderAtFirstPage");
        names.add("Footers");
        names.add("Headers");
        super.collectPropertyNames(names);
    }
}

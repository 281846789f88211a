/*
 * Singleton that maps a property name to a PropertyBase subclass. The two-argument create
 * upper-cases the name and switches on its position in a nine-entry ChoiceMap. A name that matches
 * no position becomes an ExtendedDocumentProperties holding the upper-cased name. The
 * three-argument create handles names that arrive with child nodes, accepting only three container
 * kinds, and defers to the two-argument form when children is null.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.mime.system.collections.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class PropertyFactory {
    private static final PropertyFactory INSTANCE = new PropertyFactory();

    /**
     * The switch below keys on positions 0 to 8 in this map. Reordering these entries silently
     * changes which subclass each name produces.
     */
    private final static ChoiceMap nameLookup = new ChoiceMap(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));

    public final PropertyBase create(String name, ContentLineList params) {
        Preconditions.requireNonNull(name, XorStrings.decode(new byte[] {}));

        String upperName = StringHelper.toUpper(name);

        // The lookup uses the upper-cased name, so the match is case-insensitive as far as
        // StringHelper.toUpper normalises case.
        switch (nameLookup.indexOf(upperName)) {
            case 4:
                return new PropertySet2(params);
            case 1:
                return new PropertyGroup(params);

            case 3:
                return new DefaultSettings(params);

            case 8:
                return new QualifiedName2(params);

            case 7:
                return new TableSettings(params);

            case 2:
                return new DocumentProperties3(params);

            case 6:
                return new DefaultRecord(params);

            case 5:
                return new SchemaObject(params);

            case 0:
                return new SummaryInformation(params);

            default:
                // The upper-cased name is stored, not the caller's original spelling.
                return new ExtendedDocumentProperties(upperName, params);
        }
    }

    public final PropertyBase create(String name, ContentLineList params, NodeList2 children) {
        if (children != null) {
            // Unlike the lookup above, these comparisons use the name exactly as given, with no
            // upper-casing. Any other name arriving with non-null children throws
            // ArgumentException2 and never falls back to the two-argument create.
            if (StringHelper.valueEquals(PropertyBase.TABLE_SETTINGS_NAME, name))
                return new TableSettings(params, children);
            else if (StringHelper.valueEquals(PropertyBase.PROPERTY_GROUP_NAME, name))
                return new PropertyGroup(params, children);
            else if (StringHelper.valueEquals(PropertyBase.PROPERTY_SET_NAME, name))
                return new PropertySet2(params, children);
            throw new ArgumentException2(name);
        }

        return create(name, params);
    }

    public static PropertyFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The private constructor leaves INSTANCE, returned by getInstance, as the only instance.
     */
    private PropertyFactory() {
    }

}

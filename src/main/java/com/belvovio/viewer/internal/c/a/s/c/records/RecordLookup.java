/*
 * Static lookups of properties on a PresentationContext. getStyle picks the property list of child
 * record 3 for kind 1 and the properties of child record 5 for any other kind. It returns null
 * when the context or that record is missing. The attribute and value helpers all search the
 * kind-1 list, and the fallback variants consult the second context only when the first yields no
 * property with the id.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class RecordLookup {
    public static PropertyList getPrimaryStyle(PresentationContext context) {
        return RecordLookup.getStyle(context, 1);
    }

    public static PropertyList getStyle(PresentationContext context, int kind) {
        if (context != null) {
            PropertyList style = null;
            if (kind == 1) {
                style = context.getChildRecord3() != null ? context.getChildRecord3().getPropertyList() : null;
            } else {
                style = context.getChildRecord5() != null ? context.getChildRecord5().getProperties() : null;
            }
            if (style != null) {
                return style;
            }
        }
        return null;
    }

    public static Property getAttribute(PresentationContext context, int propertyId) {
        PropertyList style = RecordLookup.getPrimaryStyle(context);
        if (style != null) {
            Property property = style.getProperty(propertyId);
            return property instanceof Property ? (Property) property : null;
        }
        return null;
    }

    public static IntProperty getClipAttribute(PresentationContext context, int propertyId) {
        Property property = RecordLookup.getAttribute(context, propertyId);
        return property instanceof IntProperty ? (IntProperty) property : null;
    }

    public static IntProperty getClipAttributeWithFallback(PresentationContext context, PresentationContext fallback, int propertyId) {
        Property property = RecordLookup.getAttribute(context, propertyId);
        // The fallback is tried only when nothing is found. If the first context holds a property
        // of another type under the id, the result is null without looking at the fallback.
        if (property == null && fallback != null) {
            Property fallbackProperty = RecordLookup.getAttribute(fallback, propertyId);
            return fallbackProperty instanceof IntProperty ? (IntProperty) fallbackProperty : null;
        }
        return property instanceof IntProperty ? (IntProperty) property : null;
    }

    public static RawDataRecord getAttributeWithFallback(PresentationContext context, PresentationContext fallback, int propertyId) {
        // Performs the first lookup twice: once to decide on the fallback and once for the result.
        if (RecordLookup.getAttribute(context, propertyId) == null && fallback != null) {
            Property property = RecordLookup.getAttribute(fallback, propertyId);
            return property instanceof RawDataRecord ? (RawDataRecord) property : null;
        }
        Property property = RecordLookup.getAttribute(context, propertyId);
        return property instanceof RawDataRecord ? (RawDataRecord) property : null;
    }

    public static int getIntValue(PresentationContext context, PresentationContext fallback, int propertyId, int defaultValue) {
        PropertyList style = RecordLookup.getPrimaryStyle(context);
        Property property = null;
        if (style != null) {
            property = style.getProperty(propertyId);
        }
        if (property == null && fallback != null) {
            PropertyList fallbackStyle = RecordLookup.getPrimaryStyle(fallback);
            if (fallbackStyle != null) {
                property = fallbackStyle.getProperty(propertyId);
            }
        }
        if (property != null) {
            // The found property is cast to IntProperty with no type test, so these value helpers
            // expect the id to hold an IntProperty. Masking and then casting to int turns a stored
            // 4294967295 into -1.
            return (int) (((IntProperty) property).getValue() & 0xFFFFFFFFL);
        }
        return defaultValue;
    }

    public static long getLongValue(PresentationContext context, PresentationContext fallback, int propertyId, long defaultValue) {
        PropertyList style = RecordLookup.getPrimaryStyle(context);
        Property property = null;
        if (style != null) {
            property = style.getProperty(propertyId);
        }
        if (property == null && fallback != null) {
            PropertyList fallbackStyle = RecordLookup.getPrimaryStyle(fallback);
            if (fallbackStyle != null) {
                property = fallbackStyle.getProperty(propertyId);
            }
        }
        if (property != null) {
            // Returns the value as an unsigned 32-bit number, from 0 to 4294967295.
            return ((IntProperty) property).getValue() & 0xFFFFFFFFL;
        }
        // The default is masked too, so a default of -1 comes back as 4294967295.
        return defaultValue & 0xFFFFFFFFL;
    }
}

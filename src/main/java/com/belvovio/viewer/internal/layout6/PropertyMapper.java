/*
 * Copies numbered document properties from a serialized property set into a Context.
 * readProperties loads the bytes with a RecordListLoader and, when at least one record results,
 * applyProperties reads that record's numeric property map and writes each recognised id to the
 * context under a KeyTags key. Ids 3 to 8 go in as strings, id 9 is parsed to an Integer, and ids
 * 11 to 13 are unwrapped from DateValue.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;

import java.util.Map;

class PropertyMapper {
    private static void applyProperties(Context targetContext, RecordListLoader propertySet) {
        // Only record 0 is read. The raw map is looked up with boxed Integer keys, so an entry
        // stored under another key type, such as Long 3, would not match.
        Map properties = ((PropertySetParser) propertySet.getRecords().getItem(0)).getNumericProperties();

        // Each id is checked on its own, so an absent id leaves its context entry untouched, and
        // ids outside this list, such as 10, are ignored.
        if (properties.containsKey(3)) {
            targetContext.set(KeyTags.tagKeyString4.getKey(), (String) properties.get(3));
        }
        if (properties.containsKey(4)) {
            targetContext.set(KeyTags.tagKeyString8.getKey(), (String) properties.get(4));
        }
        if (properties.containsKey(5)) {
            targetContext.set(KeyTags.tagKeyString68.getKey(), (String) properties.get(5));
        }
        if (properties.containsKey(6)) {
            targetContext.set(KeyTags.tagKeyString67.getKey(), (String) properties.get(6));
        }
        if (properties.containsKey(8)) {
            targetContext.set(KeyTags.tagKeyString70.getKey(), (String) properties.get(8));
        }
        if (properties.containsKey(7)) {
            targetContext.set(KeyTags.tagKeyString69.getKey(), (String) properties.get(7));
        }
        if (properties.containsKey(9)) {
            Integer parsedValue = IntFormatter.parse((String) properties.get(9));
            targetContext.set(KeyTags.tagKeyInteger10.getKey(), parsedValue);
        }
        if (properties.containsKey(11)) {
            DateValue dateValue = TypeHelper.requireNonNull(properties.get(11), DateValue.class);
            targetContext.set(KeyTags.tagKeyDate71.getKey(), dateValue.getValue());
        }
        if (properties.containsKey(12)) {
            DateValue dateValue = TypeHelper.requireNonNull(properties.get(12), DateValue.class);
            targetContext.set(KeyTags.tagKeyDate9.getKey(), dateValue.getValue());
        }
        if (properties.containsKey(13)) {
            DateValue dateValue = TypeHelper.requireNonNull(properties.get(13), DateValue.class);
            targetContext.set(KeyTags.tagKeyDate11.getKey(), dateValue.getValue());
        }

    }


    public final void readProperties(Context targetContext, byte[] propertyData) {
        RecordListLoader propertySet = new RecordListLoader();
        propertySet.load(propertyData);
        // Returning here matters because applyProperties reads record 0 with no size check.
        if (propertySet.getRecords().size() <= 0) {
            return;
        }

        applyProperties(targetContext, propertySet);
    }
}

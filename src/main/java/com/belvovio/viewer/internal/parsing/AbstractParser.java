/*
 * Turns one space-separated text record into an entity. The record is tokenized three times to
 * collect positive "$" references, numeric values and non-numeric words. An entity is created by
 * EntityFactory from the record text with no version info, and the three lists are handed to its
 * load method.
 */
package com.belvovio.viewer.internal.parsing;

import com.belvovio.viewer.internal.common.engine.imaging.internal.acis.AcisEntity;
import com.belvovio.viewer.internal.calendars2.NumberFormatInfo2;
import com.belvovio.viewer.internal.common.engine.imaging.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.common.engine.imaging.internal.lists.FloatList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public abstract class AbstractParser {
    protected static AcisEntity parse(String record) {
        return buildEntity(record, parseDollarValues(record), parseFloatValues(record), parseStringValues(record));
    }

    protected static AcisEntity buildEntity(String record, ArrayRecord arrayRecord, FloatList floatList, ObjectList<String> objectList) {
        // When the factory returns null, nothing is loaded and null is returned, and
        // RecordListParser skips such records.
        AcisEntity entity = EntityFactory.createEntity(record, null);
        if (entity != null) {
            entity.load(record, arrayRecord, floatList, objectList);
        }
        return entity;
    }

    protected static ArrayRecord parseDollarValues(String record) {
        String[] tokens = StringHelper.split(record, ' ');
        ArrayRecord arrayRecord = new ArrayRecord();
        for (int i = 0; i < tokens.length; i++) {
            // Unlike the other two scans, this loop includes token 0. Only positive references are
            // kept, so "face $-1 $5 0" yields just 5.
            if (StringHelper.startsWith(tokens[i], "$")) {
                tokens[i] = StringHelper.remove(tokens[i], 0, 1);
                int reference = IntFormatter.parse(tokens[i]);
                if (reference > 0) {
                    arrayRecord.add(reference);
                }
            }
        }
        return arrayRecord;
    }

    protected static FloatList parseFloatValues(String record) {
        String[] tokens = StringHelper.split(record, ' ');
        FloatList floatList = new FloatList();
        NumberFormatInfo2 numberFormatInfo2 = new NumberFormatInfo2();
        numberFormatInfo2.setCurrencyDecimalSeparator(".");
        // Scanning starts at token 1, so the leading token is never treated as a number.
        for (int i = 1; i < tokens.length; i++) {
            boolean z = false;
            float[] fArr = {0.0f};
            if (!NumberParser.tryParse(tokens[i], 167, numberFormatInfo2, fArr)) {
                z = true;
            }
            float f = fArr[0];
            // A value that formats as 0 or -1 is dropped only when the previous token starts with
            // "$" and the value is either the last token or followed by another "$" token. So in
            // "x $3 0 $4" the 0 is skipped, while in "x $3 0 7" it is kept.
            if (!z && (!"-1".equals(NumberParser.format(f)) && !"0".equals(NumberParser.format(f)) || !StringHelper.startsWith(tokens[i - 1], "$") || (i + 1 != tokens.length && !StringHelper.startsWith(tokens[i + 1], "$")))) {
                floatList.add(f);
            }
        }
        return floatList;
    }

    protected static ObjectList<String> parseStringValues(String record) {
        String[] tokens = StringHelper.split(record, ' ');
        ObjectList<String> objectList = new ObjectList<>();
        NumberFormatInfo2 numberFormatInfo2 = new NumberFormatInfo2();
        numberFormatInfo2.setCurrencyDecimalSeparator(".");
        for (int i = 1; i < tokens.length; i++) {
            boolean z = true;
            float[] fArr = {0.0f};
            if (NumberParser.tryParse(tokens[i], 167, numberFormatInfo2, fArr)) {
                z = false;
            }
            // Tokens that fail numeric parsing, using the same style and separator as
            // parseFloatValues, are kept as strings, so no token lands in both lists.
            if (z) {
                objectList.addItem(tokens[i]);
            }
        }
        return objectList;
    }
}

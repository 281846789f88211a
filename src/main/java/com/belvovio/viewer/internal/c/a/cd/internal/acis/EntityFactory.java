/*
 * Shared base for the entity readers: each helper splits an entity's text on single spaces and
 * extracts one kind of data from the tokens. createEntity runs all three helpers and then builds
 * the entity through EntityFactory2 with a null version. The coordinate and name parsers skip
 * token 0, so a numeric first token never becomes a coordinate or a name.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.acis;

import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.c.a.cd.internal.collections.DataElement;
import com.belvovio.viewer.internal.c.a.cd.internal.collections.FloatList;
import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

abstract class EntityFactory {

    protected static Entity2 createEntity(String entityName) {
        DataElement layers = parseLayers(entityName);
        FloatList coordinates = parseCoordinates(entityName);
        ItemList<String> names = parseNames(entityName);
        return buildEntity(entityName, layers, coordinates, names);
    }

    /**
     * Returns null when EntityFactory2 has no entity for the text, and init is called only on a
     * created entity.
     */
    protected static Entity2 buildEntity(String entityName, DataElement layers, FloatList coordinates, ItemList<String> names) {
        Entity2 entity = EntityFactory2.getInstance().createEntity(entityName, null);

        if (entity != null) {
            entity.init(entityName, layers, coordinates, names);
        }
        return entity;
    }

    /**
     * Only tokens starting with "$" count; the sign is stripped and positive values are kept, so
     * "$12" gives 12 while "$-1" and "$0" give nothing.
     */
    protected static DataElement parseLayers(String entityName) {
        String[] items = Strings.split(entityName, ' ');
        DataElement layers = new DataElement();
        for (int i = 0; i < items.length; i++) {
            if (Strings.startsWith(items[i], "$")) {
                items[i] = Strings.remove(items[i], 0, 1);
                int layer = IntFormatter.parse(items[i]);
                if (layer > 0)
                    layers.add(layer);
            }
        }
        return layers;
    }

    protected static FloatList parseCoordinates(String entityName) {
        String[] items = Strings.split(entityName, ' ');
        FloatList coordinates = new FloatList();
        NumberFormatInfo2 numberFormatInfo = new NumberFormatInfo2();
        numberFormatInfo.setPercentDecimalSeparator(".");
        // Starting at index 1 skips the name token and keeps items[i - 1] in range.
        for (int i = 1; i < items.length; i++) {
            float[] value = {0};
            // 167 is NumberStyles.Float
            boolean isFloat = FloatUtils.tryParse(items[i], 167, numberFormatInfo, value);
            // A value printing as "-1" or "0" is dropped only when the previous token starts with
            // "$" and the next token either starts with "$" or does not exist; in "edge $1 0 $2"
            // the 0 is dropped, and in "edge $1 0 5" it is kept.
            if (isFloat && ((!"-1".equals(FloatUtils.toString(value[0])) && !"0".equals(FloatUtils.toString(value[0]))) || !Strings.startsWith(items[i - 1], "$") || (i + 1 != items.length && !Strings.startsWith(items[i + 1], "$"))))
                coordinates.add(value[0]);
        }
        return coordinates;
    }

    protected static ItemList<String> parseNames(String entityName) {
        String[] items = Strings.split(entityName, ' ');
        ItemList<String> names = new ItemList<String>();
        NumberFormatInfo2 numberFormatInfo = new NumberFormatInfo2();
        numberFormatInfo.setPercentDecimalSeparator(".");
        for (int i = 1; i < items.length; i++) {
            float[] value = {0};
            boolean isFloat = FloatUtils.tryParse(items[i], 167, numberFormatInfo, value);
            // Every token from index 1 that fails to parse as a float is kept in order, duplicates
            // included.
            if (!isFloat) {
                names.addItem(items[i]);
            }
        }
        return names;
    }
}

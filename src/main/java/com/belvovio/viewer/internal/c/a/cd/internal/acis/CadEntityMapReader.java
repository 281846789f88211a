/*
 * Turns a text entity map into indexed entities: the text is unmapped with mapChars, line breaks
 * are removed, it is split on "#", and each piece is built by EntityFactory.createEntity.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.acis;

import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class CadEntityMapReader extends EntityFactory {

    public static Dictionary2<Integer, Entity2> parseEntityMap(String cptText) {
        String[] text = Strings.splitByStrings(Strings.replace(Strings.replace(mapChars(cptText), "\n", ""), "\r", ""), new String[]{"#"}, 1);
        Dictionary2<Integer, Entity2> entityMap = new Dictionary2<Integer, Entity2>();
        for (int i = 0; i < text.length; i++) {
            Entity2 entity = createEntity(text[i]);
            // Pieces without a matching entity are skipped but keep their index, so keys follow
            // piece positions and may have gaps.
            if (entity != null)
                entityMap.addItem(i, entity);
        }
        return entityMap;
    }

    // Characters above space are stored mirrored as (159 - c)
    public static String mapChars(String cptText) {
        // The mapping is its own inverse for codes 33 to 126: 'a' (97) becomes '>' (62) and 62
        // becomes 97 again; spaces, line breaks and control characters pass through unchanged.
        String text = Strings.EMPTY;
        for (int i = 0; i < cptText.length(); i++) {
            char c = cptText.charAt(i);
            if (c > 32)
                text = Strings.append(text, (char) (159 - c));
            else
                text = Strings.append(text, c);
        }

        return text;
    }
}

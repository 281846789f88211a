/*
 * Replaces base letters followed by certain marks with single presentation-form characters from a
 * lookup table. emit walks the context text, remembering the latest combining-class-0 character
 * and the writer length at that point, and looks up each character paired with that base; a hit
 * goes to emitChar with the base's writer position and source index, a miss is appended unchanged,
 * and the writer is finished at the end.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.words.internal.UnicodeInfo;
import com.belvovio.viewer.internal.core.engine.words.internal.CharMap;

final class HebrewLigatures extends TextEmitter {
    // Keyed by (mark << 16 | base), yields the Hebrew presentation form.
    private static CharMap presentationForms = new CharMap();

    static {
        presentationForms.put(1473 << 16 | 1513, '\ufb2a');
        presentationForms.put(1474 << 16 | 1513, '\ufb2b');
        // Some keys use a presentation form as base, so results chain: base 1513 with mark 1468
        // yields U+FB49, and a later mark 1473 finds 1473 << 16 | 0xFB49 and yields U+FB2C.
        presentationForms.put(1473 << 16 | '\ufb49', '\ufb2c');
        presentationForms.put(1474 << 16 | '\ufb49', '\ufb2d');
        presentationForms.put(1463 << 16 | 1488, '\ufb2e');
        presentationForms.put(1464 << 16 | 1488, '\ufb2f');
        presentationForms.put(1468 << 16 | 1488, '\ufb30');
        presentationForms.put(1468 << 16 | 1489, '\ufb31');
        presentationForms.put(1468 << 16 | 1490, '\ufb32');
        presentationForms.put(1468 << 16 | 1491, '\ufb33');
        presentationForms.put(1468 << 16 | 1492, '\ufb34');
        presentationForms.put(1468 << 16 | 1493, '\ufb35');
        presentationForms.put(1468 << 16 | 1494, '\ufb36');
        presentationForms.put(1468 << 16 | 1496, '\ufb38');
        presentationForms.put(1468 << 16 | 1497, '\ufb39');
        presentationForms.put(1468 << 16 | 1498, '\ufb3a');
        presentationForms.put(1468 << 16 | 1499, '\ufb3b');
        presentationForms.put(1468 << 16 | 1500, '\ufb3c');
        presentationForms.put(1468 << 16 | 1502, '\ufb3e');
        presentationForms.put(1468 << 16 | 1504, '\ufb40');
        presentationForms.put(1468 << 16 | 1505, '\ufb41');
        presentationForms.put(1468 << 16 | 1507, '\ufb43');
        presentationForms.put(1468 << 16 | 1508, '\ufb44');
        presentationForms.put(1468 << 16 | 1510, '\ufb46');
        presentationForms.put(1468 << 16 | 1511, '\ufb47');
        presentationForms.put(1468 << 16 | 1512, '\ufb48');
        presentationForms.put(1468 << 16 | 1513, '\ufb49');
        presentationForms.put(1468 << 16 | 1514, '\ufb4a');
        presentationForms.put(1465 << 16 | 1493, '\ufb4b');
        presentationForms.put(1471 << 16 | 1489, '\ufb4c');
        presentationForms.put(1471 << 16 | 1499, '\ufb4d');
        presentationForms.put(1471 << 16 | 1508, '\ufb4e');
    }

    HebrewLigatures(SegmentedString text) {
        super(text);
    }

    @Override
    final void emit() {
        char base = '\uffff';
        int basePosition = 0;

        for(int index = 0; index < this.context.getTotalLength(); ++index) {
            char current;
            int combiningClass;
            if ((combiningClass = UnicodeInfo.getCombiningClass(current = this.context.charAt(index))) == 0) {
                base = current;
                basePosition = this.writer.getLength();
            }

            char ligature;
            // Each half fits in 16 bits, so the shifted key keeps them apart; a base is looked up
            // paired with itself, and no key has that shape.
            if (!CharMap.isNotFound(ligature = presentationForms.get(current << 16 | base))) {
                // Making the ligature the new base lets a further mark combine with it, as in the
                // chained entries.
                this.emitChar(base = ligature, basePosition, index);
            } else {
                this.writer.append(current, index);
            }
        }

        this.writer.finish();
    }
}

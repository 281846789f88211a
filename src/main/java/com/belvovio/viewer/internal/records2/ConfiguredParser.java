/*
 * Measures a text run in a given font using a private deep copy of the generic typographic format
 * with flag 2048 added, and reports the font's own height as the height.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PortableFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.StringFormat2;

class ConfiguredParser implements NodeFactory {
    private final StringFormat2 settings = (StringFormat2) StringFormat2.createGenericTypographic().deepClone();

    public ConfiguredParser() {
        // The flag change applies only to this instance's copy, never to the object
        // createGenericTypographic returned.
        this.settings.setFormatFlags(this.settings.getFormatFlags() | 2048);
    }

    @Override
    public final SizeF2 createNode(String text, PortableFont font) {
        Graphics2 graphics = DefaultSettingsFactory.createDefault();
        try {
            // Integer.MAX_VALUE is passed as the layout width, and the measured height is then
            // replaced by the font's height for this graphics.
            SizeF2 result = graphics.measureString(text, font, Integer.MAX_VALUE, this.settings);

            result.setHeight(font.getHeightOf(graphics));
            return result;
        } finally {
            // The graphics created for each call is disposed even when measuring throws.
            graphics.dispose();
        }
    }
}

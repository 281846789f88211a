/*
 * Only a factory lives here: each create call reads the section's page count and wraps it in an
 * IntegerValue.
 */
package com.belvovio.viewer.internal.layout7;

public class PagesField extends Field2 {
    static SettingBase factory = new PageCountFactory();

    static final class PageCountFactory implements SettingBase {
        private PageCountFactory() {
        }

        @Override
        public final NumberValue create(Section document, StringTable bookmarkStore) throws Exception {
            return new IntegerValue(document.getPageCount());
        }
    }
}

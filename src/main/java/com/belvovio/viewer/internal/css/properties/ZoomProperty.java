/*
 * Defines the zoom handler on the named-value base class with auto as its only registered keyword.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

/**
 * Implements the zoom property handler.
 */
public class ZoomProperty extends NamedValueHandler {
        /**
         * Holds a single entry mapping auto to the shared auto constant, the same node the
         * margin-left handler registers; it is built once in the static initializer.
         */
        private static final StringKeyedCache<Node2> zoomKeywords = new StringKeyedCache<Node2>();

        static {
                zoomKeywords.put("auto", CssConstants.Values.auto);
        }

        @Override
        public String getKeyword() {
                return "zoom";
        }

        @Override
        public int getCode() {
                return 299;
        }

        @Override
        public StringKeyedCache<Node2> getNamedLookup() {
                return zoomKeywords;
        }
}

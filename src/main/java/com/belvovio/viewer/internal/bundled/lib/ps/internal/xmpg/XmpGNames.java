/*
 * Holds the swatch-group property names. The top-level class and its three nested holder classes
 * build every value with the same literal prefix, "xmpG", through StringFormatter.format. Each
 * nested class is initialized separately, the first time one of its own fields is read. Reading
 * XmpGNames.MODE therefore does not build the colour-component names.
 */
package com.belvovio.viewer.internal.bundled.lib.ps.internal.xmpg;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

/**
 * Fields names collection.
 */
public final class XmpGNames {

    public static final String MODE = StringFormatter.format(new String[]{"xmpG", ":mode"});
    public static final String SWATCH_NAME = StringFormatter.format(new String[]{"xmpG", ":swatchName"});
    /**
     * DublinCoreNames.TYPE has the same field name but uses the "dc" prefix. Static imports of
     * both classes would clash.
     */
    public static final String TYPE = StringFormatter.format(new String[]{"xmpG", ":type"});

    /**
     * Prevents from initialization
     */
    private XmpGNames() {
    }

    /**
     * Fields names collection.
     */
    public static final class RgbNames {
        /**
         * The colour-component names share the "xmpG" prefix with the outer class. They are not
         * placed under a separate one.
         */
        public static final String BLUE = StringFormatter.format(new String[]{"xmpG", ":blue"});
        public static final String GREEN = StringFormatter.format(new String[]{"xmpG", ":green"});
        public static final String RED = StringFormatter.format(new String[]{"xmpG", ":red"});

        /**
         * Prevents from initialization
         */
        private RgbNames() {
        }
    }

    /**
     * Fields names collection.
     */
    public static final class CmykNames {
        public static final String BLACK = StringFormatter.format(new String[]{"xmpG", ":black"});
        public static final String CYAN = StringFormatter.format(new String[]{"xmpG", ":cyan"});
        public static final String MAGENTA = StringFormatter.format(new String[]{"xmpG", ":magenta"});
        public static final String YELLOW = StringFormatter.format(new String[]{"xmpG", ":yellow"});

        /**
         * Prevents from initialization
         */
        private CmykNames() {
        }
    }

    /**
     * Fields names collection.
     */
    public static final class LabNames {
        /**
         * These local names are single uppercase letters, ":A", ":B" and ":L". The RGB and CMYK
         * names use lowercase words such as ":red".
         */
        public static final String A = StringFormatter.format(new String[]{"xmpG", ":A"});
        public static final String B = StringFormatter.format(new String[]{"xmpG", ":B"});
        public static final String L = StringFormatter.format(new String[]{"xmpG", ":L"});

        /**
         * Prevents from initialization
         */
        private LabNames() {
        }
    }
}

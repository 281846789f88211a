/*
 * Holds the Dublin Core property names as string constants. Each one is built once, when the class
 * is initialized, by passing StringFormatter.format a two-element array: the prefix "dc" and a
 * local name that starts with a colon. The class cannot be instantiated and keeps no other state.
 */
package com.belvovio.viewer.internal.bundled.lib.ps.internal.dublincore;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

/**
 * Fields names collection.
 */
public final class DublinCoreNames {

    /**
     * Each value comes from a method call, so these fields are not compile-time constants. They
     * cannot be used as switch case labels or annotation values. The first read of any field runs
     * every initializer in declaration order.
     */
    public static final String TITLE = StringFormatter.format(new String[]{"dc", ":title"});
    public static final String CONTRIBUTOR = StringFormatter.format(new String[]{"dc", ":contributor"});
    public static final String COVERAGE = StringFormatter.format(new String[]{"dc", ":coverage"});
    /**
     * Every initializer writes the prefix as the literal "dc" and does not read
     * DublinCoreNamespace.PREFIX, so a change to one has to be copied to the other by hand.
     */
    public static final String CREATOR = StringFormatter.format(new String[]{"dc", ":creator"});
    public static final String DATE = StringFormatter.format(new String[]{"dc", ":date"});
    public static final String DESCRIPTION = StringFormatter.format(new String[]{"dc", ":description"});
    public static final String FORMAT = StringFormatter.format(new String[]{"dc", ":format"});
    public static final String IDENTIFIER = StringFormatter.format(new String[]{"dc", ":identifier"});
    public static final String LANGUAGE = StringFormatter.format(new String[]{"dc", ":language"});
    public static final String PUBLISHER = StringFormatter.format(new String[]{"dc", ":publisher"});
    public static final String RELATION = StringFormatter.format(new String[]{"dc", ":relation"});
    public static final String RIGHTS = StringFormatter.format(new String[]{"dc", ":rights"});
    public static final String SOURCE = StringFormatter.format(new String[]{"dc", ":source"});
    public static final String SUBJECT = StringFormatter.format(new String[]{"dc", ":subject"});
    public static final String TYPE = StringFormatter.format(new String[]{"dc", ":type"});

    /**
     * Prevents from initialization
     */
    private DublinCoreNames() {
    }
}

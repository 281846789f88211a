/*
 * Base for pseudo-class selectors: it keeps the pseudo-class name supplied by a subclass, renders
 * it as a colon followed by that name, and reports a fixed weight and priority of 10. The public
 * constants give pseudo-class names as they appear after the colon, including functional ones such
 * as not, dir, lang and the nth-* forms. No matching logic is defined at this level.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class PseudoClassSelector extends SimpleSelector implements PseudoClass {
    /**
     * Names are stored without the leading colon, and getText adds it.
     */
    public static final String LINK = "link";
    public static final String FIRST_CHILD = "first-child";
    public static final String LAST_CHILD = "last-child";
    public static final String ONLY_CHILD = "only-child";
    public static final String NO_SUBSTANTIAL_BEFORE = "no-substantial-before";
    public static final String NO_SUBSTANTIAL_AFTER = "no-substantial-after";
    public static final String FIRST_OF_TYPE = "first-of-type";
    public static final String LAST_OF_TYPE = "last-of-type";
    public static final String ONLY_OF_TYPE = "only-of-type";
    public static final String ROOT = "root";
    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";
    public static final String CHECKED = "checked";
    public static final String EMPTY = "empty";
    public static final String BLANK = "blank";
    public static final String VALID = "valid";
    public static final String INVALID = "invalid";
    public static final String REQUIRED = "required";
    public static final String OPTIONAL = "optional";
    public static final String IN_RANGE = "in-range";
    public static final String OUT_OF_RANGE = "out-of-range";
    public static final String READ_ONLY = "read-only";
    public static final String READ_WRITE = "read-write";
    public static final String INDETERMINATE = "indeterminate";
    public static final String DIR = "dir";
    public static final String NOT = "not";
    /**
     * In CSS these four take an an+b argument, the form that NthExpression parses.
     */
    public static final String NTH_CHILD = "nth-child";
    public static final String NTH_LAST_CHILD = "nth-last-child";
    public static final String NTH_OF_TYPE = "nth-of-type";
    public static final String NTH_LAST_OF_TYPE = "nth-last-of-type";
    public static final String LANG = "lang";

    /**
     * The name without the colon, for example first-child; it is set once by the constructor.
     */
    private String pseudoName;

    /**
     * Constructs Pseudo-Class
     *
     * @param name String
     */
    protected PseudoClassSelector(String name) {
        pseudoName = name;
    }

    /**
     * Gets weight of pseudo-class.
     *
     * @return Weight of pseudo-class.
     */
    @Override
    public int getWeight() {
        // Every pseudo-class reports weight 10, whatever its name.
        return 10;
    }

    /**
     * Gets priority
     *
     * @return short
     */
    @Override
    public short getPriority() {
        // Priority is also 10 for every name, while the combinator selectors report 10 to 12.
        return 10;
    }

    /**
     * Gets CSS text of the pseudo-class.
     *
     * @return String
     */
    @Override
    public String getText() {
        // For the name first-child, this yields :first-child.
        return StringHelper.concat(':', pseudoName);
    }

    @Override
    public String getName() {
        // Returns the bare name, without the colon that getText adds.
        return pseudoName;
    }
}

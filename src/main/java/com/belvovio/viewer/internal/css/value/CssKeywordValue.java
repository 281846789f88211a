/*
 * Wraps a style token as a keyword value and nests KeywordOption, a BitFlags type with two
 * constants holding 0 and 1.
 */
package com.belvovio.viewer.internal.css.value;

import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.ifc.types.BitFlags;

public class CssKeywordValue extends CssValue
{
    protected CssKeywordValue( final Token node )
    {
        super(node);
    }

    public static final class KeywordOption extends BitFlags<KeywordOption>
    {
        public static final KeywordOption FIRST = new KeywordOption(0);

        public static final KeywordOption SECOND = new KeywordOption(1);

        /**
         * Static initializers run in textual order, so FIRST and SECOND already exist when
         * assignNames receives the class.
         */
        static
        {
            assignNames(KeywordOption.class);
        }

        protected KeywordOption() { }

        protected KeywordOption(int value) { super(value); }
    }
}

package com.belvovio.viewer.internal.pdf.converter;

/**
 * Only holds the nested MissingFontPolicy enum and has no members of its own.
 */
public final class FontOptions {

    /**
    * Indicates the action that is performed in the case
    * if font isn't accessable in a document and on system.
    */
    public enum MissingFontPolicy{

         /**
         * Throws an exception about the missing font.
         */
         ThrowException(0),
        /**
        * Replaces missing fonts with a standard font.
        */
         UseStandardFont(1),
        /**
        * Replaces all fonts with a standard font.
        */
         ReplaceAnyway(2);

        /**
         * The values 0, 1 and 2 follow declaration order.
         */
        MissingFontPolicy(int intValue) {
            this.mintValue = intValue;
        }

        private final int mintValue;
        
    }
}

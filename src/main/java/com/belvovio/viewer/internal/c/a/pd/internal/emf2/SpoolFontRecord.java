package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontDefinition;

/**
 * Contains font data that is streamed to the client before the drawing data that uses that font.
 */
public final class SpoolFontRecord extends EmfRecord {
    /**
     * Specifies the number of bytes in the record.
     */
    private int recordSize;
    private int signature;

    /**
     * An array of font definition structures.
     */
    private FontDefinition[] fontDefinitions;

    public SpoolFontRecord(MetafileRecordBase baseRecord) {
        super(baseRecord);
    }

    /**
     * A new record gets type id 70, size 0 and the font definition signature. The other
     * constructor sets neither field, so both stay 0 there.
     */
    public SpoolFontRecord() {
        super(70);
        recordSize = 0;
        signature = FontDefinitionKind.FONT_DEFINITION;
    }

    /**
     * Replaces the base accessors, which throw NotImplementedException, with a stored field.
     */
    @Override
    public int getRecordSize() {
        return recordSize;
    }

    @Override
    public void setRecordSize(int value) {
        recordSize = value;
    }

    /**
     * Gets contains the record signature.
     */
    public int getSignature() {
        return signature;
    }

    /**
     * Not checked against FONT_DEFINITION; any value is kept.
     */
    public void setSignature(int value) {
        signature = value;
    }

    public FontDefinition[] getFontDefinitions() {
        return fontDefinitions;
    }

    public void setFontDefinitions(FontDefinition[] value) {
        fontDefinitions = value;
    }

    /**
     * SpoolFontRecord.Signature constants.
     */
    public static final class FontDefinitionKind extends EnumBase {

        private FontDefinitionKind() {
        }

        static {
            register(new FontDefinitionRegistration());
        }

        private static final class FontDefinitionRegistration extends ConstantEnumBuilder {
            FontDefinitionRegistration() {
                super(FontDefinitionKind.class, Integer.class);
                // Must stay equal to FONT_DEFINITION below.
                addConstant("EmfSpoolFontDefinition", 1414483526L);
            }
        }

        /**
         * Font definition signature.
         */
        public static final int FONT_DEFINITION = 1414483526;
    }
}

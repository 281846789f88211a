package com.belvovio.viewer.internal.shapes;

/**
 * Abstract base class for handlers selected by a type code.
 */
abstract class EncodingHandler {
    abstract void reset();

    /**
     * Prepares processing with the specified parse context and index.
     *
     * @param parseContext      The parse context.
     * @param breakpointIndex   The index to use.
     * @return The resulting parse context.
     */
    abstract ParseContext2 prepare(ParseContext2 parseContext, int breakpointIndex);

    /**
     * Copies from another handler using the specified copying context.
     *
     * @param sourceHandler   The source handler to copy from.
     * @param copyingContext  The context for the copying operation.
     */
    abstract void copyFrom(EncodingHandler sourceHandler, CopyContext copyingContext);

    /**
     * Encodes a range into the specified worksheet.
     *
     * @param startPosition        Start of the range.
     * @param endPosition          End of the range.
     * @param targetWorksheetType  Target worksheet.
     */
    abstract void encodeRange(int startPosition, int endPosition, Worksheet2 targetWorksheetType);

    /**
     * Decodes a range from the specified worksheet.
     *
     * @param startPosition        Start of the range.
     * @param endPosition          End of the range.
     * @param sourceWorksheetType  Source worksheet.
     */
    abstract void decodeRange(int startPosition, int endPosition, Worksheet2 sourceWorksheetType);

    /**
     * Reads names using the provided formula string builder.
     *
     * @param formulaBuilder  The formula string builder.
     * @return Array of names.
     */
    abstract String[] readNames(FormulaStringBuilder formulaBuilder);

    /**
     * Writes the provided names to the specified parse context.
     *
     * @param names         Array of names.
     * @param parseContext  The parse context.
     */
    abstract void writeNames(String[] names, ParseContext2 parseContext);

    /**
     * Retrieves the type code of this handler.
     *
     * @return Type code byte.
     */
    abstract byte getTypeCode();

    /**
     * Determines whether the type code is neither 1 nor 4.
     *
     * @return True if the type code is neither 1 nor 4, otherwise false.
     */
    boolean isCompressed() {
        // True exactly for the codes that createHandler sends to the shared ShapeState3 handler;
        // codes 1 and 4 give false.
        return this.getTypeCode() != 1 && this.getTypeCode() != 4;
    }

    // Type codes 1 and 4 have dedicated handlers; all others share one.
    static EncodingHandler createHandler(BaseImage baseImage, byte typeCode) {
        // Only the shared handler is given the type code, because one class serves every code
        // other than 1 and 4.
        switch (typeCode) {
            case 1:
                return new ExternalReferenceFormula(baseImage);
            case 4:
                return new ChildGroup(baseImage);
            default:
                return new ShapeState3(typeCode, baseImage);
        }
    }
}

/*
 * Reads a ParagraphStyle2 from the current document element. It first sets defaults for font,
 * size, border, shading, text alignment and spacing, then applies the stored properties in order,
 * so a stored property replaces its default and a repeated id keeps the last value. Text alignment
 * and the three spacing values are checked right after they are read and throw a stream error when
 * out of range; unknown ids go to applyOperation. checkPageBreak runs once, after all properties
 * have been applied.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.core.shared.document.ParagraphAlignment;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.objectdeclarations.Property;

class StyleReader2 extends ParagraphReaderBase<ParagraphStyle2> {

    public StyleReader2(ElementRecord root, ElementSource source) {
        super(root, source);
    }

    public ParagraphStyle2 readParagraphStyle() {
        ParagraphStyle2 paragraphStyle = new ParagraphStyle2(getDocument().getSource());
        paragraphStyle.setFontName("Calibri");
        // The default size is the profile value converted from points to half points through
        // UnitConverter.
        paragraphStyle.setFontSize(UnitConverter.convertPointToHalfPoint(ProfileHelper.getProfileKey()));
        paragraphStyle.setBorder(ProfileHelper.getDefaultProfile());
        paragraphStyle.setShading(ArgbColor.Empty.copy());
        paragraphStyle.setTextAlignment((byte) 0);
        paragraphStyle.setSpaceBefore(0.0f);
        paragraphStyle.setSpaceAfter(0.0f);
        // Line spacing gets no default here and stays at the field's 0 unless property 13360 is
        // present.
        for (Property property : getDocument().getKind().getTabStops()) {

            // Dispatch on the stored property id.
            switch (property.getId().getValue()) {
                case 7172:
                    paragraphStyle.setKeepLines(PropertyReader.readBoolean(property));
                    break;
                case 7173:
                    paragraphStyle.setKeepNext(PropertyReader.readBoolean(property));
                    break;
                case 7174:
                    paragraphStyle.setPageBreakBefore(PropertyReader.readBoolean(property));
                    break;
                case 7175:
                    paragraphStyle.setWidowControl(PropertyReader.readBoolean(property));
                    break;
                case 7176:
                    paragraphStyle.setSuppressOverlap(PropertyReader.readBoolean(property));
                    break;
                case 7177:
                    paragraphStyle.setBidi(PropertyReader.readBoolean(property));
                    break;
                case 7178:
                    paragraphStyle.setFontName(PropertyReader.readUnicodeString(property));
                    break;
                case 7179:
                    paragraphStyle.setFontSize(PropertyReader.readInt(property));
                    checkFontSize(paragraphStyle.getFontSize());
                    break;
                case 7180:
                    // Border and shading each give readColor a fallback color: the system default
                    // color for the border and an empty color for shading.
                    paragraphStyle.setBorder(PropertyReader.readColor(property, SystemColors.getDefaultColor().copy()));
                    break;
                case 7181:
                    paragraphStyle.setShading(PropertyReader.readColor(property, ArgbColor.Empty.copy()));
                    break;
                case 7701:
                    paragraphStyle.setAlignment(PropertyReader.readByte(property));
                    break;
                case 13358:
                    paragraphStyle.setSpaceBefore(PropertyReader.readFloat(property));
                    // Validation runs on the value just stored, so a rejected value throws out of
                    // the whole read and no style is returned.
                    validatePoints("ParagraphSpaceBefore", paragraphStyle.getSpaceBefore());
                    break;
                case 13359:
                    paragraphStyle.setSpaceAfter(PropertyReader.readFloat(property));
                    validatePoints("ParagraphSpaceAfter", paragraphStyle.getSpaceAfter());
                    break;
                case 13360:
                    paragraphStyle.setLineSpacing(PropertyReader.readFloat(property));
                    validatePoints("ParagraphLineSpacingExact", paragraphStyle.getLineSpacing());
                    break;
                case 13402:
                    paragraphStyle.setStyleName(PropertyReader.readUnicodeString(property));
                    break;
                case 13431:
                    paragraphStyle.setTextAlignment(PropertyReader.readByte(property));
                    validateAlignment(paragraphStyle.getTextAlignment());
                    break;
                case 13450:
                    paragraphStyle.setBasedOnStyle(PropertyReader.readUnicodeString(property));
                    break;
                default:
                    applyOperation(paragraphStyle, property);
                    break;
            }
        }

        checkPageBreak(paragraphStyle);
        return paragraphStyle;
    }

    private void validateAlignment(byte value) {
        boolean contains = false;
        // Accepts the value when some ParagraphAlignment constant, cast to Long and narrowed to a
        // byte, equals it, so only the low 8 bits of each constant count. Example: a stored byte
        // of 1 passes if some constant has the value 1; otherwise the read fails.
        for (Long enumValue : Enumerables.cast(Long.class, EnumHelper.getValues(TypeCast.asClass(ParagraphAlignment.class)))) {
            if (enumValue.byteValue() == value) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            throw ExceptionFactory.createStreamError("ParagraphAlignment has invalid value.");
        }
    }

    private void validatePoints(String name, float value) {
        // Accepts 0 through 27777.777 inclusive: -0.5 fails this check and 27778 fails the next.
        // The bound shown in each message is the limit passed through
        // UnitConverter.convertHalfInchToPoint.
        if (value < 0) {
            throw ExceptionFactory.createStreamError(StringUtils.format("{0} should be greater or equal to {1} points.", new Object[]{name, UnitConverter.convertHalfInchToPoint(0)}));
        }

        if (27777.777F < value) {
            throw ExceptionFactory.createStreamError(StringUtils.format("{0} should be less or equal to {1} points.", new Object[]{name, UnitConverter.convertHalfInchToPoint(27777.777F)}));
        }
    }

    @Override
    public Element2 getElement() {
        // Each call reads a new style; nothing is cached between calls.
        return readParagraphStyle();
    }
}

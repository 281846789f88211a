/*
 * Builds a FrameFormat from the properties of an element record. Border and shading get defaults
 * first. Each property is then matched on its numeric id and passed to the matching setter, and
 * unknown ids go to applyOther. The finished frame is checked once by validateFrame. The ids
 * handled here are the ones AttributesWriter emits, and getElement runs the whole build.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.objectdeclarations.Property;

/**
 * Reads frame format attributes from a record.
 */
class AttributesReader extends ParagraphReaderBase<FrameFormat> {
    /**
     * Initializes a new instance of the {@link AttributesReader} class.
     *
     * @param record The record.
     * @param source The source.
     */
    public AttributesReader(ElementRecord record, ElementSource source) {
        super(record, source);
    }

    /**
     * Creates the attributes.
     *
     * @return Attributes.
     */
    public FrameFormat createAttributes() {
        // Border and shading start as copies of ArgbColor.EMPTY, and those copies remain when the
        // record carries no 7180 or 7181 property.
        FrameFormat frame = new FrameFormat(this.getDocument().getSource());
        frame.setBorder(ArgbColor.EMPTY.copy());
        frame.setShading(ArgbColor.EMPTY.copy());

        boolean heightSet = false;
        // Properties are applied in record order and each case simply overwrites its field, so
        // when an id appears twice the later occurrence wins.
        for (Property property : this.getDocument().getKind().getProperties())
            switch (property.getId().getValue()) {
                case 7227:
                    frame.setHeight(PropertyReader.readInt(property));
                    heightSet = true;
                    break;

                case 7172:
                    frame.setKeepLines(PropertyReader.readBoolean(property));
                    break;

                case 7173:
                    frame.setKeepNext(PropertyReader.readBoolean(property));
                    break;

                case 7174:
                    frame.setPageBreakBefore(PropertyReader.readBoolean(property));
                    break;

                case 7175:
                    frame.setWidowControl(PropertyReader.readBoolean(property));
                    break;

                case 7176:
                    frame.setSuppressOverlap(PropertyReader.readBoolean(property));
                    break;

                case 7177:
                    frame.setBidi(PropertyReader.readBoolean(property));
                    break;

                case 7178:
                    frame.setFontName(PropertyReader.readUnicodeString(property));
                    break;

                case 7179:
                    frame.setFontSize(PropertyReader.readInt(property));
                    // The font size is checked right after it is stored, using the value just read
                    // from this property.
                    checkFontSize(frame.getFontSize());
                    break;

                case 7180:
                    // Border and shading give readColor different fallbacks: the system default
                    // color for 7180 and EMPTY for 7181. These match the defaults AttributesWriter
                    // passes to addColor for the same ids.
                    frame.setBorder(PropertyReader.readColor(property, SystemColors.getDefaultColor().copy()));
                    break;

                case 7181:
                    frame.setShading(PropertyReader.readColor(property, ArgbColor.EMPTY.copy()));
                    break;

                case 7425:
                    frame.setVerticalAlignment(PropertyReader.readByte(property));
                    break;

                case 7700:
                    frame.setWrapText(PropertyReader.readBoolean(property));
                    break;

                case 7701:
                    frame.setAlignment(PropertyReader.readByte(property));
                    break;

                case 7702:
                    frame.setAllowOverlap(PropertyReader.readBoolean(property));
                    break;

                case 7705:
                    frame.setSuppressed(PropertyReader.readBoolean(property));
                    break;

                case 7714:
                    frame.setPinned(PropertyReader.readBoolean(property));
                    break;


                case 13313:
                    frame.setLockAnchor(PropertyReader.readBoolean(property));
                    break;

                default:
                    // Any id not listed above goes to applyOther with the partly built frame, so
                    // the base class can handle properties shared with other readers.
                    applyOther(frame, property);
            }

        // Validation runs once, after every property has been applied, so it sees the final
        // combination of values.
        validateFrame(frame);

        return frame;
    }

    @Override
    public Element2 getElement() {
        return createAttributes();
    }
}

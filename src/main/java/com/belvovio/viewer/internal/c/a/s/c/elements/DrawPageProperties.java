/*
 * Holds the drawing-page properties of a presentation page: fill, image tiling, opacity, slide
 * transition, SMIL effect, duration, visibility and header, footer, page-number and date-time
 * display flags. The reader constructor fills the fields from attributes by their position in
 * ATTRIBUTE_NAMES. It then walks the child nodes, keeping a sound child and collecting every other
 * element as an ExtensionList3. writeTo turns the fields back into attributes, skipping each one
 * still at its initDefaults value, and then writes the sound and the extension children. Both
 * constructors start from initDefaults, whose markers (0, null, -1, all-ones, forward direction,
 * default duration) are the values writeTo leaves out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DrawPageProperties extends ElementBase {
    /**
     * Enum-style int fields such as this one get their code from a parse helper in the constructor
     * and are turned back into text by the matching format helper in writeTo; 0 means unset and is
     * not written.
     */
    private int fillType;
    private String fillColor;
    private String secondaryFillColor;
    private String fillGradientName;
    /**
     * Unsigned count held in a long so it can carry the unset marker 4294967295 alongside real
     * counts.
     */
    private long gradientStepCount;
    private String fillHatchName;
    /**
     * Tri-state flag, like the other byte fields below: -1 is unset, 1 is written as true, and any
     * other value is written as false.
     */
    private byte fillHatchSolid;
    private String fillImageName;
    private int imageRepeat;
    private String fillImageWidth;
    private String fillImageHeight;
    private String fillImageRefPointX;
    private String fillImageRefPointY;
    private int fillImageRefPoint;
    private String tileRepeatOffset;
    private String opacity;
    private String opacityName;
    private int fillRule;
    private int transitionType;
    private int transitionStyle;
    private int transitionSpeed;
    private String smilType;
    private String smilSubtype;
    private int smilDirection;
    private String smilFadeColor;
    /**
     * Parsed and default durations are copied into this instance with copyTo instead of replacing
     * the reference.
     */
    private TimeSpan2 duration = new TimeSpan2();
    private int visibility;
    private int backgroundSize;
    private byte backgroundObjectsVisible;
    private byte backgroundVisible;
    private byte displayHeader;
    private byte displayFooter;
    private byte displayPageNumber;
    private byte displayDateTime;
    /**
     * Set only from a child element named sound; stays null otherwise and is then not written.
     */
    private MediaHyperlink sound;
    /**
     * Every child element other than sound, kept in document order and written back after the
     * sound.
     */
    private ItemList<ExtensionList3> children;
    /**
     * Default SMIL direction, looked up once by parsing the name; smil:direction is written only
     * when the field differs from it.
     */
    public static final int DIRECTION_FORWARD = DirectionType2.parse("forward");
    public static final TimeSpan2 DURATION_DEFAULT = TimeSpan2.DEFAULT.getValue();
    /**
     * Positions in this list are the case numbers of both switches: 0 to 33 are attribute names
     * and 34 is the child element name sound, so inserting or reordering a name shifts every later
     * case.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("draw:fill", "draw:fill-color", "draw:secondary-fill-color", "draw:fill-gradient-name", "draw:gradient-step-count", "draw:fill-hatch-name", "draw:fill-hatch-solid", "draw:fill-image-name", "style:repeat", "draw:fill-image-width", "draw:fill-image-height", "draw:fill-image-ref-point-x", "draw:fill-image-ref-point-y", "draw:fill-image-ref-point", "draw:tile-repeat-offset", "draw:opacity", "draw:opacity-name", "svg:fill-rule", "presentation:transition-type", "presentation:transition-style", "presentation:transition-speed", "smil:type", "smil:subtype", "smil:direction", "smil:fadeColor", "presentation:duration", "presentation:visibility", "draw:background-size", "presentation:background-objects-visible", "presentation:background-visible", "presentation:display-header", "presentation:display-footer", "presentation:display-page-number", "presentation:display-date-time", "sound");

    public DrawPageProperties(final XmlReader reader) {
        // Runs first so that attributes present in the element overwrite the defaults while absent
        // ones keep them; it also creates the children list that the loop below adds to.
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Any name without a case here, including sound at position 34, falls to default
                // and returns false.
                switch (DrawPageProperties.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        DrawPageProperties.this.fillType = FillTypeEnum.parseFillType(value);
                        return true;
                    }
                    case 1: {
                        DrawPageProperties.this.fillColor = value;
                        return true;
                    }
                    case 2: {
                        DrawPageProperties.this.secondaryFillColor = value;
                        return true;
                    }
                    case 3: {
                        DrawPageProperties.this.fillGradientName = value;
                        return true;
                    }
                    case 4: {
                        // The long type leaves room for the 4294967295 unset marker, which writeTo
                        // tests with a 32-bit mask.
                        DrawPageProperties.this.gradientStepCount = ElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 5: {
                        DrawPageProperties.this.fillHatchName = value;
                        return true;
                    }
                    case 6: {
                        // The byte that parseBooleanByte returns is written back as true only when
                        // it equals 1.
                        DrawPageProperties.this.fillHatchSolid = ElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 7: {
                        DrawPageProperties.this.fillImageName = value;
                        return true;
                    }
                    case 8: {
                        DrawPageProperties.this.imageRepeat = BackgroundRepeat.parseRepeat(value);
                        return true;
                    }
                    case 9: {
                        DrawPageProperties.this.fillImageWidth = value;
                        return true;
                    }
                    case 10: {
                        DrawPageProperties.this.fillImageHeight = value;
                        return true;
                    }
                    case 11: {
                        DrawPageProperties.this.fillImageRefPointX = value;
                        return true;
                    }
                    case 12: {
                        DrawPageProperties.this.fillImageRefPointY = value;
                        return true;
                    }
                    case 13: {
                        DrawPageProperties.this.fillImageRefPoint = FillRefPoint.parse(value);
                        return true;
                    }
                    case 14: {
                        DrawPageProperties.this.tileRepeatOffset = value;
                        return true;
                    }
                    case 15: {
                        DrawPageProperties.this.opacity = value;
                        return true;
                    }
                    case 16: {
                        DrawPageProperties.this.opacityName = value;
                        return true;
                    }
                    case 17: {
                        DrawPageProperties.this.fillRule = FillRule.parse(value);
                        return true;
                    }
                    case 18: {
                        // Each enum field pairs a parse helper here with its counterpart in
                        // writeTo, for example parseMode with formatMode and
                        // TransitionTypes2.indexOf with nameOf.
                        DrawPageProperties.this.transitionType = AutomaticModeMapper.parseMode(value);
                        return true;
                    }
                    case 19: {
                        DrawPageProperties.this.transitionStyle = TransitionTypes2.indexOf(value);
                        return true;
                    }
                    case 20: {
                        DrawPageProperties.this.transitionSpeed = TransitionSpeed.parse(value);
                        return true;
                    }
                    case 21: {
                        DrawPageProperties.this.smilType = value;
                        return true;
                    }
                    case 22: {
                        DrawPageProperties.this.smilSubtype = value;
                        return true;
                    }
                    case 23: {
                        DrawPageProperties.this.smilDirection = DirectionType2.parse(value);
                        return true;
                    }
                    case 24: {
                        DrawPageProperties.this.smilFadeColor = value;
                        return true;
                    }
                    case 25: {
                        // The parsed duration is copied into the existing duration object, so the
                        // field keeps its own instance.
                        parseDuration(value).copyTo(DrawPageProperties.this.duration);
                        return true;
                    }
                    case 26: {
                        DrawPageProperties.this.visibility = VisibilityEnum2.parseValue(value);
                        return true;
                    }
                    case 27: {
                        DrawPageProperties.this.backgroundSize = FillModeEnum.fromName(value);
                        return true;
                    }
                    case 28: {
                        DrawPageProperties.this.backgroundObjectsVisible = ElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 29: {
                        DrawPageProperties.this.backgroundVisible = ElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 30: {
                        DrawPageProperties.this.displayHeader = ElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 31: {
                        DrawPageProperties.this.displayFooter = ElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 32: {
                        DrawPageProperties.this.displayPageNumber = ElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 33: {
                        DrawPageProperties.this.displayDateTime = ElementBase.parseBooleanByte(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // A self-closing element has no children to read, so the children list stays empty and
        // sound stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        // Name of this element, used to recognise the node that ends the child loop.
        final String startName = reader.getLocalName();
        // a parsed child element leaves the reader already advanced, so no extra read is done then
        for (boolean isEmpty = false; (isEmpty && !reader.isEof()) || reader.read(); ) {
            isEmpty = false;
            // A node of type 15 with the same local name as the start element is the only break;
            // otherwise the loop runs until read returns false.
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), startName)) {
                break;
            }
            // Only nodes of type 1 are dispatched to the switch; every other node type is skipped.
            if (reader.getNodeType() != 1) {
                continue;
            }
            switch (DrawPageProperties.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 34: {
                    // isEmpty stays false after the sound child, so the next pass calls read
                    // again; a later sound child replaces an earlier one.
                    this.sound = new MediaHyperlink(reader);
                    continue;
                }
                default: {
                    // Any other element name, known or not, becomes an extension child; isEmpty
                    // then lets the next pass skip read unless the reader is at end of file.
                    this.children.addItem(new ExtensionList3(reader));
                    isEmpty = true;
                    continue;
                }
            }
        }
    }

    /**
     * Starts from the defaults alone, with no attributes set, an empty children list and sound
     * null, so writeTo on a fresh object emits no attributes and no children.
     */
    public DrawPageProperties() {
        this.initDefaults();
    }

    /**
     * The String fields and sound are not touched here and stay null, which writeTo also treats as
     * unset.
     */
    private void initDefaults() {
        this.fillType = 0;
        // 4294967295 is 0xFFFFFFFF, the unset marker tested in writeTo.
        this.gradientStepCount = 4294967295L;
        this.fillRule = 0;
        this.imageRepeat = 0;
        this.fillImageRefPoint = 0;
        this.transitionType = 0;
        this.transitionStyle = 0;
        this.transitionSpeed = 0;
        // The default direction is DIRECTION_FORWARD rather than 0, so writeTo compares against
        // that constant.
        this.smilDirection = DrawPageProperties.DIRECTION_FORWARD;
        // writeTo compares duration with DURATION_DEFAULT, so the two start equal and no
        // presentation:duration is written until it changes.
        DrawPageProperties.DURATION_DEFAULT.copyTo(this.duration);
        this.visibility = 0;
        this.backgroundSize = 0;
        // -1 marks each tri-state flag as unset, so none of them is written until it is parsed or
        // set.
        this.fillHatchSolid = -1;
        this.backgroundObjectsVisible = -1;
        this.backgroundVisible = -1;
        this.displayHeader = -1;
        this.displayFooter = -1;
        this.displayPageNumber = -1;
        this.displayDateTime = -1;
        // A fresh list for each instance; the constructor's child loop adds to it and writeTo
        // iterates it.
        this.children = new ItemList<ExtensionList3>();
    }

    @Override
    public void writeTo(final String ns, final TransitionalUriWriter writer, final String name) {
        // Pairs with writeEndElement at the end of this method; every attribute is set between the
        // two and before any child is written.
        writer.addRelationship(ns, name, null);
        // Each attribute below is written only when its field differs from its initDefaults value,
        // so a parsed value equal to the default, such as an enum that parses to 0, is dropped on
        // write.
        if (this.fillType != 0) {
            writer.setAttribute("draw:fill", FillTypeEnum.formatFillType(this.fillType));
        }
        if (this.fillColor != null) {
            writer.setAttribute("draw:fill-color", this.fillColor);
        }
        if (this.secondaryFillColor != null) {
            writer.setAttribute("draw:secondary-fill-color", this.secondaryFillColor);
        }
        if (this.fillGradientName != null) {
            writer.setAttribute("draw:fill-gradient-name", this.fillGradientName);
        }
        // Only the low 32 bits are compared with the marker: the default 4294967295 masks to
        // 0xFFFFFFFF and is skipped, while a count of 64 masks to 64 and is written.
        if ((this.gradientStepCount & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("draw:gradient-step-count", ValueConverter.formatLong(this.gradientStepCount));
        }
        if (this.fillHatchName != null) {
            writer.setAttribute("draw:fill-hatch-name", this.fillHatchName);
        }
        if (this.fillHatchSolid != -1) {
            // Only 1 writes true, and any other value besides the -1 marker writes false; for
            // example 0 gives "false".
            writer.setAttribute("draw:fill-hatch-solid", (this.fillHatchSolid == 1) ? "true" : "false");
        }
        if (this.fillImageName != null) {
            writer.setAttribute("draw:fill-image-name", this.fillImageName);
        }
        if (this.imageRepeat != 0) {
            writer.setAttribute("style:repeat", BackgroundRepeat.formatRepeat(this.imageRepeat));
        }
        if (this.fillImageWidth != null) {
            writer.setAttribute("draw:fill-image-width", this.fillImageWidth);
        }
        if (this.fillImageHeight != null) {
            writer.setAttribute("draw:fill-image-height", this.fillImageHeight);
        }
        if (this.fillImageRefPointX != null) {
            writer.setAttribute("draw:fill-image-ref-point-x", this.fillImageRefPointX);
        }
        if (this.fillImageRefPointY != null) {
            writer.setAttribute("draw:fill-image-ref-point-y", this.fillImageRefPointY);
        }
        if (this.fillImageRefPoint != 0) {
            writer.setAttribute("draw:fill-image-ref-point", FillRefPoint.format(this.fillImageRefPoint));
        }
        if (this.tileRepeatOffset != null) {
            writer.setAttribute("draw:tile-repeat-offset", this.tileRepeatOffset);
        }
        if (this.opacity != null) {
            writer.setAttribute("draw:opacity", this.opacity);
        }
        if (this.opacityName != null) {
            writer.setAttribute("draw:opacity-name", this.opacityName);
        }
        if (this.fillRule != 0) {
            writer.setAttribute("svg:fill-rule", FillRule.format(this.fillRule));
        }
        if (this.transitionType != 0) {
            writer.setAttribute("presentation:transition-type", AutomaticModeMapper.formatMode(this.transitionType));
        }
        if (this.transitionStyle != 0) {
            writer.setAttribute("presentation:transition-style", TransitionTypes2.nameOf(this.transitionStyle));
        }
        if (this.transitionSpeed != 0) {
            writer.setAttribute("presentation:transition-speed", TransitionSpeed.format(this.transitionSpeed));
        }
        if (this.smilType != null) {
            writer.setAttribute("smil:type", this.smilType);
        }
        if (this.smilSubtype != null) {
            writer.setAttribute("smil:subtype", this.smilSubtype);
        }
        // Compared with DIRECTION_FORWARD, not 0, to match the default that initDefaults sets.
        if (this.smilDirection != DrawPageProperties.DIRECTION_FORWARD) {
            writer.setAttribute("smil:direction", DirectionType2.format(this.smilDirection));
        }
        if (this.smilFadeColor != null) {
            writer.setAttribute("smil:fadeColor", this.smilFadeColor);
        }
        // differs compares the two durations, so a duration still at the default produces no
        // attribute.
        if (TimeSpan2.differs(this.duration, DrawPageProperties.DURATION_DEFAULT)) {
            writer.setAttribute("presentation:duration", formatDuration(this.duration.getValue()));
        }
        if (this.visibility != 0) {
            writer.setAttribute("presentation:visibility", VisibilityEnum2.formatValue(this.visibility));
        }
        if (this.backgroundSize != 0) {
            writer.setAttribute("draw:background-size", FillModeEnum.toName(this.backgroundSize));
        }
        if (this.backgroundObjectsVisible != -1) {
            writer.setAttribute("presentation:background-objects-visible", (this.backgroundObjectsVisible == 1) ? "true" : "false");
        }
        if (this.backgroundVisible != -1) {
            writer.setAttribute("presentation:background-visible", (this.backgroundVisible == 1) ? "true" : "false");
        }
        if (this.displayHeader != -1) {
            writer.setAttribute("presentation:display-header", (this.displayHeader == 1) ? "true" : "false");
        }
        if (this.displayFooter != -1) {
            writer.setAttribute("presentation:display-footer", (this.displayFooter == 1) ? "true" : "false");
        }
        if (this.displayPageNumber != -1) {
            writer.setAttribute("presentation:display-page-number", (this.displayPageNumber == 1) ? "true" : "false");
        }
        if (this.displayDateTime != -1) {
            writer.setAttribute("presentation:display-date-time", (this.displayDateTime == 1) ? "true" : "false");
        }
        // The sound child is written with the presentation prefix and the name sound, before any
        // extension child.
        if (this.sound != null) {
            this.sound.writeTo("presentation", writer, "sound");
        }
        // Extension children are written in list order, each given an empty prefix and an empty
        // name.
        final Iterator iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                final ExtensionList3 item = (ExtensionList3) iterator.next();
                item.writeTo("", writer, "");
            }
        } finally {
            // Runs in finally, so an iterator that implements Disposable is disposed even when an
            // item's writeTo throws partway through.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final int getFillType() {
        return this.fillType;
    }

    /**
     * Takes a fill-type code; 0 means unset and suppresses draw:fill in writeTo.
     */
    public final void setFillType(final int value) {
        this.fillType = value;
    }

    public final String getFillColor() {
        return this.fillColor;
    }

    public final void setFillColor(final String value) {
        this.fillColor = value;
    }

    public final String getFillGradientName() {
        return this.fillGradientName;
    }

    public final void setFillGradientName(final String value) {
        this.fillGradientName = value;
    }

    public final String getFillImageName() {
        return this.fillImageName;
    }

    public final void setFillImageName(final String value) {
        this.fillImageName = value;
    }

    public final int getImageRepeat() {
        return this.imageRepeat;
    }

    public final void setImageRepeat(final int value) {
        this.imageRepeat = value;
    }

    public final String getFillImageWidth() {
        return this.fillImageWidth;
    }

    public final void setFillImageWidth(final String value) {
        this.fillImageWidth = value;
    }

    public final String getFillImageHeight() {
        return this.fillImageHeight;
    }

    public final void setFillImageHeight(final String value) {
        this.fillImageHeight = value;
    }

    public final String getFillImageRefPointX() {
        return this.fillImageRefPointX;
    }

    public final void setFillImageRefPointX(final String value) {
        this.fillImageRefPointX = value;
    }

    public final String getFillImageRefPointY() {
        return this.fillImageRefPointY;
    }

    public final void setFillImageRefPointY(final String value) {
        this.fillImageRefPointY = value;
    }

    public final int getFillImageRefPoint() {
        return this.fillImageRefPoint;
    }

    public final void setFillImageRefPoint(final int value) {
        this.fillImageRefPoint = value;
    }

    public final String getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(final String value) {
        this.opacity = value;
    }

    public final String getOpacityName() {
        return this.opacityName;
    }

    public final void setOpacityName(final String value) {
        this.opacityName = value;
    }

    public final int getVisibility() {
        return this.visibility;
    }

    /**
     * 0 means unset and suppresses presentation:visibility in writeTo.
     */
    public final void setVisibility(final int value) {
        this.visibility = value;
    }

    public final byte getBackgroundObjectsVisible() {
        return this.backgroundObjectsVisible;
    }

    /**
     * Uses the tri-state encoding: -1 leaves the attribute out, 1 writes true and anything else
     * writes false; the other display setters below follow the same rule.
     */
    public final void setBackgroundObjectsVisible(final byte value) {
        this.backgroundObjectsVisible = value;
    }

    public final void setDisplayHeader(final byte value) {
        this.displayHeader = value;
    }

    public final byte getDisplayFooter() {
        return this.displayFooter;
    }

    public final void setDisplayFooter(final byte value) {
        this.displayFooter = value;
    }

    public final byte getDisplayPageNumber() {
        return this.displayPageNumber;
    }

    public final void setDisplayPageNumber(final byte value) {
        this.displayPageNumber = value;
    }

    public final byte getDisplayDateTime() {
        return this.displayDateTime;
    }

    public final void setDisplayDateTime(final byte value) {
        this.displayDateTime = value;
    }
}

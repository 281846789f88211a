/*
 * Collects extrusion properties by numeric id, formats each into a string and writes them as the
 * attributes of one o:extrusion element. setProperty may be called any number of times before
 * writeExtrusion. Each call overwrites the stored string for its id and may raise a counter, and
 * writeExtrusion emits the element only when that counter is above zero. Numbers are formatted
 * through ValueConverter, IntFormatter and OleTypeParser, and colors through the ValueFormatter
 * passed in.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class ExtrusionWriter {
    private XmlAttributeWriter writer;
    /**
     * Only whether this is above zero matters to writeExtrusion, so repeated calls for one id
     * simply add more than once.
     */
    private int propertyCount = 0;
    /**
     * Each string field holds the formatted value of one id and stays null until that id is set.
     */
    private String specularity = null;
    private String diffusity = null;
    private String shininess = null;
    private String edge = null;
    private String foreDepth = null;
    private String backDepth = null;
    private String plane = null;
    private String color = null;
    private String on = null;
    private String metal = null;
    private String lightFace = null;
    private String rotationAngleX = null;
    private String rotationAngleY = null;
    private String orientationX = null;
    private String orientationY = null;
    private String orientationZ = null;
    private String orientationAngle = null;
    private String rotationCenterX = null;
    private String rotationCenterY = null;
    private String rotationCenterZ = null;
    private String render = null;
    private String facet = null;
    private String viewpointX = null;
    private String viewpointY = null;
    private String viewpointZ = null;
    private String viewpointOriginX = null;
    private String viewpointOriginY = null;
    private String skewAngle = null;
    private String skewAmount = null;
    private String brightness = null;
    private String lightPositionX = null;
    private String lightPositionY = null;
    private String lightPositionZ = null;
    private String lightLevel = null;
    private String lightPosition2X = null;
    private String lightPosition2Y = null;
    private String lightPosition2Z = null;
    private String lightLevel2 = null;
    private String lockRotationCenter = null;
    private String autoRotationCenter = null;
    private String type = null;
    private String lightHarsh = null;
    private String lightHarsh2 = null;
    /**
     * Turns the DrColor2 given for id 647 into attribute text.
     */
    private ValueFormatter colorResolver;

    ExtrusionWriter(XmlAttributeWriter writer, ValueFormatter colorResolver) {
        this.writer = writer;
        this.colorResolver = colorResolver;
    }

    final void setProperty(int id, Object value) {
        // For boolean ids 703, 763, 765 and 766, a false value counts and a true one does not; for
        // every other boolean id it is the reverse. Any non-boolean value counts, even for ids
        // that store nothing below. Example: setProperty(765, true) adds nothing, while
        // setProperty(700, true) adds one.
        if (value instanceof Boolean) {
            switch (id) {
                case 703:
                case 763:
                case 765:
                case 766:
                    if (!((Boolean) value)) {
                        propertyCount++;
                    }
                    break;

                default:
                    if (((Boolean) value)) {
                        propertyCount++;
                    }
                    break;
            }
        } else {
            propertyCount++;
        }

        // Each case casts value to the type its formatter needs, so an id expecting an Integer
        // must be given one.
        switch (id) {
            case 640:
                this.specularity = ValueConverter.formatValue(value);
                break;
            case 641:
                this.diffusity = ValueConverter.formatValue(value);
                break;
            case 642:
                // Shininess, orientation and light position parts are formatted as plain integers.
                // Most other ids pass the raw object to formatValue.
                this.shininess = IntFormatter.format(((Integer) value).intValue());
                break;
            case 643:
                // Edge, fore depth and back depth all share formatDepth, so they are formatted
                // alike.
                this.edge = ValueConverter.formatDepth(((Integer) value));
                break;
            case 644:
                this.foreDepth = ValueConverter.formatDepth(((Integer) value));
                break;
            case 645:
                this.backDepth = ValueConverter.formatDepth(((Integer) value));
                break;
            case 646:
                this.plane = OleTypeParser.formatPlane(((Integer) value));
                break;
            case 647:
                this.color = colorResolver.formatColor((DrColor2) value);
                break;
            // Ids 649, 650, 651, 653 and 702 are accepted and may be counted but store nothing, so
            // they never reach an attribute.
            case 649:
                break;
            case 650:
                break;
            case 651:
                break;
            case 653:
                break;
            // formatBoolean gets true as its second argument for 703, 763 and 766, and false for
            // 700, 701, 764 and 767.
            case 700:
                this.on = ValueConverter.formatBoolean(value, false);
                break;
            case 701:
                this.metal = ValueConverter.formatBoolean(value, false);
                break;
            case 702:
                break;
            case 703:
                this.lightFace = ValueConverter.formatBoolean(value, true);
                break;
            case 704:
                this.rotationAngleX = ValueConverter.formatValue(value);
                break;
            case 705:
                this.rotationAngleY = ValueConverter.formatValue(value);
                break;
            case 706:
                this.orientationX = IntFormatter.format(((Integer) value).intValue());
                break;
            case 707:
                this.orientationY = IntFormatter.format(((Integer) value).intValue());
                break;
            case 708:
                this.orientationZ = IntFormatter.format(((Integer) value).intValue());
                break;
            case 709:
                this.orientationAngle = ValueConverter.formatValue(value);
                break;
            case 710:
                this.rotationCenterX = ValueConverter.formatValue(value);
                break;
            case 711:
                this.rotationCenterY = ValueConverter.formatValue(value);
                break;
            case 712:
                // Only the Z part of the rotation center goes through formatPosition; X and Y go
                // through formatValue.
                this.rotationCenterZ = ValueConverter.formatPosition(((Integer) value));
                break;
            case 713:
                this.render = OleTypeParser.formatRender(((Integer) value));
                break;
            case 714:
                this.facet = ValueConverter.formatValue(value);
                break;
            case 715:
                this.viewpointX = ValueConverter.formatPosition(((Integer) value));
                break;
            case 716:
                this.viewpointY = ValueConverter.formatPosition(((Integer) value));
                break;
            case 717:
                this.viewpointZ = ValueConverter.formatPosition(((Integer) value));
                break;
            case 718:
                this.viewpointOriginX = ValueConverter.formatValue(value);
                break;
            case 719:
                this.viewpointOriginY = ValueConverter.formatValue(value);
                break;
            case 720:
                this.skewAngle = ValueConverter.formatValue(value);
                break;
            case 721:
                this.skewAmount = ValueConverter.formatSkewAmount(((Integer) value));
                break;
            case 722:
                this.brightness = ValueConverter.formatValue(value);
                break;
            case 723:
                this.lightPositionX = IntFormatter.format(((Integer) value).intValue());
                break;
            case 724:
                this.lightPositionY = IntFormatter.format(((Integer) value).intValue());
                break;
            case 725:
                this.lightPositionZ = IntFormatter.format(((Integer) value).intValue());
                break;
            case 726:
                this.lightLevel = ValueConverter.formatValue(value);
                break;
            case 727:
                this.lightPosition2X = IntFormatter.format(((Integer) value).intValue());
                break;
            case 728:
                this.lightPosition2Y = IntFormatter.format(((Integer) value).intValue());
                break;
            case 729:
                this.lightPosition2Z = IntFormatter.format(((Integer) value).intValue());
                break;
            case 730:
                this.lightLevel2 = ValueConverter.formatValue(value);
                break;
            case 763:
                this.lockRotationCenter = ValueConverter.formatBoolean(value, true);
                break;
            case 764:
                this.autoRotationCenter = ValueConverter.formatBoolean(value, false);
                break;
            case 765:
                // type is only ever set, to "perspective", when id 765 is false. A true value
                // leaves it as it was, which is null if it was never set.
                if (!(Boolean) value) {
                    this.type = "perspective";
                }

                break;
            case 766:
                this.lightHarsh = ValueConverter.formatBoolean(value, true);
                break;
            case 767:
                this.lightHarsh2 = ValueConverter.formatBoolean(value, false);
                break;
            // Unknown ids land here, but the counting above has already run for them.
            default:
                break;
        }
    }

    final void writeExtrusion() {
        // Nothing is written unless at least one call was counted. For example, a writer fed only
        // setProperty(700, false) produces no element.
        if (this.propertyCount > 0) {
            this.writer.writeStartElement("o:extrusion");
            // Attributes follow in this fixed order, whatever the order of the setProperty calls.
            this.writer.writeAttribute("v:ext", "view");
            this.writer.writeAttribute("specularity", this.specularity);
            this.writer.writeAttribute("diffusity", this.diffusity);
            this.writer.writeAttribute("shininess", this.shininess);
            this.writer.writeAttribute("edge", this.edge);
            this.writer.writeAttribute("foredepth", this.foreDepth);
            this.writer.writeAttribute("backdepth", this.backDepth);
            this.writer.writeAttribute("plane", this.plane);
            this.writer.writeAttribute("color", this.color);
            this.writer.writeAttribute("on", this.on);
            this.writer.writeAttribute("metal", this.metal);
            this.writer.writeAttribute("lightface", this.lightFace);
            // The pair is passed Y first and then X, the reverse of the X, Y order used for
            // viewpointorigin below.
            this.writer.writeAttributePair("rotationangle", rotationAngleY, rotationAngleX);
            // Each part of a triple comes from its own id and stays null if that id was never set.
            this.writer.writeAttributeTriple("orientation", orientationX, orientationY, orientationZ);
            this.writer.writeAttribute("orientationangle", orientationAngle);
            this.writer.writeAttributeTriple("rotationcenter", rotationCenterX, rotationCenterY, rotationCenterZ);
            this.writer.writeAttribute("render", this.render);
            this.writer.writeAttribute("facet", this.facet);
            this.writer.writeAttributeTriple("viewpoint", viewpointX, viewpointY, viewpointZ);
            this.writer.writeAttributePair("viewpointorigin", this.viewpointOriginX, this.viewpointOriginY);
            this.writer.writeAttribute("skewangle", this.skewAngle);
            this.writer.writeAttribute("skewamt", this.skewAmount);
            this.writer.writeAttribute("brightness", this.brightness);
            this.writer.writeAttributeTriple("lightposition", lightPositionX, lightPositionY, lightPositionZ);
            this.writer.writeAttribute("lightlevel", this.lightLevel);
            this.writer.writeAttributeTriple("lightposition2", lightPosition2X, lightPosition2Y, lightPosition2Z);
            this.writer.writeAttribute("lightlevel2", this.lightLevel2);
            this.writer.writeAttribute("lockrotationcenter", this.lockRotationCenter);
            this.writer.writeAttribute("autorotationcenter", this.autoRotationCenter);
            this.writer.writeAttribute("type", this.type);
            this.writer.writeAttribute("lightharsh", this.lightHarsh);
            this.writer.writeAttribute("lightharsh2", this.lightHarsh2);
            // Closes the element opened above and must stay in the same branch as
            // writeStartElement.
            this.writer.writeEndElement();
        }
    }
}

/*
 * Holds the attributes of one animation-timing element: node type, preset id, sub-type and class,
 * master element, group id, animation id, link target, audio level, and the begin, end, duration
 * and repeat timing values. The reading constructor first resets the defaults. It then routes each
 * attribute into its field by the attribute's position in childNames, and parseEmpty consumes the
 * element without reading content. writeTo emits the element again and writes an attribute only
 * when its field differs from the unset value. A read-then-write round trip therefore reproduces
 * only the attributes that were present and not equal to a default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

public class AnimationNode extends XmlElementBase {
    /**
     * Stored as the int code returned by NodeTypeMapper; defaultNodeType counts as unset and is
     * not written.
     */
    private int nodeType;
    private String presetId;
    private String presetSubType;
    private int presetClass;
    private String masterElement;
    private String groupId;
    private String animId;
    private String href;
    /**
     * NaN marks an absent audio level, because any real number, including 0, is a value that can
     * be parsed.
     */
    private double audioLevel;
    private String begin;
    private String end;
    private String duration;
    private String repeatDur;
    private String repeatCount;

    /**
     * Computed once from the mapper tables, so the constructors and writeTo compare against the
     * same codes the parsers return.
     */
    public static final int defaultNodeType = NodeTypeMapper.parseNodeType("default");
    public static final int customPresetClass = AnimationPresetType.parse("custom");

    /**
     * Each qualified name's array position is its case number in the attribute switch; inserting
     * or reordering names shifts every case after it.
     */
    private static final StringIndexMap childNames = new StringIndexMap(new String[]{"presentation:node-type", "presentation:preset-id", "presentation:preset-sub-type", "presentation:preset-class", "presentation:master-element", "presentation:group-id", "anim:id", "xlink:href", "anim:audio-level", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount"});

    public AnimationNode(XmlReader reader) {
        // Defaults are set before parsing so that absent attributes keep the sentinel values that
        // writeTo skips.
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Returning false for an unmatched name leaves that attribute to parseAttributes'
                // own handling.
                switch (childNames.indexOf(name)) {
                    case 0:
                        nodeType = NodeTypeMapper.parseNodeType(value);
                        return true;
                    case 1:
                        presetId = value;
                        return true;
                    case 2:
                        presetSubType = value;
                        return true;
                    case 3:
                        presetClass = AnimationPresetType.parse(value);
                        return true;
                    case 4:
                        masterElement = value;
                        return true;
                    case 5:
                        groupId = value;
                        return true;
                    case 6:
                        animId = value;
                        return true;
                    case 7:
                        href = value;
                        return true;
                    case 8:
                        // parseDouble is inherited; a present audio level replaces the NaN
                        // sentinel.
                        audioLevel = parseDouble(value);
                        return true;
                    case 9:
                        begin = value;
                        return true;
                    case 10:
                        end = value;
                        return true;
                    case 11:
                        duration = value;
                        return true;
                    case 12:
                        repeatDur = value;
                        return true;
                    case 13:
                        repeatCount = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Runs after the attributes so the reader moves past this element without treating any
        // content as data.
        parseEmpty(reader);
    }

    public AnimationNode() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.nodeType = defaultNodeType;
        this.presetClass = customPresetClass;
        this.audioLevel = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Opens the element; every setAttribute below must run before endElement closes it.
        writer.addRelationship(prefix, localName, null);
        // A node type equal to the default is omitted, so an explicit "default" in the input is
        // not written back.
        if (this.nodeType != defaultNodeType) {
            writer.setAttribute("presentation:node-type", NodeTypeMapper.formatNodeType(this.nodeType));
        }
        if (this.presetId != null) {
            writer.setAttribute("presentation:preset-id", this.presetId);
        }
        if (this.presetSubType != null) {
            writer.setAttribute("presentation:preset-sub-type", this.presetSubType);
        }
        if (this.presetClass != customPresetClass) {
            writer.setAttribute("presentation:preset-class", AnimationPresetType.toValue(this.presetClass));
        }
        if (this.masterElement != null) {
            writer.setAttribute("presentation:master-element", this.masterElement);
        }
        if (this.groupId != null) {
            writer.setAttribute("presentation:group-id", this.groupId);
        }
        if (this.animId != null) {
            writer.setAttribute("anim:id", this.animId);
        }
        if (this.href != null) {
            writer.setAttribute("xlink:href", this.href);
        }
        // Compares against NaN rather than null because audioLevel is a primitive double.
        if (!DoubleHelper.isNaN(this.audioLevel)) {
            writer.setAttribute("anim:audio-level", ValueConverter.formatDouble(this.audioLevel));
        }
        if (this.begin != null) {
            writer.setAttribute("smil:begin", this.begin);
        }
        if (this.end != null) {
            writer.setAttribute("smil:end", this.end);
        }
        if (this.duration != null) {
            writer.setAttribute("smil:dur", this.duration);
        }
        if (this.repeatDur != null) {
            writer.setAttribute("smil:repeatDur", this.repeatDur);
        }
        if (this.repeatCount != null) {
            writer.setAttribute("smil:repeatCount", this.repeatCount);
        }
        writer.endElement();
    }
}

package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents a timing node for presentation
 */
public class CommonTimeNode extends XmlElementBase {
    private int nodeId;
    private long presetId;
    private byte presetClass;
    private long presetSubtype;
    private String duration;
    private String repeatCount;
    private String repeatDuration;
    private float speed;
    private float acceleration;
    private float deceleration;
    private boolean autoReverse;
    private byte restartMode;
    private byte fillMode;
    private byte syncBehavior;
    private String timeFilter;
    private String eventFilter;
    /**
     * Tri-state flag, shared with afterEffect and nodePhase: -1 means absent, 1 is written as "1",
     * and any other value is written as "0".
     */
    private byte display;
    private byte masterRelation;
    private int buildLevel;
    private long groupId;
    private byte afterEffect;
    private byte nodeType;
    private byte nodePhase;
    private float presetBounceEnd;
    private ConditionList startConditions;
    private ConditionList endConditions;
    private EventTrigger endSync;
    private IterateData iterate;
    private TimingContainer2 childTimeNodes;
    private TimingContainer2 subTimeNodes;

    /**
     * Order is load-bearing. Indices 0-23 are attribute names and 24-29 are child element names,
     * and both switch statements below match on these positions. Inserting or reordering a name
     * shifts every later case.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "id",
            "presetID",
            "presetClass",
            "presetSubtype",
            "dur",
            "repeatCount",
            "repeatDur",
            "spd",
            "accel",
            "decel",
            "autoRev",
            "restart",
            "fill",
            "syncBehavior",
            "tmFilter",
            "evtFilter",
            "display",
            "masterRel",
            "bldLvl",
            "grpId",
            "afterEffect",
            "nodeType",
            "nodePh",
            "p14:presetBounceEnd",
            "stCondLst",
            "endCondLst",
            "endSync",
            "iterate",
            "childTnLst",
            "subTnLst");

    /**
     * Populates the node from the reader's current element, attributes first and then child
     * elements. Anything absent keeps the value set by initDefaults.
     */
    public CommonTimeNode(XmlReader reader) {
        // Must run before parsing, so attributes that are not present keep their "unset"
        // sentinels. Those sentinels are what writeTo checks to decide what to omit.
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String rawValue) {
                // Unknown names return false and are left to the base class handling.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        nodeId = ValueConverter.parseInt(rawValue);
                        return true;
                    case 1:
                        // Parsed as an int into a long field, so a parsed value can never equal
                        // the sentinel one below Integer.MIN_VALUE.
                        presetId = ValueConverter.parseInt(rawValue);
                        return true;
                    case 2:
                        presetClass = AnimationNodeCodes.parse(rawValue);
                        return true;
                    case 3:
                        presetSubtype = ValueConverter.parseInt(rawValue);
                        return true;
                    case 4:
                        duration = rawValue;
                        return true;
                    case 5:
                        repeatCount = rawValue;
                        return true;
                    case 6:
                        repeatDuration = rawValue;
                        return true;
                    case 7:
                        // A trailing '%' means the number is already a percentage; otherwise it is
                        // read as thousandths of a percent. For example, "150%" and "150000" both
                        // give 150. The value is expected to be non-empty, since its last
                        // character is read first.
                        speed = rawValue.charAt(rawValue.length() - 1) == '%' ? (float) (ValueConverter.parseDouble(StringUtil.substring(rawValue, 0, rawValue.length() - 1)))
                                : ValueConverter.parseFloat(rawValue) / 1000.0F;
                        return true;
                    case 8:
                        acceleration = rawValue.charAt(rawValue.length() - 1) == '%' ? (float) (ValueConverter.parseDouble(StringUtil.substring(rawValue, 0, rawValue.length() - 1)))
                                : ValueConverter.parseFloat(rawValue) / 1000.0F;
                        return true;
                    case 9:
                        deceleration = rawValue.charAt(rawValue.length() - 1) == '%' ? (float) (ValueConverter.parseDouble(StringUtil.substring(rawValue, 0, rawValue.length() - 1)))
                                : ValueConverter.parseFloat(rawValue) / 1000.0F;
                        return true;
                    case 10:
                        autoReverse = ValueConverter.parseBoolean(rawValue);
                        return true;
                    case 11:
                        restartMode = UpdateModeCodes.parse(rawValue);
                        return true;
                    case 12:
                        fillMode = FillMode.parse(rawValue);
                        return true;
                    case 13:
                        syncBehavior = LockMapper.parseLock(rawValue);
                        return true;
                    case 14:
                        timeFilter = rawValue;
                        return true;
                    case 15:
                        eventFilter = rawValue;
                        return true;
                    case 16:
                        display = parseBooleanByte(rawValue);
                        return true;
                    case 17:
                        masterRelation = ClickActionEnum.parse(rawValue);
                        return true;
                    case 18:
                        buildLevel = ValueConverter.parseInt(rawValue);
                        return true;
                    case 19:
                        groupId = parseUnsignedLong(rawValue);
                        return true;
                    case 20:
                        afterEffect = parseBooleanByte(rawValue);
                        return true;
                    case 21:
                        nodeType = AnimationNodeType2.parseNodeType(rawValue);
                        return true;
                    case 22:
                        nodePhase = parseBooleanByte(rawValue);
                        return true;
                    case 23:
                        // Uses the same percentage rule as spd, accel and decel. NaN stays as the
                        // marker when the attribute is missing.
                        presetBounceEnd = rawValue.charAt(rawValue.length() - 1) == '%' ? (float) (ValueConverter.parseDouble(StringUtil.substring(rawValue, 0, rawValue.length() - 1)))
                                : ValueConverter.parseFloat(rawValue) / 1000.0F;
                        return true;
                }
                return false;
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // The switch looks up names from the same table as the attributes, so only entries
                // 24-29 match here. A repeated child element replaces the one read earlier.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 24:
                        startConditions = new ConditionList(reader);
                        break;
                    case 25:
                        endConditions = new ConditionList(reader);
                        break;
                    case 26:
                        endSync = new EventTrigger(reader);
                        break;
                    case 27:
                        iterate = new IterateData(reader);
                        break;
                    case 28:
                        childTimeNodes = new TimingContainer2(reader);
                        break;
                    case 29:
                        subTimeNodes = new TimingContainer2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the CommonTimeNode class.
     */
    public CommonTimeNode() {
        initDefaults();
    }

    /**
     * Every sentinel set here is compared by writeTo. Changing a default without changing the
     * matching check there makes the default be written out, or a real value be dropped.
     */
    private void initDefaults() {
        nodeId = -1;
        // This is Integer.MIN_VALUE - 1, so it cannot collide with any int-range id. It marks "no
        // preset id", and the same holds for presetSubtype.
        presetId = -2147483649L;
        presetClass = -1;
        presetSubtype = -2147483649L;
        // The default repeat count is held as the string "1000". writeTo omits the attribute only
        // when the string equals it exactly.
        repeatCount = "1000";
        // Speed is held as a percentage, so 100 means normal speed and is never written.
        speed = 100;
        acceleration = 0;
        deceleration = 0;
        autoReverse = false;
        restartMode = -1;
        fillMode = -1;
        syncBehavior = -1;
        display = -1;
        masterRelation = -1;
        buildLevel = -1;
        // All 32 low bits set marks "no group". writeTo masks to 32 bits, so any long whose low 32
        // bits are all ones is also treated as unset.
        groupId = 0xffffffffL;
        afterEffect = -1;
        nodeType = -1;
        nodePhase = -1;
        // NaN marks "no value" because any real number, including 0, may be meaningful here. It is
        // tested with isNaN, since NaN never compares equal to itself.
        presetBounceEnd = Float.NaN;
    }

    @Override
    public void writeTo(String rootName, TransitionalUriWriter writer, String tagName) {
        // Opens the element. All attributes are set before any of the child elements below are
        // written.
        writer.addRelationship(rootName, tagName, null);

        if (nodeId != -1)
            writer.setAttribute("id", ValueConverter.formatInt(nodeId));
        if (presetId != -2147483649L)
            writer.setAttribute("presetID", ValueConverter.formatLong(presetId));
        if (presetClass != -1)
            writer.setAttribute("presetClass", AnimationNodeCodes.format(presetClass));
        if (presetSubtype != -2147483649L)
            writer.setAttribute("presetSubtype", ValueConverter.formatLong(presetSubtype));
        if (duration != null)
            writer.setAttribute("dur", duration);
        // Compared with "1000".equals so a null repeatCount does not throw here.
        if (!"1000".equals(repeatCount))
            writer.setAttribute("repeatCount", repeatCount);
        if (repeatDuration != null)
            writer.setAttribute("repeatDur", repeatDuration);
        // Strict output writes a percentage string, for example 150 -> "150%". Otherwise it writes
        // thousandths of a percent rounded half-even, for example 150 -> "150000". accel, decel
        // and presetBounceEnd follow the same pattern.
        if (speed != 100) {
            if (writer.strictMode) {
                writer.setAttribute("spd", StringUtil.concat(ValueConverter.formatFloat(speed), "%"));
            } else {
                writer.setAttribute("spd", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(speed * 1000), 14)));
            }
        }
        if (acceleration != 0) {
            if (writer.strictMode) {
                writer.setAttribute("accel", StringUtil.concat(ValueConverter.formatFloat(acceleration), "%"));
            } else {
                writer.setAttribute("accel", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(acceleration * 1000), 14)));
            }
        }
        if (deceleration != 0) {
            if (writer.strictMode) {
                writer.setAttribute("decel", StringUtil.concat(ValueConverter.formatFloat(deceleration), "%"));
            } else {
                writer.setAttribute("decel", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(deceleration * 1000), 14)));
            }
        }
        // Only true is ever written, so the "0" branch is not reached. false is the default and is
        // omitted.
        if (autoReverse)
            writer.setAttribute("autoRev", autoReverse ? "1" : "0");
        if (restartMode != -1)
            writer.setAttribute("restart", UpdateModeCodes.format(restartMode));
        if (fillMode != -1)
            writer.setAttribute("fill", FillMode.format(fillMode));
        if (syncBehavior != -1)
            writer.setAttribute("syncBehavior", LockMapper.formatLock(syncBehavior));
        if (timeFilter != null)
            writer.setAttribute("tmFilter", timeFilter);
        if (eventFilter != null)
            writer.setAttribute("evtFilter", eventFilter);
        if (display != -1)
            writer.setAttribute("display", display == 1 ? "1" : "0");
        if (masterRelation != -1)
            writer.setAttribute("masterRel", ClickActionEnum.format(masterRelation));
        if (buildLevel != -1)
            writer.setAttribute("bldLvl", ValueConverter.formatInt(buildLevel));
        // Masked to 32 bits to match the unsigned 32-bit sentinel set in initDefaults.
        if ((groupId & 0xffffffffL) != 0xffffffffL)
            writer.setAttribute("grpId", ValueConverter.formatUnsigned(groupId));
        if (afterEffect != -1)
            writer.setAttribute("afterEffect", afterEffect == 1 ? "1" : "0");
        if (nodeType != -1)
            writer.setAttribute("nodeType", AnimationNodeType2.nodeTypeName(nodeType));
        if (nodePhase != -1)
            writer.setAttribute("nodePh", nodePhase == 1 ? "1" : "0");
        if (!FloatUtil.isNaN(presetBounceEnd)) {
            if (writer.strictMode) {
                writer.setAttribute("p14:presetBounceEnd", StringUtil.concat(ValueConverter.formatFloat(presetBounceEnd), "%"));
            } else {
                writer.setAttribute("p14:presetBounceEnd", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(presetBounceEnd * 1000), 14)));
            }
        }
        // Child elements are emitted in this fixed order, whatever order they were read in.
        if (startConditions != null)
            startConditions.writeTo("p", writer, "stCondLst");
        if (endConditions != null)
            endConditions.writeTo("p", writer, "endCondLst");
        if (endSync != null)
            endSync.writeTo("p", writer, "endSync");
        if (iterate != null)
            iterate.writeTo("p", writer, "iterate");
        if (childTimeNodes != null)
            childTimeNodes.writeTo("p", writer, "childTnLst");

        if (subTimeNodes != null)
            subTimeNodes.writeTo("p", writer, "subTnLst");

        writer.endElement();
    }

    /**
     * Creates the ConditionList object that specifies the conditions that must occur
     * before the animation should start.
     *
     * @return the ConditionList object
     */
    public final ConditionList createStartConditions() {
        // Each create method allows one instance per node. It throws whether the existing one was
        // parsed or created earlier, so callers must check the getter first.
        if ((startConditions != null))
            throw new InvalidStateException("Only one <stCondLst> element can be added.");

        startConditions = new ConditionList();
        return startConditions;
    }

    /**
     * Creates the ConditionList object that specifies the conditions that must occur
     * before the animation should finish.
     *
     * @return the ConditionList object
     */
    public final ConditionList createEndConditions() {
        if ((endConditions != null))
            throw new InvalidStateException("Only one <endCondLst> element can be added.");

        endConditions = new ConditionList();
        return endConditions;
    }

    /**
     * Creates the sync point when the animation should finish.
     *
     * @return the sync point
     */
    public final EventTrigger createEndSync() {
        if ((endSync != null))
            throw new InvalidStateException("Only one <endSync> element can be added.");

        endSync = new EventTrigger();
        return endSync;
    }

    /**
     * Creates iterate data
     *
     * @return the IterateData object
     */
    public final IterateData createIterate() {
        if ((iterate != null))
            throw new InvalidStateException("Only one <iterate> element can be added.");

        iterate = new IterateData();
        return iterate;
    }

    /**
     * Creates child time nodes of the current animation node.
     *
     * @return the TimingContainer2 object
     */
    public final TimingContainer2 createChildTimeNodes() {
        if ((childTimeNodes != null))
            throw new InvalidStateException("Only one <childTnLst> element can be added.");

        childTimeNodes = new TimingContainer2();
        return childTimeNodes;
    }

    /**
     * Gets the sub time nodes of the current time node
     *
     * @return the TimingContainer2 object
     */
    public final TimingContainer2 getSubTimeNodes() {
        return subTimeNodes;
    }

    /**
     * Unlike the create methods, this replaces any existing list without a check, and it accepts
     * null to remove it.
     */
    public final void setSubTimeNodes(TimingContainer2 value) {
        subTimeNodes = value;
    }

    /**
     * Gets the id for the time node
     *
     * @return the id
     */
    public final int getNodeId() {
        return nodeId;
    }

    public final void setNodeId(int value) {
        nodeId = value;
    }

    /**
     * Gets the preset id of the animation.
     *
     * @return the number
     */
    public final long getPresetId() {
        return presetId;
    }

    public final void setPresetId(long value) {
        presetId = value;
    }

    /**
     * Gets the type of the animation
     *
     * @return the AnimationNodeCodes value
     */
    public final byte getPresetClass() {
        return presetClass;
    }

    public final void setPresetClass(byte value) {
        presetClass = value;
    }

    /**
     * Gets the preset subtype of the animation.
     *
     * @return the number
     */
    public final long getPresetSubtype() {
        return presetSubtype;
    }

    public final void setPresetSubtype(long value) {
        presetSubtype = value;
    }

    /**
     * Gets the duration for the animation effect to animate over.
     *
     * @return the string
     */
    public final String getDuration() {
        return duration;
    }

    public final void setDuration(String value) {
        duration = value;
    }

    /**
     * Gets the repeat count
     *
     * @return the string
     */
    public final String getRepeatCount() {
        return repeatCount;
    }

    public final void setRepeatCount(String value) {
        repeatCount = value;
    }

    /**
     * Gets the repeat duration for the animation.
     *
     * @return the string
     */
    public final String getRepeatDuration() {
        return repeatDuration;
    }

    public final void setRepeatDuration(String value) {
        repeatDuration = value;
    }

    /**
     * Gets the speed for the animation.
     *
     * @return the float
     */
    public final float getSpeed() {
        return speed;
    }

    public final void setSpeed(float value) {
        speed = value;
    }

    /**
     * Gets the time period with which the effect shall build up to its full rate
     *
     * @return the float
     */
    public final float getAcceleration() {
        return acceleration;
    }

    public final void setAcceleration(float value) {
        acceleration = value;
    }

    /**
     * Gets the time period for which the effect shall build up to the end
     *
     * @return the float
     */
    public final float getDeceleration() {
        return deceleration;
    }

    public final void setDeceleration(float value) {
        deceleration = value;
    }

    /**
     * Gets a value indicating whether the animation should be reversed
     * automatically.
     *
     * @return the boolean value
     */
    public final boolean isAutoReverse() {
        return autoReverse;
    }

    public final void setAutoReverse(boolean value) {
        autoReverse = value;
    }

    /**
     * Gets the state for the animation node to restart.
     *
     * @return the UpdateModeCodes value
     */
    public final byte getRestartMode() {
        return restartMode;
    }

    public final void setRestartMode(byte value) {
        restartMode = value;
    }

    /**
     * Gets the action that should occur on the effect when the animation is
     * completed.
     *
     * @return the FillMode value
     */
    public final byte getFillMode() {
        return fillMode;
    }

    public final void setFillMode(byte value) {
        fillMode = value;
    }

    /**
     * Gets the time filter for the animation.
     *
     * @return the filter string
     */
    public final String getTimeFilter() {
        return timeFilter;
    }

    public final void setTimeFilter(String value) {
        timeFilter = value;
    }

    /**
     * Gets the event filter for the animation.
     *
     * @return the filter string
     */
    public final String getEventFilter() {
        return eventFilter;
    }

    public final void setEventFilter(String value) {
        eventFilter = value;
    }

    /**
     * Gets the display flag of the time node.
     *
     * @return the flag
     */
    public final byte getDisplay() {
        return display;
    }

    public final void setDisplay(byte value) {
        display = value;
    }

    /**
     * Gets the relationship of the timing with events of a master object.
     *
     * @return the ClickActionEnum value
     */
    public final byte getMasterRelation() {
        return masterRelation;
    }

    public final void setMasterRelation(byte value) {
        masterRelation = value;
    }

    /**
     * Gets a group identifier for the current timing node.
     *
     * @return the group identifier
     */
    public final long getGroupId() {
        return groupId;
    }

    public final void setGroupId(long value) {
        groupId = value;
    }

    /**
     * Gets the after effect flag of the time node.
     *
     * @return the flag
     */
    public final byte getAfterEffect() {
        return afterEffect;
    }

    public final void setAfterEffect(byte value) {
        afterEffect = value;
    }

    /**
     * Gets a type of the time node
     *
     * @return the type of the time node
     */
    public final byte getNodeType() {
        return nodeType;
    }

    public final void setNodeType(byte value) {
        nodeType = value;
    }

    /**
     * Gets the node placeholder flag of the time node
     *
     * @return the flag
     */
    public final byte getNodePhase() {
        return nodePhase;
    }

    public final void setNodePhase(byte value) {
        nodePhase = value;
    }

    /**
     * Gets the ConditionList object that specifies the conditions that must occur
     * before the animation should start.
     *
     * @return the ConditionList object
     */
    public final ConditionList getStartConditions() {
        return startConditions;
    }

    /**
     * Gets the ConditionList object that specifies the conditions that must occur
     * before the animation should finish.
     *
     * @return the ConditionList object
     */
    public final ConditionList getEndConditions() {
        return endConditions;
    }

    public final IterateData getIterate() {
        return iterate;
    }

    /**
     * Gets child time nodes of the current animation node.
     *
     * @return the TimingContainer2 object
     */
    public final TimingContainer2 getChildTimeNodes() {
        return childTimeNodes;
    }
}

/*
 * Integer keys 0 to 32 for line, edge, marker, text and fill attributes, registered with EnumBase
 * so they can be handled as an enumeration with display names. The class holds only static members
 * and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Each key is a plain int constant, so callers compare and switch on the numbers directly, while
 * the registration below links each number to its name.
 */
public final class GraphicAttributeKeys extends EnumBase {
    /**
     * The values run consecutively from 0 to 32 with no gaps or repeats. A new key needs both a
     * constant here and a matching addValue call in the static block, or it will have no
     * registered name.
     */
    public static final int lineWidth = 0;
    public static final int lineDashStyle = 1;
    public static final int lineCap = 2;
    public static final int lineDashCap = 3;
    public static final int lineBundleIndex = 4;
    public static final int lineJoin = 5;
    public static final int edgeWidth = 6;
    public static final int edgeDashStyle = 7;
    public static final int isEdgeVisible = 8;
    public static final int edgeCap = 9;
    public static final int edgeDashCap = 10;
    public static final int edgeJoin = 11;
    public static final int connectingEdge = 12;
    public static final int edgeBundleIndex = 13;
    public static final int markerType = 14;
    public static final int markerBundleIndex = 15;
    public static final int markerSize = 16;
    public static final int textBundleIndex = 17;
    public static final int fontNames = 18;
    public static final int fontIndex = 19;
    public static final int characterHeight = 20;
    public static final int characterSpacing = 21;
    public static final int characterOrientation = 22;
    public static final int textPath = 23;
    public static final int textHAlignment = 24;
    public static final int textVAlignment = 25;
    public static final int continuousHAlignment = 26;
    public static final int continuousVAlignment = 27;
    public static final int interiorStyle = 28;
    public static final int fillBundleIndex = 29;
    public static final int fillColour = 30;
    public static final int hatchStyle = 31;
    public static final int segmentDisplayPriority = 32;

    static {
        // Runs once, when the class is initialized. The anonymous builder subclass uses an
        // instance initializer to call addValue for every constant, with Integer as the underlying
        // value type. Each registered name is the constant's name with its first letter in upper
        // case, for example lineWidth becomes "LineWidth".
        register(new EnumBase.EnumBuilder(GraphicAttributeKeys.class, Integer.class) {
            {
                addValue("LineWidth", lineWidth);
                addValue("LineDashStyle", lineDashStyle);
                addValue("LineCap", lineCap);
                addValue("LineDashCap", lineDashCap);
                addValue("LineBundleIndex", lineBundleIndex);
                addValue("LineJoin", lineJoin);
                addValue("EdgeWidth", edgeWidth);
                addValue("EdgeDashStyle", edgeDashStyle);
                addValue("IsEdgeVisible", isEdgeVisible);
                addValue("EdgeCap", edgeCap);
                addValue("EdgeDashCap", edgeDashCap);
                addValue("EdgeJoin", edgeJoin);
                addValue("ConnectingEdge", connectingEdge);
                addValue("EdgeBundleIndex", edgeBundleIndex);
                addValue("MarkerType", markerType);
                addValue("MarkerBundleIndex", markerBundleIndex);
                addValue("MarkerSize", markerSize);
                addValue("TextBundleIndex", textBundleIndex);
                addValue("FontNames", fontNames);
                addValue("FontIndex", fontIndex);
                addValue("CharacterHeight", characterHeight);
                addValue("CharacterSpacing", characterSpacing);
                addValue("CharacterOrientation", characterOrientation);
                addValue("TextPath", textPath);
                addValue("TextHAlignment", textHAlignment);
                addValue("TextVAlignment", textVAlignment);
                addValue("ContinuousHAlignment", continuousHAlignment);
                addValue("ContinuousVAlignment", continuousVAlignment);
                addValue("InteriorStyle", interiorStyle);
                addValue("FillBundleIndex", fillBundleIndex);
                addValue("FillColour", fillColour);
                addValue("HatchStyle", hatchStyle);
                addValue("SegmentDisplayPriority", segmentDisplayPriority);
            }
        });
    }

    /**
     * A private constructor, so the class is used only through its static constants and
     * registration.
     */
    private GraphicAttributeKeys() {
    }
}

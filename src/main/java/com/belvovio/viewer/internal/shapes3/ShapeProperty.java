/*
 * Maps property-name strings to shared ShapeProperty objects through a static registry. Each named
 * constant registers itself under its literal string during class initialization. intern
 * normalizes its argument and returns the object registered for that string, or constructs a new
 * custom one that registers itself if the string is still free. Equality and hashing depend only
 * on the string value, so two objects with the same value compare equal even when they are
 * different instances. Outside this class, new objects come only from intern.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ShapeProperty implements ValueNode {
    /**
     * Keyed by value string and written only by the constructor under instanceLock, never
     * replaced, so the first object built for a string stays the one intern returns.
     */
    private static final Dictionary2<String, ShapeProperty> instances = new Dictionary2<String, ShapeProperty>();
    /**
     * Declared before the constants below, like instances, because static fields initialize in
     * textual order: a constant built earlier would reach the constructor's synchronized block
     * while this lock is still null and fail with NullPointerException.
     */
    private static final Object instanceLock = new Object();
    /**
     * For constants this is the literal given; for intern results it is the normalized string.
     * equals and hashCode read only this field.
     */
    private final String value;
    /**
     * False for the constants below, true for objects that intern constructs for a string not yet
     * registered.
     */
    private final boolean custom;
    /**
     * First of the predefined non-custom instances; each registers under its string exactly as
     * written, without normalizeName, so intern returns it only when normalizing the argument
     * yields that same string.
     */
    private static final ShapeProperty pptX = new ShapeProperty("ppt_x");
    private static final ShapeProperty pptY = new ShapeProperty("ppt_y");
    private static final ShapeProperty pptWidth = new ShapeProperty("ppt_w");
    private static final ShapeProperty pptHeight = new ShapeProperty("ppt_h");
    private static final ShapeProperty pptCenter = new ShapeProperty("ppt_c");
    private static final ShapeProperty pptRotation = new ShapeProperty("ppt_r");
    private static final ShapeProperty xShear = new ShapeProperty("xshear");
    private static final ShapeProperty yShear = new ShapeProperty("yshear");
    private static final ShapeProperty image = new ShapeProperty("image");
    /**
     * Capitals stay in the key: the entry is ScaleX, and intern finds it only if normalizeName
     * returns exactly ScaleX for its argument.
     */
    private static final ShapeProperty scaleX = new ShapeProperty("ScaleX");
    private static final ShapeProperty scaleY = new ShapeProperty("ScaleY");
    /**
     * A one-letter key, separate from ppt_r above and style.rotation below; each distinct string
     * is its own registry entry.
     */
    private static final ShapeProperty rotationR = new ShapeProperty("r");
    /**
     * fillcolor and fill.color further down are different strings, so they are two separate
     * registry entries and two unequal objects.
     */
    private static final ShapeProperty fillColorAttr = new ShapeProperty("fillcolor");
    /**
     * Dotted names are single flat keys; nothing in this class splits them at the dots or groups
     * entries by prefix.
     */
    private static final ShapeProperty styleOpacity = new ShapeProperty("style.opacity");
    private static final ShapeProperty styleRotation = new ShapeProperty("style.rotation");
    private static final ShapeProperty styleVisibility = new ShapeProperty("style.visibility");
    private static final ShapeProperty styleColor = new ShapeProperty("style.color");
    private static final ShapeProperty styleFontSize = new ShapeProperty("style.fontSize");
    private static final ShapeProperty styleFontWeight = new ShapeProperty("style.fontWeight");
    private static final ShapeProperty styleFontStyle = new ShapeProperty("style.fontStyle");
    private static final ShapeProperty styleFontFamily = new ShapeProperty("style.fontFamily");
    private static final ShapeProperty styleTextEffectEmboss = new ShapeProperty("style.textEffectEmboss");
    private static final ShapeProperty styleTextShadow = new ShapeProperty("style.textShadow");
    private static final ShapeProperty styleTextTransform = new ShapeProperty("style.textTransform");
    private static final ShapeProperty styleTextDecorationUnderline = new ShapeProperty("style.textDecorationUnderline");
    private static final ShapeProperty styleTextEffectOutline = new ShapeProperty("style.textEffectOutline");
    private static final ShapeProperty styleTextDecorationLineThrough = new ShapeProperty("style.textDecorationLineThrough");
    private static final ShapeProperty styleSRotation = new ShapeProperty("style.sRotation");
    /**
     * Each constant's constructor runs once, during class initialization, so the registry already
     * holds these entries before the first intern call returns, since calling intern triggers that
     * initialization.
     */
    private static final ShapeProperty imageCropTop = new ShapeProperty("imageData.cropTop");
    private static final ShapeProperty imageCropBottom = new ShapeProperty("imageData.cropBottom");
    private static final ShapeProperty imageCropLeft = new ShapeProperty("imageData.cropLeft");
    private static final ShapeProperty imageCropRight = new ShapeProperty("imageData.cropRight");
    private static final ShapeProperty imageGain = new ShapeProperty("imageData.gain");
    private static final ShapeProperty imageBlacklevel = new ShapeProperty("imageData.blacklevel");
    private static final ShapeProperty imageGamma = new ShapeProperty("imageData.gamma");
    private static final ShapeProperty imageGrayscale = new ShapeProperty("imageData.grayscale");
    private static final ShapeProperty imageChromakey = new ShapeProperty("imageData.chromakey");
    /**
     * Worked case: intern with an argument that normalizes to fill.on finds that key and returns
     * this very object, with custom false and no new allocation.
     */
    private static final ShapeProperty fillOn = new ShapeProperty("fill.on");
    private static final ShapeProperty fillType = new ShapeProperty("fill.type");
    private static final ShapeProperty fillColor = new ShapeProperty("fill.color");
    private static final ShapeProperty fillOpacity = new ShapeProperty("fill.opacity");
    private static final ShapeProperty fillColor2 = new ShapeProperty("fill.color2");
    private static final ShapeProperty fillMethod = new ShapeProperty("fill.method");
    private static final ShapeProperty fillOpacity2 = new ShapeProperty("fill.opacity2");
    private static final ShapeProperty fillAngle = new ShapeProperty("fill.angle");
    private static final ShapeProperty fillFocus = new ShapeProperty("fill.focus");
    private static final ShapeProperty fillFocusPositionX = new ShapeProperty("fill.focusposition.x");
    private static final ShapeProperty fillFocusPositionY = new ShapeProperty("fill.focusposition.y");
    private static final ShapeProperty fillFocusSizeX = new ShapeProperty("fill.focussize.x");
    private static final ShapeProperty fillFocusSizeY = new ShapeProperty("fill.focussize.y");
    /**
     * A duplicate literal added here would still construct, but the constructor's containsKey
     * check would leave the earlier constant registered, and intern would never return the later
     * one.
     */
    private static final ShapeProperty strokeOn = new ShapeProperty("stroke.on");
    private static final ShapeProperty strokeColor = new ShapeProperty("stroke.color");
    private static final ShapeProperty strokeWeight = new ShapeProperty("stroke.weight");
    private static final ShapeProperty strokeOpacity = new ShapeProperty("stroke.opacity");
    private static final ShapeProperty strokeLineStyle = new ShapeProperty("stroke.linestyle");
    private static final ShapeProperty strokeDashStyle = new ShapeProperty("stroke.dashstyle");
    private static final ShapeProperty strokeFillType = new ShapeProperty("stroke.filltype");
    private static final ShapeProperty strokeSrc = new ShapeProperty("stroke.src");
    private static final ShapeProperty strokeColor2 = new ShapeProperty("stroke.color2");
    private static final ShapeProperty strokeImageSizeX = new ShapeProperty("stroke.imagesize.x");
    private static final ShapeProperty strokeImageSizeY = new ShapeProperty("stroke.imagesize.y");
    private static final ShapeProperty strokeStartArrow = new ShapeProperty("stroke.startArrow");
    private static final ShapeProperty strokeEndArrow = new ShapeProperty("stroke.endArrow");
    private static final ShapeProperty strokeStartArrowWidth = new ShapeProperty("stroke.startArrowWidth");
    private static final ShapeProperty strokeStartArrowLength = new ShapeProperty("stroke.startArrowLength");
    private static final ShapeProperty strokeEndArrowWidth = new ShapeProperty("stroke.endArrowWidth");
    private static final ShapeProperty strokeEndArrowLength = new ShapeProperty("stroke.endArrowLength");
    /**
     * For a registered value, intern hands back the registered object itself, so == and equals
     * agree for these constants; equals also compares strings when references differ.
     */
    private static final ShapeProperty shadowOn = new ShapeProperty("shadow.on");
    private static final ShapeProperty shadowType = new ShapeProperty("shadow.type");
    private static final ShapeProperty shadowColor = new ShapeProperty("shadow.color");
    private static final ShapeProperty shadowColor2 = new ShapeProperty("shadow.color2");
    private static final ShapeProperty shadowOpacity = new ShapeProperty("shadow.opacity");
    private static final ShapeProperty shadowOffsetX = new ShapeProperty("shadow.offset.x");
    private static final ShapeProperty shadowOffsetY = new ShapeProperty("shadow.offset.y");
    private static final ShapeProperty shadowOffset2X = new ShapeProperty("shadow.offset2.x");
    private static final ShapeProperty shadowOffset2Y = new ShapeProperty("shadow.offset2.y");
    private static final ShapeProperty shadowOriginX = new ShapeProperty("shadow.origin.x");
    private static final ShapeProperty shadowOriginY = new ShapeProperty("shadow.origin.y");
    private static final ShapeProperty shadowMatrixXtoX = new ShapeProperty("shadow.matrix.xtox");
    private static final ShapeProperty shadowMatrixXtoY = new ShapeProperty("shadow.matrix.xtoy");
    private static final ShapeProperty shadowMatrixYtoX = new ShapeProperty("shadow.matrix.ytox");
    private static final ShapeProperty shadowMatrixYtoY = new ShapeProperty("shadow.matrix.ytoy");
    private static final ShapeProperty shadowMatrixPerspectiveX = new ShapeProperty("shadow.matrix.perspectiveX");
    private static final ShapeProperty shadowMatrixPerspectiveY = new ShapeProperty("shadow.matrix.perspectiveY");
    /**
     * Static final, so each reference is fixed once class initialization finishes; only the
     * registry map can grow afterwards, through intern.
     */
    private static final ShapeProperty skewOn = new ShapeProperty("skew.on");
    private static final ShapeProperty skewOffsetX = new ShapeProperty("skew.offset.x");
    private static final ShapeProperty skewOffsetY = new ShapeProperty("skew.offset.y");
    private static final ShapeProperty skewOriginX = new ShapeProperty("skew.origin.x");
    private static final ShapeProperty skewOriginY = new ShapeProperty("skew.origin.y");
    private static final ShapeProperty skewMatrixXtoX = new ShapeProperty("skew.matrix.xtox");
    private static final ShapeProperty skewMatrixXtoY = new ShapeProperty("skew.matrix.xtoy");
    private static final ShapeProperty skewMatrixYtoX = new ShapeProperty("skew.matrix.ytox");
    private static final ShapeProperty skewMatrixYtoY = new ShapeProperty("skew.matrix.ytoy");
    private static final ShapeProperty skewMatrixPerspectiveX = new ShapeProperty("skew.matrix.perspectiveX");
    private static final ShapeProperty skewMatrixPerspectiveY = new ShapeProperty("skew.matrix.perspectiveY");
    /**
     * These keys stay in the map for the life of the class, since nothing in this class removes
     * entries; custom objects added by intern accumulate alongside them.
     */
    private static final ShapeProperty extrusionOn = new ShapeProperty("extrusion.on");
    private static final ShapeProperty extrusionType = new ShapeProperty("extrusion.type");
    private static final ShapeProperty extrusionRender = new ShapeProperty("extrusion.render");
    private static final ShapeProperty extrusionViewpointOriginX = new ShapeProperty("extrusion.viewpointorigin.x");
    private static final ShapeProperty extrusionViewpointOriginY = new ShapeProperty("extrusion.viewpointorigin.y");
    private static final ShapeProperty extrusionViewpointX = new ShapeProperty("extrusion.viewpoint.x");
    private static final ShapeProperty extrusionViewpointY = new ShapeProperty("extrusion.viewpoint.y");
    private static final ShapeProperty extrusionViewpointZ = new ShapeProperty("extrusion.viewpoint.z");
    private static final ShapeProperty extrusionPlane = new ShapeProperty("extrusion.plane");
    private static final ShapeProperty extrusionSkewAngle = new ShapeProperty("extrusion.skewangle");
    private static final ShapeProperty extrusionSkewAmount = new ShapeProperty("extrusion.skewamt");
    private static final ShapeProperty extrusionBackDepth = new ShapeProperty("extrusion.backdepth");
    private static final ShapeProperty extrusionForeDepth = new ShapeProperty("extrusion.foredepth");
    private static final ShapeProperty extrusionOrientationX = new ShapeProperty("extrusion.orientation.x");
    private static final ShapeProperty extrusionOrientationY = new ShapeProperty("extrusion.orientation.y");
    private static final ShapeProperty extrusionOrientationZ = new ShapeProperty("extrusion.orientation.z");
    private static final ShapeProperty extrusionOrientationAngle = new ShapeProperty("extrusion.orientationangle");
    private static final ShapeProperty extrusionColor = new ShapeProperty("extrusion.color");
    private static final ShapeProperty extrusionRotationAngleX = new ShapeProperty("extrusion.rotationangle.x");
    private static final ShapeProperty extrusionRotationAngleY = new ShapeProperty("extrusion.rotationangle.y");
    private static final ShapeProperty extrusionLockRotationCenter = new ShapeProperty("extrusion.lockrotationcenter");
    private static final ShapeProperty extrusionAutoRotationCenter = new ShapeProperty("extrusion.autorotationcenter");
    private static final ShapeProperty extrusionRotationCenterX = new ShapeProperty("extrusion.rotationcenter.x");
    private static final ShapeProperty extrusionRotationCenterY = new ShapeProperty("extrusion.rotationcenter.y");
    private static final ShapeProperty extrusionRotationCenterZ = new ShapeProperty("extrusion.rotationcenter.z");
    private static final ShapeProperty extrusionColorMode = new ShapeProperty("extrusion.colormode");

    /**
     * Satisfies ValueNode; for every constant this is a non-null literal.
     */
    @Override
    public final String getValue() {
        return this.value;
    }

    /**
     * Requires a non-null other, since it reads other.value directly; equals calls it only after
     * ruling out null and a different type.
     */
    protected final boolean sameValueAs(ShapeProperty other) {
        return StringUtil.equals(this.value, other.value);
    }

    /**
     * Checks run in order: null gives false, the same reference gives true, a different type
     * handle gives false, and only then does it cast and compare values. Example: two intern calls
     * for the same new string return one object, so the reference check answers.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this) ? false : this.sameValueAs((ShapeProperty) obj);
        }
    }

    /**
     * Agrees with equals: equal values give equal hashes because both read only value; a null
     * value hashes to 0.
     */
    @Override
    public int hashCode() {
        return this.value != null ? this.value.hashCode() : 0;
    }

    /**
     * Normalizes first, then looks up without taking instanceLock; on a miss it builds a custom
     * object whose constructor registers it if the key is still free. Example: the first call for
     * a new normalized string n creates and registers object A, and a second call finds n and
     * returns A.
     */
    public static ShapeProperty intern(String value) {
        String internedValue = StringUtil.normalizeName(value);
        return instances.containsKey(internedValue) ? instances.get_Item(internedValue) : new ShapeProperty(internedValue, true);
    }

    /**
     * Called only by the constants, which are thereby marked non-custom.
     */
    private ShapeProperty(String value) {
        this(value, false);
    }

    /**
     * Assigns both fields before registering, so the object placed in the map already has its
     * value and flag. The lock guards the check-then-add pair, since intern can construct from any
     * thread after class initialization.
     */
    private ShapeProperty(String value, boolean custom) {
        this.value = value;
        this.custom = custom;
        // Only the first instance created for a value is registered.
        synchronized (instanceLock) {
            if (!instances.containsKey(value)) {
                instances.addItem(value, this);
            }

        }
    }
}

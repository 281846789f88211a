/*
 * Lazily builds and caches one solid brush per numbered color from CrossPaintContext, so painting
 * with the same color again reuses one SolidBrush2 instead of making a new one. Each
 * getColorNBrush method checks its matching static field. On first use it converts
 * CrossPaintContext.colorN() with toBrushColor, wraps the result in a SolidBrush2, stores it and
 * returns it widened to TransformablePaint. The fields are the only shared state; they start null
 * and each is filled on its own, so calling one getter never builds another color's brush. No call
 * order is required, and once a field is set its getter never reads CrossPaintContext again for
 * that color.
 */
package com.belvovio.viewer.internal.drawing6;

public final class ProviderCache
{
    /**
     * Static brush slots, one for each color index from 0 to 140, all starting as null because
     * none has an initializer. Each is written only by its own getter and then kept. Being
     * package-private, other code in this package can read a slot directly, and it sees null until
     * the matching getter has run.
     */
    static SolidBrush2 color1Brush;
    static SolidBrush2 color2Brush;
    static SolidBrush2 color3Brush;
    static SolidBrush2 color4Brush;
    static SolidBrush2 color5Brush;
    static SolidBrush2 color6Brush;
    static SolidBrush2 color7Brush;
    static SolidBrush2 color8Brush;
    static SolidBrush2 color9Brush;
    static SolidBrush2 color10Brush;
    static SolidBrush2 color11Brush;
    static SolidBrush2 color12Brush;
    static SolidBrush2 color13Brush;
    static SolidBrush2 color14Brush;
    static SolidBrush2 color15Brush;
    static SolidBrush2 color16Brush;
    static SolidBrush2 color17Brush;
    static SolidBrush2 color18Brush;
    static SolidBrush2 color19Brush;
    static SolidBrush2 color20Brush;
    static SolidBrush2 color21Brush;
    static SolidBrush2 color22Brush;
    static SolidBrush2 color23Brush;
    static SolidBrush2 color24Brush;
    static SolidBrush2 color25Brush;
    static SolidBrush2 color26Brush;
    static SolidBrush2 color27Brush;
    static SolidBrush2 color28Brush;
    static SolidBrush2 color29Brush;
    static SolidBrush2 color30Brush;
    static SolidBrush2 color31Brush;
    static SolidBrush2 color32Brush;
    static SolidBrush2 color33Brush;
    static SolidBrush2 color34Brush;
    static SolidBrush2 color35Brush;
    static SolidBrush2 color36Brush;
    static SolidBrush2 color37Brush;
    static SolidBrush2 color38Brush;
    static SolidBrush2 color39Brush;
    static SolidBrush2 color40Brush;
    static SolidBrush2 color41Brush;
    static SolidBrush2 color42Brush;
    static SolidBrush2 color43Brush;
    static SolidBrush2 color44Brush;
    static SolidBrush2 color45Brush;
    static SolidBrush2 color46Brush;
    static SolidBrush2 color47Brush;
    static SolidBrush2 color48Brush;
    static SolidBrush2 color49Brush;
    static SolidBrush2 color50Brush;
    static SolidBrush2 color51Brush;
    static SolidBrush2 color52Brush;
    static SolidBrush2 color53Brush;
    static SolidBrush2 color54Brush;
    static SolidBrush2 color55Brush;
    static SolidBrush2 color56Brush;
    static SolidBrush2 color57Brush;
    static SolidBrush2 color58Brush;
    static SolidBrush2 color59Brush;
    static SolidBrush2 color60Brush;
    static SolidBrush2 color61Brush;
    static SolidBrush2 color62Brush;
    static SolidBrush2 color63Brush;
    static SolidBrush2 color64Brush;
    static SolidBrush2 color65Brush;
    static SolidBrush2 color66Brush;
    static SolidBrush2 color67Brush;
    /**
     * color69Brush is declared ahead of color68Brush. Since no field has an initializer,
     * declaration order changes nothing at run time and both start null.
     */
    static SolidBrush2 color69Brush;
    static SolidBrush2 color68Brush;
    static SolidBrush2 color70Brush;
    static SolidBrush2 color71Brush;
    static SolidBrush2 color72Brush;
    static SolidBrush2 color73Brush;
    static SolidBrush2 color74Brush;
    static SolidBrush2 color75Brush;
    static SolidBrush2 color76Brush;
    static SolidBrush2 color77Brush;
    static SolidBrush2 color78Brush;
    static SolidBrush2 color79Brush;
    static SolidBrush2 color80Brush;
    static SolidBrush2 color81Brush;
    static SolidBrush2 color82Brush;
    static SolidBrush2 color83Brush;
    static SolidBrush2 color84Brush;
    static SolidBrush2 color85Brush;
    static SolidBrush2 color86Brush;
    static SolidBrush2 color87Brush;
    static SolidBrush2 color88Brush;
    static SolidBrush2 color89Brush;
    static SolidBrush2 color90Brush;
    static SolidBrush2 color91Brush;
    static SolidBrush2 color92Brush;
    static SolidBrush2 color93Brush;
    static SolidBrush2 color94Brush;
    static SolidBrush2 color95Brush;
    static SolidBrush2 color96Brush;
    static SolidBrush2 color97Brush;
    static SolidBrush2 color98Brush;
    static SolidBrush2 color99Brush;
    static SolidBrush2 color100Brush;
    static SolidBrush2 color101Brush;
    static SolidBrush2 color102Brush;
    static SolidBrush2 color103Brush;
    static SolidBrush2 color104Brush;
    static SolidBrush2 color105Brush;
    static SolidBrush2 color106Brush;
    static SolidBrush2 color107Brush;
    static SolidBrush2 color108Brush;
    static SolidBrush2 color109Brush;
    static SolidBrush2 color110Brush;
    static SolidBrush2 color111Brush;
    static SolidBrush2 color112Brush;
    static SolidBrush2 color113Brush;
    static SolidBrush2 color114Brush;
    static SolidBrush2 color115Brush;
    static SolidBrush2 color116Brush;
    static SolidBrush2 color117Brush;
    static SolidBrush2 color118Brush;
    static SolidBrush2 color119Brush;
    static SolidBrush2 color120Brush;
    static SolidBrush2 color121Brush;
    static SolidBrush2 color122Brush;
    static SolidBrush2 color123Brush;
    static SolidBrush2 color124Brush;
    static SolidBrush2 color125Brush;
    static SolidBrush2 color126Brush;
    static SolidBrush2 color127Brush;
    static SolidBrush2 color128Brush;
    static SolidBrush2 color129Brush;
    static SolidBrush2 color130Brush;
    static SolidBrush2 color131Brush;
    static SolidBrush2 color132Brush;
    static SolidBrush2 color133Brush;
    /**
     * color0Brush sits between the 133 and 134 slots rather than first. As with the rest, its
     * position has no effect, and its getter appears at the matching place below.
     */
    static SolidBrush2 color0Brush;
    static SolidBrush2 color134Brush;
    static SolidBrush2 color135Brush;
    static SolidBrush2 color136Brush;
    static SolidBrush2 color137Brush;
    static SolidBrush2 color138Brush;
    static SolidBrush2 color139Brush;
    static SolidBrush2 color140Brush;
    
    /**
     * The constructor is private and empty, so the class is only a holder for the static slots and
     * getters and no instance of it is made.
     */
    private ProviderCache() {
    }
    
    /**
     * Returns the shared brush for color 1. The first call builds it from
     * CrossPaintContext.color1(), and every later call returns that same object without reading
     * the color again.
     */
    public static TransformablePaint getColor1Brush() {
        // This null check is what makes construction happen once: after the assignment below the
        // field is non-null, so the branch is skipped on every later call.
        if (ProviderCache.color1Brush == null) {
            // If color1(), toBrushColor or the SolidBrush2 constructor throws, the exception
            // reaches the caller before the assignment, so the field stays null and the next call
            // tries again.
            ProviderCache.color1Brush = new SolidBrush2(CrossPaintContext.color1().toBrushColor());
        }
        // Reads the field again rather than holding a local. On the first call it already holds
        // the brush just assigned, so both paths return the same instance.
        return ProviderCache.color1Brush;
    }
    
    /**
     * Same lazy pattern for color 2. The index in the field name and in the CrossPaintContext
     * method match, so renumbering one means renumbering both.
     */
    public static TransformablePaint getColor2Brush() {
        if (ProviderCache.color2Brush == null) {
            // The color is converted with toBrushColor before wrapping; only the brush built from
            // the value of color2() is stored.
            ProviderCache.color2Brush = new SolidBrush2(CrossPaintContext.color2().toBrushColor());
        }
        return ProviderCache.color2Brush;
    }
    
    /**
     * Color 3's brush. Because the result is cached, a later change in what
     * CrossPaintContext.color3() returns is not seen here until color3Brush is set back to null.
     */
    public static TransformablePaint getColor3Brush() {
        if (ProviderCache.color3Brush == null) {
            ProviderCache.color3Brush = new SolidBrush2(CrossPaintContext.color3().toBrushColor());
        }
        return ProviderCache.color3Brush;
    }
    
    /**
     * Color 4's brush. Setting color4Brush to null from elsewhere in the package makes the next
     * call rebuild it from the current color4() value.
     */
    public static TransformablePaint getColor4Brush() {
        if (ProviderCache.color4Brush == null) {
            ProviderCache.color4Brush = new SolidBrush2(CrossPaintContext.color4().toBrushColor());
        }
        return ProviderCache.color4Brush;
    }
    
    /**
     * Color 5's brush, typed as TransformablePaint so callers depend only on that type; the stored
     * object is still the SolidBrush2 created below.
     */
    public static TransformablePaint getColor5Brush() {
        if (ProviderCache.color5Brush == null) {
            ProviderCache.color5Brush = new SolidBrush2(CrossPaintContext.color5().toBrushColor());
        }
        return ProviderCache.color5Brush;
    }
    
    /**
     * Color 6's brush. Every caller gets the identical object, so a reference held by one drawing
     * routine is the same one another routine receives.
     */
    public static TransformablePaint getColor6Brush() {
        if (ProviderCache.color6Brush == null) {
            ProviderCache.color6Brush = new SolidBrush2(CrossPaintContext.color6().toBrushColor());
        }
        return ProviderCache.color6Brush;
    }
    
    /**
     * Color 7's brush. Nothing is built for this index until the first call, so unused colors
     * never cost a brush.
     */
    public static TransformablePaint getColor7Brush() {
        if (ProviderCache.color7Brush == null) {
            ProviderCache.color7Brush = new SolidBrush2(CrossPaintContext.color7().toBrushColor());
        }
        return ProviderCache.color7Brush;
    }
    
    /**
     * Color 8's brush, built on first request from color8() and then reused.
     */
    public static TransformablePaint getColor8Brush() {
        if (ProviderCache.color8Brush == null) {
            ProviderCache.color8Brush = new SolidBrush2(CrossPaintContext.color8().toBrushColor());
        }
        return ProviderCache.color8Brush;
    }
    
    /**
     * Color 9's brush. Calling this getter leaves all other slots untouched, even ones never built
     * yet.
     */
    public static TransformablePaint getColor9Brush() {
        if (ProviderCache.color9Brush == null) {
            ProviderCache.color9Brush = new SolidBrush2(CrossPaintContext.color9().toBrushColor());
        }
        return ProviderCache.color9Brush;
    }
    
    /**
     * Color 10's brush. The branch runs at most once per non-null result; a failed build leaves
     * the slot empty for a retry.
     */
    public static TransformablePaint getColor10Brush() {
        if (ProviderCache.color10Brush == null) {
            ProviderCache.color10Brush = new SolidBrush2(CrossPaintContext.color10().toBrushColor());
        }
        return ProviderCache.color10Brush;
    }
    
    /**
     * Color 11's brush, taken from CrossPaintContext.color11() the first time and from
     * color11Brush afterwards.
     */
    public static TransformablePaint getColor11Brush() {
        if (ProviderCache.color11Brush == null) {
            ProviderCache.color11Brush = new SolidBrush2(CrossPaintContext.color11().toBrushColor());
        }
        return ProviderCache.color11Brush;
    }
    
    /**
     * Color 12's brush. Two calls return references that compare equal with ==, because the second
     * call skips construction.
     */
    public static TransformablePaint getColor12Brush() {
        if (ProviderCache.color12Brush == null) {
            ProviderCache.color12Brush = new SolidBrush2(CrossPaintContext.color12().toBrushColor());
        }
        return ProviderCache.color12Brush;
    }
    
    /**
     * Color 13's brush, cached in color13Brush after the first call.
     */
    public static TransformablePaint getColor13Brush() {
        if (ProviderCache.color13Brush == null) {
            ProviderCache.color13Brush = new SolidBrush2(CrossPaintContext.color13().toBrushColor());
        }
        return ProviderCache.color13Brush;
    }
    
    /**
     * Color 14's brush. The value stored is whatever toBrushColor produced at the moment of the
     * first call.
     */
    public static TransformablePaint getColor14Brush() {
        if (ProviderCache.color14Brush == null) {
            ProviderCache.color14Brush = new SolidBrush2(CrossPaintContext.color14().toBrushColor());
        }
        return ProviderCache.color14Brush;
    }
    
    /**
     * Color 15's brush, lazily created and then shared.
     */
    public static TransformablePaint getColor15Brush() {
        if (ProviderCache.color15Brush == null) {
            ProviderCache.color15Brush = new SolidBrush2(CrossPaintContext.color15().toBrushColor());
        }
        return ProviderCache.color15Brush;
    }
    
    /**
     * Color 16's brush. Reset color16Brush to null to force the conversion to run again on the
     * next call.
     */
    public static TransformablePaint getColor16Brush() {
        if (ProviderCache.color16Brush == null) {
            ProviderCache.color16Brush = new SolidBrush2(CrossPaintContext.color16().toBrushColor());
        }
        return ProviderCache.color16Brush;
    }
    
    /**
     * Color 17's brush. The field is named with the ProviderCache prefix, which here is the same
     * as the bare name since the code is inside the class.
     */
    public static TransformablePaint getColor17Brush() {
        if (ProviderCache.color17Brush == null) {
            ProviderCache.color17Brush = new SolidBrush2(CrossPaintContext.color17().toBrushColor());
        }
        return ProviderCache.color17Brush;
    }
    
    /**
     * Color 18's brush, created from color18() once and returned unchanged afterwards.
     */
    public static TransformablePaint getColor18Brush() {
        if (ProviderCache.color18Brush == null) {
            ProviderCache.color18Brush = new SolidBrush2(CrossPaintContext.color18().toBrushColor());
        }
        return ProviderCache.color18Brush;
    }
    
    /**
     * Color 19's brush. Its slot is independent of color18Brush and color20Brush.
     */
    public static TransformablePaint getColor19Brush() {
        if (ProviderCache.color19Brush == null) {
            ProviderCache.color19Brush = new SolidBrush2(CrossPaintContext.color19().toBrushColor());
        }
        return ProviderCache.color19Brush;
    }
    
    /**
     * Color 20's brush, built lazily through toBrushColor and SolidBrush2.
     */
    public static TransformablePaint getColor20Brush() {
        if (ProviderCache.color20Brush == null) {
            ProviderCache.color20Brush = new SolidBrush2(CrossPaintContext.color20().toBrushColor());
        }
        return ProviderCache.color20Brush;
    }
    
    /**
     * Color 21's brush. As with every getter here, the return type hides the concrete SolidBrush2
     * class.
     */
    public static TransformablePaint getColor21Brush() {
        if (ProviderCache.color21Brush == null) {
            ProviderCache.color21Brush = new SolidBrush2(CrossPaintContext.color21().toBrushColor());
        }
        return ProviderCache.color21Brush;
    }
    
    /**
     * Color 22's brush, stored in color22Brush on first use.
     */
    public static TransformablePaint getColor22Brush() {
        if (ProviderCache.color22Brush == null) {
            ProviderCache.color22Brush = new SolidBrush2(CrossPaintContext.color22().toBrushColor());
        }
        return ProviderCache.color22Brush;
    }
    
    /**
     * Color 23's brush. The getter reads color23() only while its slot is still null.
     */
    public static TransformablePaint getColor23Brush() {
        if (ProviderCache.color23Brush == null) {
            ProviderCache.color23Brush = new SolidBrush2(CrossPaintContext.color23().toBrushColor());
        }
        return ProviderCache.color23Brush;
    }
    
    /**
     * Color 24's brush, kept for reuse after the first call.
     */
    public static TransformablePaint getColor24Brush() {
        if (ProviderCache.color24Brush == null) {
            ProviderCache.color24Brush = new SolidBrush2(CrossPaintContext.color24().toBrushColor());
        }
        return ProviderCache.color24Brush;
    }
    
    /**
     * Color 25's brush. If the first attempt throws, no partial brush is stored.
     */
    public static TransformablePaint getColor25Brush() {
        if (ProviderCache.color25Brush == null) {
            ProviderCache.color25Brush = new SolidBrush2(CrossPaintContext.color25().toBrushColor());
        }
        return ProviderCache.color25Brush;
    }
    
    /**
     * Color 26's brush, shared by every caller once created.
     */
    public static TransformablePaint getColor26Brush() {
        if (ProviderCache.color26Brush == null) {
            ProviderCache.color26Brush = new SolidBrush2(CrossPaintContext.color26().toBrushColor());
        }
        return ProviderCache.color26Brush;
    }
    
    /**
     * Color 27's brush, lazily taken from CrossPaintContext.color27().
     */
    public static TransformablePaint getColor27Brush() {
        if (ProviderCache.color27Brush == null) {
            ProviderCache.color27Brush = new SolidBrush2(CrossPaintContext.color27().toBrushColor());
        }
        return ProviderCache.color27Brush;
    }
    
    /**
     * Color 28's brush. The check, build and return steps follow the same order as in
     * getColor1Brush.
     */
    public static TransformablePaint getColor28Brush() {
        if (ProviderCache.color28Brush == null) {
            ProviderCache.color28Brush = new SolidBrush2(CrossPaintContext.color28().toBrushColor());
        }
        return ProviderCache.color28Brush;
    }
    
    /**
     * Color 29's brush, cached in color29Brush.
     */
    public static TransformablePaint getColor29Brush() {
        if (ProviderCache.color29Brush == null) {
            ProviderCache.color29Brush = new SolidBrush2(CrossPaintContext.color29().toBrushColor());
        }
        return ProviderCache.color29Brush;
    }
    
    /**
     * Color 30's brush. Until this getter runs, color30Brush reads as null to any other class in
     * the package.
     */
    public static TransformablePaint getColor30Brush() {
        if (ProviderCache.color30Brush == null) {
            ProviderCache.color30Brush = new SolidBrush2(CrossPaintContext.color30().toBrushColor());
        }
        return ProviderCache.color30Brush;
    }
    
    /**
     * Color 31's brush, built once from color31().
     */
    public static TransformablePaint getColor31Brush() {
        if (ProviderCache.color31Brush == null) {
            ProviderCache.color31Brush = new SolidBrush2(CrossPaintContext.color31().toBrushColor());
        }
        return ProviderCache.color31Brush;
    }
    
    /**
     * Color 32's brush. A changed CrossPaintContext.color32() result takes effect only after this
     * slot is cleared.
     */
    public static TransformablePaint getColor32Brush() {
        if (ProviderCache.color32Brush == null) {
            ProviderCache.color32Brush = new SolidBrush2(CrossPaintContext.color32().toBrushColor());
        }
        return ProviderCache.color32Brush;
    }
    
    /**
     * Color 33's brush, created lazily and then reused.
     */
    public static TransformablePaint getColor33Brush() {
        if (ProviderCache.color33Brush == null) {
            ProviderCache.color33Brush = new SolidBrush2(CrossPaintContext.color33().toBrushColor());
        }
        return ProviderCache.color33Brush;
    }
    
    /**
     * Color 34's brush. Only this getter assigns color34Brush.
     */
    public static TransformablePaint getColor34Brush() {
        if (ProviderCache.color34Brush == null) {
            ProviderCache.color34Brush = new SolidBrush2(CrossPaintContext.color34().toBrushColor());
        }
        return ProviderCache.color34Brush;
    }
    
    /**
     * Color 35's brush, converted through toBrushColor on the first call.
     */
    public static TransformablePaint getColor35Brush() {
        if (ProviderCache.color35Brush == null) {
            ProviderCache.color35Brush = new SolidBrush2(CrossPaintContext.color35().toBrushColor());
        }
        return ProviderCache.color35Brush;
    }
    
    /**
     * Color 36's brush. The same object comes back on every call after the first.
     */
    public static TransformablePaint getColor36Brush() {
        if (ProviderCache.color36Brush == null) {
            ProviderCache.color36Brush = new SolidBrush2(CrossPaintContext.color36().toBrushColor());
        }
        return ProviderCache.color36Brush;
    }
    
    /**
     * Color 37's brush, taken from color37() when the slot is empty.
     */
    public static TransformablePaint getColor37Brush() {
        if (ProviderCache.color37Brush == null) {
            ProviderCache.color37Brush = new SolidBrush2(CrossPaintContext.color37().toBrushColor());
        }
        return ProviderCache.color37Brush;
    }
    
    /**
     * Color 38's brush. A retry happens automatically if the earlier build threw.
     */
    public static TransformablePaint getColor38Brush() {
        if (ProviderCache.color38Brush == null) {
            ProviderCache.color38Brush = new SolidBrush2(CrossPaintContext.color38().toBrushColor());
        }
        return ProviderCache.color38Brush;
    }
    
    /**
     * Color 39's brush, stored in color39Brush.
     */
    public static TransformablePaint getColor39Brush() {
        if (ProviderCache.color39Brush == null) {
            ProviderCache.color39Brush = new SolidBrush2(CrossPaintContext.color39().toBrushColor());
        }
        return ProviderCache.color39Brush;
    }
    
    /**
     * Color 40's brush. Field and source method both carry index 40.
     */
    public static TransformablePaint getColor40Brush() {
        if (ProviderCache.color40Brush == null) {
            ProviderCache.color40Brush = new SolidBrush2(CrossPaintContext.color40().toBrushColor());
        }
        return ProviderCache.color40Brush;
    }
    
    /**
     * Color 41's brush, built on demand.
     */
    public static TransformablePaint getColor41Brush() {
        if (ProviderCache.color41Brush == null) {
            ProviderCache.color41Brush = new SolidBrush2(CrossPaintContext.color41().toBrushColor());
        }
        return ProviderCache.color41Brush;
    }
    
    /**
     * Color 42's brush. After the first call this getter does nothing but return the stored field.
     */
    public static TransformablePaint getColor42Brush() {
        if (ProviderCache.color42Brush == null) {
            ProviderCache.color42Brush = new SolidBrush2(CrossPaintContext.color42().toBrushColor());
        }
        return ProviderCache.color42Brush;
    }
    
    /**
     * Color 43's brush, cached after first use.
     */
    public static TransformablePaint getColor43Brush() {
        if (ProviderCache.color43Brush == null) {
            ProviderCache.color43Brush = new SolidBrush2(CrossPaintContext.color43().toBrushColor());
        }
        return ProviderCache.color43Brush;
    }
    
    /**
     * Color 44's brush. Its creation does not touch any other slot.
     */
    public static TransformablePaint getColor44Brush() {
        if (ProviderCache.color44Brush == null) {
            ProviderCache.color44Brush = new SolidBrush2(CrossPaintContext.color44().toBrushColor());
        }
        return ProviderCache.color44Brush;
    }
    
    /**
     * Color 45's brush, lazily made from color45().
     */
    public static TransformablePaint getColor45Brush() {
        if (ProviderCache.color45Brush == null) {
            ProviderCache.color45Brush = new SolidBrush2(CrossPaintContext.color45().toBrushColor());
        }
        return ProviderCache.color45Brush;
    }
    
    /**
     * Color 46's brush. A caller holding the returned object shares it with all other callers of
     * this getter.
     */
    public static TransformablePaint getColor46Brush() {
        if (ProviderCache.color46Brush == null) {
            ProviderCache.color46Brush = new SolidBrush2(CrossPaintContext.color46().toBrushColor());
        }
        return ProviderCache.color46Brush;
    }
    
    /**
     * Color 47's brush, stored once built.
     */
    public static TransformablePaint getColor47Brush() {
        if (ProviderCache.color47Brush == null) {
            ProviderCache.color47Brush = new SolidBrush2(CrossPaintContext.color47().toBrushColor());
        }
        return ProviderCache.color47Brush;
    }
    
    /**
     * Color 48's brush. The SolidBrush2 wraps the converted color, not the raw result of
     * color48().
     */
    public static TransformablePaint getColor48Brush() {
        if (ProviderCache.color48Brush == null) {
            ProviderCache.color48Brush = new SolidBrush2(CrossPaintContext.color48().toBrushColor());
        }
        return ProviderCache.color48Brush;
    }
    
    /**
     * Color 49's brush, reused after creation.
     */
    public static TransformablePaint getColor49Brush() {
        if (ProviderCache.color49Brush == null) {
            ProviderCache.color49Brush = new SolidBrush2(CrossPaintContext.color49().toBrushColor());
        }
        return ProviderCache.color49Brush;
    }
    
    /**
     * Color 50's brush. Clearing color50Brush is the only way to make this getter build again.
     */
    public static TransformablePaint getColor50Brush() {
        if (ProviderCache.color50Brush == null) {
            ProviderCache.color50Brush = new SolidBrush2(CrossPaintContext.color50().toBrushColor());
        }
        return ProviderCache.color50Brush;
    }
    
    /**
     * Color 51's brush, created lazily.
     */
    public static TransformablePaint getColor51Brush() {
        if (ProviderCache.color51Brush == null) {
            ProviderCache.color51Brush = new SolidBrush2(CrossPaintContext.color51().toBrushColor());
        }
        return ProviderCache.color51Brush;
    }
    
    /**
     * Color 52's brush. An exception from color52() propagates unchanged to the caller.
     */
    public static TransformablePaint getColor52Brush() {
        if (ProviderCache.color52Brush == null) {
            ProviderCache.color52Brush = new SolidBrush2(CrossPaintContext.color52().toBrushColor());
        }
        return ProviderCache.color52Brush;
    }
    
    /**
     * Color 53's brush, kept in color53Brush.
     */
    public static TransformablePaint getColor53Brush() {
        if (ProviderCache.color53Brush == null) {
            ProviderCache.color53Brush = new SolidBrush2(CrossPaintContext.color53().toBrushColor());
        }
        return ProviderCache.color53Brush;
    }
    
    /**
     * Color 54's brush. Uses the same three steps: check for null, build and store, then return.
     */
    public static TransformablePaint getColor54Brush() {
        if (ProviderCache.color54Brush == null) {
            ProviderCache.color54Brush = new SolidBrush2(CrossPaintContext.color54().toBrushColor());
        }
        return ProviderCache.color54Brush;
    }
    
    /**
     * Color 55's brush, built from color55() on first request.
     */
    public static TransformablePaint getColor55Brush() {
        if (ProviderCache.color55Brush == null) {
            ProviderCache.color55Brush = new SolidBrush2(CrossPaintContext.color55().toBrushColor());
        }
        return ProviderCache.color55Brush;
    }
    
    /**
     * Color 56's brush. Repeated calls cost only a null check and a field read.
     */
    public static TransformablePaint getColor56Brush() {
        if (ProviderCache.color56Brush == null) {
            ProviderCache.color56Brush = new SolidBrush2(CrossPaintContext.color56().toBrushColor());
        }
        return ProviderCache.color56Brush;
    }
    
    /**
     * Color 57's brush, cached after creation.
     */
    public static TransformablePaint getColor57Brush() {
        if (ProviderCache.color57Brush == null) {
            ProviderCache.color57Brush = new SolidBrush2(CrossPaintContext.color57().toBrushColor());
        }
        return ProviderCache.color57Brush;
    }
    
    /**
     * Color 58's brush. Its slot starts null like every other.
     */
    public static TransformablePaint getColor58Brush() {
        if (ProviderCache.color58Brush == null) {
            ProviderCache.color58Brush = new SolidBrush2(CrossPaintContext.color58().toBrushColor());
        }
        return ProviderCache.color58Brush;
    }
    
    /**
     * Color 59's brush, lazily taken from CrossPaintContext.
     */
    public static TransformablePaint getColor59Brush() {
        if (ProviderCache.color59Brush == null) {
            ProviderCache.color59Brush = new SolidBrush2(CrossPaintContext.color59().toBrushColor());
        }
        return ProviderCache.color59Brush;
    }
    
    /**
     * Color 60's brush. The returned object is the one stored in color60Brush at that moment.
     */
    public static TransformablePaint getColor60Brush() {
        if (ProviderCache.color60Brush == null) {
            ProviderCache.color60Brush = new SolidBrush2(CrossPaintContext.color60().toBrushColor());
        }
        return ProviderCache.color60Brush;
    }
    
    /**
     * Color 61's brush, created once and shared.
     */
    public static TransformablePaint getColor61Brush() {
        if (ProviderCache.color61Brush == null) {
            ProviderCache.color61Brush = new SolidBrush2(CrossPaintContext.color61().toBrushColor());
        }
        return ProviderCache.color61Brush;
    }
    
    /**
     * Color 62's brush. Nothing in this getter depends on any other getter having run.
     */
    public static TransformablePaint getColor62Brush() {
        if (ProviderCache.color62Brush == null) {
            ProviderCache.color62Brush = new SolidBrush2(CrossPaintContext.color62().toBrushColor());
        }
        return ProviderCache.color62Brush;
    }
    
    /**
     * Color 63's brush, built through toBrushColor.
     */
    public static TransformablePaint getColor63Brush() {
        if (ProviderCache.color63Brush == null) {
            ProviderCache.color63Brush = new SolidBrush2(CrossPaintContext.color63().toBrushColor());
        }
        return ProviderCache.color63Brush;
    }
    
    /**
     * Color 64's brush. Once non-null, the slot is never reassigned by this class.
     */
    public static TransformablePaint getColor64Brush() {
        if (ProviderCache.color64Brush == null) {
            ProviderCache.color64Brush = new SolidBrush2(CrossPaintContext.color64().toBrushColor());
        }
        return ProviderCache.color64Brush;
    }
    
    /**
     * Color 65's brush, reused after the first call.
     */
    public static TransformablePaint getColor65Brush() {
        if (ProviderCache.color65Brush == null) {
            ProviderCache.color65Brush = new SolidBrush2(CrossPaintContext.color65().toBrushColor());
        }
        return ProviderCache.color65Brush;
    }
    
    /**
     * Color 66's brush, stored in color66Brush.
     */
    public static TransformablePaint getColor66Brush() {
        if (ProviderCache.color66Brush == null) {
            ProviderCache.color66Brush = new SolidBrush2(CrossPaintContext.color66().toBrushColor());
        }
        return ProviderCache.color66Brush;
    }
    
    /**
     * Color 67's brush. The getter for 69 follows it, ahead of the one for 68, which matches the
     * field order and has no effect on behavior.
     */
    public static TransformablePaint getColor67Brush() {
        if (ProviderCache.color67Brush == null) {
            ProviderCache.color67Brush = new SolidBrush2(CrossPaintContext.color67().toBrushColor());
        }
        return ProviderCache.color67Brush;
    }
    
    /**
     * Color 69's brush. It pairs color69Brush with CrossPaintContext.color69(), so its position
     * before getColor68Brush does not mix up the two indices.
     */
    public static TransformablePaint getColor69Brush() {
        if (ProviderCache.color69Brush == null) {
            ProviderCache.color69Brush = new SolidBrush2(CrossPaintContext.color69().toBrushColor());
        }
        return ProviderCache.color69Brush;
    }
    
    /**
     * Color 68's brush, reading color68() and writing color68Brush, independent of the getter just
     * above.
     */
    public static TransformablePaint getColor68Brush() {
        if (ProviderCache.color68Brush == null) {
            ProviderCache.color68Brush = new SolidBrush2(CrossPaintContext.color68().toBrushColor());
        }
        return ProviderCache.color68Brush;
    }
    
    /**
     * Color 70's brush; from here the getters run in order again up to 133.
     */
    public static TransformablePaint getColor70Brush() {
        if (ProviderCache.color70Brush == null) {
            ProviderCache.color70Brush = new SolidBrush2(CrossPaintContext.color70().toBrushColor());
        }
        return ProviderCache.color70Brush;
    }
    
    /**
     * Color 71's brush, created lazily.
     */
    public static TransformablePaint getColor71Brush() {
        if (ProviderCache.color71Brush == null) {
            ProviderCache.color71Brush = new SolidBrush2(CrossPaintContext.color71().toBrushColor());
        }
        return ProviderCache.color71Brush;
    }
    
    /**
     * Color 72's brush. The first successful call fixes the object that every later call returns.
     */
    public static TransformablePaint getColor72Brush() {
        if (ProviderCache.color72Brush == null) {
            ProviderCache.color72Brush = new SolidBrush2(CrossPaintContext.color72().toBrushColor());
        }
        return ProviderCache.color72Brush;
    }
    
    /**
     * Color 73's brush, cached in color73Brush.
     */
    public static TransformablePaint getColor73Brush() {
        if (ProviderCache.color73Brush == null) {
            ProviderCache.color73Brush = new SolidBrush2(CrossPaintContext.color73().toBrushColor());
        }
        return ProviderCache.color73Brush;
    }
    
    /**
     * Color 74's brush. The brush is built from color74() as it stands at the first call.
     */
    public static TransformablePaint getColor74Brush() {
        if (ProviderCache.color74Brush == null) {
            ProviderCache.color74Brush = new SolidBrush2(CrossPaintContext.color74().toBrushColor());
        }
        return ProviderCache.color74Brush;
    }
    
    /**
     * Color 75's brush, shared after creation.
     */
    public static TransformablePaint getColor75Brush() {
        if (ProviderCache.color75Brush == null) {
            ProviderCache.color75Brush = new SolidBrush2(CrossPaintContext.color75().toBrushColor());
        }
        return ProviderCache.color75Brush;
    }
    
    /**
     * Color 76's brush. Only a non-null slot skips the build branch.
     */
    public static TransformablePaint getColor76Brush() {
        if (ProviderCache.color76Brush == null) {
            ProviderCache.color76Brush = new SolidBrush2(CrossPaintContext.color76().toBrushColor());
        }
        return ProviderCache.color76Brush;
    }
    
    /**
     * Color 77's brush, built from color77() on demand.
     */
    public static TransformablePaint getColor77Brush() {
        if (ProviderCache.color77Brush == null) {
            ProviderCache.color77Brush = new SolidBrush2(CrossPaintContext.color77().toBrushColor());
        }
        return ProviderCache.color77Brush;
    }
    
    /**
     * Color 78's brush. Other package code reading color78Brush directly gets null before this
     * runs.
     */
    public static TransformablePaint getColor78Brush() {
        if (ProviderCache.color78Brush == null) {
            ProviderCache.color78Brush = new SolidBrush2(CrossPaintContext.color78().toBrushColor());
        }
        return ProviderCache.color78Brush;
    }
    
    /**
     * Color 79's brush, stored once made.
     */
    public static TransformablePaint getColor79Brush() {
        if (ProviderCache.color79Brush == null) {
            ProviderCache.color79Brush = new SolidBrush2(CrossPaintContext.color79().toBrushColor());
        }
        return ProviderCache.color79Brush;
    }
    
    /**
     * Color 80's brush. A failed build leaves the field unchanged, so no half-made brush is kept.
     */
    public static TransformablePaint getColor80Brush() {
        if (ProviderCache.color80Brush == null) {
            ProviderCache.color80Brush = new SolidBrush2(CrossPaintContext.color80().toBrushColor());
        }
        return ProviderCache.color80Brush;
    }
    
    /**
     * Color 81's brush, lazily created.
     */
    public static TransformablePaint getColor81Brush() {
        if (ProviderCache.color81Brush == null) {
            ProviderCache.color81Brush = new SolidBrush2(CrossPaintContext.color81().toBrushColor());
        }
        return ProviderCache.color81Brush;
    }
    
    /**
     * Color 82's brush. Callers receive it as a TransformablePaint.
     */
    public static TransformablePaint getColor82Brush() {
        if (ProviderCache.color82Brush == null) {
            ProviderCache.color82Brush = new SolidBrush2(CrossPaintContext.color82().toBrushColor());
        }
        return ProviderCache.color82Brush;
    }
    
    /**
     * Color 83's brush, cached after first use.
     */
    public static TransformablePaint getColor83Brush() {
        if (ProviderCache.color83Brush == null) {
            ProviderCache.color83Brush = new SolidBrush2(CrossPaintContext.color83().toBrushColor());
        }
        return ProviderCache.color83Brush;
    }
    
    /**
     * Color 84's brush. The field and the method index agree at 84.
     */
    public static TransformablePaint getColor84Brush() {
        if (ProviderCache.color84Brush == null) {
            ProviderCache.color84Brush = new SolidBrush2(CrossPaintContext.color84().toBrushColor());
        }
        return ProviderCache.color84Brush;
    }
    
    /**
     * Color 85's brush, created from color85().
     */
    public static TransformablePaint getColor85Brush() {
        if (ProviderCache.color85Brush == null) {
            ProviderCache.color85Brush = new SolidBrush2(CrossPaintContext.color85().toBrushColor());
        }
        return ProviderCache.color85Brush;
    }
    
    /**
     * Color 86's brush. It is built once and reused for the life of the class unless the slot is
     * cleared.
     */
    public static TransformablePaint getColor86Brush() {
        if (ProviderCache.color86Brush == null) {
            ProviderCache.color86Brush = new SolidBrush2(CrossPaintContext.color86().toBrushColor());
        }
        return ProviderCache.color86Brush;
    }
    
    /**
     * Color 87's brush, stored in color87Brush.
     */
    public static TransformablePaint getColor87Brush() {
        if (ProviderCache.color87Brush == null) {
            ProviderCache.color87Brush = new SolidBrush2(CrossPaintContext.color87().toBrushColor());
        }
        return ProviderCache.color87Brush;
    }
    
    /**
     * Color 88's brush. The build runs only when the slot is null.
     */
    public static TransformablePaint getColor88Brush() {
        if (ProviderCache.color88Brush == null) {
            ProviderCache.color88Brush = new SolidBrush2(CrossPaintContext.color88().toBrushColor());
        }
        return ProviderCache.color88Brush;
    }
    
    /**
     * Color 89's brush, shared by all callers.
     */
    public static TransformablePaint getColor89Brush() {
        if (ProviderCache.color89Brush == null) {
            ProviderCache.color89Brush = new SolidBrush2(CrossPaintContext.color89().toBrushColor());
        }
        return ProviderCache.color89Brush;
    }
    
    /**
     * Color 90's brush. Its conversion goes through toBrushColor like every other index.
     */
    public static TransformablePaint getColor90Brush() {
        if (ProviderCache.color90Brush == null) {
            ProviderCache.color90Brush = new SolidBrush2(CrossPaintContext.color90().toBrushColor());
        }
        return ProviderCache.color90Brush;
    }
    
    /**
     * Color 91's brush, lazily built.
     */
    public static TransformablePaint getColor91Brush() {
        if (ProviderCache.color91Brush == null) {
            ProviderCache.color91Brush = new SolidBrush2(CrossPaintContext.color91().toBrushColor());
        }
        return ProviderCache.color91Brush;
    }
    
    /**
     * Color 92's brush. Calling it twice yields one SolidBrush2, not two.
     */
    public static TransformablePaint getColor92Brush() {
        if (ProviderCache.color92Brush == null) {
            ProviderCache.color92Brush = new SolidBrush2(CrossPaintContext.color92().toBrushColor());
        }
        return ProviderCache.color92Brush;
    }
    
    /**
     * Color 93's brush, cached once created.
     */
    public static TransformablePaint getColor93Brush() {
        if (ProviderCache.color93Brush == null) {
            ProviderCache.color93Brush = new SolidBrush2(CrossPaintContext.color93().toBrushColor());
        }
        return ProviderCache.color93Brush;
    }
    
    /**
     * Color 94's brush. A rebuild requires clearing color94Brush first.
     */
    public static TransformablePaint getColor94Brush() {
        if (ProviderCache.color94Brush == null) {
            ProviderCache.color94Brush = new SolidBrush2(CrossPaintContext.color94().toBrushColor());
        }
        return ProviderCache.color94Brush;
    }
    
    /**
     * Color 95's brush, created on demand from color95().
     */
    public static TransformablePaint getColor95Brush() {
        if (ProviderCache.color95Brush == null) {
            ProviderCache.color95Brush = new SolidBrush2(CrossPaintContext.color95().toBrushColor());
        }
        return ProviderCache.color95Brush;
    }
    
    /**
     * Color 96's brush. No other slot is read or written here.
     */
    public static TransformablePaint getColor96Brush() {
        if (ProviderCache.color96Brush == null) {
            ProviderCache.color96Brush = new SolidBrush2(CrossPaintContext.color96().toBrushColor());
        }
        return ProviderCache.color96Brush;
    }
    
    /**
     * Color 97's brush, reused after the first call.
     */
    public static TransformablePaint getColor97Brush() {
        if (ProviderCache.color97Brush == null) {
            ProviderCache.color97Brush = new SolidBrush2(CrossPaintContext.color97().toBrushColor());
        }
        return ProviderCache.color97Brush;
    }
    
    /**
     * Color 98's brush. Exceptions during the build leave the slot empty for a retry.
     */
    public static TransformablePaint getColor98Brush() {
        if (ProviderCache.color98Brush == null) {
            ProviderCache.color98Brush = new SolidBrush2(CrossPaintContext.color98().toBrushColor());
        }
        return ProviderCache.color98Brush;
    }
    
    /**
     * Color 99's brush, stored in color99Brush.
     */
    public static TransformablePaint getColor99Brush() {
        if (ProviderCache.color99Brush == null) {
            ProviderCache.color99Brush = new SolidBrush2(CrossPaintContext.color99().toBrushColor());
        }
        return ProviderCache.color99Brush;
    }
    
    /**
     * Color 100's brush. Three-digit indices follow the same naming, color100Brush and color100().
     */
    public static TransformablePaint getColor100Brush() {
        if (ProviderCache.color100Brush == null) {
            ProviderCache.color100Brush = new SolidBrush2(CrossPaintContext.color100().toBrushColor());
        }
        return ProviderCache.color100Brush;
    }
    
    /**
     * Color 101's brush, lazily made.
     */
    public static TransformablePaint getColor101Brush() {
        if (ProviderCache.color101Brush == null) {
            ProviderCache.color101Brush = new SolidBrush2(CrossPaintContext.color101().toBrushColor());
        }
        return ProviderCache.color101Brush;
    }
    
    /**
     * Color 102's brush. The cached instance is returned without checking the current color102()
     * value.
     */
    public static TransformablePaint getColor102Brush() {
        if (ProviderCache.color102Brush == null) {
            ProviderCache.color102Brush = new SolidBrush2(CrossPaintContext.color102().toBrushColor());
        }
        return ProviderCache.color102Brush;
    }
    
    /**
     * Color 103's brush, shared once built.
     */
    public static TransformablePaint getColor103Brush() {
        if (ProviderCache.color103Brush == null) {
            ProviderCache.color103Brush = new SolidBrush2(CrossPaintContext.color103().toBrushColor());
        }
        return ProviderCache.color103Brush;
    }
    
    /**
     * Color 104's brush. Its slot is filled only by this method.
     */
    public static TransformablePaint getColor104Brush() {
        if (ProviderCache.color104Brush == null) {
            ProviderCache.color104Brush = new SolidBrush2(CrossPaintContext.color104().toBrushColor());
        }
        return ProviderCache.color104Brush;
    }
    
    /**
     * Color 105's brush, converted through toBrushColor once.
     */
    public static TransformablePaint getColor105Brush() {
        if (ProviderCache.color105Brush == null) {
            ProviderCache.color105Brush = new SolidBrush2(CrossPaintContext.color105().toBrushColor());
        }
        return ProviderCache.color105Brush;
    }
    
    /**
     * Color 106's brush. Repeated requests return the stored object unchanged.
     */
    public static TransformablePaint getColor106Brush() {
        if (ProviderCache.color106Brush == null) {
            ProviderCache.color106Brush = new SolidBrush2(CrossPaintContext.color106().toBrushColor());
        }
        return ProviderCache.color106Brush;
    }
    
    /**
     * Color 107's brush, cached in color107Brush.
     */
    public static TransformablePaint getColor107Brush() {
        if (ProviderCache.color107Brush == null) {
            ProviderCache.color107Brush = new SolidBrush2(CrossPaintContext.color107().toBrushColor());
        }
        return ProviderCache.color107Brush;
    }
    
    /**
     * Color 108's brush. Nothing here is built until the first call.
     */
    public static TransformablePaint getColor108Brush() {
        if (ProviderCache.color108Brush == null) {
            ProviderCache.color108Brush = new SolidBrush2(CrossPaintContext.color108().toBrushColor());
        }
        return ProviderCache.color108Brush;
    }
    
    /**
     * Color 109's brush, created from color109().
     */
    public static TransformablePaint getColor109Brush() {
        if (ProviderCache.color109Brush == null) {
            ProviderCache.color109Brush = new SolidBrush2(CrossPaintContext.color109().toBrushColor());
        }
        return ProviderCache.color109Brush;
    }
    
    /**
     * Color 110's brush. The stored value stays until something in the package clears it.
     */
    public static TransformablePaint getColor110Brush() {
        if (ProviderCache.color110Brush == null) {
            ProviderCache.color110Brush = new SolidBrush2(CrossPaintContext.color110().toBrushColor());
        }
        return ProviderCache.color110Brush;
    }
    
    /**
     * Color 111's brush, lazily built.
     */
    public static TransformablePaint getColor111Brush() {
        if (ProviderCache.color111Brush == null) {
            ProviderCache.color111Brush = new SolidBrush2(CrossPaintContext.color111().toBrushColor());
        }
        return ProviderCache.color111Brush;
    }
    
    /**
     * Color 112's brush. The build, store, return order matches every other getter.
     */
    public static TransformablePaint getColor112Brush() {
        if (ProviderCache.color112Brush == null) {
            ProviderCache.color112Brush = new SolidBrush2(CrossPaintContext.color112().toBrushColor());
        }
        return ProviderCache.color112Brush;
    }
    
    /**
     * Color 113's brush, reused after creation.
     */
    public static TransformablePaint getColor113Brush() {
        if (ProviderCache.color113Brush == null) {
            ProviderCache.color113Brush = new SolidBrush2(CrossPaintContext.color113().toBrushColor());
        }
        return ProviderCache.color113Brush;
    }
    
    /**
     * Color 114's brush. Callers see it only as a TransformablePaint.
     */
    public static TransformablePaint getColor114Brush() {
        if (ProviderCache.color114Brush == null) {
            ProviderCache.color114Brush = new SolidBrush2(CrossPaintContext.color114().toBrushColor());
        }
        return ProviderCache.color114Brush;
    }
    
    /**
     * Color 115's brush, stored once made.
     */
    public static TransformablePaint getColor115Brush() {
        if (ProviderCache.color115Brush == null) {
            ProviderCache.color115Brush = new SolidBrush2(CrossPaintContext.color115().toBrushColor());
        }
        return ProviderCache.color115Brush;
    }
    
    /**
     * Color 116's brush. A non-null slot means the build already succeeded once.
     */
    public static TransformablePaint getColor116Brush() {
        if (ProviderCache.color116Brush == null) {
            ProviderCache.color116Brush = new SolidBrush2(CrossPaintContext.color116().toBrushColor());
        }
        return ProviderCache.color116Brush;
    }
    
    /**
     * Color 117's brush, built from color117() on demand.
     */
    public static TransformablePaint getColor117Brush() {
        if (ProviderCache.color117Brush == null) {
            ProviderCache.color117Brush = new SolidBrush2(CrossPaintContext.color117().toBrushColor());
        }
        return ProviderCache.color117Brush;
    }
    
    /**
     * Color 118's brush. Its slot is separate from those for 117 and 119.
     */
    public static TransformablePaint getColor118Brush() {
        if (ProviderCache.color118Brush == null) {
            ProviderCache.color118Brush = new SolidBrush2(CrossPaintContext.color118().toBrushColor());
        }
        return ProviderCache.color118Brush;
    }
    
    /**
     * Color 119's brush, cached after the first call.
     */
    public static TransformablePaint getColor119Brush() {
        if (ProviderCache.color119Brush == null) {
            ProviderCache.color119Brush = new SolidBrush2(CrossPaintContext.color119().toBrushColor());
        }
        return ProviderCache.color119Brush;
    }
    
    /**
     * Color 120's brush. An exception from the SolidBrush2 constructor keeps the slot null.
     */
    public static TransformablePaint getColor120Brush() {
        if (ProviderCache.color120Brush == null) {
            ProviderCache.color120Brush = new SolidBrush2(CrossPaintContext.color120().toBrushColor());
        }
        return ProviderCache.color120Brush;
    }
    
    /**
     * Color 121's brush, lazily created.
     */
    public static TransformablePaint getColor121Brush() {
        if (ProviderCache.color121Brush == null) {
            ProviderCache.color121Brush = new SolidBrush2(CrossPaintContext.color121().toBrushColor());
        }
        return ProviderCache.color121Brush;
    }
    
    /**
     * Color 122's brush. Calls after the first skip CrossPaintContext entirely.
     */
    public static TransformablePaint getColor122Brush() {
        if (ProviderCache.color122Brush == null) {
            ProviderCache.color122Brush = new SolidBrush2(CrossPaintContext.color122().toBrushColor());
        }
        return ProviderCache.color122Brush;
    }
    
    /**
     * Color 123's brush, stored in color123Brush.
     */
    public static TransformablePaint getColor123Brush() {
        if (ProviderCache.color123Brush == null) {
            ProviderCache.color123Brush = new SolidBrush2(CrossPaintContext.color123().toBrushColor());
        }
        return ProviderCache.color123Brush;
    }
    
    /**
     * Color 124's brush. Clearing the slot makes the next call read color124() again.
     */
    public static TransformablePaint getColor124Brush() {
        if (ProviderCache.color124Brush == null) {
            ProviderCache.color124Brush = new SolidBrush2(CrossPaintContext.color124().toBrushColor());
        }
        return ProviderCache.color124Brush;
    }
    
    /**
     * Color 125's brush, shared after creation.
     */
    public static TransformablePaint getColor125Brush() {
        if (ProviderCache.color125Brush == null) {
            ProviderCache.color125Brush = new SolidBrush2(CrossPaintContext.color125().toBrushColor());
        }
        return ProviderCache.color125Brush;
    }
    
    /**
     * Color 126's brush. One instance serves every caller.
     */
    public static TransformablePaint getColor126Brush() {
        if (ProviderCache.color126Brush == null) {
            ProviderCache.color126Brush = new SolidBrush2(CrossPaintContext.color126().toBrushColor());
        }
        return ProviderCache.color126Brush;
    }
    
    /**
     * Color 127's brush, built through toBrushColor.
     */
    public static TransformablePaint getColor127Brush() {
        if (ProviderCache.color127Brush == null) {
            ProviderCache.color127Brush = new SolidBrush2(CrossPaintContext.color127().toBrushColor());
        }
        return ProviderCache.color127Brush;
    }
    
    /**
     * Color 128's brush. Its first call is the only one that constructs anything.
     */
    public static TransformablePaint getColor128Brush() {
        if (ProviderCache.color128Brush == null) {
            ProviderCache.color128Brush = new SolidBrush2(CrossPaintContext.color128().toBrushColor());
        }
        return ProviderCache.color128Brush;
    }
    
    /**
     * Color 129's brush, cached once made.
     */
    public static TransformablePaint getColor129Brush() {
        if (ProviderCache.color129Brush == null) {
            ProviderCache.color129Brush = new SolidBrush2(CrossPaintContext.color129().toBrushColor());
        }
        return ProviderCache.color129Brush;
    }
    
    /**
     * Color 130's brush. The slot and the source method share index 130.
     */
    public static TransformablePaint getColor130Brush() {
        if (ProviderCache.color130Brush == null) {
            ProviderCache.color130Brush = new SolidBrush2(CrossPaintContext.color130().toBrushColor());
        }
        return ProviderCache.color130Brush;
    }
    
    /**
     * Color 131's brush, lazily made from color131().
     */
    public static TransformablePaint getColor131Brush() {
        if (ProviderCache.color131Brush == null) {
            ProviderCache.color131Brush = new SolidBrush2(CrossPaintContext.color131().toBrushColor());
        }
        return ProviderCache.color131Brush;
    }
    
    /**
     * Color 132's brush. Reads of color132Brush elsewhere see null until this runs.
     */
    public static TransformablePaint getColor132Brush() {
        if (ProviderCache.color132Brush == null) {
            ProviderCache.color132Brush = new SolidBrush2(CrossPaintContext.color132().toBrushColor());
        }
        return ProviderCache.color132Brush;
    }
    
    /**
     * Color 133's brush, stored after first use; the getter for 0 follows it.
     */
    public static TransformablePaint getColor133Brush() {
        if (ProviderCache.color133Brush == null) {
            ProviderCache.color133Brush = new SolidBrush2(CrossPaintContext.color133().toBrushColor());
        }
        return ProviderCache.color133Brush;
    }
    
    /**
     * Color 0's brush, sitting between 133 and 134 to match its field. Index 0 is handled exactly
     * like the others, using color0Brush and CrossPaintContext.color0().
     */
    public static TransformablePaint getColor0Brush() {
        if (ProviderCache.color0Brush == null) {
            ProviderCache.color0Brush = new SolidBrush2(CrossPaintContext.color0().toBrushColor());
        }
        return ProviderCache.color0Brush;
    }
    
    /**
     * Color 134's brush, lazily built once the slot is found null.
     */
    public static TransformablePaint getColor134Brush() {
        if (ProviderCache.color134Brush == null) {
            ProviderCache.color134Brush = new SolidBrush2(CrossPaintContext.color134().toBrushColor());
        }
        return ProviderCache.color134Brush;
    }
    
    /**
     * Color 135's brush. The same object is returned from the second call on.
     */
    public static TransformablePaint getColor135Brush() {
        if (ProviderCache.color135Brush == null) {
            ProviderCache.color135Brush = new SolidBrush2(CrossPaintContext.color135().toBrushColor());
        }
        return ProviderCache.color135Brush;
    }
    
    /**
     * Color 136's brush, cached in color136Brush.
     */
    public static TransformablePaint getColor136Brush() {
        if (ProviderCache.color136Brush == null) {
            ProviderCache.color136Brush = new SolidBrush2(CrossPaintContext.color136().toBrushColor());
        }
        return ProviderCache.color136Brush;
    }
    
    /**
     * Color 137's brush. A failed build is retried on the next call.
     */
    public static TransformablePaint getColor137Brush() {
        if (ProviderCache.color137Brush == null) {
            ProviderCache.color137Brush = new SolidBrush2(CrossPaintContext.color137().toBrushColor());
        }
        return ProviderCache.color137Brush;
    }
    
    /**
     * Color 138's brush, created from color138().
     */
    public static TransformablePaint getColor138Brush() {
        if (ProviderCache.color138Brush == null) {
            ProviderCache.color138Brush = new SolidBrush2(CrossPaintContext.color138().toBrushColor());
        }
        return ProviderCache.color138Brush;
    }
    
    /**
     * Color 139's brush. It is not affected by changes to color139() after caching.
     */
    public static TransformablePaint getColor139Brush() {
        if (ProviderCache.color139Brush == null) {
            ProviderCache.color139Brush = new SolidBrush2(CrossPaintContext.color139().toBrushColor());
        }
        return ProviderCache.color139Brush;
    }
    
    /**
     * Color 140's brush, the highest index here, built lazily and then shared like all the others.
     */
    public static TransformablePaint getColor140Brush() {
        if (ProviderCache.color140Brush == null) {
            ProviderCache.color140Brush = new SolidBrush2(CrossPaintContext.color140().toBrushColor());
        }
        return ProviderCache.color140Brush;
    }
}

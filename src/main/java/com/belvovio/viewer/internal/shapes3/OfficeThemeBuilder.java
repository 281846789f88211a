/*
 * Fills a Theme2 with a complete built-in theme in one static call. It names the theme and sets
 * twelve color scheme slots, then fills the major and minor font schemes with a Latin font and
 * per-script fonts. It adds three fill, three line, three effect and three background fill styles
 * to the format scheme. Nothing is read back from the theme except the collections it writes into
 * and one copied rectangle shared by two background fills, so the theme's color, font and format
 * schemes must already exist.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;

class OfficeThemeBuilder {
    /**
     * Every step writes into objects owned by ot. The casts to ColorScheme, ColorFormat,
     * FontScheme, ThemeFormatScheme, FillFormatCollection, LineFormatCollection,
     * EffectStyleCollection, GradientStops and FillContext throw ClassCastException if ot's parts
     * are of other types.
     */
    static void applyOfficeTheme(Theme2 ot) {
        // The theme is named here. The block that follows names the color scheme and sets slots 0
        // through 11 by byte index. Slots 0 and 1 go through setColorAt with inner indices 8 and
        // 5, while slots 2 to 11 use setColorValue, each with a color from ArgbColor.fromInt
        // followed by duplicate.
        ot.setName("Office Theme");
        ((ColorScheme) ot.getColorScheme()).setSchemeName("Office");

        ((ColorFormat) ot.getColorScheme().getColor((byte) 0)).setColorAt(8, ArgbColor.fromInt(0).duplicate());
        ((ColorFormat) ot.getColorScheme().getColor((byte) 1)).setColorAt(5, ArgbColor.fromInt(16777215).duplicate());
        ((ColorFormat) ot.getColorScheme().getColor((byte) 2)).setColorValue(ArgbColor.fromInt(-14726787).duplicate());
        ((ColorFormat) ot.getColorScheme().getColor((byte) 3)).setColorValue(ArgbColor.fromInt(-1119007).duplicate());
        ((ColorFormat) ot.getColorScheme().getColor((byte) 4)).setColorValue(ArgbColor.fromInt(-11566659).duplicate());
        ((ColorFormat) ot.getColorScheme().getColor((byte) 5)).setColorValue(ArgbColor.fromInt(-4173747).duplicate());
        ((ColorFormat) ot.getColorScheme().getColor((byte) 6)).setColorValue(ArgbColor.fromInt(-6571175).duplicate());
        ((ColorFormat) ot.getColorScheme().getColor((byte) 7)).setColorValue(ArgbColor.fromInt(-8362846).duplicate());
        ((ColorFormat) ot.getColorScheme().getColor((byte) 8)).setColorValue(ArgbColor.fromInt(-11817786).duplicate());
        ((ColorFormat) ot.getColorScheme().getColor((byte) 9)).setColorValue(ArgbColor.fromInt(-551354).duplicate());
        ((ColorFormat) ot.getColorScheme().getColor((byte) 10)).setColorValue(ArgbColor.fromInt(-16776961).duplicate());
        ((ColorFormat) ot.getColorScheme().getColor((byte) 11)).setColorValue(ArgbColor.fromInt(-8388480).duplicate());
        // Two parallel blocks fill the major and minor font schemes. Each sets a Latin font and
        // East Asian and complex-script fonts built from empty strings, then adds thirty
        // script-tag entries one at a time.
        ot.getFontScheme().setName("Office");
        FontScheme ft = (FontScheme) ot.getFontScheme().getMajorFont();
        ft.setLatinFont(new FontSpec3("Calibri"));
        ft.setEastAsianFont(new FontSpec3(""));
        ft.setComplexScriptFont(new FontSpec3(""));
        // Each add pairs a four-letter script tag with a font name. The first four names are
        // written as Unicode escapes, two of them with a literal %20 inside, and must be kept
        // exactly as written.
        ft.getScriptFonts().add("Jpan", "\uff2d\uff33%20\uff30\u30b4\u30b7\u30c3\u30af");
        ft.getScriptFonts().add("Hang", "\ub9d1\uc740%20\uace0\ub515");
        ft.getScriptFonts().add("Hans", "\u5b8b\u4f53");
        ft.getScriptFonts().add("Hant", "\u65b0\u7d30\u660e\u9ad4");
        ft.getScriptFonts().add("Arab", "Times New Roman");
        ft.getScriptFonts().add("Hebr", "Times New Roman");
        ft.getScriptFonts().add("Thai", "Angsana New");
        ft.getScriptFonts().add("Ethi", "Nyala");
        ft.getScriptFonts().add("Beng", "Vrinda");
        ft.getScriptFonts().add("Gujr", "Shruti");
        ft.getScriptFonts().add("Khmr", "MoolBoran");
        ft.getScriptFonts().add("Knda", "Tunga");
        ft.getScriptFonts().add("Guru", "Raavi");
        ft.getScriptFonts().add("Cans", "Euphemia");
        ft.getScriptFonts().add("Cher", "Plantagenet Cherokee");
        ft.getScriptFonts().add("Yiii", "Microsoft Yi Baiti");
        ft.getScriptFonts().add("Tibt", "Microsoft Himalaya");
        ft.getScriptFonts().add("Thaa", "MV Boli");
        ft.getScriptFonts().add("Deva", "Mangal");
        ft.getScriptFonts().add("Telu", "Gautami");
        ft.getScriptFonts().add("Taml", "Latha");
        ft.getScriptFonts().add("Syrc", "Estrangelo Edessa");
        ft.getScriptFonts().add("Orya", "Kalinga");
        ft.getScriptFonts().add("Mlym", "Kartika");
        ft.getScriptFonts().add("Laoo", "DokChampa");
        ft.getScriptFonts().add("Sinh", "Iskoola Pota");
        ft.getScriptFonts().add("Mong", "Mongolian Baiti");
        ft.getScriptFonts().add("Viet", "Times New Roman");
        ft.getScriptFonts().add("Uigh", "Microsoft Uighur");
        ft.getScriptFonts().add("Geor", "Sylfaen");
        // The minor list uses the same thirty tags in the same order; only the Arab, Hebr, Thai,
        // Khmr and Viet entries name different fonts from the major list.
        FontScheme minorFt = (FontScheme) ot.getFontScheme().getMinorFont();
        minorFt.setLatinFont(new FontSpec3("Calibri"));
        minorFt.setEastAsianFont(new FontSpec3(""));
        minorFt.setComplexScriptFont(new FontSpec3(""));
        minorFt.getScriptFonts().add("Jpan", "\uff2d\uff33%20\uff30\u30b4\u30b7\u30c3\u30af");
        minorFt.getScriptFonts().add("Hang", "\ub9d1\uc740%20\uace0\ub515");
        minorFt.getScriptFonts().add("Hans", "\u5b8b\u4f53");
        minorFt.getScriptFonts().add("Hant", "\u65b0\u7d30\u660e\u9ad4");
        minorFt.getScriptFonts().add("Arab", "Arial");
        minorFt.getScriptFonts().add("Hebr", "Arial");
        minorFt.getScriptFonts().add("Thai", "Cordia New");
        minorFt.getScriptFonts().add("Ethi", "Nyala");
        minorFt.getScriptFonts().add("Beng", "Vrinda");
        minorFt.getScriptFonts().add("Gujr", "Shruti");
        minorFt.getScriptFonts().add("Khmr", "DaunPenh");
        minorFt.getScriptFonts().add("Knda", "Tunga");
        minorFt.getScriptFonts().add("Guru", "Raavi");
        minorFt.getScriptFonts().add("Cans", "Euphemia");
        minorFt.getScriptFonts().add("Cher", "Plantagenet Cherokee");
        minorFt.getScriptFonts().add("Yiii", "Microsoft Yi Baiti");
        minorFt.getScriptFonts().add("Tibt", "Microsoft Himalaya");
        minorFt.getScriptFonts().add("Thaa", "MV Boli");
        minorFt.getScriptFonts().add("Deva", "Mangal");
        minorFt.getScriptFonts().add("Telu", "Gautami");
        minorFt.getScriptFonts().add("Taml", "Latha");
        minorFt.getScriptFonts().add("Syrc", "Estrangelo Edessa");
        minorFt.getScriptFonts().add("Orya", "Kalinga");
        minorFt.getScriptFonts().add("Mlym", "Kartika");
        minorFt.getScriptFonts().add("Laoo", "DokChampa");
        minorFt.getScriptFonts().add("Sinh", "Iskoola Pota");
        minorFt.getScriptFonts().add("Mong", "Mongolian Baiti");
        minorFt.getScriptFonts().add("Viet", "Arial");
        minorFt.getScriptFonts().add("Uigh", "Microsoft Uighur");
        minorFt.getScriptFonts().add("Geor", "Sylfaen");
        ((ThemeFormatScheme) ot.getFormatScheme()).setSchemeName("Office");

        // Three fill styles follow. The first is fill type 1 with its solid fill color on scheme
        // color 12; the other two are fill type 2 configured through their gradient format. Each
        // block configures the object returned by addFillFormat in place, and the fill variable is
        // reused for every block.
        ChartAxis fill = ((FillFormatCollection) ot.getFormatScheme().getFillStyles()).addFillFormat();
        fill.setFillType((byte) 1);
        fill.getSolidFillColor().setSchemeColor(12);

        // This gradient uses shape 0, rotates with the shape and has a linear angle of 270. It
        // differs from the next fill only in setLinearScaled 1 versus 0 and in its stops.
        fill = ((FillFormatCollection) ot.getFormatScheme().getFillStyles()).addFillFormat();
        fill.setRotateWithShape((byte) 1);
        fill.setFillType((byte) 2);
        fill.getGradientFormat().setGradientShape((byte) 0);
        fill.getGradientFormat().setLinearAngle(270.0F);
        fill.getGradientFormat().setLinearScaled((byte) 1);
        // Stops are added at rising positions 0, 0.35 and 1.0, each on scheme color 12. Each stop
        // then gets two color transforms, a type 0 entry and a type 13 entry, with the values
        // given.
        GradientStop3 stop = ((GradientStops) fill.getGradientFormat().getGradientStops()).addStop(0.0F, 12);
        stop.getColor().getColorTransform().add(0, 0.5F);
        stop.getColor().getColorTransform().add(13, 3.0F);
        stop = ((GradientStops) fill.getGradientFormat().getGradientStops()).addStop(0.35F, 12);
        stop.getColor().getColorTransform().add(0, 0.37F);
        stop.getColor().getColorTransform().add(13, 3.0F);
        stop = ((GradientStops) fill.getGradientFormat().getGradientStops()).addStop(1.0F, 12);
        stop.getColor().getColorTransform().add(0, 0.15F);
        stop.getColor().getColorTransform().add(13, 3.5F);

        fill = ((FillFormatCollection) ot.getFormatScheme().getFillStyles()).addFillFormat();
        fill.setRotateWithShape((byte) 1);
        fill.setFillType((byte) 2);
        fill.getGradientFormat().setGradientShape((byte) 0);
        fill.getGradientFormat().setLinearAngle(270.0F);
        fill.getGradientFormat().setLinearScaled((byte) 0);
        // This gradient's stops sit at 0, 0.8 and 1.0 and use transform type 1 in place of type 0,
        // again paired with a type 13 entry.
        stop = ((GradientStops) fill.getGradientFormat().getGradientStops()).addStop(0.0F, 12);
        stop.getColor().getColorTransform().add(1, 0.51F);
        stop.getColor().getColorTransform().add(13, 1.3F);
        stop = ((GradientStops) fill.getGradientFormat().getGradientStops()).addStop(0.8F, 12);
        stop.getColor().getColorTransform().add(1, 0.93F);
        stop.getColor().getColorTransform().add(13, 1.3F);
        stop = ((GradientStops) fill.getGradientFormat().getGradientStops()).addStop(1.0F, 12);
        stop.getColor().getColorTransform().add(1, 0.94F);
        stop.getColor().getColorTransform().add(13, 1.35F);

        // Each line style is built against the line style collection, fully configured, and only
        // then handed to addItem. The three lines share style, cap, join and end-cap values and
        // differ in width (0.75, 2 and 3); only the first adds color transforms to its solid fill.
        LineFormat4 line = new LineFormat4((LineFormatCollection) ot.getFormatScheme().getLineStyles());
        line.getFillFormat().setFillType((byte) 1);
        line.getFillFormat().getSolidFillColor().setSchemeColor(12);
        line.getFillFormat().getSolidFillColor().getColorTransform().add(1, 0.95F);
        line.getFillFormat().getSolidFillColor().getColorTransform().add(13, 1.05F);
        line.setStyle((byte) 0);
        line.setWidth(0.75d);
        line.setCapStyle((byte) 2);
        line.setJoinStyle((byte) 0);
        line.setEndCap((byte) 0);
        ((LineFormatCollection) ot.getFormatScheme().getLineStyles()).addItem(line);

        line = new LineFormat4((LineFormatCollection) ot.getFormatScheme().getLineStyles());
        line.getFillFormat().setFillType((byte) 1);
        line.getFillFormat().getSolidFillColor().setSchemeColor(12);
        line.setStyle((byte) 0);
        line.setWidth(2.0d);
        line.setCapStyle((byte) 2);
        line.setJoinStyle((byte) 0);
        line.setEndCap((byte) 0);
        ((LineFormatCollection) ot.getFormatScheme().getLineStyles()).addItem(line);

        line = new LineFormat4((LineFormatCollection) ot.getFormatScheme().getLineStyles());
        line.getFillFormat().setFillType((byte) 1);
        line.getFillFormat().getSolidFillColor().setSchemeColor(12);
        line.setStyle((byte) 0);
        line.setWidth(3.0d);
        line.setCapStyle((byte) 2);
        line.setJoinStyle((byte) 0);
        line.setEndCap((byte) 0);
        ((LineFormatCollection) ot.getFormatScheme().getLineStyles()).addItem(line);

        // Each of the three effect styles enables an outer shadow with a blur radius, a direction
        // of 90, a distance, a shadow color of color type 0 with one type 5 transform, and
        // rotate-with-shape off. The first has a shorter distance and a 0.38 transform instead of
        // 0.35.
        Slide effect = ((EffectStyleCollection) ot.getFormatScheme().getEffectStyles()).addEffectStyle();
        effect.getEffectFormat().enableOuterShadow();
        effect.getEffectFormat().getOuterShadow().setBlurRadius(3.1496062992125986d);
        effect.getEffectFormat().getOuterShadow().setDirection(90.0F);
        effect.getEffectFormat().getOuterShadow().setDistance(1.5748031496062993d);
        effect.getEffectFormat().getOuterShadow().getShadowColor().setColorType(0);
        effect.getEffectFormat().getOuterShadow().getShadowColor().getColorTransform().add(5, 0.38F);
        effect.getEffectFormat().getOuterShadow().setRotateWithShape(false);

        effect = ((EffectStyleCollection) ot.getFormatScheme().getEffectStyles()).addEffectStyle();
        effect.getEffectFormat().enableOuterShadow();
        effect.getEffectFormat().getOuterShadow().setBlurRadius(3.1496062992125986d);
        effect.getEffectFormat().getOuterShadow().setDirection(90.0F);
        effect.getEffectFormat().getOuterShadow().setDistance(1.811023622047244d);
        effect.getEffectFormat().getOuterShadow().getShadowColor().setColorType(0);
        effect.getEffectFormat().getOuterShadow().getShadowColor().getColorTransform().add(5, 0.35F);
        effect.getEffectFormat().getOuterShadow().setRotateWithShape(false);

        // The third effect repeats the second one's shadow and adds a 3D format. It uses material
        // 14, a top bevel 5 wide and 2 high of bevel type 2, and camera type 46 with zero
        // rotation. Its light rig has direction 1 and type 25 and is rotated 20 on the third axis.
        effect = ((EffectStyleCollection) ot.getFormatScheme().getEffectStyles()).addEffectStyle();
        effect.getEffectFormat().enableOuterShadow();
        effect.getEffectFormat().getOuterShadow().setBlurRadius(3.1496062992125986d);
        effect.getEffectFormat().getOuterShadow().setDirection(90.0F);
        effect.getEffectFormat().getOuterShadow().setDistance(1.811023622047244d);
        effect.getEffectFormat().getOuterShadow().getShadowColor().setColorType(0);
        effect.getEffectFormat().getOuterShadow().getShadowColor().getColorTransform().add(5, 0.35F);
        effect.getEffectFormat().getOuterShadow().setRotateWithShape(false);
        effect.getThreeDFormat().setMaterial(14);
        effect.getThreeDFormat().getBevelTop().setWidth(5.0d);
        effect.getThreeDFormat().getBevelTop().setHeight(2.0d);
        effect.getThreeDFormat().getBevelTop().setBevelType(2);
        effect.getThreeDFormat().getCamera().setCameraType(46);
        effect.getThreeDFormat().getCamera().setRotation(0.0F, 0.0F, 0.0F);
        effect.getThreeDFormat().getLightRig().setDirection(1);
        effect.getThreeDFormat().getLightRig().setLightType(25);
        effect.getThreeDFormat().getLightRig().setRotation(0.0F, 0.0F, 20.0F);

        // Background fill styles go into the separate collection from getBackgroundFillStyles: a
        // solid fill on scheme color 12 first, then two gradients of shape 2.
        fill = ((FillFormatCollection) ot.getFormatScheme().getBackgroundFillStyles()).addFillFormat();
        fill.setFillType((byte) 1);
        fill.getSolidFillColor().setSchemeColor(12);

        fill = ((FillFormatCollection) ot.getFormatScheme().getBackgroundFillStyles()).addFillFormat();
        fill.setRotateWithShape((byte) 1);
        fill.setFillType((byte) 2);
        fill.getGradientFormat().setGradientShape((byte) 2);
        // BOT is a copy of this gradient's fill-to-rect, taken before setPathRect runs, and is
        // used by both shape-2 gradients. setPathRect receives the negated start point of BOT, so
        // a start point of (0.1, 0.2) gives -0.1 and -0.2 as its last two arguments.
        BoundingBox BOT = ((FillContext) fill.getGradientFormat()).getFillToRect().copy();
        ((FillContext) fill.getGradientFormat()).setPathRect(0.5F, -0.8F, 0.0F - BOT.startPoint.X, 0.0F - BOT.startPoint.Y);
        // Stops sit at 0, 0.4 and 1.0. The middle stop carries three transforms (types 0, 1 and
        // 13), while the outer stops carry two.
        stop = ((GradientStops) fill.getGradientFormat().getGradientStops()).addStop(0.0F, 12);
        stop.getColor().getColorTransform().add(0, 0.4F);
        stop.getColor().getColorTransform().add(13, 3.5F);
        stop = ((GradientStops) fill.getGradientFormat().getGradientStops()).addStop(0.4F, 12);
        stop.getColor().getColorTransform().add(0, 0.45F);
        stop.getColor().getColorTransform().add(1, 0.99F);
        stop.getColor().getColorTransform().add(13, 3.5F);
        stop = ((GradientStops) fill.getGradientFormat().getGradientStops()).addStop(1.0F, 12);
        stop.getColor().getColorTransform().add(1, 0.2F);
        stop.getColor().getColorTransform().add(13, 2.55F);

        // The last background fill first assigns BOT to its own fill-to-rect, then sets a path
        // rect starting at 0.5, 0.5 with the same negated offsets as the previous fill, so both
        // gradients rest on the same rectangle.
        fill = ((FillFormatCollection) ot.getFormatScheme().getBackgroundFillStyles()).addFillFormat();
        fill.setRotateWithShape((byte) 1);
        fill.setFillType((byte) 2);
        fill.getGradientFormat().setGradientShape((byte) 2);
        ((FillContext) fill.getGradientFormat()).getFillToRect().assign(BOT);
        ((FillContext) fill.getGradientFormat()).setPathRect(0.5F, 0.5F, 0.0F - BOT.startPoint.X, 0.0F - BOT.startPoint.Y);
        // This gradient has only two stops, at 0 and 1.0, each with a type 0 or type 1 transform
        // plus a type 13 entry.
        stop = ((GradientStops) fill.getGradientFormat().getGradientStops()).addStop(0.0F, 12);
        stop.getColor().getColorTransform().add(0, 0.8F);
        stop.getColor().getColorTransform().add(13, 3.0F);
        stop = ((GradientStops) fill.getGradientFormat().getGradientStops()).addStop(1.0F, 12);
        stop.getColor().getColorTransform().add(1, 0.3F);
        stop.getColor().getColorTransform().add(13, 2.0F);
    }
}

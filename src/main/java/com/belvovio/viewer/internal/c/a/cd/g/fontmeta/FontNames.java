/*
 * Reads the four name strings from a font's NameTable and derives an integer style from them,
 * which setStyle can later override. The style comes first from the subfamily name, checked
 * against the STYLE_CODES map. Failing that, a one-word subfamily is parsed as a FontStyle enum
 * name, and a subfamily with spaces is parsed word by word. Otherwise the style falls back to the
 * PostScript name's hyphen suffix, or to zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontmeta;

import com.belvovio.viewer.internal.shaded.lib.engine.common.fontstyles.FontStyleResolver;
import com.belvovio.viewer.internal.shaded.lib.engine.common.opentype.NameTable;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FontStyle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.delegates.EnumBase;

import java.io.Serializable;

@MarkerAttribute
public final class FontNames implements Serializable {

    private String fullFontName;
    private String postScriptName;
    private String familyName;
    private String subfamilyName;
    private int style;

    /**
     * Leaves all names null and style 0.
     */
    public FontNames() {
    }

    public FontNames(NameTable nameTable) {
        fullFontName = nameTable.getFullName();
        postScriptName = nameTable.getPostScriptName();
        familyName = nameTable.getFamilyName();
        subfamilyName = nameTable.getSubfamilyName();
        if (!Strings.isNullOrEmpty(subfamilyName)) {
            // A subfamily listed in STYLE_CODES takes its mapped code directly, even when it
            // contains spaces.
            if (FontStyleResolver.STYLE_CODES.containsKey(subfamilyName)) {
                this.style = FontStyleResolver.STYLE_CODES.get(subfamilyName);
            } else if (!subfamilyName.contains(" ")) {
                try {
                    // A single-word subfamily that is not a FontStyle constant makes parse throw,
                    // and the catch block falls back to the PostScript name.
                    this.style = (int) EnumBase.parse(FontStyle.class, subfamilyName);
                } catch (RuntimeException e) {
                    if (this.postScriptName.contains("-")) {
                        // Only the second hyphen-separated part is used, so for a PostScript name
                        // such as Abc-Bold-X the flags come from Bold.
                        this.style = FontStyleResolver.parseStyleFlags(Strings.split(this.postScriptName, '-')[1]);
                    } else {
                        this.style = 0;
                    }
                }
            } else {
                parseSubfamilyStyle();
            }
        } else {
            // With a null or empty subfamily, the style comes from the PostScript suffix, and a
            // PostScript name without a hyphen gives style 0.
            if (Strings.contains(this.postScriptName, "-")) {
                this.style = FontStyleResolver.parseStyleFlags(Strings.split(this.postScriptName, '-')[1]);
            } else {
                this.style = 0;
            }
        }
    }

    public String getFullFontName() {
        return fullFontName;
    }

    public String getPostScriptName() {
        return postScriptName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public String toString() {
        // Only the four name fields are listed, each as a label followed by its value; style is
        // left out.
        StringBuilderWrapper stringBuilder = new StringBuilderWrapper();
        stringBuilder.append(Strings.concat(new String[]{"FullFontName: ", fullFontName}));
        stringBuilder.append(Strings.concat(new String[]{"PostScriptName: ", postScriptName}));
        stringBuilder.append(Strings.concat(new String[]{"FamilyName: ", familyName}));
        stringBuilder.append(Strings.concat(new String[]{"SubfamilyName: ", subfamilyName}));
        return stringBuilder.toString();
    }

    private void parseSubfamilyStyle() {
        String name = this.subfamilyName;
        if (Strings.contains(name, " ")) {

            String[] subfamilyVector = Strings.split(name, ' ');
            int i = 0;
            // The first word assigns style and each later word is ORed in. For example, Bold
            // Italic gives parseStyle of Bold ORed with parseStyle of Italic, so no earlier style
            // value carries over.
            for (int k = subfamilyVector.length; i < k; i++) {
                if (i == 0) {
                    this.style = FontStyleResolver.parseStyle(subfamilyVector[i]);
                } else {
                    this.style |= FontStyleResolver.parseStyle(subfamilyVector[i]);
                }
            }
        }
    }
}

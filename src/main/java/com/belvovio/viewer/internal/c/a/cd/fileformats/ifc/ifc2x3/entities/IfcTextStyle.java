/*
 * Holds a text style's three selects (character appearance, text style and font) and exposes two
 * of them through TextStyleEntity. The character appearance is unwrapped and narrowed to
 * CharacterStyleEntity via TypeHelper.as, giving null when the field is unset. The font select is
 * handed back as it is. The textStyle field is reached through its accessors only and is read by
 * neither interface method.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcCharacterStyleSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcTextFontSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcTextStyleSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.model.CharacterStyleEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.TextStyleEntity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IfcTextStyle extends IfcPresentationStyle implements TextStyleEntity {
    /**
     * Select wrapper around the appearance value; the interface method reads the held value rather
     * than the wrapper.
     */
    private IfcCharacterStyleSelect textCharacterAppearance;
    private IfcTextStyleSelect textStyle;
    private IfcTextFontSelect textFontStyle;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getTextCharacterAppearance")
    public final IfcCharacterStyleSelect getTextCharacterAppearance() {
        return textCharacterAppearance;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setTextCharacterAppearance")
    public final void setTextCharacterAppearance(IfcCharacterStyleSelect value) {
        textCharacterAppearance = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getTextStyle")
    public final IfcTextStyleSelect getTextStyle() {
        return textStyle;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setTextStyle")
    public final void setTextStyle(IfcTextStyleSelect value) {
        textStyle = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getTextFontStyle")
    public final IfcTextFontSelect getTextFontStyle() {
        return textFontStyle;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setTextFontStyle")
    public final void setTextFontStyle(IfcTextFontSelect value) {
        textFontStyle = value;
    }

    @Ordered(order = 6)
    @MemberName("getTextCharacterAppearanceFromInteraface")
    @Override
    public final CharacterStyleEntity getTextCharacterAppearanceFromInteraface() {
        // Guards the unset case so the getValue call below is reached only on a non-null select.
        if (this.getTextCharacterAppearance() == null) {
            return null;
        }
        // Unwraps the select first, because the CharacterStyleEntity sought is the select's held
        // value, not the select itself.
        return TypeHelper.as(this.getTextCharacterAppearance().getValue(), CharacterStyleEntity.class);
    }

    @Ordered(order = 7)
    @MemberName("getTextFontStyleFromInteraface")
    @Override
    public final IfcSelect getTextFontStyleFromInteraface() {
        // Unlike the character appearance there is no unwrapping here: the IfcTextFontSelect
        // wrapper itself is returned as an IfcSelect.
        return this.getTextFontStyle();
    }
}

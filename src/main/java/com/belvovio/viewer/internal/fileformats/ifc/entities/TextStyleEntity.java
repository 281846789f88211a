/*
 * Marker entity exposing a character appearance holder and a font style select through two
 * accessors.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcSelect;

public interface TextStyleEntity extends IfcMarkerEntity {

    SelectHolder getTextCharacterAppearanceFromInteraface();

    IfcSelect getTextFontStyleFromInteraface();
}

/*
 * Stores a section settings object. Its type name is set to SECTIONSETTINGS, it owns one
 * CadSectionTypeSettings created up front, and it carries a section type and a settings count
 * mapped to codes 90 and 91. accept passes the object to a CadObjectVisitor2.
 */
package com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section;

import com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadSectionSettings extends CadBaseObject
{
    /**
     * Supplied as dxfName to both code mappings below.
     */
    private static final String subclassMarker = "AcDbSectionSettings";

    /**
     * Creating the nested settings here keeps getSectionTypeSettings non-null unless a caller sets
     * null.
     */
    public CadSectionSettings()
    {
        this.setObjectTypeName(CadObjectTypeName.SECTIONSETTINGS);
        this.setSectionTypeSettings(new CadSectionTypeSettings());
    }

    private CadSectionTypeSettings sectionTypeSettings;

    public final CadSectionTypeSettings getSectionTypeSettings() {
        return sectionTypeSettings;
    }

    public final void setSectionTypeSettings(CadSectionTypeSettings value) {
        sectionTypeSettings = value;
    }

    private int sectionType;

    @MemberName(value = "getSectionType")
    @CadEntityMapping(code = 90, version = 0, dxfName = subclassMarker)
    public final int getSectionType() {
        return sectionType;
    }

    @MemberName(value = "setSectionType")
    @CadEntityMapping(code = 90, version = 0, dxfName = subclassMarker)
    public final void setSectionType(int value) {
        this.sectionType = value;
    }

    /**
     * Code 91, stored as read; the class holds a single CadSectionTypeSettings, and nothing here
     * relates this number to it.
     */
    private int generationSettingsNumber;

    @MemberName(value = "getGenerationSettingsNumber")
    @CadEntityMapping(code = 91, version = 0, dxfName = subclassMarker)
    public final int getGenerationSettingsNumber() {
        return generationSettingsNumber;
    }

    @MemberName(value = "setGenerationSettingsNumber")
    @CadEntityMapping(code = 91, version = 0, dxfName = subclassMarker)
    public final void setGenerationSettingsNumber(int value) {
        this.generationSettingsNumber = value;
    }


    /**
     * Calls the visit overload that the compiler selects for CadSectionSettings.
     */
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}

/*
 * Holds one section type settings block and parses it from a stream of group codes. applyCodeValue
 * walks the codes in a fixed order: markers and counts, then any run of code 330 ids appended to
 * the soft pointer list, then a handle and a file name. At code 2 it hands the stream to its
 * nested CadSectionGeometrySettings and resumes with whatever value that returns, finishing at
 * code 3. The constructor creates both the nested settings and the id list, because applyCodeValue
 * uses them without null checks.
 */
package com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadSectionTypeSettings {
    private static final String emptyValue = "";

    /**
     * Replacing either object with null through the setters would make applyCodeValue throw a
     * NullPointerException on reaching code 330 or code 2.
     */
    public CadSectionTypeSettings() {
        this.setSectionGeometrySettings(new CadSectionGeometrySettings());
        this.setSoftPointerIdList(new ItemList<String>());
    }

    private CadSectionGeometrySettings sectionGeometrySettings;

    public final CadSectionGeometrySettings getSectionGeometrySettings() {
        return sectionGeometrySettings;
    }

    public final void setSectionGeometrySettings(CadSectionGeometrySettings value) {
        sectionGeometrySettings = value;
    }

    /**
     * Shares code 1 with destinationFileName; applyCodeValue decides between them only by position
     * in the stream.
     */
    private String sectionTypeSettingsMarker;

    @MemberName(value = "getSectionTypeSettingsMarker")
    @CadValueMapping(code = 1, version = 0, dxfName = "")
    public final String getSectionTypeSettingsMarker() {
        return sectionTypeSettingsMarker;
    }

    @MemberName(value = "setSectionTypeSettingsMarker")
    @CadValueMapping(code = 1, version = 0, dxfName = "")
    public final void setSectionTypeSettingsMarker(String value) {
        this.sectionTypeSettingsMarker = value;
    }

    private int sectionType;

    @MemberName(value = "getSectionType")
    @CadEntityMapping(code = 90, version = 0, dxfName = "")
    public final int getSectionType() {
        return sectionType;
    }

    @MemberName(value = "setSectionType")
    @CadEntityMapping(code = 90, version = 0, dxfName = "")
    public final void setSectionType(int value) {
        this.sectionType = value;
    }

    private int generationOptionFlag;

    @MemberName(value = "getGenerationOptionFlag")
    @CadEntityMapping(code = 91, version = 0, dxfName = "")
    public final int getGenerationOptionFlag() {
        return generationOptionFlag;
    }

    @MemberName(value = "setGenerationOptionFlag")
    @CadEntityMapping(code = 91, version = 0, dxfName = "")
    public final void setGenerationOptionFlag(int value) {
        this.generationOptionFlag = value;
    }

    /**
     * Code 92; kept apart from the soft pointer list, which grows through its own 330 loop
     * whatever this number says.
     */
    private int sourceObjectsNumber;

    @MemberName(value = "getSourceObjectsNumber")
    @CadEntityMapping(code = 92, version = 0, dxfName = "")
    public final int getSourceObjectsNumber() {
        return sourceObjectsNumber;
    }

    @MemberName(value = "setSourceObjectsNumber")
    @CadEntityMapping(code = 92, version = 0, dxfName = "")
    public final void setSourceObjectsNumber(int value) {
        this.sourceObjectsNumber = value;
    }

    /**
     * Filled by applyCodeValue with one addItem call per code 330 value, in stream order.
     */
    private ItemList<String> softPointerIdList;

    public final List<String> getSoftPointerIds() {
        return ItemList.toJava(this.getSoftPointerIdList());
    }

    public final ItemList<String> getSoftPointerIdList() {
        return softPointerIdList;
    }

    public final void setSoftPointerIds(List<String> value) {
        this.setSoftPointerIdList(ItemList.fromJava(value));
    }

    public final void setSoftPointerIdList(ItemList<String> value) {
        softPointerIdList = value;
    }

    /**
     * Code 331, a single handle; unlike 330, it is taken at most once.
     */
    private String destinationBlockObjectHandle;

    @MemberName(value = "getDestinationBlockObjectHandle")
    @CadValueMapping(code = 331, version = 0, dxfName = "")
    public final String getDestinationBlockObjectHandle() {
        return destinationBlockObjectHandle;
    }

    @MemberName(value = "setDestinationBlockObjectHandle")
    @CadValueMapping(code = 331, version = 0, dxfName = "")
    public final void setDestinationBlockObjectHandle(String value) {
        this.destinationBlockObjectHandle = value;
    }

    private String destinationFileName;

    @MemberName(value = "getDestinationFileName")
    @CadValueMapping(code = 1, version = 0, dxfName = "")
    public final String getDestinationFileName() {
        return destinationFileName;
    }

    @MemberName(value = "setDestinationFileName")
    @CadValueMapping(code = 1, version = 0, dxfName = "")
    public final void setDestinationFileName(String value) {
        this.destinationFileName = value;
    }

    private int generationSettingsNumber;

    @MemberName(value = "getGenerationSettingsNumber")
    @CadEntityMapping(code = 93, version = 0, dxfName = "")
    public final int getGenerationSettingsNumber() {
        return generationSettingsNumber;
    }

    @MemberName(value = "setGenerationSettingsNumber")
    @CadEntityMapping(code = 93, version = 0, dxfName = "")
    public final void setGenerationSettingsNumber(int value) {
        this.generationSettingsNumber = value;
    }

    /**
     * Code 2; besides storing this string, applyCodeValue treats it as the signal to parse the
     * nested geometry settings.
     */
    private String sectionGeometrySettingsDataMarker;

    @MemberName(value = "getSectionGeometrySettingsDataMarker")
    @CadValueMapping(code = 2, version = 0, dxfName = "")
    public final String getSectionGeometrySettingsDataMarker() {
        return sectionGeometrySettingsDataMarker;
    }

    @MemberName(value = "setSectionGeometrySettingsDataMarker")
    @CadValueMapping(code = 2, version = 0, dxfName = "")
    public final void setSectionGeometrySettingsDataMarker(String value) {
        this.sectionGeometrySettingsDataMarker = value;
    }

    private String sectionTypeSettingsEndMarker;

    @MemberName(value = "getSectionTypeSettingsEndMarker")
    @CadValueMapping(code = 3, version = 0, dxfName = "")
    public final String getSectionTypeSettingsEndMarker() {
        return sectionTypeSettingsEndMarker;
    }

    @MemberName(value = "setSectionTypeSettingsEndMarker")
    @CadValueMapping(code = 3, version = 0, dxfName = "")
    public final void setSectionTypeSettingsEndMarker(String value) {
        this.sectionTypeSettingsEndMarker = value;
    }

    // Consumes the group codes in their fixed order and returns the first value not handled here.
    public final CadCodeValue applyCodeValue(CadCodeValue codeValue, CadValueHolder valueHolder) {
        // Cursor over the stream, replaced after each match so every later check sees the next
        // unread value.
        CadCodeValue attributeCodeValue = codeValue;

        // First of two code 1 checks. A code 1 at the very start becomes the marker, and a later
        // one after the ids becomes the file name. For example, 1 "A", 90, 330, 1 "B" gives marker
        // "A" and file name "B". If the only code 1 comes after the 330 ids, it is stored as the
        // file name.
        if (attributeCodeValue.getAttribute() == 1) {
            this.setSectionTypeSettingsMarker(attributeCodeValue.getStringValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 90) {
            this.setSectionType(attributeCodeValue.getIntValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 91) {
            this.setGenerationOptionFlag(attributeCodeValue.getIntValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 92) {
            this.setSourceObjectsNumber(attributeCodeValue.getIntValue());
            attributeCodeValue = valueHolder.getValue();
        }
        // The only loop: zero or more 330 values are each passed to addItem in order. For example,
        // 330 "A", 330 "B", 331 adds two ids and stops at the 331.
        while (attributeCodeValue.getAttribute() == 330) {
            this.getSoftPointerIdList().addItem(attributeCodeValue.getStringValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 331) {
            this.setDestinationBlockObjectHandle(attributeCodeValue.getStringValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 1) {
            this.setDestinationFileName(attributeCodeValue.getStringValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 93) {
            this.setGenerationSettingsNumber(attributeCodeValue.getIntValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 2) {
            this.setSectionGeometrySettingsDataMarker(attributeCodeValue.getStringValue());
            // The marker is consumed before the hand-off, so the geometry parser starts at the
            // value after code 2.
            attributeCodeValue = valueHolder.getValue();
            // Whatever the geometry parser did not take becomes the current value; if it took
            // nothing, that is the value read just above.
            attributeCodeValue = this.getSectionGeometrySettings().applyCodeValue(attributeCodeValue, valueHolder);
        }
        // The geometry parser takes the first code 3 itself, so this field gets a code 3 only when
        // a second one follows, or when no code 2 came and the geometry step was skipped.
        if (attributeCodeValue.getAttribute() == 3) {
            this.setSectionTypeSettingsEndMarker(attributeCodeValue.getStringValue());
            attributeCodeValue = valueHolder.getValue();
        }

        // Returned as the first unread value; as in CadSectionGeometrySettings, an out-of-order or
        // repeated code ends parsing here and goes back to the caller.
        return attributeCodeValue;
    }
}

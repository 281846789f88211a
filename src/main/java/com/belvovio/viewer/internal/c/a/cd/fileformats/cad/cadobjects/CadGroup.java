/*
 * Holds a CAD group object: a description string on code 300, two short flags on codes 70 and 71,
 * and a list of handle strings. Each scalar sits behind an annotated getter/setter pair under the
 * AcDbGroup marker. The constructor starts the handle list empty. The list has both a raw ItemList
 * pair and a java.util.List pair converted through the ItemList helpers, and visit routes the
 * object to the visitor's CadGroup overload.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadGroup extends CadBaseObject {
    private static final String SUBCLASS_MARKER = "AcDbGroup";
    private String description;
    private short unnamedFlag;
    private short selectabilityFlag;
    private ItemList<String> hardPointerHandles;

    /**
     * Only the handle list is created here; the description stays null and both flags start at 0.
     */
    public CadGroup() {
        setTypeName(CadObjectTypeName.GROUP);
        setHardPointerHandleItems(new ItemList<String>());
    }

    @MemberName("getDescription")
    @CadValueMapping(groupCode = 300, groupVersion = 0, subclassMarker = "AcDbGroup")
    public final String getDescription() {
        return this.description;
    }

    @MemberName("setDescription")
    @CadValueMapping(groupCode = 300, groupVersion = 0, subclassMarker = "AcDbGroup")
    public final void setDescription(String value) {
        this.description = value;
    }

    /**
     * The flags are stored as raw shorts with no bit or range checks.
     */
    @MemberName("getUnnamedFlag")
    @CadAttributeMapping(groupCode = 70, groupVersion = 0, subclassMarker = "AcDbGroup")
    public final short getUnnamedFlag() {
        return this.unnamedFlag;
    }

    @MemberName("setUnnamedFlag")
    @CadAttributeMapping(groupCode = 70, groupVersion = 0, subclassMarker = "AcDbGroup")
    public final void setUnnamedFlag(short value) {
        this.unnamedFlag = value;
    }

    @MemberName("getSelectabilityFlag")
    @CadAttributeMapping(groupCode = 71, groupVersion = 0, subclassMarker = "AcDbGroup")
    public final short getSelectabilityFlag() {
        return this.selectabilityFlag;
    }

    @MemberName("setSelectabilityFlag")
    @CadAttributeMapping(groupCode = 71, groupVersion = 0, subclassMarker = "AcDbGroup")
    public final void setSelectabilityFlag(short value) {
        this.selectabilityFlag = value;
    }

    /**
     * Converts the backing ItemList with ItemList.toJava. The handles are plain strings, and
     * nothing in this class resolves them to objects.
     */
    public final List<String> getHardPointerHandles() {
		return ItemList.toJava(getHardPointerHandleItems());
	}

    public final ItemList<String> getHardPointerHandleItems() {
        return this.hardPointerHandles;
    }

    /**
     * Wraps the given List through ItemList.fromJava, then stores it through the ItemList setter
     * so both setters write the same field.
     */
    public final void setHardPointerHandles(List<String> value) {
		setHardPointerHandleItems(ItemList.fromJava(value));
	}

    public final void setHardPointerHandleItems(ItemList<String> value) {
        this.hardPointerHandles = value;
    }

    /**
     * Dispatches with the static type CadGroup, selecting the visitor's overload for groups.
     */
    @Override
    public void visit(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}

/*
 * Declares the property set shared by DXF elements, on top of the ownership and field-set
 * behaviour of its two parent interfaces. Each property comes as a getter and setter pair, except
 * the type code, which this interface only lets callers read.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.api.core.internal.resources2.Nullable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public interface IDxfElement extends  DwgOwnable,IDxfFieldSet{
        /**
         * Children are held as a list of this same interface, so elements can nest.
         */
        ObjectList<IDxfElement> getChildren();

        void setChildren(ObjectList<IDxfElement> value);

        int getCount();

        void setCount(int value);

        /**
         * The owner id is wrapped in Nullable, so an element can report having no owner rather
         * than using a sentinel integer.
         */
        Nullable<Integer> getOwnerId();

        void setOwnerId(Nullable<Integer> value);

        String getLabel();

        void setLabel(String value);

        double getScale();

        void setScale(double value);

        String getStyle();

        void setStyle(String value);

        short getKind();

        void setKind(short value);

        int getLength();

        void setLength(int value);

        byte[] getData();

        void setData(byte[] value);

        short getWeight();

        void setWeight(short value);

        int getIndex();

        void setIndex(int value);

        short getPriority();

        void setPriority(short value);

        String getName();

        void setName(String value);

        int getTypeCode();

        byte getMode();

        void setMode(byte value);

        int getSize();

        void setSize(int value);

        boolean isVisible();

        void setVisible(boolean value);

        boolean isLocked();

        void setLocked(boolean value);

        boolean isHidden();

        void setHidden(boolean value);

        boolean isSelected();

        void setSelected(boolean value);

        byte getLevel();

        void setLevel(byte value);

}

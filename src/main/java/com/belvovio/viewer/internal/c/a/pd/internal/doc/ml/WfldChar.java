/*
 * Holds a field-character marker: its kind (begin, separate or end) and an optional lock flag.
 * Both are emitted as attributes, with no child elements. The kind comes from the nested
 * WfldCharTypeProperty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EnumBase;

import java.util.ArrayList;
import java.util.List;

public class WfldChar implements IXmlWordProperties
{
    /**
     * Starts as NullValue rather than null, so an unset kind still has a value to convert in
     * getAttributes.
     */
    private WfldCharTypeProperty fldCharType = WfldCharTypeProperty.NullValue;
    private WonOfType fldLock;

    public WfldCharTypeProperty getFldCharType()
    {
        return fldCharType;
    }

    public void setFldCharType(WfldCharTypeProperty value)
    {
        fldCharType = value;
    }

    public WonOfType getFldLock()
    {
        return fldLock;
    }

    public void setFldLock(WonOfType value)
    {
        fldLock = value;
    }

    @Override
    public XmlWordAttribute[] getAttributes()
    {
        List<XmlWordAttribute> list = new ArrayList<XmlWordAttribute>();
        // The kind is turned into text with XmlWordAttribute.enumToString, while fldLock is passed
        // as its own object.
        list.add(new XmlWordAttribute("fldCharType", XmlWordAttribute.enumToString(fldCharType)));
        list.add(new XmlWordAttribute("fldLock", fldLock));
        return list.toArray(new XmlWordAttribute[0]);
    }

    @Override
    public XmlWordElement[] getElements()
    {
        return new XmlWordElement[0];
    }

    /**
     * EnumBase-backed enumeration with values 0 to 3, where NullValue marks an unset kind; the
     * static block registers the class with EnumBase.
     */
    public static final class WfldCharTypeProperty extends EnumBase<WfldCharTypeProperty>
    {
        public static final int _Begin = 0;
        public static final WfldCharTypeProperty Begin = new WfldCharTypeProperty(_Begin);

        public static final int _Separate = 1;
        public static final WfldCharTypeProperty Separate = new WfldCharTypeProperty(_Separate);

        public static final int _End = 2;
        public static final WfldCharTypeProperty End = new WfldCharTypeProperty(_End);

        public static final int _NullValue = 3;
        public static final WfldCharTypeProperty NullValue = new WfldCharTypeProperty(_NullValue);

        static
        {
            register(WfldCharTypeProperty.class);
        }

        public WfldCharTypeProperty()
        {
        }

        public WfldCharTypeProperty(int value)
        {
            super(value);
        }
    }
}

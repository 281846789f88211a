/*
 * Writes a field object. After the base fields come its evaluator id and code strings, child field
 * handles, object handles, several integer attributes, a list of field data records, and finally
 * the format string data. writeFields writes the header and the handle lists, then hands the
 * records to writeFieldDataList, which writes each record as one block. Iterators over the handle
 * lists are disposed in finally blocks when they implement Disposable.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.components.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadFieldData;
import com.belvovio.viewer.internal.thirdparty.components.cad.io.dxf.output.writers.codes.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class FieldWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbField";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer)
    {
        super.writeFields(obj, writer);

        CadField field = (CadField) obj;

        writer.writeString(1, field.getEvaluatorId());
        writer.writeString(2, field.getFieldCodeString());
        // The overflow part of the field code goes through writeLongString, unlike the code string
        // under 2.
        writer.writeLongString(3, field.getFieldCodeStringOverflow());
        // The counts under 90 and 97 come from getters separate from the lists that follow, so
        // each count must match its list's size.
        writer.writeLongInt(90, field.getChildFieldsNumber());

        Iterator childFieldIdIterator = field.getChildFieldIdList().iterator();
        try
        {
            while (childFieldIdIterator.hasNext())
            {
                writer.writeString(360, (String) childFieldIdIterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(childFieldIdIterator, Disposable.class))
            {
                ((Disposable) childFieldIdIterator).dispose();
            }
        }

        writer.writeLongInt(97, field.getObjectIDsNumber());

        Iterator objectIdIterator = field.getObjectIdList().iterator();
        try
        {
            while (objectIdIterator.hasNext())
            {
                writer.writeString(331, (String) objectIdIterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(objectIdIterator, Disposable.class))
            {
                ((Disposable) objectIdIterator).dispose();
            }
        }

        writer.writeInt(91, field.getAttribute91());
        writer.writeInt(92, field.getAttribute92());
        writer.writeInt(94, field.getAttribute94());
        writer.writeInt(95, field.getAttribute95());
        writer.writeInt(96, field.getAttribute96());
        writer.writeLongString(300, field.getAttribute300());
        // Code 93 holds the data set value here, and the same code appears again inside each
        // record.
        writer.writeLongInt(93, field.getDataSetInTheField());

        writeFieldDataList(field.getCadFieldDataList(), writer);

        // The format strings come only after all the records.
        writer.writeString(301, field.getFormatString());
        writer.writeLongString(9, field.getFormatStringOverflow());
        writer.writeLongInt(98, field.getFormatStringLength());
    }

    /**
     * Writes each record in list order. The key depends on position: every record but the last
     * writes its field data key under 6, and the last writes its evaluated cache key under 7. With
     * three records, records 0 and 1 use 6 and record 2 uses 7. A single record uses only 7, and
     * an empty list writes nothing.
     */
    private void writeFieldDataList(ItemList<CadFieldData> fieldDataList, DxfWriter writer)
    {
        for (int i = 0; i < fieldDataList.size(); i++)
        {
            if (i == fieldDataList.size() - 1)
            {
                writer.writeString(7, fieldDataList.get_Item(i).getEvaluatedCacheKeyString());
            }
            else
            {
                writer.writeString(6, fieldDataList.get_Item(i).getFieldDataKeyString());
            }
            writer.writeInt(93, fieldDataList.get_Item(i).getAttribute93());
            writer.writeLongInt(90, fieldDataList.get_Item(i).getFieldValueDataType());
            writer.writeLongString(1, fieldDataList.get_Item(i).getAttribute001());
            writer.writeInt(91, fieldDataList.get_Item(i).getLongValue());
            writer.writeDouble(140, fieldDataList.get_Item(i).getDoubleValue());
            writer.writeLongString(330, fieldDataList.get_Item(i).getValueId());
            writer.writeInt(92, fieldDataList.get_Item(i).getBinaryDataBufferSize());
            // writeBinary takes no group code here, so the writer picks the codes for the binary
            // data; the buffer size under 92 is written just before it.
            writer.writeBinary(fieldDataList.get_Item(i).getBinaryData());
            writer.writeInt(94, fieldDataList.get_Item(i).getAttribute94());
            writer.writeLongString(300, fieldDataList.get_Item(i).getAttribute300());
            writer.writeLongString(302, fieldDataList.get_Item(i).getAttribute302());
            writer.writeLongString(304, fieldDataList.get_Item(i).getAttribute304());
        }
    }
}

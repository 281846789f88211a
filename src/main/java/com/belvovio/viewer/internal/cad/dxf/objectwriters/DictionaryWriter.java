/*
 * Writes a dictionary's hard owner and cloning flags, then its entries as name and handle pairs,
 * matching each name with the soft-owner pair at the same index.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryBase;
import com.belvovio.viewer.internal.thirdparty.components.cad.io.dxf.output.writers.codes.DxfWriter;
import com.belvovio.viewer.internal.thirdparty.components.cad.runtime.collections.sorted.KeyValuePair;

public abstract class DictionaryWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbDictionary";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer)
    {
        super.writeFields(obj, writer);

        CadDictionaryBase dictionary = (CadDictionaryBase) obj;
        writer.writeInt(280, dictionary.getHardOwnerFlag());
        writer.writeInt(281, dictionary.getCloningFlag());
        for (int i = 0; i < dictionary.getEntryNamesList().size(); i++)
        {
            // Entries named AcDsDecomposeData are skipped together with their handle, but the
            // index still advances, so later names stay matched to their own pairs. For example,
            // names A, AcDsDecomposeData, B with two pairs write 3 A and the first pair, then 3 B
            // with no handle, because index 2 is not below size 2.
            if ("AcDsDecomposeData".equals(dictionary.getEntryNamesList().get_Item(i))) continue;
            writer.writeString(3, (String) dictionary.getEntryNamesList().get_Item(i));
            if (dictionary.getEntrySoftOwnersList().size() > i)
            {
                // Each pair's key is the group code to write, and its value is the handle string.
                writer.writeString((Integer) ((KeyValuePair) dictionary.getEntrySoftOwnersList().get_Item(i)).getKey(), (String) ((KeyValuePair) dictionary.getEntrySoftOwnersList().get_Item(i)).getValue());
            }
        }
    }
}

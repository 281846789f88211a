/*
 * Represents an image definition object (object type 14's counterpart, type 52) as tagged values
 * under "AcDbRasterImageDef": the file name, pixel size, two vector components, a loaded flag,
 * resolution units and a class version. It also maintains an "ACAD_REACTORS" entity group inside
 * an ItemList kept in the extension dictionary under StringUtils.imageDictKey. addReactor creates
 * the list and group and adds the first handle, and may succeed only once. addOwnerReactor and
 * removeOwnerReactor look that list up directly, so addReactor must run first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tables.BlockRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CadFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Each accessor below reads or writes through one of the tagged value objects built in the
 * constructor.
 */
public class CadRasterImageDef2 extends DwgObject2
{
    private final StringValue fileName;
    private final DoubleValue imageSizeU;
    private final DoubleValue imageSizeV;
    private final DoubleValue uVectorX;
    private final DoubleValue uVectorY;
    private final ShortValue loadedFlag;
    private final ShortValue resolutionUnits;
    private final IntegerValue classVersion;

    public CadRasterImageDef2()
    {
        setObjectType(52);
        String classname = "AcDbRasterImageDef";
        classVersion = (IntegerValue) DataValueFactory.create(90, this, classname);
        fileName = (StringValue) DataValueFactory.create(1, this, classname);
        imageSizeU = new DoubleValue(10);
        addValue(classname, imageSizeU);
        imageSizeV = new DoubleValue(20);
        addValue(classname, imageSizeV);
        uVectorX = new DoubleValue(11);
        addValue(classname, uVectorX);
        uVectorY = new DoubleValue(21);
        addValue(classname, uVectorY);
        // The loaded flag starts at 1, so a new definition writes that value under code 280 unless
        // it is changed.
        loadedFlag = new ShortValue(280, 0, (short) 1);
        addValue(classname, loadedFlag);
        resolutionUnits = (ShortValue) DataValueFactory.create(281, this, classname);
    }

    /**
     * Sizes arrive as ints and are validated as positive. They are stored as doubles, so 640
     * becomes 640.0 and CadRasterImage2 later reads it back as a double.
     */
    public CadRasterImageDef2(String fileNameOfImage, int imageSizeU, int imageSizeV)
    {
        this();
        if (StringUtils.isNullOrEmpty(fileNameOfImage))
        {
            throw new ArgumentException("cannot be null or empty", "fileNameOfImage");
        }
        if (imageSizeU <= 0)
        {
            throw new ArgumentOutOfRangeException("imageSizeU", "must be greater than 0");
        }
        if (imageSizeV <= 0)
        {
            throw new ArgumentOutOfRangeException("imageSizeV", "must be greater than 0");
        }
        setFileName(fileNameOfImage);
        setImageSizeU(imageSizeU);
        setImageSizeV(imageSizeV);
    }

    public final short getLoadedFlag() { return this.loadedFlag.getValue(); }

    public final void setLoadedFlag(short value)
    {
        this.loadedFlag.setValue(value);
    }

    public final String getFileName() { return this.fileName.getValue(); }

    public final void setFileName(String value)
    {
        this.fileName.setValue(value);
    }

    public final int getClassVersion() { return this.classVersion.getValue(); }

    public final void setClassVersion(int value)
    {
        this.classVersion.setValue(value);
    }

    public final short getResolutionUnits() { return this.resolutionUnits.getValue(); }

    public final void setResolutionUnits(short value)
    {
        this.resolutionUnits.setValue(value);
    }

    public final double getImageSizeU() { return this.imageSizeU.getValue(); }

    public final void setImageSizeU(double value)
    {
        this.imageSizeU.setValue(value);
    }

    public final double getImageSizeV() { return this.imageSizeV.getValue(); }

    public final void setImageSizeV(double value)
    {
        this.imageSizeV.setValue(value);
    }

    public final double getUVectorX() { return this.uVectorX.getValue(); }

    public final void setUVectorX(double value)
    {
        this.uVectorX.setValue(value);
    }

    public final double getUVectorY() { return this.uVectorY.getValue(); }

    public final void setUVectorY(double value)
    {
        this.uVectorY.setValue(value);
    }

    public final void addReactor(BlockRecord blockRecord)
    {
        // A one-element array acts as the out parameter for tryGetValue; element 0 holds the found
        // list, or stays null when the key is absent.
        ItemList[] disctionary = new ItemList[] {null};
        boolean dicIsNull = !getExtensionDictionary().getEntries().tryGetValue(StringUtils.imageDictKey, disctionary);
        ItemList imgDictionary = disctionary[0];
        // On first use, an empty list is created and stored under imageDictKey, so the find below
        // never runs on null.
        if (dicIsNull)
        {
            imgDictionary = new ItemList();
            getExtensionDictionary().getEntries().addItem(StringUtils.imageDictKey, imgDictionary);
        }
        //		find a reactors group or create one
        EntityGroup reactorsGroup = (EntityGroup) imgDictionary.find(new CadFilter<EntityGroup>(){
        	@Override
			public boolean test(EntityGroup s) {
            
            return "ACAD_REACTORS".equals(s.getName());
        }});
        
        // If no reactors group exists, a new one is created and added to the list; an existing
        // group must be empty, which allows only one successful call per definition.
        if (reactorsGroup == null)
        {
            reactorsGroup = new EntityGroup("ACAD_REACTORS");
            imgDictionary.addItem(reactorsGroup);
        }
        else
        {
            if (reactorsGroup.getEntities().size() > 0)
            {
                throw new InvalidOperationException("Image dictionary has already been added");
            }
        }
        //		add a new entry to it
        reactorsGroup.getEntities().addItem(new TypedValue(5, 330, blockRecord.getHandle()));
    }

    public final void addOwnerReactor(RasterImageDef rasterImageDef)
    {
        //		find a reactors group or create one
        EntityGroup reactorsGroup = (EntityGroup) ((ItemList) getExtensionDictionary().getEntries().get_Item(StringUtils.imageDictKey)).find(new CadFilter<EntityGroup>(){
        	@Override
			public boolean test(EntityGroup s) {
            
            return "ACAD_REACTORS".equals(s.getName());
        }});
        // When no group exists, one is created and the handle is added without the emptiness check
        // below; an existing but empty group is refused, because the addReactor entry is missing.
        if (reactorsGroup == null)
        {
            reactorsGroup = new EntityGroup("ACAD_REACTORS");
            ((ItemList) getExtensionDictionary().getEntries().get_Item(StringUtils.imageDictKey)).addItem(reactorsGroup);
        }
        else
        {
            if (reactorsGroup.getEntities().size() < 1)
            {
                throw new InvalidOperationException("you cannot add image def reactor when image dictionary has not been added yet");
            }
        }
        //		if the group does not contain a corresponding item then we add it
        TypedValue itemToAdd = (TypedValue) reactorsGroup.getEntities().find(new CadFilter<TypedValue>(){
        	@Override
			public boolean test(TypedValue tv) {
            
            return StringUtils.areEqual(tv.getText(), rasterImageDef.getHandle());
        }});
        if (itemToAdd == null)
        {
            reactorsGroup.getEntities().addItem(new TypedValue(5, 330, rasterImageDef.getHandle()));
        }
    }

    public final void removeOwnerReactor(RasterImageDef rasterImageDef)
    {
        // Assumes both the list and the "ACAD_REACTORS" group exist; the group's entities are
        // taken directly from the find result.
        ItemList group = ((EntityGroup) ((ItemList) (getExtensionDictionary().getEntries().get_Item(StringUtils.imageDictKey))).find(new CadFilter<EntityGroup>(){
			@Override
			public boolean test(EntityGroup s) {
            
            return "ACAD_REACTORS".equals(s.getName());
        }})).getEntities();
        // Picks the first entry whose text equals the definition's handle; addOwnerReactor keeps
        // at most one such entry per handle.
        TypedValue itemToRemove = (TypedValue) group.find(new CadFilter<TypedValue>(){
			@Override
			public boolean test(TypedValue tv) {
            
            return StringUtils.areEqual(tv.getText(), rasterImageDef.getHandle());
        }});
        group.removeItem(itemToRemove);
    }
}

package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.layout7.ClassId;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.PartSource;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Reads OLE objects from a OOXML document for both VML shapes and embedded OleObject elements.
 */
final class OleObjectReader 
{
    private final static NameIndex attributeNames = new NameIndex("id", "shapeid", "name", "persistPropertyBag",
        "persistStorage", "persistStream", "persistStreamInit", "data", "classid", "class", "w", "h", "align", "iPersistPropertyBag",
        "Type", "ProgID", "ShapeID", "DrawAspect", "ObjectID", "Moniker", "UpdateMode", "LinkType", "LockedField",
        "WordFieldCodes", "FieldCodes");
    
    static PictureBullet readPersistedObject(DrawingContext2 context) throws Exception 
    {
        String shapeName = "";
        String guidText = "";
        String relId = "";

        OoxmlAttributeReader reader = context.getStyles();
        
        while (reader.hasNextAttribute())
        {
            String value = reader.getValue();

            switch (attributeNames.indexOf(reader.getLocalName()))
            {
                case 0:
                    relId = value;
                    break;
                case 1:
                    guidText = value;
                    break;
                case 2:
                    shapeName = value;
                    break;
                default:
                    throw new IllegalArgumentException(new StringBuilder("Specified argument was out of the range of valid values.\r\nParameter name: ")
                        .append(reader.getLocalName()).toString());
            }
        }
        
        PictureBullet shape = (PictureBullet)context.findNamedItem(guidText);

        if (shape == null)
        {
            shape = new PictureBullet(context.getResources());
            shape.setLayoutType(0);
        }
		            
        shape.setTextRotation(201);
		            
        // The control part referenced by the relationship id describes how the data is persisted.
        DocumentParser parser = (DocumentParser)context;
        PartRef controlRef = parser.getPartByName(context.resolveName(relId));
        OoxmlAttributeReader controlReader = new OoxmlAttributeReader(controlRef.openStream());
        String persistence = controlReader.getAttributeValue("persistence", null);
        String classId = controlReader.getAttributeValue("classid", null);

        switch (attributeNames.indexOf(persistence))
        {
            case 3:// persistPropertyBag
                {
                    shape.getSmartArtData().add(new SpreadsheetPart(controlRef.openStream(), "application/vnd.ms-office.activeX+xml", shapeName, new ClassId(classId)));
                    break;
                }

            case 4://persistStorage
            case 5://persistStream 
                {
                    PartRef dataRef = parser.getPartByName(controlRef.resolveName("rId1"));
                    ArchiveWriter embeddedOle;
                    
                    if ("persistStorage".equals(persistence))
                    {
                        embeddedOle = new ArchiveWriter(dataRef.getData());
                    }
                    else
                    {
                        embeddedOle = new ArchiveWriter(new ClassId(classId));
                        embeddedOle.getStorage().put("\u0003OCXDATA", dataRef.getData());
                    }

                    OcxNameRecord oleName = new OcxNameRecord(shapeName);
                    oleName.attach(embeddedOle.getStorage());

                    ObjInfoRecord objInfo = ObjInfoRecord.createDefault();
                    objInfo.attach(embeddedOle.getStorage());
                                       
                    shape.getSmartArtData().add(new OleEmbeddedObject(shape.getGroupId(), embeddedOle.getStorage()));
                    break;
                }

            case 6: //persistStreamInit
                reader.reportError(1, 4,
                    StringUtil.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                break;

            default:
                throw new IllegalStateException("Invalid persistence value.");
        }

        return shape;
    }
    
    static PictureBullet readEmbeddedObject(DrawingContext2 context) throws Exception
    {
        String shapeName = "";
        String guidText = "";
        String shapeWidth = "";
        String shapeHeight = "";
        String objData = "";
        String classId = "";

        OoxmlAttributeReader reader = context.getStyles();
        
        while (reader.hasNextAttribute())
        {
            String value = reader.getValue();

            switch (attributeNames.indexOf(reader.getLocalName()))
            {
                case 0:
                    break;
                case 1:
                    guidText = value;
                    break;
                case 2:
                    shapeName = value;
                    break;
                case 7:
                    objData = value;
                    break;
                case 8:
                    classId = value;
                    break;
                case 9:
                    break;
                case 10:
                    shapeWidth = value;
                    break;
                case 11:
                    shapeHeight = value;
                    break;
                case 12:
                    reader.reportAttributeError(65536, 4,
                        StringUtil.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
                case 13:
                    reader.reportAttributeError(65536, 4,
                        StringUtil.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;

                default:
                    reader.reportAttributeError(65536, 4,
                        StringUtil.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
            }
        }

        PictureBullet shape = (PictureBullet)context.findNamedItem(guidText);

        if (shape == null)
        {
            shape = new PictureBullet(context.getResources());
            shape.setLayoutType(0);
        }
		            
        shape.setTextRotation(201);
		            
        if (StringUtils.isNotEmpty(shapeWidth))
        {
            shape.setLeftPosition(UnitConverter.pixelToPoint(IntFormatter.parse(shapeWidth)));
        }

        if (StringUtils.isNotEmpty(shapeHeight))
        {
            shape.setTopPosition(UnitConverter.pixelToPoint(IntFormatter.parse(shapeHeight)));
        }

        ArchiveWriter embeddedOle = null;

        // Object data may be given inline as base64 text after this prefix.
        final String embeddedObjPrefix = "DATA:application/x-oleobject;BASE64,";

        if (StringUtil.startsWith(objData, embeddedObjPrefix, MatchOptions.ORDINAL))
        {
            String base64Data = objData.substring(embeddedObjPrefix.length());            
            byte[] bytes = ArchiveUtil.decodeBase64(base64Data);
            
            final String clsidPrefix = "CLSID:";
            
            if (StringUtil.startsWith(classId, clsidPrefix, MatchOptions.ORDINAL))
            {
                classId = classId.substring(clsidPrefix.length());
            }
            
            ClassId clsid = StringUtils.isNotEmpty(classId)
                ? new ClassId(classId)
                : ClassId.EMPTY;

            embeddedOle = new ArchiveWriter(new PartSource(clsid));
            embeddedOle.getStorage().put("\u0003OCXDATA", new ByteBuffer2(bytes));
        }
        else
        {                   
            byte[] bytes = context.getImageBytes(objData);
            if (bytes != null)
                embeddedOle = new ArchiveWriter(new ByteBuffer2(bytes));
        }

        if (embeddedOle != null)
        {
            OcxNameRecord oleName = new OcxNameRecord(shapeName);
            oleName.attach(embeddedOle.getStorage());

            ObjInfoRecord objInfo = ObjInfoRecord.createDefault();
            objInfo.attach(embeddedOle.getStorage());

            shape.getSmartArtData().add(new OleEmbeddedObject(shape.getGroupId(), embeddedOle.getStorage()));
        }

        return shape;
    }

    static void readLinkedObject(DrawingContext2 context) throws Exception
    {
        boolean as = false;
        String type = null;
        String guidText = null;
        String relId = null;
        String clsId = "";
        boolean updateMode = false;
        boolean acpPrefix = false;
        String linkId = null;

        OoxmlAttributeReader reader = context.getStyles();
        
        while (reader.hasNextAttribute())
        {
            switch (attributeNames.indexOf(reader.getLocalName()))
            {
                case 0:
                    linkId = reader.getValue();
                    break;
                case 14:
                    as = StringUtils.equalsIgnoreCase(reader.getValue(), "Link");
                    break;
                case 15:
                    type = reader.getValue();
                    break;
                case 16:
                    guidText = reader.getValue();
                    break;
                case 17:
                    acpPrefix = StringUtils.equalsIgnoreCase(reader.getValue(), "Icon");
                    break;
                case 18:
                    relId = reader.getValue();
                    break;
                case 19:
                    clsId = reader.getValue();
                    break;
                case 20:
                    updateMode = StringUtils.equalsIgnoreCase(reader.getValue(), "Always");
                    break;

                default:
                    reader.reportAttributeError(65536, 4,
                        StringUtil.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
            }
        }

        PictureBullet shape = (PictureBullet)context.findNamedItem(guidText);

        if (shape == null)
        {
            return;
        }
		            
        shape.setTextRotation(-2);
        
        EmbeddedObjectWrapper oleObj = shape.getSmartArtData();

        oleObj.setVisible(updateMode);
        oleObj.setLockedFlag(acpPrefix);

        if (type != null)
        {
            oleObj.setDisplayName(type);
        }

        if (as)
        {
            if (StringUtils.isNotEmpty(linkId))
            {
                clsId = context.resolveName(linkId);
            }
            
            if (StringUtils.isNotEmpty(clsId))
            {
                // The link target and an optional item path are separated by '!'.
                String[] fileNames = StringUtil.split(clsId, new char[] { '!' }, 2);

                oleObj.setFileName(fileNames[0]);

                if (fileNames.length > 1)
                {
                    oleObj.setSourcePath(fileNames[1]);
                }
            }
        }
        else
        {                
            NodeWriter2 dc = ArchiveUtil.findOfType(context, NodeWriter2.class);
            
            String binaryRelId = StringUtils.isNotEmpty(linkId)
                ? linkId
                : relId;
                                  
            if (dc == null || !dc.getEnvironment().isSuppressed())
            {
                DecoyBlock image = context.getImageStream(binaryRelId);

                if (image != null)
                {
                    int id = IdParser.parseTrailingNumber(relId);

                    if (id != Integer.MIN_VALUE)
                    {
                        image.setId(id);
                    }

                    oleObj.setSource(image);
                }
            }
        }

        // Read in remaining ole data
        while (reader.seekElement("OLEObject"))
        {
            switch (attributeNames.indexOf(reader.getLocalName()))
            {
                case 21:
                    oleObj.setDisplayAspect(OleTypeParser.parse(reader.getText()));
                    break;
                case 22:
                    oleObj.setLocked(reader.readToggle(true));
                    break;
                case 23:
                case 24:
                {
                    String icon = reader.getText();

                    if (icon.length() > 0)
                    {
                        char icondId = icon.charAt(icon.length() - 1);

                        if (icondId >= '0' && icondId <= '5')
                        {
                            oleObj.setIconIndex(icondId - '0');
                        }
                        break;
                    }

                    oleObj.setIconIndex(0);
                    break;
                }

                default:
                    reader.reportError(65536, 4,
                        StringUtil.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
            }
        }
    }
}

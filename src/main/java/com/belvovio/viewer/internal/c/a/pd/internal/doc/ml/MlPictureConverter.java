/*
 * Turns picture records into picture elements that are appended to a run's picture list. One
 * `convert` handles a drawing shape placed by a box record: it finds the image entry through
 * property 0x104 and `getFbse`. The other handles a picture located by character sprms: it reads a
 * complex property table from the data stream and stops if `hasAnchorFlag` finds the flag. Both
 * paths then either embed the image as base64 when no writer is given, or pass the bytes to the
 * writer and store the id it returns. Both fetch bytes through `getImageBytes`, and both format
 * point values with the shared `culture`.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.BStoreContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.BStoreContainerFileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.BlipData;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtComplexFopt;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtFileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtFileBlockEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.BoxRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryList2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.Sprm;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.pdf.layout.DocumentLayout;

public class MlPictureConverter {
    /**
     * A fixed culture keeps the decimal format of the point values in the style string independent
     * of the default locale.
     */
    public static CultureInfo culture = CultureInfo.getCultureInfo("en-US");

    // Looks for property id 0xC0 in any of the shape's property tables.
    private static boolean hasAnchorFlag(OfficeArtSpContainer shape)
    {
        // Tables are checked in a fixed order and the first match returns, so later tables are not
        // read once one matches; null tables are skipped, and false means no table had the id.
        if (shape.getFopt() != null)
        for (OfficeArtFileBlock block : shape.getFopt().getProperties().getEntries())
            if (block.getInfo().getPropertyId() == 0xc0)
                return true;

        if (shape.getClientAnchor() != null)
        for (OfficeArtFileBlock block : shape.getClientAnchor().getPropertyTable().getEntries())
            if (block.getInfo().getPropertyId() == 0xc0)
                return true;

        if (shape.getSecondaryAnchor() != null)
        for (OfficeArtFileBlock block : shape.getSecondaryAnchor().getPropertyTable().getEntries())
            if (block.getInfo().getPropertyId() == 0xc0)
                return true;

        if (shape.getTertiaryFopt() != null)
        for (OfficeArtFileBlock block : shape.getTertiaryFopt().getProperties().getEntries())
            if (block.getInfo().getPropertyId() == 0xc0)
                return true;
        if (shape.getSecondaryTertiary() != null)
        for (OfficeArtFileBlock block : shape.getSecondaryTertiary().getProperties().getEntries())
            if (block.getInfo().getPropertyId() == 0xc0)
                return true;

        return false;
    }

    public static void convertShape()
    {
    }

    /**
     * Walks the store as a flat sequence in which each top-level entry counts, and so does each
     * entry reached through its blip chain. For children [A with blip B, C], A is 0, B is 1 and C
     * is 2. Returns null when `id` is past the end.
     */
    public static OfficeArtFileBlockEntry getFbse(BStoreContainer bstore, int id)
    {
        int count = 0;
        for (Object fbse : bstore.getChildren())
        {
            OfficeArtFileBlockEntry e = TypeHelper.safeCast(((BStoreContainerFileBlock) fbse).getInner(), OfficeArtFileBlockEntry.class);
            // Children whose inner record is not an entry are skipped without advancing the count.
            if (e==null) continue;

            if (count == id) return e;
            while (e.getBlip() != null)
            {
                count++;
                e = TypeHelper.safeCast(e.getBlip().getInner(), OfficeArtFileBlockEntry.class);
                if (count == id)
                    return e;

            }
            count++;
        }
        return null;
    }

    public static void convert(DocumentLayout doc, BoxRecord spa, Object shape, Wr run, OpenXmlDocumentWriter writer)
    {
        OfficeArtSpContainer sp = TypeHelper.safeCast(shape, OfficeArtSpContainer.class);
        // Anything that is not a shape container produces no output.
        if (sp==null) return;

        BStoreContainer bstore = doc.getMetrics().drawingGroup.getContent().getBStoreContainer();

        // The last matching property wins, and its identifier is 1-based: identifier 3 gives index
        // 2. Identifier 0 or no match leaves -1, and the method returns.
        int index = -1;
        if (sp.getFopt() != null)
        for (OfficeArtFileBlock block : sp.getFopt().getProperties().getEntries())
            if (block.getInfo().getPropertyId() == 0x104)
                index = (int)block.getIdentifier() - 1;

        if (index == -1) return;
        OfficeArtFileBlockEntry fbse = getFbse(bstore, index);

        Wpict pict = new Wpict();
        Vshape img = new Vshape();
        pict.setShape(img);

        TextBuilder style = new TextBuilder(); 

        // Reads the shape's bounds only from the box record; the shape container itself is used
        // just to find the image.
        pict.setRect(Rectangle.fromLTRB(spa.getBounds().getLeft(), spa.getBounds().getTop(), spa.getBounds().getRight(), spa.getBounds().getBottom()).toRectangleF());

        // Bounds are divided by 20 and given a pt suffix, so left 100 and right 1540 give width
        // "72".
        String width = ValueConverter.toString((spa.getBounds().getRight() - spa.getBounds().getLeft())/20.0F,culture);
        String height = ValueConverter.toString((spa.getBounds().getBottom() - spa.getBounds().getTop())/20.0F, culture);
        // Builds the shape id from the image index, e.g. index 2 gives "_x00002"; the base64 path
        // reuses this id in the image name.
        img.setId(StringHelper.concat(new Object[] {"_x0000", index}));
        VimageData image = new VimageData();
        img.setImageData(image);

        int imageFormat = 0;
        // With no writer, the image is embedded as base64 in the picture; otherwise the writer
        // stores the bytes and returns an id.
        if (writer == null)
        {
            // Single-element arrays act as out parameters for the helper's string and image
            // format.
            String[] imageBase64Array = new String[]{null};
            int[] imageFormatArray = new int[] {imageFormat};
            fillImageBase64(doc, fbse, imageBase64Array, imageFormatArray);
            String imageBase64 = imageBase64Array[0];
            imageFormat = imageFormatArray[0];
            // No bytes, such as for blip types 2 and 3, means nothing is added to the run.
            if (imageBase64==null || (imageBase64.length() == 0)) return;
            WbinData bin = new WbinData();
            pict.setBinData(bin);
            bin.setBinData(imageBase64);
            bin.setSpace("preserve");
            String imageName = "wordml://{0}." + getImageExtension(imageFormat);
            imageName = StringHelper.format(imageName, new Object[] {img.getId()});

            bin.setName(imageName);
            image.setSrc(imageName);
        }
        else
        {
            // Absolute position and margins are written only in writer mode, before the common
            // width, height and z-index entries.
            style.append("position:").append("absolute;");
            style.append("margin-left:").append(ValueConverter.toString(spa.getBounds().getLeft()/20.0F,culture))
                        .append("pt;");
            style.append("margin-top:").append(ValueConverter.toString(spa.getBounds().getTop()/20.0F,culture))
                        .append("pt;");

            int[] imageFormatArray = new int[] {imageFormat};
            byte[] imageBytes = getImageBytes(doc, fbse, imageFormatArray);
            imageFormat = imageFormatArray[0];
            img.getImageData().setId(writer.writeImage(imageBytes, imageFormat));
        }

        // The box record's flags are negated into the z-index, so flags 3 give "z-index:-3".
        style.append("z-index:").append(-spa.getFlags()).append(";");
        style.append("width:").append(width).append("pt;");
        style.append("height:").append(height).append("pt;");
        style.append("mso-position-horizontal:absolute;" +
            "mso-position-horizontal-relative:page;" +
            "mso-position-vertical:absolute;" +
            "mso-position-vertical-relative:page");

        img.setStyle(style.toString());

        // The picture is added only at the end, so every early return leaves the run unchanged.
        run.getPict().add(pict);
    }

    public static void convert(DocumentLayout doc, Wr run, EntryList2 chpx, OpenXmlDocumentWriter writer)
    {
        int index = -1;
        for (Sprm sprm : chpx.getEntries())
        {
            // both sprms carry the location of the picture data
            switch (sprm.getSprmOperand().getCode())
            {
                case 27139:
                    // The operand is read as a 32-bit little-endian position; if several sprms
                    // match, the last one decides.
                    index = BitConverter.toInt32(sprm.getOperandBytes(), 0);
                    break;
                case 27154:
                    index = BitConverter.toInt32(sprm.getOperandBytes(), 0);
                    break;
            }
        }
        if (index == -1) return;

        OfficeArtComplexFopt opt = new OfficeArtComplexFopt();

        // The position is relative to the document's data offset: index 5000 with offset 1000
        // seeks to 4000. This seek must come before the read.
        doc.getDocument().getDataStreamReader().getBaseStream().setPosition(index - doc.getDocument().getDataOffset());
        opt.read(doc.getDocument().getDataStreamReader());
        if (opt.getTrailer().getShape() == null) return;

        // The first trailer record must be a store block; otherwise nothing is produced.
        BStoreContainerFileBlock blockBstore = TypeHelper.safeCast(opt.getTrailer().getRecords().get(0), BStoreContainerFileBlock.class);
        if (blockBstore==null) return;
        OfficeArtFileBlockEntry fbse = TypeHelper.safeCast(blockBstore.getInner(), OfficeArtFileBlockEntry.class);

        boolean anchor = hasAnchorFlag(opt.getTrailer().getShape());
        // Only pictures without the anchor flag are emitted; when the flag is present this method
        // adds nothing.
        if (!anchor)
        {
            Wpict pict = new Wpict();
            Vshape img = new Vshape();
            pict.setShape(img);

            int imageFormat = 0;
            TextBuilder style = new TextBuilder();

            // Scales are divided by 1000. Width goal 2880 with scale 500 gives 2880 × 0.5 / 20 =
            // "72" pt.
            double scaleX = opt.getPictureProperties().getDimensions().getScaleX() / 1000f;
            double scaleY = opt.getPictureProperties().getDimensions().getScaleY() / 1000f;

            String width = ValueConverter.toString((opt.getPictureProperties().getDimensions().getWidthGoal() * scaleX)/20,culture);
            String height = ValueConverter.toString((opt.getPictureProperties().getDimensions().getHeightGoal() * scaleY)/20,culture);

            VimageData image = new VimageData();
            img.setImageData(image);

            if (writer == null)
            {
                String[] imageBase64Array = new String[]{null};
                int[] imageFormatArray = new int[]{imageFormat};
                fillImageBase64(doc, fbse, imageBase64Array, imageFormatArray);
                String imageBase64 = imageBase64Array[0];
                imageFormat = imageFormatArray[0];
                if (imageBase64==null || imageBase64.length() == 0) return;
                WbinData bin = new WbinData();
                pict.setBinData(bin);
                bin.setBinData(imageBase64);
                bin.setSpace("preserve");
                // Here the shape id is set only in base64 mode, so in writer mode the shape has no
                // id.
                img.setId(StringHelper.concat(new Object[] {"_x0000", index}));
                String imageName = "wordml://{0}." + getImageExtension(imageFormat);
                imageName = StringHelper.format(imageName, new Object[] {img.getId()});
                bin.setName(imageName);
                image.setSrc(imageName);
            }
            else
            {
                // Writer mode adds only absolute position; no margins come from this record.
                style.append("position:").append("absolute;");
                int[] imageFormatArray = new int[] {imageFormat};
                byte[] imageBytes = getImageBytes(doc, fbse, imageFormatArray);
                imageFormat = imageFormatArray[0];
                img.getImageData().setId(writer.writeImage(imageBytes, imageFormat));
            }

            style.append("width:").append(width).append("pt;");
            style.append("height:").append(height).append("pt;");

            img.setStyle(style.toString());

            run.getPict().add(pict);
        }
    }

    /**
     * Types 2, 3, 5 and 18 map to jpg, 6 to png and 17 to tiff; any other value gives an empty
     * string.
     */
    private static String getImageExtension(int blipType)
    {

        String extension = "";
        switch (blipType)
        {
            case 3:
                extension = "jpg";
                break;

            case 5:
                extension = "jpg";
                break;

            case 6:
                extension = "png";
                break;

            case 18:
                extension = "jpg";
                break;

            case 17:
                extension = "tiff";
                break;

            case 2:
                extension = "jpg";
                break;
        }
        return extension;
    }

    private static byte[] getImageBytes(DocumentLayout documentLayout, OfficeArtFileBlockEntry fbse, int[] imageFormatArray)
    {
        byte[] imageArrayBytes = null;
        // The format is written to the out array before any bytes are read, so callers get it even
        // when no bytes come back.
        imageFormatArray[0] = fbse.getMacBlipType();
        switch (fbse.getMacBlipType())
        {
            case 17:
            case 18:
            case 5:
            case 6:
                // For types 17, 18, 5 and 6, the blip nested in the entry is tried first.
                if (fbse.getBlip() != null)
                {
                    BlipData blipData = TypeHelper.safeCast(fbse.getBlip().getInner(), BlipData.class);

                    if (blipData != null)
                        imageArrayBytes = blipData.getUid1();
                }
                if (imageArrayBytes == null)
                {
                    // A zero offset means no stored blip; a non-zero one is read from the main
                    // stream at that offset.
                    if (fbse.getBlipOffset() != 0)
                    {
                        // This moves the shared main stream reader, so whatever reads it next
                        // starts from the blip's end.
                        documentLayout.getDocument().getMainStreamReader().getBaseStream().setPosition(fbse.getBlipOffset());
                        BStoreContainerFileBlock blip = new BStoreContainerFileBlock();
                        blip.read(documentLayout.getDocument().getMainStreamReader());

                        BlipData data = (BlipData)blip.getInner();

                        imageArrayBytes = data.getUid1();
                    }
                }
                break;
            case 3:
                // Types 2, 3 and all unlisted types return null bytes.
                break;
            case 2:
                break;
        }
        return imageArrayBytes;
    }

    private static void fillImageBase64(DocumentLayout doc, OfficeArtFileBlockEntry fbse, String[] imageBase64, int[] imageFormatArray)
    {
        // The output is cleared first, so it stays null when there are no bytes, which the callers
        // check before building any output.
        imageBase64[0] = null;
        byte[] bytes = getImageBytes(doc, fbse, imageFormatArray);

        if (bytes != null)
        {
            imageBase64[0] = ValueConverter.toBase64String(bytes);
        }
    }

}

/*
 * Models a text style sheet resource: a style version, a style index and a map from run index to
 * AdaptiveResampler records of four 16-bit words, one record per name of the ArchiveException
 * enum. An instance is created with version 1, index 0 and fresh records, or parsed from raw
 * bytes. save writes the header, version, index, a zeroed reserved area and each record's words,
 * then pads to four bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.items.adjustmentlayers.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.items.adjustmentlayers.ArchiveException;
import com.belvovio.viewer.internal.psd.resources.RawResource2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

/**
 * Text style sheet
 */
public class StyleSheetResource extends RawResource2 {
    /**
     * Style sheet resource key
     */
    public static final int STYLE_SHEET_KEY = 1936026723;
    /**
     * Size in bytes of the reserved area after version and index. parseFields skips it, and save
     * writes zeros over it in steps of two.
     */
    private static final int HEADER_SIZE = 8;

    public StyleSheetResource() {
        initializeFields();
    }

    public StyleSheetResource(byte[] resData) {
        parseFields(resData);
    }

    /**
     * resource signature
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     * Resource key
     */
    @Override
    public int getKey() {
        return 1936026723;
    }

    @Override
    public int getLength() {
        return 84;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    // 
    //         <summary>
    //         Style version
    //         </summary>
    //         
    private short styleVersion;

    public final short getStyleVersion() {
        return styleVersion;
    }

    // 
    //         <summary>
    //         Initial font schema. Used as index for regular style
    //         </summary>
    //         
    private int styleIndex;

    public final int getStyleIndex() {
        return styleIndex;
    }

    public final void setStyleIndex(int value) {
        styleIndex = value;
    }

    // 
    //         <summary>
    //         Style runs
    //         </summary>
    //         
    private Dictionary2<Integer, AdaptiveResampler> styleRuns;

    /**
     * Looks up the record for run index key. Both constructors fill keys 0 up to the enum name
     * count, and save reads each of those keys in turn.
     */
    public final AdaptiveResampler getStyleRun(int key) {
        return styleRuns.get_Item(key);
    }

    public final void setStyleRun(int key, AdaptiveResampler value) {
        styleRuns.set_Item(key, value);
    }

    // 
    //         <summary>
    //         Saves resource into StreamContainer2
    //         </summary>
    //         <param name="streamContainer">Stream</param>
    //         <param name="psdVersion">Psd version</param>
    //         
    @Override
    public void save(StreamContainer2 streamContainer, int psdVersion) {
        //save resource header
        saveResourceHeader(streamContainer);

        // Start of the data; the padding step uses it so that what follows the header becomes a
        // multiple of four.
        long dataStart = streamContainer.getPosition();

        streamContainer.write(BigEndianBytes.shortToBytes(styleVersion));
        // The cast keeps only the low 16 bits, so 70000 is saved as 4464. parseFields reads this
        // field unsigned, giving 0 to 65535.
        streamContainer.write(BigEndianBytes.shortToBytes((short) styleIndex));

        //- special            Set to 0
        for (int i = 0; i < StyleSheetResource.HEADER_SIZE; i += 2) {
            // Runs for i = 0, 2, 4 and 6, writing zero four times for the reserved area.
            streamContainer.write(BigEndianBytes.intLowToBytes(0));
        }

        //Text style runs, one per style run kind
        for (int i = 0; i < EnumBase.getNames(TypeHelper.typeOf(ArchiveException.class)).length; i++) {
            // Each record's four words are written in the order readStyleRun reads them.
            streamContainer.write(BigEndianBytes.shortToBytes(styleRuns.get_Item(i).getFirstWord()));
            streamContainer.write(BigEndianBytes.shortToBytes(styleRuns.get_Item(i).getSecondWord()));
            streamContainer.write(BigEndianBytes.shortToBytes(styleRuns.get_Item(i).getThirdWord()));
            streamContainer.write(BigEndianBytes.shortToBytes(styleRuns.get_Item(i).getFourthWord()));
        }

        //Pad stream to four bytes if needed
        PaddingUtils.padStreamToFour(streamContainer, dataStart);
    }

    /**
     * Layout: version at 0, index at 2, reserved bytes 4 to 11, then 8 bytes per run record from
     * offset 12. resData must hold all of these.
     */
    private void parseFields(byte[] resData) {
        int currPos = 0;
        styleVersion = BigEndianBytes.readShort(resData, currPos);
        currPos += 2;
        styleIndex = Integer.valueOf(BigEndianBytes.readUnsignedShort(resData, currPos));
        currPos += 2;
        //- special - skip it
        currPos += StyleSheetResource.HEADER_SIZE;

        styleRuns = new Dictionary2<Integer, AdaptiveResampler>();
        for (int i = 0; i < EnumBase.getNames(TypeHelper.typeOf(ArchiveException.class)).length; i++) {
            AdaptiveResampler sRun = new AdaptiveResampler();
            // One-element array used as an in/out cursor, since Java passes the int by value;
            // readStyleRun advances it by 8 per record.
            int[] offsets = new int[]{currPos};
            readStyleRun(sRun, resData, offsets);

            currPos = offsets[0];

            styleRuns.addItem(i, sRun);
        }
    }

    private void readStyleRun(AdaptiveResampler sRun, byte[] resData, int[] counter) {
        sRun.setFirstWord(BigEndianBytes.readShort(resData, counter[0]));
        counter[0] += 2;
        sRun.setSecondWord(BigEndianBytes.readShort(resData, counter[0]));
        counter[0] += 2;
        sRun.setThirdWord(BigEndianBytes.readShort(resData, counter[0]));
        counter[0] += 2;
        sRun.setFourthWord(BigEndianBytes.readShort(resData, counter[0]));
        counter[0] += 2;
    }

    private void initializeFields() {
        // Defaults for the no-argument constructor. styleVersion has no setter, so it stays 1
        // unless parsed.
        styleVersion = 1;
        styleIndex = 0;

        styleRuns = new Dictionary2<Integer, AdaptiveResampler>();
        for (int i = 0; i < EnumBase.getNames(TypeHelper.typeOf(ArchiveException.class)).length; i++) {
            // Fresh records from the no-argument AdaptiveResampler constructor, one per enum name,
            // so save finds an entry for every index.
            AdaptiveResampler sRun = new AdaptiveResampler();
            styleRuns.addItem(i, sRun);
        }
    }
}

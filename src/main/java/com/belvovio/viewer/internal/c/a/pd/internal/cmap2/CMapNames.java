/*
 * Holds two fixed name sets, the predefined CMap names and the Adobe character collection names,
 * and answers whether a given string belongs to either. Both sets are filled in the constructor by
 * initNames and are not changed afterwards by the code here. Only dictionary keys matter, and
 * every value is null. Callers go through getInstance, which rebuilds the shared instance lazily
 * after resetInstance has cleared it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;

/// <summary>
/// Singleton store for CMapNames
/// </summary>
public class CMapNames
{
    /**
     * Created eagerly when the class loads; resetInstance sets it to null, and the next
     * getInstance call builds a fresh one.
     */
    private static CMapNames instance = new CMapNames();
    /**
     * Keys are the predefined CMap names; values are all null because only membership is queried.
     */
    private LookupDictionary<String, String> cmapNames = new LookupDictionary<String, String>();
    /**
     * Separate from cmapNames, so a collection name never answers true for isCMapName and a CMap
     * name never answers true for isAdobeName.
     */
    private LookupDictionary<String, String> adobeNames = new LookupDictionary<String, String>();
    /*External initialization*/

    public CMapNames()
    {
        // Both sets are populated here, so any instance, whether shared or separately constructed,
        // answers lookups as soon as it exists.
        initNames();
    }

    public static CMapNames getInstance()
    {
        // The null check lets the shared instance be rebuilt on demand after resetInstance has
        // cleared it.
        if (instance == null)
            instance = new CMapNames();

        return instance;
    }

    /**
     * Drops the shared instance; the next getInstance call pays for a full rebuild of both name
     * sets.
     */
    public static void resetInstance()
    {
        instance = null;
    }

    /*Internal building*/
    private void initNames()
    {
        /******CMap names *********/

        //GB1

        cmapNames.addItem("GB−EUC−H", null);
        // Horizontal (H) and vertical (V) variants are registered as separate names, so each
        // variant must be listed for a lookup of it to succeed.
        cmapNames.addItem("GB−EUC−V", null);
        cmapNames.addItem("GBpc−EUC−H", null);
        cmapNames.addItem("GBpc−EUC−V", null);
        cmapNames.addItem("GBK−EUC−H", null);
        cmapNames.addItem("GBK−EUC−V", null);
        cmapNames.addItem("GBKp−EUC−H", null);
        cmapNames.addItem("GBKp−EUC−V", null);
        cmapNames.addItem("GBK2K−H", null);
        cmapNames.addItem("GBK2K−V", null);
        cmapNames.addItem("UniGB−UCS2−H", null);
        cmapNames.addItem("UniGB−UCS2−V", null);
        cmapNames.addItem("UniGB−UTF16−H", null);
        cmapNames.addItem("UniGB−UTF16−V", null);

        //CNS1

        cmapNames.addItem("B5pc−H", null);
        cmapNames.addItem("B5pc−V", null);
        cmapNames.addItem("HKscs−B5−H", null);
        cmapNames.addItem("HKscs−B5−V", null);
        cmapNames.addItem("ETen−B5−H", null);
        cmapNames.addItem("ETen−B5−V", null);
        cmapNames.addItem("ETenms−B5−H", null);
        cmapNames.addItem("ETenms−B5−V", null);
        cmapNames.addItem("CNS−EUC−H", null);
        cmapNames.addItem("CNS−EUC−V", null);
        cmapNames.addItem("UniCNS−UCS2−H", null);
        cmapNames.addItem("UniCNS−UCS2−V", null);
        cmapNames.addItem("UniCNS−UTF16−H", null);
        cmapNames.addItem("UniCNS−UTF16−V", null);

        //Japan1

        cmapNames.addItem("83pv−RKSJ−H", null);
        cmapNames.addItem("90ms−RKSJ−H", null);
        cmapNames.addItem("90ms−RKSJ−V", null);
        cmapNames.addItem("90msp−RKSJ−H", null);
        cmapNames.addItem("90msp−RKSJ−V", null);
        cmapNames.addItem("90pv−RKSJ−H", null);
        cmapNames.addItem("Add−RKSJ−H", null);
        cmapNames.addItem("Add−RKSJ−V", null);
        cmapNames.addItem("EUC−H", null);
        cmapNames.addItem("EUC−V", null);
        cmapNames.addItem("Ext−RKSJ−H", null);
        cmapNames.addItem("Ext−RKSJ−V", null);
        // The bare names H and V are entries of their own, so a lookup of "H" alone returns true.
        cmapNames.addItem("H", null);
        cmapNames.addItem("V", null);
        cmapNames.addItem("UniJIS−UCS2−H", null);
        cmapNames.addItem("UniJIS−UCS2−V", null);
        cmapNames.addItem("UniJIS−UCS2−HW−H", null);
        cmapNames.addItem("UniJIS−UCS2−HW−V", null);
        cmapNames.addItem("UniJIS−UTF16-H", null);
        cmapNames.addItem("UniJIS−UTF16-V", null);

        //Korea1

        cmapNames.addItem("KSC−EUC−H", null);
        cmapNames.addItem("KSC−EUC−V", null);
        cmapNames.addItem("KSCms−UHC−H", null);
        cmapNames.addItem("KSCms−UHC−V", null);
        cmapNames.addItem("KSCms−UHC−HW−H", null);
        cmapNames.addItem("KSCms−UHC−HW−V", null);
        cmapNames.addItem("KSCpc−EUC−H", null);
        cmapNames.addItem("UniKS−UCS2−H", null);
        cmapNames.addItem("UniKS−UCS2−V", null);
        cmapNames.addItem("UniKS−UTF16−H", null);
        cmapNames.addItem("UniKS−UTF16−V", null);

        /******ADOBE names******/

        adobeNames.addItem("Adobe-GB1", null);
        adobeNames.addItem("Adobe-CNS1", null);
        adobeNames.addItem("Adobe-Japan1", null);
        adobeNames.addItem("Adobe-Korea1", null);
    }

    /*Geting info*/

    /// <summary>
    /// Checks, if string is pdf CMap name
    /// </summary>
    /// <param name="name">Name to check</param>
    /// <returns>True if name is CMap name</returns>
    public boolean isCMapName(String name)
    {
        // Exact-key membership test; the null values stored with each name play no part.
        return cmapNames.containsKey(name);
    }

    /// <summary>
    /// Checks if string is an Adobe character collection name
    /// </summary>
    /// <param name="name">Name to check</param>
    /// <returns>True if name is an Adobe character collection name</returns>
    public boolean isAdobeName(String name)
    {
        // Only the four collection names registered in initNames match; any other string,
        // including a CMap name, returns false.
        return adobeNames.containsKey(name);
    }
}

/*
 * Holds a mutable two-way mapping between character codes and CIDs: cidByCode gives the CID for
 * each code, and codesByCid lists, per CID, the codes mapped to it in the order they were added.
 * Every add method funnels into addMapping, which updates both maps and then invalidates. Lookups
 * fall back to CID 0 for an unknown code, and to an empty list or 0xFFFFFFFF for an unknown CID.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WritableCMap extends CMapBase implements IWritableCMap {
    // region Fields

    public final Dictionary3<Long, Integer> cidByCode = new Dictionary3<Long, Integer>();
    /**
     * The per-CID lists are only appended to and are emptied only by clear.
     */
    final Dictionary3<Integer, GenericList<Long>> codesByCid = new Dictionary3<Integer, GenericList<Long>>();

    // endregion

    // region Constructors

    public WritableCMap(CMapBase2 cmap) {
        super(cmap);
    }

    // endregion

    // region Methods

    @Override
    public long getFirstCode(int cid) {
        // The first code in the list is the earliest one added for that CID through addMapping.
        GenericList[] outCodes = {null};
        boolean found = codesByCid.tryGetValue(cid, outCodes);
        GenericList codes = outCodes[0];
        // 0xFFFFFFFF when no code is mapped to the CID
        return found ? ((Long) codes.get_Item(0)).longValue() : 4294967295L;
    }

    @Override
    public boolean containsCode(long code) {
        return cidByCode.containsKey(code);
    }

    @Override
    public GenericList<Long> getCodes(int cid) {
        GenericList[] outCodes = {null};
        boolean found = codesByCid.tryGetValue(cid, outCodes);
        GenericList codes = outCodes[0];
        // An unknown CID gets a fresh empty list, so adding to the result does not change this
        // map.
        return found ? codes : new GenericList<Long>();
    }

    @Override
    public void addMapping(long code, int cid) {
        // Once the inherited modified flag is set, only codes the underlying CMap already contains
        // are accepted; any other code is dropped without error.
        if (modified && !cMap.containsCode(code)) {
            return;
        }
        cidByCode.set_Item(code, cid);
        if (!codesByCid.containsKey(cid)) {
            codesByCid.set_Item(cid, new GenericList<Long>());
        }
        codesByCid.get_Item(cid).addItem(code);

        // Runs after every accepted mapping and never for a dropped one.
        invalidate();
    }

    public void addCidMapping(long code, long cid) {
        // The long CID goes through TypeHelper.toInt with a radix argument of 10, unlike the plain
        // narrowing cast in addMappingLong.
        addMapping(code, TypeHelper.toInt(Long.valueOf(cid), 10));
    }

    @Override
    public void addCharMapping(long code, char unicode) {
        // The char's UTF-16 value becomes the CID, so 'A' is stored as 65.
        addMapping(code, (int) unicode);
    }

    @Override
    public void addMappingLong(long code, long cid) {
        // The narrowing cast keeps the low 32 bits, so a CID of 0x100000001 is stored as 1.
        addMapping(code, (int) cid);
    }

    @Override
    public int getCid(long code) {
        Integer[] outCid = {0};
        boolean found = cidByCode.tryGetValue(code, outCid);
        int cid = outCid[0];
        // The found flag decides the result, so an unknown code yields 0 whatever the out slot
        // holds.
        return found ? cid : 0;
    }

    @Override
    public CMapOperand getCidEntry(long code) {
        return new CMapOperand(getCid(code));
    }

    @Override
    public long getCodeOf(CMapOperand cid) {
        return getFirstCode(cid.getIntValue());
    }

    @Override
    public GenericList<Long> getCodesOf(CMapOperand cid) {
        return getCodes(cid.getIntValue());
    }

    @Override
    public GenericList<Long> getAllCodes() {
        return new GenericList<Long>(cidByCode.getKeys());
    }

    @Override
    public void addEntry(long code, CMapOperand cid) {
        addMapping(code, CMapOperand.toInt(cid));
    }

    @Override
    public void clear() {
        cidByCode.clear();
        codesByCid.clear();
    }

    @Override
    public int size29() {
        // Counts distinct codes, not distinct CIDs.
        return cidByCode.getKeys().size();
    }

    // endregion
}

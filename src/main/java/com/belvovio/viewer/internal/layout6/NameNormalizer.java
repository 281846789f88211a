/*
 * Holds the font lists and caches that a page reader shares while it processes a page.
 * attachContext must come first: it checks and stores the page context and buffer, and
 * setTileCache depends on that context. Subclasses then set the eighth and tenth lists and call
 * initLayers, which resolves twelve more lists from those two by fixed keys. The getters pass
 * those lists to other code.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;

abstract class NameNormalizer {
    /**
     * These keys are the names that initLayers passes to findFont. The protected ones can also be
     * used by subclasses.
     */
    protected static final String lookupKey1 = StringDecoder.decode(new byte[] {});

    private static final String lookupKey2 = StringDecoder.decode(new byte[] {});

    protected static final String lookupKey3 = StringDecoder.decode(new byte[] {});

    protected static final String lookupKey4 = StringDecoder.decode(new byte[] {});

    protected static final String lookupKey5 = StringDecoder.decode(new byte[] {});

    protected static final String lookupKey6 = StringDecoder.decode(new byte[] {});

    protected static final String lookupKey7 = StringDecoder.decode(new byte[] {});

    private static final String lookupKey8 = StringDecoder.decode(new byte[] {});

    protected static final String lookupKey9 = StringDecoder.decode(new byte[] {});

    protected static final String lookupKey10 = StringDecoder.decode(new byte[] {});

    private static final String lookupKey11 = StringDecoder.decode(new byte[] {});

    protected static final String lookupKey12 = StringDecoder.decode(new byte[] {});

    private static final String lookupKey13 = StringDecoder.decode(new byte[] {});

    private static final String lookupKey14 = StringDecoder.decode(new byte[] {});

    private static final String lookupKey15 = StringDecoder.decode(new byte[] {});

    protected static final String lookupKey16 = StringDecoder.decode(new byte[] {});

    protected static final String lookupKey17 = StringDecoder.decode(new byte[] {});

    protected static final String lookupKey18 = StringDecoder.decode(new byte[] {});

    protected static final String lookupKey19 = StringDecoder.decode(new byte[] {});

    /**
     * Each layer stays null until initLayers, or a subclass setter where one is exposed, fills it.
     */
    private FontList2 firstLayer;
    private FontList2 secondLayer;
    private FontList2 thirdLayer;

    protected final FontList2 getFirstLayer() {
        return firstLayer;
    }

    private void setFirstLayer(FontList2 value) {
        firstLayer = value;
    }

    final FontList2 getSecondLayer() {
        return secondLayer;
    }

    private void setSecondLayer(FontList2 value) {
        secondLayer = value;
    }

    final FontList2 getThirdLayer() {
        return thirdLayer;
    }

    private void setThirdLayer(FontList2 value) {
        thirdLayer = value;
    }

    /**
     * The ready flag is only stored here, and subclasses change it through setReady.
     */
    private boolean ready;

    public final boolean isReady() {
        return ready;
    }

    protected final void setReady(boolean value) {
        ready = value;
    }

    private FontList2 fourthLayer;

    protected final FontList2 getFourthLayer() {
        return fourthLayer;
    }

    private void setFourthLayer(FontList2 value) {
        fourthLayer = value;
    }

    private Dictionary2<Integer, TextRun2> tileCache;

    protected final Dictionary2<Integer, TextRun2> getTileCache() {
        return tileCache;
    }

    /**
     * Also passes the same dictionary to the page context. It therefore throws
     * NullPointerException if attachContext has not run yet.
     */
    protected final void setTileCache(Dictionary2<Integer, TextRun2> value) {
        tileCache = value;
        getPageContext().setTileCache(value);
    }

    private FontList2 fifthLayer;

    protected final FontList2 getFifthLayer() {
        return fifthLayer;
    }

    private void setFifthLayer(FontList2 value) {
        fifthLayer = value;
    }

    private FontList2 sixthLayer;

    protected final FontList2 getSixthLayer() {
        return sixthLayer;
    }

    private void setSixthLayer(FontList2 value) {
        sixthLayer = value;
    }

    private MessageLog renderState;

    protected final MessageLog getRenderState() {
        return renderState;
    }

    protected final void setRenderState(MessageLog value) {
        renderState = value;
    }

    private FontList2 seventhLayer;

    protected final FontList2 getSeventhLayer() {
        return seventhLayer;
    }

    private void setSeventhLayer(FontList2 value) {
        seventhLayer = value;
    }

    private Context pageContext;

    protected final Context getPageContext() {
        return pageContext;
    }

    private void setPageContext(Context value) {
        pageContext = value;
    }

    private FontList2 eighthLayer;

    protected final FontList2 getEighthLayer() {
        return eighthLayer;
    }

    protected final void setEighthLayer(FontList2 value) {
        eighthLayer = value;
    }

    /**
     * cacheA and cacheB are only held here; callers both fill and read them.
     */
    private Dictionary3<Integer, ByteSlice2> cacheA;

    final Dictionary3<Integer, ByteSlice2> getCacheA() {
        return cacheA;
    }

    final void setCacheA(Dictionary3<Integer, ByteSlice2> value) {
        cacheA = value;
    }

    private Dictionary3<Integer, ByteSlice2> cacheB;

    protected final Dictionary3<Integer, ByteSlice2> getCacheB() {
        return cacheB;
    }

    protected final void setCacheB(Dictionary3<Integer, ByteSlice2> value) {
        cacheB = value;
    }

    /**
     * Reads the list from the context owner on every call, unlike getNinthLayer, which returns
     * what initLayers stored.
     */
    final FontList2 getNinthLayerFromContext() {
        return getPageContext().getOwner().getFontList();
    }

    private FontList2 ninthLayer;

    final FontList2 getNinthLayer() {
        return ninthLayer;
    }

    private void setNinthLayer(FontList2 value) {
        ninthLayer = value;
    }

    private FontList2 tenthLayer;

    protected final FontList2 getTenthLayer() {
        return tenthLayer;
    }

    protected final void setTenthLayer(FontList2 value) {
        tenthLayer = value;
    }

    /**
     * Holds the buffer given to attachContext.
     */
    private Stream2 rectBox;

    private void setRectBox(Stream2 value) {
        rectBox = value;
    }

    private FontList2 eleventhLayer;

    final FontList2 getEleventhLayer() {
        return eleventhLayer;
    }

    private void setEleventhLayer(FontList2 value) {
        eleventhLayer = value;
    }

    private FontList2 twelfthLayer;

    final FontList2 getTwelfthLayer() {
        return twelfthLayer;
    }

    private void setTwelfthLayer(FontList2 value) {
        twelfthLayer = value;
    }

    private FontList2 thirteenthLayer;

    private void setThirteenthLayer(FontList2 value) {
        thirteenthLayer = value;
    }

    private FontList2 fourteenthLayer;

    final FontList2 getFourteenthLayer() {
        return fourteenthLayer;
    }

    private void setFourteenthLayer(FontList2 value) {
        fourteenthLayer = value;
    }

    /**
     * eighthLayer and tenthLayer must be set first, or the first lookup throws
     * NullPointerException. Six lists come from eighthLayer and six from tenthLayer. A lookup that
     * returns null leaves that layer null, and the order of assignments has no effect because no
     * lookup uses another's result.
     */
    protected void initLayers() {
        setTwelfthLayer((FontList2) getEighthLayer().findFont(lookupKey14));
        setSixthLayer((FontList2) getEighthLayer().findFont(lookupKey15));
        setNinthLayer((FontList2) getEighthLayer().findFont(lookupKey11));
        setSecondLayer((FontList2) getEighthLayer().findFont(lookupKey1));
        setSeventhLayer((FontList2) getEighthLayer().findFont(lookupKey9));
        setThirdLayer((FontList2) getEighthLayer().findFont(lookupKey2));
        setFourteenthLayer((FontList2) getTenthLayer().findFont(lookupKey19));
        setEleventhLayer((FontList2) getTenthLayer().findFont(lookupKey13));
        setFourthLayer((FontList2) getTenthLayer().findFont(lookupKey3));
        setFifthLayer((FontList2) getTenthLayer().findFont(lookupKey8));
        setFirstLayer((FontList2) getTenthLayer().findFont(lookupKey12));
        setThirteenthLayer((FontList2) getTenthLayer().findFont(lookupKey16));
    }

    /**
     * Both arguments are required. A null one throws ArgumentNullException3 before anything is
     * stored, so earlier state stays in place.
     */
    protected final void attachContext(Context context, Stream2 buffer) {
        if (context == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] {}));
        }
        if (buffer == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] {}));
        }
        setPageContext(context);
        setRectBox(buffer);
    }
}

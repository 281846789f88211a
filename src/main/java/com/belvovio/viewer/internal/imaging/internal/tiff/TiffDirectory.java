package com.belvovio.viewer.internal.imaging.internal.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters.HandlerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.TiffHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.elements.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rules.CssMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.TiffDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderA;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderB;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderC;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderE;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderF;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderG;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderH;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderI;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderJ;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderK;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderL;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderM;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderN;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderO;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderP;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.subreaders.SubReaderQ;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeA;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeAA;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeAB;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeAC;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeAD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeAE;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeAF;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeAG;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeAH;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeAI;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeAJ;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeB;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeC;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeE;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeF;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeH;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeI;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeJ;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeK;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeL;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeM;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeN;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeO;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeP;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeQ;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeR;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeS;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeT;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeU;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeV;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeW;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeX;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeY;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeZ;
import com.belvovio.viewer.internal.imaging.internal.enums.AlignItems;
import com.belvovio.viewer.internal.imaging.internal.enums.AlignmentBaseline;
import com.belvovio.viewer.internal.imaging.internal.enums.CodeVisibility;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet86;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet87;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet88;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet89;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet90;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet91;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet93;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet94;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet96;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet99;
import com.belvovio.viewer.internal.imaging.internal.enums.Dithering;
import com.belvovio.viewer.internal.imaging.internal.enums.Direction;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum57;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum58;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum60;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum61;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum7;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum74;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum77;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum78;
import com.belvovio.viewer.internal.imaging.internal.enums.JoinStyle;
import com.belvovio.viewer.internal.imaging.internal.enums.Justification;
import com.belvovio.viewer.internal.imaging.internal.enums.JustifyContent;
import com.belvovio.viewer.internal.imaging.internal.enums.LayoutMode;
import com.belvovio.viewer.internal.imaging.internal.enums.NumberingMode;
import com.belvovio.viewer.internal.imaging.internal.enums.Position2;
import com.belvovio.viewer.internal.imaging.internal.enums.Precision2;
import com.belvovio.viewer.internal.imaging.internal.enums.RepeatMode;
import com.belvovio.viewer.internal.imaging.internal.enums.ResizeFilter;
import com.belvovio.viewer.internal.imaging.internal.enums.SpellingMode;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListA;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListAH;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListAK;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListAM;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListAO;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListB;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListC;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListG;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListP;
import com.belvovio.viewer.internal.imaging.internal.enums.Visibility;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FieldOnly;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;

/**
 * Accesses prepared list of TIFF tag values.
 *
 * Provides access to tag representations with mapping to enumeration {@link CssPropertyKind}.
 */
public class TiffDirectory extends TagRuleRegistry {

    /**
     * A per-thread counter shared by all directories. Each thread sees its own value, starting at
     * 0, and setLevel in one thread does not change another thread's value.
     */
    @FieldOnly
    private static final ThreadLocal<Integer> level = new ThreadLocal() {
        protected Integer initialLevel() {
            return 0;
        }

        // Supplies the starting value, so get() never returns null and getLevel can unbox without
        // a check.
        @Override
        protected Object initialValue() {
            return this.initialLevel();
        }
    };

    private final TiffHeader factory;

    private final Element2 source;

    private final StyleResolver tagTable;

    /**
     * Null for the default selector; otherwise holds the converted selector string.
     */
    private final String path;

    /**
     * Set only in the constructor, either fetched from the source for this path or built and
     * stored there.
     */
    private CssMode cache;

    /**
     * Lazily holds the SELECTOR_8 reader from getPreviousSubReader.
     */
    private TiffDirectory firstSub = null;

    /**
     * Lazily holds the SELECTOR_10 reader from getNextSubReader.
     */
    private TiffDirectory secondSub = null;

    /**
     * Filled lazily by getCachedTags. A null value means it has not been computed yet.
     */
    private TagTypeS cachedTags = null;

    /**
     * Initializes new instance of the {@link TiffDirectory} class.
     *
     * @param source Source {@link Element2} value.
     */
    public TiffDirectory(Element2 source) {
        this(source, PseudoSelector.DEFAULT);
    }

    /**
     * Initializes new instance of the {@link TiffDirectory} class.
     *
     * @param source   Source {@link Element2} value.
     * @param selector Pseudo selector instance.
     */
    public TiffDirectory(Element2 source, PseudoSelector selector) {
        this.source = source;
        // source.getUnderlying() must be a TiffHeader. Its style resolver supplies the
        // property-to-index table used by every lookup in this class.
        this.factory = TypeHelper.cast(source.getUnderlying(), TiffHeader.class);
        // Plain cast, so construction fails with ClassCastException if the header's resolver is
        // not a StyleResolver.
        this.tagTable = (StyleResolver) this.factory.getStyleResolver();
        // The default selector maps to a null path. getTagValues passes that null on to
        // computeValue, and getCachedTags passes null explicitly to read values for this same
        // default path.
        if (selector.equals(PseudoSelector.DEFAULT)) {
            path = null;
        } else {
            // Every other selector is turned into its path string by the registered converter.
            // That string keys both the rule set stored on the source and each computeValue call.
            path = HandlerRegistry.getSyncHandler(PseudoSelector.class).convert(selector);
        }
        // The rule set is stored on the source, keyed by path. Every directory built for the same
        // source and selector shares one CssMode, including sub readers that are created again on
        // each call. buildRuleSet runs only on the first request for that path. The source must
        // implement CssValueContext, or this cast throws ClassCastException.
        cache = ((CssValueContext) source).getMode(path);
        if (cache == null) {
            cache = tagTable.buildRuleSet(source, path);
            ((CssValueContext) source).setMode(path, cache);
        }
    }

    /**
     * Gets instance that checks the tag presence.
     *
     * @return Instance that checks the tag presence.
     */
    public TagPresenceChecker getRules() {
        // Returns a new checker on each call, bound to this directory's rule set and therefore to
        // its path.
        return new TagPresenceChecker(this.cache, this.factory);
    }

    /**
     * Gets first sub reader.
     *
     * @return First sub reader.
     */
    public TiffDirectory getFirstSubReader() {
        // Not memoized: each call builds a new directory, though the rule set it reads is reused
        // from the source. The numbered sub reader getters below behave the same way.
        return this.withOptions(PseudoSelector.SELECTOR_4);
    }

    /**
     * Gets second sub reader.
     *
     * @return Second sub reader.
     */
    public TiffDirectory getSecondSubReader() {
        return this.withOptions(PseudoSelector.SELECTOR_6);
    }

    /**
     * Gets the level.
     *
     * @return The level.
     */
    public static int getLevel() {
        return level.get();
    }

    /**
     * Sets the level.
     *
     * @param value The level.
     */
    public static void setLevel(int value) {
        // Stored for the calling thread only. This class never calls remove, so the value stays
        // until it is overwritten.
        level.set(value);
    }

    /**
     * Gets next sub reader.
     *
     * @return Next sub reader.
     */
    public TiffDirectory getNextSubReader() {
        // Created on the first call and kept, so repeated calls return the same instance. The
        // SELECTOR_10 reader is stored in secondSub.
        if (this.secondSub == null) {
            TiffDirectory subReader = this.withOptions(PseudoSelector.SELECTOR_10);
            this.secondSub = subReader;
            return subReader;
        }
        return this.secondSub;
    }

    /**
     * Gets previous sub reader.
     *
     * @return Previous sub reader.
     */
    public TiffDirectory getPreviousSubReader() {
        // Memoized the same way. The SELECTOR_8 reader is stored in firstSub.
        if (this.firstSub == null) {
            TiffDirectory subReader = this.withOptions(PseudoSelector.SELECTOR_8);
            this.firstSub = subReader;
            return subReader;
        }
        return this.firstSub;
    }

    /**
     * Gets the sub reader20.
     *
     * @return The sub reader20.
     */
    public TiffDirectory getSubReader20() {
        return this.withOptions(PseudoSelector.SELECTOR_20);
    }

    /**
     * Gets the sub reader30.
     *
     * @return The sub reader30.
     */
    public TiffDirectory getSubReader30() {
        return this.withOptions(PseudoSelector.SELECTOR_30);
    }

    /**
     * Gets the sub reader22.
     *
     * @return The sub reader22.
     */
    public TiffDirectory getSubReader22() {
        return this.withOptions(PseudoSelector.SELECTOR_22);
    }

    /**
     * Gets the sub reader26.
     *
     * @return The sub reader26.
     */
    public TiffDirectory getSubReader26() {
        return this.withOptions(PseudoSelector.SELECTOR_26);
    }

    /**
     * Gets the sub reader32.
     *
     * @return The sub reader32.
     */
    public TiffDirectory getSubReader32() {
        return this.withOptions(PseudoSelector.SELECTOR_32);
    }

    /**
     * Gets the sub reader34.
     *
     * @return The sub reader34.
     */
    public TiffDirectory getSubReader34() {
        return this.withOptions(PseudoSelector.SELECTOR_34);
    }

    /**
     * Gets the sub reader12.
     *
     * @return The sub reader12.
     */
    public TiffDirectory getSubReader12() {
        return this.withOptions(PseudoSelector.SELECTOR_12);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderA getSubReaderA() {
        // Each call creates a new wrapper holding this directory, so whatever the wrapper reads
        // follows this directory's path. The other getSubReader and Tiff*Reader wrappers below
        // work the same way.
        return new SubReaderA(this);
    }

    /**
     * Gets {@link JustifyContent} representation.
     *
     * @return {@link JustifyContent} representation.
     */
    public JustifyContent getJustifyContent() {
        return getTagValueAs(CssPropertyKind.PROPERTY_4, JustifyContent.class);
    }

    public TagTypeN getTagTypeN() {
        // This getter and the other X.of(getTagValues(...)) getters recompute on every call; none
        // of them caches its result.
        return TagTypeN.of(this.getTagValues(CssPropertyKind.PROPERTY_8));
    }

    /**
     * Gets {@link AlignmentBaseline} representation.
     *
     * @return {@link AlignmentBaseline} representation.
     */
    public AlignmentBaseline getAlignmentBaseline() {
        return getTagValueAs(CssPropertyKind.PROPERTY_10, AlignmentBaseline.class);
    }

    /**
     * Gets {@link AlignItems} representation.
     *
     * @return {@link AlignItems} representation.
     */
    public AlignItems getAlignItems() {
        return getTagValueAs(CssPropertyKind.PROPERTY_6, AlignItems.class);
    }

    public AlignItems getAlignItems12() {
        return getTagValueAs(CssPropertyKind.PROPERTY_12, AlignItems.class);
    }

    public TagTypeO getTagTypeO() {
        return TagTypeO.of(this.getTagValues(CssPropertyKind.PROPERTY_32));
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderB getSubReaderB() {
        return new SubReaderB(this);
    }

    public TagTypeP getTagTypeP() {
        return TagTypeP.of(this.getTagValues(CssPropertyKind.PROPERTY_54));
    }

    public TagListG getTagListG() {
        return getTagValueAs(CssPropertyKind.PROPERTY_34, TagListG.class);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderD getSubReaderD() {
        return new SubReaderD(this);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderC getSubReaderC() {
        return new SubReaderC(this);
    }

    public TagTypeE getTagTypeE() {
        return TagTypeE.of(this.getTagValues(CssPropertyKind.PROPERTY_132));
    }

    /**
     * Gets {@link Visibility} representation.
     *
     * @return {@link Visibility} representation.
     */
    public Visibility getVisibility() {
        return getTagValueAs(CssPropertyKind.PROPERTY_140, Visibility.class);
    }

    /**
     * Gets {@link Justification} representation.
     *
     * @return {@link Justification} representation.
     */
    public Justification getJustification() {
        return getTagValueAs(CssPropertyKind.PROPERTY_142, Justification.class);
    }

    public TagTypeR getTagTypeR() {
        return TagTypeR.of(this.getTagValues(CssPropertyKind.PROPERTY_144));
    }

    public TagTypeT getTagTypeT() {
        return TagTypeT.of(this.getTagValues(CssPropertyKind.PROPERTY_174));
    }

    /**
     * Gets {@link Color2} representation.
     *
     * @return {@link Color2} representation.
     */
    public Color2 getColor2() {
        // Reads the same property as getTagValueByCode, and both go through getComponentType.
        return getComponentType(CssPropertyKind.PROPERTY_146);
    }

    public TagTypeS getCachedTags() {
        if (this.cachedTags == null) {
            // Built on the first call and kept for the life of this directory, so later changes to
            // the source are not seen once it is filled. The PROPERTY_168 values are computed for
            // this directory's path. PROPERTY_434 is looked up with a null name, which is the path
            // the default selector uses. A sub reader therefore pairs its own PROPERTY_168 values
            // with the default-path PROPERTY_434 value.
            TagTypeS value = TagTypeS.of(this.getTagValues(CssPropertyKind.PROPERTY_168), this.getTagValueByName(CssPropertyKind.PROPERTY_434, null));
            this.cachedTags = value;
            return value;
        }
        return this.cachedTags;
    }

    public SubReaderE getSubReaderE() {
        return new SubReaderE(this);
    }

    public TagTypeM getTagTypeM() {
        return TagTypeM.of(this.getTagValues(CssPropertyKind.PROPERTY_178));
    }

    public TagTypeM getTagTypeM180() {
        return TagTypeM.of(this.getTagValues(CssPropertyKind.PROPERTY_180));
    }

    public TagTypeU getTagTypeU() {
        return TagTypeU.of(this.getTagValues(CssPropertyKind.PROPERTY_182));
    }

    public TagTypeQ getTagTypeQ() {
        return TagTypeQ.of(this.getTagValues(CssPropertyKind.PROPERTY_136));
    }

    /**
     * Gets {@link Dithering} representation.
     *
     * @return {@link Dithering} representation.
     */
    public Dithering getDithering() {
        return getTagValueAs(CssPropertyKind.PROPERTY_138, Dithering.class);
    }

    /**
     * Gets {@link ResizeFilter} representation.
     *
     * @return {@link ResizeFilter} representation.
     */
    public ResizeFilter getResizeFilter() {
        return getTagValueAs(CssPropertyKind.PROPERTY_584, ResizeFilter.class);
    }

    public ResizeFilter getResizeFilter586() {
        return getTagValueAs(CssPropertyKind.PROPERTY_586, ResizeFilter.class);
    }

    public ResizeFilter getResizeFilter588() {
        return getTagValueAs(CssPropertyKind.PROPERTY_588, ResizeFilter.class);
    }

    /**
     * Gets {@link Direction} representation.
     *
     * @return {@link Direction} representation.
     */
    public Direction getDirection() {
        return getTagValueAs(CssPropertyKind.PROPERTY_184, Direction.class);
    }

    public TagTypeV getTagTypeV() {
        return TagTypeV.of(this.getTagValues(CssPropertyKind.PROPERTY_186));
    }

    public ImagingEnum7 getImagingEnum7() {
        return getTagValueAs(CssPropertyKind.PROPERTY_188, ImagingEnum7.class);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderF getSubReaderF() {
        return new SubReaderF(this);
    }

    public TagTypeM getTagTypeM290() {
        return TagTypeM.of(this.getTagValues(CssPropertyKind.PROPERTY_290));
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public TiffRationalReader getTiffRationalReader() {
        return this.createHandler(CssPropertyKind.PROPERTY_292);
    }

    public TagTypeZ getTagTypeZ() {
        return TagTypeZ.of(this.getTagValues(CssPropertyKind.PROPERTY_294));
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public TiffColorReader getTiffColorReader() {
        return getTagValueAs(CssPropertyKind.PROPERTY_296, TiffColorReader.class);
    }

    public TagTypeAA getTagTypeAA() {
        return TagTypeAA.of(this.getTagValues(CssPropertyKind.PROPERTY_298));
    }

    public TagTypeX getTagTypeX() {
        return TagTypeX.of(this.getTagValues(CssPropertyKind.PROPERTY_202));
    }

    public TagListAH getTagListAH() {
        return getTagValueAs(CssPropertyKind.PROPERTY_204, TagListAH.class);
    }

    /**
     * Gets {@link Precision2} representation.
     *
     * @return {@link Precision2} representation.
     */
    public Precision2 getPrecision2() {
        return getTagValueAs(CssPropertyKind.PROPERTY_224, Precision2.class);
    }

    public TagTypeY getTagTypeY() {
        return TagTypeY.of(this.getTagValues(CssPropertyKind.PROPERTY_226));
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderG getSubReaderG() {
        return new SubReaderG(this);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderH getSubReaderH() {
        return new SubReaderH(this);
    }

    /**
     * Gets {@link ImagingEnum60} representation.
     *
     * @return {@link ImagingEnum60} representation.
     */
    public ImagingEnum60 getImagingEnum60() {
        return getTagValueAs(CssPropertyKind.PROPERTY_300, ImagingEnum60.class);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderI getSubReaderI() {
        return new SubReaderI(this);
    }

    /**
     * Gets {@link ImagingEnum57} representation.
     *
     * @return {@link ImagingEnum57} representation.
     */
    public ImagingEnum57 getImagingEnum57() {
        return getTagValueAs(CssPropertyKind.PROPERTY_284, ImagingEnum57.class);
    }

    public TagTypeE getTagTypeE286() {
        return TagTypeE.of(this.getTagValues(CssPropertyKind.PROPERTY_286));
    }

    /**
     * Gets {@link ImagingEnum58} representation.
     *
     * @return {@link ImagingEnum58} representation.
     */
    public ImagingEnum58 getImagingEnum58() {
        return getTagValueAs(CssPropertyKind.PROPERTY_288, ImagingEnum58.class);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderO getSubReaderO() {
        return new SubReaderO(this);
    }

    public TagTypeE getTagTypeE302() {
        return TagTypeE.of(this.getTagValues(CssPropertyKind.PROPERTY_302));
    }

    public TagTypeH getTagTypeH() {
        return TagTypeH.of(this.getTagValues(CssPropertyKind.PROPERTY_304));
    }

    /**
     * Gets {@link ImagingEnum61} representation.
     *
     * @return {@link ImagingEnum61} representation.
     */
    public ImagingEnum61 getImagingEnum61() {
        return getTagValueAs(CssPropertyKind.PROPERTY_306, ImagingEnum61.class);
    }

    public TagTypeAB getTagTypeAB() {
        return TagTypeAB.of(this.getTagValues(CssPropertyKind.PROPERTY_308));
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderJ getSubReaderJ() {
        return new SubReaderJ(this);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderQ getSubReaderQ() {
        return new SubReaderQ(this);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public TiffDirectoryReader getTiffDirectoryReader() {
        return new TiffDirectoryReader(this);
    }

    public TagTypeW getTagTypeW() {
        return TagTypeW.of(this.getTagValues(CssPropertyKind.PROPERTY_348));
    }

    public TagTypeW getTagTypeW350() {
        return TagTypeW.of(this.getTagValues(CssPropertyKind.PROPERTY_350));
    }

    public TagTypeW getTagTypeW352() {
        return TagTypeW.of(this.getTagValues(CssPropertyKind.PROPERTY_352));
    }

    public TagTypeW getTagTypeW354() {
        return TagTypeW.of(this.getTagValues(CssPropertyKind.PROPERTY_354));
    }

    public TagTypeAC getTagTypeAC() {
        return TagTypeAC.of(this.getTagValues(CssPropertyKind.PROPERTY_356));
    }

    /**
     * Gets {@link ImagingEnum74} representation.
     *
     * @return {@link ImagingEnum74} representation.
     */
    public ImagingEnum74 getImagingEnum74() {
        return getTagValueAs(CssPropertyKind.PROPERTY_368, ImagingEnum74.class);
    }

    public TagTypeD getTagTypeD() {
        return TagTypeD.of(this.getTagValues(CssPropertyKind.PROPERTY_370));
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderK getSubReaderK() {
        return new SubReaderK(this);
    }

    /**
     * Gets float value.
     *
     * @return The float value.
     */
    public float getFloatValue() {
        return this.createHandler(CssPropertyKind.PROPERTY_372).getValue();
    }

    /**
     * Gets int value.
     *
     * @return The int value.
     */
    public int getIntValue376() {
        return TypeHelper.toInt(this.createHandler(CssPropertyKind.PROPERTY_376).getValue());
    }

    /**
     * Gets int value.
     *
     * @return The int value.
     */
    public int getIntValue374() {
        return TypeHelper.toInt(this.createHandler(CssPropertyKind.PROPERTY_374).getValue());
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderL getSubReaderL() {
        return new SubReaderL(this);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderM getSubReaderM() {
        return new SubReaderM(this);
    }

    /**
     * Gets {@link ImagingEnum77} representation.
     *
     * @return {@link ImagingEnum77} representation.
     */
    public ImagingEnum77 getImagingEnum77() {
        return getTagValueAs(CssPropertyKind.PROPERTY_392, ImagingEnum77.class);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public TiffIndexReader getTiffIndexReader() {
        return new TiffIndexReader(this);
    }

    /**
     * Gets {@link ImagingEnum78} representation.
     *
     * @return {@link ImagingEnum78} representation.
     */
    public ImagingEnum78 getImagingEnum78() {
        return getTagValueAs(CssPropertyKind.PROPERTY_408, ImagingEnum78.class);
    }

    public ImagingEnum78 getImagingEnum78410() {
        return getTagValueAs(CssPropertyKind.PROPERTY_410, ImagingEnum78.class);
    }

    public ImagingEnum78 getImagingEnum78412() {
        return getTagValueAs(CssPropertyKind.PROPERTY_412, ImagingEnum78.class);
    }

    /**
     * Gets {@link JoinStyle} representation.
     *
     * @return {@link JoinStyle} representation.
     */
    public JoinStyle getJoinStyle() {
        return getTagValueAs(CssPropertyKind.PROPERTY_414, JoinStyle.class);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public TiffOffsetReader getTiffOffsetReader() {
        return new TiffOffsetReader(this);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public TiffRationalReader getTiffRationalReader428() {
        return this.createHandler(CssPropertyKind.PROPERTY_428);
    }

    public TagTypeB getTagTypeB() {
        return TagTypeB.of(this.getTagValues(CssPropertyKind.PROPERTY_426));
    }

    public TagTypeC getTagTypeC() {
        return TagTypeC.of(this.getTagValues(CssPropertyKind.PROPERTY_430));
    }

    /**
     * Gets {@link Position2} representation.
     *
     * @return {@link Position2} representation.
     */
    public Position2 getPosition2() {
        return getTagValueAs(CssPropertyKind.PROPERTY_432, Position2.class);
    }

    public TagHandler getTagHandler() {
        // Reads PROPERTY_430, the same property getTagTypeC reads, but through createHandler
        // instead of getTagValues.
        return this.createHandler(CssPropertyKind.PROPERTY_430);
    }

    public TagTypeAD getTagTypeAD() {
        return TagTypeAD.of(this.getTagValues(CssPropertyKind.PROPERTY_424));
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public EffectCollection<TagTypeAH.Entry> getTagTypeAHEntries() {
        // Unlike getCachedTags, this reads PROPERTY_434 for this directory's own path, and it
        // builds a fresh value on every call.
        return TagTypeAH.of(this.getTagValues(CssPropertyKind.PROPERTY_434)).getEntries();
    }

    public TagListAK getTagListAK() {
        return getTagValueAs(CssPropertyKind.PROPERTY_436, TagListAK.class);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public TiffSizeReader getTiffSizeReader() {
        return new TiffSizeReader(this);
    }

    public TiffRationalReader getTiffRationalReader444() {
        return this.createHandler(CssPropertyKind.PROPERTY_444);
    }

    public TagTypeE getTagTypeE446() {
        return TagTypeE.of(this.getTagValues(CssPropertyKind.PROPERTY_446));
    }

    public TiffRationalReader getTiffRationalReader448() {
        return this.createHandler(CssPropertyKind.PROPERTY_448);
    }

    public TagTypeF getTagTypeF() {
        return TagTypeF.of(this.getTagValues(CssPropertyKind.PROPERTY_450));
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderN getSubReaderN() {
        return new SubReaderN(this);
    }

    /**
     * Gets {@link RepeatMode} representation.
     *
     * @return {@link RepeatMode} representation.
     */
    public RepeatMode getRepeatMode() {
        return getTagValueAs(CssPropertyKind.PROPERTY_466, RepeatMode.class);
    }

    /**
     * Gets {@link NumberingMode} representation.
     *
     * @return {@link NumberingMode} representation.
     */
    public NumberingMode getNumberingMode() {
        return getTagValueAs(CssPropertyKind.PROPERTY_468, NumberingMode.class);
    }

    /**
     * Gets {@link SpellingMode} representation.
     *
     * @return {@link SpellingMode} representation.
     */
    public SpellingMode getSpellingMode() {
        return getTagValueAs(CssPropertyKind.PROPERTY_462, SpellingMode.class);
    }

    public TagListAM getTagListAM() {
        return getTagValueAs(CssPropertyKind.PROPERTY_464, TagListAM.class);
    }

    public TiffRationalReader getTiffRationalReader474() {
        return this.createHandler(CssPropertyKind.PROPERTY_474);
    }

    public TagTypeI getTagTypeI() {
        return TagTypeI.of(this.getTagValues(CssPropertyKind.PROPERTY_476));
    }

    public TagTypeAI getTagTypeAI() {
        return TagTypeAI.of(this.getTagValues(CssPropertyKind.PROPERTY_472));
    }

    /**
     * Gets {@link CodeVisibility} representation.
     *
     * @return {@link CodeVisibility} representation.
     */
    public CodeVisibility getCodeVisibility() {
        return getTagValueAs(CssPropertyKind.PROPERTY_470, CodeVisibility.class);
    }

    public TiffRationalReader getTiffRationalReader480() {
        return this.createHandler(CssPropertyKind.PROPERTY_480);
    }

    /**
     * Gets {@link LayoutMode} representation.
     *
     * @return {@link LayoutMode} representation.
     */
    public LayoutMode getLayoutMode() {
        return getTagValueAs(CssPropertyKind.PROPERTY_478, LayoutMode.class);
    }

    public TagListP getTagListP() {
        return getTagValueAs(CssPropertyKind.PROPERTY_482, TagListP.class);
    }

    public TagListAO getTagListAO() {
        return getTagValueAs(CssPropertyKind.PROPERTY_484, TagListAO.class);
    }

    public TagTypeJ getTagTypeJ() {
        return TagTypeJ.of(this.getTagValues(CssPropertyKind.PROPERTY_486));
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public SubReaderP getSubReaderP() {
        return new SubReaderP(this);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public TiffStripReader getTiffStripReader() {
        return new TiffStripReader(this);
    }

    public TiffRationalReader getTiffRationalReader510() {
        return this.createHandler(CssPropertyKind.PROPERTY_510);
    }

    /**
     * Gets {@link ConstantSet87} representation.
     *
     * @return {@link ConstantSet87} representation.
     */
    public ConstantSet87 getConstantSet87() {
        return getTagValueAs(CssPropertyKind.PROPERTY_512, ConstantSet87.class);
    }

    /**
     * Gets {@link ConstantSet86} representation.
     *
     * @return {@link ConstantSet86} representation.
     */
    public ConstantSet86 getConstantSet86() {
        return getTagValueAs(CssPropertyKind.PROPERTY_508, ConstantSet86.class);
    }

    /**
     * Gets {@link ConstantSet88} representation.
     *
     * @return {@link ConstantSet88} representation.
     */
    public ConstantSet88 getConstantSet88() {
        return getTagValueAs(CssPropertyKind.PROPERTY_514, ConstantSet88.class);
    }

    public TagTypeAJ getTagTypeAJ() {
        return TagTypeAJ.of(this.getTagValues(CssPropertyKind.PROPERTY_516));
    }

    public TagTypeK getTagTypeK() {
        return TagTypeK.of(this.getTagValues(CssPropertyKind.PROPERTY_518));
    }

    /**
     * Gets {@link ConstantSet89} representation.
     *
     * @return {@link ConstantSet89} representation.
     */
    public ConstantSet89 getConstantSet89() {
        return getTagValueAs(CssPropertyKind.PROPERTY_520, ConstantSet89.class);
    }

    /**
     * Gets {@link ConstantSet90} representation.
     *
     * @return {@link ConstantSet90} representation.
     */
    public ConstantSet90 getConstantSet90() {
        return getTagValueAs(CssPropertyKind.PROPERTY_522, ConstantSet90.class);
    }

    /**
     * Gets {@link ConstantSet91} representation.
     *
     * @return {@link ConstantSet91} representation.
     */
    public ConstantSet91 getConstantSet91() {
        return getTagValueAs(CssPropertyKind.PROPERTY_524, ConstantSet91.class);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public TiffDecoder getTiffDecoder() {
        // Uses nothing from this directory. Each call returns a new TiffDecoder.
        return new TiffDecoder();
    }

    public TagTypeAD getTagTypeAD530() {
        return TagTypeAD.of(this.getTagValues(CssPropertyKind.PROPERTY_530));
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public TiffTileReader getTiffTileReader() {
        return new TiffTileReader(this);
    }

    /**
     * Gets {@link ConstantSet93} representation.
     *
     * @return {@link ConstantSet93} representation.
     */
    public ConstantSet93 getConstantSet93() {
        return getTagValueAs(CssPropertyKind.PROPERTY_532, ConstantSet93.class);
    }

    public TagTypeE getTagTypeE526() {
        return TagTypeE.of(this.getTagValues(CssPropertyKind.PROPERTY_526));
    }

    /**
     * Gets {@link ConstantSet94} representation.
     *
     * @return {@link ConstantSet94} representation.
     */
    public ConstantSet94 getConstantSet94() {
        return getTagValueAs(CssPropertyKind.PROPERTY_544, ConstantSet94.class);
    }

    public TagTypeAE getTagTypeAE() {
        return TagTypeAE.of(this.getTagValues(CssPropertyKind.PROPERTY_546));
    }

    /**
     * Gets {@link ConstantSet96} representation.
     *
     * @return {@link ConstantSet96} representation.
     */
    public ConstantSet96 getConstantSet96() {
        return getTagValueAs(CssPropertyKind.PROPERTY_548, ConstantSet96.class);
    }

    public TagTypeAG getTagTypeAG() {
        return TagTypeAG.of(this.getTagValues(CssPropertyKind.PROPERTY_566));
    }

    public TagTypeAF getTagTypeAF() {
        return TagTypeAF.of(this.getTagValues(CssPropertyKind.PROPERTY_550));
    }

    public TagTypeL getTagTypeL() {
        return TagTypeL.of(this.getTagValues(CssPropertyKind.PROPERTY_552));
    }

    public EffectCollection<TagTypeA.Entry> getTagTypeAEntries() {
        return TagTypeA.of(this.getTagValues(CssPropertyKind.PROPERTY_554)).getEntries();
    }

    /**
     * Gets {@link ConstantSet99} representation.
     *
     * @return {@link ConstantSet99} representation.
     */
    public ConstantSet99 getConstantSet99() {
        return getTagValueAs(CssPropertyKind.PROPERTY_568, ConstantSet99.class);
    }

    /**
     * Gets representation of the value.
     *
     * @return Representation of the value.
     */
    public int getIntValue570() {
        return TypeHelper.toInt(this.createHandler(CssPropertyKind.PROPERTY_570).getValue());
    }

    public TagTypeE getTagTypeE572() {
        return TagTypeE.of(this.getTagValues(CssPropertyKind.PROPERTY_572));
    }

    public TagTypeH getTagTypeH576() {
        return TagTypeH.of(this.getTagValues(CssPropertyKind.PROPERTY_576));
    }

    public TagListA getTagListA() {
        return getTagValueAs(CssPropertyKind.PROPERTY_574, TagListA.class);
    }

    public TagListB getTagListB() {
        return getTagValueAs(CssPropertyKind.PROPERTY_582, TagListB.class);
    }

    public TagListC getTagListC() {
        return getTagValueAs(CssPropertyKind.PROPERTY_578, TagListC.class);
    }

    public TagTypeE getTagTypeE580() {
        return TagTypeE.of(this.getTagValues(CssPropertyKind.PROPERTY_580));
    }

    /**
     * Gets {@link Color2} representation.
     *
     * @return {@link Color2} representation.
     */
    Color2 getTagValueByCode() {
        return getComponentType(CssPropertyKind.PROPERTY_146);
    }

    /**
     * Initializes new instance of the {@link TiffDirectory} class.
     *
     * @param source Source {@link Element2} value.
     * @return New instance of {@link TiffDirectory} class.
     */
    public static TiffDirectory of(Element2 source) {
        // Same as the one-argument constructor: default selector and null path.
        return new TiffDirectory(source);
    }

    /**
     * Presence means the rule set has a non-null entry at the property's index. It says nothing
     * about the computed value, which getTagValues derives separately.
     */
    public boolean hasTag(CssPropertyKind property) {
        int index = tagTable.getIndexOf(property);
        return this.cache.getByIndex(index) != null;
    }

    /**
     * Gets tag values.
     *
     * @param property Property to get values.
     * @return The tag values.
     */
    @Override
    public CssValue getTagValues(CssPropertyKind property) {
        // Recomputed on every call from the source and this directory's path. Of the getters in
        // this class, only getCachedTags keeps a result.
        int index = tagTable.getIndexOf(property);
        return tagTable.computeValue(TypeHelper.cast(this.source, CssValueContext.class), this.path, index);
    }

    /**
     * Gets tag value by name.
     *
     * @param property Property to get values.
     * @param name     Name used in place of the pseudo selector path.
     * @return The tag values.
     */
    @Override
    public CssValue getTagValueByName(CssPropertyKind property, String name) {
        // Same lookup as getTagValues, except that the caller's name replaces this.path. Passing
        // null selects the default path.
        int index = tagTable.getIndexOf(property);
        return tagTable.computeValue(TypeHelper.cast(this.source, CssValueContext.class), name, index);
    }

    /**
     * The new directory shares this directory's source; only the path differs. Its rule set is
     * taken from the source if one was built earlier for that selector.
     */
    private TiffDirectory withOptions(PseudoSelector selector) {
        return new TiffDirectory(this.source, selector);
    }

    /**
     * Gets instance that iterates over the tags available.
     *
     * @return Instance that iterates over the tags available.
     */
    public TagIterable getTagIterable() {
        // Each call wraps the same rule set that this directory holds, so the iterable reflects
        // the entries of this directory's path.
        return new TagIterable(this.cache, this.tagTable);
    }

    /**
     * Allows to check the tag presence.
     */
    public static class TagPresenceChecker {
        private final StyleResolver resolver;
        private final CssMode mode;

        /**
         * Takes the resolver from the header rather than from the directory. getRules passes this
         * directory's own header, whose resolver also built the rule set, so the indexes line up.
         */
        TagPresenceChecker(CssMode mode, TiffHeader header) {
            this.mode = mode;
            resolver = TypeHelper.cast(header.getStyleResolver(), StyleResolver.class);
        }

        /**
         * Same test as TiffDirectory.hasTag: a non-null rule entry at the property's index.
         */
        public boolean hasTag(CssPropertyKind property) {
            return this.mode.getByIndex(this.resolver.getIndexOf(property)) != null;
        }
    }

    /**
     * Enumerates, in index order, the keys whose rule entry is present.
     */
    private static class TagIterator implements Enumerator {
        /**
         * Taken once from the resolver when the iterator is built. The scan covers indexes 0 to
         * count - 1 of the shared rule set.
         */
        private final int count;
        private StyleResolver resolver;
        private int index = 0;
        private CssMode mode;
        /**
         * Holds a freshly constructed key until the first successful hasNext, so reading current
         * before that yields this placeholder rather than a key from the resolver.
         */
        private CssPropertyKind current = new CssPropertyKind();

        public TagIterator(CssMode mode, StyleResolver resolver) {
            this.mode = mode;
            this.resolver = resolver;
            count = resolver.getCount();
        }

        /**
         * Always throws since removing is not supported.
         */
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Drops the references to the rule set and resolver. hasNext needs both whenever index is
         * still below count, so the iterator must not be scanned again after dispose.
         */
        @Override
        public void dispose() {
            mode = null;
            resolver = null;
        }

        /**
         * hasNext is what advances the iterator. It skips indexes whose rule entry is null, stores
         * the key of the first present one in current, and moves index past it. Calling it twice
         * without reading current therefore skips a present tag, and next() only returns what the
         * last hasNext found. Example: with count 5 and entries present at 1 and 3, the first call
         * sets current to the key at 1 and leaves index at 2. The second call sets the key at 3
         * and leaves index at 4. The third call scans index 4 and returns false with index at 5.
         */
        @Override
        public boolean hasNext() {
            while (index < count) {
                if (mode.getByIndex(index) != null) {
                    current = resolver.getKeyByIndex(index);
                    index++;
                    return true;
                }
                index++;
            }
            return false;
        }

        /**
         * Only rewinds the index. current keeps the last key found until the next successful
         * hasNext.
         */
        @Override
        public void reset() {
            index = 0;
        }

        public CssPropertyKind current() {
            if (index == -1) {
                return CssPropertyKind.PROPERTY_2;
            }

            return current;
        }

        /**
         * Does not advance. Repeated calls return the same key until hasNext runs again.
         */
        @Override
        public Object next() {
            return this.current();
        }
    }

    /**
     * Allows to iterate over the tags available.
     */
    public static class TagIterable implements ReadOnlyList<CssPropertyKind> {
        private final StyleResolver resolver;
        private final CssMode mode;

        TagIterable(CssMode mode, StyleResolver resolver) {
            this.mode = mode;
            this.resolver = resolver;
        }

        /**
         * Gets iterator over tag names available.
         *
         * @return Iterator over tag names available.
         */
        @Override
        public Enumerator<CssPropertyKind> iterator() {
            // Every call returns a new iterator whose scan starts at index 0.
            return new TagIterator(this.mode, this.resolver);
        }
    }
}

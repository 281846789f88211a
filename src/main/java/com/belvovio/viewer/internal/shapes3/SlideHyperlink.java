package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;

import java.util.Iterator;

// The hyperlink action
public class SlideHyperlink extends LazyValueNode implements HyperlinkTarget {

    /**
     * Returned by getActionUri for action type 1, so a plain hyperlink with no stored URI yields
     * null.
     */
    static final String NULL_TARGET = null;
    // The slide hyperlink object
    private HyperlinkHolder actionHolder;

    /**
     * The default values for an unsupported or not implemented cases.
     */
    private final StyledEntryHolder defaultTarget = new StyledEntryHolder();

    /**
     * Gets the default target.
     */
    final StyledEntryHolder getDefaultTarget() {
        // Its owner is the slide getTargetSlide falls back to, and its label is compared with the
        // combined run text in computeUrl.
        return defaultTarget;
    }

    /**
     * Holds the action code used by every switch in this class; setActionUri overwrites it through
     * computeActionType.
     */
    private int actionType;

    /**
     * A URL-based link is created internal with action type 1, so getUrl goes through computeUrl
     * and getInternalArgument returns the URL.
     */
    public SlideHyperlink(String url) {
        super(null);
        initialize(true, url, 1);
    }

    /**
     * Lets callers in the package pick the internal flag, argument and action code directly.
     */
    SlideHyperlink(boolean isInternal, String uri, int actionType) {
        super(null);
        initialize(isInternal, uri, actionType);
    }

    /**
     * Private constructor.
     */
    private SlideHyperlink(int actionType) {
        // Used by the factories below; the argument is null and isInternal is false, so getUrl
        // returns null for these actions.
        super(null);
        initialize(false, null, actionType);
    }

    /**
     * Initialize fields.
     */
    private void initialize(boolean isInternal, String uri, int actionType) {
        // actionUri is not touched here, so getActionUri derives its result from actionType until
        // setActionUri stores an explicit URI.
        this.actionType = actionType;
        this.isInternal = isInternal;
        this.actionArgument = uri;
    }

    /**
     * Creates a new instance.
     */
    @Override
    Object createValue() {
        // The state object receives this instance, so it can refer back to the hyperlink that owns
        // it.
        return new ShapeStyle6(this);
    }

    /**
     * Gets the instance.
     */
    final ShapeStyle6 getStateInstance() {
        // Calling getValue here may create the state, which is why the property getters check
        // hasValue before reaching this method.
        return (ShapeStyle6) getValue();
    }

    public static SlideHyperlink createNoAction() {
        return new SlideHyperlink((0));    // ppActionNone
    }

    public static SlideHyperlink createMedia() {
        return new SlideHyperlink((12));
    }

    public static SlideHyperlink createNextSlide() {
        return new SlideHyperlink(4);    // ppActionNextSlide
    }

    public static SlideHyperlink createPreviousSlide() {
        return new SlideHyperlink(3);    // ppActionPreviousSlide
    }

    public static SlideHyperlink createFirstSlide() {
        return new SlideHyperlink(2);    // ppActionFirstSlide
    }

    public static SlideHyperlink createLastSlide() {
        return new SlideHyperlink(5);    // ppActionLastSlide
    }

    public static SlideHyperlink createLastViewedSlide() {
        return new SlideHyperlink(7);    // ppActionLastSlideViewed
    }

    public static SlideHyperlink createEndShow() {
        return new SlideHyperlink(6);    // ppActionEndShow
    }

    @Override
    public final int getActionType() {
        return actionType;
    }

    @Override
    public final String getUrl() {
        // Only internal actions report a URL; an external action returns null even when
        // actionArgument is set.
        return isInternal ? computeUrl() : null;
    }


    @Override
    public final Slide getTargetSlide() {
        // Without a holder there is no slide to navigate from, so control drops straight to the
        // default owner.
        if (getActionHolder() != null) {
            int actionType = getActionType();
            // Only codes 2 to 5 (first, previous, next, last slide) can be resolved here; the rest
            // use the default owner.
            if (actionType > 1 && actionType < 6) {
                ShapeTextOwner portionFormat = TypeUtil.cast(getActionHolder(), ShapeTextOwner.class);
                ShapeElement shape = TypeUtil.cast(getActionHolder(), ShapeElement.class);
                Slide slide = null;
                // A text holder supplies its slide only when it is a PortionFormat; a shape holder
                // supplies its parent slide. When both casts fail, slide stays null.
                if (portionFormat != null) {
                    if (TypeUtil.isInstance(portionFormat, PortionFormat.class)) {
                        slide = TypeUtil.cast(((PortionFormat) portionFormat).getSlide(), Slide.class);
                    }
                } else if (shape != null) {
                    slide = TypeUtil.cast(((Shape5) shape).getParentSlide(), Slide.class);
                }

                if (slide != null) {
                    switch (actionType) {
                        case 2: // ppActionFirstSlide
                            // Each case returns null when the wanted slide does not exist, such as
                            // first or last slide in an empty slide list.
                            slide = slide.getPresentation().getSlides().size() > 0 ? slide.getPresentation().getSlides().get(0) : null;
                            break;
                        case 3: // ppActionPreviousSlide
                            // getSlideNumber is used as one-based while get is indexed from zero:
                            // from slide 3, index 3 - 2 = 1 gives the second slide, and slide 1
                            // gives null.
                            slide =
                                    slide.getSlideNumber() > 1 ? slide.getPresentation().getSlides().get(slide.getSlideNumber() - 2) : null;
                            break;
                        case 4: // ppActionNextSlide
                            // From slide 3 of 5, size 5 > 3, so get(3) returns the fourth slide;
                            // from slide 5 of 5 the test fails and the result is null.
                            slide =
                                    slide.getPresentation().getSlides().size() > slide.getSlideNumber() ? slide.getPresentation().getSlides().get(slide.getSlideNumber()) : null;
                            break;
                        case 5: // ppActionLastSlide
                            slide =
                                    slide.getPresentation().getSlides().size() > 0 ? slide.getPresentation().getSlides().get(slide.getPresentation().getSlides().size() - 1) : null;
                            break;
                        default:
                            break;
                    }

                    // Once a source slide was found, the switch result is returned even when it is
                    // null, and the default owner is not used.
                    return slide;
                }
            }
        }
        return getDefaultTarget().getOwner();
    }

    final String getActionUri() {
        // An explicit URI stored through setActionUri always wins over the one derived from
        // actionType.
        if (!StringUtil.isEmpty(actionUri)) {
            return actionUri;
        }
        switch (actionType) {
            case -1: // ppActionUnknown
                return null;
            case 0: // ppActionNone
                return "ppaction://noaction";
            case 1: // ppActionHyperlink
                return NULL_TARGET;
            case 2: // ppActionFirstSlide
                return "ppaction://hlinkshowjump?jump=firstslide";
            case 3: // ppActionPreviousSlide
                return "ppaction://hlinkshowjump?jump=previousslide";
            case 4: // ppActionNextSlide
                return "ppaction://hlinkshowjump?jump=nextslide";
            case 5: // ppActionLastSlide
                return "ppaction://hlinkshowjump?jump=lastslide";
            case 6: // ppActionEndShow
                return "ppaction://hlinkshowjump?jump=endshow";
            case 7: // ppActionLastSlideViewed
                return "ppaction://hlinkshowjump?jump=lastslideviewed";
            case 8:
                return "ppaction://hlinksldjump";
            case 9: // ppActionCustomShow
                return "ppaction://customshow";
            case 10: // ppActionOpenFile
                return "ppaction://hlinkfile";
            case 11: // ppActionOpenPresentation
                return "ppaction://hlinkpres";
            case 12:
                return "ppaction://media";
            case 13: // ppActionRunMacro
                // The macro URI is built from the argument field, so a null or changed argument
                // changes the returned URI.
                return StringUtil.concat("ppaction://macro?name=",
                        actionArgument);
            case 14: // ppActionRunProgram
                return "ppaction://program";
            default:
                // Any code outside -1 to 14 fails here, which also makes equalsDeep and hashCode
                // throw for such actions.
                throw new NotSupportedException();
        }
    }

    final void setActionUri(String value) {
        actionUri = value;
        actionType = computeActionType();
    }

    private boolean isInternal;

    /**
     * The URI.
     */
    private String actionUri;

    final void setInternal(boolean value) {
        isInternal = value;
    }

    /**
     * actionArgument is shared by the internal and external accessors; isInternal decides which
     * pair may read or write it.
     */
    final String getArgument() {
        if (isInternal) {
            return null;
        }

        // For macro actions the argument is reported as an empty string, because getActionUri
        // already embeds it in the macro URI.
        if (actionType == 13) // ppActionRunMacro
        {
            return "";
        }

        return actionArgument;
    }

    final void setArgument(String value) {
        // Writes are silently ignored when the flag selects the other accessor pair, so
        // setInternal must be called first.
        if (!isInternal) {
            actionArgument = value;
        }
    }

    final String getInternalArgument() {
        return isInternal ? actionArgument : null;
    }

    final void setInternalArgument(String value) {
        if (isInternal) {
            actionArgument = value;
        }
    }

    /**
     * The argument of an action.
     */
    private String actionArgument;

    @Override
    public final String getDescription() {
        // The state-backed properties return their default when no state object has been created,
        // and do not create one.
        if (hasValue()) {
            return getStateInstance().getFontFamily();
        }
        return null;
    }

    @Override
    public final void setDescription(String value) {
        // Passes the property default and the new value to resolveIfChanged; the state is written
        // only if a state object exists afterwards.
        resolveIfChanged(null, value);
        if (hasValue()) {
            getStateInstance().setFontFamily(value);
        }
    }

    @Override
    public final String getTooltip() {
        if (hasValue()) {
            return getStateInstance().getFontName();
        }
        return null;
    }

    @Override
    public final void setTooltip(String value) {
        resolveIfChanged(null, value);
        if (hasValue()) {
            getStateInstance().setFontName(value);
        }
    }

    @Override
    public final boolean isHighlighted() {
        if (hasValue()) {
            // Defaults to true without a state object, matching the default passed by
            // setHighlighted.
            return getStateInstance().getVisible();
        }
        return true;
    }

    @Override
    public final void setHighlighted(boolean value) {
        resolveIfChanged(true, value);
        if (hasValue()) {
            getStateInstance().setVisible(value);
        }
    }

    @Override
    public final boolean isSilent() {
        if (hasValue()) {
            return getStateInstance().getItalic();
        }
        return false;
    }

    @Override
    public final void setSilent(boolean value) {
        resolveIfChanged(false, value);
        if (hasValue()) {
            getStateInstance().setItalic(value);
        }
    }

    @Override
    public final boolean isStopSound() {
        if (hasValue()) {
            return getStateInstance().getBold();
        }
        return false;
    }

    @Override
    public final void setStopSound(boolean value) {
        resolveIfChanged(false, value);
        if (hasValue()) {
            getStateInstance().setBold(value);
            // Turning stop-sound on clears the stored sound; setSound does the reverse, so at most
            // one of the two is set through these setters.
            if (value) {
                getStateInstance().setColor(null);
            }
        }
    }

    @Override
    public final Color3 getSound() {
        if (hasValue()) {
            return getStateInstance().getColor();
        }
        return null;
    }

    @Override
    public final void setSound(Color3 value) {
        // Unlike the other setters, this one resolves the state unconditionally, so even a null
        // sound creates the state object.
        resolve();
        getStateInstance().setColor(value);
        if (value != null) {
            getStateInstance().setBold(false);
        }
    }

    @Override
    public final int getSoundIndex() {
        if (hasValue()) {
            return getStateInstance().getSize();
        }
        return 0;
    }

    @Override
    public final void setSoundIndex(int value) {
        resolveIfChanged(0, value);
        if (hasValue()) {
            getStateInstance().setSize(value);
        }
    }

    /**
     * Gets a value indicating whether this instance is animated.
     *
     * @return true if animated; otherwise, false.
     */
    final boolean isAnimated() {
        if (hasValue()) {
            return getStateInstance().getStrikethrough();
        }
        return false;
    }

    /**
     * Sets a value indicating whether this instance is animated.
     *
     * @param value True or false.
     */
    final void setAnimated(boolean value) {
        // Resolves unconditionally, so setting false still creates the state object.
        resolve();
        getStateInstance().setStrikethrough(value);
    }

    final String getTargetName() {
        if (hasValue()) {
            return getStateInstance().getTypeface();
        }
        return null;
    }

    final void setTargetName(String value) {
        resolveIfChanged(null, value);
        if (hasValue()) {
            getStateInstance().setTypeface(value);
        }
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     * @return True if the specified object is equal to the current object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // A cast that fails gives null, so any non-hyperlink object or null compares unequal.
        SlideHyperlink hyperlink = TypeUtil.cast(obj, SlideHyperlink.class);
        if (hyperlink != null) {
            return equalsDeep(hyperlink);
        }

        return false;
    }

    /**
     * Determines whether the specified slide action is equal to the current object.
     *
     * @param action The action.
     * @return True or false.
     */
    public final boolean equalsAction(HyperlinkTarget action) {
        if (action != null) {
            // The argument must be a SlideHyperlink; other HyperlinkTarget implementations make
            // this cast throw ClassCastException.
            return equalsDeep((SlideHyperlink) action);
        }
        return false;
    }

    /**
     * Determines whether the specified instance is deep equals to this object.
     *
     * @param other The other instance.
     */
    private boolean equalsDeep(SlideHyperlink other) {
        // The action fields are compared first; target slides are compared by reference, so both
        // must resolve to the same Slide object or both to null.
        boolean result =
                (StringUtil.equals(getInternalArgument(), other.getInternalArgument())
                        && StringUtil.equals(getArgument(), other.getArgument())
                        && getTargetSlide() == other.getTargetSlide()
                        && StringUtil.equals(getTargetName(), other.getTargetName())
                        && StringUtil.equals(getActionUri(), other.getActionUri()));
        // When neither side has state, the state-backed properties are skipped; if only one side
        // has state, the other side's getters return their defaults for the comparison.
        if (!hasValue() && !other.hasValue()) {
            return result;
        }

        return result
                && StringUtil.equals(getDescription(), other.getDescription())
                && StringUtil.equals(getTooltip(), other.getTooltip())
                && (isHighlighted() == other.isHighlighted())
                && (isSilent() == other.isSilent())
                && (isStopSound() == other.isStopSound())
                && (getSoundIndex() == other.getSoundIndex())
                && (getSound() == other.getSound());
    }

    /**
     * Determines whether the specified action objects are equal.
     *
     * @param left  The left action.
     * @param right The right action.
     * @return True or false.
     */
    public static boolean areEqual(SlideHyperlink left, SlideHyperlink right) {
        // Two nulls, or the same object, are equal; a null left against a non-null right is
        // unequal, and a null right makes equalsAction return false.
        if (ObjectUtils.referenceEquals(left, right)) {
            return true;
        }
        if (ObjectUtils.referenceEquals(left, null)) {
            return false;
        }

        return left.equalsAction(right);
    }

    /**
     * Determines whether the specified action objects are not equal.
     *
     * @param left  The left action.
     * @param right The right action.
     * @return True or false.
     */
    public static boolean areNotEqual(SlideHyperlink left, SlideHyperlink right) {
        if (ObjectUtils.referenceEquals(left, right)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(left, null)) {
            return true;
        }

        return !left.equalsAction(right);
    }

    /**
     * Returns a hash code based on the target name and the action URI.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Uses only the target name and action URI, both of which equalsDeep also compares, so
        // equal hyperlinks get equal hash codes.
        return (getTargetName() != null ? getTargetName().hashCode() : 0) +
                (getActionUri() != null ? getActionUri().hashCode() : 0);
    }

    private String computeUrl() {
        // With no holder there is no paragraph to inspect, and the stored argument is returned
        // unchanged.
        if (actionHolder != null) {
            String url = actionArgument;
            boolean multiHyperlinkOnSingleRun = false;

            // inspect other portions of the paragraph to handle a hyperlink whose text is split over several runs
            String combinedRunValue = "";
            UriScheme prevReferencedRunUri = null;
            ParagraphItem parentParagraph = null;
            ParagraphItem[] parentParagraphOut = new ParagraphItem[]{parentParagraph};
            // The array passes the found paragraph back to the caller; parentParagraph stays null
            // when the lookup fails.
            boolean parentParagraphFound = AncestorLookup.findAncestorOfType(ParagraphItem.class, (Copyable) actionHolder, parentParagraphOut);
            parentParagraph = parentParagraphOut[0];
            if (parentParagraphFound) {
                Iterator multiHyperlinkOnSingleRunIterator = parentParagraph.getRun().getIterator();
                try {
                    while (multiHyperlinkOnSingleRunIterator.hasNext()) {
                        ShapeText multiHyperlinkOnSingleRunPart = (ShapeText) multiHyperlinkOnSingleRunIterator.next();
                        // A run belongs to this link when its fill or line format compares equal
                        // to this action through equalsDeep.
                        if (equalsAction(multiHyperlinkOnSingleRunPart.getTextBody().getFillFormat())
                                || equalsAction(multiHyperlinkOnSingleRunPart.getTextBody().getLineFormat())) {
                            String tmpCombinedRunValue = StringUtil.concat(combinedRunValue, ((TextPortion) multiHyperlinkOnSingleRunPart).getDisplayText());

                            UriScheme[] r = {prevReferencedRunUri};
                            boolean isUrl = (UriScheme.tryCreate(tmpCombinedRunValue, 1, r)
                                    && !StringUtil.contains(tmpCombinedRunValue, " ")
                                    && Regex2.isMatch(tmpCombinedRunValue, "^((https?|ftp|file)\\:\\/)|[a-z]\\:\\\\", 66));
                            // The last parsed URI is kept even when the test fails; the host
                            // comparison below uses it.
                            prevReferencedRunUri = r[0];
                            if (isUrl) {
                                combinedRunValue = tmpCombinedRunValue;
                            } else {
                                break;
                            }
                        } else {
                            // Runs without this action are skipped until collecting starts; after
                            // that, the first such run ends the scan, so only one contiguous group
                            // of matching runs is joined.
                            if (!"".equals(combinedRunValue)) {
                                break;
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed in finally so it is released even if a cast in the
                    // loop throws.
                    if (TypeUtil.isAssignable(multiHyperlinkOnSingleRunIterator, Disposable.class)) {
                        ((Disposable) multiHyperlinkOnSingleRunIterator).dispose();
                    }
                }
            }
            if (!"".equals(combinedRunValue)) {
                UriScheme[] r = {null};
                // The stored argument is kept only in a paragraph whose parent has depth 0, and
                // only when the label equals the joined text or the argument's host matches the
                // last parsed run URI whose authority differs from its host; otherwise the joined
                // text is encoded and used.
                multiHyperlinkOnSingleRun = ((parentParagraph.getParent().getDepth()) == 0) && (StringUtil.equals(defaultTarget.getLabel(), combinedRunValue) ||
                        (prevReferencedRunUri != null && UriScheme.tryCreate(actionArgument, 1, r) &&
                                StringUtil.equals(r[0].getHost(), prevReferencedRunUri.getHost()) &&
                                !StringUtil.equals(prevReferencedRunUri.getAuthority(), prevReferencedRunUri.getHost())));
                UriScheme actionValueUri = r[0];
                if (!multiHyperlinkOnSingleRun) {
                    url = encodeUrl(combinedRunValue);
                }
            }
            return url;
        }

        return this.actionArgument;
    }

    private static String encodeUrl(String url) {
        // Already encoded spaces are first turned back into spaces, and "%" is escaped before the
        // other escapes add their own percent signs. For "a%20b[1]" this gives "a b[1]", then "a
        // b%5B1%5D", then finally "a%20b%5B1%5D".
        return StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(url, "%20", " "), "%", "%25"), "[", "%5B"), "]", "%5D"), "<", "%3C"), ">", "%3E"), "{", "%7B"), "}", "%7D"), "^", "%5E"), " ", "%20");
    }

    /**
     * Gets the action holder as a copyable object.
     *
     * @return The action holder.
     */
    @Override
    public final Copyable copy() {
        // Returns the holder itself cast to Copyable, not a new copy.
        return (Copyable) actionHolder;
    }

    /**
     * Gets the parent action holder.
     */
    final HyperlinkHolder getActionHolder() {
        return actionHolder;
    }

    /**
     * Sets the action holder.
     */
    final void setActionHolder(HyperlinkHolder value) {
        actionHolder = value;
    }

    private int computeActionType() {
        // An empty stored URI means a plain hyperlink, code 1.
        if (StringUtil.isEmpty(actionUri)) {
            return 1;
        }
        // getActionUri returns the stored URI here because it is non-empty, and lowering its case
        // makes the prefix tests case-insensitive.
        String uri = StringUtil.toLowerInvariant(getActionUri());
        if (!StringUtil.startsWith(uri, "ppaction://")) {
            return (-1);
        }
        if (StringUtil.startsWith(uri, "ppaction://noaction")) {
            return (0);
        }
        if (StringUtil.startsWith(uri, "ppaction://hlinkshowjump?jump=firstslide")) {
            return (2);
        }
        if (StringUtil.startsWith(uri, "ppaction://hlinkshowjump?jump=previousslide")) {
            return (3);
        }
        if (StringUtil.startsWith(uri, "ppaction://hlinkshowjump?jump=nextslide")) {
            return (4);
        }
        // lastslideviewed must be tested before lastslide, because "lastslide" is a prefix of it
        // and would otherwise match first and return 5.
        if (StringUtil.startsWith(uri, "ppaction://hlinkshowjump?jump=lastslideviewed")) {
            return (7);
        }
        if (StringUtil.startsWith(uri, "ppaction://hlinkshowjump?jump=lastslide")) {
            return (5);
        }
        if (StringUtil.startsWith(uri, "ppaction://hlinkshowjump?jump=endshow")) {
            return (6);
        }
        if (StringUtil.startsWith(uri, "ppaction://hlinksldjump")) {
            return (8);
        }
        if (StringUtil.startsWith(uri, "ppaction://hlinkfile")) {
            return (10);
        }
        if (StringUtil.startsWith(uri, "ppaction://hlinkpres")) {
            return (11);
        }
        if (StringUtil.startsWith(uri, "ppaction://media")) {
            return (12);
        }
        if (StringUtil.startsWith(uri, "ppaction://macro?name=")) {
            return (13);
        }
        if (StringUtil.startsWith(uri, "ppaction://program")) {
            return (14);
        }
        if (StringUtil.startsWith(uri, "ppaction://customshow")) {
            return (9);
        }
        return -1;
    }
}

/*
 * Holds the paragraphs and frame format of one text-bearing slide component and works out the
 * paragraph formatting its text inherits at each nesting level. The constructor binds the frame to
 * a parent of a fixed set of types. getSides then works outward from that parent: it takes the
 * master's or the presentation's style sheets, layers on any grouped shapes' text styles and
 * finally the frame's own style, and caches the nine resulting level formats until the frame
 * format's flags change. The owning text format and body format are found lazily among the
 * parent's ancestors and kept in fields. Paragraph scans walk the paragraph collection and each
 * run, and dispose any iterator that is Disposable when the scan ends.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.Constants;
import com.belvovio.viewer.internal.shapes3.util.css2.LicenseCache;
import com.belvovio.viewer.internal.c.a.s.c.css2.LicenseLoader;
import com.belvovio.viewer.internal.c.a.s.c.css2.LookupTables;
import com.belvovio.viewer.internal.c.a.s.c.css2.StaticHolder;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Represents the internal storage for text: the paragraphs of a text frame and its format.
 */
public final class TextFrame implements Copyable, StyleBorder {
    /**
     * Formatting of the frame itself; its text style is the last layer applied over inherited
     * levels, and its flags key the sides cache.
     */
    final TextFrameFormat2 frameFormat;
    /**
     * Layout helper built from this frame during construction.
     */
    final TextProvider textProvider;
    /**
     * Cached result of the ancestor search in getBodyFormat; it stays null, and the search
     * repeats, while no ancestor matches.
     */
    private ColorSchemeInfo bodyFormat;
    /**
     * Cached ancestor found by getTextFormat; getParentNode and getDocument both go through it.
     */
    private ObjectItem textFormat;
    private final Copyable parent;
    /**
     * Paragraphs owned by this frame; copyParagraphs clears and refills it.
     */
    private final ParagraphCollection2 paragraphList;
    /**
     * Nine level formats from the last getSides build, with index 0 holding level 1.
     */
    private ParagraphFormat2[] cachedSides;
    /**
     * Value of frameFormat.getFlags() when cachedSides was built; a different current value makes
     * getSides rebuild.
     */
    private int cachedVersion = -1;
    /**
     * Line color produced by the last sides build, passed through a one-element array because the
     * builders return the levels themselves.
     */
    Color2 lineStyle;
    private boolean dirty;
    private boolean layoutDirty;
    /**
     * Maps a placeholder type code to the category of level styles used by {@link #buildSides}.
     */
    static final BiDictionary<Byte, Integer> weightMap = new BiDictionary<>();

    static {
        // Maps placeholder type codes to style categories: 1 is title, 2 is body and 3 is other.
        // Codes mapped to 0 would match no case in buildSides and keep the presentation styles.
        weightMap.put((byte) 0, 1);
        weightMap.put((byte) 2, 1);
        weightMap.put((byte) 1, 2);
        weightMap.put((byte) 3, 2);
        weightMap.put((byte) 8, 2);
        weightMap.put((byte) 9, 2);
        weightMap.put((byte) 10, 2);
        weightMap.put((byte) 11, 2);
        weightMap.put((byte) 12, 2);
        weightMap.put((byte) 13, 2);
        weightMap.put((byte) 14, 2);
        weightMap.put((byte) 15, 2);
        weightMap.put((byte) 4, 3);
        weightMap.put((byte) 5, 3);
        weightMap.put((byte) 6, 3);
        weightMap.put((byte) 7, 3);
    }

    /**
     * Accepts only AutoShape, TableCell, TextFrameOwner or SmartArtShape2 parents, throwing
     * ArgumentNullException3 for null and ArgumentException2 naming the runtime type otherwise.
     * frameFormat and paragraphList are created before TextFrameLayout receives this frame, and
     * the layout starts marked dirty.
     */
    TextFrame(Copyable parent) {
        if (parent == null) {
            throw new ArgumentNullException3();
        } else if (!TypeUtil.isInstance(parent, AutoShape.class) && !TypeUtil.isInstance(parent, TableCell.class) && !TypeUtil.isInstance(parent, TextFrameOwner.class) && !TypeUtil.isInstance(parent, SmartArtShape2.class)) {
            throw new ArgumentException2(StringUtil.concat("Incorrect type of parent ISlideComponent: ", ObjectUtils.getTypeHandle(parent).getTypeName()));
        } else {
            this.parent = parent;
            this.frameFormat = new TextFrameFormat2(this);
            this.paragraphList = new ParagraphCollection2(this);
            this.setLayoutDirty(true);
            this.textProvider = new TextFrameLayout(this);
        }
    }

    /**
     * Indicates whether the text frame contains different types of textual elements (simple or math).
     */
    static boolean hasMixedPortions(TextFrame textFrame) {
        // Unlike hasNumberedRun, the scan never stops early, so both flags reflect every portion.
        // An empty frame, or one with only one kind of portion, gives false. Example: a paragraph
        // holding a text run and a math portion sets both flags and returns true.
        boolean hasMath = false;
        boolean hasSimple = false;

        Iterator paragraphs = textFrame.getParagraphs().iterator();
        try {
            while (paragraphs.hasNext()) {
                Iterator portions = ((Paragraph2) paragraphs.next()).getRun().iterator();
                try {
                    while (portions.hasNext()) {
                        if (TypeUtil.cast((ShapeText) portions.next(), MathParagraph.class) != null) {
                            hasMath = true;
                            continue;
                        }
                        hasSimple = true;
                    }
                } finally {
                    // Disposal sits in finally, so the run iterator is released even when a cast
                    // throws.
                    if (TypeUtil.implementsType(portions, Disposable.class)) {
                        ((Disposable) portions).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.implementsType(paragraphs, Disposable.class)) {
                ((Disposable) paragraphs).dispose();
            }
        }

        return hasMath && hasSimple;
    }

    /**
     * Copies the format and the paragraphs of another text frame.
     */
    final void copyFrom(StyleBorder source) {
        // A source that is not a TextFrame is ignored and leaves this frame unchanged.
        TextFrame other = TypeUtil.cast(source, TextFrame.class);
        if (other != null) {
            this.copyFormat(other);
            this.copyParagraphs(other);
        }

    }

    /**
     * Indicates whether is dirty.
     */
    final boolean isDirty() {
        return this.dirty;
    }

    /**
     * Sets whether is dirty.
     */
    final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Copies format.
     */
    final void copyFormat(TextFrame source) {
        // Only the frame format is taken from the source; paragraphs are left as they are.
        this.frameFormat.assignFrom(source.frameFormat);
    }

    /**
     * Copies paragraphs.
     */
    final void copyParagraphs(TextFrame source) {
        // Clearing first means the result holds only copies of the source's paragraphs. Each of
        // them must be a Paragraph3, or the cast throws ClassCastException.
        this.paragraphList.clear();
        Iterator iterator = source.paragraphList.iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph3 paragraph = (Paragraph3) iterator.next();
                // Each source paragraph is added as a new Paragraph3 built from it, so the two
                // frames do not hold the same paragraph objects.
                this.paragraphList.add(new Paragraph3(paragraph));
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the parent component of this text frame.
     */
    @Override
    public final Copyable copy() {
        return this.parent;
    }

    /**
     * Gets the body format for this text frame.
     */
    final ColorSchemeInfo getBodyFormat() {
        // Lazy lookup: the one-element array carries the result out of findAncestorOfType. A miss
        // leaves null, so the next call searches again.
        if (this.bodyFormat == null) {
            ColorSchemeInfo[] found = new ColorSchemeInfo[]{this.bodyFormat};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.parent, found);
            this.bodyFormat = found[0];
        }

        return this.bodyFormat;
    }

    /**
     * Gets the text format for this text frame.
     */
    final ObjectItem getTextFormat() {
        // Same lazy pattern as getBodyFormat, searching the parent's ancestors for an ObjectItem.
        if (this.textFormat == null) {
            ObjectItem[] found = new ObjectItem[]{this.textFormat};
            AncestorLookup.findAncestorOfType(ObjectItem.class, this.parent, found);
            this.textFormat = found[0];
        }

        return this.textFormat;
    }

    /**
     * Gets the bounds.
     */
    final Bounds getEffectiveBounds() {
        // Uses the parent as returned by copy(), which must be a PathShape for the cast to
        // succeed.
        return this.computeBounds((PathShape) this.copy());
    }

    /**
     * Computes the bounds, falling back to the grouped shapes' frames and finally to default margins.
     */
    final Bounds computeBounds(Shape5 shape) {
        // Starts from the frame's own four margins. When those bounds report isEmpty, they are
        // returned at once without looking at grouped shapes.
        MarginsSource margins = this.frameFormat.getTabStops();
        Bounds bounds = new Bounds();
        bounds.left = (float) margins.getMarginLeft();
        bounds.right = (float) margins.getMarginRight();
        bounds.top = (float) margins.getMarginTop();
        bounds.bottom = (float) margins.getMarginBottom();
        if (bounds.isEmpty()) {
            return bounds;
        } else {
            Shape5[] groupedShapes = shape.getGroupedShapes();

            // Each grouped AutoShape or SmartArtShape2 that has a frame contributes its effective
            // bounds through assign and unionWith. The method returns as soon as the combined
            // bounds report isEmpty.
            for (int i = 0; i < groupedShapes.length; ++i) {
                Shape5 grouped = groupedShapes[i];
                TextFrame groupFrame = null;
                if (TypeUtil.isInstance(grouped, AutoShape.class)) {
                    groupFrame = ((AutoShape) grouped).getTextFrame();
                } else if (TypeUtil.isInstance(grouped, SmartArtShape2.class)) {
                    groupFrame = ((SmartArtShape2) grouped).getLayoutFrame();
                }

                if (groupFrame != null) {
                    bounds.assign(groupFrame.frameFormat.getEffectiveData().getBoundsSource().toBounds()).unionWith(bounds);
                    if (bounds.isEmpty()) {
                        return bounds;
                    }
                }
            }

            // If no grouped frame ended the loop early, the bounds are overwritten with the fixed
            // values 7.2 and 3.6 passed to Bounds.
            return bounds.assign(new Bounds(7.2F, 3.6F, 7.2F, 3.6F));
        }
    }

    /**
     * Builds the sides.
     */
    final ParagraphFormat2[] buildSides(Color2[] lineStyleOut) {
        // Clears the out slot so the caller sees no line color left over when no border override
        // applies.
        lineStyleOut[0] = null;
        LayoutNode layoutNode = null;
        ShapeIndexInfo format = null;
        ShapeRef path = null;
        Shape5[] groupedShapes = new Shape5[0];
        // A PathShape parent supplies its slide node, placeholder format, path and group chain; a
        // TableCell parent supplies the node of its row's cell range. Any other parent leaves
        // layoutNode null.
        if (TypeUtil.isInstance(this.parent, PathShape.class)) {
            PathShape pathShape = (PathShape) this.parent;
            layoutNode = (LayoutNode) ((PathShape) this.parent).getParentNode();
            format = pathShape.getFormat();
            path = pathShape.getPath();
            groupedShapes = pathShape.getGroupedShapes();
        }

        if (TypeUtil.isInstance(this.parent, TableCell.class)) {
            layoutNode = (LayoutNode) ((TableCell) this.parent).getRow().getCellRange().getParentNode();
        }

        // Without a slide node there is no style source, so null is returned; getSides then keeps
        // cachedSides null and rebuilds on every call.
        if (layoutNode == null) {
            return null;
        } else {
            // The array's runtime type is ParagraphFormat3[], so storing any other
            // ParagraphFormat2 subtype in it throws ArrayStoreException.
            ParagraphFormat2[] levels = new ParagraphFormat3[9];
            Presentation2 presentation = (Presentation2) this.getDocument();
            // findMaster runs before the presentation check; that check only guards the style read
            // below. With no ObjectItem ancestor, getDocument is null and the exception is thrown.
            PageItem master = findMaster(layoutNode);
            if (presentation == null) {
                throw new InvalidOperationException("Presentation couldn't be empty.");
            } else {
                TextLevelStyles styles = presentation.styles;
                // The presentation style sheet is the fallback. When both a master and a
                // placeholder format exist, the weightMap category picks the master's title, body
                // or other styles. Example: flag code 1 maps to 2, so the body styles are used.
                if (master != null && format != null) {
                    switch (weightMap.getSecondOf(format.getFlagCode()).intValue()) {
                        case 1:
                            styles = master.getTitleStyles();
                            break;
                        case 2:
                            styles = master.getBodyStyles();
                            break;
                        case 3:
                            styles = master.getOtherStyles();
                            break;
                        default:
                            break;
                    }
                }

                for (int i = 0; i < levels.length; ++i) {
                    levels[i] = styles.getLevel(i);
                }

                // The default level is wrapped in a new ParagraphFormat3 tied to this frame; the
                // border override and group layers below work on this wrapper.
                ParagraphFormat3 defaultLevel = new ParagraphFormat3(styles.getDefaultLevel(), this);
                if (path != null) {
                    this.applyBorderOverride(path, layoutNode, defaultLevel, styles, levels, lineStyleOut);
                }

                // Groups are applied from the last array entry to the first, so entries nearer
                // index 0 are layered later. Each layer passes the current level to
                // getOrCreateLevel and stores the result at that index.
                for (int i = groupedShapes.length - 1; i >= 0; --i) {
                    PathShape groupShape = TypeUtil.cast(groupedShapes[i], PathShape.class);
                    if (groupShape != null) {
                        TextFrame groupFrame = null;
                        if (TypeUtil.isInstance(groupShape, AutoShape.class)) {
                            groupFrame = ((AutoShape) groupShape).getTextFrame();
                        } else if (TypeUtil.isInstance(groupShape, SmartArtShape2.class)) {
                            groupFrame = ((SmartArtShape2) groupShape).getLayoutFrame();
                        }

                        if (groupFrame != null) {
                            if (groupShape.getPath() != null) {
                                this.applyBorderOverride(groupShape.getPath(), layoutNode, defaultLevel, styles, levels, lineStyleOut);
                            }

                            for (int level = 0; level < levels.length; ++level) {
                                levels[level] = groupFrame.frameFormat.getTextStyleImpl().getOrCreateLevel(level, levels[level]);
                            }

                            defaultLevel = (ParagraphFormat3) groupFrame.frameFormat.getTextStyleImpl().findLevel(defaultLevel);
                        }
                    }
                }

                // The frame's own text style is layered last, after all group layers.
                for (int i = 0; i < levels.length; ++i) {
                    levels[i] = this.frameFormat.getTextStyleImpl().getOrCreateLevel(i, levels[i]);
                }

                // The default becomes the frame style's match for it, merged with the shared
                // presentation default.
                ParagraphFormat3 mergedDefault = ((ParagraphFormat3) this.frameFormat.getTextStyleImpl().findLevel(defaultLevel)).mergeWith(Presentation2.defaultStyle);

                // Levels still null after all layers take mergedDefault; the rest are merged with
                // Presentation2.defaultStyle. Example: if only indices 0 to 2 were set, indices 3
                // to 8 all hold the same mergedDefault.
                for (int i = 0; i < levels.length; ++i) {
                    levels[i] = levels[i] == null ? mergedDefault : ((ParagraphFormat3) levels[i]).mergeWith(Presentation2.defaultStyle);
                }

                return levels;
            }
        }
    }

    private void applyBorderOverride(ShapeRef path, LayoutNode layoutNode, ParagraphFormat2 defaultLevel, TextLevelStyles styles, ParagraphFormat2[] levels, Color2[] lineStyleOut) {
        // A path color type other than -1 marks an explicit color. It becomes the reported line
        // color and is set, with font style kind 1, on the default level and on every non-null
        // level.
        if (path.getColor().getColorType() != -1) {
            ChartAxis style = defaultLevel.getFont().getStyle();
            lineStyleOut[0] = ((ColorFormat) path.getColor()).getResolvedColor();
            style.setKind((byte) 1);
            style.getColorFormat().setColorValue(path.getColor());

            for (int i = 0; i < levels.length; ++i) {
                if (levels[i] != null) {
                    // Each non-null level is rebuilt from style sheet level i before coloring, so
                    // a layer already stored at that index, such as an earlier group's, is
                    // replaced. Null levels stay null and later take the merged default.
                    levels[i] = new ParagraphFormat3(styles.getLevel(i), this);
                    ChartAxis levelStyle = levels[i].getFont().getStyle();
                    levelStyle.setKind((byte) 1);
                    levelStyle.getColorFormat().setColorValue(path.getColor());
                }
            }
        }

        FontSpec fontSpec = null;
        // Fill target 1 takes the major font from the owner document's font scheme, and 2 takes
        // the minor font from the node's own scheme. Any other value leaves fonts untouched.
        switch (path.getFillTarget()) {
            case 1:
                fontSpec = layoutNode.getOwnerDocument().getTextFormatProvider().getFontScheme().getMajorFont();
                break;
            case 2:
                fontSpec = layoutNode.getTextFormatProvider().getFontScheme().getMinorFont();
                break;
            default:
                break;
        }

        // Family, size and style are copied to the default and to each non-null level.
        if (fontSpec != null) {
            defaultLevel.getFont().setFontFamily(fontSpec.getFontFamily());
            defaultLevel.getFont().setFontSize(fontSpec.getFontSize());
            defaultLevel.getFont().setFontStyle(fontSpec.getFontStyle());

            for (int i = 0; i < levels.length; ++i) {
                if (levels[i] != null) {
                    levels[i].getFont().setFontFamily(fontSpec.getFontFamily());
                    levels[i].getFont().setFontSize(fontSpec.getFontSize());
                    levels[i].getFont().setFontStyle(fontSpec.getFontStyle());
                }
            }
        }

    }

    /**
     * Merges the format.
     */
    final void mergeFormat(TextFrame[] sources, TextFrame target) {
        // The target's effective source must be a TextFrameFormat2, or the cast throws.
        TextFrameFormat2 targetFormat = (TextFrameFormat2) target.getEffectiveSource();
        targetFormat.setRotation(this.frameFormat.getInheritedAlignment());
        int columnCount = this.frameFormat.getColumnCount();
        double columnSpacing = this.frameFormat.getColumnSpacing();
        byte alignment = this.frameFormat.getAlignment();
        byte anchor = this.frameFormat.getAnchor();
        byte wrapMode = this.frameFormat.getWrapMode();
        // Values this frame leaves unset (column count 0, NaN spacing, -1 for the byte settings)
        // are filled from the first source, in array order, that sets them. A null array keeps
        // this frame's values. Example: a count of 0 here and 0, 2, 3 in the sources gives 2.
        if (sources != null) {
            for (int i = 0; i < sources.length; ++i) {
                if (columnCount == 0) {
                    columnCount = sources[i].frameFormat.getColumnCount();
                }

                if (DoubleHelper.isNaN(columnSpacing)) {
                    columnSpacing = sources[i].frameFormat.getColumnSpacing();
                }

                if (alignment == -1) {
                    alignment = sources[i].frameFormat.getAlignment();
                }

                if (anchor == -1) {
                    anchor = sources[i].frameFormat.getAnchor();
                }

                if (wrapMode == -1) {
                    wrapMode = sources[i].frameFormat.getWrapMode();
                }
            }
        }

        targetFormat.setColumnCount(columnCount);
        targetFormat.setColumnSpacing(columnSpacing);
        targetFormat.setAlignment(alignment);
        targetFormat.setAnchor(anchor);
        targetFormat.setWrapMode(wrapMode);
        // Sides index i holds level i + 1, so each entry is written to the target's style levels
        // one position higher.
        ParagraphFormat2[] sides = this.getSides();

        for (int i = 0; i < sides.length; ++i) {
            ((ExtendedFeatures) target.getEffectiveSource().getStyleLevels()).setLevel(i + 1, (ParagraphFormat3) sides[i]);
        }

    }

    /**
     * Returns the paragraph format for each level (level = index + 1).
     */
    final ParagraphFormat2[] getSides() {
        // A rebuild happens when nothing is cached or the flags changed since the last build;
        // otherwise the cached array is returned as it is.
        if (this.cachedSides == null || this.cachedVersion != this.frameFormat.getFlags()) {
            if (this.parent != null) {
                // AutoShape and SmartArtShape2 parents use buildSides and return at once; the
                // lineStyle field is passed in and updated from the out slot.
                if (TypeUtil.isInstance(this.parent, AutoShape.class) || TypeUtil.isInstance(this.parent, SmartArtShape2.class)) {
                    Color2[] lineStyleOut = new Color2[]{this.lineStyle};
                    this.cachedSides = this.buildSides(lineStyleOut);
                    this.lineStyle = lineStyleOut[0];
                    this.cachedVersion = this.frameFormat.getFlags();
                    return this.cachedSides;
                }

                // A parent that is itself a slide node uses the layout-only build. A TableCell
                // parent uses its cell format's text style together with the master of this
                // frame's parent node.
                LayoutNode layoutNode = TypeUtil.cast(this.parent, LayoutNode.class);
                if (layoutNode != null) {
                    Color2[] lineStyleOut = new Color2[]{this.lineStyle};
                    this.cachedSides = this.buildSidesFromLayout(layoutNode, lineStyleOut);
                    this.lineStyle = lineStyleOut[0];
                    this.cachedVersion = this.frameFormat.getFlags();
                } else {
                    TableCell tableCell = TypeUtil.cast(this.parent, TableCell.class);
                    if (tableCell != null) {
                        LayoutNode parentNode = (LayoutNode) this.getParentNode();
                        MasterSlide master = findMaster(parentNode);
                        Color2[] lineStyleOut = new Color2[]{this.lineStyle};
                        this.cachedSides = this.buildSidesWithEffect(parentNode, master, tableCell.getCellFormat().getTextStyle(), lineStyleOut);
                        this.lineStyle = lineStyleOut[0];
                        this.cachedVersion = this.frameFormat.getFlags();
                    } else {
                        // Any other parent gets the default sides.
                        this.cachedVersion = this.frameFormat.getFlags();
                        this.cachedSides = this.defaultSides();
                    }
                }
            } else {
                this.cachedVersion = this.frameFormat.getFlags();
                this.cachedSides = this.defaultSides();
            }
        }

        return this.cachedSides;
    }

    final boolean hasNumbering() {
        // A missing text style counts as no numbering.
        TextStyle4 textStyle = this.frameFormat.getTextStyleImpl();
        boolean result = false;
        if (textStyle != null) {
            // -1, 41 and 0 are the types that do not count
            result = textStyle.getGeometryType() != -1 && textStyle.getGeometryType() != 41 && textStyle.getGeometryType() != 0;
        }

        return result;
    }

    /**
     * Finds the master.
     */
    private static MasterSlide findMaster(LayoutNode node) {
        // A Slide3 gives its parent master and a Slide2 its master slide; otherwise the node
        // itself is returned if it is a MasterSlide, and null if not.
        Slide3 slide = TypeUtil.cast(node, Slide3.class);
        MasterSlide master;
        if (slide != null) {
            master = (MasterSlide) slide.getParentMaster();
        } else {
            Slide2 otherSlide = TypeUtil.cast(node, Slide2.class);
            if (otherSlide != null) {
                master = (MasterSlide) otherSlide.getMasterSlide();
            } else {
                master = TypeUtil.cast(node, MasterSlide.class);
            }
        }

        return master;
    }

    /**
     * Default sides, taken from the presentation styles when there is a document.
     */
    private ParagraphFormat3[] defaultSides() {
        // With a document, the nine levels come straight from the presentation style sheet.
        // Without one, every slot holds the same Presentation2.defaultStyle object, so a change
        // made through one slot shows in all of them.
        ParagraphFormat3[] levels = new ParagraphFormat3[9];
        if (this.getDocument() != null) {
            ExtendedFeatures styles = ((Presentation2) this.getDocument()).styles;

            for (int i = 0; i < levels.length; ++i) {
                levels[i] = (ParagraphFormat3) styles.getLevel(i);
            }
        } else {
            for (int i = 0; i < levels.length; ++i) {
                levels[i] = (ParagraphFormat3) Presentation2.defaultStyle;
            }
        }

        return levels;
    }

    /**
     * Builds the sides for a layout node.
     */
    private ParagraphFormat3[] buildSidesFromLayout(LayoutNode node, Color2[] lineStyleOut) {
        ParagraphFormat3[] levels = new ParagraphFormat3[9];
        lineStyleOut[0] = null;
        MasterSlide master = findMaster(node);
        // Requires getDocument to be non-null, since the presentation styles are read without a
        // check.
        ExtendedFeatures styles = ((Presentation2) this.getDocument()).styles;

        for (int i = 0; i < levels.length; ++i) {
            levels[i] = (ParagraphFormat3) styles.getLevel(i);
        }

        // The default starts from a copy of the presentation default level and takes the master's
        // body default on top when a master exists. Unlike buildSides, no frame text style is
        // layered here.
        ParagraphFormat3 defaultLevel = new ParagraphFormat3(((Copyable) styles.getDefaultLevel()).copy());
        if (master != null) {
            defaultLevel = defaultLevel.mergeWith(master.getBodyStyles().getDefaultLevel());
        }

        // Null levels take this default; the others are merged with Presentation2.defaultStyle.
        for (int i = 0; i < levels.length; ++i) {
            levels[i] = levels[i] == null ? defaultLevel : levels[i].mergeWith(Presentation2.defaultStyle);
        }

        return levels;
    }

    /**
     * Builds the sides for a table cell.
     */
    private ParagraphFormat2[] buildSidesWithEffect(LayoutNode node, PageItem master, TextStyle2 cellStyle, Color2[] lineStyleOut) {
        ParagraphFormat2[] levels = new ParagraphFormat3[9];
        lineStyleOut[0] = null;
        // The style source is the document's presentation styles, replaced by the master's other
        // styles when a master exists.
        ExtendedFeatures styles = ((Presentation2) node.getDocument()).styles;
        if (master != null) {
            styles = (ExtendedFeatures) master.getOtherStyles();
        }

        // With a cell style, each level comes from the style sheet merged with the presentation
        // default, or is a fresh default when missing. Without a cell style, every level is a
        // fresh default and the style sheet is ignored.
        if (cellStyle != null) {
            for (int i = 0; i < levels.length; ++i) {
                levels[i] = styles.getLevel(i);
                if (levels[i] == null) {
                    levels[i] = new ParagraphFormat3(Presentation2.defaultStyle, this);
                } else {
                    levels[i] = ((ParagraphFormat3) levels[i]).mergeWith(Presentation2.defaultStyle);
                }
            }
        } else {
            for (int i = 0; i < levels.length; ++i) {
                levels[i] = new ParagraphFormat3(Presentation2.defaultStyle, this);
            }
        }

        if (cellStyle != null) {
            // The cell line color is resolved against the node, and alignments are copied to all
            // levels. When that color resolves to non-null, each font style also gets kind 1 with
            // theme color 12.
            lineStyleOut[0] = ((ColorFormat) cellStyle.getLineColor()).resolveColor(node);

            for (int i = 0; i < levels.length; ++i) {
                levels[i].getFont().setHorizontalAlign(cellStyle.getHorizontalAlign());
                levels[i].getFont().setVerticalAlign(cellStyle.getVerticalAlign());
                if (lineStyleOut[0] != null) {
                    levels[i].getFont().getStyle().setKind((byte) 1);
                    levels[i].getFont().getStyle().getColorFormat().setThemeColor(12);
                }
            }
        }

        // The frame's own text style, when present, is layered last.
        if (this.frameFormat.getTextStyleImpl() != null) {
            for (int i = 0; i < levels.length; ++i) {
                levels[i] = this.frameFormat.getTextStyleImpl().getOrCreateLevel(i, levels[i]);
            }
        }

        return levels;
    }

    /**
     * Indicates whether the layout is dirty.
     */
    final boolean isLayoutDirty() {
        return this.layoutDirty;
    }

    /**
     * Sets whether the layout is dirty.
     */
    final void setLayoutDirty(boolean layoutDirty) {
        this.layoutDirty = layoutDirty;
    }

    /**
     * Provides access to the Paragraphs collection of the text frame.
     */
    @Override
    public final ParagraphCollection getParagraphs() {
        return this.paragraphList;
    }

    /**
     * Gets the plain text.
     */
    final String getPlainText() {
        return this.paragraphList.collectText();
    }

    /**
     * Sets the plain text.
     */
    final void setPlainText(String text) {
        this.paragraphList.replaceText(text);
    }

    /**
     * Gets the text of all paragraphs.
     */
    @Override
    public final String getText() {
        ObjectPairEntry userContext = null;
        // The user context comes from the presentation of the body format's document; with no body
        // format or document, null is passed on.
        if (this.getBodyFormat() != null && this.getBodyFormat().getDocument() != null) {
            userContext = (ObjectPairEntry) ((Presentation2) this.getBodyFormat().getDocument()).getUserContext();
        }

        return this.decodeText(userContext);
    }

    /**
     * Sets the text of the frame.
     */
    @Override
    public final void setText(String value) {
        this.setPlainText(value);
        // After the text is replaced, an AutoShape owner is flagged as changed.
        if (TypeUtil.isInstance(this.getTextFormat(), AutoShape.class)) {
            ((AutoShape) this.getTextFormat()).setTextChanged(true);
        }

    }

    /**
     * Returns the plain text as is or normalized, depending on the license state.
     */
    private String decodeText(ObjectPairEntry userContext) {
        String[] joined = new String[]{null};
        String[][] lines = new String[][]{null};
        byte[][] dataOut = new byte[][]{null};
        // extractTextData fills dataOut and returns a kind code. The lines default to product info
        // and are replaced by the decoded data split on line breaks only when the kind matches
        // presetValuesB and the data is non-empty.
        int[] kind = Presentation2.extractTextData(userContext, dataOut);
        byte[] data = dataOut[0];
        lines[0] = LicenseLoader.getProductInfo();
        if (Arrays.equals(kind, PresetTables.presetValuesB) && data != null && data.length > 0) {
            lines[0] = StringUtil.split(Presentation2.decodeBytes(data), new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);
        }

        // The hash starts at EXPECTED_HASH. When the cache reports FALLBACK_HASH, the cache is
        // validated and the hash reread; an IllegalStateException restores EXPECTED_HASH.
        int[] hash = LookupTables.EXPECTED_HASH;
        LicenseCache.getInstance();
        if (LicenseCache.getHash() == LookupTables.FALLBACK_HASH) {
            try {
                LicenseCache.getInstance().validate();
                LicenseCache.getInstance();
                hash = LicenseCache.getHash();
            } catch (IllegalStateException e) {
                hash = LookupTables.EXPECTED_HASH;
                CommonUtil.ignoreException(e);
            }
        }

        joined[0] = StringUtil.prefixWith(" ", lines[0]);
        // The plain text is returned unchanged when any of these checks match; otherwise it goes
        // through normalizeProductName.
        if (Arrays.equals(LicenseLoader.getLicenseBytes(), Constants.nameBytes) && StaticHolder.getSharedValue() != null && StaticHolder.getSharedValue() instanceof LicenseLoader || Arrays.equals(kind, PresetTables.presetValuesC) || Arrays.equals(hash, LookupTables.FALLBACK_HASH) || Arrays.equals(kind, PresetTables.presetValuesB)) {
            return this.getPlainText();
        } else {
            return LicenseLoader.normalizeProductName(this.getPlainText());
        }
    }

    /**
     * Gets the effective source.
     */
    @Override
    public final IFormatEffectiveSource getEffectiveSource() {
        return this.frameFormat;
    }

    /**
     * Gets the object that contains all of text frame formatting properties.
     */
    final TextFrameFormat2 getFrameFormat() {
        return this.frameFormat;
    }

    /**
     * Returns true if the format is hanging, a paragraph has content, or paragraphs of the same level have different
     * space-before values.
     */
    final boolean hasMixedFontSizes() {
        if (this.frameFormat.isHanging()) {
            return true;
        } else {
            // Maps each paragraph level to the first space-before value seen at that level; later
            // paragraphs at the same level are compared against it. Example: level 0 with 6 and
            // then level 0 with 12 returns true, while two NaN values count as equal.
            Dictionary2 sizes = new Dictionary2<>();
            Iterator iterator = this.getParagraphs().iterator();
            try {
                while (iterator.hasNext()) {
                    Paragraph3 paragraph = (Paragraph3) iterator.next();
                    if (paragraph.hasContent()) {
                        return true;
                    }

                    Float[] found = new Float[]{0.0F};
                    boolean exists = sizes.tryGetValue(paragraph.getFormatInternal().readLevel(), found);
                    float size = found[0];
                    if (exists) {
                        if (FloatUtil.isNaN(size) && FloatUtil.isNaN(paragraph.getFormatInternal().getSpaceBefore())
                                || paragraph.getFormatInternal().getSpaceBefore() == size) {
                            continue;
                        }
                        return true;
                    }
                    sizes.addItem(Short.valueOf(paragraph.getFormatInternal().readLevel()), Float.valueOf(paragraph.getFormatInternal().getSpaceBefore()));
                }

                // An empty frame, or one where every level keeps a single space-before value, ends
                // here with false. The finally block still disposes the iterator after the early
                // returns.
                return false;
            } finally {
                if (TypeUtil.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Indicates whether there is at least one math portion in the paragraphs of the text frame.
     */
    final boolean hasNumberedRun() {
        Iterator paragraphs = this.getParagraphs().iterator();
        try {
            while (paragraphs.hasNext()) {
                Iterator portions = ((Paragraph2) paragraphs.next()).getRun().iterator();
                try {
                    while (portions.hasNext()) {
                        // Returns at the first math portion; the finally blocks still dispose both
                        // iterators on that early return.
                        if (TypeUtil.isInstance((ShapeText) portions.next(), MathParagraph.class)) {
                            return true;
                        }
                    }
                } finally {
                    if (TypeUtil.implementsType(portions, Disposable.class)) {
                        ((Disposable) portions).dispose();
                    }
                }
            }

            return false;
        } finally {
            if (TypeUtil.implementsType(paragraphs, Disposable.class)) {
                ((Disposable) paragraphs).dispose();
            }
        }
    }

    /**
     * Gets the parent node.
     */
    @Override
    public final SlideNode getParentNode() {
        // Both this and getDocument go through the cached text format ancestor and give null when
        // there is none.
        return this.getTextFormat() != null ? this.getTextFormat().getParentNode() : null;
    }

    /**
     * Gets the document.
     */
    @Override
    public final Presentation getDocument() {
        return this.getTextFormat() != null ? this.getTextFormat().getDocument() : null;
    }
}

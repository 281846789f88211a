/*
 * Builds the lookup table that ties escape-sequence prefixes to handler types for a PCL-style
 * decoder, and keeps an OperatorDecoder created from the inherited context. Both constructors
 * build that OperatorDecoder after the superclass constructor has run, and getRegistry hands out
 * that same instance. initTable fills the inherited cache with prefix-to-type entries. It also
 * adds an open-group and a close-group key for every code page suffix that FontTables supplies.
 * Three static patterns describe the shapes of numeric parameter tokens.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tokens;

import com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle.CellFormatParser;
import com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle.CellStyleG;
import com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle.CellStyleN;
import com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle.CellStyleO;
import com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle.CellStyleParser;
import com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle.CellStyleQ;
import com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle.CellStyleR;
import com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle.CellStyleT;
import com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle.CellStyleW;
import com.belvovio.viewer.internal.formatcodes.AttributeCode;
import com.belvovio.viewer.internal.formatcodes.EqualsCode;
import com.belvovio.viewer.internal.formatcodes.FloatCCode;
import com.belvovio.viewer.internal.formatcodes.FloatHCode;
import com.belvovio.viewer.internal.formatcodes.FloatRCode;
import com.belvovio.viewer.internal.formatcodes.FloatVCode;
import com.belvovio.viewer.internal.formatcodes.FontSizeSCode;
import com.belvovio.viewer.internal.formatcodes.IndexGCode;
import com.belvovio.viewer.internal.formatcodes.IntegerAttributeCode;
import com.belvovio.viewer.internal.formatcodes.IntegerXCode;
import com.belvovio.viewer.internal.formatcodes.IntegerYCode;
import com.belvovio.viewer.internal.formatcodes.LevelOCode;
import com.belvovio.viewer.internal.formatcodes.NumberNCode;
import com.belvovio.viewer.internal.commands.ClipCommand;
import com.belvovio.viewer.internal.commands.CloseGroupCommand;
import com.belvovio.viewer.internal.commands.ColorCommand;
import com.belvovio.viewer.internal.commands.DrawCommand;
import com.belvovio.viewer.internal.commands.FillCommand;
import com.belvovio.viewer.internal.commands.FlagTag;
import com.belvovio.viewer.internal.commands.FontCommand;
import com.belvovio.viewer.internal.commands.FontFaceTag;
import com.belvovio.viewer.internal.commands.FontStyleTag;
import com.belvovio.viewer.internal.commands.GroupEndTag;
import com.belvovio.viewer.internal.commands.HeightCommand;
import com.belvovio.viewer.internal.commands.IndentLevelTag;
import com.belvovio.viewer.internal.commands.ModeCommand;
import com.belvovio.viewer.internal.commands.NestedValueTag;
import com.belvovio.viewer.internal.commands.NoOpIntCommand;
import com.belvovio.viewer.internal.commands.OpenGroupCommand;
import com.belvovio.viewer.internal.commands.PageSetupCommand;
import com.belvovio.viewer.internal.commands.ParagraphStyleTag;
import com.belvovio.viewer.internal.commands.PrintFlagCommand;
import com.belvovio.viewer.internal.commands.ResetFlagCommand;
import com.belvovio.viewer.internal.commands.ResourceCommand;
import com.belvovio.viewer.internal.commands.ScaleCommand;
import com.belvovio.viewer.internal.commands.SpacingCommand;
import com.belvovio.viewer.internal.commands.StrokeCommand;
import com.belvovio.viewer.internal.commands.TextScaleCommand;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.jobcontrol.EndRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.jobcontrol.PaddingRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.jobcontrol.SwitchRecord;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.AlignDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.ColumnDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.DistanceDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.EdgeDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.FontDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.HorizontalAlignDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.IndentDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.LevelDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.MarginDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.PageRangeDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.PageSetupDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.ResetDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.SizeDirective;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.ToggleDirective;
import com.belvovio.viewer.internal.c.a.cd.g.pcl.PatternOriginX;
import com.belvovio.viewer.internal.c.a.cd.g.pcl.PatternOriginY;
import com.belvovio.viewer.internal.c.a.cd.g.pcl.RectangleHeight;
import com.belvovio.viewer.internal.c.a.cd.g.pcl.RectangleWidth;
import com.belvovio.viewer.internal.c.a.cd.g.pcl.SelectFillPattern;
import com.belvovio.viewer.internal.imaging.FontTables;
import com.belvovio.viewer.internal.richtext.format.AlignmentTag;
import com.belvovio.viewer.internal.richtext.format.LeftIndentTag;
import com.belvovio.viewer.internal.richtext.format.LineHeightTag;
import com.belvovio.viewer.internal.richtext.format.RightIndentTag;
import com.belvovio.viewer.internal.richtext.format.SpacingTag;
import com.belvovio.viewer.internal.richtext.format.TerminatorTag;
import com.belvovio.viewer.internal.instructions.BoolFlagI;
import com.belvovio.viewer.internal.instructions.ClipMode;
import com.belvovio.viewer.internal.instructions.ColorParam;
import com.belvovio.viewer.internal.instructions.CompositeParams;
import com.belvovio.viewer.internal.instructions.FloatParamA;
import com.belvovio.viewer.internal.instructions.FloatParamB;
import com.belvovio.viewer.internal.instructions.FloatParamC;
import com.belvovio.viewer.internal.instructions.IntParamI;
import com.belvovio.viewer.internal.instructions.IntParamS;
import com.belvovio.viewer.internal.instructions.LevelRatio;
import com.belvovio.viewer.internal.instructions.ModeSelect;
import com.belvovio.viewer.internal.instructions.PlayState;
import com.belvovio.viewer.internal.instructions.ScaleLimit;
import com.belvovio.viewer.internal.instructions.SelectIndex;
import com.belvovio.viewer.internal.instructions.SelectTarget;
import com.belvovio.viewer.internal.instructions.SelectType;
import com.belvovio.viewer.internal.instructions.StyleApply;
import com.belvovio.viewer.internal.instructions.StyleSelect;
import com.belvovio.viewer.internal.instructions.ToggleFlag;
import com.belvovio.viewer.internal.instructions.WriteTarget;
import com.belvovio.viewer.internal.pcl.parser.PclParser;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.AlignmentMode;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.ContrastLevel;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.DisabledFlag;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.EnabledFlag;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.Flip;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.HorizontalMargin;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.HorizontalPosition;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.ImageAdjustment;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.RotationSettings;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.Spacing;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.Tilt;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.VerticalMargin;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.VerticalPosition;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.ViewSettings;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.YShift;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.ZoomPercent;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe.LevelRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe.OddRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe.ScaleKRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe.ScaleLRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe.ScaleTRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe.ScaleXRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe.ScaleYRecord;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.c.a.cd.g.style.TextStyleTag;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.formats.pcl.support.textstyle.TextStyleX;
import com.belvovio.viewer.internal.core.formats.pcl.support.textstyle.TextStyleY;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * AbstractDecoder and OperatorDecoder are used without imports, so they live in this package. The
 * package-private override of initTable means the superclass declares it package-private as well.
 * This class fills the inherited cache and reads the inherited context.
 */
public class FormulaTokenRegistry extends AbstractDecoder {

    /**
     * The expression accepts a percent sign, then exactly 0, 1 or -1, then B. For example "%0B"
     * and "%-1B" fit, while "%2B" does not, because 2 is not one of the listed alternatives.
     */
    private static final RegexMatcher bytePattern = new RegexMatcher("%(0|1|-1)B");
    /**
     * The expression accepts one character from the class of '(', '|' and ')', then one or more
     * digits, then a single suffix from U, N, T, E, J, M, S, G, D, F, L, R, H or V. The bars
     * inside both bracket classes are literal characters. "(10U" and ")3H" fit, and "(10X" does
     * not.
     */
    private static final RegexMatcher tokenPattern = new RegexMatcher("[\\(|\\)]\\d+[U|N|T|E|J|M|S|G|D|F|L|R|H|V]{1}");
    /**
     * This has the same shape as tokenPattern but allows only an opening parenthesis and the
     * single suffix X, so "(8X" fits and ")8X" does not. X is absent from tokenPattern's suffix
     * class, so a token ending in X after its digits fits only this pattern.
     */
    private static final RegexMatcher indexPattern = new RegexMatcher("[\\(]\\d+[X]{1}");

    /**
     * Assigned only in initRegistry, which only the constructors call, so it does not change after
     * construction.
     */
    private OperatorDecoder registry;

    /**
     * Java runs the superclass no-argument constructor before initRegistry, so the OperatorDecoder
     * receives whatever context that constructor leaves.
     */
    public FormulaTokenRegistry() {
        initRegistry();
    }

    /**
     * The parser goes to the superclass first. initRegistry has to come after that call because it
     * reads the inherited context, and Java requires super(...) to be the first statement anyway.
     */
    public FormulaTokenRegistry(PclParser pclparser) {
        super(pclparser);
        initRegistry();
    }

    private void initRegistry() {
        // The context reference is captured here, at construction time. Assigning a different
        // object to the context field later does not reach the OperatorDecoder already built.
        registry = new OperatorDecoder(context);
    }

    /**
     * Every call on this object returns the same OperatorDecoder instance, so all callers share
     * one object.
     */
    public OperatorDecoder getRegistry() {
        return registry;
    }

    // Maps each escape sequence prefix to the type that handles it.
    @Override
    void initTable() {
        // Each value is whatever TypeHelper.getType returns for a handler class. No handler object
        // is constructed anywhere while the table is built.
        cache.addItem("&lS", TypeHelper.getType(SpacingTag.class));
        cache.addItem("&aG", TypeHelper.getType(AlignmentTag.class));
        cache.addItem("&lU", TypeHelper.getType(LeftIndentTag.class));
        cache.addItem("&lZ", TypeHelper.getType(RightIndentTag.class));
        cache.addItem("&uD", TypeHelper.getType(LineHeightTag.class));
        cache.addItem("&aN", TypeHelper.getType(NumberNCode.class));
        cache.addItem("%X", TypeHelper.getType(PaddingRecord.class));
        cache.addItem("*lO", TypeHelper.getType(LevelOCode.class));
        cache.addItem("*vP", TypeHelper.getType(TerminatorTag.class));
        cache.addItem("&lX", TypeHelper.getType(TextStyleTag.class));
        // Single-character keys such as "9", "=" and "E" sit in the same table as the
        // multi-character keys, so the table keys do not share a fixed length.
        cache.addItem("9", TypeHelper.getType(ResetDirective.class));
        cache.addItem("&kH", TypeHelper.getType(SizeDirective.class));
        cache.addItem("&aL", TypeHelper.getType(IndentDirective.class));
        cache.addItem("&lD", TypeHelper.getType(DistanceDirective.class));
        cache.addItem("&lO", TypeHelper.getType(LevelDirective.class));
        // The two-character key "&l" is registered alongside longer keys that start with it, such
        // as "&lS" and "&lA". The same pattern recurs for "*b", "*r", "*t", "*v", "*c", "&a", "*p"
        // and "&p". Which entry a given sequence resolves to depends on how the cache is searched.
        cache.addItem("&l", TypeHelper.getType(PageSetupDirective.class));
        cache.addItem("&lA", TypeHelper.getType(AlignDirective.class));
        cache.addItem("&lH", TypeHelper.getType(HorizontalAlignDirective.class));
        cache.addItem("&lL", TypeHelper.getType(ToggleDirective.class));
        cache.addItem("&aP", TypeHelper.getType(PageRangeDirective.class));
        cache.addItem("&aM", TypeHelper.getType(MarginDirective.class));
        cache.addItem("&lF", TypeHelper.getType(FontDirective.class));
        cache.addItem("&lE", TypeHelper.getType(EdgeDirective.class));
        cache.addItem("&lC", TypeHelper.getType(ColumnDirective.class));
        cache.addItem("&nW", TypeHelper.getType(NoOpIntCommand.class));
        cache.addItem("*cE", TypeHelper.getType(FillCommand.class));
        cache.addItem("(sW", TypeHelper.getType(StrokeCommand.class));
        cache.addItem("(fW", TypeHelper.getType(ClipCommand.class));
        cache.addItem("&d@", TypeHelper.getType(ResetFlagCommand.class));
        cache.addItem("*cF", TypeHelper.getType(FontCommand.class));
        cache.addItem(")sW", TypeHelper.getType(DrawCommand.class));
        cache.addItem("*cD", TypeHelper.getType(ColorCommand.class));
        // "()" starts with an open parenthesis, like the code-page keys that the loop below builds
        // from "(" and a suffix.
        cache.addItem("()", TypeHelper.getType(PageSetupCommand.class));
        cache.addItem("(sV", TypeHelper.getType(ScaleCommand.class));
        cache.addItem("(sH", TypeHelper.getType(HeightCommand.class));
        cache.addItem("&kS", TypeHelper.getType(TextScaleCommand.class));
        
        // code page specific commands
        Character[] codePageSuffixes = FontTables.getCodePageSuffixes();
        // Each Character element is unboxed to char. A null element therefore throws
        // NullPointerException, leaving the keys of earlier suffixes already added. An empty array
        // adds no group keys at all.
        for (char suffix : codePageSuffixes) {
            // The open-group key is built from "(" and the suffix, and the next line builds the
            // matching close-group key. With two suffixes the loop makes four addItem calls.
            cache.addItem(Strings.concat(new Object[]{"(", suffix}), TypeHelper.getType(OpenGroupCommand.class));
            // Unboxing happens before either addItem call for an element. An exception on a null
            // element therefore never leaves an open-group key without its close-group partner.
            cache.addItem(Strings.concat(new Object[]{")", suffix}), TypeHelper.getType(CloseGroupCommand.class));
        }
        // This runs after the loop. If the key built for some suffix equals "(X", that key is
        // first given OpenGroupCommand and then ResourceCommand here. Which of the two a repeated
        // key keeps is decided by the cache's addItem.
        cache.addItem("(X", TypeHelper.getType(ResourceCommand.class));
        cache.addItem("(3@", TypeHelper.getType(ModeCommand.class));
        cache.addItem("(sP", TypeHelper.getType(PrintFlagCommand.class));
        cache.addItem("(sB", TypeHelper.getType(SpacingCommand.class));
        cache.addItem("(sS", TypeHelper.getType(FontStyleTag.class));
        cache.addItem("*cS", TypeHelper.getType(ParagraphStyleTag.class));
        cache.addItem("*cR", TypeHelper.getType(IndentLevelTag.class));
        cache.addItem("&pX", TypeHelper.getType(NestedValueTag.class));
        cache.addItem("(sT", TypeHelper.getType(FontFaceTag.class));
        cache.addItem("&dD", TypeHelper.getType(FlagTag.class));
        // "(-" also shares the "(" lead with the loop keys and is added after the loop, so the
        // same repeated-key rule applies if a suffix produces it.
        cache.addItem("(-", TypeHelper.getType(GroupEndTag.class));

        // The graphics settings types are registered under keys that start with "*b", "*t" or
        // "*r". The bare two-character forms "*b", "*r" and "*t" sit beside their lettered
        // variants.
        cache.addItem("*bM", TypeHelper.getType(ContrastLevel.class));
        cache.addItem("*tV", TypeHelper.getType(VerticalMargin.class));
        cache.addItem("*tH", TypeHelper.getType(HorizontalMargin.class));
        cache.addItem("*rC", TypeHelper.getType(DisabledFlag.class));
        cache.addItem("*rB", TypeHelper.getType(EnabledFlag.class));
        cache.addItem("*b", TypeHelper.getType(ImageAdjustment.class));
        cache.addItem("*rT", TypeHelper.getType(Tilt.class));
        cache.addItem("*r", TypeHelper.getType(RotationSettings.class));
        cache.addItem("*t", TypeHelper.getType(ViewSettings.class));
        cache.addItem("*rF", TypeHelper.getType(Flip.class));
        cache.addItem("*tR", TypeHelper.getType(ZoomPercent.class));
        cache.addItem("*rS", TypeHelper.getType(Spacing.class));
        cache.addItem("*bY", TypeHelper.getType(YShift.class));
        cache.addItem("*rA", TypeHelper.getType(AlignmentMode.class));
        cache.addItem("*bV", TypeHelper.getType(VerticalPosition.class));
        cache.addItem("*bW", TypeHelper.getType(HorizontalPosition.class));

        // Cell style, fill pattern and rectangle types share the "*v", "*c" and "*p" leads. "*v"
        // and "*c" also get general parser types next to their lettered keys.
        cache.addItem("*v", TypeHelper.getType(CellFormatParser.class));
        cache.addItem("*cQ", TypeHelper.getType(CellStyleQ.class));
        cache.addItem("*cG", TypeHelper.getType(CellStyleG.class));
        cache.addItem("*vO", TypeHelper.getType(CellStyleO.class));
        cache.addItem("*vT", TypeHelper.getType(CellStyleT.class));
        cache.addItem("*pR", TypeHelper.getType(CellStyleR.class));
        cache.addItem("*vN", TypeHelper.getType(CellStyleN.class));
        cache.addItem("*cW", TypeHelper.getType(CellStyleW.class));
        cache.addItem("*c", TypeHelper.getType(CellStyleParser.class));
        cache.addItem("*cP", TypeHelper.getType(SelectFillPattern.class));
        cache.addItem("*cH", TypeHelper.getType(PatternOriginX.class));
        cache.addItem("*cA", TypeHelper.getType(RectangleWidth.class));
        cache.addItem("*cV", TypeHelper.getType(PatternOriginY.class));
        cache.addItem("*cB", TypeHelper.getType(RectangleHeight.class));

        // Most format code keys here start with "&a" or "*p", and both of those two-character
        // forms are registered too. "&kG" and "&fS" use other leads, and "=" is a single
        // character.
        cache.addItem("&a", TypeHelper.getType(AttributeCode.class));
        cache.addItem("*p", TypeHelper.getType(IntegerAttributeCode.class));
        cache.addItem("=", TypeHelper.getType(EqualsCode.class));
        cache.addItem("&aC", TypeHelper.getType(FloatCCode.class));
        cache.addItem("&aH", TypeHelper.getType(FloatHCode.class));
        cache.addItem("*pX", TypeHelper.getType(IntegerXCode.class));
        cache.addItem("&kG", TypeHelper.getType(IndexGCode.class));
        cache.addItem("&fS", TypeHelper.getType(FontSizeSCode.class));
        cache.addItem("&aV", TypeHelper.getType(FloatVCode.class));
        cache.addItem("&aR", TypeHelper.getType(FloatRCode.class));
        cache.addItem("*pY", TypeHelper.getType(IntegerYCode.class));



        // Picture-frame and job-control records use the "%" lead with a single letter after it, as
        // well as "*c", "&s" and the lone "E". That puts "*cX", "*cK", "*cL", "*cT" and "*cY"
        // beside the cell-style "*c" keys above.
        cache.addItem("%A", TypeHelper.getType(OddRecord.class));
        cache.addItem("*cX", TypeHelper.getType(ScaleXRecord.class));
        cache.addItem("*cK", TypeHelper.getType(ScaleKRecord.class));
        cache.addItem("*cL", TypeHelper.getType(ScaleLRecord.class));
        cache.addItem("*cT", TypeHelper.getType(ScaleTRecord.class));
        cache.addItem("%B", TypeHelper.getType(LevelRecord.class));
        cache.addItem("*cY", TypeHelper.getType(ScaleYRecord.class));
        cache.addItem("&sC", TypeHelper.getType(SwitchRecord.class));
        cache.addItem("E", TypeHelper.getType(EndRecord.class));

        // Across this block and the next, instruction types take keys under the "*v", "*l", "*m",
        // "*o", "*b", "*t", "*p", "*r", "*i", "&b" and "&p" leads. Several of these leads are
        // shared with the graphics and cell-style entries above.
        cache.addItem("*vI", TypeHelper.getType(SelectIndex.class));
        cache.addItem("*vA", TypeHelper.getType(FloatParamA.class));
        cache.addItem("*vB", TypeHelper.getType(FloatParamB.class));
        cache.addItem("*vC", TypeHelper.getType(FloatParamC.class));
        cache.addItem("*lW", TypeHelper.getType(ModeSelect.class));
        cache.addItem("*vW", TypeHelper.getType(ClipMode.class));
        cache.addItem("*mW", TypeHelper.getType(ScaleLimit.class));
        cache.addItem("*oW", TypeHelper.getType(StyleApply.class));
        cache.addItem("*bF", TypeHelper.getType(BoolFlagI.class));
        cache.addItem("*vS", TypeHelper.getType(SelectTarget.class));
        cache.addItem("*tI", TypeHelper.getType(LevelRatio.class));


        cache.addItem("&bM", TypeHelper.getType(ToggleFlag.class));
        // The bare "&p" is registered beside "&pX" from the commands group and beside "&pC", "&pI"
        // and "&pS" in this block. Handlers for this lead therefore come from two packages.
        cache.addItem("&p", TypeHelper.getType(CompositeParams.class));
        cache.addItem("&pC", TypeHelper.getType(ColorParam.class));
        cache.addItem("&pI", TypeHelper.getType(IntParamI.class));
        cache.addItem("*pP", TypeHelper.getType(PlayState.class));
        cache.addItem("*tJ", TypeHelper.getType(WriteTarget.class));
        cache.addItem("&pS", TypeHelper.getType(IntParamS.class));
        cache.addItem("*rU", TypeHelper.getType(SelectType.class));
        cache.addItem("*iW", TypeHelper.getType(StyleSelect.class));

        // The final two entries give the "&f" lead two more keys beside "&fS" from the format
        // codes, and both map to text style types.
        cache.addItem("&fX", TypeHelper.getType(TextStyleX.class));
        cache.addItem("&fY", TypeHelper.getType(TextStyleY.class));

    }
}

/*
 * Integer codes for command categories, kept as public static int fields plus a static block that
 * registers the same names and values with EnumBase. The values run without gaps from 0 to 120, so
 * a table indexed by code needs 121 slots. Many names share a value, so the same number can be
 * read under whichever name fits the caller. Because the fields are plain ints, nothing stops an
 * arbitrary int from being passed where one of these codes is expected. Changing a value means
 * changing both the field and its addConstant entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class CommandCode extends EnumBase {
    /**
     * Escape and Relax both equal 0; Java rejects two case labels with the same constant in one
     * switch, so a switch can list only one name from each group of aliases such as this.
     */
    public static final int Escape = 0;
    public static final int Relax = 0;
    public static final int LeftBrace = 1;
    public static final int RightBrace = 2;
    public static final int MathShift = 3;
    public static final int TabMark = 4;
    /**
     * CarRet and OutParam share 5, so a test for one is also true for the other.
     */
    public static final int CarRet = 5;
    public static final int OutParam = 5;
    public static final int MacParam = 6;
    public static final int SupMark = 7;
    public static final int SubMark = 8;
    /**
     * Ignore and Endv share 9, so code == Ignore also matches a value stored as Endv.
     */
    public static final int Ignore = 9;
    public static final int Endv = 9;
    public static final int Spacer = 10;
    public static final int Letter = 11;
    public static final int OtherChar = 12;
    /**
     * Three names share 13: ActiveChar, ParEnd and Match.
     */
    public static final int ActiveChar = 13;
    public static final int ParEnd = 13;
    public static final int Match = 13;
    /**
     * Comment, EndMatch and Stop all equal 14.
     */
    public static final int Comment = 14;
    public static final int EndMatch = 14;
    public static final int Stop = 14;
    /**
     * InvalidChar, DelimNum and MaxCharCode share 15, so a bound such as code <= MaxCharCode takes
     * in all sixteen values 0 to 15, InvalidChar and DelimNum included.
     */
    public static final int InvalidChar = 15;
    public static final int DelimNum = 15;
    public static final int MaxCharCode = 15;
    /**
     * From CharNum (16) up to EndCsName (67) each value has a single name; the aliases start again
     * at 68.
     */
    public static final int CharNum = 16;
    public static final int MathCharNum = 17;
    public static final int Mark = 18;
    public static final int XRay = 19;
    public static final int MakeBox = 20;
    public static final int HMove = 21;
    public static final int VMove = 22;
    public static final int UnHBox = 23;
    public static final int UnVBox = 24;
    public static final int RemoveItem = 25;
    public static final int HSkip = 26;
    public static final int VSkip = 27;
    public static final int MSkip = 28;
    public static final int Kern = 29;
    public static final int MKern = 30;
    public static final int LeaderShip = 31;
    public static final int HAlign = 32;
    public static final int VAlign = 33;
    public static final int NoAlign = 34;
    public static final int VRule = 35;
    public static final int HRule = 36;
    public static final int Insert = 37;
    public static final int VAdjust = 38;
    public static final int IgnoreSpaces = 39;
    public static final int AfterAssignment = 40;
    public static final int AfterGroup = 41;
    public static final int BreakPenalty = 42;
    public static final int StartPar = 43;
    public static final int ItalCorr = 44;
    public static final int Accent = 45;
    public static final int MathAccent = 46;
    public static final int Discretionary = 47;
    public static final int EqNo = 48;
    public static final int LeftRight = 49;
    public static final int MathComp = 50;
    public static final int LimitSwitch = 51;
    public static final int Above = 52;
    public static final int MathStyle = 53;
    public static final int MathChoice = 54;
    public static final int NonScript = 55;
    public static final int VCenter = 56;
    public static final int CaseShift = 57;
    public static final int Message = 58;
    public static final int Extension = 59;
    public static final int InStream = 60;
    public static final int BeginGroup = 61;
    public static final int EndGroup = 62;
    public static final int Omit = 63;
    public static final int ExSpace = 64;
    public static final int NoBoundary = 65;
    public static final int Radical = 66;
    public static final int EndCsName = 67;
    /**
     * MinInternal and CharGiven share 68, so a range starting at MinInternal begins with
     * CharGiven.
     */
    public static final int MinInternal = 68;
    public static final int CharGiven = 68;
    public static final int MathGiven = 69;
    /**
     * LastItem and MaxNonPrefixedCommand share 70; a test code <= MaxNonPrefixedCommand covers 0
     * through 70, LastItem included, and excludes ToksRegister at 71.
     */
    public static final int LastItem = 70;
    public static final int MaxNonPrefixedCommand = 70;
    /**
     * Values 71 to 89 have one name each, with the Assign names at 72 to 78, and the group ends at
     * Register.
     */
    public static final int ToksRegister = 71;
    public static final int AssignToks = 72;
    public static final int AssignInt = 73;
    public static final int AssignDimen = 74;
    public static final int AssignGlue = 75;
    public static final int AssignMuGlue = 76;
    public static final int AssignFontFimen = 77;
    public static final int AssignFontInt = 78;
    public static final int SetAux = 79;
    public static final int SetPrevGraf = 80;
    public static final int SetPageDimen = 81;
    public static final int SetPageInt = 82;
    public static final int SetBoxDimen = 83;
    public static final int SetShape = 84;
    public static final int DefCode = 85;
    public static final int DefFamily = 86;
    public static final int SetFont = 87;
    public static final int DefFont = 88;
    public static final int Register = 89;
    /**
     * MaxInternal shares 89 with Register, so a range from MinInternal to MaxInternal spans 68 to
     * 89, twenty-two values.
     */
    public static final int MaxInternal = 89;
    /**
     * Advance, Multiply and Divide take 90 to 92, the first values above MaxInternal, so one range
     * check from Advance to Divide picks out exactly these three.
     */
    public static final int Advance = 90;
    public static final int Multiply = 91;
    public static final int Divide = 92;
    public static final int Prefix = 93;
    public static final int Let = 94;
    public static final int ShorthandDef = 95;
    public static final int ReadToCs = 96;
    public static final int Def = 97;
    public static final int SetBox = 98;
    public static final int HyphData = 99;
    public static final int SetInteraction = 100;
    /**
     * MaxCommand shares 100 with SetInteraction, so code <= MaxCommand holds for 0 to 100 and
     * fails for the twenty codes 101 to 120 that follow.
     */
    public static final int MaxCommand = 100;
    /**
     * UndefinedCs at 101 is the first value above MaxCommand.
     */
    public static final int UndefinedCs = 101;
    public static final int ExpandAfter = 102;
    public static final int NoExpand = 103;
    public static final int Input = 104;
    public static final int IfTest = 105;
    public static final int FiOrElse = 106;
    public static final int CsName = 107;
    public static final int Convert = 108;
    public static final int The = 109;
    public static final int TopBotMark = 110;
    /**
     * Call, LongCall, OuterCall and LongOuterCall take 111 to 114 in that order, so the four can
     * be tested with one range check from Call to LongOuterCall.
     */
    public static final int Call = 111;
    public static final int LongCall = 112;
    public static final int OuterCall = 113;
    public static final int LongOuterCall = 114;
    public static final int EndTemplate = 115;
    public static final int DontExpand = 116;
    /**
     * GlueRef, ShapeRef, BoxRef and Data close the list at 117 to 120; Data, at 120, is the
     * largest value.
     */
    public static final int GlueRef = 117;
    public static final int ShapeRef = 118;
    public static final int BoxRef = 119;
    public static final int Data = 120;

    static {
        // Runs once when the class is initialized; the builder is an anonymous subclass whose
        // instance initializer adds each constant with its name and a long value, in the same
        // order and with the same values as the fields above.
        register(new EnumBuilder(CommandCode.class, Integer.class) {
            {
                // Aliases are registered as separate names with the same value, so a value alone
                // does not pick out one name.
                addConstant("Escape", 0L);
                addConstant("Relax", 0L);
                addConstant("LeftBrace", 1L);
                addConstant("RightBrace", 2L);
                addConstant("MathShift", 3L);
                addConstant("TabMark", 4L);
                addConstant("CarRet", 5L);
                addConstant("OutParam", 5L);
                addConstant("MacParam", 6L);
                addConstant("SupMark", 7L);
                addConstant("SubMark", 8L);
                addConstant("Ignore", 9L);
                addConstant("Endv", 9L);
                addConstant("Spacer", 10L);
                addConstant("Letter", 11L);
                addConstant("OtherChar", 12L);
                addConstant("ActiveChar", 13L);
                addConstant("ParEnd", 13L);
                addConstant("Match", 13L);
                addConstant("Comment", 14L);
                addConstant("EndMatch", 14L);
                addConstant("Stop", 14L);
                addConstant("InvalidChar", 15L);
                addConstant("DelimNum", 15L);
                addConstant("MaxCharCode", 15L);
                addConstant("CharNum", 16L);
                addConstant("MathCharNum", 17L);
                addConstant("Mark", 18L);
                addConstant("XRay", 19L);
                addConstant("MakeBox", 20L);
                addConstant("HMove", 21L);
                addConstant("VMove", 22L);
                addConstant("UnHBox", 23L);
                addConstant("UnVBox", 24L);
                addConstant("RemoveItem", 25L);
                addConstant("HSkip", 26L);
                addConstant("VSkip", 27L);
                addConstant("MSkip", 28L);
                addConstant("Kern", 29L);
                addConstant("MKern", 30L);
                addConstant("LeaderShip", 31L);
                addConstant("HAlign", 32L);
                addConstant("VAlign", 33L);
                addConstant("NoAlign", 34L);
                addConstant("VRule", 35L);
                addConstant("HRule", 36L);
                addConstant("Insert", 37L);
                addConstant("VAdjust", 38L);
                addConstant("IgnoreSpaces", 39L);
                addConstant("AfterAssignment", 40L);
                addConstant("AfterGroup", 41L);
                addConstant("BreakPenalty", 42L);
                addConstant("StartPar", 43L);
                addConstant("ItalCorr", 44L);
                addConstant("Accent", 45L);
                addConstant("MathAccent", 46L);
                addConstant("Discretionary", 47L);
                addConstant("EqNo", 48L);
                addConstant("LeftRight", 49L);
                addConstant("MathComp", 50L);
                addConstant("LimitSwitch", 51L);
                addConstant("Above", 52L);
                addConstant("MathStyle", 53L);
                addConstant("MathChoice", 54L);
                addConstant("NonScript", 55L);
                addConstant("VCenter", 56L);
                addConstant("CaseShift", 57L);
                addConstant("Message", 58L);
                addConstant("Extension", 59L);
                addConstant("InStream", 60L);
                addConstant("BeginGroup", 61L);
                addConstant("EndGroup", 62L);
                addConstant("Omit", 63L);
                addConstant("ExSpace", 64L);
                addConstant("NoBoundary", 65L);
                addConstant("Radical", 66L);
                addConstant("EndCsName", 67L);
                addConstant("MinInternal", 68L);
                addConstant("CharGiven", 68L);
                addConstant("MathGiven", 69L);
                addConstant("LastItem", 70L);
                addConstant("MaxNonPrefixedCommand", 70L);
                addConstant("ToksRegister", 71L);
                addConstant("AssignToks", 72L);
                addConstant("AssignInt", 73L);
                addConstant("AssignDimen", 74L);
                addConstant("AssignGlue", 75L);
                addConstant("AssignMuGlue", 76L);
                addConstant("AssignFontFimen", 77L);
                addConstant("AssignFontInt", 78L);
                addConstant("SetAux", 79L);
                addConstant("SetPrevGraf", 80L);
                addConstant("SetPageDimen", 81L);
                addConstant("SetPageInt", 82L);
                addConstant("SetBoxDimen", 83L);
                addConstant("SetShape", 84L);
                addConstant("DefCode", 85L);
                addConstant("DefFamily", 86L);
                addConstant("SetFont", 87L);
                addConstant("DefFont", 88L);
                addConstant("Register", 89L);
                addConstant("MaxInternal", 89L);
                addConstant("Advance", 90L);
                addConstant("Multiply", 91L);
                addConstant("Divide", 92L);
                addConstant("Prefix", 93L);
                addConstant("Let", 94L);
                addConstant("ShorthandDef", 95L);
                addConstant("ReadToCs", 96L);
                addConstant("Def", 97L);
                addConstant("SetBox", 98L);
                addConstant("HyphData", 99L);
                addConstant("SetInteraction", 100L);
                addConstant("MaxCommand", 100L);
                addConstant("UndefinedCs", 101L);
                addConstant("ExpandAfter", 102L);
                addConstant("NoExpand", 103L);
                addConstant("Input", 104L);
                addConstant("IfTest", 105L);
                addConstant("FiOrElse", 106L);
                addConstant("CsName", 107L);
                addConstant("Convert", 108L);
                addConstant("The", 109L);
                addConstant("TopBotMark", 110L);
                addConstant("Call", 111L);
                addConstant("LongCall", 112L);
                addConstant("OuterCall", 113L);
                addConstant("LongOuterCall", 114L);
                addConstant("EndTemplate", 115L);
                addConstant("DontExpand", 116L);
                addConstant("GlueRef", 117L);
                addConstant("ShapeRef", 118L);
                addConstant("BoxRef", 119L);
                addConstant("Data", 120L);
            }
        });
    }

    /**
     * Private, so the class serves only as a holder of constants and is never instantiated from
     * outside.
     */
    private CommandCode() {
    }
}

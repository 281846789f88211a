/*
 * Defines the paper size kinds as int constants, which PaperSize stores in its kind field, and
 * registers each name with its value through EnumBase.register when the class is initialised. The
 * values run from 0 (Custom) to 118, with nothing defined for 48 or 49. PaperSize.getKind treats
 * anything above PrcEnvelopeNumber10Rotated (118) as Custom. The static block lists the constants
 * in alphabetical order, not value order, so its order says nothing about the numbers.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class PaperSizeType extends EnumBase {
    /**
     * Zero is the default of PaperSize's kind field, so a size built without an explicit kind is
     * Custom and its setters stay open.
     */
    public static final int Custom = 0;
    /**
     * Values 1 to 47 form one unbroken run.
     */
    public static final int Letter = 1;
    public static final int LetterSmall = 2;
    public static final int Tabloid = 3;
    public static final int Ledger = 4;
    public static final int Legal = 5;
    public static final int Statement = 6;
    public static final int Executive = 7;
    public static final int A3 = 8;
    public static final int A4 = 9;
    public static final int A4Small = 10;
    public static final int A5 = 11;
    public static final int B4 = 12;
    public static final int B5 = 13;
    public static final int Folio = 14;
    public static final int Quarto = 15;
    public static final int Standard10x14 = 16;
    public static final int Standard11x17 = 17;
    public static final int Note = 18;
    public static final int Number9Envelope = 19;
    public static final int Number10Envelope = 20;
    public static final int Number11Envelope = 21;
    public static final int Number12Envelope = 22;
    public static final int Number14Envelope = 23;
    public static final int CSheet = 24;
    public static final int DSheet = 25;
    public static final int ESheet = 26;
    public static final int DLEnvelope = 27;
    public static final int C5Envelope = 28;
    public static final int C3Envelope = 29;
    public static final int C4Envelope = 30;
    public static final int C6Envelope = 31;
    public static final int C65Envelope = 32;
    public static final int B4Envelope = 33;
    public static final int B5Envelope = 34;
    public static final int B6Envelope = 35;
    public static final int ItalyEnvelope = 36;
    public static final int MonarchEnvelope = 37;
    public static final int PersonalEnvelope = 38;
    public static final int USStandardFanfold = 39;
    public static final int GermanStandardFanfold = 40;
    public static final int GermanLegalFanfold = 41;
    public static final int IsoB4 = 42;
    public static final int JapanesePostcard = 43;
    public static final int Standard9x11 = 44;
    public static final int Standard10x11 = 45;
    public static final int Standard15x11 = 46;
    /**
     * Last value of the first run. No constants exist for 48 and 49, and PaperSize.getKind returns
     * those raw values unchanged rather than mapping them to Custom.
     */
    public static final int InviteEnvelope = 47;

    /**
     * The second run starts at 50 and, together with the block from 69, continues unbroken through
     * 118.
     */
    public static final int LetterExtra = 50;
    public static final int LegalExtra = 51;
    public static final int TabloidExtra = 52;
    public static final int A4Extra = 53;
    /**
     * Transverse kinds are separate values; PaperSize keeps its landscape flag in its own field,
     * so setting one of these kinds does not change that flag.
     */
    public static final int LetterTransverse = 54;
    public static final int A4Transverse = 55;
    public static final int LetterExtraTransverse = 56;
    public static final int APlus = 57;
    public static final int BPlus = 58;
    public static final int LetterPlus = 59;
    public static final int A4Plus = 60;
    public static final int A5Transverse = 61;
    public static final int B5Transverse = 62;
    public static final int A3Extra = 63;
    public static final int A5Extra = 64;
    public static final int B5Extra = 65;
    public static final int A2 = 66;
    public static final int A3Transverse = 67;
    public static final int A3ExtraTransverse = 68;

    /**
     * Continues directly from A3ExtraTransverse (68) with no gap.
     */
    public static final int JapaneseDoublePostcard = 69;
    public static final int A6 = 70;
    public static final int JapaneseEnvelopeKakuNumber2 = 71;
    public static final int JapaneseEnvelopeKakuNumber3 = 72;
    public static final int JapaneseEnvelopeChouNumber3 = 73;
    public static final int JapaneseEnvelopeChouNumber4 = 74;
    /**
     * Rotated kinds are not their unrotated value plus a fixed offset in this block: Letter is 1
     * and LetterRotated 75, A3 is 8 and A3Rotated 76.
     */
    public static final int LetterRotated = 75;
    public static final int A3Rotated = 76;
    public static final int A4Rotated = 77;
    public static final int A5Rotated = 78;
    public static final int B4JisRotated = 79;
    public static final int B5JisRotated = 80;
    public static final int JapanesePostcardRotated = 81;
    public static final int JapaneseDoublePostcardRotated = 82;
    public static final int A6Rotated = 83;
    public static final int JapaneseEnvelopeKakuNumber2Rotated = 84;
    public static final int JapaneseEnvelopeKakuNumber3Rotated = 85;
    public static final int JapaneseEnvelopeChouNumber3Rotated = 86;
    public static final int JapaneseEnvelopeChouNumber4Rotated = 87;
    public static final int B6Jis = 88;
    public static final int B6JisRotated = 89;
    public static final int Standard12x11 = 90;
    public static final int JapaneseEnvelopeYouNumber4 = 91;
    public static final int JapaneseEnvelopeYouNumber4Rotated = 92;
    /**
     * Unrotated Prc kinds take 93 to 105; their rotated forms follow in the same order from 106.
     */
    public static final int Prc16K = 93;
    public static final int Prc32K = 94;
    public static final int Prc32KBig = 95;
    public static final int PrcEnvelopeNumber1 = 96;
    public static final int PrcEnvelopeNumber2 = 97;
    public static final int PrcEnvelopeNumber3 = 98;
    public static final int PrcEnvelopeNumber4 = 99;
    public static final int PrcEnvelopeNumber5 = 100;
    public static final int PrcEnvelopeNumber6 = 101;
    public static final int PrcEnvelopeNumber7 = 102;
    public static final int PrcEnvelopeNumber8 = 103;
    public static final int PrcEnvelopeNumber9 = 104;
    public static final int PrcEnvelopeNumber10 = 105;
    /**
     * Within the Prc block each rotated value is its unrotated value plus 13, for example
     * PrcEnvelopeNumber1 at 96 and PrcEnvelopeNumber1Rotated at 109.
     */
    public static final int Prc16KRotated = 106;
    public static final int Prc32KRotated = 107;
    public static final int Prc32KBigRotated = 108;
    public static final int PrcEnvelopeNumber1Rotated = 109;
    public static final int PrcEnvelopeNumber2Rotated = 110;
    public static final int PrcEnvelopeNumber3Rotated = 111;
    public static final int PrcEnvelopeNumber4Rotated = 112;
    public static final int PrcEnvelopeNumber5Rotated = 113;
    public static final int PrcEnvelopeNumber6Rotated = 114;
    public static final int PrcEnvelopeNumber7Rotated = 115;
    public static final int PrcEnvelopeNumber8Rotated = 116;
    public static final int PrcEnvelopeNumber9Rotated = 117;
    /**
     * Highest value. PaperSize.getKind compares against this constant, so a new constant above 118
     * reads as Custom there unless that check moves with it.
     */
    public static final int PrcEnvelopeNumber10Rotated = 118;
    
    static {
        // Runs once at class initialisation: an anonymous PlainEnumInfo subclass fills its table
        // in an instance initializer, and the filled object is passed to EnumBase.register. It
        // makes 117 addConstant calls, the same count as the constants declared above.
        EnumBase.register(new EnumBase.PlainEnumInfo(PaperSizeType.class, Integer.class) {
            {
                // Entries are sorted by name, so A2 (66) comes before A3 (8); a new constant
                // belongs at its alphabetical place.
                addConstant("A2", A2);
                addConstant("A3", A3);
                addConstant("A3Extra", A3Extra);
                addConstant("A3ExtraTransverse", A3ExtraTransverse);
                addConstant("A3Rotated", A3Rotated);
                addConstant("A3Transverse", A3Transverse);
                addConstant("A4", A4);
                addConstant("A4Extra", A4Extra);
                addConstant("A4Plus", A4Plus);
                addConstant("A4Rotated", A4Rotated);
                addConstant("A4Small", A4Small);
                addConstant("A4Transverse", A4Transverse);
                addConstant("A5", A5);
                addConstant("A5Extra", A5Extra);
                addConstant("A5Rotated", A5Rotated);
                addConstant("A5Transverse", A5Transverse);
                addConstant("A6", A6);
                addConstant("A6Rotated", A6Rotated);
                addConstant("APlus", APlus);
                addConstant("B4", B4);
                addConstant("B4Envelope", B4Envelope);
                addConstant("B4JisRotated", B4JisRotated);
                addConstant("B5", B5);
                addConstant("B5Envelope", B5Envelope);
                addConstant("B5Extra", B5Extra);
                addConstant("B5JisRotated", B5JisRotated);
                addConstant("B5Transverse", B5Transverse);
                addConstant("B6Envelope", B6Envelope);
                addConstant("B6Jis", B6Jis);
                addConstant("B6JisRotated", B6JisRotated);
                addConstant("BPlus", BPlus);
                addConstant("C3Envelope", C3Envelope);
                addConstant("C4Envelope", C4Envelope);
                addConstant("C5Envelope", C5Envelope);
                addConstant("C65Envelope", C65Envelope);
                addConstant("C6Envelope", C6Envelope);
                addConstant("CSheet", CSheet);
                // Custom sits in the middle by name even though its value is 0.
                addConstant("Custom", Custom);
                addConstant("DLEnvelope", DLEnvelope);
                addConstant("DSheet", DSheet);
                addConstant("ESheet", ESheet);
                addConstant("Executive", Executive);
                addConstant("Folio", Folio);
                addConstant("GermanLegalFanfold", GermanLegalFanfold);
                addConstant("GermanStandardFanfold", GermanStandardFanfold);
                addConstant("InviteEnvelope", InviteEnvelope);
                addConstant("IsoB4", IsoB4);
                addConstant("ItalyEnvelope", ItalyEnvelope);
                addConstant("JapaneseDoublePostcard", JapaneseDoublePostcard);
                addConstant("JapaneseDoublePostcardRotated", JapaneseDoublePostcardRotated);
                addConstant("JapaneseEnvelopeChouNumber3", JapaneseEnvelopeChouNumber3);
                addConstant("JapaneseEnvelopeChouNumber3Rotated", JapaneseEnvelopeChouNumber3Rotated);
                addConstant("JapaneseEnvelopeChouNumber4", JapaneseEnvelopeChouNumber4);
                addConstant("JapaneseEnvelopeChouNumber4Rotated", JapaneseEnvelopeChouNumber4Rotated);
                addConstant("JapaneseEnvelopeKakuNumber2", JapaneseEnvelopeKakuNumber2);
                addConstant("JapaneseEnvelopeKakuNumber2Rotated", JapaneseEnvelopeKakuNumber2Rotated);
                addConstant("JapaneseEnvelopeKakuNumber3", JapaneseEnvelopeKakuNumber3);
                addConstant("JapaneseEnvelopeKakuNumber3Rotated", JapaneseEnvelopeKakuNumber3Rotated);
                addConstant("JapaneseEnvelopeYouNumber4", JapaneseEnvelopeYouNumber4);
                addConstant("JapaneseEnvelopeYouNumber4Rotated", JapaneseEnvelopeYouNumber4Rotated);
                addConstant("JapanesePostcard", JapanesePostcard);
                addConstant("JapanesePostcardRotated", JapanesePostcardRotated);
                addConstant("Ledger", Ledger);
                addConstant("Legal", Legal);
                addConstant("LegalExtra", LegalExtra);
                addConstant("Letter", Letter);
                addConstant("LetterExtra", LetterExtra);
                addConstant("LetterExtraTransverse", LetterExtraTransverse);
                addConstant("LetterPlus", LetterPlus);
                addConstant("LetterRotated", LetterRotated);
                addConstant("LetterSmall", LetterSmall);
                addConstant("LetterTransverse", LetterTransverse);
                addConstant("MonarchEnvelope", MonarchEnvelope);
                addConstant("Note", Note);
                // Sorting is plain character order, so Number10Envelope precedes Number9Envelope.
                addConstant("Number10Envelope", Number10Envelope);
                addConstant("Number11Envelope", Number11Envelope);
                addConstant("Number12Envelope", Number12Envelope);
                addConstant("Number14Envelope", Number14Envelope);
                addConstant("Number9Envelope", Number9Envelope);
                addConstant("PersonalEnvelope", PersonalEnvelope);
                addConstant("Prc16K", Prc16K);
                addConstant("Prc16KRotated", Prc16KRotated);
                addConstant("Prc32K", Prc32K);
                addConstant("Prc32KBig", Prc32KBig);
                addConstant("Prc32KBigRotated", Prc32KBigRotated);
                addConstant("Prc32KRotated", Prc32KRotated);
                addConstant("PrcEnvelopeNumber1", PrcEnvelopeNumber1);
                // Character order also puts PrcEnvelopeNumber10 and PrcEnvelopeNumber10Rotated
                // before PrcEnvelopeNumber1Rotated, because '0' sorts before 'R'.
                addConstant("PrcEnvelopeNumber10", PrcEnvelopeNumber10);
                addConstant("PrcEnvelopeNumber10Rotated", PrcEnvelopeNumber10Rotated);
                addConstant("PrcEnvelopeNumber1Rotated", PrcEnvelopeNumber1Rotated);
                addConstant("PrcEnvelopeNumber2", PrcEnvelopeNumber2);
                addConstant("PrcEnvelopeNumber2Rotated", PrcEnvelopeNumber2Rotated);
                addConstant("PrcEnvelopeNumber3", PrcEnvelopeNumber3);
                addConstant("PrcEnvelopeNumber3Rotated", PrcEnvelopeNumber3Rotated);
                addConstant("PrcEnvelopeNumber4", PrcEnvelopeNumber4);
                addConstant("PrcEnvelopeNumber4Rotated", PrcEnvelopeNumber4Rotated);
                addConstant("PrcEnvelopeNumber5", PrcEnvelopeNumber5);
                addConstant("PrcEnvelopeNumber5Rotated", PrcEnvelopeNumber5Rotated);
                addConstant("PrcEnvelopeNumber6", PrcEnvelopeNumber6);
                addConstant("PrcEnvelopeNumber6Rotated", PrcEnvelopeNumber6Rotated);
                addConstant("PrcEnvelopeNumber7", PrcEnvelopeNumber7);
                addConstant("PrcEnvelopeNumber7Rotated", PrcEnvelopeNumber7Rotated);
                addConstant("PrcEnvelopeNumber8", PrcEnvelopeNumber8);
                addConstant("PrcEnvelopeNumber8Rotated", PrcEnvelopeNumber8Rotated);
                addConstant("PrcEnvelopeNumber9", PrcEnvelopeNumber9);
                addConstant("PrcEnvelopeNumber9Rotated", PrcEnvelopeNumber9Rotated);
                addConstant("Quarto", Quarto);
                // Likewise Standard15x11 precedes Standard9x11.
                addConstant("Standard10x11", Standard10x11);
                addConstant("Standard10x14", Standard10x14);
                addConstant("Standard11x17", Standard11x17);
                addConstant("Standard12x11", Standard12x11);
                addConstant("Standard15x11", Standard15x11);
                addConstant("Standard9x11", Standard9x11);
                addConstant("Statement", Statement);
                addConstant("Tabloid", Tabloid);
                addConstant("TabloidExtra", TabloidExtra);
                // Last entry by name; nothing sorts after it.
                addConstant("USStandardFanfold", USStandardFanfold);
            }
        });
    }
}

/*
 * Registers a fixed table with EnumHelper that maps each record type name to its integer code.
 * Registration runs once, in the static initializer, when the class is first initialized. The RT_
 * names run in ascending order of code from 1000 to 61756. The OA_ names follow them with codes
 * 61440 to 61730, and no two names share a code. Several codes here are the literals that record
 * classes in this package use, as noted at their entries.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * The class body holds only the static registration and a private constructor.
 */
public final class FontFormatException2 extends EnumHelper {

    static {
        // The double-brace form builds an anonymous SimpleEnumInfo subclass whose instance
        // initializer makes the addValue calls; Integer.class is given as the underlying type,
        // while each value is written as a long literal.
        register(new SimpleEnumInfo(FontFormatException2.class, Integer.class) {{
        // Codes 1000 to 1045 cover the document, slide, notes, view, VBA, summary and named show
        // records; gaps such as 1003 to 1005 have no name here.
        addValue("RT_Document", 1000L);
        addValue("RT_DocumentAtom", 1001L);
        addValue("RT_EndDocumentAtom", 1002L);
        addValue("RT_Slide", 1006L);
        addValue("RT_SlideAtom", 1007L);
        addValue("RT_Notes", 1008L);
        addValue("RT_NotesAtom", 1009L);
        addValue("RT_Environment", 1010L);
        addValue("RT_SlidePersistAtom", 1011L);
        addValue("RT_MainMaster", 1016L);
        addValue("RT_SlideShowSlideInfoAtom", 1017L);
        addValue("RT_SlideViewInfo", 1018L);
        addValue("RT_GuideAtom", 1019L);
        addValue("RT_ViewInfoAtom", 1021L);
        addValue("RT_SlideViewInfoAtom", 1022L);
        addValue("RT_VbaInfo", 1023L);
        addValue("RT_VbaInfoAtom", 1024L);
        addValue("RT_SlideShowDocInfoAtom", 1025L);
        addValue("RT_Summary", 1026L);
        // 1030 is 0x0406, the code ProjectionHelper passes to its RawRecord base.
        addValue("RT_DocRoutingSlipAtom", 1030L);
        addValue("RT_OutlineViewInfo", 1031L);
        addValue("RT_SorterViewInfo", 1032L);
        addValue("RT_ExternalObjectList", 1033L);
        addValue("RT_ExternalObjectListAtom", 1034L);
        addValue("RT_DrawingGroup", 1035L);
        addValue("RT_Drawing", 1036L);
        addValue("RT_GridSpacing10Atom", 1037L);
        addValue("RT_RoundTripTheme12Atom", 1038L);
        addValue("RT_RoundTripColorMapping12Atom", 1039L);
        addValue("RT_NamedShows", 1040L);
        addValue("RT_NamedShow", 1041L);
        addValue("RT_NamedShowSlidesAtom", 1042L);
        addValue("RT_NotesTextViewInfo9", 1043L);
        // GraphicNode sets type 1044 in its constructor and keys both its child ordering and its
        // child lookup on 1045, the code on the next entry.
        addValue("RT_NormalViewSetInfo9", 1044L);
        addValue("RT_NormalViewSetInfo9Atom", 1045L);
        // The round-trip 12 atoms run from 1052 to 1064 and skip 1057.
        addValue("RT_RoundTripOriginalMainMasterId12Atom", 1052L);
        addValue("RT_RoundTripCompositeMasterId12Atom", 1053L);
        addValue("RT_RoundTripContentMasterInfo12Atom", 1054L);
        addValue("RT_RoundTripShapeId12Atom", 1055L);
        addValue("RT_RoundTripHFPlaceholder12Atom", 1056L);
        addValue("RT_RoundTripContentMasterId12Atom", 1058L);
        addValue("RT_RoundTripOArtTextStyles12Atom", 1059L);
        addValue("RT_RoundTripHeaderFooterDefaults12Atom", 1060L);
        addValue("RT_RoundTripDocFlags12Atom", 1061L);
        addValue("RT_RoundTripShapeCheckSumForCL12Atom", 1062L);
        addValue("RT_RoundTripNotesMasterTextStyles12Atom", 1063L);
        addValue("RT_RoundTripCustomTableStyles12Atom", 1064L);
        // The 2000 block holds list, font, bookmark, sound, color scheme and blip entries.
        addValue("RT_List", 2000L);
        addValue("RT_FontCollection", 2005L);
        addValue("RT_FontCollection10", 2006L);
        addValue("RT_BookmarkCollection", 2019L);
        addValue("RT_SoundCollection", 2020L);
        addValue("RT_SoundCollectionAtom", 2021L);
        addValue("RT_Sound", 2022L);
        addValue("RT_SoundDataBlob", 2023L);
        addValue("RT_BookmarkSeedAtom", 2025L);
        addValue("RT_ColorSchemeAtom", 2032L);
        // 2040 is the key RecordList uses to find, or when expanded to create, its BlipCollection
        // child.
        addValue("RT_BlipCollection9", 2040L);
        addValue("RT_BlipEntity9Atom", 2041L);
        // The 3000 block holds external object, placeholder and shape atoms.
        addValue("RT_ExternalObjectRefAtom", 3009L);
        addValue("RT_PlaceholderAtom", 3011L);
        addValue("RT_ShapeAtom", 3035L);
        addValue("RT_ShapeFlags10Atom", 3036L);
        addValue("RT_RoundTripNewPlaceholderId12Atom", 3037L);
        addValue("RT_OutlineTextRefAtom", 3998L);
        // 3999 equals 0x0F9F, the type ByteSink sets in its constructor.
        addValue("RT_TextHeaderAtom", 3999L);
        // Text records run from 4000 to 4024 without a gap and then continue at 4026.
        addValue("RT_TextCharsAtom", 4000L);
        addValue("RT_StyleTextPropAtom", 4001L);
        addValue("RT_MasterTextPropAtom", 4002L);
        addValue("RT_TextMasterStyleAtom", 4003L);
        addValue("RT_TextCharFormatExceptionAtom", 4004L);
        addValue("RT_TextParagraphFormatExceptionAtom", 4005L);
        addValue("RT_TextRulerAtom", 4006L);
        addValue("RT_TextBookmarkAtom", 4007L);
        addValue("RT_TextBytesAtom", 4008L);
        addValue("RT_TextSpecialInfoDefaultAtom", 4009L);
        addValue("RT_TextSpecialInfoAtom", 4010L);
        addValue("RT_DefaultRulerAtom", 4011L);
        // 4013, 4014 and 4016 are among RecordList's order keys, as are 4040 and 4068 further
        // down.
        addValue("RT_StyleTextProp9Atom", 4012L);
        addValue("RT_TextMasterStyle9Atom", 4013L);
        addValue("RT_OutlineTextProps9", 4014L);
        addValue("RT_OutlineTextPropsHeader9Atom", 4015L);
        addValue("RT_TextDefaults9Atom", 4016L);
        addValue("RT_StyleTextProp10Atom", 4017L);
        addValue("RT_TextMasterStyle10Atom", 4018L);
        addValue("RT_OutlineTextProps10", 4019L);
        addValue("RT_TextDefaults10Atom", 4020L);
        addValue("RT_OutlineTextProps11", 4021L);
        addValue("RT_StyleTextProp11Atom", 4022L);
        addValue("RT_FontEntityAtom", 4023L);
        addValue("RT_FontEmbedDataBlob", 4024L);
        addValue("RT_CString", 4026L);
        addValue("RT_MetaFile", 4033L);
        addValue("RT_ExternalOleObjectAtom", 4035L);
        addValue("RT_Kinsoku", 4040L);
        addValue("RT_Handout", 4041L);
        addValue("RT_ExternalOleEmbed", 4044L);
        addValue("RT_ExternalOleEmbedAtom", 4045L);
        addValue("RT_ExternalOleLink", 4046L);
        addValue("RT_BookmarkEntityAtom", 4048L);
        addValue("RT_ExternalOleLinkAtom", 4049L);
        addValue("RT_KinsokuAtom", 4050L);
        addValue("RT_ExternalHyperlinkAtom", 4051L);
        addValue("RT_ExternalHyperlink", 4055L);
        addValue("RT_SlideNumberMetaCharAtom", 4056L);
        addValue("RT_HeadersFooters", 4057L);
        addValue("RT_HeadersFootersAtom", 4058L);
        addValue("RT_TextInteractiveInfoAtom", 4063L);
        addValue("RT_ExternalHyperlink9", 4068L);
        addValue("RT_RecolorInfoAtom", 4071L);
        addValue("RT_ExternalOleControl", 4078L);
        addValue("RT_SlideListWithText", 4080L);
        addValue("RT_AnimationInfoAtom", 4081L);
        addValue("RT_InteractiveInfo", 4082L);
        addValue("RT_InteractiveInfoAtom", 4083L);
        // 4086, on the entry after this one, is the first order key of CurrentUserRecord.
        addValue("RT_UserEditAtom", 4085L);
        addValue("RT_CurrentUserAtom", 4086L);
        addValue("RT_DateTimeMetaCharAtom", 4087L);
        addValue("RT_GenericDateMetaCharAtom", 4088L);
        addValue("RT_HeaderMetaCharAtom", 4089L);
        addValue("RT_FooterMetaCharAtom", 4090L);
        addValue("RT_ExternalOleControlAtom", 4091L);
        // The external media records span 4100 to 4120 and skip 4104 to 4108, 4118 and 4119.
        addValue("RT_ExternalMediaAtom", 4100L);
        addValue("RT_ExternalVideo", 4101L);
        addValue("RT_ExternalAviMovie", 4102L);
        addValue("RT_ExternalMciMovie", 4103L);
        addValue("RT_ExternalMidiAudio", 4109L);
        addValue("RT_ExternalCdAudio", 4110L);
        addValue("RT_ExternalWavAudioEmbedded", 4111L);
        addValue("RT_ExternalWavAudioLink", 4112L);
        addValue("RT_ExternalOleObjectStg", 4113L);
        addValue("RT_ExternalCdAudioAtom", 4114L);
        addValue("RT_ExternalWavAudioEmbeddedAtom", 4115L);
        addValue("RT_AnimationInfo", 4116L);
        addValue("RT_RtfDateTimeMetaCharAtom", 4117L);
        addValue("RT_ExternalHyperlinkFlagsAtom", 4120L);
        // The 5000 block holds programmable tag records and their data blob.
        addValue("RT_ProgTags", 5000L);
        addValue("RT_ProgStringTag", 5001L);
        addValue("RT_ProgBinaryTag", 5002L);
        addValue("RT_BinaryTagDataBlob", 5003L);
        // In the 6000 block, 6010, 6011, 6013, 6014, 6020 and 6021 are also RecordList order keys.
        addValue("RT_PrintOptionsAtom", 6000L);
        addValue("RT_PersistDirectoryAtom", 6002L);
        addValue("RT_PresentationAdvisorFlags9Atom", 6010L);
        addValue("RT_HtmlDocInfo9Atom", 6011L);
        addValue("RT_HtmlPublishInfoAtom", 6012L);
        addValue("RT_HtmlPublishInfo9", 6013L);
        addValue("RT_BroadcastDocInfo9", 6014L);
        addValue("RT_BroadcastDocInfo9Atom", 6015L);
        // 6020 is the code Entry passes to its RawRecord base.
        addValue("RT_EnvelopeFlags9Atom", 6020L);
        addValue("RT_EnvelopeData9Atom", 6021L);
        // Codes 11003 to 11021 hold the build, hash and round-trip animation records.
        addValue("RT_VisualShapeAtom", 11003L);
        addValue("RT_HashCodeAtom", 11008L);
        addValue("RT_VisualPageAtom", 11009L);
        addValue("RT_BuildList", 11010L);
        addValue("RT_BuildAtom", 11011L);
        addValue("RT_ChartBuild", 11012L);
        addValue("RT_ChartBuildAtom", 11013L);
        addValue("RT_DiagramBuild", 11014L);
        addValue("RT_DiagramBuildAtom", 11015L);
        addValue("RT_ParaBuild", 11016L);
        addValue("RT_ParaBuildAtom", 11017L);
        addValue("RT_LevelInfoAtom", 11018L);
        addValue("RT_RoundTripAnimationAtom12Atom", 11019L);
        addValue("RT_RoundTripAnimationHashAtom12Atom", 11021L);
        // Codes 12000 to 12017 hold the comment, linked, slide, diff and slide list table records.
        addValue("RT_Comment10", 12000L);
        addValue("RT_Comment10Atom", 12001L);
        addValue("RT_CommentIndex10", 12004L);
        addValue("RT_CommentIndex10Atom", 12005L);
        addValue("RT_LinkedShape10Atom", 12006L);
        addValue("RT_LinkedSlide10Atom", 12007L);
        addValue("RT_SlideFlags10Atom", 12010L);
        addValue("RT_SlideTime10Atom", 12011L);
        addValue("RT_DiffTree10", 12012L);
        addValue("RT_Diff10", 12013L);
        addValue("RT_Diff10Atom", 12014L);
        addValue("RT_SlideListTableSize10Atom", 12015L);
        addValue("RT_SlideListEntry10Atom", 12016L);
        addValue("RT_SlideListTable10", 12017L);
        // 12052 sits apart from the run of 12000 codes above it.
        addValue("RT_CryptSession10Container", 12052L);
        // A single entry at 13000 is followed by the 14000 block for privacy, toolbar, album,
        // smart tag and slide sync records.
        addValue("RT_FontEmbedFlags10Atom", 13000L);
        addValue("RT_FilterPrivacyFlags10Atom", 14000L);
        addValue("RT_DocToolbarStates10Atom", 14001L);
        addValue("RT_PhotoAlbumInfo10Atom", 14002L);
        addValue("RT_SmartTagStore11Container", 14003L);
        addValue("RT_RoundTripSlideSyncInfo12", 14100L);
        addValue("RT_RoundTripSlideSyncInfoAtom12", 14101L);
        // The time records take the contiguous range 61733 to 61756, which is 0xF125 to 0xF13C.
        addValue("RT_TimeConditionContainer", 61733L);
        addValue("RT_TimeNode", 61735L);
        addValue("RT_TimeCondition", 61736L);
        addValue("RT_TimeModifier", 61737L);
        addValue("RT_TimeBehaviorContainer", 61738L);
        addValue("RT_TimeAnimateBehaviorContainer", 61739L);
        addValue("RT_TimeColorBehaviorContainer", 61740L);
        addValue("RT_TimeEffectBehaviorContainer", 61741L);
        addValue("RT_TimeMotionBehaviorContainer", 61742L);
        addValue("RT_TimeRotationBehaviorContainer", 61743L);
        addValue("RT_TimeScaleBehaviorContainer", 61744L);
        addValue("RT_TimeSetBehaviorContainer", 61745L);
        addValue("RT_TimeCommandBehaviorContainer", 61746L);
        addValue("RT_TimeBehavior", 61747L);
        addValue("RT_TimeAnimateBehavior", 61748L);
        addValue("RT_TimeColorBehavior", 61749L);
        addValue("RT_TimeEffectBehavior", 61750L);
        addValue("RT_TimeMotionBehavior", 61751L);
        addValue("RT_TimeRotationBehavior", 61752L);
        addValue("RT_TimeScaleBehavior", 61753L);
        addValue("RT_TimeSetBehavior", 61754L);
        addValue("RT_TimeCommandBehavior", 61755L);
        addValue("RT_TimeClientVisualElement", 61756L);
        // The OA_ entries come after the time records although their codes are lower, from 61440
        // (0xF000) to 61730 (0xF122); within 61440 to 61457, the codes 61445, 61452 and 61454 are
        // skipped.
        addValue("OA_DggContainer", 61440L);
        addValue("OA_BStoreContainer", 61441L);
        addValue("OA_DgContainer", 61442L);
        addValue("OA_SpgrContainer", 61443L);
        addValue("OA_SpContainer", 61444L);
        addValue("OA_FDGGBlock", 61446L);
        addValue("OA_FBSE", 61447L);
        addValue("OA_FDG", 61448L);
        addValue("OA_FSPGR", 61449L);
        addValue("OA_FSP", 61450L);
        addValue("OA_FOPT", 61451L);
        addValue("OA_ClientBox", 61453L);
        addValue("OA_ChildAnchor", 61455L);
        addValue("OA_ClientAnchor", 61456L);
        addValue("OA_ClientData", 61457L);
        addValue("OA_SplitMenuColorContainer", 61726L);
        addValue("OA_TertiaryFOPT", 61730L);
        }});
    }

    /**
     * Private and empty, and nothing in the class calls it, so no instance is ever created.
     */
    private FontFormatException2() {
    }
}

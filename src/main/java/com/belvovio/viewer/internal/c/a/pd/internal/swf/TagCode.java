/*
 * Defines the integer tag codes that the SWF writers here place in record headers, and registers
 * each value with a display name through EnumBase's builder. The codes are plain int constants
 * rather than instances, and the class cannot be instantiated. Writers pass a code to
 * TagHeaderWriter.endTag or BitWriter.writeRecordHeader. That method shifts the code left six bits
 * into a 16-bit header word whose low six bits are set to 0x3f, followed by a separate 32-bit
 * length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Extends EnumBase only to hold the constants and the static registration; it declares no instance
 * state.
 */
public final class TagCode extends EnumBase {
    /**
     * End and ShowFrame close a sprite. SpriteWriter writes ShowFrame and then End as zero-length
     * records after its placements. That order must hold, or the sprite's single frame is not
     * terminated as the rest of the writer expects.
     */
    public static final int TAG_END = 0;
    public static final int TAG_SHOW_FRAME = 1;
    /**
     * The values are not contiguous; for example, there is no 3 or 16. Code that maps a value back
     * to a constant must not assume an index-based array.
     */
    public static final int TAG_DEFINE_SHAPE = 2;
    public static final int TAG_PLACE_OBJECT = 4;
    public static final int TAG_REMOVE_OBJECT = 5;
    public static final int TAG_DEFINE_BITS = 6;
    public static final int TAG_DEFINE_BUTTON = 7;
    public static final int TAG_JPEG_TABLES = 8;
    public static final int TAG_SET_BACKGROUND_COLOR = 9;
    public static final int TAG_DEFINE_FONT = 10;
    public static final int TAG_DEFINE_TEXT = 11;
    public static final int TAG_DO_ACTION = 12;
    public static final int TAG_DEFINE_FONT_INFO = 13;
    public static final int TAG_DEFINE_SOUND = 14;
    public static final int TAG_START_SOUND = 15;
    public static final int TAG_DEFINE_BUTTON_SOUND = 17;
    public static final int TAG_SOUND_STREAM_HEAD = 18;
    public static final int TAG_SOUND_STREAM_BLOCK = 19;
    public static final int TAG_DEFINE_BITS_LOSSLESS = 20;
    public static final int TAG_DEFINE_BITS_JPEG2 = 21;
    public static final int TAG_DEFINE_SHAPE2 = 22;
    public static final int TAG_DEFINE_BUTTON_CXFORM = 23;
    public static final int TAG_PROTECT = 24;
    public static final int TAG_PLACE_OBJECT2 = 26;
    public static final int TAG_REMOVE_OBJECT2 = 28;
    public static final int TAG_DEFINE_SHAPE3 = 32;
    public static final int TAG_DEFINE_TEXT2 = 33;
    public static final int TAG_DEFINE_BUTTON2 = 34;
    public static final int TAG_DEFINE_BITS_JPEG3 = 35;
    public static final int TAG_DEFINE_BITS_LOSSLESS2 = 36;
    public static final int TAG_DEFINE_EDIT_TEXT = 37;
    /**
     * SpriteWriter passes DefineSprite to endTag once its nested records are written. endTag then
     * backfills the six placeholder bytes reserved by beginTag with this code and the measured
     * body length.
     */
    public static final int TAG_DEFINE_SPRITE = 39;
    public static final int TAG_FRAME_LABEL = 43;
    public static final int TAG_SOUND_STREAM_HEAD2 = 45;
    public static final int TAG_DEFINE_MORPH_SHAPE = 46;
    public static final int TAG_DEFINE_FONT2 = 48;
    public static final int TAG_EXPORT_ASSETS = 56;
    public static final int TAG_IMPORT_ASSETS = 57;
    public static final int TAG_ENABLE_DEBUGGER = 58;
    public static final int TAG_DO_INIT_ACTION = 59;
    public static final int TAG_DEFINE_VIDEO_STREAM = 60;
    public static final int TAG_VIDEO_FRAME = 61;
    public static final int TAG_DEFINE_FONT_INFO2 = 62;
    public static final int TAG_ENABLE_DEBUGGER2 = 64;
    public static final int TAG_SCRIPT_LIMITS = 65;
    public static final int TAG_SET_TAB_INDEX = 66;
    public static final int TAG_FILE_ATTRIBUTES = 69;
    public static final int TAG_PLACE_OBJECT3 = 70;
    public static final int TAG_IMPORT_ASSETS2 = 71;
    public static final int TAG_DEFINE_FONT_ALIGN_ZONES = 73;
    public static final int TAG_CSM_TEXT_SETTINGS = 74;
    public static final int TAG_DEFINE_FONT3 = 75;
    public static final int TAG_SYMBOL_CLASS = 76;
    public static final int TAG_METADATA = 77;
    public static final int TAG_DEFINE_SCALING_GRID = 78;
    public static final int TAG_DO_ABC = 82;
    /**
     * ShapeWriter closes every shape with this code. Worked header word: 83 << 6 = 5312, and 5312
     * | 0x3f = 5375 (0x14FF), which is written as a short followed by the 32-bit body length.
     */
    public static final int TAG_DEFINE_SHAPE4 = 83;
    public static final int TAG_DEFINE_MORPH_SHAPE2 = 84;
    public static final int TAG_DEFINE_SCENE_AND_FRAME_LABEL_DATA = 86;
    public static final int TAG_DEFINE_BINARY_DATA = 87;
    public static final int TAG_DEFINE_FONT_NAME = 88;
    public static final int TAG_START_SOUND2 = 89;
    public static final int TAG_DEFINE_BITS_JPEG4 = 90;
    /**
     * 91 is the largest code here. Any added code must stay at or below 1023, because 1023 << 6 |
     * 0x3f = 65535 is the most the 16-bit header word can hold. Larger values would spill past the
     * short cast in writeRecordHeader.
     */
    public static final int TAG_DEFINE_FONT4 = 91;

    static {
        // Runs once during class initialization. The builder is declared with Integer.class as the
        // underlying type, and each constant is passed to addMember cast to long.
        register(new EnumBuilder(TagCode.class, Integer.class) {
            {
                // There is one addMember call per constant, in ascending value order. A newly
                // added constant also needs its own line here, because registration is explicit
                // and nothing else enumerates the fields.
                addMember("End", (long) TAG_END);
                addMember("ShowFrame", (long) TAG_SHOW_FRAME);
                addMember("DefineShape", (long) TAG_DEFINE_SHAPE);
                addMember("PlaceObject", (long) TAG_PLACE_OBJECT);
                addMember("RemoveObject", (long) TAG_REMOVE_OBJECT);
                addMember("DefineBits", (long) TAG_DEFINE_BITS);
                addMember("DefineButton", (long) TAG_DEFINE_BUTTON);
                addMember("JPEGTables", (long) TAG_JPEG_TABLES);
                addMember("SetBackgroundColor", (long) TAG_SET_BACKGROUND_COLOR);
                addMember("DefineFont", (long) TAG_DEFINE_FONT);
                addMember("DefineText", (long) TAG_DEFINE_TEXT);
                addMember("DoAction", (long) TAG_DO_ACTION);
                addMember("DefineFontInfo", (long) TAG_DEFINE_FONT_INFO);
                addMember("DefineSound", (long) TAG_DEFINE_SOUND);
                addMember("StartSound", (long) TAG_START_SOUND);
                addMember("DefineButtonSound", (long) TAG_DEFINE_BUTTON_SOUND);
                addMember("SoundStreamHead", (long) TAG_SOUND_STREAM_HEAD);
                addMember("SoundStreamBlock", (long) TAG_SOUND_STREAM_BLOCK);
                addMember("DefineBitsLossless", (long) TAG_DEFINE_BITS_LOSSLESS);
                addMember("DefineBitsJPEG2", (long) TAG_DEFINE_BITS_JPEG2);
                addMember("DefineShape2", (long) TAG_DEFINE_SHAPE2);
                addMember("DefineButtonCxform", (long) TAG_DEFINE_BUTTON_CXFORM);
                addMember("Protect", (long) TAG_PROTECT);
                addMember("PlaceObject2", (long) TAG_PLACE_OBJECT2);
                addMember("RemoveObject2", (long) TAG_REMOVE_OBJECT2);
                addMember("DefineShape3", (long) TAG_DEFINE_SHAPE3);
                addMember("DefineText2", (long) TAG_DEFINE_TEXT2);
                addMember("DefineButton2", (long) TAG_DEFINE_BUTTON2);
                addMember("DefineBitsJPEG3", (long) TAG_DEFINE_BITS_JPEG3);
                addMember("DefineBitsLossless2", (long) TAG_DEFINE_BITS_LOSSLESS2);
                addMember("DefineEditText", (long) TAG_DEFINE_EDIT_TEXT);
                addMember("DefineSprite", (long) TAG_DEFINE_SPRITE);
                addMember("FrameLabel", (long) TAG_FRAME_LABEL);
                addMember("SoundStreamHead2", (long) TAG_SOUND_STREAM_HEAD2);
                addMember("DefineMorphShape", (long) TAG_DEFINE_MORPH_SHAPE);
                addMember("DefineFont2", (long) TAG_DEFINE_FONT2);
                addMember("ExportAssets", (long) TAG_EXPORT_ASSETS);
                addMember("ImportAssets", (long) TAG_IMPORT_ASSETS);
                addMember("EnableDebugger", (long) TAG_ENABLE_DEBUGGER);
                addMember("DoInitAction", (long) TAG_DO_INIT_ACTION);
                addMember("DefineVideoStream", (long) TAG_DEFINE_VIDEO_STREAM);
                addMember("VideoFrame61", (long) TAG_VIDEO_FRAME);
                addMember("DefineFontInfo2", (long) TAG_DEFINE_FONT_INFO2);
                addMember("EnableDebugger2", (long) TAG_ENABLE_DEBUGGER2);
                addMember("ScriptLimits", (long) TAG_SCRIPT_LIMITS);
                addMember("SetTabIndex", (long) TAG_SET_TAB_INDEX);
                addMember("FileAttributes", (long) TAG_FILE_ATTRIBUTES);
                addMember("PlaceObject3", (long) TAG_PLACE_OBJECT3);
                addMember("ImportAssets2", (long) TAG_IMPORT_ASSETS2);
                addMember("DefineFontAlignZones", (long) TAG_DEFINE_FONT_ALIGN_ZONES);
                addMember("CSMTextSettings", (long) TAG_CSM_TEXT_SETTINGS);
                addMember("DefineFont3", (long) TAG_DEFINE_FONT3);
                addMember("SymbolClass", (long) TAG_SYMBOL_CLASS);
                addMember("Metadata", (long) TAG_METADATA);
                addMember("DefineScalingGrid", (long) TAG_DEFINE_SCALING_GRID);
                addMember("DoABC", (long) TAG_DO_ABC);
                addMember("DefineShape4", (long) TAG_DEFINE_SHAPE4);
                addMember("DefineMorphShape2", (long) TAG_DEFINE_MORPH_SHAPE2);
                addMember("DefineSceneAndFrameLabelData", (long) TAG_DEFINE_SCENE_AND_FRAME_LABEL_DATA);
                addMember("DefineBinaryData", (long) TAG_DEFINE_BINARY_DATA);
                addMember("DefineFontName", (long) TAG_DEFINE_FONT_NAME);
                addMember("StartSound2", (long) TAG_START_SOUND2);
                addMember("DefineBitsJPEG4", (long) TAG_DEFINE_BITS_JPEG4);
                addMember("DefineFont4", (long) TAG_DEFINE_FONT4);
            }
        });
    }

    /**
     * The private constructor keeps callers to the static constants; no TagCode object is ever
     * created.
     */
    private TagCode() {
    }
}

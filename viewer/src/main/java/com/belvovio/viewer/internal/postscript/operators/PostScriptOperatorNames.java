/*
 * Holds PostScript names and the bracket tokens as string constants, so other code can refer to a
 * name through one shared field instead of repeating the literal. Each field is a public static
 * final String set from a literal, which makes it a compile-time constant. Its value is copied
 * into each class that uses it, so such a class must be recompiled to see a changed value. The
 * constants can also be used as case labels in a switch on a String. The class keeps no state and
 * can be neither instantiated nor subclassed.
 */
package com.belvovio.viewer.internal.postscript.operators;

/**
 * Names of PostScript operators and other built-in tokens.
 */
public final class PostScriptOperatorNames {

    /**
     * These four are the only values made of symbols rather than letters and digits. They come
     * before the alphabetic names and are not part of that ordering.
     */
    public static final String OPEN_BRACKET = "[";
    public static final String CLOSE_BRACKET = "]";
    public static final String DICT_OPEN = "<<";
    public static final String DICT_CLOSE = ">>";

    /**
     * From here the values run roughly in alphabetical order of the string, not of the field name,
     * with some names placed beside a related one. Search by value before adding a constant,
     * because Java accepts two fields holding the same string.
     */
    public static final String ABS = "abs";
    public static final String ADD = "add";
    /**
     * The field name is not always the value in upper case: ARRAY_LOAD holds "aload" and
     * ARRAY_STORE below holds "astore". A text search for the string will therefore not find the
     * field by its name.
     */
    public static final String ARRAY_LOAD = "aload";
    public static final String ANCHOR_SEARCH = "anchorsearch";
    public static final String AND = "and";
    public static final String ARC = "arc";
    public static final String ARRAY = "array";
    public static final String ASHOW = "ashow";
    public static final String ARRAY_STORE = "astore";
    public static final String ATAN = "atan";
    public static final String AWIDTH_SHOW = "awidthshow";
    public static final String BEGIN = "begin";
    public static final String BIND = "bind";
    public static final String BIT_SHIFT = "bitshift";
    public static final String CACHE_STATUS = "cachestatus";
    public static final String CEILING = "ceiling";
    public static final String CHAR_PATH = "charpath";
    public static final String CLEAR = "clear";
    public static final String CLEAR_TO_MARK = "cleartomark";
    public static final String CLIP = "clip";
    public static final String CLIP_PATH = "clippath";
    public static final String CLIP_RESTORE = "cliprestore";
    public static final String CLIP_SAVE = "clipsave";
    public static final String CLOSE_PATH = "closepath";
    public static final String COLOR_IMAGE = "colorimage";
    public static final String CONCAT = "concat";
    public static final String CONCAT_MATRIX = "concatmatrix";
    public static final String COPY = "copy";
    public static final String COPY_PAGE = "copypage";
    public static final String COS = "cos";
    public static final String COUNT = "count";
    public static final String COUNT_DICT_STACK = "countdictstack";
    public static final String COUNT_EXEC_STACK = "countexecstack";
    public static final String COUNT_TO_MARK = "counttomark";
    public static final String CSHOW = "cshow";
    /**
     * The CURRENT_ values begin with "current". Many have a SET_ partner further down whose value
     * begins with "set", such as CURRENT_DASH and SET_DASH, but some have none, such as
     * CURRENT_POINT and CURRENT_FILE.
     */
    public static final String CURRENT_BLACK_GENERATION = "currentblackgeneration";
    public static final String CURRENT_CMYK_COLOR = "currentcmykcolor";
    public static final String CURRENT_COLOR = "currentcolor";
    /**
     * CURRENT_HSB_COLOR sits between CURRENT_COLOR and CURRENT_COLOR_SPACE, although its value
     * "currenthsbcolor" sorts after "currenthalftone".
     */
    public static final String CURRENT_HSB_COLOR = "currenthsbcolor";
    public static final String CURRENT_COLOR_SPACE = "currentcolorspace";
    public static final String CURRENT_COLOR_TRANSFER = "currentcolortransfer";
    public static final String CURRENT_DASH = "currentdash";
    public static final String CURRENT_DICT = "currentdict";
    public static final String CURRENT_FILE = "currentfile";
    public static final String CURRENT_FLAT = "currentflat";
    public static final String CURRENT_FONT = "currentfont";
    public static final String CURRENT_GLOBAL = "currentglobal";
    public static final String CURRENT_GRAY = "currentgray";
    public static final String CURRENT_HALFTONE = "currenthalftone";
    public static final String CURRENT_LINE_CAP = "currentlinecap";
    public static final String CURRENT_LINE_JOIN = "currentlinejoin";
    public static final String CURRENT_MATRIX = "currentmatrix";
    public static final String CURRENT_MITER_LIMIT = "currentmiterlimit";
    public static final String CURRENT_OVERPRINT = "currentoverprint";
    public static final String CURRENT_PACKING = "currentpacking";
    public static final String CURRENT_PAGE_DEVICE = "currentpagedevice";
    public static final String CURRENT_POINT = "currentpoint";
    public static final String CURRENT_RGB_COLOR = "currentrgbcolor";
    public static final String CURRENT_SCREEN = "currentscreen";
    public static final String CURRENT_STROKE_ADJUST = "currentstrokeadjust";
    public static final String CURRENT_SYSTEM_PARAMS = "currentsystemparams";
    public static final String CURRENT_TRANSFER = "currenttransfer";
    public static final String CURRENT_UNDERCOLOR_REMOVAL = "currentundercolorremoval";
    public static final String CURRENT_USER_PARAMS = "currentuserparams";
    public static final String CURVE_TO = "curveto";
    /**
     * RELATIVE_CURVE_TO is kept next to CURVE_TO rather than with the "r" values. RELATIVE_MOVE_TO
     * likewise sits beside MOVE_TO, while RELATIVE_LINE_TO sits among the "r" values after
     * RESTORE.
     */
    public static final String RELATIVE_CURVE_TO = "rcurveto";
    /**
     * Several fields are just their value in upper case, with no longer name, such as CVI for
     * "cvi" and IDIV for "idiv".
     */
    public static final String CVI = "cvi";
    public static final String CVLIT = "cvlit";
    public static final String CVN = "cvn";
    public static final String CVR = "cvr";
    public static final String CVS = "cvs";
    public static final String CVX = "cvx";
    public static final String DEF = "def";
    public static final String DEFAULT_MATRIX = "defaultmatrix";
    public static final String DEFINE_FONT = "definefont";
    public static final String DEFINE_RESOURCE = "defineresource";
    public static final String DEVICE_INFO = "deviceinfo";
    public static final String DICT = "dict";
    public static final String DICT_STACK = "dictstack";
    public static final String DIV = "div";
    public static final String DTRANSFORM = "dtransform";
    public static final String DUP = "dup";
    public static final String END = "end";
    /**
     * EO_CLIP and EO_FILL split their names with an underscore, but the strings "eoclip" and
     * "eofill" have no separator.
     */
    public static final String EO_CLIP = "eoclip";
    public static final String EO_FILL = "eofill";
    public static final String EQ = "eq";
    public static final String EXCH = "exch";
    public static final String EXEC = "exec";
    public static final String EXEC_STACK = "execstack";
    public static final String EXECUTE_ONLY = "executeonly";
    public static final String EXIT = "exit";
    public static final String EXP = "exp";
    /**
     * TRUE, FALSE and NULL hold the lowercase words "true", "false" and "null". Java reserves
     * those words in lower case as literals, so they cannot serve as identifiers and the
     * upper-case field names are needed.
     */
    public static final String FALSE = "false";
    public static final String FILL = "fill";
    /**
     * RECT_FILL and RECT_STROKE follow FILL instead of sitting with RECT_CLIP among the "r"
     * values.
     */
    public static final String RECT_FILL = "rectfill";
    public static final String RECT_STROKE = "rectstroke";
    public static final String FILTER = "filter";
    public static final String FIND_FONT = "findfont";
    public static final String FIND_RESOURCE = "findresource";
    public static final String FLOOR = "floor";
    public static final String FLUSH_FILE = "flushfile";
    public static final String FOR = "for";
    public static final String FOR_ALL = "forall";
    public static final String GE = "ge";
    public static final String GET = "get";
    public static final String GET_INTERVAL = "getinterval";
    public static final String GRESTORE = "grestore";
    public static final String GRESTORE_ALL = "grestoreall";
    public static final String GSAVE = "gsave";
    /**
     * GCHECK follows GSAVE, although "gcheck" sorts before "ge".
     */
    public static final String GCHECK = "gcheck";
    public static final String GT = "gt";
    public static final String IDENT_MATRIX = "identmatrix";
    public static final String IDIV = "idiv";
    public static final String IDTRANSFORM = "idtransform";
    public static final String IF = "if";
    public static final String IF_ELSE = "ifelse";
    public static final String IMAGE = "image";
    public static final String IMAGE_MASK = "imagemask";
    public static final String INDEX = "index";
    public static final String INIT_CLIP = "initclip";
    public static final String INIT_MATRIX = "initmatrix";
    public static final String INTERNAL_DICT = "internaldict";
    public static final String INVERT_MATRIX = "invertmatrix";
    public static final String ITRANSFORM = "itransform";
    public static final String KNOWN = "known";
    public static final String LE = "le";
    public static final String LENGTH = "length";
    public static final String LINE_TO = "lineto";
    public static final String LN = "ln";
    public static final String LOAD = "load";
    public static final String LOG = "log";
    public static final String LOOP = "loop";
    public static final String LT = "lt";
    public static final String MAKE_FONT = "makefont";
    public static final String MAKE_PATTERN = "makepattern";
    public static final String MARK = "mark";
    public static final String MATRIX = "matrix";
    public static final String MAX_LENGTH = "maxlength";
    public static final String MOD = "mod";
    public static final String MOVE_TO = "moveto";
    public static final String RELATIVE_MOVE_TO = "rmoveto";
    public static final String MUL = "mul";
    public static final String NE = "ne";
    public static final String NEG = "neg";
    public static final String NEW_PATH = "newpath";
    /**
     * PATH_FOR_ALL sits beside NEW_PATH, away from the "p" values that start at PACKED_ARRAY.
     */
    public static final String PATH_FOR_ALL = "pathforall";
    public static final String NO_ACCESS = "noaccess";
    public static final String NOT = "not";
    public static final String NULL = "null";
    public static final String NULL_DEVICE = "nulldevice";
    public static final String OR = "or";
    public static final String PACKED_ARRAY = "packedarray";
    public static final String PATH_BBOX = "pathbbox";
    public static final String POP = "pop";
    public static final String PRODUCT = "product";
    public static final String PUT = "put";
    public static final String PUT_INTERVAL = "putinterval";
    public static final String QUIT = "quit";
    public static final String RAND = "rand";
    public static final String RCHECK = "rcheck";
    public static final String READ = "read";
    public static final String READ_HEX_STRING = "readhexstring";
    public static final String READ_LINE = "readline";
    public static final String READ_ONLY = "readonly";
    public static final String READ_STRING = "readstring";
    public static final String RECT_CLIP = "rectclip";
    public static final String REPEAT = "repeat";
    public static final String RESOURCE_FOR_ALL = "resourceforall";
    public static final String RESOURCE_STATUS = "resourcestatus";
    public static final String RESTORE = "restore";
    public static final String RELATIVE_LINE_TO = "rlineto";
    public static final String ROLL = "roll";
    public static final String ROTATE = "rotate";
    public static final String ROUND = "round";
    public static final String RRAND = "rrand";
    public static final String SAVE = "save";
    public static final String SCALE = "scale";
    public static final String SCALE_FONT = "scalefont";
    public static final String SEARCH = "search";
    public static final String SET_BBOX = "setbbox";
    public static final String SET_BLACK_GENERATION = "setblackgeneration";
    public static final String SET_CMYK_COLOR = "setcmykcolor";
    public static final String SET_COLOR = "setcolor";
    public static final String SET_HSB_COLOR = "sethsbcolor";
    public static final String SET_COLOR_SPACE = "setcolorspace";
    public static final String SET_COLOR_TRANSFER = "setcolortransfer";
    public static final String SET_DASH = "setdash";
    public static final String SET_FLAT = "setflat";
    public static final String SET_FONT = "setfont";
    /**
     * SELECT_FONT follows SET_FONT, and the two encoding names follow it before the SET_ run
     * resumes with SET_GLOBAL.
     */
    public static final String SELECT_FONT = "selectfont";
    /**
     * STANDARD_ENCODING and ISO_LATIN1_ENCODING are the only values containing upper-case letters.
     * Java string equality is case-sensitive, so they match only when spelled with exactly this
     * case.
     */
    public static final String STANDARD_ENCODING = "StandardEncoding";
    public static final String ISO_LATIN1_ENCODING = "ISOLatin1Encoding";
    public static final String SET_GLOBAL = "setglobal";
    public static final String SET_GRAY = "setgray";
    public static final String SET_HALFTONE = "sethalftone";
    public static final String SET_LINE_CAP = "setlinecap";
    public static final String SET_LINE_JOIN = "setlinejoin";
    public static final String SET_LINE_WIDTH = "setlinewidth";
    /**
     * CURRENT_LINE_WIDTH is placed with SET_LINE_WIDTH, not among the other CURRENT_ constants
     * further up.
     */
    public static final String CURRENT_LINE_WIDTH = "currentlinewidth";
    public static final String SET_MATRIX = "setmatrix";
    public static final String SET_MITER_LIMIT = "setmiterlimit";
    public static final String SET_OVERPRINT = "setoverprint";
    public static final String SET_PACKING = "setpacking";
    public static final String SET_PAGE_DEVICE = "setpagedevice";
    public static final String SET_PATTERN = "setpattern";
    public static final String SET_RGB_COLOR = "setrgbcolor";
    public static final String SET_SCREEN = "setscreen";
    public static final String SET_STROKE_ADJUST = "setstrokeadjust";
    public static final String SET_SYSTEM_PARAMS = "setsystemparams";
    public static final String SET_TRANSFER = "settransfer";
    public static final String SET_UNDERCOLOR_REMOVAL = "setundercolorremoval";
    public static final String SET_USER_PARAMS = "setuserparams";
    public static final String SH_FILL = "shfill";
    public static final String SHOW = "show";
    public static final String SHOW_PAGE = "showpage";
    public static final String SIN = "sin";
    public static final String SQRT = "sqrt";
    public static final String SRAND = "srand";
    public static final String START = "start";
    public static final String STATUS = "status";
    public static final String STATUS_DICT = "statusdict";
    public static final String STOP = "stop";
    public static final String STOPPED = "stopped";
    public static final String STORE = "store";
    public static final String STRING = "string";
    public static final String STRING_WIDTH = "stringwidth";
    public static final String STROKE = "stroke";
    public static final String SUB = "sub";
    public static final String TOKEN = "token";
    public static final String TRANSFORM = "transform";
    public static final String TRANSLATE = "translate";
    public static final String TRUE = "true";
    public static final String TRUNCATE = "truncate";
    public static final String TYPE = "type";
    public static final String UNDEF = "undef";
    public static final String UNDEFINE_RESOURCE = "undefineresource";
    public static final String VERSION = "version";
    public static final String WCHECK = "wcheck";
    public static final String WHERE = "where";
    public static final String WIDTH_SHOW = "widthshow";
    public static final String XCHECK = "xcheck";
    public static final String XOR = "xor";
    /**
     * XY_SHOW keeps an underscore in the field name where its value "xyshow" has none, while XSHOW
     * has no underscore.
     */
    public static final String XSHOW = "xshow";
    public static final String XY_SHOW = "xyshow";
    public static final String Y_SHOW = "yshow";
    /**
     * PDF_MARK is appended after the alphabetical run instead of near the "p" values, so the last
     * position does not mean the greatest value.
     */
    public static final String PDF_MARK = "pdfmark";

    /**
     * Private and empty, so no instance can be created from outside. With the class declared
     * final, it serves only as a holder of static constants.
     */
    private PostScriptOperatorNames() {
    }
}

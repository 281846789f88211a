/*
 * Holds PostScript operator and token names as string constants, so code can name an operator
 * through a Java field instead of repeating a literal. The class is final and cannot be
 * instantiated, so it serves only as a namespace for these static fields. Nothing in this file
 * links the strings to any handler table. A constant matches a dictionary key only when a handler
 * map uses the identical string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript3;

/**
 * Final, with only static constants and a private constructor, so it is neither subclassed nor
 * instantiated.
 */
public final class PostScriptOperators {
    /**
     * The first four entries are PostScript's bracket tokens for building arrays and dictionaries.
     * They are punctuation rather than words, so an exact string comparison must use these one-
     * and two-character forms as written.
     */
    public static final String OPEN_ARRAY = "[";
    public static final String CLOSE_ARRAY = "]";
    public static final String OPEN_DICT = "<<";
    public static final String CLOSE_DICT = ">>";
    /**
     * From here on the names are lower-case words. They compare case-sensitively under
     * String.equals, so "Add" or "ADD" would not equal ADD.
     */
    public static final String ABS = "abs";
    public static final String ADD = "add";
    public static final String ALOAD = "aload";
    public static final String ANCHORSEARCH = "anchorsearch";
    public static final String AND = "and";
    public static final String ARC = "arc";
    public static final String ARRAY = "array";
    public static final String ASHOW = "ashow";
    public static final String ASTORE = "astore";
    public static final String ATAN = "atan";
    public static final String AWIDTHSHOW = "awidthshow";
    public static final String BEGIN = "begin";
    public static final String BIND = "bind";
    public static final String BITSHIFT = "bitshift";
    public static final String CACHESTATUS = "cachestatus";
    public static final String CEILING = "ceiling";
    public static final String CHARPATH = "charpath";
    public static final String CLEAR = "clear";
    public static final String CLEARTOMARK = "cleartomark";
    public static final String CLIP = "clip";
    public static final String CLIPPATH = "clippath";
    public static final String CLIPRESTORE = "cliprestore";
    public static final String CLIPSAVE = "clipsave";
    public static final String CLOSEPATH = "closepath";
    public static final String COLORIMAGE = "colorimage";
    public static final String CONCAT = "concat";
    public static final String CONCATMATRIX = "concatmatrix";
    public static final String COPY = "copy";
    public static final String COPYPAGE = "copypage";
    public static final String COS = "cos";
    public static final String COUNT = "count";
    public static final String COUNTDICTSTACK = "countdictstack";
    public static final String COUNTEXECSTACK = "countexecstack";
    public static final String COUNTTOMARK = "counttomark";
    public static final String CSHOW = "cshow";
    /**
     * In the PostScript language each current* name reads back a setting that a matching set* name
     * further down writes, for example CURRENTLINECAP with SETLINECAP and CURRENTMATRIX with
     * SETMATRIX.
     */
    public static final String CURRENTBLACKGENERATION = "currentblackgeneration";
    public static final String CURRENTCMYKCOLOR = "currentcmykcolor";
    public static final String CURRENTCOLOR = "currentcolor";
    public static final String CURRENTCOLORSPACE = "currentcolorspace";
    public static final String CURRENTCOLORTRANSFER = "currentcolortransfer";
    public static final String CURRENTDASH = "currentdash";
    public static final String CURRENTDICT = "currentdict";
    public static final String CURRENTFILE = "currentfile";
    public static final String CURRENTFLAT = "currentflat";
    public static final String CURRENTGLOBAL = "currentglobal";
    public static final String CURRENTGRAY = "currentgray";
    public static final String CURRENTHALFTONE = "currenthalftone";
    public static final String CURRENTLINECAP = "currentlinecap";
    public static final String CURRENTLINEJOIN = "currentlinejoin";
    public static final String CURRENTMATRIX = "currentmatrix";
    public static final String CURRENTMITERLIMIT = "currentmiterlimit";
    public static final String CURRENTOVERPRINT = "currentoverprint";
    public static final String CURRENTPACKING = "currentpacking";
    public static final String CURRENTPAGEDEVICE = "currentpagedevice";
    public static final String CURRENTPOINT = "currentpoint";
    public static final String CURRENTRGBCOLOR = "currentrgbcolor";
    public static final String CURRENTSCREEN = "currentscreen";
    public static final String CURRENTSTROKEADJUST = "currentstrokeadjust";
    public static final String CURRENTSYSTEMPARAMS = "currentsystemparams";
    public static final String CURRENTTRANSFER = "currenttransfer";
    public static final String CURRENTUNDERCOLORREMOVAL = "currentundercolorremoval";
    public static final String CURRENTUSERPARAMS = "currentuserparams";
    public static final String CURVETO = "curveto";
    /**
     * The cv* names are PostScript's conversion operators: cvi to integer, cvr to real, cvs to
     * string, cvn to name, and cvlit and cvx switching an object between literal and executable.
     */
    public static final String CVI = "cvi";
    public static final String CVLIT = "cvlit";
    public static final String CVN = "cvn";
    public static final String CVR = "cvr";
    public static final String CVS = "cvs";
    public static final String CVX = "cvx";
    /**
     * DEF, LOAD, STORE, UNDEF, KNOWN and WHERE are the PostScript names for defining, reading and
     * probing keys through dictionaries and the dictionary stack.
     */
    public static final String DEF = "def";
    public static final String DEFAULTMATRIX = "defaultmatrix";
    public static final String DEFINEFONT = "definefont";
    public static final String DEFINERESOURCE = "defineresource";
    public static final String DEVICEINFO = "deviceinfo";
    public static final String DICT = "dict";
    public static final String DICTSTACK = "dictstack";
    public static final String DIV = "div";
    public static final String DTRANSFORM = "dtransform";
    public static final String DUP = "dup";
    public static final String END = "end";
    public static final String EOCLIP = "eoclip";
    public static final String EOFILL = "eofill";
    public static final String EQ = "eq";
    public static final String EXCH = "exch";
    public static final String EXEC = "exec";
    public static final String EXECSTACK = "execstack";
    public static final String EXECUTEONLY = "executeonly";
    public static final String EXIT = "exit";
    public static final String EXP = "exp";
    /**
     * FALSE, TRUE and NULL are the PostScript names bound to the boolean and null objects. Here
     * they are only strings, so comparing against them says nothing about Java's false, true or
     * null.
     */
    public static final String FALSE = "false";
    public static final String FILL = "fill";
    public static final String FILTER = "filter";
    public static final String FINDFONT = "findfont";
    public static final String FINDRESOURCE = "findresource";
    public static final String FLOOR = "floor";
    public static final String FLUSHFILE = "flushfile";
    public static final String FOR = "for";
    public static final String FORALL = "forall";
    public static final String GE = "ge";
    public static final String GET = "get";
    public static final String GETINTERVAL = "getinterval";
    /**
     * In PostScript, gsave pushes the graphics state and grestore pops one level, while
     * grestoreall pops back to the outermost saved state.
     */
    public static final String GRESTORE = "grestore";
    public static final String GRESTOREALL = "grestoreall";
    public static final String GSAVE = "gsave";
    /**
     * The comparison names EQ, NE, GT, GE, LT and LE are spread through the list by alphabetical
     * position rather than grouped together.
     */
    public static final String GT = "gt";
    public static final String IDENTMATRIX = "identmatrix";
    public static final String IDIV = "idiv";
    public static final String IDTRANSFORM = "idtransform";
    public static final String IF = "if";
    public static final String IFELSE = "ifelse";
    public static final String IMAGE = "image";
    public static final String IMAGEMASK = "imagemask";
    public static final String INDEX = "index";
    public static final String INITCLIP = "initclip";
    public static final String INITMATRIX = "initmatrix";
    public static final String INTERNALDICT = "internaldict";
    public static final String INVERTMATRIX = "invertmatrix";
    public static final String ITRANSFORM = "itransform";
    public static final String KNOWN = "known";
    public static final String LE = "le";
    public static final String LENGTH = "length";
    public static final String LINETO = "lineto";
    public static final String LN = "ln";
    public static final String LOAD = "load";
    public static final String LOG = "log";
    public static final String LOOP = "loop";
    public static final String LT = "lt";
    public static final String MAKEFONT = "makefont";
    public static final String MAKEPATTERN = "makepattern";
    public static final String MARK = "mark";
    public static final String MATRIX = "matrix";
    public static final String MAXLENGTH = "maxlength";
    public static final String MOD = "mod";
    public static final String MOVETO = "moveto";
    /**
     * RMOVETO sits after MOVETO rather than among the other r-names. Each constant is an
     * independent field, so its position in the class has no effect on any lookup.
     */
    public static final String RMOVETO = "rmoveto";
    public static final String MUL = "mul";
    public static final String NE = "ne";
    public static final String NEG = "neg";
    public static final String NEWPATH = "newpath";
    public static final String NOACCESS = "noaccess";
    public static final String NOT = "not";
    public static final String NULL = "null";
    public static final String NULLDEVICE = "nulldevice";
    public static final String OR = "or";
    public static final String PACKEDARRAY = "packedarray";
    public static final String PATHBBOX = "pathbbox";
    public static final String POP = "pop";
    public static final String PRODUCT = "product";
    public static final String PUT = "put";
    public static final String PUTINTERVAL = "putinterval";
    public static final String QUIT = "quit";
    public static final String RAND = "rand";
    public static final String RCHECK = "rcheck";
    public static final String READ = "read";
    public static final String READHEXSTRING = "readhexstring";
    public static final String READLINE = "readline";
    public static final String READONLY = "readonly";
    public static final String READSTRING = "readstring";
    public static final String RECTCLIP = "rectclip";
    /**
     * REPEAT, LOOP, FOR and FORALL are PostScript's looping operators, and EXIT is the name that
     * leaves the innermost of them.
     */
    public static final String REPEAT = "repeat";
    public static final String RESOURCEFORALL = "resourceforall";
    public static final String RESOURCESTATUS = "resourcestatus";
    public static final String RESTORE = "restore";
    public static final String RLINETO = "rlineto";
    public static final String ROLL = "roll";
    public static final String ROTATE = "rotate";
    public static final String ROUND = "round";
    public static final String RRAND = "rrand";
    public static final String SAVE = "save";
    public static final String SCALE = "scale";
    public static final String SCALEFONT = "scalefont";
    public static final String SEARCH = "search";
    public static final String SETBBOX = "setbbox";
    public static final String SETBLACKGENERATION = "setblackgeneration";
    public static final String SETCMYKCOLOR = "setcmykcolor";
    public static final String SETCOLOR = "setcolor";
    public static final String SETCOLORSPACE = "setcolorspace";
    public static final String SETCOLORTRANSFER = "setcolortransfer";
    public static final String SETDASH = "setdash";
    public static final String SETFLAT = "setflat";
    public static final String SETFONT = "setfont";
    /**
     * SELECTFONT sits among the set* names rather than after SEARCH. As with RMOVETO, the order of
     * the fields carries no meaning.
     */
    public static final String SELECTFONT = "selectfont";
    public static final String SETGLOBAL = "setglobal";
    public static final String SETGRAY = "setgray";
    public static final String SETHALFTONE = "sethalftone";
    public static final String SETLINECAP = "setlinecap";
    public static final String SETLINEJOIN = "setlinejoin";
    public static final String SETLINEWIDTH = "setlinewidth";
    public static final String SETMATRIX = "setmatrix";
    public static final String SETMITERLIMIT = "setmiterlimit";
    public static final String SETOVERPRINT = "setoverprint";
    public static final String SETPACKING = "setpacking";
    public static final String SETPAGEDEVICE = "setpagedevice";
    public static final String SETPATTERN = "setpattern";
    public static final String SETRGBCOLOR = "setrgbcolor";
    public static final String SETSCREEN = "setscreen";
    public static final String SETSTROKEADJUST = "setstrokeadjust";
    public static final String SETSYSTEMPARAMS = "setsystemparams";
    public static final String SETTRANSFER = "settransfer";
    public static final String SETUNDERCOLORREMOVAL = "setundercolorremoval";
    public static final String SETUSERPARAMS = "setuserparams";
    public static final String SHFILL = "shfill";
    public static final String SHOW = "show";
    public static final String SHOWPAGE = "showpage";
    public static final String SIN = "sin";
    public static final String SQRT = "sqrt";
    public static final String SRAND = "srand";
    public static final String START = "start";
    public static final String STATUS = "status";
    public static final String STATUSDICT = "statusdict";
    public static final String STOP = "stop";
    public static final String STOPPED = "stopped";
    public static final String STORE = "store";
    public static final String STRING = "string";
    public static final String STROKE = "stroke";
    public static final String SUB = "sub";
    public static final String TOKEN = "token";
    /**
     * TRANSFORM and ITRANSFORM convert points between user and device space in PostScript.
     * DTRANSFORM and IDTRANSFORM do the same for distance vectors.
     */
    public static final String TRANSFORM = "transform";
    public static final String TRANSLATE = "translate";
    /**
     * TRUE is kept in alphabetical order here, apart from FALSE and NULL, even though the three
     * form one group of PostScript constant names.
     */
    public static final String TRUE = "true";
    public static final String TRUNCATE = "truncate";
    public static final String TYPE = "type";
    public static final String UNDEF = "undef";
    public static final String UNDEFINERESOURCE = "undefineresource";
    public static final String VERSION = "version";
    public static final String WCHECK = "wcheck";
    public static final String WHERE = "where";
    public static final String WIDTHSHOW = "widthshow";
    public static final String XCHECK = "xcheck";
    public static final String XOR = "xor";
    public static final String XSHOW = "xshow";
    public static final String XYSHOW = "xyshow";
    public static final String YSHOW = "yshow";
    
    /**
     * Private and empty, so the class cannot be instantiated from outside and its constants are
     * reached only through the class name.
     */
    private PostScriptOperators() {
    }
    
}

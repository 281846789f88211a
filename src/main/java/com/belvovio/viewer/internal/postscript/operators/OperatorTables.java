/*
 * Builds one lookup table per PostScript operator group, mapping each operator name string to the
 * Runnable that carries it out. Every create method takes one object that supplies the actions,
 * reads one accessor or field per name while filling the table, and returns a newly created
 * Dictionary2, so each call yields a separate table. Several names, such as length, get, put,
 * copy, forall and token, are keys in more than one table, which works only because each group
 * keeps its own dictionary. The class holds no state and cannot be instantiated.
 */
package com.belvovio.viewer.internal.postscript.operators;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.embedded.formats.postscript.internal.operators.ArrayOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.BinaryOperators;
import com.belvovio.viewer.internal.embedded.formats.postscript.internal.operators.Bounds;
import com.belvovio.viewer.internal.embedded.formats.postscript.internal.operators.CacheOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.ColorDictOps;
import com.belvovio.viewer.internal.c.a.i.internal.operators.ColorSpaceOperators;
import com.belvovio.viewer.internal.embedded.formats.postscript.internal.operators.ConnectionState;
import com.belvovio.viewer.internal.c.a.i.internal.operators.CurrentPageDeviceOps;
import com.belvovio.viewer.internal.c.a.i.internal.operators.DrawCommands;
import com.belvovio.viewer.internal.embedded.formats.postscript.internal.operators.FillIndex;
import com.belvovio.viewer.internal.c.a.i.internal.operators.FilterOps;
import com.belvovio.viewer.internal.c.a.i.internal.operators.FontOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.MathOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.MatrixOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.MemoryOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.ReferenceOperators;
import com.belvovio.viewer.internal.embedded.formats.postscript.internal.operators.ResourceOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.StackOperations;
import com.belvovio.viewer.internal.embedded.formats.postscript.internal.operators.StringOperators;
import com.belvovio.viewer.internal.embedded.formats.postscript.internal.operators.TypeOperators;
import com.belvovio.viewer.internal.embedded.formats.postscript.internal.operators.VmOperators;

/**
 * Builds the name-to-action tables for each PostScript operator set.
 */
public final class OperatorTables {
    /**
     * Thirteen entries: six comparisons, the logical names and, or, xor and not bound to the
     * bitwise accessors of BinaryOperators, the constants true and false, and bitshift. Because
     * true and false are ordinary keys here, they resolve through this table like any other
     * operator name.
     */
    public static Dictionary2<String, Runnable> createBooleanOperators(BinaryOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("gt", operators.greaterThan());
        table.addItem("ge", operators.greaterOrEqual());
        table.addItem("lt", operators.lessThan());
        table.addItem("le", operators.lessOrEqual());
        table.addItem("eq", operators.equal());
        table.addItem("ne", operators.notEqual());
        table.addItem("and", operators.bitwiseAnd());
        table.addItem("or", operators.bitwiseOr());
        table.addItem("xor", operators.bitwiseXor());
        table.addItem("not", operators.bitwiseNot());
        table.addItem("true", operators.pushTrue());
        table.addItem("false", operators.pushFalse());
        table.addItem("bitshift", operators.shiftBits());
        return table;
    }

    /**
     * Thirteen entries from TypeOperators in three groups: type and the cv conversions, the
     * xcheck, rcheck and wcheck access tests, and executeonly, readonly and noaccess, which set
     * access rather than test it.
     */
    public static Dictionary2<String, Runnable> createTypeOperators(TypeOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("type", operators.type());
        table.addItem("cvlit", operators.convertToLiteral());
        table.addItem("cvx", operators.convertToExecutable());
        table.addItem("cvr", operators.convertToReal());
        table.addItem("cvs", operators.convertToString());
        table.addItem("cvi", operators.convertToInteger());
        table.addItem("cvn", operators.convertToName());
        table.addItem("xcheck", operators.checkExecutable());
        table.addItem("rcheck", operators.checkReadable());
        table.addItem("wcheck", operators.checkWritable());
        table.addItem("executeonly", operators.executeOnly());
        table.addItem("readonly", operators.readOnly());
        table.addItem("noaccess", operators.noAccess());
        return table;
    }

    /**
     * Thirteen control-flow entries from a Bounds instance. The accessors for if and for are named
     * ifOperator and forOperator because if and for are reserved words in Java and cannot be
     * method names.
     */
    public static Dictionary2<String, Runnable> createControlOperators(Bounds operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("exec", operators.exec());
        table.addItem("if", operators.ifOperator());
        table.addItem("ifelse", operators.ifElse());
        table.addItem("for", operators.forOperator());
        table.addItem("repeat", operators.repeat());
        table.addItem("loop", operators.loop());
        table.addItem("exit", operators.exit());
        table.addItem("stop", operators.stop());
        table.addItem("stopped", operators.stopped());
        table.addItem("countexecstack", operators.countExecStack());
        table.addItem("execstack", operators.execStack());
        table.addItem("quit", operators.quit());
        table.addItem("start", operators.start());
        return table;
    }

    /**
     * Twenty-two entries from a ConnectionState instance, including the << and >> delimiters as
     * plain keys. The names length, get, put, copy and forall are also keys in the string and
     * array tables, and copy in the stack table too, so which table a lookup consults decides
     * which implementation runs; this holds only while each group keeps its own dictionary.
     */
    public static Dictionary2<String, Runnable> createDictionaryOperators(ConnectionState operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("<<", operators.beginDictionary());
        table.addItem(">>", operators.endDictionary());
        table.addItem("dict", operators.createDictionary());
        table.addItem("length", operators.length());
        table.addItem("maxlength", operators.maxLength());
        table.addItem("begin", operators.begin());
        table.addItem("end", operators.end());
        table.addItem("def", operators.define());
        table.addItem("undef", operators.undefine());
        table.addItem("load", operators.load());
        table.addItem("store", operators.store());
        table.addItem("get", operators.get());
        table.addItem("put", operators.put());
        table.addItem("known", operators.known());
        table.addItem("where", operators.where());
        table.addItem("copy", operators.copy());
        table.addItem("forall", operators.forAll());
        table.addItem("currentdict", operators.currentDict());
        table.addItem("statusdict", operators.statusDict());
        table.addItem("internaldict", operators.internalDict());
        table.addItem("countdictstack", operators.countDictStack());
        table.addItem("dictstack", operators.dictStack());
        return table;
    }

    /**
     * Forty-six entries, all from one ColorSpaceOperators instance, covering save and restore,
     * gsave and grestore, line style, dash, colour space, transfer, colour, screen and halftone
     * names. Keys follow PostScript operator names while accessor names describe the operand work,
     * so when changing an entry, find it by its key string rather than by its accessor.
     */
    public static Dictionary2<String, Runnable> createGraphicsStateOperators(ColorSpaceOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        // save and restore are bound here, next to gsave and grestore, and not in the table built
        // by createVmOperators.
        table.addItem("save", operators.pushColorSpace());
        table.addItem("restore", operators.popColorSpace());
        table.addItem("gsave", operators.applyColorSpace());
        table.addItem("gcheck", operators.pushIsPatternOperand());
        table.addItem("grestore", operators.applyPendingColorSpace());
        table.addItem("grestoreall", operators.drainColorSpaceStack());
        table.addItem("clipsave", operators.saveGraphicsState());
        table.addItem("cliprestore", operators.restoreGraphicsState());
        table.addItem("setlinecap", operators.setLineCap());
        table.addItem("currentlinecap", operators.getLineCap());
        table.addItem("setlinejoin", operators.setLineJoin());
        table.addItem("currentlinejoin", operators.getLineJoin());
        table.addItem("setmiterlimit", operators.setLineWidth());
        table.addItem("setstrokeadjust", operators.setStrokeFlag());
        table.addItem("currentstrokeadjust", operators.getStrokeFlag());
        table.addItem("currentmiterlimit", operators.getLineWidth());
        table.addItem("setdash", operators.setDashPattern());
        table.addItem("currentdash", operators.getDashPattern());
        table.addItem("setcolorspace", operators.setColorSpaceFromOperand());
        table.addItem("currentcolorspace", operators.pushNameArray());
        table.addItem("settransfer", operators.applyPathParams());
        table.addItem("currenttransfer", operators.pushFlag());
        table.addItem("setcolortransfer", operators.applyLineParams());
        table.addItem("currentcolortransfer", operators.pushLineParams());
        table.addItem("setblackgeneration", operators.setArrayOperand());
        table.addItem("currentblackgeneration", operators.pushVariant());
        table.addItem("setundercolorremoval", operators.setVariantArg());
        table.addItem("currentundercolorremoval", operators.pushValue());
        table.addItem("setflat", operators.setNumericOperand());
        table.addItem("currentflat", operators.pushDouble());
        table.addItem("setoverprint", operators.setBoolFlag());
        table.addItem("currentoverprint", operators.pushBoolFlag());
        table.addItem("setcolor", operators.setColorByName());
        table.addItem("sethsbcolor", operators.setRgbColor());
        table.addItem("currentcolor", operators.setColorSpaceValues());
        table.addItem("currenthsbcolor", operators.pushFloatArray());
        table.addItem("setgray", operators.setSingleFloatColor());
        table.addItem("currentgray", operators.pushDoubleColor());
        table.addItem("setrgbcolor", operators.setRgbDoubleColor());
        table.addItem("currentrgbcolor", operators.pushRgbComponents());
        table.addItem("setcmykcolor", operators.setCmykColor());
        table.addItem("currentcmykcolor", operators.pushCmykComponents());
        table.addItem("setscreen", operators.setScreen());
        table.addItem("currentscreen", operators.popThreeOperands());
        table.addItem("sethalftone", operators.popOperand());
        table.addItem("currenthalftone", operators.pushEmptyOperand());
        return table;
    }

    /**
     * Thirty-eight entries from DrawCommands. Besides path construction and painting, this table
     * carries the image, clip and bounding-box names and every text-show name, so show, ashow,
     * widthshow, awidthshow, xshow, yshow, xyshow and cshow resolve here and not in the font
     * table.
     */
    public static Dictionary2<String, Runnable> createPathOperators(DrawCommands operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("currentpoint", operators.pushPoint());
        table.addItem("moveto", operators.applyPoint());
        table.addItem("rmoveto", operators.addPointOffset());
        table.addItem("lineto", operators.storePoint());
        table.addItem("rlineto", operators.addPointAndStore());
        table.addItem("arc", operators.applyRectTransform());
        table.addItem("curveto", operators.reorderPoints());
        // rcurveto reads the mirrorTransform field instead of calling a method, so the table
        // stores whatever Runnable that field holds when the table is built; a later reassignment
        // of the field does not reach this table.
        table.addItem("rcurveto", operators.mirrorTransform);
        table.addItem("fill", operators.applyOne());
        table.addItem("rectfill", operators.pushRectPath());
        table.addItem("rectstroke", operators.pushClipPath());
        table.addItem("eofill", operators.applyZero());
        table.addItem("shfill", operators.popOperand());
        table.addItem("stroke", operators.flushState());
        table.addItem("setlinewidth", operators.setWidth());
        table.addItem("currentlinewidth", operators.pushWidth());
        table.addItem("newpath", operators.closePath());
        table.addItem("closepath", operators.fillPath());
        // charpath keeps an entry, so a lookup of the name succeeds and the outcome is decided by
        // the action from unsupported() rather than by an absent key.
        table.addItem("charpath", operators.unsupported());
        table.addItem("image", operators.drawPathOp());
        table.addItem("colorimage", operators.drawShapeOp());
        table.addItem("imagemask", operators.ensureOperator());
        table.addItem("show", operators.showText());
        table.addItem("ashow", operators.showTextSpaced());
        table.addItem("widthshow", operators.showTextAdjusted());
        table.addItem("awidthshow", operators.showTextWithLeading());
        table.addItem("xshow", operators.showTextDefault());
        table.addItem("yshow", operators.showTextAlt());
        table.addItem("xyshow", operators.showTextLast());
        table.addItem("cshow", operators.showGlyphs());
        table.addItem("clippath", operators.setClipState());
        table.addItem("initclip", operators.resetState());
        table.addItem("clip", operators.applyMode1());
        table.addItem("setbbox", operators.setClipRect());
        table.addItem("pathbbox", operators.applyLayerIndex());
        // Like rcurveto, pathforall takes the discardFourOperands field as it stands at build
        // time.
        table.addItem("pathforall", operators.discardFourOperands);
        table.addItem("eoclip", operators.applyModeZero());
        table.addItem("rectclip", operators.setBounds());
        return table;
    }

    /**
     * Nine file and filter entries from FilterOps. token is also a key in the string table, so the
     * two tables resolve it to actions from different objects.
     */
    public static Dictionary2<String, Runnable> createFileOperators(FilterOps operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("filter", operators.runEncodeFilter());
        table.addItem("read", operators.checkRemainingData());
        table.addItem("readstring", operators.readFilterData());
        table.addItem("flushfile", operators.drainStream());
        table.addItem("currentfile", operators.pushStreamResult());
        table.addItem("readline", operators.searchBytes());
        table.addItem("token", operators.readOptionalString());
        table.addItem("status", operators.discardAndReturnFalse());
        table.addItem("readhexstring", operators.decodeHexBytes());
        return table;
    }

    /**
     * Eight font entries from FontOperators; the text-show names live in the path table instead.
     */
    public static Dictionary2<String, Runnable> createFontOperators(FontOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("stringwidth", operators.pushGlyphMetrics());
        table.addItem("definefont", operators.defineFont());
        table.addItem("findfont", operators.pushFontByName());
        table.addItem("scalefont", operators.scaleFont());
        table.addItem("makefont", operators.updateFontState());
        table.addItem("setfont", operators.pushFontDescriptor());
        table.addItem("selectfont", operators.setFontDescriptorValue());
        // currentfont reads the pushFontSize field rather than calling a method, so the Runnable
        // stored is that field's value at the moment this method runs.
        table.addItem("currentfont", operators.pushFontSize);
        return table;
    }

    /**
     * A single-entry table; even a group with one operator gets its own Dictionary2, so every
     * create method has the same return shape.
     */
    public static Dictionary2<String, Runnable> createCacheOperators(CacheOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("cachestatus", operators.cacheStatus());
        return table;
    }

    /**
     * Two entries, setglobal and currentglobal, both from VmOperators.
     */
    public static Dictionary2<String, Runnable> createVmOperators(VmOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("setglobal", operators.setGlobal());
        table.addItem("currentglobal", operators.currentGlobal());
        return table;
    }

    /**
     * Two pattern entries from a FillIndex instance.
     */
    public static Dictionary2<String, Runnable> createPatternOperators(FillIndex operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("makepattern", operators.makePattern());
        table.addItem("setpattern", operators.setPattern());
        return table;
    }

    /**
     * Four entries from MemoryOperators: the setters and current readers for system and user
     * parameters.
     */
    public static Dictionary2<String, Runnable> createParamOperators(MemoryOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("setsystemparams", operators.storeMemory());
        table.addItem("currentsystemparams", operators.recallMemory());
        table.addItem("setuserparams", operators.discardTop());
        table.addItem("currentuserparams", operators.pushNewValue());
        return table;
    }

    /**
     * Five entries from ResourceOperators, one per resource operator name: define, undefine, find,
     * status and forall.
     */
    public static Dictionary2<String, Runnable> createResourceOperators(ResourceOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("defineresource", operators.defineResource());
        table.addItem("undefineresource", operators.undefineResource());
        table.addItem("findresource", operators.findResource());
        table.addItem("resourcestatus", operators.resourceStatus());
        table.addItem("resourceforall", operators.resourceForAll());
        return table;
    }

    /**
     * Five page-device entries from CurrentPageDeviceOps. showpage, copypage and nulldevice each
     * keep their own key, so scripts that call them find an entry.
     */
    public static Dictionary2<String, Runnable> createPageOperators(CurrentPageDeviceOps operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("showpage", operators.noOpCopy());
        table.addItem("copypage", operators.noOpPop());
        table.addItem("setpagedevice", operators.setCurrentPageDevice());
        table.addItem("currentpagedevice", operators.getCurrentPageDevice());
        table.addItem("nulldevice", operators.noOpRoll());
        return table;
    }

    /**
     * Two entries from ColorDictOps, deviceinfo and pdfmark, each bound to the Runnable its
     * accessor returns when the table is built.
     */
    public static Dictionary2<String, Runnable> createDeviceOperators(ColorDictOps operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("deviceinfo", operators.createColorSpaceInfo());
        table.addItem("pdfmark", operators.runWithQuitOnError());
        return table;
    }

    /**
     * Four entries from ReferenceOperators mixing bind, the version and product queries, and null;
     * like true and false, null is a table key, so it resolves through this lookup.
     */
    public static Dictionary2<String, Runnable> createProductOperators(ReferenceOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("bind", operators.resolveArrayRefs());
        table.addItem("version", operators.pushVersionOne());
        table.addItem("product", operators.pushInterpreterName());
        table.addItem("null", operators.pushNull());
        return table;
    }

    /**
     * Twenty-two numeric entries from MathOperators: the basic arithmetic names, rounding, square
     * root, trigonometry, exponent and logarithms, plus the three random-number names rand, srand
     * and rrand.
     */
    public static Dictionary2<String, Runnable> createArithmeticOperators(MathOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("add", operators.add());
        table.addItem("sub", operators.subtract());
        table.addItem("mul", operators.multiply());
        table.addItem("div", operators.divide());
        table.addItem("idiv", operators.integerDivide());
        table.addItem("mod", operators.modulo());
        table.addItem("neg", operators.negate());
        table.addItem("abs", operators.abs());
        table.addItem("ceiling", operators.applyUnaryFunctionB());
        table.addItem("floor", operators.floor());
        table.addItem("round", operators.applyUnaryFunctionD());
        table.addItem("truncate", operators.applyUnaryFunctionE());
        table.addItem("sqrt", operators.sqrt());
        table.addItem("atan", operators.applyBinaryFunctionE());
        table.addItem("cos", operators.cos());
        table.addItem("sin", operators.sin());
        // exp, ln and log map to pow, log and log10, following the java.lang.Math naming in which
        // log is the natural logarithm and log10 the base-ten one.
        table.addItem("exp", operators.pow());
        table.addItem("ln", operators.log());
        table.addItem("log", operators.log10());
        table.addItem("rand", operators.pushStackSize());
        table.addItem("srand", operators.resetStack());
        table.addItem("rrand", operators.pushCapacity());
        return table;
    }

    /**
     * Eleven stack entries from StackOperations. copy here shares its key with the dictionary,
     * string and array tables, so the stack meaning applies only when this table is the one
     * consulted.
     */
    public static Dictionary2<String, Runnable> createStackOperators(StackOperations operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("pop", operators.pop());
        table.addItem("exch", operators.swapTopTwo());
        table.addItem("dup", operators.pushOne());
        table.addItem("copy", operators.pushTopCopy());
        table.addItem("index", operators.insertTopCopy());
        table.addItem("roll", operators.buildArray());
        table.addItem("clear", operators.clearStack());
        table.addItem("count", operators.pushSize());
        table.addItem("mark", operators.pushMarker());
        table.addItem("cleartomark", operators.dropTop());
        table.addItem("counttomark", operators.indexOfMarker());
        return table;
    }

    /**
     * Eleven string entries from StringOperators. length, get, put, getinterval, putinterval, copy
     * and forall share keys with the array table, and token shares its key with the file table.
     */
    public static Dictionary2<String, Runnable> createStringOperators(StringOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("string", operators.createString());
        table.addItem("length", operators.length());
        table.addItem("get", operators.get());
        table.addItem("put", operators.put());
        table.addItem("getinterval", operators.getInterval());
        table.addItem("putinterval", operators.putInterval());
        table.addItem("copy", operators.copy());
        table.addItem("forall", operators.forAll());
        table.addItem("anchorsearch", operators.anchorSearch());
        table.addItem("search", operators.search());
        table.addItem("token", operators.token());
        return table;
    }

    /**
     * Fifteen array entries from ArrayOperators, including the [ and ] delimiters as plain keys
     * and the packedarray, setpacking and currentpacking names.
     */
    public static Dictionary2<String, Runnable> createArrayOperators(ArrayOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("[", operators.beginArray());
        table.addItem("]", operators.endArray());
        table.addItem("array", operators.createArray());
        table.addItem("length", operators.length());
        table.addItem("get", operators.get());
        table.addItem("put", operators.put());
        table.addItem("getinterval", operators.getInterval());
        table.addItem("putinterval", operators.putInterval());
        table.addItem("aload", operators.aload());
        table.addItem("astore", operators.astore());
        table.addItem("copy", operators.copy());
        table.addItem("forall", operators.forAll());
        table.addItem("packedarray", operators.packedArray());
        table.addItem("setpacking", operators.setPacking());
        table.addItem("currentpacking", operators.currentPacking());
        return table;
    }

    /**
     * Sixteen matrix entries from MatrixOperators: matrix, initmatrix, identmatrix, defaultmatrix,
     * currentmatrix and setmatrix, then translate, scale, rotate, concat and concatmatrix, the
     * four point-transform names, and invertmatrix.
     */
    public static Dictionary2<String, Runnable> createMatrixOperators(MatrixOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<>();
        table.addItem("matrix", operators.pushIdentity());
        table.addItem("initmatrix", operators.concatIdentity());
        table.addItem("identmatrix", operators.multiplyIdentity());
        table.addItem("defaultmatrix", operators.multiplyIdentityCopy());
        table.addItem("currentmatrix", operators.multiplyCurrent());
        table.addItem("setmatrix", operators.multiplyByStack());
        table.addItem("translate", operators.scale());
        table.addItem("scale", operators.translate());
        table.addItem("rotate", operators.rotate());
        table.addItem("concat", operators.invertMatrix());
        table.addItem("concatmatrix", operators.multiplyMatrices());
        table.addItem("transform", operators.transformPointsReverse());
        table.addItem("dtransform", operators.transformPointsInverse());
        table.addItem("itransform", operators.transformPoints());
        table.addItem("idtransform", operators.transformPointsInverseCopy());
        table.addItem("invertmatrix", operators.applyInverseTranspose());
        return table;
    }

    /**
     * Private so the class serves only as a holder of static builders and cannot be instantiated.
     */
    private OperatorTables() {
    }
}

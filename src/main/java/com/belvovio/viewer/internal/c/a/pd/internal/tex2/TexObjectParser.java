package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Stopwatch;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.PageNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.io.OutputDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.loader.PageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Conversions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text.Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.StringSwitch;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TexObjectParser extends TexObjectParserBase {
    private int imageCount = 0;
    private final Map<String, Map<Integer, ImageSource>> imageCache = new HashMap<>();
    private final Map<Integer, ImageEntry> imageEntries = new HashMap<>();
    private final PageLoader defaultLoader = new PageLoaderImpl();
    private Stopwatch timer = new Stopwatch();
    private int draftMode;
    private boolean draftModeFixed = false;
    private boolean scanningString = false;
    private GraphicsState currentLiteral;
    private PathOp currentPath = new PathOp();
    private int objectIndex = 0;
    // Literal graphics operators, looked up by index in applyOperator
    private static final StringSwitch OPERATORS = new StringSwitch("q",
            "Q", "cm", "g", "G", "rg", "RG", "k", "K", "m", "l", "c", "re", "h", "S", "s", "F", "f", "f*", "B", "B*",
            "b", "b*", "W", "W*", "n", "w", "j", "M", "JS", "JE", "JD", "d");

    protected TexObjectParser(ParserContext context, OutputDevice device, TexJobOptions options) {
        super(context, device, options);
    }

    public TexObjectParser(OutputDevice device, TexJobOptions options) {
        super(device, options);
    }

    public TexObjectParser(String fileName, OutputDevice device, TexJobOptions options) {
        super(fileName, device, options);
    }

    public TexObjectParser(InputStream stream, OutputDevice device, TexJobOptions options) {
        super(stream, device, options);
    }

    @Override
    protected TokenScanner createTokenScanner() {
        return new ExpandRatioProcessor();
    }

    @Override
    protected HandlerFactory createHandlerFactory() {
        ObjectTexHandler handler = new ObjectTexHandler();
        handler.initState(Color.BLACK);
        return handler;
    }

    @Override
    protected void resetHandlerColor() {
        ((ObjectTexHandler) getHandler()).initState(Color.BLACK);
    }

    @Override
    protected TextState createTextState() {
        return new ObjectTextState();
    }

    private int getDraftModeParam() {
        return getEngine().getIntParam(PageAttributeDefaults.draftMode);
    }

    private void setDraftModeParam(int value) {
        getEngine().setIntParam(PageAttributeDefaults.draftMode, value);
    }

    int getDraftMode() {
        return draftMode;
    }

    int getObjectIndex() {
        return objectIndex;
    }

    void setObjectIndex(int objectIndex) {
        this.objectIndex = objectIndex;
    }

    void fixDraftMode() {
        if (!draftModeFixed) {
            draftMode = getDraftModeParam();
            draftModeFixed = true;
        } else if (draftMode != getDraftModeParam()) {
            getEngine().getLog().warning("setup", "\\objDraftMode can only be changed before anything is written to the output", false);
        }
        if (draftModeFixed && draftMode > 0) {
            draftModeFixed = true;
        }
    }

    @Override
    protected void processHook(int event) {
        switch (event) {
            case 1:
                if (getScanState().token.getValue() < 4095) {
                    break;
                }
                getEngine().backInput(getScanState().token);
                getEngine().getInputTokens().add(0, new CharNode(getEngine().getOutputPosition(), true));
                break;
            default:
                break;
        }
    }

    @Override
    protected String scanStringArgument() {
        boolean previous = this.scanningString;
        this.scanningString = true;
        try {
            return super.scanStringArgument();
        } finally {
            this.scanningString = previous;
        }
    }

    @Override
    protected void scanInternal(int level, boolean negative) {
        switch (getScanState().command) {
            case 70:
                switch (getScanState().modifier) {
                    case '\u0006':
                        setCurrentValue(100);
                        break;
                    case '\t':
                        setCurrentValue(imageCount);
                        setValueLevel(0);
                        break;
                    case '\u0010':
                        // elapsed time in scaled seconds
                        setCurrentValue((int) (timer.getElapsed().getTotalSeconds() * 65536.0));
                        setValueLevel(0);
                        break;
                    default:
                        super.scanInternal(level, negative);
                        return;
                }
                completeInternalScan(level, negative);
                return;
            default:
                super.scanInternal(level, negative);
                return;
        }
    }

    @Override
    protected boolean expandConversion(char modifier) {
        switch (modifier) {
            case '\u0007':
                break;
            case '\u0012':
                {
                    int savedStatus = getScannerStatus();
                    int savedWarningIndex = getWarningIndex();
                    GenericList savedDefinition = getDefinitionTokens();
                    int savedControlSequence = getScanState().controlSequence;
                    scanToks(false, true);
                    String first = tokensToString();
                    getScanState().controlSequence = savedControlSequence;
                    scanToks(false, true);
                    setCurrentValue(MathHelper.sign(StringHelper.compare(first,
                            tokensToString(), (short) 4)));
                    setDefinitionTokens(savedDefinition);
                    setWarningIndex(savedWarningIndex);
                    setScannerStatus(savedStatus);
                    setValueLevel(0);
                    break;
                }
            case '\u0014':
                {
                    int savedStatus = getScannerStatus();
                    int savedWarningIndex = getWarningIndex();
                    GenericList savedDefinition = getDefinitionTokens();
                    scanGeneralText();
                    getEngine().beginTokenList(stringToTokens(escapeHex(tokensToString())), 4);
                    setDefinitionTokens(savedDefinition);
                    setWarningIndex(savedWarningIndex);
                    setScannerStatus(savedStatus);
                    return false;
                }
            case '\u0015':
                {
                    int savedStatus = getScannerStatus();
                    int savedWarningIndex = getWarningIndex();
                    GenericList savedDefinition = getDefinitionTokens();
                    scanGeneralText();
                    getEngine().beginTokenList(stringToTokens(unescapeHex(StringHelper.normalize(tokensToString()))), 4);
                    setDefinitionTokens(savedDefinition);
                    setWarningIndex(savedWarningIndex);
                    setScannerStatus(savedStatus);
                    return false;
                }
            case '\u0018':
                {
                    int savedStatus = getScannerStatus();
                    int savedWarningIndex = getWarningIndex();
                    GenericList savedDefinition = getDefinitionTokens();
                    scanGeneralText();
                    getEngine().beginTokenList(stringToTokens(getFileSize(tokensToString())), 4);
                    setDefinitionTokens(savedDefinition);
                    setWarningIndex(savedWarningIndex);
                    setScannerStatus(savedStatus);
                    return false;
                }
            case '\u0019':
                {
                    int savedStatus = getScannerStatus();
                    int savedWarningIndex = getWarningIndex();
                    GenericList savedDefinition = getDefinitionTokens();
                    boolean isFile = scanKeyword("file");
                    scanGeneralText();
                    getEngine().beginTokenList(stringToTokens(computeHashSum(tokensToString(), isFile)), 4);
                    setDefinitionTokens(savedDefinition);
                    setWarningIndex(savedWarningIndex);
                    setScannerStatus(savedStatus);
                    return false;
                }
            case '\u001a':
                {
                    int savedStatus = getScannerStatus();
                    int savedWarningIndex = getWarningIndex();
                    GenericList savedDefinition = getDefinitionTokens();
                    setCurrentValue(0);
                    if (scanKeyword("offset")) {
                        scanInt();
                        if (getCurrentValue() < 0) {
                            getEngine().getLog().printError("Bad file offset");
                            getEngine().getLog().addHelp("A file offset must be between 0 and 2^{31}-1,")
                                    .addHelp("I changed this one to zero.");
                            getEngine().getLog().intError(getCurrentValue());
                            setCurrentValue(0);
                        }
                    }
                    int offset = getCurrentValue();
                    setCurrentValue(0);
                    if (scanKeyword("length")) {
                        scanInt();
                        if (getCurrentValue() < 0) {
                            getEngine().getLog().printError("Bad dump length");
                            getEngine().getLog().addHelp("A dump length must be between 0 and 2^{31}-1,")
                                    .addHelp("I changed this one to zero.");
                            getEngine().getLog().intError(getCurrentValue());
                            setCurrentValue(0);
                        }
                    }
                    int length = getCurrentValue();
                    scanGeneralText();
                    getEngine().beginTokenList(stringToTokens(dumpFile(tokensToString(), offset, length)), 4);
                    setDefinitionTokens(savedDefinition);
                    setWarningIndex(savedWarningIndex);
                    setScannerStatus(savedStatus);
                    return false;
                }
            default:
                return super.expandConversion(modifier);
        }
        return true;
    }

    @Override
    protected void printConversionName(char modifier) {
        switch (modifier) {
            case '\u0007':
                {
                    getEngine().getLog().print("2");
                    break;
                }
            case '\u0012':
                {
                    getEngine().getLog().print(getCurrentValue());
                    break;
                }
            default:
                super.printConversionName(modifier);
                break;
        }
    }

    private String getFileSize(String fileName) {
        setInputFileName(new FileNameParts(fileName));
        TexInputStream[] input = {null};
        if (!openInputFile(input)) {
            return "";
        }
        Stream stream = Stream.fromJava(input[0]);
        try {
            return Conversions.toDecimalString(stream.getLength());
        } finally {
            if (stream != null) {
                stream.dispose();
            }
            try {
                input[0].close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Hashes either the given text or, when isFile is set, the contents of the named file
    private String computeHashSum(String text, boolean isFile) {
        if (!isFile) {
            HashAlgorithm hash = HashAlgorithm.create();
            try {
                return ByteConverter.toHexString(hash.computeHash(Encoding.getDefault()
                        .getBytes(text))).replace("-", "");
            } finally {
                if (hash != null) {
                    hash.dispose();
                }
            }
        }
        setInputFileName(new FileNameParts(text));
        TexInputStream[] input = {null};
        if (!openInputFile(input)) {
            return "";
        }
        Stream stream = Stream.fromJava(input[0]);
        String result;
        try {
            HashAlgorithm hash = HashAlgorithm.create();
            try {
                result = ByteConverter.toHexString(hash.computeHash(stream))
                        .replace("-", "");
            } finally {
                if (hash != null) {
                    hash.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
            try {
                input[0].close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private String dumpFile(String fileName, int offset, int length) {
        if (length == 0) {
            return "";
        }
        setInputFileName(new FileNameParts(fileName));
        TexInputStream[] input = {null};
        if (!openInputFile(input)) {
            return "";
        }
        Stream stream = Stream.fromJava(input[0]);
        stream.setPosition(offset);
        long remaining = stream.getLength() - offset;
        int size = (int) Math.max(0L, Math.min((long) length, remaining));
        byte[] buffer = new byte[size];
        int read = stream.read(buffer, 0, size);
        try {
            return ByteConverter.toHexString(buffer, 0, read).replace("-", "");
        } finally {
            if (stream != null) {
                stream.dispose();
            }
            try {
                input[0].close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String escapeHex(String text) {
        return ByteConverter.toHexString(Encoding.getDefault()
                .getBytes(text)).replace("-", "");
    }

    // Decodes pairs of hex digits, skipping other characters; a trailing lone digit is padded with '0'
    private String unescapeHex(String text) {
        StringBuilder builder = new StringBuilder();
        List list = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char charAt = text.charAt(i);
            if (!isHexDigit(charAt)) {
                i++;
                continue;
            }
            list.add(Character.valueOf(charAt));
            if (list.size() == 2) {
                builder.append(decodeHexPair(((Character) list.get(0)).charValue(), ((Character) list.get(1)).charValue()));
                list.clear();
            }
            i++;
        }
        if (list.size() > 0) {
            builder.append(decodeHexPair(((Character) list.get(0)).charValue(), '0'));
        }
        return builder.toString();
    }

    @Override
    protected boolean evaluateConditional(StateRange range, int code, boolean[] result) {
        switch (code % 32) {
            case 20:
                result[0] = scanningString;
                break;
            case 21:
                {
                    int savedStatus = getScannerStatus();
                    setScannerStatus(0);
                    getToken();
                    setScannerStatus(savedStatus);
                    if (getScanState().token.getValue() < 4095) {
                        result[0] = false;
                        break;
                    }
                    int index = ((CharNode) getScanState().token).getIndex();
                    ListNode meaning = getEngine().getMeaning(index);
                    if (meaning == null) {
                        result[0] = false;
                        break;
                    }
                    result[0] = meaning == getEngine().getPrimitiveMeaning(index);
                    break;
                }
            default:
                return super.evaluateConditional(range, code, result);
        }
        // codes of 32 and above are the negated forms
        result[0] = code >= 32 ? !result[0] : result[0];
        return true;
    }

    @Override
    protected int getResultCode() {
        return super.getResultCode();
    }

    @Override
    protected int measureNode(TexNode node) {
        return 0;
    }

    @Override
    protected void applyFontFlag(int code, GlyphInfo glyph) {
        switch (code) {
            case 6:
                glyph.setBold(true);
                break;
            default:
                super.applyFontFlag(code, glyph);
                break;
        }
    }

    @Override
    public PageNode finishDocument() {
        timer.start();
        return super.finishDocument();
    }

    private void logExtension(String name, boolean enabled) {}

    @Override
    protected void doExtension() {
        char modifier = getScanState().modifier;
        if (modifier < '\u0006') {
            super.doExtension();
            return;
        }
        int code = modifier;
        int shifted = code > 256 ? 1 : 0;
        if (shifted != 0) {
            code -= 256;
        }
        switch (code) {
            case 6:
                {
                    logExtension("\\objLiteral", true);
                    boolean pageMode = scanKeyword("page");
                    scanGeneralText();
                    currentLiteral = new GraphicsState(pageMode);
                    getCurrentList().nodes.add(new TypedCommand(modifier, currentLiteral));
                    getDefinitionTokens().add(new CharNode(getEngine().getCloseToken()));
                    getEngine().beginTokenList(getDefinitionTokens(), 4);
                    scanLiteralOperators();
                    break;
                }
            case 11:
                logExtension("\\objImage", true);
                scanImage();
                break;
            case 12:
                {
                    logExtension("\\objRefImage", true);
                    scanInt();
                    ImageEntry entry = imageEntries.get(getCurrentValue());
                    if (entry == null) {
                        getEngine().getLog().error("ext1", "cannot find referenced image");
                    }
                    Map map = imageCache.get(entry.getName());
                    ImageSource source = (ImageSource) map.get(entry.getPage() == Integer.MIN_VALUE ? 1 : entry.getPage());
                    if (source != null) {
                        getCurrentList().nodes.addItem(new ImageObjectRef(entry, source));
                        break;
                    }
                    getCurrentList().nodes.addItem(new ImageObjectRef(entry, (ImageSource) map.get(Integer.MIN_VALUE)));
                    break;
                }
            case 14:
                {
                    logExtension("\\objStartLink", true);
                    if (Math.abs(getCurrentList().mode) == 1) {
                        getEngine().getLog().error("ext1", "\\objStartLink cannot be used in vertical mode");
                        break;
                    }
                    Link link = new Link();
                    link.setTarget(scanImageDimensions(false));
                    if (scanKeyword("color")) {
                        link.setColor(scanLinkColor(link));
                    }
                    if (scanKeyword("border")) {
                        scanLinkBorder(link);
                    }
                    scanLinkAction(link);
                    getCurrentList().nodes.add(new TypedCommand(modifier, link));
                    break;
                }
            case 15:
                {
                    logExtension("\\objEndLink", true);
                    if (Math.abs(getCurrentList().mode) == 1) {
                        getEngine().getLog().error("ext1", "\\objEndLink cannot be used in vertical mode");
                        break;
                    }
                    getCurrentList().nodes.add(new TypedCommand(modifier, null));
                    break;
                }
            case 17:
                {
                    logExtension("\\objBookmark", true);
                    getCurrentList().nodes.add(new TypedCommand(modifier, scanDestination()));
                    break;
                }
            case 31:
                timer.reset();
                timer.start();
                break;
            case 55:
                logExtension("\\objColorStack", true);
                if (shifted == 0) {
                    int operation = 0;
                    if (scanKeyword("push")) {
                        operation = 3;
                    }
                    if (operation == 0 && scanKeyword("pop")) {
                        operation = 4;
                    }
                    if (operation == 0 && scanKeyword("set")) {
                        operation = 2;
                    }
                    if (operation == 0) {
                        getEngine().getLog().printError("Object TeX error: ").print("No `push' or `pop' keyword after ").printEsc("objColorStack");
                        getEngine().getLog().addHelp("\\objColorStack command must be followed by ").addHelp("`push' or `pop' option.");
                        getEngine().getLog().error();
                        break;
                    }
                    switch (operation) {
                        case 4:
                            {
                                getCurrentList().nodes.add(new TypedCommand(modifier, ColorOp.POP));
                                break;
                            }
                        default:
                            {
                                currentLiteral = new ColorOp(operation);
                                getCurrentList().nodes.add(new TypedCommand(modifier, currentLiteral));
                                scanToks(false, false);
                                getDefinitionTokens().add(new CharNode(getEngine().getCloseToken()));
                                getEngine().beginTokenList(getDefinitionTokens(), 4);
                                scanLiteralOperators();
                                break;
                            }
                    }
                }
                break;
            case 64:
            case 65:
                logExtension(code == 64 ? "\\objStrokeOpacity" : "\\objFillOpacity", true);
                addGraphicsCommand(modifier, new ScaledKern(scanBracedDimension()));
                break;
            default:
                super.doExtension();
                break;
        }
    }

    // Reads operands and operator names of a literal until the token list ends
    private void scanLiteralOperators() {
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        while (true) {
            if (!nextToken()) {
                applyOperator(builder, list);
                currentLiteral = null;
                return;
            }
            if (getScanState().modifier >= '0' && getScanState().modifier <= '9' || getScanState().modifier == '.' || getScanState().modifier == ',' || getScanState().modifier == '+'
                    || getScanState().modifier == '-') {
                getEngine().backInput(getScanState().token);
                list.add(Integer.valueOf(scanPoints()));
                continue;
            }
            if (getScanState().modifier == '[') {
                scanArray(list);
                continue;
            }
            do {
                builder.append(getScanState().modifier);
                getNext();
            } while (isOperatorChar() && getScanState().command != 0);
            applyOperator(builder, list);
            getEngine().backInput(getScanState().token);
        }
    }

    private boolean isOperatorChar() {
        return getScanState().modifier >= 'a' && getScanState().modifier <= 'z' || getScanState().modifier >= 'A' && getScanState().modifier <= 'Z' || getScanState().modifier == '*';
    }

    private void scanArray(List<Object> list) {
        List values = new ArrayList<>();
        while (true) {
            if (!nextToken()) {
                list.add(toIntArray(values));
                getEngine().backInput(getScanState().token);
                return;
            }
            if ((getScanState().modifier < '0' || getScanState().modifier > '9') && getScanState().modifier != '.' && getScanState().modifier != ',' && getScanState().modifier != '+'
                    && getScanState().modifier != '-') {
                break;
            }
            getEngine().backInput(getScanState().token);
            values.add(Integer.valueOf(scanPoints()));
        }
        if (getScanState().modifier == ']') {
            list.add(toIntArray(values));
        } else {
            list.add(toIntArray(values));
            getEngine().backInput(getScanState().token);
        }
    }

    private boolean nextToken() {
        getExpandedToken();
        return getScanState().command != 0;
    }

    private void applyOperator(StringBuilder builder, List<Object> list) {
        if (builder.length() == 0) {
            builder.setLength(0);
            list.clear();
            return;
        }
        String operator = builder.toString();
        switch (OPERATORS.indexOf(operator)) {
            case 0:
                addGraphicsCommand(48, new GraphicsState());
                break;
            case 1:
                addGraphicsCommand(49, new GraphicsState());
                break;
            case 2:
                padOperands(list, 6);
                addGraphicsCommand(50, new MatrixValue(new AffineTransform(((Integer) list.get(0)).intValue(),
                        ((Integer) list.get(1)).intValue(), ((Integer) list.get(2)).intValue(),
                        ((Integer) list.get(3)).intValue(), ((Integer) list.get(4)).intValue(),
                        ((Integer) list.get(5)).intValue())));
                break;
            case 3:
            case 4:
                padOperands(list, 1);
                addGraphicsCommand(52 + (operator.equals("g") ? 0 : 256),
                        new ColorValue(0, new float[]{((Integer) list.get(0)).intValue() / 65536.0F}));
                break;
            case 5:
            case 6:
                padOperands(list, 3);
                addGraphicsCommand(51 + (operator.equals("rg") ? 0 : 256),
                        new ColorValue(1,
                        new float[]{((Integer) list.get(0)).intValue() / 65536.0F,
                        ((Integer) list.get(1)).intValue() / 65536.0F, ((Integer) list.get(2)).intValue() / 65536.0F}));
                break;
            case 7:
            case 8:
                padOperands(list, 4);
                addGraphicsCommand(53 + (operator.equals("k") ? 0 : 256),
                        new ColorValue(2,
                        new float[]{((Integer) list.get(0)).intValue() / 65536.0F,
                        ((Integer) list.get(1)).intValue() / 65536.0F, ((Integer) list.get(2)).intValue() / 65536.0F,
                        ((Integer) list.get(3)).intValue() / 65536.0F}));
                break;
            case 9:
                padOperands(list, 2);
                currentPath.moveTo(new PointF(((Integer) list.get(0)).intValue(),
                        -((Integer) list.get(1)).intValue()));
                break;
            case 10:
                padOperands(list, 2);
                currentPath.lineTo(new PointF(((Integer) list.get(0)).intValue(),
                        -((Integer) list.get(1)).intValue()));
                break;
            case 11:
                padOperands(list, 6);
                currentPath.curveTo(new PointF(((Integer) list.get(0)).intValue(),
                        -((Integer) list.get(1)).intValue()),
                        new PointF(((Integer) list.get(2)).intValue(),
                        -((Integer) list.get(3)).intValue()),
                        new PointF(((Integer) list.get(4)).intValue(),
                        -((Integer) list.get(5)).intValue()));
                break;
            case 12:
                {
                    padOperands(list, 4);
                    PointF origin = new PointF(((Integer) list.get(0))
                            .intValue(), -((Integer) list.get(1)).intValue());
                    SizeF size = new SizeF(((Integer) list.get(2))
                            .intValue(), ((Integer) list.get(3)).intValue());
                    currentPath.moveTo(new PointF(origin.getX(), origin.getY() - size.getHeight()));
                    currentPath.lineTo(new PointF(origin.getX() + size.getWidth(),
                            origin.getY() - size.getHeight()));
                    currentPath.lineTo(new PointF(origin.getX() + size.getWidth(), origin.getY()));
                    currentPath.lineTo(origin);
                    currentPath.close();
                    break;
                }
            case 13:
                currentPath.close();
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                currentPath.setOperator(operator);
                addGraphicsCommand(54, currentPath);
                currentPath = new PathOp();
                break;
            case 25:
                currentPath = new PathOp();
                break;
            case 26:
                padOperands(list, 1);
                addGraphicsCommand(57, new ScaledKern(((Integer) list.get(0)).intValue()));
                break;
            case 27:
                padOperands(list, 1);
                addGraphicsCommand(58, new ValueWrapper(((Integer) list.get(0)).intValue() / 65536));
                break;
            case 28:
                padOperands(list, 1);
                addGraphicsCommand(59, new ScaledKern(((Integer) list.get(0)).intValue()));
                break;
            case 29:
                padOperands(list, 1);
                addGraphicsCommand(60, new ValueWrapper(((Integer) list.get(0)).intValue() / 65536));
                break;
            case 30:
                padOperands(list, 1);
                addGraphicsCommand(61, new ValueWrapper(((Integer) list.get(0)).intValue() / 65536));
                break;
            case 31:
                padOperands(list, 1);
                addGraphicsCommand(62, new ValueWrapper(((Integer) list.get(0)).intValue() / 65536));
                break;
            case 32:
                {
                    padOperands(list, 2);
                    int[] dashes;
                    if (list.get(0) instanceof int[]) {
                        dashes = (int[]) (int[]) list.get(0);
                    } else {
                        dashes = new int[0];
                    }
                    addGraphicsCommand(63, new DashPattern(dashes, ((Integer) list.get(1)).intValue()));
                    break;
                }
            default:
                break;
        }
        builder.setLength(0);
        list.clear();
    }

    private void padOperands(List<Object> list, int count) {
        while (list.size() < count) {
            list.add(Integer.valueOf(0));
        }
    }

    private void addGraphicsCommand(int code, GraphicsStateOperand operand) {
        TypedCommand command = new TypedCommand(code, operand);
        if (currentLiteral != null) {
            currentLiteral.addOperator(code, command, true);
            return;
        }
        getCurrentList().nodes.add(command);
    }

    private RectFloat scanRectangle() {
        scanLeftBrace();
        getNonBlankToken();
        if (getScanState().token.getValue() < 768 && getScanState().command >= 2) {
            return null;
        }
        getEngine().backInput(getScanState().token);
        int[] values = new int[4];
        scanDimen(false, false, false, "pt");
        values[0] = getCurrentValue();
        scanDimen(false, false, false, "pt");
        values[1] = getCurrentValue();
        getNonBlankToken();
        if (getScanState().token.getValue() < 768 && getScanState().command >= 2) {
            return new RectFloat(0, 0, values[0], values[1]);
        }
        getEngine().backInput(getScanState().token);
        scanDimen(false, false, false, "pt");
        values[2] = getCurrentValue();
        scanDimen(false, false, false, "pt");
        values[3] = getCurrentValue();
        do {
            getToken();
        } while (getScanState().token.getValue() >= 768 || getScanState().command < 2);
        return new RectFloat(values[0], values[1], values[2], values[3]);
    }

    private void scanImage() {
        ImageDimensions dimensions = scanImageDimensions(false);
        int page = Integer.MIN_VALUE;
        if (scanKeyword("page")) {
            scanInt();
            page = getCurrentValue();
        }
        scanGeneralText();
        setInputFileName(new FileNameParts(tokensToString()));
        FileNameParts fileName = getInputFileName();
        TexInputStream[] input = {null};
        if (!openInputFile(input)) {
            getEngine().getLog().printError("Object TeX error: ").print("Cannot find image file ").printFileName(getInputFileName());
            getEngine().getLog().showContext();
            getEngine().getLog().abort();
        }
        if (fileName.getDirectory().equals(StringHelper.EMPTY)) {
            fileName = new FileNameParts("./" + fileName.getName());
        }
        Stream stream = Stream.fromJava(input[0]);
        long length = stream.getLength();
        String key = StreamKeys.compute(stream);
        if (needsLoading(key, page) && loadImage(fileName, key, stream, page) && length > 0L) {
            getEngine().addImageBytes(length);
        }
        stream.dispose();
        try {
            input[0].close();
        } catch (IOException e) {}
        imageEntries.put(++imageCount,
                new ImageEntry(page, dimensions.width == DimensionUnit.UNSET ? 0 : dimensions.width, dimensions.height == DimensionUnit.UNSET ? 0 : dimensions.height,
                dimensions.depth == DimensionUnit.UNSET ? 0 : dimensions.depth, key));
    }

    private boolean needsLoading(String key, int page) {
        Map map = imageCache.get(key);
        if (map == null) {
            return true;
        }
        if (map.containsKey(page == Integer.MIN_VALUE ? 1 : page)) {
            return false;
        }
        ImageSource source = (ImageSource) map.get(Integer.MIN_VALUE);
        if (source == null) {
            return true;
        }
        if (source.getType() == ImageSource.ImageType.Bitmap) {
            return false;
        }
        MultiPageImage image = (MultiPageImage) source;
        int pageNumber = page == Integer.MIN_VALUE ? 1 : page;
        if (pageNumber < 1 || pageNumber > image.getPages().size()) {
            getEngine().getLog()
                    .error((String) null,
                    StringHelper.format("{0} inclusion: required page does not exist <{1}>",
                    new Object[]{image.getName(), Integer.valueOf(image.getPages().size())}));
        }
        return false;
    }

    // Tries a bitmap first, then a vector image, then the configured and default page loaders
    private boolean loadImage(FileNameParts fileName, String key, Stream stream, int page) {
        try {
            Image bitmap = Image.fromStream(stream);
            try {
                cacheImage(key, new StreamImage(fileName.getName(), bitmap, stream));
                return true;
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        } catch (ArgumentException notBitmap) {
            try {
                int pageNumber = page == Integer.MIN_VALUE ? 1 : page;
                MultiPageImage vectorImage = new EpsImage(fileName.getName(), key, stream, pageNumber);
                if (vectorImage.isValid()) {
                    cacheImage(key, vectorImage);
                    return true;
                }
                stream.seek(0L, 0);
                RasterImage customImage = null;
                if (getOptions().getImageLoader() != null && (customImage = new RasterImage(fileName.getName(), key, stream, getOptions().getImageLoader(), pageNumber)).isValid()) {
                    boolean added = false;
                    Map map = imageCache.get(key);
                    if (map == null) {
                        imageCache.put(key, map = new HashMap<>());
                        added = true;
                    }
                    map.put(pageNumber, customImage);
                    return added;
                }
                if (customImage != null) {
                    stream.seek(0L, 0);
                }
                MultiPageImage defaultImage = new RasterImage(fileName.getName(), key, stream, defaultLoader, pageNumber);
                if (!defaultImage.isValid()) {
                    getEngine().getLog()
                            .error(StringHelper.format("file {0}",
                            new Object[]{fileName.getFullName()}),
                            StringHelper.format("reading {0} image failed",
                            new Object[]{StringHelper.toUpper(StringHelper.trimStart(PathHelper.getExtension(fileName.getFullName()),
                            new char[]{'.'}))}));
                }
                cacheImage(key, defaultImage);
                return true;
            } catch (PageNotFoundException e) {
                getEngine().getLog()
                        .error((String) null,
                        StringHelper.format("{0} inclusion: required page does not exist <{1}>",
                        new Object[]{e.getFileName(), Integer.valueOf(e.getPageCount())}));
                return false;
            }
        }
    }

    private void cacheImage(String key, ImageSource image) {
        Map map = new HashMap<>();
        map.put(Integer.MIN_VALUE, image);
        imageCache.put(key, map);
    }

    private int scanBracedDimension() {
        scanLeftBrace();
        int value = scanPoints();
        do {
            getToken();
        } while (getScanState().token.getValue() >= 768 || getScanState().command < 2);
        return value;
    }

    private int scanPoints() {
        scanDimen(false, false, false, "pt");
        return getCurrentValue();
    }

    private ColorValue scanLinkColor(Link link) {
        List list = new ArrayList<>();
        scanLeftBrace();
        while (true) {
            scanDimen(false, false, false, "pt");
            if (getCurrentValue() < 0 || getCurrentValue() > 65536) {
                getEngine().getLog().printError("Object TeX error (ext1): Invalid color component");
                getEngine().getLog().startHelp("A color component must be between 0 and 1.", true).addHelp("I changed this one to zero.");
                getEngine().getLog().intError(getCurrentValue());
                setCurrentValue(0);
            }
            list.add(Float.valueOf(getCurrentValue() / 65536.0F));
            getToken();
            if (getScanState().token.getValue() < 768 && getScanState().command >= 2) {
                // one or two components give gray, three RGB, four or more CMYK
                switch (list.size()) {
                    case 0:
                        return new ColorValue(0, null);
                    case 1:
                    case 2:
                        return new ColorValue(0, toFloatArray(list.subList(0, 1)));
                    case 3:
                        return new ColorValue(1, toFloatArray(list));
                    default:
                        return new ColorValue(2, toFloatArray(list.subList(0, 4)));
                }
            }
            getEngine().backInput(getScanState().token);
        }
    }

    private float[] toFloatArray(List<Float> list) {
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i).floatValue();
        }
        return values;
    }

    private int[] toIntArray(List<Integer> list) {
        int[] values = new int[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i).intValue();
        }
        return values;
    }

    private void scanLinkBorder(Link link) {
        scanLeftBrace();
        scanDimen(false, false, false, "pt");
        if (getCurrentValue() < 0) {
            getEngine().getLog().printError("Object TeX error (ext1): Invalid border width");
            getEngine().getLog().startHelp("The border width must be no less than 0.", true).addHelp("I changed this one to zero.");
            getEngine().getLog().intError(getCurrentValue());
            setCurrentValue(0);
        }
        link.setWidth(new ScaledKern(getCurrentValue()));
        do {
            getToken();
        } while (getScanState().token.getValue() >= 768 || getScanState().command < 2);
    }

    private void scanLinkAction(Link link) {
        if (scanKeyword("goto")) {
            scanGeneralText();
            link.setAction(new GotoAction(tokensToString()));
            return;
        }
        if (scanKeyword("uri")) {
            scanGeneralText();
            link.setAction(new UriAction(tokensToString()));
            return;
        }
        getEngine().getLog().error("ext1", "action type missing");
    }

    private NamedDestination scanDestination() {
        if (scanKeyword("name")) {
            scanGeneralText();
            return new NamedDestination(tokensToString());
        }
        getEngine().getLog().error("ext1", "identifier type missing");
        return null;
    }

    @Override
    void processNode(TexNode node, boolean flag) {
        switch (node.getKind()) {
            case 6:
                if (getHandler() != null) {
                    getHandler().addCommand((TypedCommand) node);
                }
                break;
            default:
                super.processNode(node, flag);
                break;
        }
    }

    @Override
    protected TexInterpreter createCopy() {
        TexObjectParser copy = new TexObjectParser(getContext(), getDevice(), getOptions());
        copy.getEngine().getLog().setInteraction(getEngine().getLog().getInteraction());
        copy.setState(getState());
        return copy;
    }
}

package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawNameElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.EnhancedGeometry;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.regex.MatchEvaluator;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.shapes3.runtime.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class HeadingElement {
    /**
     * View-box corners, possibly stretched in the constructor; resolveGuides reads them as left,
     * top, right and bottom.
     */
    private final Quadruple bounds;
    /**
     * Guide names in equation order; left empty unless the enhanced path starts with "?", so a
     * path without that prefix yields no guides at all.
     */
    private final String[] guideNames;
    /**
     * Raw formula text per guide name as read from the geometry; after construction it is only
     * read, through a copy.
     */
    private final Dictionary2<String, String> guideFormulas = new Dictionary2<>();
    /**
     * Working formulas keyed by guide name or generated f<n> name; expandFormula fills it with
     * single-operation pieces and resolveGuides then rewrites each into prefix form for
     * evaluateFormula.
     */
    private final Dictionary2<String, String> resolvedFormulas = new Dictionary2<>();
    /**
     * Evaluated number plus label per measure, guide or generated piece; parseNumber reads operand
     * values from here, so an entry must exist before any formula naming it is evaluated.
     */
    private final Dictionary2<String, LabeledValue> guideValues = new Dictionary2<>();
    /**
     * Maps each original guide name to itself; only these names get a label in guideValues, which
     * is what lets getGuideValues leave out generated pieces.
     */
    private final Dictionary2<String, String> guideAliases = new Dictionary2<>();
    /**
     * Modifier values stored as m0, m1, ... in modifier order, later rewritten to "val <n>" form.
     */
    private final Dictionary2<String, String> measureFormulas = new Dictionary2<>();
    /**
     * Evaluation order: original guides and the f<n> pieces they spawn, rearranged by
     * reorderDependencies so operands come before the formulas using them.
     */
    private final ItemList<String> guideOrder = new ItemList<>();
    /**
     * Positions: measures get 1, 2, ...; built-in guides -1 to -11; ordered guides continue from
     * -12 downwards.
     */
    private final Dictionary2<String, Integer> guideIndices = new Dictionary2<>();
    private final String shapeType;
    private final RectangleF2 viewSize = new RectangleF2();
    /**
     * Text-area rectangle as four strings, keeping "0", "0", "w", "h" until resolveGuides finds a
     * usable text area.
     */
    private String[] coordinates;
    /**
     * Next number for generated f<n> names; starts at the guide count and only grows while
     * formulas are expanded.
     */
    private int nextFormulaIndex;
    private static final Vector3D defaultAdjust = new Vector3D("-5 0 1");
    private static final Vector3D emptyNumbers = new Vector3D("");
    private static final Vector3D defaultAdjustAlt = new Vector3D("-5 0 1");
    private static final DimensionParser emptyValues = new DimensionParser("");
    private static final Vector3Parser defaultOffset = new Vector3Parser("3.5cm -3.5cm 25cm");
    /**
     * Eleven built-in names, given guideIndices -1 through -11 in this order; no values are stored
     * for them in guideValues.
     */
    static final String[] builtinGuides = new String[]{"c", "w", "h", "ss", "ls", "hc", "vc", "l", "t", "r", "b"};
    /**
     * Operator names of the prefix form; the position found here selects both the operand count in
     * operatorArities and the case in evaluateFormula, so the two arrays must keep the same order.
     */
    private static final StringIndex operators = new StringIndex(new String[]{"*/", "+-", "+/", "?:", "abs", "at2", "cat2", "cos", "max", "min", "mod", "pin", "sat2", "sin", "sqrt", "tan", "val"});
    /**
     * Operand count per entry of operators, index for index; "?:" at index 3 takes 3 and "abs" at
     * index 4 takes 1.
     */
    private static final int[] operatorArities = {3, 3, 3, 3, 1, 2, 3, 2, 2, 2, 3, 3, 3, 2, 1, 2, 1};
    /**
     * Positions here pick the case in rewriteFormula's switch, e.g. "-" is 3 and "if[" is 13,
     * whatever order the caller's token array has.
     */
    private static final StringIndexMap functionNames = new StringIndexMap("*", "/", "+", "-", "abs[", "sqrt[", "sin[", "cos[", "tan[", "atan[", "min[", "max[", "atan2[", "if[");

    /**
     * When keepAspect is set and the view rectangle has positive size, only a square 21600 view
     * box is adjusted; otherwise a view box whose far corner parsed as 0,0 takes that corner from
     * the sub-view size.
     */
    public HeadingElement(EnhancedGeometry geometry, RectangleF2 viewRect, boolean keepAspect) {
        this.shapeType = geometry.getEnhancedPath();
        viewRect.copyTo(this.viewSize);
        // Only a path beginning with "?" gets its equations; any other path leaves guideNames
        // empty, so resolveGuides later produces no guides.
        if (!StringUtil.isEmpty(this.shapeType) && StringUtil.startsWith(this.shapeType, "?")) {
            this.guideNames = new String[geometry.getEquations().length];
        } else {
            this.guideNames = new String[0];
        }

        for (int i = 0; i < this.guideNames.length; ++i) {
            DrawNameElement element = geometry.getEquations()[i];
            this.guideFormulas.addItem(element.getName(), element.getFormula());
            this.guideNames[i] = element.getName();
        }

        // One-element arrays act as out parameters for the parse helpers.
        int[] refX1 = new int[]{0};
        int[] refY1 = new int[]{0};
        int[] refX2 = new int[]{0};
        int[] refY2 = new int[]{0};
        StringChecks.parseQuad(geometry.getViewBox(), refX1, refY1, refX2, refY2);
        int viewX = refX1[0];
        int viewY = refY1[0];
        int x2 = refX2[0];
        int y2 = refY2[0];
        if (keepAspect && viewRect.getWidth() > 0.0F && viewRect.getHeight() > 0.0F) {
            int vbWidth = MathUtils.absInt(x2 - viewX);
            int vbHeight = MathUtils.absInt(y2 - viewY);
            // A square 21600 view box is stretched to the aspect ratio of the view rectangle.
            if (vbWidth == 21600 && vbHeight == vbWidth) {
                if (viewRect.getWidth() > viewRect.getHeight()) {
                    // The longer side of the view rectangle decides which corner moves: a 200 by
                    // 100 rectangle gives x2 = viewX + round(21600 * 200 / 100) = viewX + 43200,
                    // while y2 is kept.
                    x2 = viewX + TypeUtil.toInt(MathUtils.roundHalfEven(vbHeight * viewRect.getWidth() / viewRect.getHeight()), 14);
                } else {
                    y2 = viewY + TypeUtil.toInt(MathUtils.roundHalfEven(vbWidth * viewRect.getHeight() / viewRect.getWidth()), 14);
                }
            }
        } else if (x2 == 0 && y2 == 0 && StringChecks.hasValue(geometry.getSubViewSize())) {
            refX2[0] = x2;
            refY2[0] = y2;
            StringChecks.parsePair(geometry.getSubViewSize(), refX2, refY2);
            x2 = refX2[0];
            y2 = refY2[0];
        }

        this.bounds = new Quadruple(viewX, viewY, x2, y2);
        // Default text area, replaced only at the end of resolveGuides.
        this.coordinates = new String[]{"0", "0", "w", "h"};
    }

    public final ItemList<String> getGuideOrder() {
        return this.guideOrder;
    }

    public final Dictionary2<String, String> getMeasureFormulas() {
        return this.measureFormulas;
    }

    public final Dictionary2<String, String> getResolvedFormulas() {
        return this.resolvedFormulas;
    }

    /**
     * Filled only by resolveGuides, so it is empty before that call.
     */
    public final Dictionary2<String, Integer> getGuideIndices() {
        return this.guideIndices;
    }

    public final Quadruple getBounds() {
        return this.bounds;
    }

    public final String[] getCoordinates() {
        return this.coordinates;
    }

    /**
     * Runs the pipeline in a fixed order: brackets and constants, expansion into single-operation
     * pieces, placeholder replacement, prefix rewriting, dependency ordering, evaluation (measures
     * first, then guides) and finally the text area. Each step needs the previous one; evaluation
     * reads operands from guideValues through parseNumber, so it must follow the reordering.
     */
    public final void resolveGuides(EnhancedGeometry geometry) {
        // The order here is a priority: findFirstOperator takes the first listed token that
        // occurs, so parentheses are split before function calls, and those before *, /, - and +.
        // Index 0 is "(" and rewriteFormula skips it.
        String[] operatorTokens = new String[]{"(", "sin[", "abs[", "sqrt[", "cos[", "tan[", "atan[", "min[", "max[", "atan2[", "if[", "*", "/", "-", "+"};
        // Function names whose "(...)" calls insertBrackets turns into "[...]" before expansion.
        String[] functionTokens = new String[]{"abs", "sqrt", "sin", "cos", "atan2", "atan", "tan", "min", "max", "if"};
        double[] boundsArray = this.bounds.toDoubleArray();
        // Each modifier value becomes a measure formula m<n> and a "$<index>" placeholder.
        int[] modifierNumbers = StringChecks.parseNumbers(geometry.getModifiers());
        double stretchX = geometry.getStretchPointX();
        double stretchY = geometry.getStretchPointY();
        double spWidth = MathUtils.absDouble(boundsArray[2] - boundsArray[0]);
        // Logical sizes are the bounds divided by 100, e.g. a width of 21600 gives logwidth 216.
        double logicalWidth = spWidth / 100.0d;
        double spHeight = MathUtils.absDouble(boundsArray[3] - boundsArray[1]);
        double logicalHeight = spHeight / 100.0d;
        double isStroked = 1.0d;
        double isFilled = 1.0d;
        // Constants are replaced as plain text in list order; "logwidth" and "logheight" come
        // before "width" and "height", and "pi/180" before "pi", so each longer name is replaced
        // before a shorter one could match inside it.
        ItemList<KeyValuePair2<String, Double>> preFormulaConstants = new ItemList<>();
        preFormulaConstants.addItem(new KeyValuePair2<>("left", MathUtils.roundToDigits(boundsArray[0], 0)));
        preFormulaConstants.addItem(new KeyValuePair2<>("top", MathUtils.roundToDigits(boundsArray[1], 0)));
        preFormulaConstants.addItem(new KeyValuePair2<>("right", MathUtils.roundToDigits(boundsArray[2], 0)));
        preFormulaConstants.addItem(new KeyValuePair2<>("bottom", MathUtils.roundToDigits(boundsArray[3], 0)));
        preFormulaConstants.addItem(new KeyValuePair2<>("xstretch", MathUtils.roundToDigits(stretchX, 0)));
        preFormulaConstants.addItem(new KeyValuePair2<>("ystretch", MathUtils.roundToDigits(stretchY, 0)));
        preFormulaConstants.addItem(new KeyValuePair2<>("hasstroke", isStroked));
        preFormulaConstants.addItem(new KeyValuePair2<>("hasfill", isFilled));
        preFormulaConstants.addItem(new KeyValuePair2<>("logwidth", MathUtils.roundToDigits(logicalWidth, 0)));
        preFormulaConstants.addItem(new KeyValuePair2<>("logheight", MathUtils.roundToDigits(logicalHeight, 0)));
        preFormulaConstants.addItem(new KeyValuePair2<>("width", MathUtils.roundToDigits(spWidth, 0)));
        preFormulaConstants.addItem(new KeyValuePair2<>("height", MathUtils.roundToDigits(spHeight, 0)));
        preFormulaConstants.addItem(new KeyValuePair2<>("pi/180", 60000.0d));
        preFormulaConstants.addItem(new KeyValuePair2<>("pi", 3.0d));
        Dictionary2<String, String> guideFormulasCopy = new Dictionary2<>(this.guideFormulas);
        // Maps each placeholder ("$0", "?name") to the bare name that replaces it.
        Dictionary2<String, String> modifierAndGuideReplacements = new Dictionary2<>(modifierNumbers.length + this.guideNames.length);

        int modInd;
        // Modifier i becomes measure m<k>, k being the current measure count, and "$i" maps to it;
        // on a first call k equals i, so modifiers "5 -3" give m0 = "5" and m1 = "-3".
        for (modInd = 0; modInd < modifierNumbers.length; ++modInd) {
            String formulaName = StringUtil.concat("m", IntUtils.toStringInvariant(this.measureFormulas.size()));
            this.measureFormulas.addItem(formulaName, IntUtils.toStringWith(modifierNumbers[modInd], CultureInfo2.invariantCulture()));
            modifierAndGuideReplacements.set_Item(StringUtil.concatObjects('$', IntUtils.toStringWith(modInd, CultureInfo2.invariantCulture())), formulaName);
        }

        // Generated names continue numbering from the guide count, so with 5 guides the first
        // generated piece is f5.
        this.nextFormulaIndex = this.guideNames.length;

        String currentGuideName;
        // Each guide gets bracketed calls and constants substituted before being stored, then
        // expandFormula splits it, appending its pieces to guideOrder after the guide itself.
        for (modInd = 0; modInd < this.guideNames.length; ++modInd) {
            currentGuideName = this.guideNames[modInd];
            String resolved = substituteConstants(insertBrackets(guideFormulasCopy.get_Item(currentGuideName), functionTokens), preFormulaConstants);
            this.resolvedFormulas.addItem(currentGuideName, resolved);
            this.guideOrder.addItem(currentGuideName);
            this.expandFormula(currentGuideName, resolved, this.resolvedFormulas, operatorTokens, functionTokens);
            // A "?name" reference in any formula will be replaced by the bare name.
            modifierAndGuideReplacements.set_Item(StringUtil.concat("?", currentGuideName), currentGuideName);
            this.guideAliases.addItem(currentGuideName, currentGuideName);
        }

        // With no guides there are no formulas to rewrite, so the pattern is not built.
        if (this.resolvedFormulas.size() > 0) {
            // Build one pattern that matches every "$n" modifier and "?name" guide reference.
            MutableString replacementRegexBuilder = new MutableString();
            Iterator replacementEntries = modifierAndGuideReplacements.entryIterator();
            try {
                while (replacementEntries.hasNext()) {
                    KeyValuePair2<String, String> entry = (KeyValuePair2) replacementEntries.next();
                    // The trailing word boundary stops "$1" from matching the start of "$10",
                    // since "1" and "0" are both word characters.
                    String pattern = StringUtil.concat(Regex2.escape(entry.getKey()), "\\b");
                    if (replacementRegexBuilder.getLength() > 0) {
                        replacementRegexBuilder.appendChar('|');
                    }
                    replacementRegexBuilder.appendString(pattern);
                }
            } finally {
                if (TypeUtil.isInstance(replacementEntries, Disposable.class)) {
                    ((Disposable) replacementEntries).dispose();
                }
            }

            // One alternation pattern replaces all placeholders in a single pass per formula; the
            // evaluator maps each matched text back through modifierAndGuideReplacements.
            Regex2 placeholderRegex = new Regex2(replacementRegexBuilder.toString());
            MatchEvaluator evaluator = new MatchEvaluator() {
                @Override
                public String evaluate(RegexMatch match) {
                    return (String) modifierAndGuideReplacements.get_Item(match.getValue());
                }
            };
            // Iterates a copy of the keys so each value can be replaced inside the loop.
            Iterator formulaInd = (new ItemList<>(this.resolvedFormulas.keys())).iterator();
            try {
                while (formulaInd.hasNext()) {
                    String formulaKey = (String) formulaInd.next();
                    // Placeholders go first so rewriteFormula sees only names and numbers:
                    // "?f3+$0" becomes "f3+m0" and then "+- f3 m0 0".
                    String processed = placeholderRegex.replace(this.resolvedFormulas.get_Item(formulaKey), evaluator);
                    this.resolvedFormulas.set_Item(formulaKey, rewriteFormula(processed, operatorTokens));
                }
            } finally {
                if (TypeUtil.isInstance(formulaInd, Disposable.class)) {
                    ((Disposable) formulaInd).dispose();
                }
            }
        }

        // Measure values are plain numbers, so they rewrite to "val 5" or, for a negative one,
        // "val -5".
        Iterator measureKeys = (new ItemList(this.measureFormulas.keys())).iterator();
        try {
            while (measureKeys.hasNext()) {
                currentGuideName = (String) measureKeys.next();
                this.measureFormulas.set_Item(currentGuideName, rewriteFormula(this.measureFormulas.get_Item(currentGuideName), operatorTokens));
            }
        } finally {
            if (TypeUtil.isInstance(measureKeys, Disposable.class)) {
                ((Disposable) measureKeys).dispose();
            }
        }

        // Iterates a snapshot because reorderDependencies moves entries within guideOrder itself.
        ItemList<String> guideOrderCopy = new ItemList<>(this.guideOrder);

        for (int i = 0; i < guideOrderCopy.size(); ++i) {
            currentGuideName = guideOrderCopy.get_Item(i);
            reorderDependencies(this.resolvedFormulas, currentGuideName);
        }

        int itemIndex = 0;

        // Measures are evaluated before any guide, so formulas naming m<n> find their value in
        // guideValues.
        Iterator measureEntries = this.measureFormulas.entryIterator();
        try {
            while (measureEntries.hasNext()) {
                KeyValuePair2<String, String> entry = (KeyValuePair2) measureEntries.next();
                // Pre-increment numbers the measures from 1.
                this.guideIndices.addItem(entry.getKey(), Integer.valueOf(++itemIndex));
                this.guideValues.set_Item(entry.getKey(), new LabeledValue(this.evaluateFormula(entry.getValue()), (String) null));
            }
        } finally {
            if (TypeUtil.isInstance(measureEntries, Disposable.class)) {
                ((Disposable) measureEntries).dispose();
            }
        }

        itemIndex = 1;
        // Built-ins get -1 to -11 in array order.
        for (String builtinGuideName : builtinGuides) {
            this.guideIndices.addItem(builtinGuideName, Integer.valueOf(-(itemIndex++)));
        }

        for (int orderIndex = 0; orderIndex < this.guideOrder.size(); ++orderIndex) {
            // Ordered guides continue the negative sequence at -12, so position 0 gets -12 and
            // position 3 gets -15.
            this.guideIndices.addItem(this.guideOrder.get_Item(orderIndex), Integer.valueOf(-(orderIndex + 12)));
            currentGuideName = this.getGuideOrder().get_Item(orderIndex);
            String formula = this.resolvedFormulas.get_Item(currentGuideName);
            // Generated pieces and measures have no alias, so their label stays null and
            // getGuideValues leaves them out.
            String[] guideAlias = new String[]{(String) null};
            this.guideAliases.tryGetValue(currentGuideName, guideAlias);
            String alias = guideAlias[0];
            // Operands must already have values here, which relies on the earlier reordering.
            double evaluation = this.evaluateFormula(formula);
            this.guideValues.set_Item(currentGuideName, new LabeledValue(evaluation, alias));
        }

        if (StringChecks.hasValue(geometry.getTextAreas())) {
            // The corners are the first four space-separated entries after every "?" is removed;
            // entries are integers or guide names.
            String[] areaCoords = StringUtil.split(StringUtil.replace(geometry.getTextAreas(), "?", ""), ' ');
            if (areaCoords.length > 3 && spWidth > 0.0d && spHeight > 0.0d) {
                for (String tempCoord : areaCoords) {
                    // An entry that neither starts with a digit nor names an evaluated guide ends
                    // the method, leaving coordinates at their defaults.
                    if ((tempCoord.charAt(0) < '0' || tempCoord.charAt(0) > '9') && !this.guideValues.containsKey(tempCoord)) {
                        return;
                    }
                }

                double wcoef = 1.0d;
                double hcoef = 1.0d;
                if (spWidth > 0.0d) {
                    // Scales guide units to the view size: a view width of 100 over a shape width
                    // of 21600 gives 100 * 12700 / 21600, about 58.8.
                    wcoef = this.viewSize.getWidth() * 12700.0F / spWidth;
                }

                if (spHeight > 0.0d) {
                    hcoef = this.viewSize.getHeight() * 12700.0F / spHeight;
                }

                String coord = areaCoords[0];
                // Digit-led entries are parsed as integers, others read from guideValues; left and
                // right use wcoef, top and bottom hcoef.
                double coordValue = (coord.charAt(0) >= '0' && coord.charAt(0) <= '9' ? 0 : 1) != 0 && this.guideValues.containsKey(coord) ? this.guideValues.get_Item(coord).getValue() : ObjectConverter.parseInt32(coord);
                this.coordinates[0] = IntUtils.toStringInvariant(TypeUtil.toInt(coordValue * wcoef, 14));
                coord = areaCoords[1];
                coordValue = (coord.charAt(0) >= '0' && coord.charAt(0) <= '9' ? 0 : 1) != 0 && this.guideValues.containsKey(coord) ? this.guideValues.get_Item(coord).getValue() : ObjectConverter.parseInt32(coord);
                this.coordinates[1] = IntUtils.toStringInvariant(TypeUtil.toInt(coordValue * hcoef, 14));
                coord = areaCoords[2];
                coordValue = (coord.charAt(0) >= '0' && coord.charAt(0) <= '9' ? 0 : 1) != 0 && this.guideValues.containsKey(coord) ? this.guideValues.get_Item(coord).getValue() : ObjectConverter.parseInt32(coord);
                this.coordinates[2] = IntUtils.toStringInvariant(TypeUtil.toInt(coordValue * wcoef, 14));
                coord = areaCoords[3];
                coordValue = (coord.charAt(0) >= '0' && coord.charAt(0) <= '9' ? 0 : 1) != 0 && this.guideValues.containsKey(coord) ? this.guideValues.get_Item(coord).getValue() : ObjectConverter.parseInt32(coord);
                this.coordinates[3] = IntUtils.toStringInvariant(TypeUtil.toInt(coordValue * hcoef, 14));
            }
        }
    }

    /**
     * Builds a new dictionary from label to value for labeled entries only, which are the original
     * named guides; measures and generated pieces are skipped.
     */
    public final Dictionary2<String, Double> getGuideValues() {
        Dictionary2<String, Double> result = new Dictionary2<>();
        Iterator valueEntries = this.guideValues.entryIterator();
        try {
            while (valueEntries.hasNext()) {
                KeyValuePair2<String, LabeledValue> item = (KeyValuePair2) valueEntries.next();
                if (StringUtil.isEmpty(((LabeledValue) item.getValue()).getLabel())) {
                    continue;
                }
                result.addItem(((LabeledValue) item.getValue()).getLabel(), ((LabeledValue) item.getValue()).getValue());
            }
        } finally {
            if (TypeUtil.isInstance(valueEntries, Disposable.class)) {
                ((Disposable) valueEntries).dispose();
            }
        }

        return result;
    }

    static String rewriteFormula(String formula, String[] operatorTokens) {
        String trimmedFormula = StringUtil.trim(formula);
        Dictionary2<String, String> guideFormulaVariations = new Dictionary2<>();
        guideFormulaVariations.addItem("*", "*/");
        guideFormulaVariations.addItem("/", "*/");
        guideFormulaVariations.addItem("+", "+-");
        guideFormulaVariations.addItem("-", "+-");
        guideFormulaVariations.addItem("abs[", "abs");
        guideFormulaVariations.addItem("sqrt[", "sqrt");
        guideFormulaVariations.addItem("sin[", "sin");
        guideFormulaVariations.addItem("cos[", "cos");
        guideFormulaVariations.addItem("tan[", "tan");
        guideFormulaVariations.addItem("atan[", "at2");
        guideFormulaVariations.addItem("min[", "min");
        guideFormulaVariations.addItem("max[", "max");
        guideFormulaVariations.addItem("atan2[", "at2");
        guideFormulaVariations.addItem("if[", "?:");
        int operatorInd = -1;
        String rewritten = "";
        int operatorPosition = -1;

        // The loop does not stop at a match, so when several tokens occur the one listed last
        // wins; "atan[x]" also contains "tan[", but "atan[" comes after it in resolveGuides' list
        // and decides the case.
        for (int ind = 1; ind < operatorTokens.length; ++ind) {
            String operatorToken = operatorTokens[ind];
            operatorPosition = StringUtil.indexOf(trimmedFormula, operatorToken);
            if (operatorPosition > -1) {
                operatorInd = ind;
                // The case comes from functionNames, not from the token's position in
                // operatorTokens.
                switch (functionNames.indexOf(operatorTokens[operatorInd])) {
                    case 0:
                        rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " ", StringUtil.trim(StringUtil.substring(trimmedFormula, 0, operatorPosition)), " ", StringUtil.trim(StringUtil.substring(trimmedFormula, operatorPosition + 1, trimmedFormula.length() - operatorPosition - 1)), " 1");
                        break;
                    case 1:
                        rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " ", StringUtil.trim(StringUtil.substring(trimmedFormula, 0, operatorPosition)), " 1 ", StringUtil.trim(StringUtil.substring(trimmedFormula, operatorPosition + 1, trimmedFormula.length() - operatorPosition - 1)));
                        break;
                    case 2:
                        rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " ", StringUtil.trim(StringUtil.substring(trimmedFormula, 0, operatorPosition)), " ", StringUtil.trim(StringUtil.substring(trimmedFormula, operatorPosition + 1, trimmedFormula.length() - operatorPosition - 1)), " 0");
                        break;
                    case 3:
                        // A leading minus is either a unary minus or part of a later subtraction.
                        if (operatorPosition == 0) {
                            // Looks for another minus after the first character: "-3-2" finds one
                            // at offset 1 and becomes "+- -3 0 2", which evaluates to -5.
                            int conditionalOpPosition = StringUtil.indexOf(StringUtil.substringFrom(trimmedFormula, 1), operatorTokens[ind]);
                            if (conditionalOpPosition > -1) {
                                rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " ", StringUtil.trim(StringUtil.substring(trimmedFormula, 0, conditionalOpPosition + 1)), " 0 ", StringUtil.trim(StringUtil.substring(trimmedFormula, conditionalOpPosition + 2, trimmedFormula.length() - conditionalOpPosition - 2)));
                            } else if ("f".equals(StringUtil.substring(trimmedFormula, 1, 1)) | "m".equals(StringUtil.substring(trimmedFormula, 1, 1))) {
                                rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " ", "0 0 ", StringUtil.trim(StringUtil.substring(trimmedFormula, operatorPosition + 1, trimmedFormula.length() - operatorPosition - 1)));
                            } else {
                                rewritten = StringUtil.concat("val ", StringUtil.trim(trimmedFormula));
                            }
                        } else {
                            rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " ", StringUtil.trim(StringUtil.substring(trimmedFormula, 0, operatorPosition)), " 0 ", StringUtil.trim(StringUtil.substring(trimmedFormula, operatorPosition + 1, trimmedFormula.length() - operatorPosition - 1)));
                        }
                        break;
                    case 4:
                        // Takes the text between "abs[" and the closing bracket: "abs[f2]" gives
                        // "abs f2".
                        rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " ", StringUtil.trim(StringUtil.substring(trimmedFormula, 4, trimmedFormula.length() - 5)));
                        break;
                    case 5:
                        rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " ", StringUtil.trim(StringUtil.substring(trimmedFormula, 5, trimmedFormula.length() - 6)));
                        break;
                    case 6:
                        // Trigonometric calls get a leading 1 as multiplier, so "sin[f2]" gives
                        // "sin 1 f2", evaluated as 1 * sin(f2).
                        rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " 1 ", StringUtil.trim(StringUtil.substring(trimmedFormula, 4, trimmedFormula.length() - 5)));
                        break;
                    case 7:
                        rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " 1 ", StringUtil.trim(StringUtil.substring(trimmedFormula, 4, trimmedFormula.length() - 5)));
                        break;
                    case 8:
                        rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " 1 ", StringUtil.trim(StringUtil.substring(trimmedFormula, 4, trimmedFormula.length() - 5)));
                        break;
                    case 9:
                        rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " ", StringUtil.trim(StringUtil.substring(trimmedFormula, 4, trimmedFormula.length() - 6)), " 1");
                        break;
                    case 10:
                    case 11:
                        // Two-argument calls split their bracket content on commas, so
                        // "max[f1,f2]" gives "max f1 f2".
                        String[] operands = StringUtil.split(StringUtil.mid(StringUtil.mid(trimmedFormula, 0, 4), StringUtil.mid(trimmedFormula, 0, 4).length() - 1, 1), ',');
                        rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " ", StringUtil.trim(operands[0]), " ", StringUtil.trim(operands[1]));
                        break;
                    case 12:
                        operands = StringUtil.split(StringUtil.mid(StringUtil.mid(trimmedFormula, 0, 6), StringUtil.mid(trimmedFormula, 0, 6).length() - 1, 1), ',');
                        rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " ", StringUtil.trim(operands[0]), " ", StringUtil.trim(operands[1]));
                        break;
                    case 13:
                        operands = StringUtil.split(StringUtil.mid(StringUtil.mid(trimmedFormula, 0, 3), StringUtil.mid(trimmedFormula, 0, 3).length() - 1, 1), ',');
                        // if takes three comma-separated operands and maps to "?:", so
                        // "if[f1,f2,f3]" gives "?: f1 f2 f3".
                        rewritten = StringUtil.concat(guideFormulaVariations.get_Item(operatorTokens[operatorInd]), " ", StringUtil.trim(operands[0]), " ", StringUtil.trim(operands[1]), " ", StringUtil.trim(operands[2]));
                        break;
                    default:
                        break;
                }
            }
        }

        if (operatorInd == -1) {
            rewritten = StringUtil.concat("val ", StringUtil.trim(trimmedFormula));
        }

        return rewritten;
    }

    /**
     * Each constant name is replaced by its invariant-culture text in list order, so later names
     * are searched in already replaced text.
     */
    static String substituteConstants(String formula, ItemList<KeyValuePair2<String, Double>> preFormulaConstants) {
        String result = formula;
        Iterator constants = preFormulaConstants.iterator();
        try {
            while (constants.hasNext()) {
                KeyValuePair2<String, Double> keyValuePair = (KeyValuePair2) constants.next();
                result = StringUtil.replace(result, keyValuePair.getKey(), DoubleHelper.toStringWithProvider(keyValuePair.getValue(), CultureInfo2.invariantCulture()));
            }
        } finally {
            if (TypeUtil.isInstance(constants, Disposable.class)) {
                ((Disposable) constants).dispose();
            }
        }

        return result;
    }

    /**
     * Counts distinct tokens that occur, not occurrences: "a+b+c" has one and returns false, while
     * "a+b*c" returns true as soon as the second token is seen.
     */
    static boolean hasMultipleOperators(String formula, String[] operatorTokens) {
        int operatorOccurrences = 0;

        for (int ind = 0; ind < operatorTokens.length; ++ind) {
            String operatorToken = operatorTokens[ind];
            if (StringUtil.indexOf(formula, operatorToken) > -1) {
                ++operatorOccurrences;
            }

            if (operatorOccurrences > 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Since chosen becomes the current index and later indexes are never smaller, the first token
     * found in list order is kept: the result is the lowest-index token present, not the leftmost
     * one. For "a+b*c" with resolveGuides' list it returns the index of "*"; with no token present
     * it returns length + 1.
     */
    static int findFirstOperator(String formula, String[] operatorTokens) {
        int chosen = operatorTokens.length + 1;
        int chosenPos = formula.length();

        for (int ind = 0; ind < operatorTokens.length; ++ind) {
            String operatorToken = operatorTokens[ind];
            int pos = StringUtil.indexOf(formula, operatorToken);
            if (pos < chosenPos && pos > -1 && ind < chosen) {
                chosenPos = pos;
                chosen = ind;
            }
        }

        return chosen;
    }

    /**
     * Recursively splits a formula with more than one distinct token into pieces named f<n>,
     * storing each in formulaDictionary and appending it to guideOrder; the shortened parent
     * replaces the entry for formulaName and both are expanded again until each holds one kind of
     * token. A formula with at most one distinct token is left unchanged.
     */
    final void expandFormula(String formulaName, String formula, Dictionary2<String, String> formulaDictionary, String[] operatorTokens, String[] functionTokens) {
        String bracketsContent = "";
        String arrayFormula = "";
        if (hasMultipleOperators(formula, operatorTokens)) {
            int mainOperatorInd = findFirstOperator(formula, operatorTokens);
            int mainOperatorPos = StringUtil.indexOf(formula, operatorTokens[mainOperatorInd]);
            int closePosition;
            // Parenthesised group: "(a+b)*c" stores "a+b" as a new piece and leaves the parent as
            // "f<n>*c".
            if ("(".equals(operatorTokens[mainOperatorInd])) {
                closePosition = findMatchingBracket(formula, mainOperatorPos, '(', ')');
                String innerFormulaName = StringUtil.concat("f", IntUtils.toStringInvariant(this.nextFormulaIndex++));
                String innerFormula = StringUtil.substring(formula, mainOperatorPos + 1, closePosition - mainOperatorPos - 1);
                this.guideOrder.addItem(innerFormulaName);
                formulaDictionary.set_Item(innerFormulaName, innerFormula);
                String modifiedFormula = StringUtil.replaceAt(StringUtil.mid(formula, mainOperatorPos, closePosition - mainOperatorPos + 1), mainOperatorPos, innerFormulaName);
                formulaDictionary.set_Item(formulaName, modifiedFormula);
                this.expandFormula(formulaName, modifiedFormula, formulaDictionary, operatorTokens, functionTokens);
                this.expandFormula(innerFormulaName, innerFormula, formulaDictionary, operatorTokens, functionTokens);
            } else if (SystemArray.indexOf4(functionTokens, StringUtil.substring(operatorTokens[mainOperatorInd], 0, operatorTokens[mainOperatorInd].length() - 1)) > -1) {
                int matchingBracketPos = mainOperatorPos + operatorTokens[mainOperatorInd].length() - 1;
                closePosition = findMatchingBracket(formula, matchingBracketPos, '[', ']');
                // Each comma-separated argument becomes a piece, then the call itself becomes a
                // piece over those names: with nextFormulaIndex 5, "sin[x*2]+3" yields f5 = "x*2",
                // f6 = "sin[f5]" and parent "f6+3".
                String[] arrayMembers = StringUtil.split(StringUtil.substring(formula, matchingBracketPos + 1, closePosition - matchingBracketPos - 1), ',');
                String memberNames = "";

                String newFormula;
                String newFormulaName;
                for (int ind = 0; ind < arrayMembers.length; ++ind) {
                    String arrayMemberName = StringUtil.concat("f", IntUtils.toStringInvariant(this.nextFormulaIndex++));
                    newFormula = arrayMembers[ind];
                    memberNames = StringUtil.append(memberNames, StringUtil.concat(arrayMemberName, ","));
                    this.guideOrder.addItem(arrayMemberName);
                    formulaDictionary.set_Item(arrayMemberName, newFormula);
                    this.expandFormula(arrayMemberName, newFormula, formulaDictionary, operatorTokens, functionTokens);
                }

                // Drops the comma appended after the last member name.
                String allMembers = StringUtil.substring(memberNames, 0, memberNames.length() - 1);
                newFormulaName = StringUtil.concat("f", IntUtils.toStringInvariant(this.nextFormulaIndex++));
                newFormula = StringUtil.concat(operatorTokens[mainOperatorInd], allMembers, "]");
                this.guideOrder.addItem(newFormulaName);
                formulaDictionary.set_Item(newFormulaName, newFormula);
                this.expandFormula(newFormulaName, newFormula, formulaDictionary, operatorTokens, functionTokens);
                String modifiedFormula = StringUtil.replaceAt(StringUtil.mid(formula, mainOperatorPos, closePosition - mainOperatorPos + 1), mainOperatorPos, newFormulaName);
                formulaDictionary.set_Item(formulaName, modifiedFormula);
                this.expandFormula(formulaName, modifiedFormula, formulaDictionary, operatorTokens, functionTokens);
            } else {
                // The operand span runs from just after the nearest token before the chosen one to
                // the next token after it: in "a+b*c" the "*" at 3 has "+" at 1 before it and
                // nothing after, so "b*c" becomes a piece and the parent "a+f<n>".
                closePosition = findLastOperatorBefore(mainOperatorPos, formula, operatorTokens);
                int nextOperatorPos = findNextOperatorAfter(mainOperatorPos, formula, operatorTokens);
                String extractedFormulaName = StringUtil.concat("f", IntUtils.toStringInvariant(this.nextFormulaIndex++));
                String extractedFormula = StringUtil.substring(formula, closePosition == -1 ? 0 : closePosition + 1, nextOperatorPos - closePosition - 1);
                this.guideOrder.addItem(extractedFormulaName);
                formulaDictionary.set_Item(extractedFormulaName, extractedFormula);
                String modifiedFormula = StringUtil.replaceAt(StringUtil.mid(formula, closePosition == -1 ? 0 : closePosition + 1, nextOperatorPos - closePosition - 1), closePosition + 1, extractedFormulaName);
                formulaDictionary.set_Item(formulaName, modifiedFormula);
                this.expandFormula(formulaName, modifiedFormula, formulaDictionary, operatorTokens, functionTokens);
                this.expandFormula(extractedFormulaName, extractedFormula, formulaDictionary, operatorTokens, functionTokens);
            }
        }

    }

    /**
     * Returns the position, not the token index, of the latest first occurrence of any token
     * before beforeIndex, or -1; only each token's first occurrence counts.
     */
    static int findLastOperatorBefore(int beforeIndex, String valueref, String[] operatorTokens) {
        int chosen = -1;
        int chosenPos = -1;

        for (int ind = 0; ind < operatorTokens.length; ++ind) {
            String operatorToken = operatorTokens[ind];
            int pos = StringUtil.indexOf(valueref, operatorToken);
            if (pos > -1 && pos > chosenPos && pos < beforeIndex) {
                chosenPos = pos;
                chosen = ind;
            }
        }

        return chosenPos;
    }

    /**
     * Returns the position of the earliest first occurrence of any token after afterIndex, or the
     * formula length when none follows, so a span can run to the end.
     */
    static int findNextOperatorAfter(int afterIndex, String valueref, String[] operatorTokens) {
        int chosen = -1;
        int chosenPos = valueref.length();

        for (int ind = 0; ind < operatorTokens.length; ++ind) {
            String operatorToken = operatorTokens[ind];
            int pos = StringUtil.indexOf(valueref, operatorToken);
            if (pos > -1 && pos < chosenPos && pos > afterIndex) {
                chosen = ind;
                chosenPos = pos;
            }
        }

        return chosenPos;
    }

    /**
     * Replaces the parentheses of the first call of each listed function with square brackets,
     * e.g. "max(a,sin(b))" becomes "max[a,sin[b]]"; only the first call per name is converted, and
     * later names are searched in the already converted text.
     */
    static String insertBrackets(String formula, String[] functionTokens) {
        MutableString result = new MutableString(formula);

        for (int ind = 0; ind < functionTokens.length; ++ind) {
            String operatorToken = functionTokens[ind];
            int pos = StringUtil.indexOf(formula, StringUtil.concatObjects(operatorToken, '('));
            int tmpind = pos + operatorToken.length();
            if (pos > -1) {
                int end = findMatchingBracket(formula, tmpind, '(', ')');
                result.setCharAt(tmpind, '[');
                result.setCharAt(end, ']');
            }

            formula = result.toString();
        }

        return formula;
    }

    /**
     * Scans from the character after startIndex, counting nested opening brackets, and returns the
     * index of the closing bracket at depth zero, or 0 if there is none.
     */
    static int findMatchingBracket(String formula, int startIndex, char openBracket, char closeBracket) {
        int level = 0;

        for (int i = startIndex + 1; i < formula.length(); ++i) {
            if (formula.charAt(i) == openBracket) {
                ++level;
            }

            if (formula.charAt(i) == closeBracket) {
                if (level == 0) {
                    return i;
                }

                --level;
            }
        }

        return 0;
    }

    final double evaluateFormula(String formula) {
        int operatorMarkerLength;
        for (operatorMarkerLength = 0; operatorMarkerLength < formula.length() && formula.charAt(operatorMarkerLength) != ' '; ++operatorMarkerLength) {
        }

        int operatorTokenInd = operators.indexOf(StringUtil.substring(formula, 0, operatorMarkerLength));
        byte operator = (byte) operatorTokenInd;
        int noOfParameters = operatorArities[operatorTokenInd];
        String[] parameters = StringUtil.split(StringUtil.trim(StringUtil.substringFrom(formula, operatorMarkerLength)), ' ');
        double parameter0 = this.parseNumber(parameters[0]);
        double parameter1 = 0.0D;
        double parameter2 = 0.0D;
        double evalResult = 0.0D;
        if (noOfParameters > 1) {
            parameter1 = this.parseNumber(parameters[1]);
            if (noOfParameters > 2 && parameters.length > 2) {
                parameter2 = this.parseNumber(parameters[2]);
            } else {
                parameter2 = 0.0D;
            }
        } else {
            parameter1 = 0.0D;
            parameter2 = 0.0D;
        }

        switch (operator) {
            case 0:
                if (parameter2 == 0.0D) {
                    parameter2 = 1.0D;
                }

                evalResult = parameter0 * parameter1 / parameter2;
                break;
            case 1:
                evalResult = parameter0 + parameter1 - parameter2;
                break;
            // Operators with no case here ("+/", "cat2", "mod", "pin", "sat2") give 0.
            case 2:
            case 6:
            case 10:
            case 11:
            case 12:
            default:
                break;
            case 3:
                if (parameter0 > 0.0D) {
                    evalResult = parameter1;
                } else {
                    evalResult = parameter2;
                }
                break;
            case 4:
                evalResult = MathUtils.absDouble(parameter0);
                break;
            case 5:
                // at2 passes its operands as atan2(second, first).
                evalResult = MathUtils.atan2(parameter1, parameter0);
                break;
            case 7:
                // cos, sin and tan scale by the first operand: "cos 1 f2" is 1 * cos(f2).
                evalResult = parameter0 * MathUtils.cos(parameter1);
                break;
            case 8:
                evalResult = MathUtils.maxDouble(parameter0, parameter1);
                break;
            case 9:
                evalResult = MathUtils.minDouble(parameter0, parameter1);
                break;
            case 13:
                evalResult = parameter0 * MathUtils.sin(parameter1);
                break;
            case 14:
                evalResult = MathUtils.sqrt(MathUtils.absDouble(parameter0));
                break;
            case 15:
                evalResult = parameter0 * MathUtils.tan(parameter1);
                break;
            case 16:
                evalResult = parameter0;
        }

        return evalResult;
    }

    /**
     * Moves every operand of formulaName that sits later in guideOrder to the formula's own
     * position, pushing the formula back, and recurses for each moved operand so its operands move
     * too. Operand 0 is skipped as the operator name. With guideOrder [g0, f5] and g0 = "+- f5 0
     * 3", f5 moves to index 0, giving [f5, g0].
     */
    final void reorderDependencies(Dictionary2<String, String> formulaStorage, String formulaName) {
        int movetoind = -1;
        int i = -1;
        String formula = formulaStorage.get_Item(formulaName);
        String[] parameters = StringUtil.split(formula, ' ');
        int currentPos = this.guideOrder.indexOf(formulaName);

        for (i = 1; i < parameters.length; ++i) {
            String parameterFormulaName = parameters[i];
            if (this.guideOrder.indexOf(parameterFormulaName) > -1) {
                movetoind = this.guideOrder.indexOf(parameterFormulaName);
                if (movetoind > currentPos) {
                    this.guideOrder.removeAt(movetoind);
                    this.guideOrder.insertItem(currentPos, parameterFormulaName);
                    this.reorderDependencies(formulaStorage, parameterFormulaName);
                }
            }
        }

    }

    /**
     * After optional spaces and a sign, a run of digits is read as an integer; any other character
     * makes the whole original string a key into guideValues, so "-12" gives -12.0 and "f3" the
     * value stored for f3.
     */
    final double parseNumber(String numberAsString) {
        // An empty operand returns 9.223372036854776E18 without being parsed.
        if ("".equals(numberAsString)) {
            return 9.223372036854776E18D;
        }

        int cursor = 0;
        int stringLength = numberAsString.length();
        for (; cursor < stringLength && numberAsString.charAt(cursor) == ' '; ++cursor) {
        }

        int offset = cursor;
        int sign = 1;
        if (numberAsString.charAt(cursor) == '-') {
            ++cursor;
            sign = -1;

            while (cursor < stringLength && numberAsString.charAt(cursor) == ' ') {
                ++cursor;
            }
        } else if (numberAsString.charAt(cursor) == '+') {
            ++cursor;

            while (cursor < stringLength && numberAsString.charAt(cursor) == ' ') {
                ++cursor;
            }
        }

        long num = 0L;
        for (; cursor < stringLength; ++cursor) {
            char cchar = numberAsString.charAt(cursor);
            if (cchar < '0' || cchar > '9') {
                // Anything that is not a plain integer is the name of an evaluated guide.
                return this.guideValues.get_Item(numberAsString).getValue();
            }
            num = num * 10L + (long) (cchar - '0');
        }

        return (double) sign * num;
    }

    /**
     * Removes one leading "?", so "?f3" becomes "f3"; other strings are returned unchanged.
     */
    public static String stripQuestionMark(String input) {
        return StringUtil.beginsWith(input, "?") ? StringUtil.substring(input, 1, input.length() - 1) : input;
    }
}

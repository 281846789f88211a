package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.FontSize;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for super and subscript layouting
 */
public final class ScriptLayout extends TextBuilder {
    /**
     * Subtracted from the font size for scripts, and scaled as a gap before a superscript that
     * follows a letter: 3 * fontSize / 30, so size 10 gives a gap of 1.0.
     */
    private static final int SCRIPT_OFFSET = 3;

    private static final char SUPERSCRIPT_CHAR = '^';
    private static final char SUBSCRIPT_CHAR = '_';

    public ScriptLayout(FormulaMaker formulaMaker) {
        super(formulaMaker);
    }

    /**
     * Never matches command text; scripts are laid out through layoutScripts instead.
     */
    @Override
    public boolean matches(String untrimmedText) {
        return false;
    }

    /**
     * Kept between calls so chained scripts such as "e^x^2_1" start at the same x. It is set to
     * the current x only when the script char is not itself preceded by a script.
     */
    private float baseShift;

    @Override
    public boolean isFinished() {
        return false;
    }

    /**
     * Layouts superscript and subscript binding it to actual {@link Node2}s array
     *
     * @param sup nodes the script is attached to
     * @param sub script text
     * @param originalFormula original formula
     * @param charIndex current character index
     * @return resulted array of nodes
     */
    public List<Node2> layoutScripts(List<Node2> sup, StringBuilder sub, List<Node2> curBuffer, String originalFormula, FormulaFont currentFont, FormulaMaker.FormulaPosition currentPosition, int charIndex) {
        // sub must be non-empty, or charAt throws. Both values are read from sub before sub is
        // handed to parseToken.
        char lastChar = sub.charAt(sub.length() - 1);

        // Super/subscript should be layouted either when it's a subscript operator or superscript operator.
        // ^ and _ are used for super/sub scripting
        final boolean isScript = (sub.charAt(0) == SUBSCRIPT_CHAR || sub.charAt(0) == SUPERSCRIPT_CHAR);

        // Get text currently following script characters
        String text = originalFormula.substring(charIndex + 1);

        // Saved so the caller's baseline is restored at the end, whatever vertical shift the
        // script applied.
        float initialVerticalPosition = currentPosition.yPos;

        // Parse expression which stands as argument for first
        // scripting characters (^ or _) we have met in text
        int offset = LatexParser.parseToken(text, sub, true);

        List<Node2> baseNodes = new ArrayList<>();
        List<Node2> subText = null;
        List<Node2> scriptedText;

        if (isScript) {
            // At charIndex 0 the start index is -1, so the scan is empty and returns true, and
            // baseShift keeps its previous value.
            if (!isPrecededByScript(originalFormula, charIndex - 1)) {
                // Supports recursive super/sub scripting - e.g. "e^x^2_1"
                baseShift = currentPosition.xPos;
            }

            float baseHeight;
            if (sup.size() == 0) {
                baseHeight = currentPosition.yPos;
            } else {
                // measureScript throws IllegalArgumentException unless lastChar is '^' or '_'.
                baseHeight = measureScript(sup, lastChar);
            }

            subText = sup;
            List<Node2> modifiedSup = new ArrayList<>(baseNodes);
            modifiedSup.addAll(subText);
            // The font is copied because layoutScriptedText shrinks it, and the caller's font must
            // keep its size.
            scriptedText = layoutScriptedText(sub.toString(), new FormulaFont(currentFont), new FormulaMaker.FormulaPosition(baseShift, currentPosition.yPos), modifiedSup);
            // The position advances only if the script reaches past it. With xPos 50 and baseShift
            // 40, a width of 6 keeps 50 and a width of 14 gives 54.
            currentPosition.xPos = Math.max(currentPosition.xPos, baseShift + LatexTextUtils.getWidth(scriptedText));
        } else {
            scriptedText = layoutScriptedText(sub.toString(), new FormulaFont(currentFont), currentPosition, baseNodes);
            currentPosition.xPos = LatexTextUtils.getMetric(scriptedText, LatexTextUtils.MetricDirection.Right);
        }

        List<Node2> scriptedContentArray = new ArrayList<>(baseNodes);
        scriptedContentArray.addAll(scriptedText);
        if (isScript) {
            // curBuffer must be non-empty here; its last element is the scripted base. A
            // FormulaGroup of exactly that class is flattened into the new group, so repeated
            // scripts give one flat group instead of nested ones.
            Node2 curElem = curBuffer.remove(curBuffer.size() - 1);
            if (curElem.getClass() == FormulaMaker.FormulaGroup.class) {
                FormulaMaker.FormulaGroup prevScripted = (FormulaMaker.FormulaGroup) curElem;
                for (Node2 elem : prevScripted) {
                    scriptedContentArray.add(elem);
                }
            } else {
                scriptedContentArray.add(curElem);
            }
            curBuffer.add(new FormulaMaker.FormulaGroup(scriptedContentArray, false));
        } else {
            curBuffer.add(new FormulaMaker.FormulaGroup(scriptedContentArray, false));
        }

        // This is the x where the script began: 54 - 14 gives 40. A following chained script lines
        // up with it.
        baseShift = currentPosition.xPos - LatexTextUtils.getWidth(scriptedText);
        currentPosition.yPos = initialVerticalPosition;

        if (!baseNodes.isEmpty()) {
            scriptedText.addAll(baseNodes);
        }

        if (subText != null) {
            scriptedText.addAll(subText);
        }

        // pages gets charIndex plus the length parseToken reported for the script argument.
        this.pages = (charIndex + offset);
        return scriptedText;
    }

    @Override
    public List<Node2> parse(String untrimmedText, FormulaFont currentFont, FormulaMaker.FormulaPosition currentPosition, int charIndex) {
        return null;
    }

    /**
     * Returns the font size for a script: the given size reduced by the script offset,
     * but not below the snapped initial size.
     *
     * @param fontSize     current font size.
     * @param initFontSize initial font size.
     * @return script font size
     */
    static float adjustScriptShift(float fontSize, float initFontSize) {
        // If snapToSize(initFontSize) is 8, size 12 gives 9 and size 10 gives 8, because 7 is
        // raised to the minimum.
        float scriptSize = fontSize - SCRIPT_OFFSET;
        float minSize = FontSize.snapToSize(initFontSize);
        if (scriptSize <= minSize) {
            return minSize;
        } else {
            return scriptSize;
        }
    }

    /**
     * Returns <code>true</code> if character specified by index <code>startIndex</code>
     * is contained withing expression which already has super or subscript, otheriwse returns <code>false</code>
     *
     * @param formulaBody formula text body
     * @param startIndex  character index from which search is started
     * @return is expression already has super or subscript
     */
    private boolean isPrecededByScript(String formulaBody, int startIndex) {
        int bracesLevel = 0;
        // Scans backwards. A '}' raises the level and its matching '{' lowers it, so a braced
        // group is skipped as a whole. The first non-space char at level 0 decides the result. For
        // "e^x^2" from 'x', the text before is "e^", so the result is true.
        for (int i = startIndex; i >= 0; i--) {
            switch (formulaBody.charAt(i)) {
                case ' ':
                    // Spaces are skipped
                    continue;
                case '{':
                    bracesLevel--;
                    break;
                case '}':
                    bracesLevel++;
                    break;
            }

            // Check nesting level and current cursor position
            // We need look only in same nested level
            if (bracesLevel != 0) {
                continue;
            }

            // If cursor isn't located at the beginning move it towards expression
            if (i > 0) {
                String precedingText = formulaBody.substring(0, i).trim();
                char precedingChar = '?';

                if (precedingText.length() > 0) {
                    // At i == 1 the one char before is ignored, so a script char at index 0 never
                    // counts.
                    precedingChar = (i > 1) ? precedingText.charAt(precedingText.length() - 1) : '?';
                }

                // Expression already has super- or sub-script
                return precedingChar == SUBSCRIPT_CHAR || precedingChar == SUPERSCRIPT_CHAR;
            } else {
                // We are at the start of the string and there is
                // no preceding expression which could be scripted
                return false;
            }
        }

        // Reached when no non-space char was found at level 0: only spaces, still inside a group,
        // or a negative start index.
        return true;
    }

    /**
     * Measure specified script-array
     *
     * @param scripted             script array
     * @param scriptedElementValue either _ or ^
     * @return script height metrix
     */
    private static float measureScript(List<Node2> scripted, char scriptedElementValue) {
        float result;

        switch (scriptedElementValue) {
            case SUPERSCRIPT_CHAR:
                // Seeded from the first node even when it is a Polyline2; scripted must be
                // non-empty or get(0) throws.
                float maxHeight = LatexTextUtils.getMetric(scripted.get(0), LatexTextUtils.MetricDirection.DownWithOutDescent);
                for (Node2 script : scripted) {
                    // Paths are skipped when measuring
                    if (script instanceof Polyline2) {
                        continue;
                    }

                    float scriptHeight = LatexTextUtils.getMetric(script, LatexTextUtils.MetricDirection.DownWithOutDescent);
                    if (scriptHeight > maxHeight) {
                        maxHeight = scriptHeight;
                    }
                }

                result = maxHeight;
                break;
            case SUBSCRIPT_CHAR:
                // A subscript is measured over the whole list, paths included.
                result = LatexTextUtils.getMetric(scripted, LatexTextUtils.MetricDirection.DownWithOutDescent);
                break;
            default:
                throw new IllegalArgumentException("Specified parameter " + scriptedElementValue + " isn't supported");
        }

        return result;
    }

    /**
     * Handles sup- and subscript
     */
    private List<Node2> layoutScriptedText(String text, FormulaFont currentFont, FormulaMaker.FormulaPosition currentPosition, List<Node2> result) {
        // Only the first '^' or '_' is handled, and the method returns right after it. Text
        // without either yields null.
        List<Node2> subset = null;

        StringBuilder formulaPart = new StringBuilder();
        float initialHorizontalPosition = currentPosition.xPos;
        GlyphRun formula = null;
        for (int i = 0; i < text.length(); i++) {
            char currentChar = text.charAt(i);

            // The next sub or super script token met
            if (currentChar == SUPERSCRIPT_CHAR || currentChar == SUBSCRIPT_CHAR) {
                if (formulaPart.length() != 0) {
                    FormulaMaker.FormulaPosition newPosition = new FormulaMaker.FormulaPosition(initialHorizontalPosition, currentPosition.yPos);
                    // Text before the script char is the base, laid out at the running x.
                    List<Node2> tokenResult = formulaMaker.parse(formulaPart.toString(), currentFont, newPosition);

                    // Add a small space after a letter that gets a superscript
                    if (currentChar == SUPERSCRIPT_CHAR) {
                        String normalText = formulaPart.toString();
                        if (Character.isLetter(normalText.charAt(normalText.length() - 1))) {
                            newPosition.xPos += SCRIPT_OFFSET * currentFont.getFontSize() / 30.0F;
                        }
                    }

                    // The script then starts where the base ended, plus the letter gap.
                    initialHorizontalPosition = newPosition.xPos;
                    formulaPart.delete(0, formulaPart.length());

                    result.addAll(tokenResult);
                } else {
                    // With no base text, a reference glyph at the current position supplies the
                    // metrics instead.
                    formula = LatexTextUtils.getRight(initialHorizontalPosition, currentPosition.yPos, currentFont);
                }

                switch (currentChar) {
                    case SUPERSCRIPT_CHAR:
                        // Adopt the size of current formula to super and subscripts
                        final float fontSize = adjustScriptShift(currentFont.getFontSize(), formulaMaker.getBaseFontSize());
                        // This mutates currentFont, which is why callers pass a copy.
                        currentFont.setFontSize(fontSize);
                        currentFont.rebuildFont();

                        StringBuilder operand = new StringBuilder();
                        LatexParser.parseToken(text.substring(i + 1), operand, false);
                        subset = formulaMaker.parseExpression(operand.toString(), currentFont, new FormulaMaker.FormulaPosition(initialHorizontalPosition, currentPosition.yPos), false);

                        // Base top: the laid-out nodes, which include any nodes the caller passed
                        // in, then the reference glyph, then plain yPos.
                        float charMetrix = !result.isEmpty() ? LatexTextUtils.getMetric(result, LatexTextUtils.MetricDirection.UpLogical) : (formula == null ? currentPosition.yPos : LatexTextUtils.getMetric(formula, LatexTextUtils.MetricDirection.UpLogical));
                        // Afterwards the superscript's lower edge lines up with charMetrix plus k,
                        // where k = size/2 - min(4, 1.5*|size-7|)/2. Size 7 gives 3.5, 9 gives
                        // 3.0, and 12 gives 4.0.
                        float shift = -(LatexTextUtils.getMetric(subset, LatexTextUtils.MetricDirection.DownWithOutDescent) - charMetrix
                                - (fontSize / 2.0f - Math.min(4, 1.5f * Math.abs(fontSize - 7.0F)) / 2.0f));
                        LatexTextUtils.translateDown(subset, shift);
                        return subset;
                    case SUBSCRIPT_CHAR:
                        final float fontSize2 = adjustScriptShift(currentFont.getFontSize(), formulaMaker.getBaseFontSize());
                        currentFont.setFontSize(fontSize2);
                        currentFont.rebuildFont();

                        StringBuilder operand2 = new StringBuilder();
                        LatexParser.parseToken(text.substring(i + 1), operand2, false);
                        subset = formulaMaker.parseExpression(operand2.toString(), currentFont, new FormulaMaker.FormulaPosition(initialHorizontalPosition, currentPosition.yPos), false);
                        float charMetrix2 = LatexTextUtils.getMetric(subset, LatexTextUtils.MetricDirection.UpLogical);

                        // Afterwards the subscript's top lines up with the base's lower edge minus
                        // size/2 plus 0.5 + min(5, size-5)/2. Size 9 gives -2.0 and 16 gives -5.0.
                        shift = (!result.isEmpty() ? LatexTextUtils.getMetric(result, LatexTextUtils.MetricDirection.DownWithOutDescent) : (formula == null ? currentPosition.yPos : LatexTextUtils.getMetric(formula, LatexTextUtils.MetricDirection.DownWithOutDescent))) - charMetrix2
                                - fontSize2 / 2.0f + (0.5f + Math.min(5, fontSize2 - 5) / 2.0f);

                        LatexTextUtils.translateDown(subset, shift);
                        return subset;
                    default:
                        throw new IllegalArgumentException("Specified symbol is not supported: " + currentChar);
                }
            } else {
                formulaPart.append(currentChar);
            }
        }

        return subset;
    }
}

/*
 * Font operators that move fonts between the operand stack, the current GraphicsState and two font
 * directories. Fonts are DictionaryOperands viewed through Type1Font.wrap. defineFont stores them
 * in a FontDirectory inside the user dictionary, and findFont searches that directory first and
 * then GlobalFontDirectory in the global dictionary. scaleFont and findFont copy a font before
 * changing its size or matrix, so the registered dictionary keeps its values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.TransformUtil;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.DictionaryStack;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.c.a.i.internal.state2.Type1Font;
import com.belvovio.viewer.internal.drawing5.Matrix2;

public class FontOperators extends OperatorBase {
    /**
     * A field rather than a factory method, so one Runnable is shared; it pushes the current font
     * object itself.
     */
    public final Runnable pushFontSize = new Runnable() {
        public void run() {
            getStack().push(getGraphicsContext().getState().getFont());
        }
    };

    public final Runnable pushGlyphMetrics() {
        return new Runnable() {
            public void run() {
                String text = getStack().popString();
                RenderState glyph = Type1Font.wrap(getGraphicsContext().getState().getFont())
                                            .toFontMetrics()
                                            .getGlyphMetrics(text);
                // Width is pushed first, so height ends on top.
                getStack().push(Float.valueOf(glyph.getWidth()));
                getStack().push(Float.valueOf(glyph.getHeight()));
            }
        };
    }

    public final Runnable defineFont() {
        return new Runnable() {
            public void run() {
                // The font is on top with its name beneath it. After registering, the font is
                // pushed back, so the pair name, font becomes font.
                Object font = getStack().pop();
                registerFont(getStack().popString(), font, getDictionaryStack());
                getStack().push(font);
            }
        };
    }

    private static void registerFont(String name, Object font, DictionaryStack dictionaries) {
        // The cast fails with ClassCastException if the operand is not a dictionary.
        validateFont(Type1Font.wrap((DictionaryOperand) font));

        // Get the FontDirectory or create if it does not exist
        DictionaryOperand fontDirectory = (DictionaryOperand) dictionaries.getUserDict().get("FontDirectory");
        // The directory is created in the user dictionary on the first definition.
        if (fontDirectory == null) {
            fontDirectory = new DictionaryOperand();
            dictionaries.getUserDict().put("FontDirectory", fontDirectory);
        }

        // Register a new font
        fontDirectory.put(name, font);
    }

    private static void validateFont(Type1Font font) {
        // No validation is performed.
    }

    public final Runnable pushFontByName() {
        return new Runnable() {
            public void run() {
                String name = getStack().popString();
                // Passing null skips the size or matrix step in findFont, so a found font is
                // pushed as stored, without a copy. An unknown name yields a new Type1Font built
                // from the name alone.
                Type1Font font = findFont(getDictionaryStack(), name, null);
                if (font == null) {
                    font = new Type1Font(name);
                }
                getStack().push(font);
            }
        };
    }

    public final Runnable scaleFont() {
        return new Runnable() {
            public void run() {
                OperandStack stack = getStack();
                float scale = stack.popFloat();
                // The font is copied before scaling, so the stored font keeps its size; for
                // example, size 1 with scale 12 gives 12 on the copy.
                Type1Font font = Type1Font.wrap((DictionaryOperand) stack.pop()).copy();
                font.setFontSize(font.getFontSize() * scale);
                stack.push(font);
            }
        };
    }

    public final Runnable updateFontState() {
        return new Runnable() {
            public void run() {
                OperandStack stack = getStack();
                ArrayOperand matrix = (ArrayOperand) stack.pop();
                DictionaryOperand fontDictionary = (DictionaryOperand) stack.pop();
                Type1Font font = Type1Font.wrap(fontDictionary);
                // When wrap returns the very same object, it is copied first, so
                // setFontMatrixArray does not change the dictionary taken from the stack.
                if (fontDictionary == font) {
                    font = font.copy();
                }
                font.setFontMatrixArray(matrix);
                stack.push(font);
            }
        };
    }

    public final Runnable pushFontDescriptor() {
        return new Runnable() {
            public void run() {
                DictionaryOperand parameters = (DictionaryOperand) getStack().pop();
                // Installs the popped dictionary as the current font and pushes nothing.
                getGraphicsContext().getState().setFont(Type1Font.wrap(parameters));
            }
        };
    }

    public final Runnable setFontDescriptorValue() {
        return new Runnable() {
            public void run() {
                OperandStack stack = getStack();
                Object sizeOrMatrix = stack.pop();
                String name = stack.popString();
                Type1Font font = findFont(getDictionaryStack(), name, sizeOrMatrix);

                // Found fonts already have the size or matrix applied in findFont. A new font
                // takes an array operand as its whole font matrix; any other operand must be a
                // Number, which is used as the font size.
                if (font == null) {
                    font = new Type1Font(name);
                    if (sizeOrMatrix instanceof ArrayOperand) {
                        font.setFontMatrix(TransformUtil.createMatrix((ArrayOperand) sizeOrMatrix));
                    }
                    else {
                        font.setFontSize(((Number) sizeOrMatrix).floatValue());
                    }
                }
                getGraphicsContext().getState().setFont(font);
            }
        };
    }

    private static Type1Font findFont(DictionaryStack dictionaries, String name, Object sizeOrMatrix) {
        DictionaryOperand font = null;

        // Find font by name in font directory
        DictionaryOperand fontDirectory = (DictionaryOperand) dictionaries.getUserDict().get("FontDirectory");
        if (fontDirectory != null) {
            font = (DictionaryOperand) fontDirectory.get(name);
        }

        // If not found try in global font directory
        if (font == null) {
            fontDirectory = (DictionaryOperand) dictionaries.getGlobalDict().get("GlobalFontDirectory");
            if (fontDirectory != null) {
                font = (DictionaryOperand) fontDirectory.get(name);
            }
        }

        // Update matrix or size
        Type1Font fontState = font != null ? Type1Font.wrap(font) : null;
        // Example: a size of 10 scales both axes of the copy's font matrix by 10, while an array
        // operand is converted to a matrix and multiplied in. If no font was found or sizeOrMatrix
        // is null, this step is skipped.
        if (fontState != null && sizeOrMatrix != null) {
            fontState = fontState.copy();
            Matrix2 matrix2 = fontState.getFontMatrix();
            if (sizeOrMatrix instanceof ArrayOperand) {
                matrix2.multiply(TransformUtil.createMatrix((ArrayOperand) sizeOrMatrix));
            }
            else {
                float size = ((Number) sizeOrMatrix).floatValue();
                matrix2.scale(size, size);
            }
            fontState.setFontMatrix(matrix2);
        }
        return fontState;
    }
}

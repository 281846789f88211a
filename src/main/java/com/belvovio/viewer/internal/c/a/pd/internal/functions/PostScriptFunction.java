/*
 * Evaluates a PDF PostScript calculator function. The constructor reads the whole decoded stream
 * into the program string. The first evaluate call tokenizes that string and keeps the operators
 * for all later calls. Each evaluation pushes the inputs onto a fresh operand stack, runs the
 * operators through PostScriptParser, and clips each numeric result to its range pair.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.functions;

import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.OperandStack;
import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.PostScriptParser;
import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.PsElement;
import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.PsValue;
import com.belvovio.viewer.internal.pdf.structure.PdfNotImplementedException;

/**
 * PDF PostScript function.
 * */
public class PostScriptFunction extends PdfFunctionBase {
    private String program = StringHelper.EMPTY;
    private PsElement[] operators = null;

    public PostScriptFunction(PdfReference pdfReference) {
        super(pdfReference);
        this.loadProgram();
    }

    private void loadProgram() {
        // The handle is disposed in the finally block, so it is released even when reading fails;
        // the buffer is sized from the stream length cast to int.
        StreamHandle mainStream = this.asStream().openDecodedStream();
        try {
            long length = mainStream.getStream().getLength();
            byte[] buffer = new byte[(int) length];
            mainStream.getStream().read(buffer, 0, (int) length);
            // Rewinds the decoded stream after the read so it is left at its start.
            mainStream.getStream().seek(0L, 0);
            program = ByteStringConverter.bytesToString(buffer);
        } finally {
            if (mainStream != null) {
                mainStream.dispose();
            }
        }
    }

    @Override
    public int getFunctionType() {
        return FunctionType.POSTSCRIPT;
    }

    @Override
    public double[] evaluate(double[] parameters) {
        if (parameters == null) {
            throw new ArgumentNullException("parameters");
        }

        // Tokenizing is deferred to first use and cached in operators, which both evaluate
        // overloads share.
        if (operators == null) {
            operators = PostScriptParser.tokenize(program);
        }

        OperandStack stack = new OperandStack();
        // Inputs are pushed in parameter order, so the last parameter ends up on top.
        for (double parameter : parameters) {
            stack.push(PsValue.create(parameter));
        }

        PsValue[] result = PostScriptParser.execute(operators, stack);

        double[] output = new double[result.length];
        // Each result is converted according to its kind and clipped with range pair i, so result
        // i pairs with Range entries 2i and 2i+1.
        for (int i = 0; i < result.length; i++) {
            if (result[i].isReal()) {
                output[i] = clipToRange(PsValue.toDouble(result[i]), i);
            } else if (result[i].isInt()) {
                output[i] = clipToRange(PsValue.toInteger(result[i]), i);
            }
        }
        return output;
    }

    @Override
    public double evaluate(double parameter) {
        if (operators == null) {
            operators = PostScriptParser.tokenize(program);
        }

        OperandStack stack = new OperandStack();
        stack.push(PsValue.create(parameter));

        PsValue[] result = PostScriptParser.execute(operators, stack);
        double output;
        // The single-input form requires exactly one result and throws otherwise. A result that is
        // neither real nor integer raises PdfNotImplementedException.
        if (result.length != 1)
            throw new ArgumentException("result.Length should be equal 1");

        if (result[0].isReal()) {
            output = clipToRange(PsValue.toDouble(result[0]), 0);
        } else if (result[0].isInt()) {
            output = clipToRange(PsValue.toInteger(result[0]), 0);
        } else {
            throw new PdfNotImplementedException("output is not implemented");
        }
        return output;
    }
}

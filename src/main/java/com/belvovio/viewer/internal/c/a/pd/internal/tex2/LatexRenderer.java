/*
 * Turns a LaTeX body into rendered output by wrapping it in a fixed article document, typesetting
 * it with a TexBoxBuilder, and leaving the final output step to subclasses. render first runs
 * prepare, which configures TexJobOptions, builds the box and records the builder's error flag. It
 * then runs finish, which copies texput.log to the caller's log stream and calls the abstract
 * renderJob. Finally render stores the first logged error in the options and records a depth from
 * the builder. Subclasses supply createState, createBase and renderJob, and each render overwrites
 * the depth and error flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.figure.FigureMode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.l1j;
import com.belvovio.viewer.internal.c.a.pd.internal.text.Encoding;

public abstract class LatexRenderer
{
    /**
     * \nonstopmode keeps TeX running through errors instead of waiting for input; prepare fills
     * {0} with the preamble and {1} with the body.
     */
    private static final String TEMPLATE =
        "\\nonstopmode " +
        "\\documentclass{{article}} {0}\r\n" +
        "\\begin{{document}}\\thispagestyle{{empty}}\r\n" +
        "{1}\r\n" +
        "\\end{{document}}";

    /**
     * Result of the last recordDepth call; stays 0 until render has run once.
     */
    private long depth;
    /**
     * Handed to the box builder inside prepare, so setMode must be called before render to affect
     * it.
     */
    private FigureMode mode = FigureMode.None;
    private boolean hasErrors = false;

    void setMode(FigureMode value)
    {
        this.mode = value;
    }

    boolean isError()
    {
        return hasErrors;
    }

    /**
     * Renders a LaTeX-formatted string into the given stream.
     * @param latexBody the LaTeX-formatted string
     * @param stream the output stream
     * @param figureRendererOptions the rendering options
     */
    public RenderResult render(String latexBody, OutputStream stream, TexOptions figureRendererOptions)
    {
        // One-element arrays serve as out parameters that prepare fills for the later steps.
        TexBoxBuilder[] innerBoxBuilder = { null };
        TexJobOptions[] parameters = { null };
        GraphicsBase[] innerGraphicsBase = { null };

        prepare(latexBody, figureRendererOptions, innerBoxBuilder, parameters, innerGraphicsBase);
        // finish needs the job options and graphics base that prepare created, so the two calls
        // cannot be swapped.
        RenderResult renderResult = finish(figureRendererOptions, parameters[0], innerGraphicsBase[0], stream);
        // When the message list holds no ErrorMessage, both helpers return null, so a clean run
        // sets the error report to null.
        figureRendererOptions.setErrorReport(errorText(findError(parameters[0].getCurrentState())));
        String preamble = figureRendererOptions.getPreamble();
        // The argument is 94 plus the preamble length, with a null preamble counting as 0; a
        // 20-character preamble passes 114.
        recordDepth(innerBoxBuilder[0], 94 + (preamble == null ? 0 : preamble.length()));
        return renderResult;
    }

    /// <summary>
    /// Constructs a box representing a TeX/LaTeX-formatted string.
    /// </summary>
    /// <param name="instruction">A TeX/LaTeX-formatted string.</param>
    /// <param name="options">The rendering options.</param>
    private void prepare(String instruction, TexOptions options, TexBoxBuilder[] boxBuilder,
            TexJobOptions[] jobOptions, GraphicsBase[] graphicsBase)
    {
        jobOptions[0] = TexJobOptions.consoleAppOptions(TexConfig.objectLaTeX());
        jobOptions[0].setTerminalOut(options.showTerminal() ? new ConsoleOutput() : new NullOutput());
        jobOptions[0].setOutputWorkingDirectory(new FileOutputDirectory());
        jobOptions[0].setRequiredInputDirectory(options.getRequiredInputDirectory());
        jobOptions[0].setSaveOptions(createState(options));

        // The job receives the options' message list, which render later scans for errors;
        // creating the list when it is absent keeps that list non-null.
        if (options.getMessages() == null) {
            options.setMessages(new MessageList());
        }

        jobOptions[0].setCurrentState(options.getMessages());
        String preambleString = l10l.lf(options.getPreamble()) ? l10l.lI : options.getPreamble();

        String wholeInstruction = l10l.lI(TEMPLATE, new Object[] { preambleString, instruction });
        graphicsBase[0] = this.createBase();
        // The whole document is encoded with the default encoding and handed to the builder as an
        // input stream.
        boxBuilder[0] = new TexBoxBuilder(new l1j(Encoding.getDefault().getBytes(wholeInstruction)).toInputStream(),
            graphicsBase[0], jobOptions[0]);
        boxBuilder[0].setMode(mode);

        // add a node with color information
        boxBuilder[0].addColorNode(options.getScale(), options.getMargin(), Color.BLACK, options.getBackgroundColor());
        // build runs only after the mode and color node are in place, and its error flag is copied
        // straight afterwards.
        boxBuilder[0].build();
        this.hasErrors = boxBuilder[0].hasErrors();
    }

    /**
     * Records the depth computed by the box builder.
     *
     * @param builder The box builder.
     * @param scale The value passed to the box builder.
     */
    private void recordDepth(TexBoxBuilder builder, long scale)
    {
        this.depth = builder.adjustWidth(scale);
    }

    /// <summary>
    /// Creates the save options for the TeX job.
    /// </summary>
    /// <param name="options">The current options to use</param>
    abstract GraphicsState createState(TexOptions options);

    private RenderResult finish(TexOptions options, TexJobOptions jobOptions, GraphicsBase base, OutputStream height) {
        RenderResult result;
        try
        {
            if (options.showTerminal())
            {
                jobOptions.getTerminalOut().getWriter().newLine();
            }

            // Copying happens only when both the log file stream and a caller log stream exist,
            // and the loop stops at the first read that returns 0 or less.
            CountingInputStream countingStream = jobOptions.getOutputWorkingDirectory().getFile("texput.log", false);
            if (countingStream.getStream() != null && options.getLogStream() != null)
            {
                // Read from the countingStream using a 4K buffer and write the results to the user defined stream
                final int sz = 4096;
                byte[] buf = new byte[sz];
                int len;
                while ((len = countingStream.read(buf, 0, sz)) > 0) {
                    options.getLogStream().write(buf, 0, len);
                }
            }

            // The cast holds for jobs set up by prepare, which always installs a
            // FileOutputDirectory.
            if (options.getLayout() != null) {
                ((FileOutputDirectory) jobOptions.getOutputWorkingDirectory()).setLayout(options.getLayout());
            }
            result = renderJob(jobOptions, base, height);
        } catch (java.io.IOException ioe) {
            // Converted to an unchecked exception with a fixed message, so render declares no
            // checked exceptions.
            throw new RuntimeException("Math formula renderer cannot accomplish the TeX job.");
        }
        return result;
    }
    abstract RenderResult renderJob(TexJobOptions jobOptions, GraphicsBase base, OutputStream height) throws IOException;

    /**
     * Returns the first ErrorMessage in iteration order, or null when there is none; the empty
     * check yields the same null the loop would.
     */
    private static ErrorMessage findError(MessageList log)
    {
        if (log.size() == 0)
        {
            return null;
        }

        for (LogItem item : log) {
            if (item instanceof ErrorMessage) {
                return (ErrorMessage)item;
            }
        }
        return null;
    }

    private static String errorText(final ErrorMessage message)
    {
        if (message == null)
        {
            return null;
        }

        String error = message.getContent();
        // Only the first line with code 100 is appended. Content "Missing $" with such a line
        // "x^2" becomes "Missing $", a CR-LF, then "Text before error: x^2".
        for(LogLine ll: message.getLines()) {
            if (ll.getCode() == 100)
            {
                error += "\r\nText before error: " + ll.getContent();
                break;
            }
        }
        return error;
    }

    /** Creates the graphics base context.
     * @return An instance of GraphicsBase.
     */
    abstract GraphicsBase createBase();

    long getDepth()
    {
        return this.depth;
    }
}

/*
 * Renders a LaTeX formula by wrapping it in a minimal document and running it through a
 * TexLogParser. Subclass hooks supply the save options (createOptions) and the canvas
 * (createContext), and write the result (writeResult). render may run two jobs, first the formula
 * as given and then wrapped in dollar signs. It picks one job's output and error text from the
 * parser counts, the first job's status and the logged errors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.texprocessing.ProcessingState;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The formula rendering.
 */
public abstract class FormulaRenderer {
    /**
     * Used whenever the options' preamble is null or empty. Its 65 characters make storeDimension
     * receive 94 + 65 = 159 in the first-job branch, or 96 + 65 = 161 in the others.
     */
    static final String DEFAULT_PREAMBLE = "\\usepackage{amsmath}\r\n\\usepackage{amsfonts}\r\n\\usepackage{amssymb}";
    /**
     * {0} receives the chosen preamble and {1} the formula, in the argument order prepareJob uses.
     */
    private static String TEMPLATE = "\\nonstopmode \\documentclass{{article}} {0}\r\n\\begin{{document}}\\thispagestyle{{empty}}\r\n{1}\r\n\\end{{document}}";
    /**
     * Set by storeDimension from TexLogParser.adjustWidth, and 0 until render stores a value.
     */
    private long length;
    /**
     * prepareJob copies this into each new parser, so setState only affects jobs started after it.
     */
    private ProcessingState state = ProcessingState.None;
    private boolean failed = false;

    /**
     * Renders a LaTeX formula into the output stream.
     *
     * @param formula             The LaTeX formula.
     * @param outputStream        The output stream.
     * @param mathRendererOptions The renderer options.
     * @return The render result.
     */
    public RenderResult render(String formula, OutputStream outputStream, MathRendererOptions mathRendererOptions) {
        // single-element arrays serve as out parameters
        TexJobOptions[] jobOptions = {null};
        GraphicsBase[] canvases = {null};
        String[] preaambles = {null};
        TexLogParser[] processors = {null};
        JobStatus status = this.prepareJob(formula, mathRendererOptions, processors, jobOptions, canvases, preaambles);


        ErrorLogEntry firstLog = findFormulaResult(jobOptions[0].getCurrentState());
        // Keeps the first job when errors plus warnings exceed bad boxes and the status is below
        // ErrorMessageIssued. For example, 1 error, 0 warnings and 0 bad boxes qualifies, but a
        // run with all three counts at 0 does not, because 0 > 0 is false, so it moves on to the
        // wrapped job.
        if (processors[0].readDraftMode() + processors[0].readObjectArguments() > processors[0].isOperatorChar() && status.ordinal() < JobStatus.ErrorMessageIssued.ordinal()) {
            RenderResult result = collectOutput(mathRendererOptions, jobOptions[0], canvases[0], outputStream);
            mathRendererOptions.setErrorMessage(buildErrorText(firstLog));
            // 94 plus the preamble length. The later branches pass 96, two more, the same as the
            // two dollar signs added to the formula.
            storeDimension(processors[0], 94L + preaambles[0].length());
            return result;
        }

        //clear logs output error
        mathRendererOptions.getLogEntries().clear();

        // New holders keep the first job's options and canvas available. processors and preaambles
        // are reused, so processors[0] refers to the second parser in both branches below.
        TexJobOptions[] jobOptionsWithin = new TexJobOptions[]{null};
        GraphicsBase[] graphicsBounding = new GraphicsBase[]{null};

        // The second job receives the log list emptied above, so log holds only the wrapped run's
        // first error. The checks below still use the first job's status.
        this.prepareJob("$" + formula + "$", mathRendererOptions, processors, jobOptionsWithin, graphicsBounding, preaambles);
        ErrorLogEntry log = findFormulaResult(jobOptionsWithin[0].getCurrentState());
        // Returns the first job's output and error text only when that job reached
        // ErrorMessageIssued and the wrapped run also logged an error. Every other case returns
        // the wrapped job's output and error text, possibly null.
        if (status.ordinal() >= JobStatus.ErrorMessageIssued.ordinal() && log != null) {
            RenderResult result = collectOutput(mathRendererOptions, jobOptions[0], canvases[0], outputStream);
            mathRendererOptions.setErrorMessage(buildErrorText(firstLog));
            storeDimension(processors[0], 96L + preaambles[0].length());
            return result;
        } else {
            RenderResult result = collectOutput(mathRendererOptions, jobOptionsWithin[0], graphicsBounding[0], outputStream);
            mathRendererOptions.setErrorMessage(buildErrorText(log));
            storeDimension(processors[0], 96L + preaambles[0].length());
            return result;
        }
    }

    /**
     * Builds fresh options, canvas and parser for one job, runs it, and hands the parts back
     * through the single-element arrays.
     */
    private JobStatus prepareJob(String formula, MathRendererOptions mathRendererOptions, TexLogParser[] processors, TexJobOptions[] jobOptions, GraphicsBase[] canvases, String[] preaambles) {
        jobOptions[0] = TexJobOptions.consoleAppOptions(TexConfig.objectLaTeX());
        jobOptions[0].setTerminalOut(mathRendererOptions.showTerminal() ? new ConsoleTerminal() : new SilentTerminal());
        jobOptions[0].setOutputWorkingDirectory(new OutputWorkingDirectory());
        jobOptions[0].setRequiredInputDirectory(mathRendererOptions.getRequiredInputDirectory());
        jobOptions[0].setSaveOptions(this.createOptions(mathRendererOptions));
        if (mathRendererOptions.getLogEntries() == null) {
            mathRendererOptions.setLogEntries(new LogEntryList());
        }

        jobOptions[0].setCurrentState(mathRendererOptions.getLogEntries());
        preaambles[0] = StringHelper.isNullOrEmpty(mathRendererOptions.getPreamble()) ? DEFAULT_PREAMBLE : mathRendererOptions.getPreamble();
        String input = StringHelper.format(TEMPLATE, new Object[]{preaambles[0], formula});
        canvases[0] = this.createContext();

        // The input is encoded with Encoding2's default encoding and fed to the parser as a
        // stream.
        processors[0] = new TexLogParser(new MemoryStream2(Encoding2.getDefault().getBytes(input)).toInputStream(), canvases[0], jobOptions[0]);
        processors[0].setProcessingState(this.state);
        processors[0].addColorNode(mathRendererOptions.getScale(), mathRendererOptions.getMargin(), mathRendererOptions.getTextColor(), mathRendererOptions.getBackgroundColor());
        JobStatus status = processors[0].run();
        // Overwritten by every job, so after render it reflects the last job run.
        this.failed = processors[0].isFailed();
        return status;
    }

    private void storeDimension(TexLogParser reader, long value) {
        this.length = reader.adjustWidth(value);
    }

    abstract GraphicsState createOptions(MathRendererOptions mathRendererOptions);

    private RenderResult collectOutput(MathRendererOptions mathRendererOptions, TexJobOptions jobOptions, GraphicsBase canvas, OutputStream outputStream) {
        try {
            if (mathRendererOptions.showTerminal()) {
                jobOptions.getTerminalOut().getWriter().newLine();
            }

            CountingInputStream logStream = jobOptions.getOutputWorkingDirectory().getFile("texput.log", false);
            // Copies only when the working directory has the log and the caller supplied a log
            // stream, in 4096-byte chunks until read returns 0 or less.
            if (logStream.getStream() != null && mathRendererOptions.getLogStream() != null) {
                byte[] buffer = new byte[4096];
                int read = 0;
                while ((read = logStream.read(buffer, 0, 4096)) > 0) {
                    mathRendererOptions.getLogStream().write(buffer, 0, read);
                }
            }

            // The cast holds for jobs built by prepareJob, which always installs an
            // OutputWorkingDirectory.
            if (mathRendererOptions.getOutputTarget() != null) {
                ((OutputWorkingDirectory) jobOptions.getOutputWorkingDirectory()).exportTo(mathRendererOptions.getOutputTarget());
            }

            return writeResult(jobOptions, canvas, outputStream);
        } catch (IOException e) {
            // An IOException from any step becomes an unchecked RuntimeException with a fixed
            // message.
            throw new RuntimeException("Math formula renderer cannot accomplish the TeX job.");
        }
    }

    abstract RenderResult writeResult(TexJobOptions texJobOptions, GraphicsBase canvas, OutputStream outputStream) throws IOException;

    /**
     * Returns the first ErrorLogEntry in list order, or null when the list is empty or holds none.
     */
    private static ErrorLogEntry findFormulaResult(LogEntryList logs) {
        if (logs.size() == 0) {
            return null;
        }

        for (LogEntry log : logs) {
            if (log instanceof ErrorLogEntry) {
                return (ErrorLogEntry) log;
            }
        }

        return null;
    }

    private static String buildErrorText(ErrorLogEntry log) {
        if (log == null) {
            return null;
        }

        String result = log.getMessage();
        // Appends the text of only the first context item of kind 100, on a new line. With no such
        // item the message stands alone.
        for (ContextItem logItem : log.getContextItems()) {
            if (logItem.getKind() == 100) {
                result += "\r\nText before error: " + logItem.getText();
                break;
            }
        }

        return result;
    }

    abstract GraphicsBase createContext();

    /**
     * Copies the whole stream from offset 0 whatever its current position, then seeks back to the
     * saved position so the caller's reading point is unchanged.
     */
    static void copyStream(Stream from, OutputStream to) throws IOException {
        long position = from.getPosition();
        from.seek(0, 0);
        byte[] buffer = new byte[4096];
        int read = 0;
        while ((read = from.read(buffer, 0, buffer.length)) > 0) {
            to.write(buffer, 0, read);
        }

        from.seek(position, 0);
    }

    void setState(ProcessingState state) {
        this.state = state;
    }

    long getLength() {
        return length;
    }

    boolean isFailed() {
        return this.failed;
    }
}

package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.rendering.DefaultGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsState;

import java.util.Date;

/**
 * Environment settings to configure the TeX
 * processing.
 */
public class TexJobOptions {

    private TexConfig config;

    private String jobName;
    private TerminalReader terminalIn;
    private TerminalWriter terminalOut;
    private ResourceRoot inputWorkingDirectory;
    private OutputFileFactory outputWorkingDirectory;
    private ResourceRoot requiredInputDirectory;
    /**
     * Interaction starts as FormatDefined until a caller picks another mode.
     */
    private ImageStream interaction = ImageStream.FormatDefined;
    private boolean ignoreMissingPackages = false;
    private GraphicsState saveOptions;
    /**
     * Unless setDateTime is called, every job gets the same fixed date rather than the current
     * time.
     */
    private Date dateTime = DateDefaults.DEFAULT_DATE;
    private boolean repeat = false;
    private boolean ready = false;
    /**
     * Null until the engine sets a state through setCurrentState.
     */
    private JobState currentState = null;
    private boolean noLigatures = false;
    /**
     * This is the only flag that defaults to true; ignoreMissingPackages, repeat, noLigatures,
     * ready and aborted start false.
     */
    private boolean fullInputFileNames = true;
    /**
     * No listener is installed by default; setListener is package-private.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.callbacks.PageLoader listener = null;
    private boolean aborted = false;

    /**
     * Initializes a new instance of the {@code TexJobOptions} class.
     *
     * @param config The TeX configuration.
     */
    TexJobOptions(TexConfig config) {
        // Only the configuration is set here; terminals, directories, save options and job name
        // stay null until assigned.
        this.config = config;
    }

    /**
     * Gets or sets the name of the job.
     *
     * @return The name of the job.
     */
    public String getJobName() {
        return jobName;
    }

    public void setJobName(String value) {
        jobName = value;
    }

    /**
     * Gets or sets the {@link TerminalReader} of the job.
     *
     * @return The terminal in of the job.
     */
    public TerminalReader getTerminalIn() {
        return terminalIn;
    }

    public void setTerminalIn(TerminalReader value) {
        terminalIn = value;
    }

    /**
     * Gets or sets the {@link TerminalWriter} of the job.
     *
     * @return The terminal out of the job.
     */
    public TerminalWriter getTerminalOut() {
        return terminalOut;
    }

    public void setTerminalOut(TerminalWriter value) {
        terminalOut = value;
    }

    /**
     * Gets the configuration of the job.
     *
     * @return The configuration of the job.
     */
    TexConfig getConfig() {
        return config;
    }

    /**
     * Gets or sets the input working directory.
     *
     * @return The input working directory of the job.
     */
    public ResourceRoot getInputWorkingDirectory() {
        return inputWorkingDirectory;
    }

    public void setInputWorkingDirectory(ResourceRoot value) {
        inputWorkingDirectory = value;
    }

    /**
     * Gets or sets the output working directory.
     *
     * @return The output working directory of the job.
     */
    public OutputFileFactory getOutputWorkingDirectory() {
        return outputWorkingDirectory;
    }

    public void setOutputWorkingDirectory(OutputFileFactory value) {
        outputWorkingDirectory = value;
    }

    /**
     * Gets or sets the required input directory.
     *
     * @return The required input directory of the job.
     */
    public ResourceRoot getRequiredInputDirectory() {
        return requiredInputDirectory;
    }

    public void setRequiredInputDirectory(ResourceRoot value) {
        requiredInputDirectory = value;
    }

    /**
     * Gets or sets the interaction mode of the job.
     *
     * @return The interaction mode of the job.
     */
    public ImageStream getInteraction() {
        return interaction;
    }

    public void setInteraction(ImageStream value) {
        interaction = value;
    }

    /**
     * Gets or sets a value indicating whether or not to
     * ignore missing packages.
     *
     * @return {@code true} if missing packages
     * should be ignored; otherwise {@code false}.
     */
    public boolean ignoreMissingPackages() {
        return ignoreMissingPackages;
    }

    /**
     * The no-argument overload reads the flag and this one writes it; repeat, noLigatures and
     * fullInputFileNames follow the same pattern.
     */
    public void ignoreMissingPackages(boolean value) {
        ignoreMissingPackages = value;
    }

    /**
     * Gets or sets the save options.
     *
     * @return The save options.
     */
    public GraphicsState getSaveOptions() {
        return saveOptions;
    }

    public void setSaveOptions(GraphicsState value) {
        saveOptions = value;
    }

    /**
     * Gets or sets the date and time of the job.
     *
     * @return The date and time of the job.
     */
    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date value) {
        // The value is stored as given, with no check for null.
        dateTime = value;
    }

    /**
     * Gets or sets a value indicating whether the job should be repeated.
     *
     * @return {@code true} if repeated;
     * otherwise {@code false}.
     */
    public boolean repeat() {
        return repeat;
    }

    public void repeat(boolean value) {
        repeat = value;
    }

    /**
     * Gets or sets a value indicating whether to not
     * export ligatures.
     *
     * @return {@code true} if the ligatures are to be suppressed;
     * otherwise {@code false}.
     */
    public boolean noLigatures() {
        return noLigatures;
    }

    public void noLigatures(boolean value) {
        noLigatures = value;
    }

    /**
     * Gets or sets a value indicating if full file names
     * should be used.
     *
     * @return {@code true} if full names should be used;
     * otherwise {@code false}.
     */
    public boolean fullInputFileNames() {
        return fullInputFileNames;
    }

    public void fullInputFileNames(boolean value) {
        fullInputFileNames = value;
    }

    /**
     * Gets a value indicating whether the environment is
     * ready.
     *
     * @return {@code true} if the environment is ready;
     * otherwise {@code false}.
     */
    boolean isReady() {
        return ready;
    }

    /**
     * The setter is package-private, so only classes in this package can mark the environment
     * ready.
     */
    void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Gets the state of the current job.
     *
     * @return The current state of the job.
     */
    JobState getCurrentState() {
        return currentState;
    }

    void setCurrentState(JobState currentState) {
        this.currentState = currentState;
    }

    /**
     * Gets the callback listener.
     *
     * @return The callback listener.
     */
    com.belvovio.viewer.internal.c.a.pd.internal.callbacks.PageLoader getListener() {
        return listener;
    }

    void setListener(com.belvovio.viewer.internal.c.a.pd.internal.callbacks.PageLoader listener) {
        this.listener = listener;
    }

    /**
     * Gets a value indicating whether the current job has
     * been aborted.
     *
     * @return {@code true} if this instance is aborted; otherwise, {@code false}.
     */
    boolean isAborted() {
        return aborted;
    }

    /**
     * The abort flag can likewise only be set from within this package.
     */
    void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    /**
     * Gets the job options for console apps.
     *
     * @param config Specifies the configuration.
     * @return The job options.
     */
    public static TexJobOptions consoleAppOptions(TexConfig config) {
        TexJobOptions options = new TexJobOptions(config);
        // Fields are assigned directly, with the same effect as the setters; the directories and
        // job name are still left null.
        options.terminalIn = new ConsoleReader();
        options.terminalOut = new ConsoleWriter();
        // TexDocumentWriter measures the page size from these save options, so console jobs have
        // them set from the start.
        options.saveOptions = new DefaultGraphicsState();
        return options;
    }
}

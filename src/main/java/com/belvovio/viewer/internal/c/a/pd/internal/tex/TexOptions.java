package com.belvovio.viewer.internal.c.a.pd.internal.tex;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.factory.ElementFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Provides options that control how the Tex file is loaded.
 */
public class TexOptions {
    
    /**
     * Handed to the parser through setCursor on each parse.
     */
    private TextStyle warningHandler;
    
    /**
     * TexParser.reportError passes errors here. When it is null, fatal errors throw LatexException
     * and non-fatal ones are dropped. It is also set as the parser's abort handler.
     */
    private ColorBlend documentStyle;
    
    private ShapeFactory shapeFactory;
    
    /**
     * Each of these three strings is given to the parser as a font name, and only when it is
     * non-null.
     */
    private String outputDirectory;
    
    private String rootDirectory;
    
    private String baseUrl;
    
    private boolean writeToFile;
    
    private DateTime unitSystem = DateTime.DEFAULT;
    
    /**
     * Replaced with a new MemoryStream2 on every parse and filled only when writeToFile is false,
     * so parsing changes the options instance.
     */
    Stream outputStream;
    
    /**
     * Initializes a new instance of the {@code TexOptions} class.
     */
    public TexOptions()
    {
        // By default an instance uses ElementFactory.getInstance() and file-backed source.
        shapeFactory = ElementFactory.getInstance();
        setWriteToFile(true);
    }
    
    public String getRootDirectory()
    {
        return rootDirectory;
    }
    
    public void setRootDirectory(String rootDirectory)
    {
        this.rootDirectory = rootDirectory;
    }
    
    /**
     * Shape factory used to create shapes while the tex file is parsed.
     */
    public ShapeFactory getShapeFactory()
    {
        return shapeFactory;
    }
    
    public void setShapeFactory(ShapeFactory factory)
    {
        shapeFactory = factory;
    }
    
    public String getOutputDirectory()
    {
        return outputDirectory;
    }
    
    public void setOutputDirectory(String outputDirectory)
    {
        this.outputDirectory = outputDirectory;
    }
    
    /**
     * Handler that receives the warnings reported while loading.
     */
    public ColorBlend getDocumentStyle()
    {
        return documentStyle;
    }
    
    public void setDocumentStyle(ColorBlend documentStyle)
    {
        this.documentStyle = documentStyle;
    }
    
    public TextStyle getWarningHandler()
    {
        return warningHandler;
    }
    
    public void setWarningHandler(TextStyle warningHandler)
    {
        this.warningHandler = warningHandler;
    }
    
    public String getBaseUrl()
    {
        return baseUrl;
    }
    
    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }
    
    /**
     * Whether the normalized source is written to a temporary file;
     * otherwise it is kept in memory.
     */
    public boolean isWriteToFile()
    {
        return writeToFile;
    }
    
    public void setWriteToFile(boolean writeToFile)
    {
        this.writeToFile = writeToFile;
    }
    
    public DateTime getUnitSystem()
    {
        return unitSystem;
    }
    
    public void setUnitSystem(DateTime unitSystem)
    {
        this.unitSystem = unitSystem;
    }
}

/*
 * Open options for delimited text: format, separator, an Encoding2 kept in numberFormat, start row
 * and column, quoting, trimming and missing-value handling. resolve turns any OpenOptions into a
 * TextLoadOptions, copying shared settings across. It then applies the format context's encoding,
 * unless one was set explicitly or the context has fixed its encoding.
 */
package com.belvovio.viewer.internal.shapes;

public class TextLoadOptions extends OpenOptions
{
    /**
     * Creates a new instance of TextLoadOptions with default options.
     */
    public TextLoadOptions()
    {
        format = 1;
        separator = ",";
    }

    public TextLoadOptions(int format)
    {
        // Only 11 selects a tab. Any other value, such as 0 or 5, is stored as format 1 with a
        // comma.
        if (format == 11)
        {
            this.format = 11;
            separator = "\t";
        }
        else
        {
            this.format = 1;
            separator = ",";
        }
    }

    static TextLoadOptions resolve(FormatContext2 fc, int kind, OpenOptions options) 
    {
        TextLoadOptions resolved = null;
        
        // A TextLoadOptions is returned as the same object, so the encoding update below changes
        // the caller's instance.
        if (options instanceof TextLoadOptions)
            resolved = (TextLoadOptions)options;
        else
        {
            // Other option types get a new instance built for kind, and copyFrom takes their base
            // settings. The text-only fields keep their defaults.
            resolved = new TextLoadOptions(kind);
            resolved.copyFrom(options);
        }

        // useDefaultFormat stays true until setNumberFormat runs, so an explicitly chosen encoding
        // is kept. The call here also clears the flag.
        if (resolved.useDefaultFormat && !fc.encodingFixed)
            resolved.setNumberFormat(fc.getEncoding());
       
        return resolved;
    }

    /**
     * Copies the source options existing in the current ones.
     * @param source The source options.
     */
    @Override
    void copyFrom(OpenOptions source)
    {
        super.copyFrom(source);

        // Text-specific fields come only from a TextLoadOptions source. skipEmpty, mode,
        // partialMatch and strictMode are not copied even then.
        if (source instanceof TextLoadOptions)
        {

            TextLoadOptions s = (TextLoadOptions)source;
            useDefaultFormat = s.useDefaultFormat;
            numberFormat = s.numberFormat;
            startColumn = s.startColumn;
            allowMissing = s.allowMissing;
            startRow = s.startRow;
            quoteChar = s.quoteChar;
            trimValues = s.trimValues;
            separator = s.separator;
        }
    }

    private String separator;


    public String getSeparator()
    {
        return separator;
    }



    boolean useDefaultFormat = true;

    private Encoding2 numberFormat = Encoding2.getDefault();

    public Encoding2 getNumberFormat()
    {
        return numberFormat;
    }

    public void setNumberFormat(Encoding2 numberFormat)
    {
        this.numberFormat = numberFormat;
        useDefaultFormat = false;
    }

    private int startRow = 0;

    public int getStartRow()
    {
        return startRow;
    }

    private int startColumn = 1;

    public int getStartColumn()
    {
        return startColumn;
    }

    private boolean trimValues = true;

    /**
     * Gets a value indicating whether to trim values.
     * 
     */
    public boolean isTrimValues()
    {
        return trimValues;
    }

    private boolean skipEmpty = false;

    /**
     * Gets a value indicating whether to skip empty values.
     * 
     */
    public boolean isSkipEmpty()
    {
        return skipEmpty;
    }

    
    char quoteChar = '"';

    private boolean allowMissing = false;

    /**
     * Gets a value indicating whether to allow missing values.
     * 
     */
    public boolean isAllowMissing()
    {
        return allowMissing;
    }
    
    private CellArea mode = CellArea.UNIT;
    
    public CellArea getMode()
  {
      return mode;
  }

    boolean partialMatch = false;

    boolean strictMode = false;

    public boolean isStrictMode()
    {
        return strictMode;
    }
    
    

}

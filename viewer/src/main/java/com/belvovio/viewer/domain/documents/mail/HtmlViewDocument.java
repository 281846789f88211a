/*
 * Text page renderer that, for file types SyntaxHighlighter marks as colorizable, turns source
 * text into highlighted HTML through a lazily created HtmlCssInliner and supplies the container
 * CSS for the page. As an AdaptiveResampler.PageDecoder it receives extra CSS through setCss,
 * which getStyles appends only when the document has resources. Text of other file types passes
 * through unchanged.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.highlighting.HtmlCssInliner;
import com.belvovio.viewer.highlighting.settings.AdaptiveResampler;
import com.belvovio.viewer.domain.documents.converters.SyntaxHighlighter;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;

import java.io.InputStream;
import java.nio.charset.Charset;

public class HtmlViewDocument extends TextPageRenderer implements AdaptiveResampler.PageDecoder
{
    private String extraCss;

    private HtmlCssInliner cssProcessor;

    public HtmlViewDocument(InputStream stream, String password, FileType fileType, RenderOptions options, Charset charset)
    {
        super(stream, password, fileType, options, charset);
        // Starts empty, so getStyles appends nothing until setCss is called.
        this.extraCss = "";
    }

    private boolean hasSourceFile()
    {
        return SyntaxHighlighter.isColorizable(this.fileType);
    }

    @Override
    public String wrapText(String inputData)
    {
        if (this.hasSourceFile())
        {
            String language = SyntaxHighlighter.getLanguageName(this.fileType);
            AdaptiveResampler resampler = null;
            // With resources, the resampler is bound to this document as its CSS receiver;
            // otherwise a standalone resampler is made with create(true).
            if (this.hasResources())
            {
                resampler = AdaptiveResampler.forCssReceiver(this);
            }
            else
            {
                resampler = AdaptiveResampler.create(true);
            }
            resampler.setCssClassesEnabled(true);
            resampler.setCssClassName("gdv-css");
            return this.getCssProcessor().render(inputData, language, resampler);
        }
        return inputData;
    }

    @Override
    public void setCss(String css)
    {
        this.extraCss = css;
    }

    @Override
    public String getStyles(boolean hasSourceFile, boolean htmlMode)
    {
        // The parameter is separate from the method hasSourceFile(): the parameter decides whether
        // any CSS is emitted at all, while the method only decides whether pre keeps
        // white-space:normal.
        if (hasSourceFile)
        {
            String preCss = "white-space:normal;";
            if (this.hasSourceFile())
            {
                preCss = StringExtensions.Empty;
            }

            String extraCss = StringExtensions.Empty;
            if (this.hasResources())
            {
                extraCss = this.extraCss;
            }

            // Example: non-HTML mode with a colorizable type and no resources yields "
            // .gdv-container pre { width:588px;  margin:0; } .gdv-container { margin-top:60px;
            // margin-left:60px; } ".
            if (!htmlMode)
            {
                return " .gdv-container pre { width:588px; " + preCss + " margin:0; } .gdv-container { margin-top:60px; margin-left:60px; } " + extraCss;
            }
            else
            {
                return " .gdv-container pre { width: 95%;  " + preCss + " margin:0; } .gdv-container { margin-top:10px; margin-left:10px; } " + extraCss;
            }
        }
        else
        {
            return StringExtensions.Empty;
        }
    }

    /**
     * Created on the first call and reused for every later call.
     */
    public HtmlCssInliner getCssProcessor()
    {
        if (this.cssProcessor == null)
        {
            this.cssProcessor = new HtmlCssInliner();
        }
        return this.cssProcessor;
    }
}

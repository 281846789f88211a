/*
 * Wraps a PDF action dictionary whose S entry is JavaScript and whose JS entry holds the script,
 * either as a string or as a stream. getScript reads that entry, decoding stream bytes through
 * readText. runScript builds a ScriptHost with a fixed set of handlers, runs the script, and
 * copies any value the script assigned back into the form field. createHost registers the same
 * handler set without a field-value holder.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ScriptHost;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class JavaScriptAction extends PdfAction {
    private final static Logger logger = Diagnostics.createLogger(JavaScriptAction.class.getName());

    static String readText(Stream stream) {
        // The first two bytes are checked for the 0xFE 0xFF marker; the stream must be a
        // MemoryStream2, because its whole buffer is then taken with toArray.
        byte[] bm = new byte[2];
        stream.read(bm, 0, 2);
        if (TypeHelper.toUnsigned(bm[0], 6) == 0xfe && TypeHelper.toUnsigned(bm[1], 6) == 0xff) {
            byte[] raw = ((MemoryStream2) stream).toArray();
            byte[] bytes = new byte[raw.length - 2];
            System.arraycopy(raw, 2, bytes, 0, bytes.length);
            // With the marker, the two marker bytes are dropped and the first remaining byte picks
            // the order: a zero byte means UTF-16BE, anything else UTF-16LE.
            if (TypeHelper.toUnsigned(bytes[0], 6) == 0)
                return Encoding2.utf16Be().decode(bytes);
            else
                return Encoding2.utf16Le().decode(bytes);
        }

        // Without the marker, the full buffer, including the two bytes already read, is decoded
        // with the PDFDocEncoding-style pdfDoc encoding.
        byte[] bytes = ((MemoryStream2) stream).toArray();
        return Encoding2.pdfDoc().decode(bytes);
    }

    public String getScript() {
        // A string JS value is returned as is; only when it is absent is JS read as a stream, and
        // null comes back when neither form exists.
        String script = ByteStreamHelper.getStringValue(getDictionary(), "JS");
        if (script == null)
        {
            Stream stream = ByteStreamHelper.getStream(getDictionary(), "JS");
            if (stream != null) {
                return readText(stream);
            }
        } else {
            return script;
        }

        return null;
    }

    public JavaScriptAction(String script) {
        setDictionary(new PdfDictionary(PdfContext.getInstance()));
        getDictionary().put("S", new PdfName("JavaScript"));
        getDictionary().put("JS", new PdfString(getDictionary(), script));
    }

    JavaScriptAction(PdfDictionary2 dictionary) {
        setDictionary(dictionary);
    }

    void runScript(Document2 document, FormField field) {
        PropertyValueHolder setter = null;

        try {
            ScriptHost host = new ScriptHost();
            // The holder starts from the field and collects the value the script assigns, so
            // DocumentHandler can see and change it.
            if (field != null) {
                setter = new PropertyValueHolder(field);
            }

            host.addHandler(new FormFieldScripts());
            host.addHandler(new ConverterElementAdapter());
            host.addHandler(new TypeMapping());
            host.addHandler(new ElementTypeBinding());
            host.addHandler(new DocumentHandler(document, setter));
            host.addHandler(new HiddenStateBinding());
            host.addHandler(new DisplayBinding());
            host.addHandler(new ValueElementHandler());
            host.addHandler(new NamedColors());
            host.addHandler(new ColorOperator());

            // Any RuntimeException from the script is logged and swallowed, so the field
            // comparison below still runs.
            host.execute(getScript());
        } catch (RuntimeException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            ByteStreamHelper.logError(ex);
        }

        // The field is written only when the value the script left differs from the current one,
        // which avoids a needless setValue.
        if (field != null && setter != null && !StringHelper.areEqual(field.getValue(), setter.getValue())) {
            field.setValue(setter.getValue());
        }
    }

    /**
     * Same handler order as runScript, but DocumentHandler is given only the document.
     */
    static ScriptHost createHost(Document2 document) {
        ScriptHost host = new ScriptHost();
        host.addHandler(new FormFieldScripts());
        host.addHandler(new ConverterElementAdapter());
        host.addHandler(new TypeMapping());
        host.addHandler(new ElementTypeBinding());
        host.addHandler(new DocumentHandler(document));
        host.addHandler(new HiddenStateBinding());
        host.addHandler(new DisplayBinding());
        host.addHandler(new ValueElementHandler());
        host.addHandler(new NamedColors());
        host.addHandler(new ColorOperator());
        return host;
    }
}

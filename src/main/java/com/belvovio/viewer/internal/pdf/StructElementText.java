/*
 * Extracts a structure element's text by finding the marked-content sequences tagged with its MCID
 * in a content stream and joining the text shown inside them. getText chooses where the MCID and
 * the stream come from: a numeric K, a K dictionary with MCID, or a K array whose entries are each
 * searched in the page Contents. Every operator collection it builds is emptied after use, even on
 * failure. An IllegalStateException raised while building or scanning a stream surfaces as
 * NotSupportedException4.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.pdf.operators.TextArrayOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StructElementText extends StructureElement
{
    private final static Logger logger = Diagnostics.createLogger(StructElementText.class.getName());

    StructElementText(PdfReference reference, StructureElement parent)
    {
        super(reference, parent);
    }

    StructElementText(PdfDictionary2 dictionary, StructureElement parent)
    {
        super(dictionary, parent);
    }

    public String getText()
    {
        // Precondition: the element must have a K entry; otherwise an IllegalStateException is
        // thrown.
        if (!this.dictionary.containsKey("K"))
            throw new IllegalStateException("Logical element does not contain K entry.");

        PdfObject kValue = this.dictionary.get("K");
        // A numeric K is itself the MCID, searched in this element's Stm if present, otherwise in
        // its page's Contents.
        if (kValue instanceof PdfNumber)
        {
            OperatorCollection ops = createContentStream(this.dictionary);
            try
            {
                return extractText(ops, kValue.toString());
            } finally
            {
                // Runs in finally so the parsed operators are cleared whether or not the
                // extraction throws.
                if (ops != null) ops.clear();
            }
        }

        // A K dictionary carrying MCID takes its stream from its own Stm or Pg entry, not from the
        // element's.
        PdfDictionary2 kDict = kValue.asDictionary();
        if (kDict != null && kDict.containsKey("MCID"))
        {
            OperatorCollection ops = createContentStream(kDict);
            try
            {
                return extractText(ops, kDict.get("MCID").toString());
            } finally
            {
                if (ops != null) ops.clear();
            }
        }

        // For an array, each entry's string form is used as an MCID against this element's page
        // Contents, and the results are joined in array order. An empty array, or any other kind
        // of K, falls through to NotSupportedException4.
        PdfArray kArray = kValue.asArray();

        if (kArray != null && kArray.size25() > 0)
        {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < kArray.size25(); i++)
            {
                // A fresh collection is built for each entry, so every MCID is scanned from the
                // start of the stream; the Stm entry is not consulted here.
                OperatorCollection ops = new OperatorCollection(this.dictionary.get("Pg").asDictionary().get("Contents").asDictionary());
                try
                {
                    builder.append(extractText(ops, kArray.get(i).toString()));
                } finally
                {
                    if (ops != null) ops.clear();
                }
            }

            return builder.toString();
        }

        throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4();
    }

    private static OperatorCollection createContentStream(PdfDictionary2 dictionary)
    {
        try
        {
            PdfDictionary2 stm;
            // Stm takes priority over Pg/Contents.
            if (dictionary.containsKey("Stm")) stm = dictionary.get("Stm").asDictionary();
            else
                stm = dictionary.get("Pg").asDictionary().get("Contents").asDictionary();
            return new OperatorCollection(stm);
        } catch (IllegalStateException e)
        {
            logger.log(Level.INFO, "Exception occur", e);
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4();
        }
    }

    // Collects the text shown inside the marked-content sequence with the given MCID.
    private static String extractText(OperatorCollection ops, String mcid)
    {
        try
        {
            // mcFlag turns on only at a marked-content operator whose MCID matches, and turns off
            // at any EndMarkedContent. A nested sequence with another MCID therefore leaves the
            // flag on until the first EndMarkedContent.
            boolean mcFlag = false;
            StringBuilder builder = new StringBuilder();
            Iterator<PenDocumentRef> iterator = ops.iterator();
            while (iterator.hasNext())
            {
                PenDocumentRef op = iterator.next();
                if (op instanceof MarkedContentOperator)
                {
                    // Operand 1 must be the property dictionary. MCIDs are compared in string
                    // form, so the requested "3" matches MCID 3.
                    PdfObject mcidValue = ((PdfDictionary2) op.getOperands().get(1).getValue()).get("MCID");
                    if (mcidValue != null && StringHelper.equals(mcidValue.toString(), mcid))
                        mcFlag = true;
                }
                else if (op instanceof EndMarkedContent) mcFlag = false;
                else if ((op instanceof TextShowOperator3 || op instanceof TextArrayOperator) && mcFlag)
                {
                    // An array operand is read element by element: with numeric spacing between
                    // strings, [(He) -20 (llo)] yields "Hello".
                    if (op.getOperands().get(0).getValue() instanceof PdfArrayWrapper)
                    {
                        PdfArrayWrapper values = (PdfArrayWrapper) op.getOperands().get(0).getValue();
                        if (values != null && values.size25() > 0)
                        {
                            StringBuilder builder1 = new StringBuilder();
                            for (int j = 0; j < values.size25(); j++)
                                if (values.get(j) instanceof PdfString)
                                {
                                    builder1.append(((PdfString) values.get(j)).getText());
                                    // A real number directly after a string is skipped. Other
                                    // numbers are skipped; any other non-string element is
                                    // appended in its string form.
                                    if (j + 1 < values.size25() && values.get(j + 1) instanceof PdfReal)
                                        j++;
                                }
                                else if (!(values.get(j) instanceof PdfNumber))
                                    builder1.append(values.get(j).toString());

                            builder.append(builder1);
                        }
                    }
                    else
                    {
                        // Any other operand is appended through its string form.
                        builder.append(op.getOperands().get(0));
                    }
                }
            }

            return builder.toString();
        } catch (IllegalStateException e)
        {
            logger.log(Level.INFO, "Exception occur", e);
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4();
        }
    }
}

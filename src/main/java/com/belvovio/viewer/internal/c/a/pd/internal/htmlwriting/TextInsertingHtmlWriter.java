package com.belvovio.viewer.internal.c.a.pd.internal.htmlwriting;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLStyleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGStyleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.INodeIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Pair;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.markupwriter.DelegatingMarkupWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.markupwriter.HtmlWriterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization4.SerializationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SecureRandom2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Specialized HTML writer for inserting text within the output during serialization of dependent elements. 
 */
public class TextInsertingHtmlWriter extends DelegatingMarkupWriter {

  /**
   * Divisor that turns the count of long-enough text nodes into a 1% insertion budget.
   */
  private static final double PERCENT_SCALE = 100d;

  public String text = null;
  protected boolean insideStyle;
  private int matchCount = 0;
  private int nextPosition = 0;
  private int insertedCount = 0;
  private int insertionLimit = 0;
  private SecureRandom2 random = new SecureRandom2();
  /**
   * True unless the constructor is told to defer.
   */
  private boolean ready = true;
  private Element currentElement;
  private Pair<Integer, String> keyPair;

  public TextInsertingHtmlWriter(HtmlWriterBase writer, Document2 document, boolean deferReady) {
        super(writer);

         //do not mark as ready when deferred
        ready = !deferReady;

        //reset the pass counter;
        nextPosition = 0;
        // Counts only text nodes at least as long as the key string, because only those can take
        // an insertion.
        int totalCount = 0;
  
        Disposable disposedObj;
        @SuppressWarnings("unchecked")
        Func secretTextBuilder = (Func)TrimmedObjectStore.lookup("Func3<Document, EditableTuple<Integer,String>, IDisposable>");
        // The key string's length is both the minimum text length for an insertion and the number
        // of leading characters it replaces.
        this.keyPair = new Pair<Integer, String>(42, "7632647832");
        
        // Any disposable the delegate returns is released right away; null means there is nothing
        // to release.
        disposedObj = (Disposable) secretTextBuilder.invoke(document, 
                keyPair);
        
        if (null != disposedObj)
            disposedObj.dispose();

        //compute the number of matches to be performed
        //4 = show text nodes only
        INodeIterator nodeIterator = document.createNodeIterator(document, 4L, null);
        try {
          Node tempNode = null;
          while ((tempNode = nodeIterator.nextNode()) != null) {
            Text textNode = TypeHelper.asType(tempNode, Text.class);

            // Uses the same length threshold as visitText, so the limit is measured over the nodes
            // visitText can match.
            if (textNode != null && (textNode.getData().length()) >= keyPair.getSecond().length()) {
                totalCount++;
            }
          }

          //number of occurrences should be 1% of matches
          this.insertionLimit = TypeHelper.convertTo(MathHelper.round(
                  (double)totalCount / PERCENT_SCALE), 14);

          // Rounded 1% of the count. For example, 340 nodes give 3, and any count below 50 gives
          // 0, which is raised to 1 here.
          if (this.insertionLimit == 0) {
            //secret text should be inserted at least once
            this.insertionLimit = 1;
          }
        }
        finally {
          // The iterator is disposed even if counting throws.
          if (nodeIterator != null)
            nodeIterator.dispose();
        }
    }

    public static String encodeBase64(String txt) {
        return Encoding2.getBase64().getString(ValueConverter.getBytes(txt));
    }

    /**
     * Writes the specified close tag.
     * 
     * @param element The element.
     * @param context The serialization context.
     */
    @Override
    public void endElement(Element element, SerializationContext context) {
        // Cleared on every end tag, not only on a style element's own end tag.
        insideStyle = false;
        // Only the element recorded in visitElement triggers the delegate, whose output goes
        // through this writer ahead of the close tag.
        if (ObjectHelper.areEqual(element, currentElement)) {
          Disposable disposedObj;
          @SuppressWarnings("unchecked")
          Func disposableAction = 
                  (Func)
                  TrimmedObjectStore.lookup("Func3<Document, TextWriter, IDisposable>");

          disposedObj = (Disposable) disposableAction.invoke(context.getEnvironment().getSettings().getActiveDocument(), this);

          if (null != disposedObj)
            disposedObj.dispose();
        }

        // The close tag is written after any delegate output.
        super.endElement(element, context);
    }

    /**
     * Writes text
     * @param text The text node.
     * @param context The serialization context.
     */
    @Override
    public void visitText(Text text, SerializationContext context) {
        // Inside a style element this method writes nothing and does not count the node.
        if (!insideStyle) {
          //do not inject stuffs into CSS
          String secretText = null;

          // Shorter nodes are written unchanged and do not advance matchCount.
          if (text.getData().length() >= keyPair.getSecond().length())
          {
              //check if the insertion limit is not reached yet and
              //the current match is the next position to insert at
              if (insertedCount < insertionLimit && matchCount == nextPosition)
              {
                  //obtain the secret string
                  if (text.getData().length() == keyPair.getSecond().length())
                  {
                      secretText = keyPair.getSecond();
                  }
                  else
                  {
                		  // Keeps the output length equal to the input. With a 10-character key
                		  // and a 15-character node, the first 10 characters become the key and
                		  // the last 5 are kept.
                		  secretText = StringHelper.concat(keyPair.getSecond(),
                                  StringHelper.substring(text.getData(), 
                                          keyPair.getSecond().length()));
                  }

                  //inserts the secret text
                  writeString(secretText);

                  //skip a random number of matches before the next insertion
                  nextPosition = random.nextInt(nextPosition + 1, nextPosition + 
                          TypeHelper.convertTo(100d, 14));

                  // nextPosition has already moved to a random match from nextPosition + 1 up to
                  // about nextPosition + 100, spreading insertions until insertionLimit is
                  // reached.
                  insertedCount++;
              }

              // Counts every eligible node, inserted or not, because nextPosition is compared
              // against this running index.
              matchCount++;
          }

          //write the original text when nothing was inserted
          if (StringHelper.isNullOrEmpty(secretText))
          {
              // secretText stays null unless an insertion happened, so each node's text is written
              // exactly once, either replaced or original.
              writeString(text.getData());
          }
      }
    }

    /**
     * Writes the specified start tag.
     * @param element The element.
     * @param context The serialization context.
     */
    @Override
    public void visitElement(Element element, SerializationContext context) {
        // The start tag is written before the style flag is set.
        super.visitElement(element, context);

        //do not touch CSS text
        if (TypeHelper.isType(element, HTMLStyleElement.class)
                || TypeHelper.isType(element, SVGStyleElement.class))
        {
            // Set after the start tag, so the style element's own text is skipped by visitText.
            insideStyle = true;
        }

        // Runs only when construction was deferred. The first element with this tag sets ready, so
        // later ones are ignored.
        if (!ready && element._Tag.equals(MimeTypes.Tags.TAG)) {

          Disposable disposedObj;
          @SuppressWarnings("unchecked")
          Func disposableAction = 
                  (Func)
                  TrimmedObjectStore.lookup("Func3<Document, TextWriter, IDisposable>");
          disposedObj = (Disposable) disposableAction.invoke(context.getEnvironment().getSettings().getActiveDocument(), this);

          try {
            //record the element whose end tag is to be noticed
            this.currentElement = element;

            this.ready = true;
          }
          finally {
            // Disposed even if recording the element throws.
            if (disposedObj != null)
              disposedObj.dispose();
          }
        }
    }

}

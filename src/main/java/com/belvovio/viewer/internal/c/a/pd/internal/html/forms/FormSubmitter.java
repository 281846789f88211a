/*
 * Builds an HTTP request from an HTML form's current field values and sends it through the owner
 * document's network context. A submitter is bound to one form by one of its constructors, and
 * setMethod and setAction can override the form's own method and action. The submit overloads
 * supply default credentials, a 100-second timeout, a pre-authentication flag and a cookie
 * container, and all of them reach the four-argument submit. That method takes the first submit
 * button as the submitter, whose formaction, formmethod and formenctype attributes override the
 * form's. It collects the field data set and encodes it into the query string for GET, or into a
 * url-encoded, multipart or plain-text body otherwise. Each response is wrapped in a
 * SubmissionResult kept in lastResult, so that dispose can release it together with the form
 * reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.forms;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Tuple3;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func3;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.urlencoded.FormUrlEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLButtonElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.html.io.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ByteArrayContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.Content;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.FormUrlEncodedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.HttpMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.MultipartFormDataContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UriScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.CookieContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Credentials;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.CredentialsHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;

/// <summary>
/// Represents the form submitter used to submit a HTMLFormElement.
/// </summary>
public class FormSubmitter implements Disposable
{
    /**
     * Gives each supported enctype a position, 0, 1 or 2, and the switch in submit chooses the
     * body encoder by that position; any other result reaches the default branch, which throws.
     */
    private static final NameIndex ENCTYPE_INDEX = new NameIndex("application/x-www-form-urlencoded", "multipart/form-data", "text/plain");
    /**
     * The form whose fields are submitted; every constructor sets it and dispose sets it to null.
     */
    private HTMLFormElement _form;
    /**
     * Method set through setMethod; while null, getMethod falls back to the form's method
     * attribute and then to GET.
     */
    private HttpMethod _method;
    /**
     * Action set through setAction; while null, getAction returns the form's own action.
     */
    private String _action;
    /**
     * Result of the latest send, stored by both request branches of submit so that dispose can
     * release it.
     */
    private SubmissionResult lastResult;

    /// <summary>
    /// Initializes a new instance of the <see cref="FormSubmitter" /> class.
    /// </summary>
    /// <param name="form">The HTMLFormElement to submit.</param>
    public FormSubmitter(HTMLFormElement form)
    {
        _form = form;
    }

    /**
     * Takes the entry at the given position in the document's forms collection; when the cast to a
     * form yields null, an index-size DOM error is thrown instead of keeping a null form.
     */
    public FormSubmitter(HTMLDocument document, int index)
    {
        HTMLFormElement form = TypeHelper.cast(document.getForms().get_Item(index), HTMLFormElement.class);
        if (form == null)
        {
            throw DomExceptions.indexSizeError();
        }
        _form = form;
    }

    /**
     * Finds the form by element id and fails in two distinct ways: a missing id raises a not-found
     * error, and an element that is not a form raises a type-mismatch error.
     */
    public FormSubmitter(HTMLDocument document, String keyIndex)
    {
        Element element = document.getElementById(keyIndex);
        if (element == null)
        {
            throw DomExceptions.notFoundError();
        }
        HTMLFormElement form = TypeHelper.cast(element, HTMLFormElement.class);
        if (form == null)
        {
            throw DomExceptions.typeMismatchError();
        }
        _form = form;
    }

    /**
     * Submits whatever form the editor's getForm returns at construction time.
     */
    public FormSubmitter(FormEditor formEditor)
    {
        _form = formEditor.getForm();
    }

    /**
     * Rewrites each lone CR, lone LF and CRLF pair as CRLF. lastCR records that the previous
     * character was a CR that already produced CRLF, so an LF right after it is dropped rather
     * than doubled. For example "a\r\nb\nc\r" yields "a", CRLF, then the LF is skipped, "b", CRLF,
     * "c", CRLF, giving "a\r\nb\r\nc\r\n".
     */
    private static String normalizeLineBreaks(String str)
    {
        boolean lastCR = false;

        // The initial capacity is the length scaled by 1.1, leaving room for the extra character
        // each lone CR or LF adds.
        TextBuilder sb = new TextBuilder(TypeHelper.toInt(str.length() * 1.1, 14));
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            if (lastCR)
            {
                lastCR = false;
                if (ch == '\n')
                {
                    // This LF completes a CRLF pair whose CRLF was already written for the CR.
                    continue;
                }
            }
            switch (ch)
            {
                case '\r':
                    lastCR = true;
                    sb.append("\r\n");
                    break;
                case '\n':
                    sb.append("\r\n");
                    break;
                default:
                    sb.append(ch);
                    break;
            }
        }
        return sb.toString();
    }

    /// <summary>
    /// Gets or sets the method to use when submitting the form.
    /// If no method was set explicitly during the submitting, the method
    /// of the form will be used when submitting the request.
    /// </summary>
    public HttpMethod getMethod()
    {
        // The explicit method wins. Otherwise a non-empty form method attribute is wrapped in a
        // new HttpMethod on each call, and a null or empty one yields GET.
        if (_method == null)
        {
            if (!(StringHelper.isNullOrEmpty(_form.getMethod())))
            {
                return new HttpMethod(_form.getMethod());
            }
            return HttpMethod.getGet();
        }
        return _method;
    }

    public void setMethod(HttpMethod value)
    {
        _method = value;
    }

    /// <summary>
    /// Gets or sets the url to use when submitting the form.
    /// If no url was set explicitly during the submitting, the url
    /// of the form will be used when submitting the request. If no
    /// action is given the URI of the document will be used. Relative
    /// URLs will be resolved to absolute URLs.
    /// </summary>
    public String getAction()
    {
        // Unlike getMethod, there is no empty check here: the form's action is returned as is, and
        // submit itself replaces an empty action with the document URI.
        if (_action == null)
        {
            return _form.getAction();
        }
        return _action;
    }

    public void setAction(String value)
    {
        _action = value;
    }

    /// <summary>
    /// Submits the values to the URI specified by the action.
    /// </summary>
    /// <returns>A result object with the response from the server.</returns>
    public SubmissionResult submit()
    {
        // Default credentials, a 100-second timeout, no pre-authentication, and the owner
        // document's cookie container.
        return submit(CredentialsHelper.getDefault(), TimeSpan2.fromSeconds(100.0).copy(), false, _form.getOwnerDocument().getCookies());
    }

    public SubmissionResult submit(CookieContainer cookieContainer)
    {
        // Same defaults as the no-argument overload, but cookies come from the caller's container.
        return submit(CredentialsHelper.getDefault(), TimeSpan2.fromSeconds(100.0).copy(), false, cookieContainer);
    }

    /// <summary>
    /// Submits the values to the URI specified by the action.
    /// </summary>
    /// <param name="credentials">The credentials that should be used to
    /// authenticate against the server.</param>
    /// <returns>A result object with the response from the server.</returns>
    public SubmissionResult submit(Credentials credentials)
    {
        // Supplying credentials turns pre-authentication on, unlike the overloads that use default
        // credentials; the three-argument overload then adds the document's cookies.
        return submit(credentials, TimeSpan2.fromSeconds(100.0).copy(), true);
    }

    public SubmissionResult submit(Credentials credentials, CookieContainer cookieContainer)
    {
        return submit(credentials, TimeSpan2.fromSeconds(100.0).copy(), true, cookieContainer);
    }

    /// <summary>
    /// Submits the values to the URI specified by the action.
    /// </summary>
    /// <param name="timeout">The maximum time span to wait for the
    /// submission to be processed. If not processed within this span, the
    /// submission will be canceled.</param>
    /// <returns>A result object with the response from the server.</returns>
    public SubmissionResult submit(TimeSpan2 timeout)
    {
        // Default credentials with no pre-authentication; the three-argument overload supplies the
        // document's cookies.
        return submit(CredentialsHelper.getDefault(), timeout.copy(), false);
    }

    public SubmissionResult submit(TimeSpan2 timeout, CookieContainer cookieContainer)
    {
        return submit(CredentialsHelper.getDefault(), timeout.copy(), false, cookieContainer);
    }

    /// <summary>
    /// Submits the values to the URI specified by the action.
    /// </summary>
    /// <param name="credentials">The credentials that should be used to
    /// authenticate against the server.</param>
    /// <param name="timeout">The maximum time span to wait for the
    /// submission to be processed. If not processed within this span, the
    /// submission will be canceled.</param>
    /// <returns>A result object with the response from the server.</returns>
    public SubmissionResult submit(Credentials credentials, TimeSpan2 timeout)
    {
        // Pre-authentication is on whenever credentials are passed without an explicit flag.
        return submit(credentials, timeout.copy(), true, _form.getOwnerDocument().getCookies());
    }

    public SubmissionResult submit(Credentials credentials, TimeSpan2 timeout, CookieContainer cookieContainer)
    {
        return submit(credentials, timeout.copy(), true, cookieContainer);
    }

    /// <summary>
    /// Submits the values to the URI specified by the action.
    /// </summary>
    /// <param name="credentials">The credentials that should be used to
    /// authenticate against the server.</param>
    /// <param name="timeout">The maximum time span to wait for the
    /// submission to be processed. If not processed within this span, the
    /// submission will be canceled.</param>
    /// <param name="preAuthenticate">Specifies if the request should be
    /// pre-authenticated when possible.</param>
    /// <returns>A result object with the response from the server.</returns>
    public SubmissionResult submit(Credentials credentials, TimeSpan2 timeout, boolean preAuthenticate)
    {
        return submit(credentials, timeout.copy(), preAuthenticate, _form.getOwnerDocument().getCookies());
    }

    /**
     * Resolves the target URL and submitter button, collects the data set, checks the scheme,
     * picks method and enctype, then encodes and sends. Each request gets the given credentials,
     * pre-authentication flag, timeout and cookie container.
     */
    public SubmissionResult submit(Credentials credentials, TimeSpan2 timeout, boolean preAuthenticate, CookieContainer cookieContainer)
    {
        final HTMLDocument doc = (HTMLDocument)(_form.getOwnerDocument());
        // Form submission is blocked by the document's security flags
        if ((doc.getContext().getSecurity() & 0x20) == 32)
        {
            // No request is sent and the caller receives null, so every caller of any submit
            // overload must handle a null result.
            return null;
        }
        // The first submit-typed input or button in the form serves as the submitter whether or
        // not it was activated; it may be null, and then only the form's own attributes apply.
        HTMLElement elem = getSubmitButton();
        String action = getAction();
        // An empty action posts back to the document's own URI, so a form with no action attribute
        // and no setAction value targets the page it came from.
        if (StringHelper.isNullOrEmpty(action))
        {
            action = doc.getDocumentURI();
        }
        if (elem != null)
        {
            String alenc = elem.getAttribute("formaction");
            if (!StringHelper.isNullOrEmpty(alenc))
            {
                action = alenc;
            }
        }
        // A relative action such as "save" is resolved against the document's base URI, not
        // against the document URI.
        Url target = new Url(action, doc.getBaseURI());
        // Each tuple holds the field name, its value and the field type; the type later selects
        // the special handling for hidden, file and textarea fields.
        final GenericList<Tuple3<String, Value, String>> dataSet = getDataSetFromForm(elem);
        // A function registered under this key receives the document and the data set. Its
        // disposable result may be null, and it is released in the finally block once scheme,
        // method and enctype are resolved, even if one of those steps throws.
        Disposable formDataProxy = (Disposable)((Func3)TrimmedObjectStore.lookup("Func3<Document, List<Tuple3<String, FormSubmitter.Value,String>>, IDisposable>")).invoke(_form.getOwnerDocument(), dataSet);
        HttpMethod method;
        String enctype;
        try
        {
            UriScheme scheme = target.UrlRecord.scheme;
            // Only http and https targets are allowed; any other scheme throws after the finally
            // block has released the proxy.
            if (!MimeTypes.Schemes.HTTP.matches(scheme) && !MimeTypes.Schemes.HTTPS.matches(scheme))
            {
                throw new NotSupportedException3(StringHelper.format("Scheme {0} is not supported.", new Object[] { scheme }));
            }
            method = getMethodFromSubmitter(elem);
            enctype = getEnctypeFromSubmitter(elem);
        }
        finally
        {
            if (formDataProxy != null)
            {
                formDataProxy.dispose();
            }
        }
        // For GET, the enctype is ignored: the url-encoded data set replaces the target's query,
        // and no body is sent.
        if (HttpMethod.op_Equality(HttpMethod.getGet(), method))
        {
            target.UrlRecord.query = new FormUrlEncoder().encodeFormFields(dataSet);
            RequestMessage request = new RequestMessage(target);
            request.setMethod(HttpMethod.getGet());
            request.setCredentials(credentials);
            request.setPreAuthenticate(preAuthenticate);
            request.setTimeout(timeout.copy());
            request.setCookieContainer(cookieContainer);
            // Assigning lastResult as well as returning it lets dispose release this result later.
            return lastResult = new SubmissionResult(request, _form.getOwnerDocument().getContext().getNetwork().send(request), _form);
        }
        else
        {
            Content content = null;
            // Uses the first usable accept-charset entry, or the default encoding; multipart and
            // text/plain use it for the charset name, and text/plain also uses it to encode the
            // body.
            Encoding2 encoding = pickEncodingForForm();
            GenericList<DictionaryEntry2<String, String>> listEntries = new GenericList<DictionaryEntry2<String, String>>();
            switch (ENCTYPE_INDEX.indexOf(enctype))
            {
                case 0: // "application/x-www-form-urlencoded"
                    for (Tuple3<String, Value, String> entry : dataSet)
                    {
                        // For a hidden field named _charset_, the value sent is the web name of
                        // the chosen encoding instead of the field's own value; all other entries
                        // keep their text.
                        String value = ((Value)entry.getSecond()).getValue10();
                        if(!StringHelper.isNullOrEmpty(entry.getThird()) && "hidden".equals(entry.getThird()) && "_charset_".equals((entry.getFirst())))
                            value = pickEncodingForForm().getWebName();

                        listEntries.addItem(new DictionaryEntry2<String, String>(entry.getFirst(), (value)));
                    }
                    content = new FormUrlEncodedContent(listEntries);
                    break;
                case 1: // "multipart/form-data"
                    // The charset name is computed once here and reused for every _charset_ part.
                    String name = encoding.getWebName();
                    MultipartFormDataContent multipart = new MultipartFormDataContent();
                    for (Tuple3<String, Value, String> entry : dataSet)
                    {
                        // String values become UTF-8 bytes through StringValue.getBytes, whatever
                        // encoding accept-charset selected; file values give the file's bytes.
                        byte[] data = ((Value)entry.getSecond()).getBytes();
                        if(!StringHelper.isNullOrEmpty(entry.getThird()) && "hidden".equals(entry.getThird()) && "_charset_".equals((entry.getFirst())))
                            data = MimeTypes.DEFAULT_ENCODING.getBytes(name);

                        final ByteArrayContent byteContent = new ByteArrayContent(data);

                        // Only entries typed "file" get a filename, taken from the last path
                        // segment of the file's name. The empty placeholder for a file input with
                        // no files is typed application/octet-stream, so it is added as a plain
                        // part.
                        if ("file".equals(entry.getThird()))
                        {
                            final String nameAttribute = PathUtils2.getFileName(((Value)entry.getSecond()).getName());
                            multipart.add(byteContent, (entry.getFirst()), nameAttribute);
                        }
                        else
                            multipart.add(byteContent, entry.getFirst());
                    }
                    content = multipart;
                    break;
                case 2: // "text/plain"
                    for (Tuple3<String, Value, String> entry : dataSet)
                    {
                        String value = ((Value)entry.getSecond()).getValue10();
                        if(!StringHelper.isNullOrEmpty(entry.getThird()) && "hidden".equals(entry.getThird()) && "_charset_".equals((entry.getFirst())))
                            value =  encoding.getWebName();
                        listEntries.addItem(new DictionaryEntry2<String, String>(entry.getFirst(), value));
                    }
                    // Each pair is written as name=value followed by CRLF with no escaping; fields
                    // a=1 and b=x give "a=1\r\nb=x\r\n", which is then encoded with the chosen
                    // encoding.
                    TextBuilder textContent = new TextBuilder();
                    for (DictionaryEntry2<String, String> entry : listEntries)
                    {
                        textContent.append(entry.getKey());
                        textContent.append('=');
                        textContent.append(entry.getValue());
                        textContent.append("\r\n");
                    }
                    content = new StringContent(textContent.toString(), encoding);
                    break;
                default:
                    // The message includes the lower-cased enctype taken from the submitter button
                    // or the form.
                    throw new FormatException2(StringHelper.format("The enctype '{0}' is not supported while submitting data to the server.", new Object[] { enctype }));
            }
            // A second registered function receives the document and the body stream; its
            // disposable result, if not null, is released after the send, even when the send
            // throws.
            Disposable proxy = (Disposable)((Func3)TrimmedObjectStore.lookup("Func3<Document, Stream, IDisposable>")).invoke(_form.getOwnerDocument(), content.readAsStream());
            try
            {
                RequestMessage request = new RequestMessage(target);
                request.setMethod(method);
                request.setContent(content);
                request.setCredentials(credentials);
                request.setPreAuthenticate(preAuthenticate);
                request.setTimeout(timeout.copy());
                request.setCookieContainer(cookieContainer);
                return lastResult = new SubmissionResult(request, _form.getOwnerDocument().getContext().getNetwork().send(request), _form);
            }
            finally
            {
                if (proxy != null)
                {
                    proxy.dispose();
                }
            }
        }
    }

    private HTMLElement getSubmitButton()
    {
        // Scans the form's elements in document order and stops at the first input or button whose
        // type equals "submit" ignoring case. Since && binds tighter than ||, each tag test is
        // paired with its own type test.
        for (Element elem : _form.getElements())
        {
            if (ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.INPUT)
                    && StringHelper.equalsIgnoreCase("submit", ((HTMLInputElement)(elem)).getType(),(short)5)
                    || (ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.BUTTON)
                    && StringHelper.equalsIgnoreCase("submit", ((HTMLButtonElement)(elem)).getType(),(short)5)))
            {
                return (HTMLElement)(elem);
            }
        }
        // With no submit button, the action, method and enctype come from the form or the setters
        // alone.
        return null;
    }

    private HttpMethod getMethodFromSubmitter(HTMLElement elem)
    {
        // A non-empty formmethod on the submitter wins; otherwise getMethod applies the setter,
        // then the form attribute, then GET.
        if (elem != null)
        {
            String alenc = elem.getAttribute("formmethod");
            if (!StringHelper.isNullOrEmpty(alenc))
            {
                return new HttpMethod(alenc);
            }
        }
        return getMethod();
    }

    private String getEnctypeFromSubmitter(HTMLElement elem)
    {
        // A non-empty formenctype on the submitter wins over the form's enctype. Both are
        // lower-cased, so "Multipart/Form-Data" still matches position 1 of ENCTYPE_INDEX.
        if (elem != null)
        {
            String alenc = elem.getAttribute("formenctype");
            if (!StringHelper.isNullOrEmpty(alenc))
            {
                return StringHelper.toLowerCase(alenc);
            }
        }
        return StringHelper.toLowerCase(_form.getEnctype());
    }

    /// gets a data set from the form.
    private GenericList<Tuple3<String, Value, String>> getDataSetFromForm(HTMLElement submitElement)
    {
        // Builds the ordered list of name, value and type tuples. Image inputs are skipped, object
        // elements contribute nothing, and a select adds one tuple per option that is selected and
        // not disabled, so a multi-select with two chosen options yields two entries under one
        // name.
        GenericList<HTMLElement> elements = getSubmittableElements(submitElement);
        GenericList<Tuple3<String, Value, String>> dataSet = new GenericList<Tuple3<String, Value, String>>();
        for (HTMLElement elem : elements)
        {
            // The field type travels with each tuple and later decides line-break normalization
            // and the hidden, _charset_ and file handling in submit.
            String type = getTypeOfField(elem);
            if ("image".equals(type))
            {
                continue;
            }
            String name = elem.getAttribute("name");
            if (ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.SELECT))
            {
                for (Element option : ((HTMLSelectElement)(elem)).getOptions())
                {
                    if (((HTMLOptionElement)(option)).getSelected() && !((HTMLOptionElement)(option)).getDisabled())
                    {
                        dataSet.addItem(new Tuple3<String, Value, String>(name, Value.fromString(((HTMLOptionElement)(option)).getValue()), type));
                    }
                }
            }
            else if (ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.INPUT))
            {
                HTMLInputElement input = (HTMLInputElement)(elem);
                if ("checkbox".equals(input.getType()) || "radio".equals(input.getType()))
                {
                    // A checkbox or radio without a value attribute is sent as "on"; for example,
                    // a checked box named agree with no value gives agree=on.
                    String def = "on";
                    if (elem.hasAttribute("value"))
                    {
                        def = ((HTMLInputElement)(elem)).getValue();
                    }
                    dataSet.addItem(new Tuple3<String, Value, String>(name, Value.fromString(def), type));
                }
                else if ("file".equals(input.getType()))
                {
                    boolean contained = false;
                    for (File2 file : ((HTMLInputElement)(elem)).getFiles())
                    {
                        dataSet.addItem(new Tuple3<String, Value, String>(name, Value.fromFile(file), type));
                        contained = true;
                    }
                    // A file input with no chosen files still contributes one empty entry under
                    // its name, typed application/octet-stream rather than file.
                    if (!contained)
                    {
                        dataSet.addItem(new Tuple3<String, Value, String>(name, Value.fromString(StringHelper.EMPTY), "application/octet-stream"));
                    }
                }
                else
                {
                    dataSet.addItem(new Tuple3<String, Value, String>(name, Value.fromString(((HTMLInputElement)(elem)).getValue()), type));
                }
            }
            else if (ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.TEXTAREA))
            {
                dataSet.addItem(new Tuple3<String, Value, String>(name, Value.fromString(((HTMLTextAreaElement)(elem)).getValue()), type));
            }
            else if (ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.OBJECT))
            {
                // We do nothing in this case
            }
            else
            {
                dataSet.addItem(new Tuple3<String, Value, String>(name, Value.fromString(((HTMLInputElement)(elem)).getValue()), type));
            }
        }

        // Normalize new lines to CRLF in names and values, except for file and textarea entries
        for (int i = 0; i < dataSet.size(); i++)
        {
            // Entries typed file or textarea are left as they are. All others are rebuilt with
            // CRLF-normalized name and value, which turns their value into a string value; the
            // empty file placeholder passes through unchanged in content.
            if (!("file".equals(dataSet.get_Item(i).getThird())) && !("textarea".equals(dataSet.get_Item(i).getThird())))
            {
                dataSet.set_Item(i, new Tuple3<String, Value, String>(normalizeLineBreaks(dataSet.get_Item(i).getFirst()), Value.fromString(normalizeLineBreaks(dataSet.get_Item(i).getSecond().getValue10())), dataSet.get_Item(i).getThird()));
            }
        }
        return dataSet;
    }

    private GenericList<HTMLElement> getSubmittableElements(HTMLElement submitElement)
    {
        // Keeps only input, object, select and textarea elements that pass isValidElementToSubmit,
        // in the form's element order.
        GenericList<HTMLElement> elements = new GenericList<HTMLElement>();
        for (Element elem : _form.getElements())
        {
            if ((ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.INPUT)
                    || ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.OBJECT)
                    || ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.SELECT)
                    || ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.TEXTAREA))
                    && isValidElementToSubmit((HTMLElement)(elem), submitElement))
            {
                elements.addItem((HTMLElement)(elem));
            }
        }
        return elements;
    }

    private boolean isValidElementToSubmit(HTMLElement elem, HTMLElement submitElement)
    {
        // Fields inside a datalist are never submitted.
        if (ObjectHelper.areEqual(elem.getParentElement()._Tag, MimeTypes.TagNames.DATALIST))
        {
            return false;
        }
        else if (elem.hasAttribute("disabled"))
        {
            return false;
        }
            // Other buttons are not allowed
        else if (ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.BUTTON) && !elem.equals(submitElement))
        {
            return false;
        }
        else if (ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.INPUT))
        {
            HTMLInputElement input = (HTMLInputElement)(elem);
            // Types are lower-cased here, so an unchecked box typed "CHECKBOX" is also excluded.
            if ("checkbox".equals(StringHelper.toLowerCase(input.getType())) && !input.getChecked())
            {
                // not checked, then don't send it
                return false;
            }
            if ("radio".equals(StringHelper.toLowerCase(input.getType())) && !input.getChecked() && (input.getValue() != null && !("checked".equals(StringHelper.toLowerCase(input.getValue())))))
            {
                // not checked, then don't send it
                return false;
            }
            else if (!"image".equals(input.getType()) && StringHelper.isNullOrEmpty(input.getAttribute("name")))
            {
                return false;
            }
        }
        else if (ObjectHelper.areEqual(elem._Tag, MimeTypes.TagNames.TEXTAREA))
        {
            // A textarea without a name attribute, or with an empty one, is left out.
            if (StringHelper.isNullOrEmpty(elem.getAttribute("name")))
            {
                return false;
            }
        }
        return true;
    }

    private String getTypeOfField(HTMLElement element)
    {
        // Returns the element's own type property, checked in this order; any other element gets
        // an empty type, which matches none of the special cases later.
        if (TypeHelper.isInstance(element, HTMLInputElement.class))
        {
            return ((HTMLInputElement)(element)).getType();
        }
        if (TypeHelper.isInstance(element, HTMLSelectElement.class))
        {
            return ((HTMLSelectElement)(element)).getType();
        }
        if (TypeHelper.isInstance(element, HTMLButtonElement.class))
        {
            return ((HTMLButtonElement)(element)).getType();
        }
        if (TypeHelper.isInstance(element, HTMLObjectElement.class))
        {
            return ((HTMLObjectElement)(element)).getType();
        }
        if (TypeHelper.isInstance(element, HTMLTextAreaElement.class))
        {
            return ((HTMLTextAreaElement)(element)).getType();
        }
        return StringHelper.EMPTY;
    }

    private Encoding2 pickEncodingForForm()
    {
        // accept-charset is split on spaces, and the first name that Encoding2.forName accepts is
        // used; if the first listed name makes forName throw, the next is tried. With no
        // attribute, or no usable name, the default encoding is returned.
        if (_form.hasAttribute("accept-charset"))
        {
            for (String encoding : StringHelper.split(_form.getAttribute("accept-charset"), new String[] { " " }, 1))
            {
                try
                {
                    return Encoding2.forName(encoding);
                }
                catch (RuntimeException ex)
                {
                    // unknown charset, try the next one
                }
            }
        }
        return MimeTypes.DEFAULT_ENCODING;
    }

    /// <summary>
    /// Disposes the form submitter and the produced request and details.
    /// </summary>
    @Override
    public void dispose()
    {
        // lastResult is disposed and then set to null, so a second dispose call only clears the
        // form again.
        _form = null;
        if (lastResult != null)
        {
            lastResult.dispose();
            lastResult = null;
        }
    }

    /// <summary>
    /// Some values from the form.
    /// </summary>
    public static abstract class Value
    {
        /**
         * Kind tags let callers tell string values from file values without a type check.
         */
        public static final int KIND_STRING = 1;
        public static final int KIND_FILE = 2;

        /**
         * Wraps one chosen file; getDataSetFromForm creates one of these per file in a file input.
         */
        public static Value fromFile(File2 file)
        {
            return new FileValue(file);
        }

        public static Value fromString(String value)
        {
            return new StringValue(value);
        }

        /**
         * Only file values override this, so string values always report an empty name.
         */
        public String getName()
        {
            return StringHelper.EMPTY;
        }

        public abstract byte[] getBytes();

        public abstract String getValue10();

        public abstract int getKind();

        /**
         * Delegates text, bytes and name to the wrapped File2.
         */
        private static class FileValue extends Value
        {
            private File2 file;

            public FileValue(File2 file)
            {
                this.file = file;
            }

            @Override
            public String getValue10()
            {
                // The url-encoded and text/plain encoders use this text for file fields, since
                // they read getValue10 for every entry.
                return file.toString();
            }

            @Override
            public byte[] getBytes()
            {
                // Multipart bodies send these bytes as the file part's content.
                return file.getBytes();
            }

            @Override
            public String getName()
            {
                return file.getName();
            }

            @Override
            public int getKind()
            {
                return KIND_FILE;
            }
        }

        private static class StringValue extends Value
        {
            /**
             * Holds the field's text; it becomes the CRLF-normalized text after
             * getDataSetFromForm's final loop, unless the field is a textarea.
             */
            private String text;

            public StringValue(String text)
            {
                this.text = text;
            }

            @Override
            public String getValue10()
            {
                return text;
            }

            @Override
            public byte[] getBytes()
            {
                // Always UTF-8, independent of accept-charset; multipart parts for string fields
                // are built from these bytes.
                return Encoding2.getUtf8().getBytes(text);
            }

            @Override
            public int getKind()
            {
                return KIND_STRING;
            }

        }

    }

}

/*
 * Builds a paged layout for an XFA form from a keyed set of XML streams and runs the form's
 * embedded scripts along the way. buildForm drives the whole path: it parses the optional config
 * stream and the template stream, can merge a separately stored form with the template through
 * mergeNode, and resolves use and usehref references. It then loads dataset values, runs the
 * initialize, calculate and ready scripts, and binds data values to fields and images. Last,
 * applyPageAreas pours the laid-out content into page areas of a LayoutModel, which writeOutput
 * renders page by page. All script handlers share one ScriptContext, and each script is wrapped in
 * a with(xfa.resolveNode(...)) block so that it runs in its node's scope.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.ScriptContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.ValueMemberBase;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.MatchEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XfaXmlDocument;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

class XfaFormProcessor {
    /**
     * Shared by every handler in this file; exceptions thrown by scripts are logged here at INFO
     * level.
     */
    private static final Logger logger = Diagnostics.createLogger(XfaFormProcessor.class.getName());
    private int nodeCount = 0;
    private int depth = 0;
    /**
     * One shared instance. applyScriptsRecursive runs it on every child node before descending,
     * whatever handler is being applied in that pass.
     */
    private VariablesScriptHandler variablesHandler = new VariablesScriptHandler();

    /**
     * Positions in this list matter. mergeNode treats index 0 ("form") as a wrapper and descends
     * through it. collectBindings and collectItems treat index 1 ("field") as a leaf, and treat
     * indices 2 through 10 as containers whose children are visited. Any other result falls to
     * their default branches, which do nothing.
     */
    private static final NameIndex containerTypes;

    static {
        // Records from this logger are not forwarded to parent handlers, so they reach only
        // handlers attached to this logger itself.
        logger.setUseParentHandlers(false);
        containerTypes = new NameIndex(new String[] {
                "form", "field", "subform", "template",
                "area", "contentArea", "exclGroup",
                "pageArea", "pageSet", "subformSet",
                ""
        });
    }

    /**
     * Returns a new ScriptContext on each call, with one new instance of each element schema,
     * binding and handler type registered in it; no instance is shared between two returned
     * contexts.
     */
    public static ScriptContext createRegistry() {
        ScriptContext globals = new ScriptContext();
        globals.register(new ClassNameProperty());
        globals.register(new SomExpressionResolver());
        globals.register(new NodeCollection());
        globals.register(new PropertyContainerSchema());
        globals.register(new LayoutTemplate());
        globals.register(new PageElementSchema());
        globals.register(new ButtonElementAdapter());
        globals.register(new FieldValueElement());
        globals.register(new DefaultValueSchema());
        globals.register(new ValueElementSchema2());
        globals.register(new JsObjectBinding());
        globals.register(new ValueElementHandler2());
        globals.register(new ValueElementSchema());
        globals.register(new SvgUseFunctionHandler());
        globals.register(new ArcElementSchema());
        globals.register(new ShapeAttributeSchema());
        globals.register(new RoleElementSchema());
        globals.register(new BarcodeElementSchema());
        globals.register(new MatchRefElement());
        globals.register(new BindingElement());
        globals.register(new LeaderElement());
        globals.register(new LayoutAttributesElement());
        globals.register(new PointerElement());
        globals.register(new ArrowElement());
        globals.register(new EmptyElementHandler());
        globals.register(new PageBreakElement());
        globals.register(new ButtonElement());
        globals.register(new OverrideAttributes());
        globals.register(new PlacementAttributes());
        globals.register(new UseAttributes());
        globals.register(new LinkAttributes());
        globals.register(new ShapeAttributes());
        globals.register(new TextFieldAttributes());
        globals.register(new ValueAttributeSchema());
        globals.register(new UseElementSchema2());
        globals.register(new UseElementSchema());
        globals.register(new ShapeElementSchema());
        globals.register(new StrokeElementSchema());
        globals.register(new UseTargetSchema());
        globals.register(new UseLinkSchema());
        globals.register(new UseHrefElementSchema());
        globals.register(new ValueFieldBinding());
        globals.register(new StrokeStyleBinding());
        globals.register(new ActivityElementHandler());
        globals.register(new ValueBinding());
        globals.register(new ObjectElementHandler());
        globals.register(new ScriptBinding());
        globals.register(new AppletElementHandler());
        globals.register(new UseElementHandler());
        globals.register(new FieldBinding());
        globals.register(new UseElementHandler2());
        globals.register(new PresenceElementHandler());
        globals.register(new TextAttributes());
        globals.register(new UseHrefHandler());
        globals.register(new TypeVersionHandler());
        globals.register(new DataElementSchema());
        globals.register(new ObjectElementSchema());
        globals.register(new PropertyAccessAttributesSet());
        globals.register(new TypeElementSchema());
        globals.register(new PresenceElementSchema());
        globals.register(new PageNavElementSchema());
        globals.register(new KindElementSchema());
        globals.register(new HandSlopeUseAttributes());
        globals.register(new LinkElementSchema());
        globals.register(new InsetUseAttributes());
        globals.register(new StockElementSchema());
        globals.register(new GraphicUseAttributes());
        globals.register(new SymbolUseAttributes());
        globals.register(new RangeUseAttributes());
        globals.register(new AnchorUseAttributes());
        globals.register(new TypeUseAttributes());
        globals.register(new ResourceResolver());
        globals.register(new LeaderAttributes());
        globals.register(new NumberingAttributes());
        globals.register(new XslAttributes());
        globals.register(new ParagraphAttributes());
        globals.register(new PasswordAttributes());
        globals.register(new TypeAttributesSet());
        globals.register(new EmptyAttributesSet());
        globals.register(new ReferenceAttributesSet());
        globals.register(new UseAttributesSet());
        globals.register(new ClassAttributesSet());
        globals.register(new HandElementSchema());
        globals.register(new ReferenceElementSchema());
        globals.register(new RecordElementSchema());
        globals.register(new BaseRefElementSchema());
        globals.register(new ConnectionTypeInfo());
        globals.register(new ActionTypeInfo());
        globals.register(new RateTypeInfo());
        globals.register(new FieldTypeInfo());
        globals.register(new RelationTypeInfo());
        globals.register(new ConvertTypeInfo());
        globals.register(new TextFieldElement());
        globals.register(new InputElementAdapter());
        globals.register(new ImageLinkElement());
        globals.register(new LinkElement());
        globals.register(new ReferenceFunctionHandler());
        globals.register(new UseTargetElement());
        globals.register(new ScriptTestElement());
        globals.register(new OverrideElement());
        globals.register(new UseInstanceElement());
        globals.register(new DefaultValueElementSchema());
        globals.register(new ValueElement());
        return globals;
    }

    /**
     * Every script handler in this file passes raw script text through these three chained
     * replacements before wrapping and executing it.
     */
    private static String escapeXml(String markup) {
        return StringHelper.replace(StringHelper.replace(StringHelper.replace(markup, "", "&"), "", "<"), "", ">");
    }

    /**
     * Only VariablesScriptHandler calls this, after escapeXml and before expandTemplate.
     */
    private static String cleanScript(String script) {
        return removeComments(script);
    }

    static String removeComments(String input) {
        CommentState state = CommentState.IN_CODE;
        StringBuilder cleaned = new StringBuilder();
        // Starts as a space, so the first character can never be read as escaped by a preceding
        // backslash.
        char previous = ' ';

        for (int i = 0; i < input.length(); i++) {
            char current = input.charAt(i);

            switch (state) {
                // Inside a double-quoted string every character is copied. A quote ends the string
                // only when the character before it is not a backslash, so "a\"b" stays one
                // string.
                case INSIDE_STRING:
                    if (current == '\"') {
                        if (previous != '\\') {
                            state = CommentState.IN_CODE;
                        }
                    }

                    cleaned.append(current);

                    break;
                // A '*' has been seen inside a block comment. A '/' closes the comment, a further
                // '*' keeps waiting for the close, and anything else returns to the comment body.
                // Nothing is copied in this state.
                case CAN_BE_COMMENT_END:
                    if (current == '/') {
                        state = CommentState.IN_CODE;
                    } else if (current != '*') {
                        state = CommentState.IN_COMMENT_BLOCK;
                    }

                    break;
                // Characters of a line comment are dropped. The CR or LF that ends the comment is
                // kept, so line breaks in the script survive.
                case ON_COMMENT_LINE:
                    if (current == '\r' || current == '\n') {
                        state = CommentState.IN_CODE;
                        cleaned.append(current);
                    }

                    break;
                // The held '/' was not a comment start: it is written now together with the
                // current character, because IN_CODE skipped appending it.
                case CAN_BE_COMMENT_START:
                    if (current == '*') {
                        state = CommentState.IN_COMMENT_BLOCK;
                    } else if (current == '/') {
                        state = CommentState.ON_COMMENT_LINE;
                    } else {
                        state = CommentState.IN_CODE;
                        cleaned.append(previous);
                        cleaned.append(current);
                    }

                    break;
                // Block comment bodies are dropped; only a '*' can lead toward the end of the
                // comment.
                case IN_COMMENT_BLOCK:
                    if (current == '*') {
                        state = CommentState.CAN_BE_COMMENT_END;
                    }

                    break;
                // A '/' is not appended here. CAN_BE_COMMENT_START emits it later through previous
                // if no comment follows.
                case IN_CODE:
                    if (current == '/') {
                        state = CommentState.CAN_BE_COMMENT_START;

                        char commentStart = current;
                        break;
                    }

                    if (current == '\"') {
                        state = CommentState.INSIDE_STRING;
                    }

                    cleaned.append(current);

                    break;
                // Every CommentState constant has its own case above, so this branch is not
                // reached with the current enum.
                default:
                    logger.log(Level.INFO, "com.aspose.pdf.XfaRenderer.deleteComments -> unknown case");

                    return null;
            }

            // Updated for every character, including dropped ones. This lets CAN_BE_COMMENT_START
            // re-emit the held '/' and lets INSIDE_STRING see a preceding backslash.
            previous = current;
        }

        return cleaned.toString();
    }

    /**
     * Used as the MatchEvaluator in extractExpressions, so each regex match is replaced by the
     * text of its first capture group.
     */
    public static String getFirstToken(Match2 match) {
        return match.getGroups().get(1).getValue();
    }

    /**
     * Two steps over the same template. First, each successful match's group 1 becomes a key in
     * expressions with a new ReferenceEntry; set_Item overwrites on duplicates, so each name is
     * kept once. Second, the template is returned with every match replaced by its group 1 through
     * getFirstToken. The collected keys are the references attached to a variables script.
     */
    private static String extractExpressions(String template, Dictionary3<String, ReferenceEntry> expressions) {
        String pattern = "";

        for (Match2 match : Regex2.matches(template, "", 70)) {
            if (match.isSuccess()) {
                expressions.set_Item(match.getGroups().get(1).getValue(), new ReferenceEntry());
            }
        }

        return Regex2.replace(template,
                "",
                new MatchEvaluator() {
                    @Override
                    public String evaluate(Match2 match) {
                        return XfaFormProcessor.getFirstToken(match);
                    }
                },
                0);
    }

    /**
     * Text before the first '{' collects in expression and is run through extractExpressions when
     * that brace is reached, or at the end if no brace appears. From the first '{' on, level is
     * positive, so each following character is copied to result unchanged, the braces included.
     */
    private static String expandTemplate(String template, Dictionary3<String, ReferenceEntry> expressions) {
        TextBuilder result = new TextBuilder();
        TextBuilder expression = new TextBuilder();
        int level = 0;

        for (int i = 0; i < template.length(); i++) {
            char current = template.charAt(i);

            if (current == '{') {
                result.append(extractExpressions(expression.toString(), expressions));

                expression.setLength(0);
                expression.append(0);

                level++;
            } else if (current == '}') {
                level++;

                result.append(current);

                continue;
            }

            if (level > 0) {
                result.append(current);
            } else {
                expression.append(current);
            }
        }

        // Handles input with no '{', where all the text is still in expression and has not yet
        // been processed.
        result.append(extractExpressions(expression.toString(), expressions));

        return result.toString();
    }

    /**
     * Runs one full tree pass per handler in array order. All initialize scripts therefore run
     * before any calculate script, and all calculate scripts before any ready script. The prefix
     * builder created here is handed to every pass.
     */
    private void applyScripts(XfaElement form, ScriptContext scope, ScriptHandler[] handlers) {
        TextBuilder prefix = new TextBuilder();

        for (ScriptHandler handler : handlers) {
            applyScriptsRecursive(form.getChildren(), scope, prefix, handler, form.getDataModel());
        }
    }

    /**
     * At each level, the handler first runs on every sibling. Only then, for each sibling in turn,
     * does the variables handler run and the recursion descend. As a result, a node's scripts run
     * before those of any descendant, and sibling order is preserved.
     */
    private void applyScriptsRecursive(ItemList form, ScriptContext scope, TextBuilder prefix, ScriptHandler handler, SchemaNode rootNode) {
        for (int i = 0; i < form.getItems().size(); i++) {
            handler.applyScript((PropertyContainer) form.getItems().get_Item(i), scope, prefix, rootNode);
        }

        Iterator iterator = form.getItems().iterator();
        while (iterator.hasNext()) {
            PropertyContainer node = (PropertyContainer) iterator.next();

            // each child gets its own copy of the scope prefix
            TextBuilder contentPrefix = new TextBuilder(prefix.toString());
            // VariablesScriptHandler appends the node's scope prefix and the text of any variables
            // script it does not execute to contentPrefix. That text is then inherited by this
            // node's descendants only.
            this.variablesHandler.applyScript(node, scope, contentPrefix, rootNode);
            this.applyScriptsRecursive(node.getChildren(), scope, contentPrefix, handler, rootNode);
        }
    }

    /**
     * Picks the counterpart of distCentralRoot among its same-named candidates, by the source
     * node's own index. For example, with index 1 and three matches it returns matches[1]; with
     * index 2 and two matches it falls back to matches[1], the last one. Returns null when nothing
     * matches.
     */
    private PropertyContainer selectMatch(PropertyContainer distCentralRoot, GenericList<PropertyContainer> customerEndpoints) {
        GenericList<PropertyContainer> matches = filterCandidates(distCentralRoot, customerEndpoints);

        if (matches.size() == 0) {
            return null;
        }

        if (matches.size() > distCentralRoot.getIndex()) {
            return (PropertyContainer) matches.get_Item(distCentralRoot.getIndex());
        } else {
            return (PropertyContainer) matches.get_Item(matches.size() - 1);
        }
    }

    /**
     * A candidate matches on primary name when the source has one, and otherwise on fallback name.
     * If both nodes are SavableElements, their "save" property tags must also be equal. If either
     * is not a SavableElement, a name match alone is enough. Candidates keep their list order,
     * which selectMatch relies on when it indexes by position.
     */
    private GenericList<PropertyContainer> filterCandidates(PropertyContainer distCentralRoot, GenericList<PropertyContainer> customerEndpoints) {
        GenericList<PropertyContainer> matches = new GenericList<PropertyContainer>();

        for (Object nodeObject : customerEndpoints) {
            PropertyContainer node = (PropertyContainer) nodeObject;
            if ((!StringHelper.isNullOrEmpty(distCentralRoot.getPrimaryName()) && StringHelper.equals(distCentralRoot.getPrimaryName(), node.getPrimaryName())) ||
                    (StringHelper.isNullOrEmpty(distCentralRoot.getPrimaryName()) && StringHelper.equals(node.getFallbackName(), distCentralRoot.getFallbackName()))) {
                SavableElement itpNode = (SavableElement) TypeHelper.cast(node, SavableElement.class);
                SavableElement d = (SavableElement) TypeHelper.cast(distCentralRoot, SavableElement.class);

                if (itpNode == null || d == null || ((ValueHolder2) itpNode.getProperties().get_Item("save")).getTag() == ((ValueHolder2) d.getProperties().get_Item("save")).getTag()) {
                    matches.addItem(node);
                }
            }
        }

        return matches;
    }

    /**
     * Depth-first and pre-order. A later node with a name already in the catalog overwrites the
     * earlier entry, so the last one in tree order wins. Every named node is cast directly, so a
     * named node that is not a ContentElement2 throws ClassCastException.
     */
    private void collectNamedNodes(PropertyContainer customerCount, Dictionary3<String, ContentElement2> catalog) {
        if (!StringHelper.isNullOrEmpty(customerCount.getName())) {
            catalog.set_Item(customerCount.getName(), (ContentElement2) customerCount);
        }

        for (Object nodeObject : customerCount.getChildren().getItems()) {
            collectNamedNodes((PropertyContainer) nodeObject, catalog);
        }
    }

    /**
     * Returns the node's "bind" child only when its "match" property exists and its ExportMode
     * value equals matchMode. In every other case, including a missing bind child, it returns
     * null.
     */
    private BindElement findBindMatch(PropertyContainer node, XfaEnums.ExportMode matchMode) {
        BindElement bindElement = (BindElement) TypeHelper.cast(node.getChildren().findByLabel("bind"), BindElement.class);

        if (bindElement == null) {
            return null;
        }

        ValueHolder2[] matchAttribute = new ValueHolder2[] {null};
        boolean found = bindElement.getProperties().tryGetValue("match", matchAttribute);
        ValueHolder2 match = matchAttribute[0];
        if (found && ((XfaEnums.ExportMode) match.getTag()).getValue() == matchMode.getValue()) {
            return bindElement;
        }

        return null;
    }

    /**
     * Fills sourceSubform (from the stored form) from its counterpart in sourceContainer (template
     * side), recursing down the tree. A "form" node is only descended through. For other nodes,
     * selectMatch finds targetForm; without one the node is left unchanged. A page set takes the
     * target's children wholesale. Otherwise differing properties are copied and the child list is
     * rebuilt in target order. fieldSelection is switched off below a pageArea.
     */
    private void mergeNode(ContentElement2 sourceContainer, ContentElement2 sourceSubform, boolean fieldSelection) {
        switch (containerTypes.indexOf(sourceSubform.getElementName())) {
            case 0:
                for (Object info : sourceSubform.getChildren().getItems()) {
                    mergeNode(sourceContainer, (ContentElement2) TypeHelper.cast((PropertyContainer) info, ContentElement2.class), fieldSelection);
                }

                break;
            default:
                ContentElement2 targetForm = (ContentElement2) TypeHelper.cast(selectMatch(sourceSubform, sourceContainer.getChildren().getItems()), ContentElement2.class);

                if (targetForm == null) {
                    break;
                }

                if (TypeHelper.isInstance(sourceSubform, PageSetElement.class)) {
                    // For page sets the node's own children are discarded and the target's
                    // children are moved under it with their parent reset; no further merging
                    // happens beneath.
                    sourceSubform.getChildren().getItems().clear();
                    for (Object nodeObject : targetForm.getChildren().getItems()) {
                        ContentElement2 node = (ContentElement2) nodeObject;

                        sourceSubform.getChildren().add(node);
                        node.setParent((PropertyContainer) sourceSubform);
                    }

                    return;
                }

                // Each property of the target whose value differs from the source's is copied
                // over. With fieldSelection true this happens only if the source value is enabled;
                // with it false, every differing value is copied.
                for (Object nodeObject : targetForm.getProperties().getKeys()) {
                    String key = (String) nodeObject;

                    ValueHolder2 val1 = ((ValueHolder2) targetForm.getProperties().get_Item(key));
                    ValueHolder2 val2 = ((ValueHolder2) sourceSubform.getProperties().get_Item(key));

                    if (!StringHelper.equals(val1.getValue(), val2.getValue())) {
                        if (val2.isEnabled() || !fieldSelection) {
                            sourceSubform.getProperties().set_Item(key, val1);
                        }
                    }
                }

                // A source node without a name takes the target's name, so later name matching and
                // collectNamedNodes can find it.
                if (StringHelper.isNullOrEmpty(sourceSubform.getName())) {
                    sourceSubform.setName(targetForm.getName());
                }

                // Two snapshots of the old children. typed keeps them for the recursive merge at
                // the end, while filtered is consumed: each entry is set to null once it has been
                // reused.
                GenericList<PropertyContainer> typed = new GenericList<PropertyContainer>(sourceSubform.getChildren().getItems());
                GenericList<PropertyContainer> filtered = new GenericList<PropertyContainer>(sourceSubform.getChildren().getItems());

                // The list is rebuilt from scratch, so children end up in the target's order,
                // followed by any leftover existing children.
                sourceSubform.getChildren().getItems().clear();

                for (Object nodeObject : targetForm.getChildren().getItems()) {
                    ContentElement2 merged = (ContentElement2) nodeObject;

                    String s = (StringHelper.isNullOrEmpty(merged.getPrimaryName())) ? merged.getFallbackName() : merged.getPrimaryName();

                    boolean mixed = false;
                    int i = 0;

                    // reuse existing children with the same name, otherwise add a clean copy of the template child
                    while (true) {
                        if (i < filtered.size()) {
                            // Entries already reused are null and are skipped. When the target
                            // child's element name equals ExcludedElement's, every entry is
                            // skipped, so such a child is always added as a fresh clone.
                            if (StringHelper.equals(merged.getElementName(), ExcludedElement.elementName()) || filtered.get_Item(i) == null) {
                                i++;
                                continue;
                            }

                            PropertyContainer node = (PropertyContainer) filtered.get_Item(i);
                            String t = (StringHelper.isNullOrEmpty(node.getPrimaryName())) ? node.getFallbackName() : node.getPrimaryName();

                            if (!StringHelper.equals(s, t)) {
                                i++;
                                continue;
                            }

                            int companyCount;
                            // The first same-named existing child is reused unconditionally. A
                            // later one is reused only if targetForm's index is at least its
                            // index, if no more same-named candidates exist in the target's
                            // children than its index, or if there are 8 or more of them. Example:
                            // two children "a" with indices 0 and 1, target index 0, one "a"
                            // candidate: the second is reused because 1 <= 1.
                            if (!mixed || targetForm.getIndex() >= node.getIndex()
                                    || (companyCount = filterCandidates(node, targetForm.getChildren().getItems()).size()) <= node.getIndex()
                                    || companyCount >= 8) {
                                sourceSubform.getChildren().add(node);

                                filtered.set_Item(i, null);

                                mixed = true;
                                i++;
                                continue;
                            }
                        }

                        // Reached when the list is exhausted or a later match failed the test
                        // above. If anything was reused, no clone is made for this target child.
                        if (mixed) {
                            break;
                        }

                        // No existing child matched, so a deep copy of the template child is added
                        // with its binding cleared and its parent set to this node.
                        ContentElement2 add = (ContentElement2) merged.deepClone();

                        add.clearBinding();
                        sourceSubform.getChildren().add(add);
                        add.setParent((PropertyContainer) sourceSubform);
                        break;
                    }
                }

                // Existing children that matched no template child are kept, placed after the
                // template-ordered ones.
                for (int i = 0; i < filtered.size(); i++) {
                    if (filtered.get_Item(i) != null) {
                        sourceSubform.getChildren().add((PropertyContainer) filtered.get_Item(i));
                    }
                }

                // Recurses over the original children against targetForm, so reused children are
                // merged with their own template counterparts one level down.
                for (Object targetObject : typed) {
                    ContentElement2 pContainer = (ContentElement2) TypeHelper.cast((PropertyContainer) targetObject, ContentElement2.class);

                    mergeNode(targetForm, pContainer, !"pageArea".equals(sourceSubform.getElementName()) && fieldSelection);
                }

                break;
        }
    }

    /**
     * Returns null when the key is absent or maps to a null stream. Otherwise it loads the stream
     * into an XfaXmlDocument and initializes it before returning.
     */
    private XmlDocument2 loadStream(Dictionary3<Integer, Stream> container, int key) {
        Stream[] streams = new Stream[] {null};
        int missing = container.tryGetValue(Integer.valueOf(key), streams) && streams[0] != null ? 0 : 1;
        Stream stream = streams[0];
        if (missing != 0) {
            return null;
        }

        XfaXmlDocument document = new XfaXmlDocument();
        document.load(stream);
        document.initialize();
        return document;
    }

    /**
     * Streams are looked up by integer key. Key 2 is optional config, key 0 is the template and
     * must be present, key 4 is an optional stored form, and key 1 an optional dataset. The
     * returned model has been laid out and locked, and scripts have already run twice.
     */
    LayoutModel buildForm(Dictionary3<Integer, Stream> streams, ResourceContext settings,
                          ScriptContext scope, ElementKey context) {
        // When present, the cfg:config element is parsed and the fonts it configures are added to
        // context before the template is read.
        XmlDocument2 configDocument = this.loadStream(streams, 2);
        Object documentClass = null;
        if (configDocument != null) {
            PropertyMap ns = new PropertyMap(configDocument.getNameTable());
            ns.addNamespace("cfg", configDocument.getRootNode().getNamespace());
            ParseContext parseState = new ParseContext(ns, scope, settings.fontProvider(), settings.resources());
            ConfigElement configElement = new ConfigElement();
            configElement.load(parseState, configDocument.getRootNode().selectSingleNode("//cfg:config", ns));
            context.addFont(configElement);
        }

        // No null check follows, so a missing stream under key 0 makes the next line throw
        // NullPointerException.
        XmlDocument2 templateDocument = this.loadStream(streams, 0);
        PropertyMap templateContext = new PropertyMap(templateDocument.getNameTable());
        templateContext.addNamespace("", templateDocument.getRootNode().getNamespace());
        FormElement template = null;
        Object rootTemplate = null;
        XmlDocument2 dataDocument = this.loadStream(streams, 4);
        // The stored form is read only when the key 4 stream exists and the setting allows it. It
        // is parsed only when the selected node has non-empty text; otherwise template stays null.
        if (dataDocument != null && settings.isExtraNamespaceEnabled()) {
            templateContext.addNamespace("", "http://www.xfa.org/schema/xfa-form/2.8/");
            XmlNode2 st = dataDocument.getRootNode().selectSingleNode("", templateContext);
            if (st != null && !StringHelper.isNullOrEmpty(st.getText())) {
                template = new FormElement();
                ParseContext state = new ParseContext(templateContext, scope, settings.fontProvider(), settings.resources());
                template.load(state, st);
            }
        }

        ParseContext parseState1 = new ParseContext(templateContext, scope, settings.fontProvider(), settings.resources());
        XfaElement schemaElement = new XfaElement();
        schemaElement.parse(parseState1, templateDocument);
        XfaElement root;
        // With a stored form, the form becomes the root content and is filled from the parsed
        // template's "template" child. Its named nodes are also catalogued on the root. Without
        // one, the parsed template itself is the root.
        if (template != null) {
            root = new XfaElement(template);
            mergeNode(schemaElement.selectChild("template"), template, true);
            collectNamedNodes(template, root.getNamedNodes());
        } else {
            root = schemaElement;
        }

        root.setContext(context);
        LayoutModel layoutModel = new LayoutModel(root);
        // The root is registered as a value member of the script scope before any script executes.
        scope.register(new ValueMemberBase("", root));
        // parseState1 recorded each element while the template was parsed. Here every recorded
        // element with a use or usehref reference is merged with the node it points to.
        Iterator elementIterator = parseState1.getElements().iterator();

        while (elementIterator.hasNext()) {
            ContentElement2 node = (ContentElement2) elementIterator.next();
            ValueHolder2[] use = new ValueHolder2[] {null};

            // Through short-circuit evaluation, use is looked up only when usehref is absent, so
            // usehref wins when both are set.
            int hasUse = !node.getProperties().tryGetValue("usehref", use) && !node.getProperties().tryGetValue("use", use) ? 0 : 1;

            ValueHolder2 usehref = use[0];
            if (hasUse != 0) {
                String href = usehref.getTag().toString();
                if (StringHelper.contains(href, "")) {
                    href = StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(href, "(", ""), ")", ""), "", ""), ".", ".."), "$", "");
                }

                // References starting with '#' are not resolved here. Others are made relative by
                // prefixing ".." unless they already start with '.' or the second prefix. A target
                // is merged in only when its fallback name equals the referring node's.
                if (!StringHelper.startsWith(href, "#")) {
                    if (!StringHelper.startsWith(href, ".") && !StringHelper.startsWith(href, "")) {
                        href = StringHelper.concatAll(new String[] {"..", href});
                    }

                    ContentElement2 targetNode = (ContentElement2) TypeHelper.cast(root.selectFirst(href), ContentElement2.class);
                    if (targetNode != null && StringHelper.equals(targetNode.getFallbackName(), node.getFallbackName())) {
                        node.mergeFrom(targetNode);
                    }
                }
            }
        }

        // Dataset values are applied to the root before any script runs, so scripts see the loaded
        // data.
        XmlDocument2 datasetDocument = this.loadStream(streams, 1);
        if (datasetDocument != null) {
            this.loadTemplate(datasetDocument, root);
        }

        // This first script run happens before field binding and layout.
        this.applyScripts(root, scope, new ScriptHandler[] {new EventScriptHandler(XfaEnums.ActionEvent.initialize), new CalculateScriptHandler(), new EventScriptHandler(XfaEnums.ActionEvent.ready)});
        GenericList fields = new GenericList();
        GenericList bindingPaths = new GenericList();
        // collectBindings fills the two lists in the same branch, so fields.get_Item(i) always
        // pairs with bindingPaths.get_Item(i).
        this.collectBindings(root, fields, bindingPaths, "");

        for (int i = 0; i < fields.size(); ++i) {
            ItemList nodes = root.getDataModel().selectNodes((String) bindingPaths.get_Item(i));
            XfaField field = (XfaField) fields.get_Item(i);
            SchemaNode binding = null;
            // One hit binds directly. With several hits, and only when the field's index is below
            // the hit count, the hit whose ancestor index path shares the longest leading run with
            // the field's is chosen. Only a strictly greater score replaces the best, so ties keep
            // the earliest hit, and bestScore starting at -1 makes hit 0 the default.
            if (nodes.getCount() == 1) {
                binding = (SchemaNode) TypeHelper.cast(nodes.getItems().get_Item(0), SchemaNode.class);
            } else if (nodes.getCount() > 0 && field.getIndex() < nodes.getCount()) {
                GenericList fieldPath = new GenericList();
                this.collectIndices(field, fieldPath);
                int bestScore = -1;
                int bestIndex = 0;

                for (int j = 0; j < nodes.getCount(); ++j) {
                    GenericList candidatePath = new GenericList();
                    this.collectIndices((PropertyContainer) nodes.getItems().get_Item(j), candidatePath);
                    int newScore = this.commonPrefixLength(fieldPath, candidatePath);
                    if (newScore > bestScore) {
                        bestIndex = j;
                        bestScore = newScore;
                    }
                }

                binding = (SchemaNode) TypeHelper.cast(nodes.getItems().get_Item(bestIndex), SchemaNode.class);
            }

            // Cloned fields keep their values. After a value is set, clearUnbound marks each
            // optional ancestor subform on the way up.
            if (binding != null && binding.getValue() != null && !field.isCloned()) {
                field.setValueText(binding.getValue());
                this.clearUnbound((ContentElement2) TypeHelper.cast(field.getParent(), ContentElement2.class));
            }
        }

        // Image fields get their data in a second step: applyDataBindings decodes base64 text from
        // matching data nodes into each image.
        GenericList<XfaField> imageFields = this.collectItems(root);
        GenericList<XfaField>[] imageFieldsHolder = new GenericList[] {imageFields};
        this.applyDataBindings(root.getDataModel(), imageFieldsHolder);
        GenericList<XfaField> updatedFields = imageFieldsHolder[0];

        // The layout receives a copy of the configured page size, so per-area size changes in
        // applyPageAreas do not alter settings.
        this.applyPageAreas((SubformElement) root.selectFirst("template.#subform"), layoutModel, settings.getPageSize().copy());

        // Scripts run a second time after layout, with the model locked.
        layoutModel.setLocked(true);
        this.applyScripts(root, scope, new ScriptHandler[] {new EventScriptHandler(XfaEnums.ActionEvent.initialize), new CalculateScriptHandler(), new EventScriptHandler(XfaEnums.ActionEvent.ready)});

        return layoutModel;
    }

    /**
     * Builds the index path leaf first. For example, a field at index 2 in a subform at index 0
     * under a root at index 0 gives [2, 0, 0].
     */
    private void collectIndices(PropertyContainer node, GenericList<Integer> path) {
        if (node == null) {
            return;
        }

        path.addItem(node.getIndex());
        this.collectIndices(node.getParent(), path);
    }

    /**
     * Counts equal entries from the front, which is the leaf end of the paths. For example, [2, 0,
     * 0] against [2, 1, 0] gives 1, and [2, 0, 0] against [1, 0, 0] gives 0. It stops when right
     * is shorter. Entries are compared with equals, so boxed Integers compare by value.
     */
    private int commonPrefixLength(GenericList<Integer> left, GenericList<Integer> right) {
        for (int i = 0; i < left.size(); ++i) {
            if (i >= right.size()) {
                return i;
            }

            if (!left.get_Item(i).equals(right.get_Item(i))) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Walks the template building data paths. A dataRef bind's ref is made relative and appended
     * to the path. A field is recorded only when the accumulated path is non-empty, that is, when
     * it or an ancestor has a dataRef bind. Cloned and null nodes are skipped together with their
     * subtrees.
     */
    private void collectBindings(ElementContainer node, GenericList<XfaField> itemList, GenericList<String> bindingList, String parentPath) {
        if (node == null || node.isCloned() == true) {
            return;
        }

        boolean isBindData = false;
        BindElement bindElement = this.findBindMatch(node, XfaEnums.ExportMode.dataRef);
        if (bindElement != null) {
            ValueHolder2[] ref = new ValueHolder2[] {null};
            boolean found = bindElement.getProperties().tryGetValue("ref", ref);
            ValueHolder2 refProperty = ref[0];
            if (found) {
                isBindData = true;
                String refString = refProperty.getTag().toString();
                String childpath;
                // Examples: "$record.name" and "$.name" both become "..name", and a plain "name"
                // becomes ".name".
                if (StringHelper.startsWithAt(refString, "$record.", (short) 3)) {
                    childpath = StringHelper.concatAll(new String[] {".", StringHelper.substringFrom(refString, 7)});
                } else if (StringHelper.startsWith(refString, "$.")) {
                    childpath = StringHelper.concatAll(new String[] {".", StringHelper.substringFrom(refString, 1)});
                } else {
                    childpath = StringHelper.concatAll(new String[] {".", refString});
                }

                parentPath = StringHelper.concat(parentPath, childpath);
            }
        }

        switch (containerTypes.indexOf(node.getElementName())) {
            case 1:
                if (!StringHelper.isNullOrEmpty(parentPath)) {
                    itemList.addItem((XfaField) TypeHelper.cast(node, XfaField.class));
                    // Without its own bind, a field extends the path by its name or "#"+fallback
                    // name plus its index. For example, "..order" with field "qty" at index 0
                    // gives "..order.qty[0]".
                    if (!isBindData) {
                        String builder;
                        if (!StringHelper.isNullOrEmpty(node.getPrimaryName())) {
                            builder = node.getPrimaryName();
                        } else {
                            builder = StringHelper.concatValues(new Object[] {TypeHelper.box(Character.valueOf('#')), node.getFallbackName()});
                        }

                        parentPath = StringHelper.concat(parentPath, StringHelper.format(".{0}[{1}]", new Object[] {builder, TypeHelper.box(Integer.valueOf(node.getIndex()))}));
                    }

                    bindingList.addItem(parentPath);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                Iterator childIterator = node.getChildren().getItems().iterator();

                while (childIterator.hasNext()) {
                    Object o = childIterator.next();
                    this.collectBindings((ElementContainer) TypeHelper.cast((PropertyContainer) o, ElementContainer.class), itemList, bindingList, parentPath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Walks from the node up to the root. Each subform whose occur element has min 0 is set
     * optional, because a bound descendant now holds data.
     */
    private void clearUnbound(ContentElement2 node) {
        if (node == null) {
            return;
        }

        SubformElement subform = (SubformElement) TypeHelper.cast(node, SubformElement.class);
        if (subform != null) {
            Occur occur = (Occur) TypeHelper.cast(subform.selectAttribute(Occur.elementName()), Occur.class);
            if (occur != null && occur.getMin() == 0) {
                occur.setOptional(true);
            }
        }

        this.clearUnbound((ContentElement2) TypeHelper.cast(node.getParent(), ContentElement2.class));
    }

    /**
     * Returns image-bearing fields in depth-first order, descending through container types only.
     * Cloned subtrees are left out.
     */
    private GenericList<XfaField> collectItems(ElementContainer node) {
        GenericList<XfaField> list = new GenericList<XfaField>();
        if (node == null || node.isCloned() == true) {
            return list;
        }

        switch (containerTypes.indexOf(node.getElementName())) {
            case 1:
                XfaField textField = (XfaField) TypeHelper.cast(node, XfaField.class);
                if (textField.getImage() != null) {
                    list.addItem(textField);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                Iterator childIterator = node.getChildren().getItems().iterator();

                while (childIterator.hasNext()) {
                    Object c = childIterator.next();
                    list.addRange(this.collectItems((ElementContainer) TypeHelper.cast((PropertyContainer) c, ElementContainer.class)));
                }
                break;
            default:
                break;
        }

        return list;
    }

    /**
     * For each field that has an image, the first data node matching the field's primary name
     * supplies base64 text that is decoded into the image. Fields with no match or an empty value
     * are left unchanged. Returns true if any image received data. Only element 0 of the holder is
     * read.
     */
    private boolean applyDataBindings(SchemaNode dataFields, GenericList<XfaField>[] textFields2) {
        boolean ret = false;

        Iterator fieldIterator = textFields2[0].iterator();
        while (fieldIterator.hasNext()) {
            XfaField textField = (XfaField) fieldIterator.next();
            ImageElement image = textField.getImage();
            if (image == null) {
                continue;
            }

            ItemList nodes = DomNode.findNodes(dataFields.getChildren(), textField.getPrimaryName(), false, true, 0, true, null);

            if (nodes.getCount() < 1) {
                continue;
            }

            SchemaNode nodes2 = (SchemaNode) TypeHelper.cast(nodes.getItemAt(0), SchemaNode.class);

            if (nodes2 != null && !StringHelper.isNullOrEmpty(nodes2.getValue())) {
                image.setDataFromBase64(nodes2.getValue());
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Emits one page per entry of getCounter, with the size taken from getBounds at the same
     * position, so getBounds needs at least as many entries. The sizes are copied before use, so
     * rendering cannot change the stored bounds.
     */
    void writeOutput(ApsNodeCollection aps, LayoutModel layoutModel, ScriptContext documentAccess) {
        for (int i = 0; i < layoutModel.getCounter().size(); ++i) {
            aps.beginPage(((SizeF2) layoutModel.getBounds().get_Item(i)).copy());
            ((PageAreaLayout) layoutModel.getCounter().get_Item(i)).render(aps, ((SizeF2) layoutModel.getBounds().get_Item(i)).copy());
            aps.reset();
        }
    }

    /**
     * Pre-order walk over the data tree. A node is applied only if its kind matches the pass:
     * DataValueNode instances when valueNodesOnly is true, all other nodes when it is false.
     * Children are visited whatever the parent's kind.
     */
    private void applyPass(DataNode dataRows, XfaElement form, boolean valueNodesOnly, boolean fieldSelection) {
        if (valueNodesOnly && TypeHelper.isInstance(dataRows, DataValueNode.class) || !valueNodesOnly && !TypeHelper.isInstance(dataRows, DataValueNode.class)) {
            dataRows.applyTo(form, (String) null, fieldSelection);
        }

        Iterator childIterator = dataRows.getChildren().getItems().iterator();

        while (childIterator.hasNext()) {
            Object dataNode = childIterator.next();
            this.applyPass((DataNode) ((PropertyContainer) dataNode), form, valueNodesOnly, fieldSelection);
        }
    }

    /**
     * The first dt:data element becomes the data model's source and is wrapped under a "template"
     * data node with a synthetic root. Three passes follow: structural nodes first, then value
     * nodes, then value nodes again with fieldSelection on. Values therefore land on structure
     * that already exists.
     */
    void loadTemplate(XmlDocument2 data, XfaElement displayedRecord) {
        PropertyMap namespaces = new PropertyMap(data.getNameTable());
        namespaces.addNamespace("", data.getRootNode().getNamespace());
        ItemCollection dataNodes = data.getRootNode().selectNodes("dt:data", namespaces);
        displayedRecord.getDataModel().setSourceNode(dataNodes.getItem(0));
        DataNode rootNode = new DataNode("");
        DataNode dataNode = new DataNode("template");
        rootNode.getChildren().add(dataNode);
        dataNode.setParent(rootNode);
        dataNode.setValue(dataNodes.getItem(0));
        this.applyPass(dataNode, displayedRecord, false, false);
        this.applyPass(dataNode, displayedRecord, true, false);
        this.applyPass(dataNode, displayedRecord, true, true);
    }

    /**
     * Lays out the subform once, records its page areas, then fills pages area by area. Each area
     * produces pages until its occurrence limit is used up, a break sends the content elsewhere, a
     * page parity rule stops it, or all content has been placed, which ends the whole method.
     */
    void applyPageAreas(SubformElement subform, LayoutModel layoutModel, SizeF2 pageSize) {
        LayoutBox layoutBox = ElementTreeBuilder.build(subform, true);

        layoutBox.performLayout();
        layoutBox.accept(new AreaTracker((PageSetElement) TypeHelper.cast(subform.selectChild("pageSet"), PageSetElement.class)));
        ItemList areas = subform.selectNodes("..#pageArea[*]");

        Iterator areaIterator = areas.getItems().iterator();
        while (areaIterator.hasNext()) {
            PageAreaElement activeArea = (PageAreaElement) areaIterator.next();

            SizeF2 sizeF2 = pageSize.copy();
            Occur occur = (Occur) TypeHelper.cast(activeArea.selectChild(Occur.elementName()), Occur.class);
            // -1 stands for no limit. Decrementing a negative count never reaches zero, so such an
            // area ends only through a break or when the content runs out.
            int n = -1;
            if (occur != null) {
                n = occur.getMax();
            }

            PageSetElement parentSet = (PageSetElement) TypeHelper.cast(activeArea.getParent(), PageSetElement.class);
            // A sole area in a page set multiplies its limit by the set's max. For example, area
            // max 2 and set max 3 gives 6 pages. A set without an occur element makes the area
            // unlimited.
            if (parentSet != null && areas.getItems().size() == 1) {
                Occur setOccur = (Occur) TypeHelper.cast(parentSet.selectChild(Occur.elementName()), Occur.class);
                if (setOccur != null) {
                    n *= setOccur.getMax();
                } else {
                    n = -1;
                }
            }

            // A medium element overrides the default page size. With orientation value 0, long
            // sets the height and short the width; with value 1 they are swapped. A field whose
            // float is +0.0 leaves the default in place.
            ImagingAttributes medium = (ImagingAttributes) TypeHelper.cast(activeArea.selectChild(ImagingAttributes.mediumValue()), ImagingAttributes.class);
            if (medium != null) {
                switch (medium.getOrientation().getValue()) {
                    case 0:
                        if (Float.floatToRawIntBits(medium.getLong()) != 0) {
                            sizeF2.setHeight(medium.getLong());
                        }

                        if (Float.floatToRawIntBits(medium.getShort()) != 0) {
                            sizeF2.setWidth(medium.getShort());
                        }

                        break;
                    case 1:
                        if (Float.floatToRawIntBits(medium.getLong()) != 0) {
                            sizeF2.setWidth(medium.getLong());
                        }

                        if (Float.floatToRawIntBits(medium.getShort()) != 0) {
                            sizeF2.setHeight(medium.getShort());
                        }

                        break;
                    default:
                        break;
                }
            }

            int count = 0;

            while (n != 0 && layoutBox != null) {
                // The pending break is taken from the remaining box. When that box is the subform
                // itself, it comes from its first non-floating child instead, read only if that
                // child is a LayoutBox.
                BreakElement e = layoutBox.getBreakBefore();
                if (e == null && layoutBox.getElement().equals(subform)) {
                    Iterator childIterator = layoutBox.children.iterator();
                    while (childIterator.hasNext()) {
                        ShapeLayout node = (ShapeLayout) childIterator.next();
                        if (node.isFloating()) {
                            continue;
                        }

                        LayoutBox t = (LayoutBox) TypeHelper.cast(node, LayoutBox.class);
                        if (t != null) {
                            e = t.getBreakBefore();
                        }

                        break;
                    }
                }

                if (e != null) {
                    String pattern = StringHelper.trimChars(StringHelper.trimChars(e.getText(), new char[0]), new char[0]);
                    PageAreaElement se = (PageAreaElement) TypeHelper.cast(subform.selectFirst(StringHelper.replace(StringHelper.replace(pattern, "", ".."), ")", StringHelper.Empty)), PageAreaElement.class);

                    // For a pageArea-scoped break, a target naming a different area ends this
                    // area's loop; otherwise the break is marked to start a new page. For the
                    // other scope, a target matching this area's name is marked and ends the loop,
                    // and an unmarked break also ends it. Any other break is simply marked.
                    if (e.getScope().equals(XfaEnums.AreaScope.pageArea)) {
                        if (!StringHelper.isNullOrEmpty(pattern) && !StringHelper.equals(activeArea.getName(), pattern) && !StringHelper.equals(activeArea.getPrimaryName(), pattern) && se != activeArea) {
                            break;
                        }

                        e.setStartNewFlag(true);
                    } else if (e.getOtherScope().equals(XfaEnums.AreaScope.pageArea)) {
                        if (StringHelper.equals(activeArea.getName(), pattern)) {
                            e.setStartNewFlag(true);
                            break;
                        }

                        if (!e.isStartNew()) {
                            break;
                        }
                    } else {
                        e.setStartNewFlag(true);
                    }
                }

                // The first page uses the area element itself. Each later page uses a deep clone
                // added to the same parent, so every page has its own element.
                PageAreaElement area = activeArea;
                if (count > 0) {
                    area = (PageAreaElement) activeArea.deepClone();
                    activeArea.getParent().getChildren().add(area);
                }

                PageAreaLayout areaLayout = (PageAreaLayout) ElementTreeBuilder.build(area, false);
                LayoutBox[] layoutHolder = new LayoutBox[] {layoutBox};
                // layoutChildren places as much content as fits and writes the remaining box back
                // into the holder, or null once everything is placed.
                areaLayout.layoutChildren(layoutHolder, area);

                layoutBox = layoutHolder[0];
                layoutModel.add(areaLayout, area, sizeF2.copy());
                --n;
                ++count;
                // With an odd or even rule, the loop stops once the total page count has that
                // parity. For example, with no pages before, an odd-only area stops after one
                // page, because the count becomes 1.
                if (!activeArea.getOddOrEvenValue().equals(XfaEnums.ActionScope.any)) {
                    if (activeArea.getOddOrEvenValue().equals(XfaEnums.ActionScope.odd) && isOdd(layoutModel.getCount())) {
                        break;
                    }

                    if (activeArea.getOddOrEvenValue().equals(XfaEnums.ActionScope.even) && !isOdd(layoutModel.getCount())) {
                        break;
                    }
                }
            }

            // Once all content is placed, the remaining page areas are not filled.
            if (layoutBox == null) {
                return;
            }
        }
    }

    /**
     * Java's % keeps the sign, so -3 % 2 is -1 and negative odd values also count as odd.
     */
    private static boolean isOdd(int value) {
        return value % 2 != 0;
    }

    /**
     * Sets both static caches to null, so nothing from earlier forms stays referenced through
     * them.
     */
    public static void resetStatics() {
        ValueElement.cache = null;
        PropertyContainerSchema.cache = null;
    }

    /**
     * States of the removeComments scanner; each is handled in its switch.
     */
    enum CommentState {
        IN_CODE,
        IN_COMMENT_BLOCK,
        CAN_BE_COMMENT_END,
        INSIDE_STRING,
        ON_COMMENT_LINE,
        CAN_BE_COMMENT_START;

        /**
         * Returns a copy of the constants in declaration order.
         */
        public static CommentState[] copyValues() {
            return (CommentState[]) values().clone();
        }
    }

    /**
     * Handles scripts under a node's #variables element. Each named JavaScript script is cleaned,
     * has its references expanded, is registered in the scope under its own name, and is executed
     * inside the node's with block. Scripts that fail those checks but have the JavaScript content
     * type have their raw text appended to the prefix instead. Scripts with other content types
     * are ignored. The node's scope prefix is appended to prefix before any script is read.
     */
    static class VariablesScriptHandler extends ScriptHandler {
        @Override
        public void applyScript(PropertyContainer value, ScriptContext scope, TextBuilder prefix, SchemaNode dataRoot) {
            appendScopePrefix(value, prefix);
            Iterator scriptIterator = value.selectNodes("#variables.#script[*]").getItems().iterator();

            while (scriptIterator.hasNext()) {
                XfaScript script = (XfaScript) TypeHelper.cast((PropertyContainer) scriptIterator.next(), XfaScript.class);
                if (script != null && "application/x-javascript".equals(((ValueHolder2) script.getProperties().get_Item("contentType")).getTag())) {
                    if ((VariablesElement) TypeHelper.cast(script.getParent(), VariablesElement.class) != null
                            && script.getScriptText() != null && !StringHelper.isNullOrEmpty(script.getPrimaryName())) {
                        script.setReferences(new Dictionary3<String, ReferenceEntry>());
                        // Order matters: escapeXml, then comment removal, then expandTemplate,
                        // which fills script.getReferences(). Last, "$record." becomes
                        // "this.record.".
                        String scriptText = StringHelper.replace(XfaFormProcessor.expandTemplate(XfaFormProcessor.cleanScript(XfaFormProcessor.escapeXml(script.getScriptText())), script.getReferences()), "$record.", "this.record.");
                        scope.register(new ValueMemberBase(script.getPrimaryName(), script, scriptText));
                        TextBuilder result = new TextBuilder();
                        appendScopePrefix(script, result);
                        // The '}' closes the "{ " written by appendScopePrefix, giving
                        // with(xfa.resolveNode('...')){ followed by the script text and the
                        // closing brace.
                        result.append(scriptText).append('}');

                        // A failing script is logged and skipped, so the remaining variables
                        // scripts of the node still run.
                        try {
                            scope.execute(result.toString());
                            continue;
                        } catch (RuntimeException e) {
                            XfaFormProcessor.logger.log(Level.INFO, "Exception occur", e);
                            ByteStreamHelper.logError(e);
                            continue;
                        }
                    }

                    prefix.append(script.getScriptText());
                }
            }
        }
    }

    /**
     * Runs each #event script whose parent's activity equals the event this handler was built for,
     * and whose content type is JavaScript. The inner try covers rewriting and execution; the
     * outer one covers the filter checks. Both log and go on to the next script.
     */
    static class EventScriptHandler extends ScriptHandler {
        /**
         * The default value is replaced by the constructor argument.
         */
        private XfaEnums.ActionEvent eventType = new XfaEnums.ActionEvent();

        EventScriptHandler(XfaEnums.ActionEvent type) {
            this.eventType = type;
        }

        @Override
        public void applyScript(PropertyContainer form, ScriptContext scope, TextBuilder prefix, SchemaNode dataRoot) {
            Iterator scriptIterator = form.selectNodes("#event[*].#script").getItems().iterator();

            while (scriptIterator.hasNext()) {
                XfaScript script = (XfaScript) scriptIterator.next();

                try {
                    if (script != null && script.getScriptText() != null
                            && "application/x-javascript".equals(((ValueHolder2) script.getProperties().get_Item("contentType")).getTag())
                            && ((ValueHolder2) script.getParent().getProperties().get_Item("activity")).getTag().equals(eventType)) {
                        TextBuilder result = new TextBuilder();
                        appendScopePrefix(form, result);
                        result.append(XfaFormProcessor.escapeXml(script.getScriptText()));
                        result.append('}');

                        try {
                            // Scripts address data through "this.record.", which the "$record."
                            // form is rewritten to before execution.
                            TextBuilder resultString = result.replace("$record.", "this.record.");

                            // The current thread's UI culture is switched before scripts that
                            // mention FormatDate; it is not restored afterwards here.
                            if (StringHelper.contains(resultString.toString(), "FormatDate")) {
                                ManagedThread.current().setUICulture(new CultureInfo2(""));
                            }

                            this.replaceNodeValues(resultString, dataRoot);
                            scope.execute(resultString.toString());
                        } catch (RuntimeException e) {
                            XfaFormProcessor.logger.log(Level.INFO, "Exception occur", e);
                            ByteStreamHelper.logError(e);
                        }
                    }
                } catch (RuntimeException e) {
                    XfaFormProcessor.logger.log(Level.INFO, "Exception occur", e);
                    ByteStreamHelper.logError(e);
                }
            }
        }

        // inlines the current data values of referenced nodes into the script text
        private void replaceNodeValues(TextBuilder scriptText, SchemaNode root) {
            // Matches are found in the text captured before any replacement, so each replacement
            // cannot create new matches. A fixed count of characters is cut from each end of a
            // match to form the path given to root.selectFirst. Matches with no node, or with an
            // empty value, stay unchanged. The iterator is disposed in the finally block when it
            // supports that.
            String text = scriptText.toString();
            String marker = "";
            String suffix = ".value";

            if (!StringHelper.contains(text, marker)) {
                return;
            }

            TextBuilder reg = new TextBuilder();
            reg.append("");
            reg.append(marker);
            reg.append("");
            reg.append(suffix);
            reg.append("");

            reg.replace(".", "\\.");

            Iterator it = new Regex2(reg.toString()).findMatches(text).iterator();
            try {
                while (it.hasNext()) {
                    Match2 match = (Match2) it.next();

                    SchemaNode node = (SchemaNode) TypeHelper.cast(root.selectFirst(StringHelper.substring(match.getValue(), 8, match.getValue().length() - 14)), SchemaNode.class);

                    if (node == null) {
                        continue;
                    }

                    String value = node.getValue();

                    if (!StringHelper.isNullOrEmpty(value)) {
                        scriptText.replace(match.getValue(), quoteScriptString(value));
                    }
                }
            } finally {
                if (TypeHelper.isInstance(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        /**
         * Produces a double-quoted JavaScript string literal. Quotes, backslash, CR, LF and the
         * separators U+2028 and U+2029 are escaped; every other character, tab included, is copied
         * as is. For example, a"b\ becomes "a\"b\\".
         */
        private static String quoteScriptString(String value) {
            StringBuilder quoted = new StringBuilder(value.length() + 2);
            quoted.append('"');
            for (int i = 0; i < value.length(); i++) {
                char ch = value.charAt(i);
                switch (ch) {
                    case '"':
                        quoted.append("\\\"");
                        break;
                    case '\'':
                        quoted.append("\\'");
                        break;
                    case '\\':
                        quoted.append("\\\\");
                        break;
                    case '\n':
                        quoted.append("\\n");
                        break;
                    case '\r':
                        quoted.append("\\r");
                        break;
                    case '\u2028':
                        quoted.append("\\u2028");
                        break;
                    case '\u2029':
                        quoted.append("\\u2029");
                        break;
                    default:
                        quoted.append(ch);
                        break;
                }
            }
            quoted.append('"');
            return quoted.toString();
        }
    }

    /**
     * Runs the first #calculate script of a node inside the node's with block. For content types
     * other than JavaScript, the text is rewritten first: "$." becomes "this.", and "$ =" or "$="
     * becomes "this.rawValue =". For example, "$ = 5" becomes "this.rawValue = 5". Failures are
     * logged, and the pass goes on.
     */
    static class CalculateScriptHandler extends ScriptHandler {
        @Override
        public void applyScript(PropertyContainer c, ScriptContext scope, TextBuilder prefix, SchemaNode dataRoot) {
            XfaScript script = (XfaScript) TypeHelper.cast(c.selectFirst("#calculate.#script"), XfaScript.class);
            if (script != null && script.getScriptText() != null) {
                TextBuilder result = new TextBuilder();
                appendScopePrefix(c, result);
                boolean isJavascript = "application/x-javascript".equals(((ValueHolder2) script.getProperties().get_Item("contentType")).getTag());
                String scriptText = script.getScriptText();
                if (!isJavascript) {
                    scriptText = StringHelper.replace(StringHelper.replace(StringHelper.replace(scriptText, "$.", "this."), "$ =", "this.rawValue ="), "$=", "this.rawValue =");
                }

                result.append(XfaFormProcessor.escapeXml(scriptText));
                result.append('}');

                try {
                    scope.execute(result.toString());
                } catch (RuntimeException e) {
                    XfaFormProcessor.logger.log(Level.INFO, "Exception occur", e);
                    ByteStreamHelper.logError(e);
                }
            }
        }
    }

    /**
     * Base for the passes driven by applyScriptsRecursive. applyScript receives the node, the
     * shared scope, the prefix inherited from ancestors and the data model root; each subclass
     * decides which of these it uses.
     */
    abstract static class ScriptHandler {
        public abstract void applyScript(PropertyContainer node, ScriptContext scope, TextBuilder prefix, SchemaNode dataRoot);

        /**
         * Appends "with(xfa.resolveNode('<node id>')){ ". Every caller must then append the script
         * body and a closing '}', or the executed text will not parse.
         */
        protected static void appendScopePrefix(PropertyContainer node, TextBuilder scope) {
            String xfaObject = StringHelper.format("xfa.resolveNode('{0}')", new Object[] {node.getNodeId()});
            scope.format("with({0})", new Object[] {xfaObject}).append("{ ");
        }
    }
}

/*
 * Resolves the XSLT element names, attribute names, special number values, prefixes and namespace
 * URIs through one KeywordSource, storing each result in a public field so later code can read the
 * field instead of asking the source again. All the work happens in the constructor, which makes
 * one keyword call per field in declaration order. The source is kept in the keywords field as
 * well. The source must be ready to answer lookups when this object is built, since no field is
 * filled lazily. No field is final, so code elsewhere may reassign them after construction.
 */
package com.belvovio.viewer.internal.c.a.s.c.xslt;

import com.belvovio.viewer.internal.xml3.KeywordSource;

/**
 * Holds the XSLT keywords, each looked up once in a keyword source.
 */
public class XsltKeywords
{
	/**
	 * The keyword source
	 */
	public KeywordSource keywords;
	/**
	 * The keyword 'analyze-string'
	 */
	public String analyzeStringKeyword;
	/**
	 * The keyword 'apply-imports'
	 */
	public String applyImportsKeyword;
	/**
	 * Fields from here on carry no doc comment; each is filled by the constructor line that passes
	 * its hyphenated text form, for example applyTemplatesKeyword from "apply-templates" and
	 * callTemplateKeyword from "call-template". The camel-case field name is the only link between
	 * a field and its lookup string, so a new keyword needs both a field here and a matching line
	 * in the constructor.
	 */
	public String applyTemplatesKeyword;
	public String assemblyKeyword;
	public String attributeKeyword;
	public String attributeSetKeyword;
	public String callTemplateKeyword;
	public String caseOrderKeyword;
	public String cdataSectionElementsKeyword;
	/**
	 * characterKeyword and characterMapKeyword come from two separate lookups, "character" and
	 * "character-map", so a caller that matches one does not match the other.
	 */
	public String characterKeyword;
	public String characterMapKeyword;
	public String chooseKeyword;
	public String commentKeyword;
	public String copyKeyword;
	public String copyOfKeyword;
	public String countKeyword;
	public String dataTypeKeyword;
	public String decimalFormatKeyword;
	public String decimalSeparatorKeyword;
	public String defaultCollationKeyword;
	public String defaultValidationKeyword;
	public String digitKeyword;
	public String disableOutputEscapingKeyword;
	public String doctypePublicKeyword;
	public String doctypeSystemKeyword;
	public String documentKeyword;
	/**
	 * elementKeyword and elementsKeyword differ only by the trailing s and are looked up as
	 * "element" and "elements"; a caller must pick the right one.
	 */
	public String elementKeyword;
	public String elementsKeyword;
	public String encodingKeyword;
	public String excludeResultPrefixesKeyword;
	public String extensionElementPrefixesKeyword;
	public String fallbackKeyword;
	public String forEachKeyword;
	public String forEachGroupKeyword;
	public String formatKeyword;
	public String fromKeyword;
	public String functionKeyword;
	public String groupingSeparatorKeyword;
	public String groupingSizeKeyword;
	public String hrefKeyword;
	public String idKeyword;
	public String ifKeyword;
	public String implementsPrefixKeyword;
	public String importKeyword;
	public String importSchemaKeyword;
	public String includeKeyword;
	public String indentKeyword;
	public String infinityKeyword;
	public String keyKeyword;
	/**
	 * langKeyword and languageKeyword are distinct lookups, "lang" and "language", not two
	 * spellings of one value.
	 */
	public String langKeyword;
	public String languageKeyword;
	public String letterValueKeyword;
	public String levelKeyword;
	public String matchKeyword;
	/**
	 * matchingSubstringKeyword and the later nonMatchingSubstringKeyword are resolved separately
	 * from "matching-substring" and "non-matching-substring".
	 */
	public String matchingSubstringKeyword;
	public String mediaTypeKeyword;
	public String messageKeyword;
	public String methodKeyword;
	public String minusSignKeyword;
	public String modeKeyword;
	public String nameKeyword;
	public String namespaceKeyword;
	public String namespaceAliasKeyword;
	/**
	 * Filled from "NaN" with its mixed case kept, unlike the lower-case names around it; the
	 * constructor passes the text exactly as written.
	 */
	public String nanKeyword;
	public String nextMatchKeyword;
	public String nonMatchingSubstringKeyword;
	public String numberKeyword;
	public String omitXmlDeclarationKeyword;
	public String otherwiseKeyword;
	public String orderKeyword;
	public String outputKeyword;
	public String outputCharacterKeyword;
	public String outputVersionKeyword;
	public String paramKeyword;
	public String patternSeparatorKeyword;
	public String percentKeyword;
	public String performSortKeyword;
	public String perMilleKeyword;
	public String preserveSpaceKeyword;
	public String priorityKeyword;
	public String processingInstructionKeyword;
	public String requiredKeyword;
	public String resultDocumentKeyword;
	public String resultPrefixKeyword;
	public String scriptKeyword;
	public String selectKeyword;
	public String separatorKeyword;
	public String sequenceKeyword;
	public String sortKeyword;
	public String spaceKeyword;
	public String standaloneKeyword;
	public String stripSpaceKeyword;
	public String stylesheetKeyword;
	public String stylesheetPrefixKeyword;
	public String templateKeyword;
	public String terminateKeyword;
	public String testKeyword;
	public String textKeyword;
	public String transformKeyword;
	/**
	 * The next four fields hold namespace URIs rather than short names, yet they go through the
	 * same keyword call as the element and attribute names.
	 */
	public String microsoftXsltNamespace;
	public String xmlNamespace;
	public String xsltNamespace;
	public String wdXslNamespace;
	/**
	 * Declaration order resumes its alphabetical run after the namespace fields; the constructor
	 * lookups follow the same order.
	 */
	public String useKeyword;
	public String useAttributeSetsKeyword;
	public String useWhenKeyword;
	public String usingKeyword;
	public String valueKeyword;
	public String valueOfKeyword;
	public String variableKeyword;
	public String versionKeyword;
	public String whenKeyword;
	public String withParamKeyword;
	/**
	 * The "xml" Prefix
	 */
	public String xmlKeyword;
	/**
	 * The "xmlns" Prefix
	 */
	public String xmlnsKeyword;
	/**
	 * The keyword 'XPath-default-namespace'
	 */
	public String xpathDefaultNamespaceKeyword;
	/**
	 * The keyword 'zero-digit'
	 */
	public String zeroDigitKeyword;

	/**
	 * Initializes a new instance of the XsltKeywords class.
	 * @param keywords The keyword source.
	 */
	public XsltKeywords(KeywordSource keywords)
	{
		// The source is stored first, then used directly for every lookup below, so a null
		// argument ends construction with a NullPointerException at the first keyword call.
		this.keywords = keywords;
		// Each line stores the value returned for one literal; the value is whatever the source
		// gives back, with no check here for null or duplicates.
		this.analyzeStringKeyword = keywords.keyword("analyze-string");
		this.applyImportsKeyword = keywords.keyword("apply-imports");
		this.applyTemplatesKeyword = keywords.keyword("apply-templates");
		this.assemblyKeyword = keywords.keyword("assembly");
		this.attributeKeyword = keywords.keyword("attribute");
		this.attributeSetKeyword = keywords.keyword("attribute-set");
		this.callTemplateKeyword = keywords.keyword("call-template");
		this.caseOrderKeyword = keywords.keyword("case-order");
		this.cdataSectionElementsKeyword = keywords.keyword("cdata-section-elements");
		this.characterKeyword = keywords.keyword("character");
		this.characterMapKeyword = keywords.keyword("character-map");
		this.chooseKeyword = keywords.keyword("choose");
		this.commentKeyword = keywords.keyword("comment");
		this.copyKeyword = keywords.keyword("copy");
		this.copyOfKeyword = keywords.keyword("copy-of");
		this.countKeyword = keywords.keyword("count");
		this.dataTypeKeyword = keywords.keyword("data-type");
		this.decimalFormatKeyword = keywords.keyword("decimal-format");
		this.decimalSeparatorKeyword = keywords.keyword("decimal-separator");
		this.defaultCollationKeyword = keywords.keyword("default-collation");
		this.defaultValidationKeyword = keywords.keyword("default-validation");
		this.digitKeyword = keywords.keyword("digit");
		this.disableOutputEscapingKeyword = keywords.keyword("disable-output-escaping");
		this.doctypePublicKeyword = keywords.keyword("doctype-public");
		this.doctypeSystemKeyword = keywords.keyword("doctype-system");
		this.documentKeyword = keywords.keyword("document");
		this.elementKeyword = keywords.keyword("element");
		this.elementsKeyword = keywords.keyword("elements");
		this.encodingKeyword = keywords.keyword("encoding");
		this.excludeResultPrefixesKeyword = keywords.keyword("exclude-result-prefixes");
		this.extensionElementPrefixesKeyword = keywords.keyword("extension-element-prefixes");
		this.fallbackKeyword = keywords.keyword("fallback");
		this.forEachKeyword = keywords.keyword("for-each");
		this.forEachGroupKeyword = keywords.keyword("for-each-group");
		this.formatKeyword = keywords.keyword("format");
		this.fromKeyword = keywords.keyword("from");
		this.functionKeyword = keywords.keyword("function");
		this.groupingSeparatorKeyword = keywords.keyword("grouping-separator");
		this.groupingSizeKeyword = keywords.keyword("grouping-size");
		this.hrefKeyword = keywords.keyword("href");
		this.idKeyword = keywords.keyword("id");
		this.ifKeyword = keywords.keyword("if");
		this.implementsPrefixKeyword = keywords.keyword("implements-prefix");
		this.importKeyword = keywords.keyword("import");
		this.importSchemaKeyword = keywords.keyword("import-schema");
		this.includeKeyword = keywords.keyword("include");
		this.indentKeyword = keywords.keyword("indent");
		this.infinityKeyword = keywords.keyword("infinity");
		this.keyKeyword = keywords.keyword("key");
		this.langKeyword = keywords.keyword("lang");
		this.languageKeyword = keywords.keyword("language");
		this.letterValueKeyword = keywords.keyword("letter-value");
		this.levelKeyword = keywords.keyword("level");
		this.matchKeyword = keywords.keyword("match");
		this.matchingSubstringKeyword = keywords.keyword("matching-substring");
		this.mediaTypeKeyword = keywords.keyword("media-type");
		this.messageKeyword = keywords.keyword("message");
		this.methodKeyword = keywords.keyword("method");
		this.minusSignKeyword = keywords.keyword("minus-sign");
		this.modeKeyword = keywords.keyword("mode");
		this.nameKeyword = keywords.keyword("name");
		this.namespaceKeyword = keywords.keyword("namespace");
		this.namespaceAliasKeyword = keywords.keyword("namespace-alias");
		// The mixed-case literal is passed unchanged, so whether it matches input that differs
		// only in case depends entirely on the source.
		this.nanKeyword = keywords.keyword("NaN");
		this.nextMatchKeyword = keywords.keyword("next-match");
		this.nonMatchingSubstringKeyword = keywords.keyword("non-matching-substring");
		this.numberKeyword = keywords.keyword("number");
		this.omitXmlDeclarationKeyword = keywords.keyword("omit-xml-declaration");
		this.otherwiseKeyword = keywords.keyword("otherwise");
		this.orderKeyword = keywords.keyword("order");
		this.outputKeyword = keywords.keyword("output");
		this.outputCharacterKeyword = keywords.keyword("output-character");
		this.outputVersionKeyword = keywords.keyword("output-version");
		this.paramKeyword = keywords.keyword("param");
		this.patternSeparatorKeyword = keywords.keyword("pattern-separator");
		this.percentKeyword = keywords.keyword("percent");
		this.performSortKeyword = keywords.keyword("perform-sort");
		this.perMilleKeyword = keywords.keyword("per-mille");
		this.preserveSpaceKeyword = keywords.keyword("preserve-space");
		this.priorityKeyword = keywords.keyword("priority");
		this.processingInstructionKeyword = keywords.keyword("processing-instruction");
		this.requiredKeyword = keywords.keyword("required");
		this.resultDocumentKeyword = keywords.keyword("result-document");
		this.resultPrefixKeyword = keywords.keyword("result-prefix");
		this.scriptKeyword = keywords.keyword("script");
		this.selectKeyword = keywords.keyword("select");
		this.separatorKeyword = keywords.keyword("separator");
		this.sequenceKeyword = keywords.keyword("sequence");
		this.sortKeyword = keywords.keyword("sort");
		this.spaceKeyword = keywords.keyword("space");
		this.standaloneKeyword = keywords.keyword("standalone");
		this.stripSpaceKeyword = keywords.keyword("strip-space");
		this.stylesheetKeyword = keywords.keyword("stylesheet");
		this.stylesheetPrefixKeyword = keywords.keyword("stylesheet-prefix");
		this.templateKeyword = keywords.keyword("template");
		this.terminateKeyword = keywords.keyword("terminate");
		this.testKeyword = keywords.keyword("test");
		this.textKeyword = keywords.keyword("text");
		this.transformKeyword = keywords.keyword("transform");
		// The four namespace lookups pass full URI strings; the stored fields hold whatever the
		// source returns for them, so namespace checks elsewhere can read these fields instead of
		// asking again.
		this.microsoftXsltNamespace = keywords.keyword("urn:schemas-microsoft-com:Xslt");
		this.xmlNamespace = keywords.keyword("http://www.w3.org/XML/1998/namespace");
		this.xsltNamespace = keywords.keyword("http://www.w3.org/1999/XSL/Transform");
		this.wdXslNamespace = keywords.keyword("http://www.w3.org/TR/WD-Xsl");
		this.useKeyword = keywords.keyword("use");
		this.useAttributeSetsKeyword = keywords.keyword("use-attribute-sets");
		this.useWhenKeyword = keywords.keyword("use-when");
		this.usingKeyword = keywords.keyword("using");
		this.valueKeyword = keywords.keyword("value");
		this.valueOfKeyword = keywords.keyword("value-of");
		this.variableKeyword = keywords.keyword("variable");
		this.versionKeyword = keywords.keyword("version");
		this.whenKeyword = keywords.keyword("when");
		this.withParamKeyword = keywords.keyword("with-param");
		// The "xml" and "xmlns" prefixes are stored apart from xmlNamespace, which holds the URI;
		// code testing a prefix must read xmlKeyword or xmlnsKeyword, not the namespace field.
		this.xmlKeyword = keywords.keyword("xml");
		this.xmlnsKeyword = keywords.keyword("xmlns");
		// The literal begins with capitals, "XPath", and is passed as written.
		this.xpathDefaultNamespaceKeyword = keywords.keyword("XPath-default-namespace");
		// The final lookup; when it returns, each field declared above has been given the source's
		// result for its string, in the same order the fields are declared.
		this.zeroDigitKeyword = keywords.keyword("zero-digit");
	}
}

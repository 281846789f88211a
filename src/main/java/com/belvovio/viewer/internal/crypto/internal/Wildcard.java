/*
 * Schema wildcard particle. read fills a wildcard from the current element's attributes and at
 * most one leading annotation child, and stops at any other child element or at an end tag.
 * createDefault lazily builds one shared wildcard that matches any namespace, with occurrence from
 * 0 to unbounded. copy caches its result and shares the attributes object with the copy. resolve
 * compiles occurrence and namespace once per compilation id and returns the error count that
 * computeResult reports later.
 */
package com.belvovio.viewer.internal.crypto.internal;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public final class Wildcard extends SchemaElement {

    private Attributes attributes;
    private String namespace;
    private int processContents;
    private static Wildcard unboundedAny;

    public Wildcard() {
        this.attributes = new Attributes(this);
    }

    public static Wildcard read(XMLStreamReader reader) {

        Wildcard wildcard = new Wildcard();
        int iframe = 0;
        String value = null;
        int i = 0;

        try {
            for (iframe = 0; iframe < reader.getAttributeCount(); iframe++) {

                String local = reader.getAttributeLocalName(iframe);
                value = reader.getAttributeValue(iframe);

                if ("id".equals(local)) {
                    wildcard.setId(value);
                }

                else if ("maxOccurs".equals(local)) {
                    wildcard.setMaxOccursString(value);
                }

                else if ("minOccurs".equals(local)) {
                    // The value is trimmed and parsed; a non-integer throws, and the outer catch
                    // logs it, leaving the remaining attributes and all children unread.
                    wildcard.setMinOccurs(Integer.parseInt(value.trim()));
                }

                else if ("namespace".equals(local)) {
                    wildcard.namespace = value;
                }

                else if ("processContents".equals(local)) {
                   wildcard.processContents = AttributeReader.parseProcessContents(value);
                }

                else {
                    // Attributes that are not recognised are kept rather than dropped.
                    wildcard.addUnhandledAttribute(local, value);
                }
            }

            int done;
            // i is 1 while a leading annotation may still be taken and 2 once one has been taken.
            i = 1;
            while (reader.hasNext()) {
                reader.next();
                switch(reader.getEventType()) {

                    case XMLStreamConstants.START_ELEMENT:
                        // Only a single leading annotation is accepted
                        if (i <= 1 && "annotation".equals(reader.getLocalName())) {
                            i = 2;
                            wildcard.setAnnotation(Annotation.read(reader));
                            // continue resumes the outer read loop, skipping the done check below.
                            continue;
                        }
                        done = 1;
                        break;

                    case XMLStreamConstants.END_ELEMENT:
                        done = 1;
                        break;

                    default:
                        // Text, comments and other events are skipped.
                        done = 0;
                        break;

                }
                if (done != 0) {
                    break;
                }
            }
        }

        catch (Exception ex) {
            // Errors are logged, and the partly filled wildcard is still returned.
            ErrorLogger.log(ex);
        }
         return wildcard;
    }

    static Wildcard createDefault() throws SchemaException {

        // Built only on the first call; every later call returns the same object.
        if (unboundedAny == null) {
            unboundedAny = new Wildcard();
            unboundedAny.setMaxOccursString("unbounded");
            unboundedAny.setMinOccurs(0);
            unboundedAny.compileOccurrence();

            Wildcard wildcard;
            String string;
            (wildcard = unboundedAny).namespace = string = "##any";
            unboundedAny.attributes.setMatchesAny(true);
            unboundedAny.processContents = 2;
            unboundedAny.attributes.setResolved(true);

        }

        return unboundedAny;
    }

    @Override
    public final SchemaElement copy(boolean root) throws Exception {

        // A copy is made once per instance; root is not consulted, and later calls return the
        // cached object.
        if (null != this.cachedCopy) {
            return this.cachedCopy;
        }
        Wildcard wildCard = new Wildcard();
        copyInfo(wildCard);
        wildCard.compileOccurrence();
        // The copy shares this wildcard's attributes object instead of getting its own.
        wildCard.attributes = this.attributes;
        this.cachedCopy = wildCard;

        Wildcard wildCard2;
        String str;
        (wildCard2 = wildCard).namespace = str = this.namespace;
        wildCard2.processContents = this.processContents;

        wildCard.setAnnotation(this.getAnnotation());
        wildCard.getUnhandledAttributes().putAll(this.getUnhandledAttributes());

        return this.cachedCopy;
    }

    @Override
    public final void resolveReferences(SchemaContext2 schemaContext, SchemaContext context) {
    }

    @Override
    public final int resolve(SchemaContext context) {

        // Already resolved under this compilation id, so nothing is redone and 0 is returned.
        if (this.getCompilationId() == context.getCompilationId()) {
            return 0;
        }
        // Resetting errorCount makes the returned count cover only this pass.
        this.errorCount = 0;

        AttributeReader.validateId(this.getId(), this, context.getIdTable());
        this.attributes.setTargetNamespace("");
        if (this.attributes.getTargetNamespace() == null) {
            this.attributes.setTargetNamespace("");
        }

        this.compileOccurrence();
        this.attributes.parseNamespace(this.namespace);
        // Recording the id last marks the pass as done, so a later call with the same context
        // returns at once.
        this.setCompilationId(context.getCompilationId());

        return this.errorCount;
    }

    @Override
    public final int computeResult(SchemaContext schemaContext) throws Exception {

        // Reports the error count left by the most recent resolve.
        return errorCount;
    }
}

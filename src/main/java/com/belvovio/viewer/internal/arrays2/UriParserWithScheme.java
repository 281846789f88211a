package com.belvovio.viewer.internal.arrays2;

class UriParserWithScheme extends UriParser {


    /**
     * Initializes a new instance of the UriParser
     * class.
     */
    public UriParserWithScheme() {
        super();
    }

    /**
     * Initializes a new instance of the UriParser
     * class.
     */
    public UriParserWithScheme(String schemeName) {
        // The base constructor runs first, then the inherited scheme field is set.
        super();
        this.scheme = schemeName;
    }


}

// Stand-in for the recognition engine (an outside native SDK): result.
package com.garretec.doc;

public class DocResult {
    public final DocGraphicalStructure graphicalStructure = new DocGraphicalStructure();

    public DocGraphicalStructure GetMutableGraphicalStructure() {
        return graphicalStructure;
    }
}

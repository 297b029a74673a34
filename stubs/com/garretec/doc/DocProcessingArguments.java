// Stand-in for the recognition engine (an outside native SDK): routine arguments.
package com.garretec.doc;

public class DocProcessingArguments {
    public final String[] tags;

    public DocProcessingArguments(String... tags) {
        this.tags = tags;
    }

    public String GetTagArgument(int index) {
        return tags[index];
    }
}

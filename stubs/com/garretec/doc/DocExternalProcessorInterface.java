// Stand-in for the recognition engine (an outside native SDK): a routine that a session calls.
package com.garretec.doc;

public abstract class DocExternalProcessorInterface {
    public abstract void Process(
            DocResult result,
            DocProcessingSettings settings,
            DocProcessingArguments args);
}

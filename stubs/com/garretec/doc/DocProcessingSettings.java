// Stand-in for the recognition engine (an outside native SDK): the queue of routines a session
// runs, each a processor with its arguments.
package com.garretec.doc;

import java.util.LinkedList;

public class DocProcessingSettings {
    public final LinkedList<DocExternalProcessorInterface> processors = new LinkedList<>();
    public final LinkedList<DocProcessingArguments> arguments = new LinkedList<>();

    public void PushRoutine(DocExternalProcessorInterface processor, DocProcessingArguments args) {
        processors.add(processor);
        arguments.add(args);
    }

    public void RoutinesQueueClear() {
        processors.clear();
        arguments.clear();
    }
}

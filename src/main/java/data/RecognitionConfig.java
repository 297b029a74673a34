/*
 * One shared instance; tests set mode before building each screen.
 */
package data;

public class RecognitionConfig {
    public static final RecognitionConfig instance = new RecognitionConfig();

    /**
     * The recognition task: 1 runs RecognitionTask, any other value AlternateRecognitionTask.
     */
    public int mode = 1;
}

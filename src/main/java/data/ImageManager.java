/*
 * One shared instance with plain, unsynchronised fields; set both before any reader runs, as the
 * tests do before building the screen.
 */
package data;

/**
 * The photo that the capture part hands to the crop screen.
 */
public class ImageManager {
    public static final ImageManager instance = new ImageManager();

    /**
     * The photo file's bytes, PNG or JPEG.
     */
    public byte[] fileBuffer;
    /**
     * When true, AlternateRecognitionTask calls Rotate90(1) on the decoded photo.
     */
    public boolean needsRotation;
}

// Stand-in for the recognition engine (an outside native SDK): an image, decoded, turned, scaled
// and encoded for real with javax.imageio.
package com.garretec.common;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

public class Image {
    public BufferedImage pixels;

    private Image(BufferedImage pixels) {
        this.pixels = pixels;
    }

    public static Image FromFileBuffer(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            throw new IllegalArgumentException("Image buffer is empty");
        }
        try {
            BufferedImage pixels = ImageIO.read(new ByteArrayInputStream(buffer));
            if (pixels == null) {
                throw new IllegalArgumentException("Image buffer is not a PNG or JPEG file");
            }
            return new Image(pixels);
        } catch (IOException e) {
            throw new IllegalArgumentException("Image buffer can't be read: " + e.getMessage(), e);
        }
    }

    /**
     * Quarter turns clockwise.
     */
    public void Rotate90(int turns) {
        for (int turn = 0; turn < turns; turn++) {
            int width = pixels.getWidth();
            int height = pixels.getHeight();
            BufferedImage rotated = new BufferedImage(height, width, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated.setRGB(height - 1 - y, x, pixels.getRGB(x, y));
                }
            }
            pixels = rotated;
        }
    }

    public int GetWidth() {
        return pixels.getWidth();
    }

    public int GetHeight() {
        return pixels.getHeight();
    }

    public void Resize(Size size) {
        BufferedImage resized = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = resized.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(pixels, 0, 0, size.width, size.height, null);
        graphics.dispose();
        pixels = resized;
    }

    public StringHolder GetBase64String() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(pixels, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return new StringHolder(Base64.getEncoder().encodeToString(png.toByteArray()));
    }
}

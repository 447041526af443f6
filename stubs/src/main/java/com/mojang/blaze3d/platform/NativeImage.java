// Stand-in for Blaze3D's NativeImage: a PNG decoded into pixels (javax.imageio does the
// decoding). Pixels come back as ABGR ints, red in the low byte, as the game's do.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    /** read */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("Could not load image: not a PNG");
        }
        return new NativeImage(image);
    }

    /** getWidth */
    public int m_84982_() {
        return image.getWidth();
    }

    /** getHeight */
    public int m_85084_() {
        return image.getHeight();
    }

    /** getPixelRGBA: ABGR, red in the low byte */
    public int m_84985_(int x, int y) {
        int argb = image.getRGB(x, y);
        return (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
    }

    @Override
    public void close() {
    }
}

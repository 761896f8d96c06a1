/*
 * Checks skybox file names and reads PNG images within size limits. resolve turns a bare name into
 * a canonical file that must sit directly inside the given directory. read checks the file size,
 * the format and the header dimensions before it decodes any pixels, and names that count as cube
 * files are also passed to SkyboxAtlas.validate.
 */
package dev.alien.client.world;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Bounded PNG validator/reader. */
final class SkyboxLoader {
    private SkyboxLoader() {}

    static File resolve(File directory, String name) throws IOException {
        // A null or empty name returns null instead of throwing, so callers must handle a null
        // result.
        if (name == null || name.isEmpty()) return null;
        // A name fails if it is longer than 160 characters, uses characters outside the allowed
        // set, does not end in .png, or contains "..".
        if (name.length() > 160 || !name.matches("[A-Za-z0-9_ .-]+\\.png") || name.contains("..")) {
            throw new IOException("Use a PNG filename, without directories");
        }
        File base = directory.getCanonicalFile();
        File result = new File(base, name).getCanonicalFile();
        // The canonical parent must equal the canonical directory itself, so a name that resolves
        // to any other place is refused.
        if (!base.equals(result.getParentFile())) throw new IOException("Skybox must stay inside skyboxes directory");
        return result;
    }

    static BufferedImage read(File file) throws IOException {
        // 16 MiB is 16777216 bytes, the same upper bound that SkyboxGallery.list applies.
        if (!file.isFile() || file.length() > 16L * 1024L * 1024L) throw new IOException("PNG missing or larger than 16 MiB");
        try (ImageInputStream input = ImageIO.createImageInputStream(file)) {
            if (input == null) throw new IOException("Cannot read PNG");
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()) throw new IOException("Unsupported PNG");
            ImageReader reader = readers.next();
            try {
                reader.setInput(input);
                // Width and height are read from the header, so images that are too large are
                // refused before reader.read(0) decodes them.
                int width = reader.getWidth(0), height = reader.getHeight(0);
                // The format must report png, with width from 2 to 4096 and height from 2 to 2048;
                // 4096x2048 passes and 4097x2048 fails.
                if (!"png".equalsIgnoreCase(reader.getFormatName()) || width < 2 || height < 2 || width > 4096 || height > 2048) {
                    throw new IOException("PNG must be 2..4096 by 2..2048 pixels");
                }
                if (SkyboxAtlas.isCubeFile(file.getName())) SkyboxAtlas.validate(width, height);
                BufferedImage image = reader.read(0);
                if (image == null) throw new IOException("Cannot decode PNG");
                return image;
            } finally { reader.dispose(); }
        }
    }
}

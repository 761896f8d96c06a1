/*
 * Turns a screenshot file into a small BufferedImage. It refuses non-files, symbolic links, files
 * over 16 MB, non-PNG formats, and widths or heights outside 1..4096. It subsamples so the longer
 * side ends up at about 256 px. Each failure is remembered by absolute path together with the
 * file's size and modification time, so an unchanged bad file returns null at once instead of
 * being re-read on every frame, while a changed file is tried again. invalidate forgets one file
 * and clear forgets all of them.
 */
package dev.alien.client.studio;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Reads, validates and downsamples local profile screenshots; remembers rejected files. */
public final class ProfileThumbnailLoader {
    /**
     * Caps the rejection map. When full, the oldest inserted entry is dropped first.
     */
    private static final int MAX_FAILURES = 64;
    private final Map<String,Rejected> rejected = new LinkedHashMap<>();
    private String lastError = "";

    public BufferedImage load(File file) {
        String key=file.getAbsolutePath(); long size=file.length(), modified=file.lastModified(); Rejected old=rejected.get(key);
        // A record only short-circuits when both size and timestamp still match. Otherwise it is
        // removed and the file is read again.
        if(old!=null&&old.size==size&&old.modified==modified) return null; rejected.remove(key);
        try {
            if(!file.isFile()||Files.isSymbolicLink(file.toPath())||size>16_000_000L) throw new IOException("Thumbnail missing, linked, or larger than 16 MB");
            try(ImageInputStream input=ImageIO.createImageInputStream(file)){
                if(input==null) throw new IOException("Cannot open thumbnail"); Iterator<ImageReader> readers=ImageIO.getImageReaders(input);
                if(!readers.hasNext()) throw new IOException("Unsupported thumbnail"); ImageReader reader=readers.next();
                try{ reader.setInput(input); int width=reader.getWidth(0),height=reader.getHeight(0);
                    if(!"png".equalsIgnoreCase(reader.getFormatName())||width<1||height<1||width>4096||height>4096) throw new IOException("Thumbnail PNG dimensions must be 1..4096");
                    // The step rounds the longer side up in units of 256. For example, 1920 × 1080
                    // gives (1920 + 255) / 256 = 8, which decodes to about 240 × 135.
                    ImageReadParam parameters=reader.getDefaultReadParam(); int sample=Math.max(1,(Math.max(width,height)+255)/256);
                    parameters.setSourceSubsampling(sample,sample,0,0); BufferedImage decoded=reader.read(0,parameters);
                    if(decoded==null) throw new IOException("Cannot decode thumbnail"); lastError=""; return decoded;
                } finally{ reader.dispose(); }
            }
        } catch(IOException|RuntimeException failure) {
            // Any IO or runtime failure records the file with the size and timestamp taken before
            // reading, and leaves its message in lastError.
            if(rejected.size()==MAX_FAILURES) rejected.remove(rejected.keySet().iterator().next());
            rejected.put(key,new Rejected(size,modified)); lastError=failure.getMessage()==null?"Invalid thumbnail":failure.getMessage(); return null;
        }
    }
    public String lastError() { return lastError; }
    public void invalidate(File file) { rejected.remove(file.getAbsolutePath()); }
    public void clear() { rejected.clear(); lastError=""; }
    private static final class Rejected { final long size, modified; Rejected(long size,long modified){this.size=size;this.modified=modified;} }
}

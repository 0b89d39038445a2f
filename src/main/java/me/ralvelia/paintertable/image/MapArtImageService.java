package me.ralvelia.paintertable.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.function.IntConsumer;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Downloads sketch images and keeps the downloaded bytes in a cache under the game folder, named
 * by the SHA-256 of the content, so a sketch can be drawn again without the URL.
 */
public final class MapArtImageService {
    private static final int CONNECT_TIMEOUT_MS = 5_000;
    private static final int READ_TIMEOUT_MS = 10_000;
    private static final int MAX_REDIRECTS = 5;
    /**
     * Errors travel in a progress packet whose message holds at most 256 characters.
     */
    private static final int MAX_REASON_LENGTH = 160;
    private static final Pattern IMAGE_ID = Pattern.compile("[0-9a-f]{64}");

    private MapArtImageService() {
    }

    public static CacheStoreResult cacheImageFromUrl(String url) {
        return cacheImageFromUrl(url, percent -> {
        });
    }

    public static CacheStoreResult cacheImageFromUrl(String url, IntConsumer progress) {
        Download download = download(url, progress);
        if (download.error() != null) {
            return new CacheStoreResult(null, download.normalizedUrl(), download.error());
        }
        String imageId = sha256Hex(download.bytes());
        Path file = cacheFile(imageId);
        try {
            // The same id means the same bytes, so an existing file is already right.
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                Files.write(file, download.bytes());
            }
        } catch (IOException e) {
            return new CacheStoreResult(null, download.normalizedUrl(), "Could not save the image: " + reason(e));
        }
        return new CacheStoreResult(imageId, download.normalizedUrl(), null);
    }

    /**
     * Null when the id is not one this class made, or its file is missing or unreadable.
     */
    public static BufferedImage loadScaledCachedImage(String imageId, int width, int height) {
        // Only ids of the form made here, so a crafted id cannot reach other files.
        if (imageId == null || !IMAGE_ID.matcher(imageId).matches()) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(cacheFile(imageId).toFile());
            return image == null ? null : scale(image, width, height);
        } catch (IOException e) {
            return null;
        }
    }

    public static UrlLoadResult loadScaledImageFromUrlDetailed(String url, int width, int height) {
        Download download = download(url, percent -> {
        });
        if (download.error() != null) {
            return new UrlLoadResult(null, download.normalizedUrl(), download.error());
        }
        return new UrlLoadResult(scale(download.image(), width, height), download.normalizedUrl(), null);
    }

    /**
     * The normalized URL is the trimmed input, never a redirect's target, so a sketch keeps the
     * address the player typed.
     */
    private static Download download(String url, IntConsumer progress) {
        String normalized = url == null ? "" : url.trim();
        try {
            URL current = new URL(normalized);
            for (int hop = 0; hop <= MAX_REDIRECTS; hop++) {
                // Checked on every hop, so a redirect cannot lead to file: or other schemes.
                if (!current.getProtocol().equals("http") && !current.getProtocol().equals("https")) {
                    return Download.failed(normalized, "Only http and https URLs are supported");
                }
                HttpURLConnection connection = (HttpURLConnection) current.openConnection();
                // Redirects are followed by hand, since the built-in handling never switches
                // between http and https.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                connection.setRequestProperty("User-Agent", "PainterTable/1.0");
                try {
                    int status = connection.getResponseCode();
                    String location = connection.getHeaderField("Location");
                    if (status >= 300 && status < 400 && location != null) {
                        // Resolving against the current URL handles relative locations.
                        current = new URL(current, location.trim());
                        continue;
                    }
                    if (status < 200 || status >= 300) {
                        return Download.failed(normalized, "HTTP " + status);
                    }
                    byte[] bytes = readBody(connection, progress);
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                    if (image == null) {
                        return Download.failed(normalized, "The URL is not an image");
                    }
                    return new Download(bytes, image, normalized, null);
                } finally {
                    connection.disconnect();
                }
            }
            return Download.failed(normalized, "Too many redirects");
        } catch (MalformedURLException e) {
            return Download.failed(normalized, "Only http and https URLs are supported");
        } catch (IOException | RuntimeException e) {
            return Download.failed(normalized, "Download failed: " + reason(e));
        }
    }

    private static byte[] readBody(HttpURLConnection connection, IntConsumer progress) throws IOException {
        long length = connection.getContentLengthLong();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int lastPercent = -1;
        try (InputStream in = connection.getInputStream()) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                // Without a length the share is unknown, so this only creeps toward 99 (half at
                // 1 MB). 100 is kept for the end either way.
                long percent = length > 0 ? out.size() * 100L / length : 99L * out.size() / (out.size() + 1024 * 1024);
                int clamped = (int) Math.min(99, percent);
                if (clamped != lastPercent) {
                    lastPercent = clamped;
                    progress.accept(clamped);
                }
            }
        }
        progress.accept(100);
        return out.toByteArray();
    }

    private static BufferedImage scale(BufferedImage source, int width, int height) {
        BufferedImage output = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = output.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(source, 0, 0, output.getWidth(), output.getHeight(), null);
        graphics.dispose();
        return output;
    }

    private static Path cacheFile(String imageId) {
        return FMLPaths.GAMEDIR.get().resolve("paintertable").resolve("image_cache").resolve(imageId + ".img");
    }

    private static String sha256Hex(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            // Every Java runtime has SHA-256.
            throw new IllegalStateException(e);
        }
    }

    private static String reason(Exception e) {
        String message = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        return message.length() > MAX_REASON_LENGTH ? message.substring(0, MAX_REASON_LENGTH) : message;
    }

    public record CacheStoreResult(String imageId, String normalizedUrl, String error) {
    }

    public record UrlLoadResult(BufferedImage image, String normalizedUrl, String error) {
    }

    private record Download(byte[] bytes, BufferedImage image, String normalizedUrl, String error) {
        static Download failed(String normalizedUrl, String error) {
            return new Download(null, null, normalizedUrl, error);
        }
    }
}

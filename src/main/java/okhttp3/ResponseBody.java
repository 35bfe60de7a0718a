package okhttp3;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Single-use body: source() and charStream() read the same underlying data, so it can be consumed
 * only once.
 */
public abstract class ResponseBody implements Closeable {

  /**
    * Multiple calls to charStream() must return the same instance.
    */
  private Reader reader;

  public abstract MediaType contentType();

  public abstract long contentLength();

  public abstract BufferedSource source();

  /**
    * Returns the response as a character stream. The charset is detected from a BOM if present,
    * otherwise the content type's charset is used, defaulting to UTF-8.
    */
  public final Reader charStream() {
    Reader r = reader;
    if (r == null) {
      // Cached so repeated calls share one reader and its read position.
      reader = r = new BomAwareReader(source(), charset());
    }
    return r;
  }

  /**
    * Returns the response as a string and closes the source. The charset is detected from a BOM
    * if present, otherwise the content type's charset is used, defaulting to UTF-8.
    */
  public final String string() throws IOException {
    BufferedSource source = source();
    try {
      // A BOM, if present, is used in place of the declared charset.
      Charset charset = Util.bomAwareCharset(source, charset());
      return source.readString(charset);
    } finally {
      // Closed even when reading throws, so string() consumes the body once.
      Util.closeQuietly(source);
    }
  }

  private Charset charset() {
    MediaType contentType = contentType();
    // No content type or no charset parameter both fall back to UTF-8.
    return contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
  }

  /**
    * Closes the response body's source.
    */
  @Override public void close() {
    Util.closeQuietly(source());
  }

  /**
    * Returns a new response body that transmits {@code content}. If {@code contentType} is
    * non-null and lacks a charset, this will use UTF-8.
    */
  public static ResponseBody create(MediaType contentType, String content) {
    Charset charset = Util.UTF_8;
    if (contentType != null) {
      charset = contentType.charset();
      if (charset == null) {
        charset = Util.UTF_8;
        // The charset is written back into the type so readers decode with the one used to encode.
        contentType = MediaType.parse(contentType + "; charset=utf-8");
      }
    }
    Buffer buffer = new Buffer().writeString(content, charset);
    return create(contentType, buffer.size(), buffer);
  }

  /**
    * Returns a new response body that transmits {@code content}.
    */
  public static ResponseBody create(MediaType contentType, byte[] content) {
    Buffer buffer = new Buffer().write(content);
    // Length is the array length; the array is copied into the buffer.
    return create(contentType, content.length, buffer);
  }

  /**
    * Returns a new response body that transmits {@code content}.
    */
  public static ResponseBody create(
      final MediaType contentType, final long contentLength, final BufferedSource content) {
    // Fails at creation instead of on first read.
    if (content == null) throw new NullPointerException("source == null");
    return new ResponseBody() {
      @Override public MediaType contentType() {
        return contentType;
      }

      @Override public long contentLength() {
        return contentLength;
      }

      @Override public BufferedSource source() {
        return content;
      }
    };
  }

  /**
    * Reader that determines the charset from the source's BOM on the first read.
    */
  static final class BomAwareReader extends Reader {
    private final BufferedSource source;
    private final Charset charset;

    private boolean closed;
    private Reader reader;

    BomAwareReader(BufferedSource source, Charset charset) {
      this.source = source;
      this.charset = charset;
    }

    @Override public int read(char[] cbuf, int off, int len) throws IOException {
      if (closed) throw new IOException("Stream closed");

      Reader r = reader;
      if (r == null) {
        // Detection is delayed until the first read so building the reader does not touch the
        // source.
        Charset charset = Util.bomAwareCharset(source, this.charset);
        r = reader = new InputStreamReader(source.inputStream(), charset);
      }
      return r.read(cbuf, off, len);
    }

    @Override public void close() throws IOException {
      closed = true;
      // Closing the wrapping reader also closes the source's stream; otherwise the source is
      // closed directly.
      if (reader != null) {
        reader.close();
      } else {
        source.close();
      }
    }
  }
}

/*
 * Tests ResponseBody's charset handling. A String body is encoded in the charset of its MediaType,
 * and UTF-8 is used and added to the type when it names none. A byte body is decoded with a
 * byte-order mark taking precedence over the declared charset. charStream hands back one cached
 * Reader, and a null source is refused with a fixed message.
 */
package okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.common.io.CharStreams;

import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ResponseBodyTest {
    /**
     * ISO-8859-1 encodes é as a single byte, unlike UTF-8.
     */
    private static final MediaType LATIN1 = MediaType.parse("text/plain; charset=iso-8859-1");

    /**
     * Returns a new array holding a then b.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void bodiesGiveTheirTextInTheRightCharset() throws Exception {
        // Requires ResponseBody and MediaType to come from different code sources, so the two are
        // not loaded from the same jar or directory.
        assertNotEquals(MediaType.class.getProtectionDomain().getCodeSource(), ResponseBody.class.getProtectionDomain().getCodeSource());

        ResponseBody plain = ResponseBody.create(MediaType.parse("text/plain"), "héllo ✓");
        // With no charset in the type, UTF-8 is used and appended to it.
        assertEquals("text/plain; charset=utf-8", plain.contentType().toString());
        assertEquals("héllo ✓", plain.string());
        // "héllo" is 5 bytes in Latin-1, where UTF-8 would need 6.
        assertEquals(5, ResponseBody.create(LATIN1, "héllo").contentLength());
        // A null type decodes as UTF-8: the two bytes of é give back é.
        assertEquals("é", ResponseBody.create(null, "é".getBytes(StandardCharsets.UTF_8)).string());

        // EF BB BF is the UTF-8 byte-order mark, which overrides the declared Latin-1 and is not
        // part of the text.
        byte[] utf8Bom = concat(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, "é✓".getBytes(StandardCharsets.UTF_8));
        assertEquals("é✓", ResponseBody.create(LATIN1, utf8Bom).string());
        // The UTF-16BE encoding of U+FEFF starts the bytes with FE FF, so they decode as UTF-16BE
        // with the mark dropped.
        ResponseBody utf16 = ResponseBody.create(LATIN1, "\uFEFFé✓".getBytes(StandardCharsets.UTF_16BE));
        Reader reader = utf16.charStream();
        // A second call gives back the same Reader.
        assertSame(reader, utf16.charStream());
        assertEquals("é✓", CharStreams.toString(reader));
        // Without a byte-order mark the declared Latin-1 is used.
        assertEquals("héllo", CharStreams.toString(ResponseBody.create(LATIN1, "héllo".getBytes(StandardCharsets.ISO_8859_1)).charStream()));

        // The overload that takes a content length and a source rejects a null source with this
        // exact message.
        NullPointerException refused = assertThrows(NullPointerException.class, () -> ResponseBody.create(LATIN1, 1, null));
        assertEquals("source == null", refused.getMessage());
        // A null type stays null; no charset type is made up for it.
        assertNull(ResponseBody.create(null, "x").contentType());
    }
}

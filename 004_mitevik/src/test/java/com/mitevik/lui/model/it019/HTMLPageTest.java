/*
 * Tests the it019 HTMLPage. The tests cover re-decoding HTML code by its charset meta tag,
 * dropping binaries that the code does not reference by cid, and converting a page from the it016
 * model.
 */
package com.mitevik.lui.model.it019;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Hashtable;
import org.junit.Test;

public class HTMLPageTest {
    private static final String CHARSET_META = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">";

    @Test
    public void charsetIsAppliedAndItsMetaTagDropped() {
        String read = new String((CHARSET_META + "<p>\u00e4\u20ac</p>").getBytes(UTF_8), ISO_8859_1);
        assertEquals("<p>\u00e4\u20ac</p>", HTMLPage.adjustHTMLCodeAccordingToCharset(read, "ISO-8859-1"));
    }

    @Test
    public void binariesNoCidNamesAreRemoved() {
        Hashtable binaries = new Hashtable();
        binaries.put("kept", new HTMLBinary("a.gif", "image/gif", new byte[] {1}));
        binaries.put("dropped", new HTMLBinary("b.gif", "image/gif", new byte[] {2}));
        // Only "kept" appears in the code, as cid:kept, so "dropped" is the binary that must be
        // removed.
        HTMLPage page = new HTMLPage("<img src=\"cid:kept\">", binaries);
        page.removeUnnecessaryBinaries();
        assertEquals(Collections.singletonList("kept"), Collections.list(page.getBinaryKeys()));
    }

    @Test
    public void oldPageBecomesEqualPageWithoutCharsetMetaTag() {
        Hashtable old = new Hashtable();
        old.put("a", new com.mitevik.lui.model.it016.HTMLBinary("a.gif", "image/gif", new byte[] {1, 2}));
        // The old page's code starts with the charset meta tag, and its binary is an it016
        // HTMLBinary.
        HTMLPage page = (HTMLPage) HTMLPage.createFromOld(new com.mitevik.lui.model.it016.HTMLPage(CHARSET_META + "<p>x</p>", old));

        Hashtable expected = new Hashtable();
        expected.put("a", new HTMLBinary("a.gif", "image/gif", new byte[] {1, 2}));
        // The expected page uses its own byte array, so this equality holds only if page
        // comparison looks at binary contents. The meta tag must be gone as well.
        assertEquals(new HTMLPage("<p>x</p>", expected), page);
        assertEquals("a.gif", page.getBinary("a").getmFilename());
        assertEquals("image/gif", page.getBinary("a").getmContentType());
    }
}

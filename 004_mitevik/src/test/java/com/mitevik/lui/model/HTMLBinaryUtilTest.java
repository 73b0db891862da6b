/*
 * Drives HTMLBinaryUtil.findHTMLBinaries on small HTML snippets and checks the HTML it returns.
 * Each image source is resolved against a temporary folder or a local HTTP server, and the check
 * is whether it became a cid: reference. Every source produces a ZHTMLBinaryReference, which lands
 * in the inline or the links vector along with its size and state. The cids table gains one entry
 * for each source that was embedded.
 */
package com.mitevik.lui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTMLBinaryUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * These are output collections filled by each call. JUnit makes a new test instance for every
     * test method, so they start empty each time.
     */
    private final Hashtable cids = new Hashtable();
    private final Vector inline = new Vector();
    private final Vector links = new Vector();

    /**
     * Uses the temporary folder, as a file: URL, as the third argument. Search paths and the
     * broken style are passed only where a test needs them.
     */
    private String find(String html, Vector searchPaths, String brokenStyle) {
        return HTMLBinaryUtil.findHTMLBinaries(html, null, "file:" + folder.getRoot() + "/", null,
                searchPaths, cids, inline, links, null, brokenStyle);
    }

    /**
     * Reads the reference's fields directly. A size of -1 goes with the error states in the tests
     * below.
     */
    private static void assertReference(Object reference, String filename, int size, int state) {
        ZHTMLBinaryReference r = (ZHTMLBinaryReference) reference;
        assertEquals(filename, r.mFilename);
        assertEquals(size, r.mSize);
        assertEquals(state, r.mState);
    }

    @Test
    public void remoteImageIsListedAsLinkWithItsSizeAndNotEmbedded() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The declared length of 7 matches the bytes "GIF89a!", which is the size the
            // reference must report.
            exchange.sendResponseHeaders(200, 7);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("GIF89a!".getBytes());
            }
        });
        server.start();
        try {
            String remote = "http://127.0.0.1:" + server.getAddress().getPort() + "/r.gif";
            String html = "<img src=\"" + remote + "\">";
            // A remote absolute URL is left in the HTML as it stands. It is only fetched for its
            // size and listed under links, and no cid is created for it.
            assertEquals(html, find(html, null, null));
            assertTrue(cids.isEmpty() && inline.isEmpty());
            assertEquals(1, links.size());
            assertReference(links.get(0), remote, 7, ZHTMLBinaryReference.STATE_VALID);
        } finally {
            server.stop(0);
        }
    }

    /**
     * The timeout makes a redirect loop that the code never leaves fail the test instead of
     * hanging it.
     */
    @Test(timeout = 20000)
    public void relativeRedirectIsFollowedAndARedirectLoopEnds() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The base URL is built before the handler is registered, so that the handler can send an
        // absolute Location pointing back to this server.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.equals("/r.gif"))
                exchange.getResponseHeaders().set("Location", path.equals("/moved.gif") ? "r.gif" : base + "loop.gif");
            // The 302 responses send a length of -1, which tells HttpServer that no body follows.
            exchange.sendResponseHeaders(path.equals("/r.gif") ? 200 : 302, path.equals("/r.gif") ? 7 : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (path.equals("/r.gif"))
                    out.write("GIF89a!".getBytes());
            }
        });
        server.start();
        try {
            Vector searchPaths = new Vector();
            searchPaths.add(base);
            String html = HTMLBinaryUtil.findHTMLBinaries("<img src=\"moved.gif\"><img src=\"loop.gif\">", base, base, null,
                    searchPaths, cids, inline, links, null, null);
            // moved.gif becomes a generated cid, while loop.gif is left unchanged in the HTML.
            assertTrue(html, html.matches("<img src=\"cid:L-Soft\\w+\"><img src=\"loop.gif\">"));
            assertEquals(1, cids.size());
            // The reference records the URL reached after the relative redirect, base + "r.gif",
            // with its 7 bytes. The looping source ends with size -1 and a general error.
            assertReference(inline.get(0), base + "r.gif", 7, ZHTMLBinaryReference.STATE_VALID);
            assertReference(inline.get(1), base + "loop.gif", -1, ZHTMLBinaryReference.STATE_GENERAL_ERROR);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void missingFileAndUnterminatedQuoteAreUnresolved() {
        // gone.gif does not exist in the folder, and the second src lacks its closing quote.
        String html = "<img src=\"gone.gif\"><img src=\"open.gif>";
        assertEquals(html, find(html, null, null));
        assertEquals(2, inline.size());
        assertReference(inline.get(0), "gone.gif", -1, ZHTMLBinaryReference.STATE_GENERAL_ERROR);
        // The unterminated attribute is reported with an empty filename and the invalid-HTML
        // state. The HTML is still returned unchanged.
        assertReference(inline.get(1), "", -1, ZHTMLBinaryReference.STATE_INVALID_HTML);
        assertTrue(cids.isEmpty());
    }

    @Test
    public void fileOutsideSearchPathsIsDeniedAndMarkedBroken() throws Exception {
        // x.gif sits in the folder root, outside "allowed", which is the only search path given.
        File allowed = folder.newFolder("allowed");
        Files.write(folder.newFile("x.gif").toPath(), "GIF89a".getBytes());
        Vector searchPaths = new Vector();
        searchPaths.add(allowed.getCanonicalPath());
        // The denied image keeps its src and gains the broken style as a class attribute.
        assertEquals("<img src=\"x.gif\" class=\"broken\">", find("<img src=\"x.gif\">", searchPaths, "broken"));
        assertReference(inline.get(0), "x.gif", -1, ZHTMLBinaryReference.STATE_ACCESS_DENIED);
        assertTrue(cids.isEmpty());
    }
}

/*
 * Starts UploadApplet with proxy-made stub and context objects. Each test drives the applet's file
 * dialog and result dialog by posting AWT button events, then checks what happened. It checks
 * which URL and target the applet showed, and the multipart body that reached a local HTTP server.
 * The server stores each request body in received and answers with the text in answer. Calls to
 * showDocument land in shown. Each test runs in the order startApplet, choose, click, nextShown.
 */
package com.mitevik.lui.upload;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the applet as a browser would, with a user answering its dialogs. */
public class UploadAppletTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Bodies are decoded as ISO-8859-1 so that every byte maps to exactly one char. This lets the
     * raw image bytes be matched inside the body.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * Each entry is the shown URL and its target, separated by one space.
     */
    private final BlockingQueue<String> shown = new LinkedBlockingQueue<>();
    /**
     * This field is volatile because the server reads it on its own thread. It holds the response
     * text, and a test sets "500" to make the upload fail.
     */
    private volatile String answer = "200";
    private HttpServer server;
    private String gif;
    private String png;
    private File page;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1));
            byte[] body = (answer + "\n").getBytes(ISO_8859_1);
            // The HTTP status is always 200. The applet learns of success or failure only from the
            // body text.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The images contain all 256 byte values, so any byte changed on the way to the server
        // breaks the match.
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) i;
        gif = "GIF89a" + new String(bytes, ISO_8859_1);
        png = "PNG" + new String(bytes, ISO_8859_1) + "end";
        Files.write(folder.newFile("a.gif").toPath(), gif.getBytes(ISO_8859_1));
        Files.write(folder.newFile("b.png").toPath(), png.getBytes(ISO_8859_1));
        page = folder.newFile("page.html");
        // The third img repeats a.gif with single quotes, so a.gif is referenced twice in the
        // page.
        Files.write(page.toPath(), "<html><body><img src=\"a.gif\"><img src=\"b.png\"><img src='a.gif'></body></html>".getBytes(ISO_8859_1));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Disposing every window stops a dialog left over from one applet from being found by a
        // later await.
        for (Window window : Window.getWindows())
            window.dispose();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    private void startApplet(String... moreParameters) {
        Map<String, String> parameters = new HashMap<>();
        // These are defaults. moreParameters is read as name/value pairs and overrides them, so it
        // must have an even length.
        parameters.put("Upload-URL", url("upload"));
        parameters.put("OK-URL", url("ok.html"));
        parameters.put("Cancel-URL", url("cancel.html"));
        parameters.put("Error-URL", url("error.html"));
        for (int i = 0; i < moreParameters.length; i += 2)
            parameters.put(moreParameters[i], moreParameters[i + 1]);
        AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AppletContext.class}, (proxy, method, args) -> {
                    // Both showDocument forms are recorded here from their first two arguments.
                    if (method.getName().equals("showDocument"))
                        shown.add(args[0] + " " + args[1]);
                    return null;
                });
        AppletStub stub = (AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AppletStub.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getParameter": return parameters.get(args[0]);
                    case "getAppletContext": return context;
                    // Relative parameter values resolve against this document base. For example,
                    // "ok.html" becomes the server's ok.html URL, as the first test expects.
                    case "getDocumentBase": return new java.net.URL(url("form.html"));
                    case "isActive": return true;
                    default: return null;
                    }
                });
        UploadApplet applet = new UploadApplet();
        applet.setStub(stub);
        // init is called before start, in the same order a browser uses.
        applet.init();
        applet.start();
    }

    /** Waits for a showing, enabled dialog of the given type. */
    private static <T extends Window> T await(Class<T> type) throws InterruptedException {
        // The loop waits up to about 200 × 50 ms, which is 10 seconds, and only accepts a window
        // that is both showing and enabled.
        for (int tries = 0; tries < 200; tries++) {
            for (Window window : Window.getWindows())
                if (type.isInstance(window) && window.isShowing() && window.isEnabled()) {
                    // a modal dialog loses a click that comes before its show is done, as a user's click never does
                    Thread.sleep(300);
                    return type.cast(window);
                }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Clicks the button with the given label, as a user's click reaches it. */
    private static void click(Container container, String label) {
        for (Component component : container.getComponents()) {
            if (component instanceof Button && label.equals(((Button) component).getLabel())) {
                // The event is posted to the system queue rather than by calling the listeners
                // directly. This way it is handled on the event dispatch thread, as a real click
                // would be.
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                        new ActionEvent(component, ActionEvent.ACTION_PERFORMED, label));
                return;
            } else if (component instanceof Container && !(component instanceof Window)) {
                // Nested panels are searched as well. Other windows are skipped so that a button
                // in a different dialog is not clicked.
                click((Container) component, label);
            }
        }
    }

    /** Types the path into the file dialog and confirms it. */
    private void choose(String path) throws InterruptedException {
        FileSelectionDialog dialog = await(FileSelectionDialog.class);
        // The path is typed by setting the dialog's text field directly, which this same-package
        // test is able to reach.
        dialog.mHTMLEdit.setText(path);
        click(dialog, "OK");
    }

    private String nextShown() throws InterruptedException {
        // The poll waits 20 seconds and returns null on timeout, which fail turns into a test
        // error.
        String document = shown.poll(20, SECONDS);
        if (document == null)
            fail("no document shown");
        return document;
    }

    @Test
    public void uploadsThePageAndItsImagesThenShowsOkUrl() throws Exception {
        // Upload-URL and OK-URL are passed as relative values to show that they resolve against
        // the document base.
        startApplet("Upload-URL", "upload", "OK-URL", "ok.html");
        choose(page.getPath());
        click(await(ResultDialog.class), "Yes");
        assertEquals(url("ok.html") + " _self", nextShown());

        String body = received.poll(1, SECONDS);
        // The body must start with a "submit" form field and end with the closing boundary. \1
        // reuses the boundary captured at the start.
        assertTrue(body, Pattern.compile("(?s)--(\\S+)\r\nContent-Disposition: form-data; name=\"submit\"\r\n\r\nsubmit\r\n--\\1\r\n.*\r\n--\\1--\r\n").matcher(body).matches());
        // The page part carries the rewritten HTML. Both a.gif references share one cid through
        // \1, and b.png gets its own cid.
        assertTrue(body, Pattern.compile("name=\"mMultiFile\\[0\\]\"; filename=\"page.html\"\r\nContent-Type: text/html\r\n\r\n"
                + "<html><body><img src=\"cid:(L-Soft\\w+)\"><img src=\"cid:L-Soft\\w+\"><img src='cid:\\1'>").matcher(body).find());
        // There are only three parts: the page at index 0 and the two images at 1 and 2. a.gif is
        // sent once even though it is referenced twice.
        assertFalse(body.contains("mMultiFile[3]"));
        // Each image filename is its cid, then "#", then its name. The content type follows from
        // the extension, and the bytes must arrive unchanged.
        for (String image : new String[] {"a.gif\"\r\nContent-Type: image/gif\r\n\r\n" + Pattern.quote(gif),
                "b.png\"\r\nContent-Type: image/png\r\n\r\n" + Pattern.quote(png)})
            assertTrue(image, Pattern.compile("(?s)name=\"mMultiFile\\[[12]\\]\"; filename=\"L-Soft\\w+#" + image + "\r\n--").matcher(body).find());
        assertTrue(body.contains("mMultiFile[1]") && body.contains("mMultiFile[2]"));
    }

    @Test
    public void noAndCancelShowCancelUrlAndHelpOpensANewWindow() throws Exception {
        startApplet();
        choose(page.getPath());
        // Answering No shows the cancel URL in _self.
        click(await(ResultDialog.class), "No");
        assertEquals(url("cancel.html") + " _self", nextShown());

        // A second applet is started in the same test. This one has a Help URL and a Cancel-Target
        // of "main".
        startApplet("Help-URL", "help.html", "Cancel-Target", "main");
        FileSelectionDialog dialog = await(FileSelectionDialog.class);
        click(dialog, "Help");
        // Help opens in a new window (_blank), and the file dialog stays available for the Cancel
        // click.
        assertEquals(url("help.html") + " _blank", nextShown());
        click(dialog, "Cancel");
        assertEquals(url("cancel.html") + " main", nextShown());
        // Neither run sent a request to the server.
        assertNull(received.poll());
    }

    @Test
    public void failedUploadOrMissingFileShowsErrorUrl() throws Exception {
        // The server now answers "500", so the upload counts as failed and the error URL is shown.
        answer = "500";
        startApplet();
        choose(page.getPath());
        click(await(ResultDialog.class), "Yes");
        assertEquals(url("error.html") + " _self", nextShown());

        startApplet();
        // A file that does not exist leads straight to the error URL, and no result dialog is
        // awaited.
        choose(new File(folder.getRoot(), "none.html").getPath());
        assertEquals(url("error.html") + " _self", nextShown());
    }
}

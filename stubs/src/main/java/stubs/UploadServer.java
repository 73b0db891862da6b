/*
 * Stand-in for the web application's upload handler that receives what
 * UploadApplet posts: "UploadServer <port> <folder>" listens on 127.0.0.1,
 * reads each POST as multipart/form-data, saves every part that has a
 * filename in <folder> under that name and answers with a body whose first
 * line is 200, or 400 when the body has no boundary or no file part.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UploadServer {

	public static void main(String[] args) throws IOException {
		final Path folder = Paths.get(args[1]);
		Files.createDirectories(folder);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			int status = "POST".equals(exchange.getRequestMethod()) ? receive(exchange, folder) : 405;
			byte[] answer = (status + "\n").getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(status, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.out.println("UploadServer listening on http://127.0.0.1:" + args[0] + "/, saving to " + folder);
	}

	/** Saves the file parts of the posted body and returns the status to answer. */
	static int receive(HttpExchange exchange, Path folder) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.toLowerCase().indexOf("boundary=");
		if (b < 0)
			return 400;
		String delimiter = "--" + type.substring(b + 9).split(";")[0].trim();
		// ISO-8859-1 maps each byte to one char, so binary data survives the round trip
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		int saved = 0;
		int pos = body.indexOf(delimiter);
		while (pos > -1 && !body.startsWith("--", pos + delimiter.length())) {
			int next = body.indexOf(delimiter, pos + delimiter.length());
			if (next < 0)
				break;
			String name = null, filename = null;
			int line = body.indexOf('\n', pos) + 1;
			while (line > 0 && line < next) {
				int end = body.indexOf('\n', line);
				if (end < 0 || end > next)
					break;
				String header = body.substring(line, end).trim();
				line = end + 1;
				if (header.isEmpty())
					break;
				if (header.toLowerCase().startsWith("content-disposition:")) {
					name = attribute(header, "name");
					filename = attribute(header, "filename");
				}
			}
			// the data ends at the line break before the next boundary
			int dataEnd = next - 1;
			if (dataEnd > line && body.charAt(dataEnd - 1) == '\r')
				dataEnd--;
			if (filename != null && line > 0 && line <= dataEnd) {
				byte[] data = body.substring(line, dataEnd).getBytes(StandardCharsets.ISO_8859_1);
				Files.write(folder.resolve(new File(filename).getName()), data);
				System.out.println(name + " -> " + filename + " (" + data.length + " bytes)");
				saved++;
			}
			pos = next;
		}
		return saved > 0 ? 200 : 400;
	}

	private static String attribute(String header, String attribute) {
		String lower = header.toLowerCase();
		int i = lower.indexOf("; " + attribute + "=\"");
		if (i < 0)
			return null;
		i += attribute.length() + 4;
		return header.substring(i, header.indexOf('"', i));
	}
}

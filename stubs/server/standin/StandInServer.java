// Stand-in for the app's web servers (news feeds, postings, staff list, menu, project search and
// staff files), which can't be reached here. Test-only: it answers the app's jsoup requests
// through this JVM's proxy settings from the tab-separated sample data in the data folder.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer {

	private static final Locale TR = Locale.forLanguageTag("tr-TR");
	private static final String[] PROXY_KEYS = { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" };
	private static final Pattern PROJECT_PAGE = Pattern.compile("/project(?:/(\\d+))?");
	private static final Pattern PROJECT_VIEW = Pattern.compile("/project/view/([^/]+)");
	private static final Pattern STAFF_FILES = Pattern.compile("(.+)/file(?:/([^/]+))?");

	// One key and context per JVM: keytool is slow and every https client here must trust it.
	private static SSLContext sslContext;

	private final File dataDir;
	private final ServerSocket serverSocket;

	private StandInServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	}

	/** Starts the server on dataDir and points this JVM's http and https traffic at it. */
	public static StandInServer start(File dataDir) throws IOException {
		SSLContext ctx = sslContext();
		final StandInServer server = new StandInServer(dataDir);
		Thread accept = new Thread(new Runnable() {
			public void run() {
				server.acceptLoop();
			}
		}, "stand-in-server");
		accept.setDaemon(true);
		accept.start();
		String port = String.valueOf(server.serverSocket.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		SSLContext.setDefault(ctx);
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		return server;
	}

	/** The folder named by the system property standin.data, by default stubs/data. */
	public static File dataDir() {
		return new File(System.getProperty("standin.data", "stubs/data"));
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		String port = String.valueOf(port());
		if (port.equals(System.getProperty("http.proxyPort"))) {
			for (String key : PROXY_KEYS)
				System.clearProperty(key);
		}
	}

	private static synchronized SSLContext sslContext() throws IOException {
		if (sslContext != null)
			return sslContext;
		File dir = Files.createTempDirectory("standin-key").toFile();
		File store = new File(dir, "stub.p12");
		String pass = "standin";
		// keytool makes a fresh key pair once per JVM, and clients trust it only through the
		// context that start() sets as the default; a public site's certificate comes from an
		// authority that every client already trusts.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", pass, "-alias", "stub",
				"-keyalg", "RSA", "-validity", "2", "-dname", "CN=stand-in", "-ext", "SAN=dns:www.ce.yildiz.edu.tr");
		pb.redirectErrorStream(true);
		Process p = pb.start();
		String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (p.waitFor() != 0)
				throw new IOException("keytool failed: " + log);
			KeyStore ks = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(store);
			try {
				ks.load(in, pass.toCharArray());
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass.toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			sslContext = ctx;
			return ctx;
		} catch (InterruptedException e) {
			throw new IOException(e);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		} finally {
			store.delete();
			dir.delete();
		}
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}, "stand-in-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop(), or a failed accept: the loop condition decides
			}
		}
	}

	// --- HTTP -------------------------------------------------------------------------------

	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(30000);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			// Only the request line is used: header values and any request body are never read,
			// while an HTTP server would honour Host and Content-Length.
			String[] line = readHead(in);
			if (line == null)
				return;
			String url = line[1];
			// A real proxy would forward a CONNECT tunnel to the named host; here the tunnel ends
			// in this process, which speaks TLS with the generated key.
			if (line[0].equals("CONNECT")) {
				String host = url.substring(0, url.lastIndexOf(':'));
				int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, true);
				ssl.setUseClientMode(false);
				ssl.startHandshake();
				in = ssl.getInputStream();
				out = ssl.getOutputStream();
				line = readHead(in);
				if (line == null)
					return;
				url = "https://" + host + (port == 443 ? "" : ":" + port) + line[1];
			}
			Response r;
			try {
				r = route(url);
			} catch (RuntimeException e) {
				e.printStackTrace();
				r = new Response(500, "text/plain; charset=UTF-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
			}
			// Every response sends Connection: close and the socket is closed after it, so each
			// connection serves one request; HTTP/1.1 servers may keep the connection open.
			String head = "HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : r.status == 404 ? " Not Found" : " Error")
					+ "\r\nContent-Type: " + r.type + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.US_ASCII));
			if (!line[0].equals("HEAD"))
				out.write(r.body);
			out.flush();
		} catch (IOException e) {
			// the client went away; nothing to answer
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/** Reads the request line and headers byte by byte (nothing past them), giving method and target. */
	private static String[] readHead(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c, tail = 0;
		while ((c = in.read()) != -1) {
			buf.write(c);
			tail = tail << 8 | c;
			if (tail == 0x0d0a0d0a)
				break;
		}
		String head = buf.toString(StandardCharsets.ISO_8859_1);
		String[] parts = head.split("\r\n", 2)[0].split(" ");
		return parts.length < 2 ? null : parts;
	}

	private static final class Response {
		final int status;
		final String type;
		final byte[] body;

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static Response html(String body) {
		String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>stand-in</title></head><body>\n" + body
				+ "</body></html>\n";
		return new Response(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static Response notFound() {
		return new Response(404, "text/html; charset=UTF-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
	}

	// --- Routes -----------------------------------------------------------------------------

	private Response route(String url) throws IOException {
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			return notFound();
		}
		String host = uri.getHost();
		String path = uri.getPath() == null ? "" : uri.getPath();
		Map<String, String> q = query(uri.getRawQuery());
		if (host == null)
			return notFound();
		// Paths are matched by their ending whatever the host, so every site the app asks is
		// answered from the same data folder.
		if (path.endsWith("/jsoup/dept_news.php"))
			return html(items(newer(read("dept_news.tsv"), "cnt", q, null),
					"cnt", "id", "owner", "pubdate", "header", "content", "url"));
		if (path.endsWith("/jsoup/personnel_news_v2.php"))
			return html(items(newer(read("personnel_news.tsv"), "cnt", q, q.get("id")),
					"cnt", "id", "personnel_id", "pubdate", "title", "content", "url"));
		if (path.endsWith("/jsoup/ytu_news.php"))
			return html(items(newer(read("ytu_news.tsv"), "number", q, null),
					"number", "category", "date", "header", "detail", "link"));
		if (path.endsWith("/jsoup/intern_news.php"))
			return postings("intern_news.tsv", host, q);
		if (path.endsWith("/jsoup/jobs_news.php"))
			return postings("jobs_news.tsv", host, q);
		if (path.endsWith("/jsoup/personnel_list.php"))
			return html(items(read("personnel_list.tsv"), "sequence", "id", "name", "rank", "branch", "position", "mail", "url"));
		if (path.endsWith("/jsoup/yemekhane.php"))
			return menu();
		if (path.startsWith("/files/"))
			return file(path.substring("/files/".length()));
		Matcher m = PROJECT_PAGE.matcher(path);
		if (m.matches())
			return projects(m.group(1) == null ? 1 : Integer.parseInt(m.group(1)), q, uri.getRawQuery());
		m = PROJECT_VIEW.matcher(path);
		if (m.matches())
			return project(m.group(1));
		m = STAFF_FILES.matcher(path);
		if (m.matches())
			return staffFiles(host, m.group(1), m.group(2));
		return notFound();
	}

	/** Rows whose key column is a number above the request's cnt (all when absent), optionally of one person. */
	private static List<Map<String, String>> newer(List<Map<String, String>> rows, String key, Map<String, String> q, String personnel) {
		long after = Long.MIN_VALUE;
		try {
			if (q.get("cnt") != null)
				after = Long.parseLong(q.get("cnt").trim());
		} catch (NumberFormatException e) {
			// not a number: everything
		}
		List<Map<String, String>> kept = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			if (Long.parseLong(row.get(key).trim()) <= after)
				continue;
			if (personnel != null && !personnel.equals(row.get("personnel_id")))
				continue;
			kept.add(row);
		}
		return kept;
	}

	private static String items(List<Map<String, String>> rows, String... columns) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> row : rows) {
			String[] values = new String[columns.length];
			for (int i = 0; i < columns.length; i++)
				values[i] = row.get(columns[i]);
			sb.append(item(values));
		}
		return sb.toString();
	}

	private static String item(String... values) {
		StringBuilder sb = new StringBuilder("<div class=\"item\">");
		for (String v : values)
			sb.append("<a>").append(esc(v)).append("</a>");
		return sb.append("</div>\n").toString();
	}

	/** Postings: the file column names a file under files/, whose size and link are worked out here. */
	private Response postings(String table, String host, Map<String, String> q) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> row : newer(read(table), "cnt", q, null)) {
			String file = row.get("file");
			sb.append(item(row.get("cnt"), row.get("id"), row.get("name"), row.get("type"), row.get("detail"),
					row.get("pubdate"), size(file), fileLink(host, file)));
		}
		return html(sb.toString());
	}

	/** One item per day of the current month: dd.MM.yyyy, launch1, launch2, dinner1, an unused slot, dinner2. */
	private Response menu() throws IOException {
		LocalDate today = LocalDate.now();
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> row : read("yemekhane.tsv")) {
			int day = Integer.parseInt(row.get("day").trim());
			if (day < 1 || day > today.lengthOfMonth())
				continue;
			String time = String.format(Locale.ROOT, "%02d.%02d.%04d", day, today.getMonthValue(), today.getYear());
			sb.append(item(time, row.get("launch1"), row.get("launch2"), row.get("dinner1"), "", row.get("dinner2")));
		}
		return html(sb.toString());
	}

	private Response projects(int page, Map<String, String> q, String rawQuery) throws IOException {
		String title = lower(q.get("ProjectSearch[title]"));
		String type = q.get("ProjectSearch[type]") == null ? "" : q.get("ProjectSearch[type]").trim();
		String year = q.get("ProjectSearch[diskdate]") == null ? "" : q.get("ProjectSearch[diskdate]").trim();
		String supervisor = lower(q.get("ProjectSearch[supervisor]"));
		String typeText = type.equals("0") ? "Ara Proje" : type.equals("1") ? "Bitirme Projesi" : type.equals("-1") ? "" : type;
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : read("projects.tsv")) {
			if (lower(row.get("title")).contains(title) && lower(row.get("supervisor")).contains(supervisor)
					&& row.get("year").startsWith(year) && (typeText.isEmpty() || row.get("type").equals(typeText)))
				found.add(row);
		}
		int pages = Math.max(1, (found.size() + 9) / 10);
		if (page < 1 || page > pages)
			return notFound();
		StringBuilder sb = new StringBuilder("<table class=\"tablestyle\">\n<tr><th>Proje Adı</th><th>Danışman</th><th>Dönem</th><th>Proje Tipi</th></tr>\n");
		for (Map<String, String> row : found.subList((page - 1) * 10, Math.min(found.size(), page * 10))) {
			sb.append("<tr><td><a href=\"/project/view/").append(esc(row.get("id"))).append("\">").append(esc(row.get("title")))
					.append("</a></td><td>").append(esc(row.get("supervisor"))).append("</td><td>").append(esc(row.get("year")))
					.append("</td><td>").append(esc(row.get("type"))).append("</td></tr>\n");
		}
		sb.append("</table>\n<div class=\"pagination\"><ul>\n");
		String qs = rawQuery == null ? "" : "?" + rawQuery;
		sb.append(pageLink("first", 1, qs, "&lt;&lt; İlk")).append(pageLink("previous", Math.max(1, page - 1), qs, "&lt; Önceki"));
		for (int i = 1; i <= pages; i++)
			sb.append(pageLink(i == page ? "page selected" : "page", i, qs, String.valueOf(i)));
		sb.append(pageLink("next", Math.min(pages, page + 1), qs, "Sonraki &gt;")).append(pageLink("last", pages, qs, "Son &gt;&gt;"));
		sb.append("</ul></div>\n");
		return html(sb.toString());
	}

	private static String pageLink(String cls, int page, String qs, String label) {
		String href = (page == 1 ? "/project" : "/project/" + page) + qs;
		return "<li class=\"" + cls + "\"><a href=\"" + esc(href) + "\">" + label + "</a></li>\n";
	}

	private Response project(String id) throws IOException {
		for (Map<String, String> row : read("projects.tsv")) {
			if (!row.get("id").equals(id))
				continue;
			StringBuilder sb = new StringBuilder("<table class=\"tablestyle\">\n");
			String[][] rows = { { "Proje Adı", "title" }, { "Proje Tipi", "type" }, { "Dönem", "year" },
					{ "Danışman", "supervisor" }, { "Özet", "summary" } };
			for (String[] r : rows)
				sb.append("<tr><th>").append(r[0]).append("</th><td>").append(esc(row.get(r[1]))).append("</td></tr>\n");
			return html(sb.append("</table>\n").toString());
		}
		return notFound();
	}

	/** A person's /file page (folders and top-level files) or /file/FOLDER page (that folder's files). */
	private Response staffFiles(String host, String personPath, String folder) throws IOException {
		Map<String, String> person = null;
		for (Map<String, String> row : read("personnel_list.tsv")) {
			if (personPath.equals(URI.create(row.get("url").trim()).getPath()))
				person = row;
		}
		if (person == null)
			return notFound();
		String base = "http://" + host + personPath;
		Map<String, Integer> folders = new LinkedHashMap<String, Integer>();
		StringBuilder files = new StringBuilder();
		for (Map<String, String> row : read("staff_files.tsv")) {
			if (!row.get("person").equals(person.get("id")))
				continue;
			String in = row.get("folder");
			if (folder == null && !in.isEmpty()) {
				folders.put(in, folders.containsKey(in) ? folders.get(in) + 1 : 1);
				continue;
			}
			if (!in.equals(folder == null ? "" : folder))
				continue;
			String file = row.get("file");
			String title = "<b>Dosya:</b> " + file.substring(file.lastIndexOf('/') + 1) + "<br><b>Dosya Tipi:</b> " + row.get("type")
					+ "<br><b>Dosya Boyutu:</b> " + size(file);
			if (!row.get("description").isEmpty())
				title += "<br><b>Açıklama:</b> " + row.get("description");
			files.append("<div class=\"fileicon\" title=\"").append(esc(title)).append("\"><a href=\"").append(esc(fileLink(host, file)))
					.append("\"><img src=\"/images/file.png\" alt=\"\"></a></div>\n");
		}
		if (folder != null && files.length() == 0)
			return notFound();
		StringBuilder sb = new StringBuilder("<div class=\"icons\">\n");
		for (Map.Entry<String, Integer> f : folders.entrySet()) {
			String title = "<b>Klasör:</b> " + f.getKey() + "<br><b>Dosya Sayısı:</b> " + f.getValue();
			sb.append("<div class=\"foldericon\" title=\"").append(esc(title)).append("\"><a href=\"")
					.append(esc(base + "/file/" + encode(f.getKey()))).append("\"><img src=\"/images/folder.png\" alt=\"\"></a></div>\n");
		}
		return html(sb.append(files).append("</div>\n").toString());
	}

	private Response file(String name) throws IOException {
		File root = new File(dataDir, "files").getCanonicalFile();
		File f = new File(root, name).getCanonicalFile();
		if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile())
			return notFound();
		String n = f.getName().toLowerCase(Locale.ROOT);
		String type = n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".doc") ? "application/msword"
				: n.endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/octet-stream";
		return new Response(200, type, Files.readAllBytes(f.toPath()));
	}

	// --- Helpers ----------------------------------------------------------------------------

	private String fileLink(String host, String file) {
		StringBuilder sb = new StringBuilder("http://" + host + "/files");
		for (String part : file.split("/"))
			sb.append('/').append(encode(part));
		return sb.toString();
	}

	/** The size of a file under files/, e.g. "812 B" or "1.4 KB". */
	private String size(String file) {
		long n = new File(new File(dataDir, "files"), file).length();
		if (n < 1024)
			return n + " B";
		if (n < 1024 * 1024)
			return String.format(Locale.ROOT, "%.1f KB", n / 1024.0);
		return String.format(Locale.ROOT, "%.1f MB", n / (1024.0 * 1024));
	}

	/** Reads a tab-separated data file whose first line names the columns; blank lines are skipped. */
	private List<Map<String, String>> read(String name) throws IOException {
		List<String> lines = Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (lines.isEmpty())
			return rows;
		String[] columns = lines.get(0).split("\t", -1);
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().isEmpty())
				continue;
			String[] cells = line.split("\t", -1);
			Map<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < columns.length; i++)
				row.put(columns[i].trim(), i < cells.length ? cells[i] : "");
			rows.add(row);
		}
		return rows;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	private static String lower(String s) {
		return s == null ? "" : s.trim().toLowerCase(TR);
	}

	private static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

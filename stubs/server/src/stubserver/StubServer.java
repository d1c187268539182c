// Stands in for the music service's servers (not the real service): one HTTP listener on port 80
// and one HTTPS listener on port 443 serve every host name the app calls, by Host header and path.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import stubserver.Data.Rec;

/**
 * Usage: {@code StubServer <bind-address> <data-file> <work-dir>}; the work dir holds
 * stub-keystore.p12 (password changeit) made by prepare.sh.
 */
public final class StubServer {

	private static final String SERVICE = "www.music-service.example";
	private static final Pattern SOAP = Pattern.compile("/(MaxisMobileClientWS|MaxisMembershipWS|MaxisMusicLibraryWS|ExternalClient)/\\w+");
	private static final Pattern IMAGE = Pattern.compile("(artist|album|news)/(\\d+)(?:_([\\w-]+))?\\.png");
	private static final Pattern SIZE = Pattern.compile("(\\d+)[xX](\\d+)");
	private static final Pattern PREVIEW = Pattern.compile("preview/(\\d+)\\.mp3");
	private static final Pattern CONTENT = Pattern.compile("/ExternalClient/content/(\\w+)\\.amp");
	private static final Pattern SEARCH = Pattern.compile("/SolrAPI/Default/(searchartist|searchalbum|search)\\.php");

	private final Data data;
	private final Soap soap;

	private StubServer(Data data) {
		this.data = data;
		this.soap = new Soap(data);
	}

	private record Reply(int status, String type, byte[] body) {
		static Reply text(int status, String type, String body) {
			return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		if (args.length != 3) {
			System.err.println("usage: StubServer <bind-address> <data-file> <work-dir>");
			System.exit(2);
		}
		InetAddress address = InetAddress.getByName(args[0]);
		StubServer server = new StubServer(new Data(new File(args[1])));

		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(args[2], "stub-keystore.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", server::exchange);
			s.setExecutor(Executors.newFixedThreadPool(8));
			s.start();
		}
		System.out.println("stub server: http://" + address.getHostAddress() + ":80 and https://" + address.getHostAddress() + ":443");
	}

	private void exchange(HttpExchange x) {
		Reply r;
		String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
		String path = x.getRequestURI().getPath().replaceAll("/{2,}", "/");
		try {
			byte[] body = x.getRequestBody().readAllBytes();
			synchronized (data) {
				r = route(host, x.getRequestMethod(), path, body, x.getRequestHeaders().getFirst("User-Agent"));
			}
		} catch (Exception e) {
			if (e instanceof IllegalArgumentException)
				System.out.println(e.getMessage());
			else
				e.printStackTrace();
			r = SOAP.matcher(path).matches() ? Reply.text(500, "text/xml; charset=utf-8", Soap.fault(String.valueOf(e.getMessage())))
					: Reply.text(500, "text/plain", "error: " + e);
		}
		System.out.println(x.getRequestMethod() + " " + host + path + " -> " + r.status + " (" + r.body.length + " bytes)");
		try {
			x.getResponseHeaders().set("Content-Type", r.type);
			x.sendResponseHeaders(r.status, r.status == 204 || r.body.length == 0 ? -1 : r.body.length);
			x.getResponseBody().write(r.body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			x.close();
		}
	}

	private Reply route(String host, String method, String path, byte[] body, String userAgent) throws Exception {
		boolean get = method.equals("GET"), post = method.equals("POST");
		Matcher m;
		if (host.equals(SERVICE) && post && SOAP.matcher(path).matches())
			return Reply.text(200, "text/xml; charset=utf-8", soap.handle(body, host));
		if (get && path.startsWith("/base/") && List.of(SERVICE, "www.music-store.example", "media.example").contains(host))
			return media(path.substring("/base/".length()));
		if (host.equals(SERVICE) && get && (m = CONTENT.matcher(path)).matches())
			return track(m.group(1));
		if (host.equals("api.search.example") && post && (m = SEARCH.matcher(path)).matches())
			return search(m.group(1), form(new String(body, StandardCharsets.UTF_8)));
		if (host.equals("wap.service.example") && get && path.equals("/wap/msisdn.do"))
			return msisdn(userAgent == null ? "" : userAgent);
		if (host.equals("www.service.example") && post && path.equals("/ONEMusicAPI/resources/password/resend"))
			return resend(new String(body, StandardCharsets.UTF_8));
		if (host.equals(SERVICE) && post && path.equals("/stub-tests/subscription")) {
			data.setSubscription(body);
			return Reply.text(204, "text/plain", "");
		}
		return Reply.text(404, "text/plain", "not found: " + host + path);
	}

	// --- media: pictures, previews and delivered tracks ---

	/** A solid picture in the colour the data gives the artist, album or news item, sized as its name says. */
	private Reply media(String path) throws Exception {
		Matcher m = IMAGE.matcher(path);
		Rec r = m.matches() ? data.byId(m.group(1), Integer.parseInt(m.group(2))) : null;
		if (r != null && r.s("color") != null) {
			Matcher size = SIZE.matcher(m.group(3) == null ? "" : m.group(3));
			boolean sized = size.find();
			int w = sized ? Integer.parseInt(size.group(1)) : m.group(1).equals("news") ? 320 : 128;
			int h = sized ? Integer.parseInt(size.group(2)) : m.group(1).equals("news") ? 120 : 128;
			BufferedImage img = new BufferedImage(Math.min(w, 640), Math.min(h, 640), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.decode(r.s("color")));
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			return new Reply(200, "image/png", png.toByteArray());
		}
		m = PREVIEW.matcher(path);
		Rec t = m.matches() ? data.byId("track", Integer.parseInt(m.group(1))) : null;
		if (t != null && t.s("preview") != null)
			return new Reply(200, "audio/mpeg", mp3(t.i("preview")));
		return Reply.text(404, "text/plain", "no such file: " + path);
	}

	/**
	 * Silent MPEG-2 Layer III, mono, 16 kHz, 8 kbit/s: 36-byte frames of 576 samples, each a
	 * header and zero side information.
	 */
	static byte[] mp3(int seconds) {
		int frames = (int) Math.ceil(seconds * 16000 / 576.0);
		byte[] b = new byte[frames * 36];
		for (int f = 0; f < b.length; f += 36) {
			b[f] = (byte) 0xFF;
			b[f + 1] = (byte) 0xF3;
			b[f + 2] = (byte) 0x18;
			b[f + 3] = (byte) 0xC0;
		}
		return b;
	}

	/**
	 * The delivered track in GDDRM2: "GDV01", then the MP3 with every 50th byte XORed with the next
	 * character of the key KeygenUtil derives from the member's registered handset code.
	 */
	private Reply track(String transaction) {
		Rec dl = data.deliveries.get(transaction);
		Rec member = dl == null ? null : data.byId("member", dl.i("member"));
		String key = member == null ? null : Data.key(member.s("handsetCode"));
		if (key == null)
			return Reply.text(404, "text/plain", "no such delivery: " + transaction);
		String[] duration = data.byId("track", dl.i("item")).getOrDefault("duration", "0:30").split(":");
		byte[] audio = mp3(Integer.parseInt(duration[0]) * 60 + Integer.parseInt(duration[1]));
		byte[] file = new byte[5 + audio.length];
		System.arraycopy("GDV01".getBytes(StandardCharsets.US_ASCII), 0, file, 0, 5);
		for (int i = 0; i < audio.length; i++)
			file[5 + i] = (byte) (i % 50 == 0 ? audio[i] ^ key.charAt(i / 50 % key.length()) : audio[i]);
		return new Reply(200, "application/octet-stream", file);
	}

	// --- JSON search ---

	private static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** Names containing searchvalue, sorted by name; rows of them from start. */
	private Reply search(String script, Map<String, String> form) {
		String q = form.getOrDefault("searchvalue", "").trim().toLowerCase();
		String type = script.equals("searchartist") ? "ARTIST" : script.equals("searchalbum") ? "ALBUM" : form.getOrDefault("searchtype", "ITEM");
		String tag = type.equalsIgnoreCase("ARTIST") ? "artist" : type.equalsIgnoreCase("ALBUM") ? "album" : "track";
		int start = Math.max(0, number(form.get("start"), 0)), rows = Math.max(0, number(form.get("rows"), 10));
		List<Rec> hits = data.where(tag, r -> !q.isEmpty() && r.s("name").toLowerCase().contains(q));
		hits.sort(Comparator.comparing(r -> r.s("name"), String.CASE_INSENSITIVE_ORDER));
		List<String> docs = new ArrayList<>();
		for (Rec r : hits.subList(Math.min(start, hits.size()), Math.min(start + rows, hits.size()))) {
			String id = r.s("id");
			if (tag.equals("artist"))
				docs.add(json("ArtistID", r.i("id"), "ArtistName", r.s("name"), "Name", r.s("name"), "Rating", data.rating("artist", r),
						"LanguageType", r.s("lang"), "JPG-128X128-ARTIST", r.s("color") == null ? null : "artist/" + id + "_JPG-128X128-ARTIST.png"));
			else if (tag.equals("album"))
				docs.add(json("AlbumID", r.i("id"), "AlbumName", r.s("name"), "Name", r.s("name"), "Rating", data.rating("album", r),
						"LanguageType", r.s("lang"), "TotalTrack", String.valueOf(data.where("track", t -> t.i("album") == r.i("id")).size()),
						"JPG-128X128-ALBUM", cover(r, "JPG-128X128-ALBUM"), "JPG-240X240-ALBUM", cover(r, "JPG-240X240-ALBUM")));
			else {
				Rec album = data.byId("album", r.i("album"));
				String artists = r.ids("artist").stream().map(a -> data.byId("artist", a).s("name")).collect(Collectors.joining(", "));
				String cover = cover(album, "JPG-128X128-ALBUM");
				docs.add(json("ItemID", r.i("id"), "ItemName", r.s("name"), "Name", r.s("name"), "ItemType", "FTD", "ArtistName", artists,
						"AlbumName", album.s("name"), "Rating", data.rating("item", r), "LanguageType", r.s("lang"),
						"AlbumObject", new StringBuilder("[" + (cover == null ? "{}" : json("JPG-128X128-ALBUM", cover)) + "]")));
			}
		}
		return Reply.text(200, "application/json; charset=utf-8",
				"{\"response\":{\"numFound\":" + hits.size() + ",\"start\":" + start + ",\"docs\":[" + String.join(",", docs) + "]}}");
	}

	private static String cover(Rec album, String type) {
		return album.s("color") == null ? null : "album/" + album.s("id") + "_" + type + ".png";
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** Key, value, ...: numbers and StringBuilders as they are, other values as strings, nulls left out. */
	private static String json(Object... kv) {
		List<String> f = new ArrayList<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v != null)
				f.add(quote(kv[i].toString()) + ":" + (v instanceof Number || v instanceof StringBuilder ? v.toString() : quote(v.toString())));
		}
		return "{" + String.join(",", f) + "}";
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	// --- the mobile network and the account service ---

	/** As the network's WAP gateway answers: the MSISDN the data gives this handset, or -1. */
	private Reply msisdn(String userAgent) {
		Rec h = data.where("handset", r -> r.s("userAgent") == null || userAgent.contains(r.s("userAgent"))).stream().findFirst().orElse(null);
		return Reply.text(200, "text/plain; charset=utf-8", "msisdn=" + (h == null ? "-1" : h.s("msisdn")) + "\nuserAgent=" + userAgent + "\n");
	}

	/** 204 when the MSISDN is a member's (the password goes out by SMS); an error otherwise. */
	private Reply resend(String body) {
		Matcher m = Pattern.compile("\"MSISDN\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
		if (!m.find())
			return Reply.text(400, "application/json", "{\"error\":\"MSISDN missing\"}");
		if (data.member(m.group(1)) == null)
			return Reply.text(404, "application/json", "{\"error\":\"unknown MSISDN\"}");
		System.out.println("password resent by SMS to " + m.group(1));
		return new Reply(204, "application/json", new byte[0]);
	}
}

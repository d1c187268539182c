// Stands in for the music service's servers (not the real service): the catalogue, members,
// libraries and playlists, read from the stand-in's data file and changed in memory while it runs.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Every element of the data file becomes a record of its attributes, listed by tag name. */
final class Data {

	/** One entity: its attributes, plus "text" for the element's text. */
	static final class Rec extends LinkedHashMap<String, String> {
		String s(String k) {
			return get(k);
		}

		int i(String k) {
			String v = get(k);
			return v == null || v.isBlank() ? 0 : Integer.parseInt(v.trim());
		}

		List<Integer> ids(String k) {
			String v = get(k);
			return v == null ? List.of() : Arrays.stream(v.trim().split("\\s+")).map(Integer::valueOf).collect(Collectors.toList());
		}
	}

	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

	private final Map<String, List<Rec>> all = new HashMap<>();
	/** Ratings sent by members: "kind:id:memberID" to value. */
	final Map<String, Integer> ratings = new HashMap<>();
	/** Deliveries: transaction id to the record naming member and item. */
	final Map<String, Rec> deliveries = new HashMap<>();
	private int nextId = 10000;

	Data(File file) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		Element root = f.newDocumentBuilder().parse(file).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				of(n.getNodeName()).add(rec(n));
		// A track takes its album's language and artist unless it names its own.
		for (Rec t : of("track")) {
			Rec album = byId("album", t.i("album"));
			t.putIfAbsent("lang", album.s("lang"));
			t.putIfAbsent("artist", album.s("artist"));
		}
	}

	private static Rec rec(Node n) {
		Rec r = new Rec();
		NamedNodeMap at = n.getAttributes();
		for (int i = 0; i < at.getLength(); i++)
			r.put(at.item(i).getNodeName(), at.item(i).getNodeValue());
		String text = n.getTextContent().trim();
		if (!text.isEmpty())
			r.put("text", text);
		return r;
	}

	/** The tests' own request: one subscription element, in the data file's syntax, replaces its member's. */
	void setSubscription(byte[] element) throws Exception {
		Rec s = rec(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(element)).getDocumentElement());
		of("subscription").removeIf(x -> x.i("member") == s.i("member"));
		of("subscription").add(s);
	}

	List<Rec> of(String tag) {
		return all.computeIfAbsent(tag, k -> new ArrayList<>());
	}

	List<Rec> where(String tag, Predicate<Rec> p) {
		return of(tag).stream().filter(p).collect(Collectors.toList());
	}

	Rec find(String tag, String key, Object value) {
		String v = String.valueOf(value);
		return of(tag).stream().filter(r -> v.equals(r.s(key))).findFirst().orElse(null);
	}

	Rec byId(String tag, int id) {
		return find(tag, "id", id);
	}

	synchronized int newId() {
		return nextId++;
	}

	/** Adds a record made in memory; returns it. */
	Rec add(String tag, Object... kv) {
		Rec r = new Rec();
		for (int i = 0; i + 1 < kv.length; i += 2)
			if (kv[i + 1] != null)
				r.put((String) kv[i], String.valueOf(kv[i + 1]));
		of(tag).add(r);
		return r;
	}

	/** "ALL" and a missing language match every language. */
	static boolean lang(Rec r, String languageType) {
		return languageType == null || "ALL".equalsIgnoreCase(languageType) || languageType.equalsIgnoreCase(r.s("lang"));
	}

	List<Rec> tracksOf(Rec artist) {
		return where("track", t -> t.ids("artist").contains(artist.i("id")));
	}

	int downloads(Rec track) {
		return track.i("downloads") + (int) of("libraryItem").stream().filter(li -> li.i("item") == track.i("id") && li.s("delivered") != null).count();
	}

	/** The members' own ratings average out the data's; without any, the data's rating stands. */
	String rating(String kind, Rec r) {
		String prefix = kind + ":" + r.s("id") + ":";
		List<Integer> v = ratings.entrySet().stream().filter(e -> e.getKey().startsWith(prefix)).map(Map.Entry::getValue).collect(Collectors.toList());
		return v.isEmpty() ? r.s("rating") : String.valueOf(Math.round(v.stream().mapToInt(Integer::intValue).average().getAsDouble()));
	}

	Rec member(String msisdn) {
		return msisdn == null ? null : find("member", "msisdn", msisdn.trim());
	}

	/** An Active subscription whose payment end date has not passed. */
	boolean subscribed(Rec member) {
		return where("subscription", s -> s.i("member") == member.i("id")).stream()
				.anyMatch(s -> "Active".equalsIgnoreCase(s.s("status")) && instant(s.s("paymentEnd")).isAfter(Instant.now()));
	}

	static String now() {
		return ISO.format(Instant.now());
	}

	/** A date of the data file or of a request, as the clients read it; null when it is none. */
	static String iso(String d) {
		try {
			return d == null ? null : ISO.format(instant(d));
		} catch (RuntimeException e) {
			return null;
		}
	}

	static Instant instant(String d) {
		if (d == null)
			return Instant.EPOCH;
		d = d.trim();
		return d.length() == 10 ? LocalDate.parse(d).atStartOfDay(ZoneOffset.UTC).toInstant() : OffsetDateTime.parse(d).toInstant();
	}

	/** The key KeygenUtil derives from a handset code: digits after the ':' padded to 16, last two moved to the front. */
	static String key(String handsetCode) {
		if (handsetCode == null || handsetCode.isEmpty())
			return null;
		String s = handsetCode.substring(handsetCode.indexOf(':') + 1).trim();
		if (s.length() > 16)
			s = s.substring(0, 17);
		while (s.length() < 16)
			s = "0" + s;
		return s.substring(14, 16) + s.substring(0, 14);
	}
}

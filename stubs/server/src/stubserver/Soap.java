// Stands in for the music service's servers (not the real service): the SOAP operations the app
// calls, each answered from the stand-in's data and the request.
package stubserver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stubserver.Data.Rec;

/**
 * Dispatches on the local name of the Body's first element and replies
 * {@code <opResponse><return>...</return>...</opResponse>} with plain-text leaves. Absent values are
 * left out; "no data" is an empty reply. {@code offset} is the 1-based page, {@code length} the page
 * size (0 or less: everything).
 */
final class Soap {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final List<String> MEMBER_FIELDS = List.of("birthdate", "createDate", "email", "favouriteSong", "gender",
			"genre", "handsetCode", "handsetModel", "imageName", "imagePath", "message", "modifyDate", "msisdn", "newsletter",
			"nickname", "password", "preferredLang", "remark", "status", "userName");
	private static final Set<String> DATES = Set.of("birthdate", "createDate", "modifyDate");

	private final Data d;

	Soap(Data d) {
		this.d = d;
	}

	/** The request's operation element, read by child name (namespaces are ignored). */
	static final class In {
		final Element e;

		In(Element e) {
			this.e = e;
		}

		List<In> els(String name) {
			List<In> l = new ArrayList<>();
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && name.equals(n.getLocalName() != null ? n.getLocalName() : n.getNodeName())
						&& !"true".equals(((Element) n).getAttributeNS("http://www.w3.org/1999/XMLSchema-instance", "null"))
						&& !"true".equals(((Element) n).getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")))
					l.add(new In((Element) n));
			return l;
		}

		In el(String name) {
			List<In> l = els(name);
			return l.isEmpty() ? null : l.get(0);
		}

		String s(String name) {
			In c = el(name);
			return c == null ? null : c.e.getTextContent().trim();
		}

		int i(String name) {
			try {
				return Integer.parseInt(s(name));
			} catch (RuntimeException x) {
				return 0;
			}
		}

		List<String> all(String name) {
			List<String> l = new ArrayList<>();
			for (In c : els(name))
				l.add(c.e.getTextContent().trim());
			return l;
		}
	}

	/** The reply being written. */
	static final class W {
		final StringBuilder b = new StringBuilder();

		W o(String n) {
			b.append('<').append(n).append('>');
			return this;
		}

		W c(String n) {
			b.append("</").append(n).append('>');
			return this;
		}

		/** A leaf; an absent or empty value is left out. */
		W l(String n, Object v) {
			String s = v == null ? "" : v.toString();
			if (!s.isEmpty())
				o(n).b.append(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</").append(n).append('>');
			return this;
		}
	}

	/** One page of a list and the pagination element that describes it. */
	static final class Page {
		final int offset, length, total, from, to;

		Page(In in, int total) {
			this.total = total;
			offset = Math.max(in.i("offset"), 1);
			length = in.i("length");
			from = length <= 0 ? 0 : Math.min(total, (offset - 1) * length);
			to = length <= 0 ? total : Math.min(total, from + length);
		}

		<T> List<T> slice(List<T> l) {
			return l.subList(from, to);
		}

		void write(W w) {
			w.o("pagination").l("currentRecord", to - from).l("length", length).l("offset", offset).l("totalRecord", total).c("pagination");
		}
	}

	/** A product: the track's full-track download, or its ring-back tone. */
	record Product(Rec track, boolean crt) {
	}

	/** Returns the reply envelope; throws IllegalArgumentException for an operation it does not know. */
	String handle(byte[] body, String host) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		In bodyEl = new In(env).el("Body");
		Element op = null;
		for (Node n = bodyEl == null ? null : bodyEl.e.getFirstChild(); n != null && op == null; n = n.getNextSibling())
			if (n instanceof Element)
				op = (Element) n;
		if (op == null)
			throw new IllegalArgumentException("no operation in the Body");
		String name = op.getLocalName();
		W w = new W();
		answer(name, new In(op), w, host);
		String ns = op.getNamespaceURI() == null ? "" : op.getNamespaceURI();
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><ns:" + name
				+ "Response xmlns:ns=\"" + ns + "\">" + w.b + "</ns:" + name + "Response></soap:Body></soap:Envelope>";
	}

	static String fault(String message) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
				+ message.replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	private void answer(String op, In in, W w, String host) {
		switch (op) {
		// --- version and members ---
		case "getVersionInfo": {
			Rec v = d.find("version", "type", in.s("type"));
			if (v == null)
				break;
			boolean upgrade = older(in.s("version"), v.s("version"));
			w.o("return").l("createDate", Data.iso(v.s("date"))).l("optional", upgrade ? v.getOrDefault("optional", "false") : null)
					.l("path", upgrade ? v.s("path") : null).l("type", v.s("type")).l("version", v.s("version")).c("return");
			break;
		}
		case "userLogin": {
			Rec m = d.member(in.s("loginID"));
			w.l("return", m == null ? 0 : Objects.equals(m.s("password"), in.s("password")) ? 1 : 2);
			break;
		}
		case "getMemberInfoByMSISDN": {
			Rec m = d.member(in.s("MSISDN"));
			if (m != null)
				member(w, m);
			break;
		}
		case "updateMemberInfo": {
			In mi = in.el("memberInfo");
			Rec m = mi == null ? null : d.byId("member", mi.i("memberID"));
			if (m != null) {
				for (String f : MEMBER_FIELDS) {
					String v = mi.s(f);
					if (v == null || f.equals("handsetCode") && !v.equals(m.s(f)) && m.remove("imeiDeducted") == null)
						continue; // a new handset only after deductIMEICount
					m.put(f, DATES.contains(f) ? Data.iso(v) : v);
				}
				In p = mi.el("memberPerferenceInfo");
				if (p != null)
					m.put("interests", String.join(",", p.all("interests")));
				m.put("modifyDate", Data.now());
			}
			w.l("return", m != null);
			break;
		}
		case "getMemberSubscriptionByMemberID":
			for (Rec s : d.where("subscription", s -> s.i("member") == in.i("memberID")))
				subscription(w, s);
			break;
		case "deductIMEICount": {
			Rec m = d.byId("member", in.i("memberID"));
			String plan = in.s("subscriptionPlanId");
			Rec s = d.where("subscription", x -> x.i("member") == in.i("memberID") && "Active".equalsIgnoreCase(x.s("status"))
					&& (plan == null || plan.equals(x.s("plan"))) && x.i("imeiCount") > 0).stream().findFirst().orElse(null);
			if (s != null && m != null) {
				s.put("imeiCount", String.valueOf(s.i("imeiCount") - 1));
				m.put("imeiDeducted", "true");
			}
			w.l("return", s != null && m != null);
			break;
		}
		// --- catalogue ---
		case "getCategoryItemBySubItemTypeFilteredPaged":
		case "getCategoryArtistFilteredPaged": {
			boolean items = op.startsWith("getCategoryItem");
			Rec cat = d.byId("category", in.i("categoryID"));
			if (cat == null || !cat.s("kind").equals(items ? "TopCharts" : "PopularArtists") || !ftd(in))
				break;
			List<Rec> l = items ? d.where("track", t -> Data.lang(t, cat.s("lang")))
					: d.where("artist", a -> Data.lang(a, cat.s("lang")) && !d.tracksOf(a).isEmpty());
			l.sort(Comparator.comparingInt(r -> items ? -d.downloads(r) : -d.tracksOf(r).stream().mapToInt(d::downloads).sum()));
			Page p = new Page(in, l.size());
			w.o("return");
			for (Rec r : p.slice(l))
				if (items)
					item(w, "itemInfoCollection", r, false, p);
				else
					artist(w, "artistInfoCollection", r, p);
			w.l("categoryID", cat.s("id")).l("categoryType", cat.s("kind")).l("languageType", cat.s("lang")).l("name", cat.s("name"))
					.l("modifyUser", 0);
			p.write(w);
			w.c("return");
			break;
		}
		case "getArtistInfo": {
			Rec a = d.byId("artist", in.i("artistID"));
			if (a != null)
				artist(w, "return", a, null);
			break;
		}
		case "searchArtistByAlphabetSubItemTypeFiltered":
		case "searchArtistByNameGenderSubItemTypeFilteredPaged":
		case "searchArtistBySubItemTypeFilteredPaged": {
			List<String> starts = in.all(op.contains("Alphabet") ? "searchTxt" : "name");
			String gender = in.s("gender"), txt = op.contains("Alphabet") ? null : in.s("searchTxt");
			artists(w, in, d.where("artist", a -> Data.lang(a, in.s("languageType")) && startsAny(a, starts)
					&& (gender == null || gender.equalsIgnoreCase(a.s("gender"))) && contains(a, txt) && !d.tracksOf(a).isEmpty()));
			break;
		}
		case "getAlbumImage": {
			Rec al = d.byId("album", in.i("albumID"));
			String type = in.s("attributeType") == null ? "JPG-240X240-ALBUM" : in.s("attributeType").replaceAll("[^\\w-]", "");
			if (al != null && al.s("color") != null)
				w.l("return", "album/" + al.s("id") + "_" + type + ".png");
			break;
		}
		case "getArtistAlbumFilteredPaged":
			albums(w, in, d.where("album", al -> al.ids("artist").contains(in.i("artistID"))));
			break;
		case "searchAlbumByAlphabetSubItemTypeFiltered":
		case "searchAlbumBySubItemTypeFilteredPaged": {
			List<String> starts = op.contains("Alphabet") ? in.all("searchTxt") : List.of();
			String txt = op.contains("Alphabet") ? null : in.s("searchTxt");
			albums(w, in, d.where("album", al -> Data.lang(al, in.s("languageType")) && startsAny(al, starts) && contains(al, txt)));
			break;
		}
		case "getAlbumItemBySubItemTypeFilteredPaged":
			items(w, in, d.where("track", t -> t.i("album") == in.i("albumID")), false);
			break;
		case "getArtistItemByItemTypeFilteredPaged": {
			boolean crt = "CRT".equalsIgnoreCase(in.s("itemType"));
			List<Rec> l = d.where("track", t -> t.ids("artist").contains(in.i("artistID")) && (!crt || t.s("rbt") != null));
			l.sort(Comparator.comparing((Rec t) -> d.rating("item", t), Comparator.nullsLast(Comparator.reverseOrder())));
			items(w, in, l, crt);
			break;
		}
		case "searchItemBySubItemTypeFilteredPaged":
			items(w, in, d.where("track", t -> Data.lang(t, in.s("languageType")) && contains(t, in.s("searchTxt"))), false);
			break;
		case "getItemInfo": {
			Product p = product(in.i("itemID"));
			if (p != null)
				item(w, "return", p.track, p.crt, null);
			break;
		}
		case "getProductByGenreSubItemTypeFiltered": {
			List<String> genres = in.all("genre");
			List<Product> l = new ArrayList<>();
			if (ftd(in))
				for (Rec t : d.where("track", t -> genres.stream().anyMatch(g -> g.equalsIgnoreCase(t.s("genre")))))
					l.add(new Product(t, false));
			l.sort(Comparator.comparingInt(p -> -d.downloads(p.track)));
			products(w, in, l);
			break;
		}
		case "getItemProduct": {
			List<Product> l = new ArrayList<>();
			for (String id : in.all("itemID")) {
				Product p = product(Integer.parseInt(id));
				if (p != null && !p.crt)
					l.add(p);
				if (p != null && p.track.s("rbt") != null)
					l.add(new Product(p.track, true));
			}
			products(w, in, l);
			break;
		}
		case "getContentUploadInfoByItemIDSubItemType": {
			Rec t = d.byId("track", in.i("itemID"));
			if (t == null || t.s("preview") == null || !"MP3-FTD-P".equals(in.s("subItemType")))
				break;
			w.o("return").l("fileExtension", "mp3").l("fileName", t.s("id") + ".mp3").l("fileSize", StubServer.mp3(t.i("preview")).length)
					.l("itemID", t.s("id")).l("modifyUser", 0).l("srcFileName", t.s("name") + ".mp3").l("statusID", 1)
					.l("subItemType", "MP3-FTD-P").l("uploadPath", "preview/").c("return");
			break;
		}
		case "getNewsInfo": {
			List<Rec> l = d.where("news", n -> n.s("type").equals(in.s("type")));
			l.sort(Comparator.comparingInt(n -> n.i("rank")));
			Page p = new Page(in, l.size());
			for (Rec n : p.slice(l))
				news(w, n, p);
			break;
		}
		case "getNewsInfoByNewsID": {
			Rec n = d.byId("news", in.i("newsID"));
			if (n != null)
				news(w, n, null);
			break;
		}
		case "rateItem":
		case "rateAlbum":
		case "rateArtist": {
			String kind = op.substring(4).toLowerCase();
			boolean ok = !in.els("rateLog").isEmpty();
			for (In r : in.els("rateLog")) {
				Rec target = d.byId(kind.equals("item") ? "track" : kind, r.i("rateID"));
				int value = r.i("value");
				if (target == null || d.byId("member", r.i("memberID")) == null || value < 1 || value > 5)
					ok = false;
				else
					d.ratings.put(kind + ":" + r.i("rateID") + ":" + r.i("memberID"), value);
			}
			w.l("return", ok);
			break;
		}
		// --- library ---
		case "getLibraryIDByMemberID": {
			List<Rec> l = d.where("library", lib -> lib.s("member").equals(in.s("memberID")));
			Page p = new Page(in, l.size());
			for (Rec lib : p.slice(l))
				w.l("return", lib.s("id"));
			break;
		}
		case "createLibrary": {
			In lib = in.el("library");
			if (lib == null || d.byId("member", lib.i("memberID")) == null)
				break;
			int id = d.newId();
			d.add("library", "id", id, "member", lib.i("memberID"), "code", lib.s("libraryCode"), "name", lib.s("name"), "type", lib.s("type"));
			w.l("return", id);
			break;
		}
		case "getLibraryItem": {
			Rec li = libraryItem(in.i("libraryID"), in.i("itemID"));
			if (li != null)
				libraryItem(w, li, null);
			break;
		}
		case "updateLibraryItemTotalPlay": {
			boolean ok = !in.els("libraryItem").isEmpty();
			for (In x : in.els("libraryItem")) {
				Rec li = libraryItem(x.i("libraryID"), x.i("itemID"));
				ok &= li != null;
				if (li != null && x.s("totalPlay") != null && x.i("totalPlay") != li.i("plays")) {
					li.put("plays", String.valueOf(x.i("totalPlay")));
					li.put("played", Data.now());
				}
			}
			w.l("return", ok);
			break;
		}
		case "getWebDownloadedLibraryItemByLibraryID": {
			List<String> libs = in.all("libraryID");
			libraryItems(w, in, d.where("libraryItem", li -> libs.contains(li.s("library")) && li.s("web") != null));
			break;
		}
		case "getMobileClientItemByLibraryID": {
			boolean delivered = Boolean.parseBoolean(in.s("downloadStatus"));
			libraryItems(w, in, d.where("libraryItem", li -> li.i("library") == in.i("libraryID") && (li.s("delivered") != null) == delivered));
			break;
		}
		case "getPlayListByLibraryID": {
			List<Rec> l = d.where("playlist", pl -> pl.i("library") == in.i("libraryID"));
			l.sort(Comparator.comparingInt((Rec pl) -> pl.i("rank")).thenComparingInt(pl -> pl.i("id")));
			Page p = new Page(in, l.size());
			for (Rec pl : p.slice(l))
				playList(w, pl, p);
			break;
		}
		case "createPlayList": {
			In x = in.el("PlayList") != null ? in.el("PlayList") : in.el("playList");
			Rec lib = x == null ? null : d.byId("library", x.i("libraryID"));
			if (lib == null || x.s("name") == null || x.s("name").isEmpty())
				break;
			int id = d.newId();
			Rec pl = d.add("playlist", "id", id, "library", lib.s("id"), "member", lib.s("member"), "created", Data.now());
			updatePlayList(pl, x);
			for (In it : x.els("playListItemCollection"))
				addPlayListItem(id, it);
			w.l("return", id);
			break;
		}
		case "updatePlayList": {
			In x = in.el("playList") != null ? in.el("playList") : in.el("PlayList");
			Rec pl = x == null ? null : d.byId("playlist", x.i("playListID"));
			if (pl != null)
				updatePlayList(pl, x);
			w.l("return", pl != null);
			break;
		}
		case "deletePlayList": {
			List<String> ids = in.all("playListID");
			boolean ok = d.of("playlist").removeIf(pl -> ids.contains(pl.s("id")));
			d.of("playlistItem").removeIf(it -> ids.contains(it.s("playlist")));
			w.l("return", ok);
			break;
		}
		case "getPlayListItemByPlayListID": {
			List<String> ids = in.all("playListID");
			List<Rec> l = d.where("playlistItem", it -> ids.contains(it.s("playlist")));
			l.sort(Comparator.comparingInt((Rec it) -> ids.indexOf(it.s("playlist"))).thenComparingInt(it -> it.i("rank")));
			Page p = new Page(in, l.size());
			for (Rec it : p.slice(l)) {
				w.o("return").l("createDate", Data.iso(it.s("created"))).l("itemID", it.s("item")).l("playListID", it.s("playlist"))
						.l("rank", it.i("rank"));
				p.write(w);
				w.c("return");
			}
			break;
		}
		case "insertPlayListItem": {
			boolean ok = !in.els("playListItem").isEmpty();
			for (In it : in.els("playListItem"))
				ok &= addPlayListItem(it.i("playListID"), it);
			w.l("return", ok);
			break;
		}
		case "deletePlayListItem": {
			boolean ok = false;
			for (In it : in.els("playListItem"))
				ok |= d.of("playlistItem").removeIf(x -> x.i("playlist") == it.i("playListID") && x.i("item") == it.i("itemID"));
			w.l("return", ok);
			break;
		}
		// --- delivery ---
		case "buyCRT": {
			In x = in.el("parameter");
			Rec m = x == null ? null : d.member(x.s("username"));
			Rec t = x == null ? null : d.find("track", "rbt", x.s("rbid"));
			if (m == null || t == null || !Objects.equals(m.s("password"), x.s("password")) || !d.subscribed(m))
				break;
			String tx = "CRT" + d.newId();
			d.add("ringBackOrder", "tx", tx, "member", m.s("id"), "rbt", t.s("rbt"), "msisdn", x.s("msisdn"), "date", Data.now());
			w.l("return", tx);
			break;
		}
		case "requestLibraryItem": {
			In x = in.el("libraryRequest");
			Rec m = x == null ? null : d.member(x.s("userID"));
			Rec t = x == null ? null : d.byId("track", x.i("itemID"));
			String drm = "GDDRM2";
			In params = x == null ? null : x.el("parameters");
			for (In e : params == null ? List.<In>of() : params.els("entry"))
				if ("drmType".equals(e.s("key")))
					drm = e.s("value");
			if (m == null || t == null || !"FTD".equalsIgnoreCase(x.s("itemType")) || !"GDDRM2".equals(drm) || !d.subscribed(m)
					|| Data.key(m.s("handsetCode")) == null)
				break;
			Rec lib = d.find("library", "member", m.s("id"));
			if (lib == null)
				lib = d.add("library", "id", d.newId(), "member", m.s("id"), "code", "lib-code-" + m.s("id"), "name", "Lib-" + m.s("id"));
			Rec li = libraryItem(lib.i("id"), t.i("id"));
			if (li == null)
				li = d.add("libraryItem", "library", lib.s("id"), "item", t.s("id"), "created", Data.now());
			li.put("delivered", Data.now());
			String tx = "TX" + d.newId();
			d.deliveries.put(tx, d.add("delivery", "tx", tx, "member", m.s("id"), "item", t.s("id")));
			w.o("return").l("transactionID", tx).l("URL", "http://" + host + "/ExternalClient/content/" + tx + ".amp").c("return");
			break;
		}
		default:
			throw new IllegalArgumentException("unknown operation " + op);
		}
	}

	// --- helpers for the operations ---

	/** True when no sub-item type is asked for, or the full-track MP3 every track has. */
	private static boolean ftd(In in) {
		List<String> l = in.all("subItemType");
		return l.isEmpty() || l.contains("MP3-FTD");
	}

	private static boolean startsAny(Rec r, List<String> starts) {
		return starts.isEmpty() || starts.stream().anyMatch(s -> r.s("name").toUpperCase().startsWith(s.toUpperCase()));
	}

	private static boolean contains(Rec r, String txt) {
		return txt == null || !txt.isEmpty() && r.s("name").toLowerCase().contains(txt.toLowerCase());
	}

	/** "1.2" is older than "1.10"; a missing version is older than any. */
	static boolean older(String client, String current) {
		String[] a = client == null ? new String[0] : client.split("\\."), b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	private static int num(String s) {
		s = s.replaceAll("\\D", "");
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	/** A track by its id, or the ring-back tone by its own id. */
	private Product product(int id) {
		Rec t = d.byId("track", id);
		if (t != null)
			return new Product(t, false);
		t = d.find("track", "rbt", id);
		return t == null ? null : new Product(t, true);
	}

	private Rec libraryItem(int library, int item) {
		return d.where("libraryItem", li -> li.i("library") == library && li.i("item") == item).stream().findFirst().orElse(null);
	}

	private void updatePlayList(Rec pl, In x) {
		for (String[] f : new String[][] { { "name", "name" }, { "altName", "altName" }, { "category", "category" }, { "genre", "genre" },
				{ "playListCode", "code" }, { "rank", "rank" }, { "rating", "rating" }, { "shared", "shared" } })
			if (x.s(f[0]) != null)
				pl.put(f[1], x.s(f[0]));
		pl.put("modified", Data.now());
	}

	private boolean addPlayListItem(int playList, In it) {
		if (d.byId("playlist", playList) == null || d.byId("track", it.i("itemID")) == null)
			return false;
		if (d.where("playlistItem", x -> x.i("playlist") == playList && x.i("item") == it.i("itemID")).isEmpty()) {
			int rank = it.s("rank") != null ? it.i("rank")
					: d.where("playlistItem", x -> x.i("playlist") == playList).stream().mapToInt(x -> x.i("rank")).max().orElse(0) + 1;
			d.add("playlistItem", "playlist", playList, "item", it.s("itemID"), "rank", rank, "created", Data.now());
		}
		return true;
	}

	// --- writers: the fields each binder reads, under its names ---

	private void artists(W w, In in, List<Rec> l) {
		l.sort(Comparator.comparing(a -> a.s("name"), String.CASE_INSENSITIVE_ORDER));
		Page p = new Page(in, l.size());
		for (Rec a : p.slice(l))
			artist(w, "return", a, p);
	}

	private void albums(W w, In in, List<Rec> l) {
		l.sort(Comparator.comparing(a -> a.s("name"), String.CASE_INSENSITIVE_ORDER));
		Page p = new Page(in, l.size());
		for (Rec al : p.slice(l))
			album(w, "return", al, p);
	}

	private void items(W w, In in, List<Rec> l, boolean crt) {
		if (!ftd(in))
			l.clear();
		Page p = new Page(in, l.size());
		for (Rec t : p.slice(l))
			item(w, "return", t, crt, p);
	}

	private void products(W w, In in, List<Product> l) {
		Page p = new Page(in, l.size());
		for (Product x : p.slice(l)) {
			Rec t = x.track;
			String id = x.crt ? t.s("rbt") : t.s("id");
			w.o("return").l("languageType", t.s("lang")).l("name", x.crt ? t.s("name") + " (ring-back tone)" : t.s("name"))
					.l("modifyUser", 0).l("multilingualID", id).l("productID", id);
			p.write(w);
			item(w, "itemInfoCol", t, x.crt, null);
			w.c("return");
		}
	}

	private void libraryItems(W w, In in, List<Rec> l) {
		Page p = new Page(in, l.size());
		for (Rec li : p.slice(l))
			libraryItem(w, li, p);
	}

	private void artist(W w, String tag, Rec a, Page p) {
		w.o(tag).l("artistID", a.s("id")).l("description", a.s("text")).l("gender", a.s("gender")).l("headline", a.s("headline"))
				.l("languageType", a.s("lang")).l("name", a.s("name")).l("rating", d.rating("artist", a)).l("region", a.s("region"));
		if (a.s("color") != null)
			w.o("imagePathMap").o("entry").l("key", "jpg128x128Artist").l("value", "artist/" + a.s("id") + "_jpg128x128Artist.png")
					.c("entry").c("imagePathMap");
		if (p != null)
			p.write(w);
		w.c(tag);
	}

	private void album(W w, String tag, Rec al, Page p) {
		w.o(tag).l("albumID", al.s("id")).l("headline", al.s("headline")).l("languageType", al.s("lang")).l("name", al.s("name"))
				.l("rating", d.rating("album", al));
		if (p != null)
			p.write(w);
		w.c(tag);
	}

	private void item(W w, String tag, Rec t, boolean crt, Page p) {
		w.o(tag);
		album(w, "albumInfoCol", d.byId("album", t.i("album")), null);
		for (int id : t.ids("artist"))
			artist(w, "artistInfoCol", d.byId("artist", id), null);
		String id = crt ? t.s("rbt") : t.s("id");
		// the item's data record (its file) has an id of its own: the item's id plus 1000
		w.o("dataInfoCol").l("cpProductID", (crt ? "RBT-" : "MP3-") + id).l("dataID", Integer.parseInt(id) + 1000).l("duration", crt ? null : t.s("duration"))
				.l("genre", t.s("genre")).l("languageType", t.s("lang")).l("name", crt ? t.s("name") + " (ring-back tone)" : t.s("name"))
				.c("dataInfoCol");
		w.l("itemID", id).l("itemType", crt ? "CRT" : "FTD").l("rating", d.rating("item", t));
		if (p != null)
			p.write(w);
		w.c(tag);
	}

	private void member(W w, Rec m) {
		w.o("return");
		for (String f : MEMBER_FIELDS)
			if (!f.equals("password") && !f.equals("newsletter"))
				w.l(f, DATES.contains(f) ? Data.iso(m.s(f)) : m.s(f));
		w.l("memberID", m.s("id")).l("newsletter", Boolean.parseBoolean(m.s("newsletter"))).l("serviceCode", m.s("serviceCode"));
		w.o("memberPerferenceInfo");
		for (String i : m.getOrDefault("interests", "").split(","))
			w.l("interests", i.trim());
		w.c("memberPerferenceInfo").c("return");
	}

	private void subscription(W w, Rec s) {
		w.o("return").l("channel", s.s("channel")).l("createDate", Data.iso(s.s("order"))).l("memberID", s.s("member"))
				.l("status", s.s("status")).l("subscriptionPlanId", s.s("plan")).o("memberSubscriptionPlanInfo")
				.l("drmFreeCount", s.i("drmFreeCount")).l("imeiCount", s.i("imeiCount")).l("wapDownloadCount", s.i("wapDownloadCount"))
				.l("webDownloadCount", s.i("webDownloadCount")).l("licenseResendCount", s.i("licenseResendCount"))
				.l("orderDate", Data.iso(s.s("order"))).l("paymentEndDate", Data.iso(s.s("paymentEnd")))
				.l("subscriptionEndDate", Data.iso(s.s("subscriptionEnd"))).l("webDRMDownloaded", Boolean.parseBoolean(s.s("webDRMDownloaded")))
				.c("memberSubscriptionPlanInfo").c("return");
	}

	private void news(W w, Rec n, Page p) {
		w.o("return").l("bodyCopy", n.s("text")).l("channel", "MobileClient").l("createDate", Data.iso(n.s("date")))
				.l("headLine", n.s("headLine")).l("imageName", n.s("color") == null ? null : n.s("id") + ".png")
				.l("imagePath", n.s("color") == null ? null : "news/").l("link", n.s("link")).l("newsID", n.s("id")).l("rank", n.i("rank"))
				.l("startDate", Data.iso(n.s("date"))).l("summary", n.s("text")).l("type", n.s("type"));
		if (p != null)
			p.write(w);
		w.c("return");
	}

	private void playList(W w, Rec pl, Page p) {
		w.o("return").l("altName", pl.s("altName")).l("category", pl.s("category")).l("createDate", Data.iso(pl.s("created")))
				.l("genre", pl.s("genre")).l("libraryID", pl.s("library")).l("memberID", pl.s("member"))
				.l("modifyDate", Data.iso(pl.s("modified"))).l("name", pl.s("name")).l("playListCode", pl.s("code"))
				.l("playListID", pl.s("id")).l("rank", pl.i("rank")).l("rating", pl.s("rating")).l("shared", Boolean.parseBoolean(pl.s("shared")));
		p.write(w);
		w.c("return");
	}

	private void libraryItem(W w, Rec li, Page p) {
		w.o("return").l("createDate", Data.iso(li.s("created"))).l("downloadLimitCount", li.i("downloadLimit"))
				.l("itemID", li.s("item")).l("lastDownloadDate", Data.iso(li.s("delivered"))).l("lastPlayDate", Data.iso(li.s("played")))
				.l("libraryID", li.s("library")).l("rate", li.i("rate")).l("totalPlay", li.i("plays"))
				.l("webDownloadLimitCount", li.i("webDownloadLimit")).l("webLastDownloadDate", Data.iso(li.s("web")));
		if (p != null)
			p.write(w);
		w.c("return");
	}
}

/*
 * Stand-in for the app's own web server (com.oblevel): the web API under api/ (JSON keyed as the
 * app's data classes), the member login pages, the About/Privacy/Contact pages, PNG images and HLS
 * playlists. Written from the calls the app makes; plain JDK, no dependencies (source level 8).
 * Every answer is computed from the catalogue in the data file (catalog.json) and from in-memory
 * state: login tokens, per member subscriptions, watch history and notices read, plus the push ids
 * and ad-log hits received. Listens on 127.0.0.1 only.
 *
 * Run from the repository root:
 *   java stubs/server/stubserver/ApiServer.java [port, default 8080] [data file, default stubs/server/catalog.json]
 * Tests: ApiServer.start(0, "stubs/server/catalog.json"), getBaseUrl(), stop().
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;

public class ApiServer {
	private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8",
			M3U8 = "application/vnd.apple.mpegurl";
	private static final int CHUNK = 10;	// seconds per HLS segment

	private final Map<String, Object> data;
	private final HttpServer server;
	private final ExecutorService pool;
	private final String base;

	private final Map<String, String> tokens = new HashMap<>();			// token -> UserName
	private final Map<String, MemberState> members = new HashMap<>();	// UserName -> state
	private final Map<String, Integer> adLog = new HashMap<>();			// ad id -> hits
	private final Map<String, String> pushIds = new HashMap<>();		// token ("" without one) -> push id
	private final Map<String, byte[]> images = new HashMap<>();

	private static final class MemberState {
		final LinkedHashSet<Long> subscriptions = new LinkedHashSet<>();	// oldest first
		final LinkedHashMap<Long, Integer> history = new LinkedHashMap<>();	// video -> second, oldest first
		final Set<Integer> noticesRead = new HashSet<>();					// indices into "notices"
	}

	private static final class Reply {
		final int status;
		final String type, location, cookie;
		final byte[] body;

		Reply(int status, String type, byte[] body, String location, String cookie) {
			this.status = status; this.type = type; this.body = body; this.location = location; this.cookie = cookie;
		}
	}

	/** Ends a call with an error status and text. */
	@SuppressWarnings("serial")
	private static final class Fail extends RuntimeException {
		final int status;

		Fail(int status, String text) {
			super(text);
			this.status = status;
		}
	}

	private ApiServer(int port, String dataFile) throws IOException {
		data = map(parseJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ApiServer");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
	}

	/** Starts the server on 127.0.0.1:port (0 = a free port) with the catalogue in dataFile. */
	public static ApiServer start(int port, String dataFile) {
		System.setProperty("java.awt.headless", "true");
		try {
			ApiServer s = new ApiServer(port, dataFile);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:{port}/ */
	public String getBaseUrl() {
		return base;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Hits logged on an ad so far (AD/{adId}). */
	public synchronized int adLogCount(String adId) {
		return adLog.containsKey(adId) ? adLog.get(adId) : 0;
	}

	/** Push id last received with this member token (null or "": sent without a token), or null. */
	public synchronized String pushIdOf(String token) {
		return pushIds.get(token == null ? "" : token);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String file = args.length > 1 ? args[1] : "stubs/server/catalog.json";
		System.out.println("ApiServer listening on " + start(port, file).getBaseUrl() + " (data: " + file + ")");
	}

	// ---- HTTP plumbing

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		String m = ex.getRequestMethod().toUpperCase(Locale.ROOT);
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			Map<String, String> q = params(ex);
			synchronized (this) {
				r = route(m, path, q, ex.getRequestHeaders());
			}
		} catch (Fail f) {
			r = text(f.status, f.getMessage());
		} catch (RuntimeException e) {
			r = text(500, String.valueOf(e));
		}
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", r.type);
		if (r.location != null) h.set("Location", r.location);
		if (r.cookie != null) h.set("Set-Cookie", r.cookie);
		boolean empty = m.equals("HEAD") || r.body.length == 0;
		ex.sendResponseHeaders(r.status, empty ? -1 : r.body.length);
		if (!empty) ex.getResponseBody().write(r.body);
		ex.close();
	}

	/** Query parameters, plus the fields of a form-encoded body (the login form). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("x-www-form-urlencoded")) decode(new String(body.toByteArray(), StandardCharsets.UTF_8), q);
		decode(ex.getRequestURI().getRawQuery(), q);
		return q;
	}

	private static void decode(String s, Map<String, String> q) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static Reply reply(String type, byte[] body) {
		return new Reply(200, type, body, null, null);
	}

	private static Reply reply(String type, String body) {
		return reply(type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply json(Object v) {
		return reply(JSON, toJson(v));
	}

	private static Reply text(int status, String s) {
		return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), null, null);
	}

	private static Reply html(String title, String body) {
		return reply(HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
	}

	private Reply redirect(String path, String cookie) {
		return new Reply(302, HTML, new byte[0], base + path, cookie);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- routes

	private Reply route(String m, String p, Map<String, String> q, Headers h) {
		if (p.startsWith("api/")) {
			verify(h, "api");
			return api(m, p.substring(4).split("/"), q);
		}
		String[] s = p.split("/");
		if (s[0].equals("media")) return media(m, s);
		if (s.length != 2) throw new Fail(404, "Not found");
		if (s[0].equals("img") && s[1].matches("[A-Za-z0-9_-]+\\.png")) {
			method(m, "GET");
			return reply("image/png", png(s[1].substring(0, s[1].length() - 4)));
		}
		if (s[0].equals("AD")) {
			// An ad's Link: each hit is logged; the app POSTs it, a browser GETs it and is sent on.
			Map<String, Object> a = find("ads", "Id", s[1]);
			adLog.put(s[1], adLogCount(s[1]) + 1);
			if (m.equals("POST")) return json(obj("Count", adLog.get(s[1])));
			method(m, "GET");
			return new Reply(302, HTML, new byte[0], url(a.get("target")), null);
		}
		if (s[0].equals("Promo")) {
			method(m, "GET");
			Object title = map(data.get("promos")).get(s[1]);
			if (title == null) throw new Fail(404, "No such page");
			return html((String) title, "");
		}
		if (s[0].equals("Mobile")) {
			switch (s[1]) {
			case "Login":
				if (m.equals("POST")) return login(q);
				method(m, "GET");
				verify(h, "login");
				return loginPage(h);
			case "LogOn":
				return html("登入成功", "<p>請稍候…</p>");
			case "LoginFailure":
				return html("登入失敗", "<p>帳號或密碼錯誤。</p><p><a href=\"" + base + "Mobile/Login\">重新登入</a></p>");
			case "About":
			case "Privacy":
			case "Contact":
				method(m, "GET");
				verify(h, "web");
				List<Object> page = list(map(data.get("pages")).get(s[1]));
				return html((String) page.get(0), "<p>" + esc((String) page.get(1)) + "</p>");
			default:
			}
		}
		throw new Fail(404, "Not found");
	}

	private void verify(Headers h, String which) {
		String got = h.getFirst("VerifyCode");
		if (got == null) throw new Fail(401, "VerifyCode not provided");
		if (!got.equals(map(data.get("verifyCode")).get(which))) throw new Fail(401, "Invalid VerifyCode");
	}

	private static void method(String m, String want) {
		if (!m.equals(want) && !(m.equals("HEAD") && want.equals("GET"))) throw new Fail(405, "Method not allowed");
	}

	private Reply api(String m, String[] s, Map<String, String> q) {
		String call = s.length == 1 ? s[0] : s.length == 2 ? s[0] + "/" + (s[0].matches("Channel|TVShow|Video") ? "*" : s[1]) : "";
		switch (call) {
		case "MainPage":
			method(m, "GET");
			return json(mainPage());
		case "Channel":
			method(m, "GET");
			List<Object> channels = new ArrayList<>();
			for (Map<String, Object> c : maps(data.get("channels")))
				channels.add(obj("Id", c.get("Id"), "Name", c.get("Name"), "CoverURL", url(c.get("CoverURL"))));
			return json(channels);
		case "Channel/*":
			method(m, "GET");
			Map<String, Object> c = find("channels", "Id", id(s[1]));
			List<Object> shows = new ArrayList<>();
			for (Object sid : list(c.get("TVShows"))) shows.add(ts(find("shows", "TVShowId", sid)));
			return json(obj("Name", c.get("Name"), "AD", ads(c.get("AD")), "TVShowList", shows));
		case "TVShow/*":
			method(m, "GET");
			if (q.containsKey("ChannelId")) num(q, "ChannelId");
			return json(showDetail(id(s[1])));
		case "Video/*":
			method(m, "GET");
			return json(videoInfo(id(s[1])));
		case "CheckVer":
			method(m, "GET");
			return json(checkVer(q));
		case "PushToken":
			method(m, "POST");
			String push = need(q, "PushToken"), token = q.get("Token");
			if (token != null && !token.isEmpty()) token(q);
			pushIds.put(token == null ? "" : token, push);
			return json(true);
		case "Member":
			method(m, "GET");
			Map<String, Object> u = find("members", "UserName", tokens.get(token(q)));
			return json(obj("DisplayName", u.get("DisplayName"), "Picture", url(u.get("Picture"))));
		case "Member/Logoff":
			method(m, "POST");
			tokens.remove(token(q));
			return json(true);
		case "Subscribe":
			return json(subscribe(m, member(q), q));
		case "Subscribe/List":
			method(m, "GET");
			List<Object> subs = new ArrayList<>();
			for (Long id : newestFirst(member(q).subscriptions)) subs.add(ts(find("shows", "TVShowId", id)));
			return json(subs);
		case "SystemNews":
			method(m, "GET");
			return json(notices(member(q)));
		case "SystemNews/Count":
			method(m, "GET");
			return json(obj("Count", list(data.get("notices")).size() - member(q).noticesRead.size()));
		case "WatchHistory":
			return json(history(m, member(q), q));
		case "WatchHistory/List":
			method(m, "GET");
			MemberState st = member(q);
			List<Object> watched = new ArrayList<>();
			for (Long id : newestFirst(st.history.keySet())) watched.add(vl(find("videos", "VideoId", id), st.history.get(id)));
			return json(watched);
		default:
			throw new Fail(404, "Not found");
		}
	}

	// ---- members

	private String token(Map<String, String> q) {
		String t = q.get("Token");
		if (t == null || t.isEmpty()) throw new Fail(401, "AccessToken not provided");
		if (!tokens.containsKey(t)) throw new Fail(401, "Invalid token");
		return t;
	}

	private MemberState member(Map<String, String> q) {
		String user = tokens.get(token(q));
		if (!members.containsKey(user)) members.put(user, new MemberState());
		return members.get(user);
	}

	private Reply loginPage(Headers h) {
		return html("會員登入", "<form method=\"post\" action=\"" + base + "Mobile/Login\">"
				+ "<p>帳號 <input name=\"UserName\"></p><p>密碼 <input type=\"password\" name=\"Password\"></p>"
				+ "<input type=\"hidden\" name=\"PushToken\" value=\"" + esc(Objects.toString(h.getFirst("PushToken"), "")) + "\">"
				+ "<input type=\"hidden\" name=\"MobileType\" value=\"" + esc(Objects.toString(h.getFirst("MobileType"), "")) + "\">"
				+ "<p><button type=\"submit\">登入</button></p></form>");
	}

	private Reply login(Map<String, String> q) {
		for (Map<String, Object> u : maps(data.get("members"))) {
			if (u.get("UserName").equals(q.get("UserName")) && u.get("Password").equals(q.get("Password"))) {
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, q.get("UserName"));
				String push = q.get("PushToken");
				if (push != null && !push.isEmpty()) pushIds.put(token, push);
				return redirect("Mobile/LogOn", "Token=" + token + "; Path=/");
			}
		}
		return redirect("Mobile/LoginFailure", null);
	}

	private Object subscribe(String m, MemberState st, Map<String, String> q) {
		long show = num(q, "TVShowId");
		find("shows", "TVShowId", show);
		if (m.equals("GET")) return st.subscriptions.contains(show);
		if (m.equals("DELETE")) return st.subscriptions.remove(show) || true;
		method(m, "POST");
		st.subscriptions.remove(show);
		return st.subscriptions.add(show);
	}

	private Object history(String m, MemberState st, Map<String, String> q) {
		long video = num(q, "VideoId");
		Map<String, Object> v = find("videos", "VideoId", video);
		if (m.equals("GET"))
			return obj("TVShowId", v.get("TVShowId"), "Sec", String.valueOf(st.history.containsKey(video) ? st.history.get(video) : 0));
		method(m, "POST");
		long sec = num(q, "Sec");
		if (sec < 0 || sec > Integer.MAX_VALUE) throw new Fail(400, "Bad Sec");
		st.history.remove(video);
		st.history.put(video, (int) sec);
		return true;
	}

	/** Newest first; answering marks them all read. */
	private List<Object> notices(MemberState st) {
		List<Map<String, Object>> all = maps(data.get("notices"));
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < all.size(); i++) order.add(i);
		order.sort(Comparator.comparing((Integer i) -> (String) all.get(i).get("CreateTime")).reversed());
		List<Object> out = new ArrayList<>();
		for (int i : order) {
			Map<String, Object> n = all.get(i);
			out.add(obj("Title", n.get("Title"), "Content", n.get("Content"), "URL", url(n.get("URL")),
					"CreateTime", n.get("CreateTime"), "IsRead", st.noticesRead.contains(i)));
		}
		st.noticesRead.addAll(order);
		return out;
	}

	private static <T> List<T> newestFirst(Set<T> s) {
		List<T> l = new ArrayList<>(s);
		Collections.reverse(l);
		return l;
	}

	// ---- catalogue answers

	/** YouMaybeLike from the data file (video ids, or promo keys for non-video items); HotPlay by views; RecentlyUpdated by date. */
	private Map<String, Object> mainPage() {
		Map<String, Object> home = map(data.get("home"));
		List<Object> like = new ArrayList<>();
		for (Object item : list(home.get("YouMaybeLike"))) {
			if (item instanceof String) {
				Object title = map(data.get("promos")).get(item);
				if (title == null) throw new IllegalStateException("no promo " + item);
				like.add(obj("Id", 0, "SourceId", 0, "Title", title, "SubTitle", "", "MediaSource", base + "img/" + item + ".png",
						"Link", base + "Promo/" + item, "Attribute", 0));
			} else
				like.add(vk(find("videos", "VideoId", item)));
		}
		List<Map<String, Object>> hot = new ArrayList<>(maps(data.get("videos")));
		hot.sort(Comparator.comparingLong((Map<String, Object> v) -> lng(v.get("ViewCount"))).reversed());
		List<Map<String, Object>> recent = new ArrayList<>(maps(data.get("videos")));
		recent.sort(Comparator.comparing((Map<String, Object> v) -> (String) v.get("UpdateTime")).reversed());
		return obj("AD", ads(home.get("AD")), "YouMaybeLike", like,
				"HotPlay", vks(hot, lng(home.get("HotCount"))), "RecentlyUpdated", vks(recent, lng(home.get("RecentCount"))));
	}

	private List<Object> vks(List<Map<String, Object>> videos, long max) {
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < videos.size() && i < max; i++) out.add(vk(videos.get(i)));
		return out;
	}

	private Map<String, Object> vk(Map<String, Object> v) {
		Map<String, Object> show = find("shows", "TVShowId", v.get("TVShowId"));
		return obj("Id", v.get("VideoId"), "SourceId", v.get("TVShowId"), "Title", show.get("Title"), "SubTitle", v.get("Title"),
				"MediaSource", url(v.get("CoverURL")), "Link", base + "Video/" + v.get("VideoId"), "Attribute", v.get("Attribute"));
	}

	/** TVShowList fields; ViewCount and UpdateTime come from the show's videos. */
	private Map<String, Object> ts(Map<String, Object> s) {
		long views = 0;
		String updated = "";
		for (Map<String, Object> v : videosOf(s.get("TVShowId"))) {
			views += lng(v.get("ViewCount"));
			if (((String) v.get("UpdateTime")).compareTo(updated) > 0) updated = (String) v.get("UpdateTime");
		}
		return obj("TVShowId", s.get("TVShowId"), "Title", s.get("Title"), "UpdateTime", updated, "ViewCount", views,
				"ShareLink", url(s.get("ShareLink")), "CoverURL", url(s.get("CoverURL")), "Synopsis", s.get("Synopsis"),
				"SourceLinkType", s.containsKey("SourceLinkType") ? s.get("SourceLinkType") : 0, "SourceLink", url(s.containsKey("SourceLink") ? s.get("SourceLink") : ""));
	}

	private Map<String, Object> showDetail(long id) {
		Map<String, Object> s = find("shows", "TVShowId", id), out = ts(s);
		List<Object> videos = new ArrayList<>();
		for (Map<String, Object> v : videosOf(id)) videos.add(vl(v, 0));
		out.putAll(obj("Producer", s.get("Producer"), "Cast", s.get("Cast"), "Status", s.get("Status"),
				"UpdateCycle", s.get("UpdateCycle"), "Description", s.get("Description"), "VideoList", videos));
		return out;
	}

	private Map<String, Object> vl(Map<String, Object> v, int sec) {
		return obj("VideoId", v.get("VideoId"), "Title", v.get("Title"), "UpdateTime", v.get("UpdateTime"),
				"ViewCount", v.get("ViewCount"), "ShareLink", base + "Video/" + v.get("VideoId"),
				"CoverURL", url(v.get("CoverURL")), "WatchedSec", sec, "Attribute", v.get("Attribute"));
	}

	private Map<String, Object> videoInfo(long id) {
		Map<String, Object> v = find("videos", "VideoId", id), s = find("shows", "TVShowId", v.get("TVShowId")), front = null;
		if (s.get("FrontAD") != null) {
			front = ad((String) s.get("FrontAD"));
			front.put("MediaSource", base + "media/ad/" + s.get("FrontAD") + ".mp4");
		}
		List<Object> others = new ArrayList<>();
		for (Map<String, Object> o : videosOf(v.get("TVShowId")))
			if (lng(o.get("VideoId")) != id) others.add(vl(o, 0));
		String media = base + "media/" + id + "/";
		return obj("TVShowId", s.get("TVShowId"), "Title", s.get("Title") + " " + v.get("Title"),
				"MediaURL", obj("SD", media + "playlist.m3u8", "HD", media + "hd/playlist.m3u8"),
				"ShareLink", base + "Video/" + id, "FrontAD", front, "PauseAD", ads(s.get("PauseAD")), "ExtensionVideoList", others);
	}

	private List<Object> ads(Object ids) {
		List<Object> out = new ArrayList<>();
		for (Object id : list(ids)) out.add(ad((String) id));
		return out;
	}

	private Map<String, Object> ad(String id) {
		Map<String, Object> a = find("ads", "Id", id);
		return obj("MediaSource", url(a.get("image")), "Link", base + "AD/" + id, "SourceLink", url(a.get("target")));
	}

	/** UpdateStatus: "1" below the must-update version, "2" below the latest, else "3". */
	private Map<String, Object> checkVer(Map<String, String> q) {
		Object v = map(data.get("versions")).get(need(q, "MobileType"));
		String ver = need(q, "Ver");
		if (v == null || !ver.matches("\\d+(\\.\\d+)*")) throw new Fail(400, "Bad MobileType or Ver");
		String latest = (String) map(v).get("latest");
		String status = compareVer(ver, (String) map(v).get("mustUpdate")) < 0 ? "1" : compareVer(ver, latest) < 0 ? "2" : "3";
		return obj("LatestVer", latest, "UpdateStatus", status);
	}

	private static int compareVer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	// ---- media

	/** media/ad/{adId}.mp4, media/{videoId}/[hd/]playlist.m3u8, chunklist.m3u8 and seg{n}.ts. */
	private Reply media(String m, String[] s) {
		method(m, "GET");
		if (s.length == 3 && s[1].equals("ad") && s[2].endsWith(".mp4")) {
			find("ads", "Id", s[2].substring(0, s[2].length() - 4));
			// an ISO base media "ftyp" box stands for the ad's video
			return reply("video/mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' });
		}
		if (s.length < 3 || s.length > 4 || (s.length == 4 && !s[2].equals("hd"))) throw new Fail(404, "Not found");
		double duration = ((Number) find("videos", "VideoId", id(s[1])).get("Duration")).doubleValue();
		int chunks = (int) Math.ceil(duration / CHUNK);
		String file = s[s.length - 1];
		if (file.equals("playlist.m3u8"))
			return reply(M3U8, "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=" + (s.length == 4 ? "2500000,RESOLUTION=1280x720" : "800000,RESOLUTION=640x360")
					+ "\nchunklist.m3u8\n");
		if (file.equals("chunklist.m3u8")) {
			StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + CHUNK + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
			for (int i = 0; i < chunks; i++)
				b.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\nseg%d.ts\n", Math.min(CHUNK, duration - i * CHUNK), i));
			return reply(M3U8, b.append("#EXT-X-ENDLIST\n").toString());
		}
		if (file.matches("seg\\d{1,6}\\.ts") && Integer.parseInt(file.substring(3, file.length() - 3)) < chunks) {
			byte[] packet = new byte[188];	// one MPEG-TS null packet
			Arrays.fill(packet, (byte) 0xFF);
			packet[0] = 0x47;
			packet[1] = 0x1F;
			packet[3] = 0x10;
			return reply("video/mp2t", packet);
		}
		throw new Fail(404, "Not found");
	}

	/** A small PNG of one colour picked from the name. */
	private byte[] png(String name) {
		if (images.containsKey(name)) return images.get(name);
		BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65535f, 0.55f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		images.put(name, out.toByteArray());
		return images.get(name);
	}

	// ---- data helpers

	/** Data paths are relative to the base URL unless absolute. */
	private String url(Object rel) {
		String s = (String) rel;
		return s == null || s.isEmpty() || s.startsWith("http://") || s.startsWith("https://") ? s : base + s;
	}

	private Map<String, Object> find(String listKey, String idKey, Object id) {
		for (Map<String, Object> m : maps(data.get(listKey)))
			if (String.valueOf(m.get(idKey)).equals(String.valueOf(id))) return m;
		throw new Fail(404, "No such " + idKey + " " + id);
	}

	private List<Map<String, Object>> videosOf(Object showId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> v : maps(data.get("videos")))
			if (String.valueOf(v.get("TVShowId")).equals(String.valueOf(showId))) out.add(v);
		return out;
	}

	private static String need(Map<String, String> q, String k) {
		String v = q.get(k);
		if (v == null || v.isEmpty()) throw new Fail(400, k + " not provided");
		return v;
	}

	private static long num(Map<String, String> q, String k) {
		return id(need(q, k).trim());
	}

	private static long id(String s) {
		if (!s.matches("-?\\d{1,18}")) throw new Fail(400, "Bad number " + s);
		return Long.parseLong(s);
	}

	private static long lng(Object o) {
		return ((Number) o).longValue();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return o == null ? Collections.emptyList() : (List<Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Object o) {
		return (List<Map<String, Object>>) (List<?>) list(o);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// ---- JSON: parse into Map/List/String/Long/Double/Boolean/null, write them back

	static Object parseJson(String s) {
		JsonReader r = new JsonReader(s);
		Object v = r.value();
		if (r.skip() < s.length()) throw new IllegalArgumentException("JSON: trailing text at " + r.i);
		return v;
	}

	private static final class JsonReader {
		final String s;
		int i;

		JsonReader(String s) { this.s = s; }

		int skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
			return i;
		}

		char peek() {
			if (skip() >= s.length()) throw new IllegalArgumentException("JSON: unexpected end");
			return s.charAt(i);
		}

		void expect(char c) {
			if (peek() != c) throw new IllegalArgumentException("JSON: expected " + c + " at " + i);
			i++;
		}

		boolean more(char close) {
			if (peek() == ',') i++;
			else expect(close);
			return s.charAt(i - 1) == ',';
		}

		Object value() {
			char c = peek();
			if (c == '{' || c == '[') {
				i++;
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				char close = c == '{' ? '}' : ']';
				if (peek() == close) i++;
				else
					do {
						if (c == '[') l.add(value());
						else {
							String k = string();
							expect(':');
							m.put(k, value());
						}
					} while (more(close));
				return c == '{' ? m : l;
			}
			if (c == '"') return string();
			for (String w : new String[] { "true", "false", "null" })
				if (s.startsWith(w, i)) {
					i += w.length();
					return w.equals("null") ? null : Boolean.valueOf(w);
				}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			String n = s.substring(start, i);
			if (n.isEmpty()) throw new IllegalArgumentException("JSON: unexpected " + c + " at " + i);
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		}

		String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c != '\\') {
					b.append(c);
					continue;
				}
				c = s.charAt(i++);
				int at = "nrtbf".indexOf(c);
				if (at >= 0) b.append("\n\r\t\b\f".charAt(at));
				else if (c == 'u') {
					b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					i += 4;
				} else b.append(c);
			}
			return b.toString();
		}
	}

	static String toJson(Object v) {
		StringBuilder b = new StringBuilder();
		write(v, b);
		return b.toString();
	}

	private static void write(Object v, StringBuilder b) {
		if (v instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				write(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (v instanceof List) {
			String sep = "[";
			for (Object o : (List<?>) v) {
				b.append(sep);
				write(o, b);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		} else b.append(v);	// Number, Boolean, null
	}
}

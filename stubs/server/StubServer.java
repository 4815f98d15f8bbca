/*
 * Stand-in for the social network's server, which can't be had here: a small HTTP server on this
 * machine. The program reaches it through the JAD property Server-URL. Its data come from a seed
 * file and change as the program uses it during the run: it checks login and password, hands out
 * sessions, checks each request's session and signature, stores statuses and messages, keeps the
 * album, size and kind (PNG, JPEG) of each uploaded picture, makes a photo for each person, and
 * answers refused requests with an error code and message. Each request is logged on standard
 * output.
 *
 *   java stubs/server/StubServer.java <port> <seed file> <jad file> [announced version]
 *
 * The announced program version is the JAD's MIDlet-Version unless another is given.
 * Answers are UTF-8 lines "name=value"; a record's fields are separated by tabs, and a field's
 * backslashes and new lines are written as \\ and \n.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

public class StubServer {
	static final int MAX_UPLOAD = 1 << 20;
	static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final String[] COUNTS = { "presents", "guests", "photo_marks", "discussions", "notifications", "activities" };

	static class Person {
		String uid, first, last, from, status;
		int online, day, month;
		boolean pinned, closed;
	}

	static class Message {
		int id;
		String from, to, time, text;
		boolean read, spam;
	}

	static class Upload {
		String album, kind;
		int size;
	}

	String login, password, uid, version;
	final Map<String, Person> people = new LinkedHashMap<>();
	final List<Message> messages = new ArrayList<>();
	final Map<String, Integer> counts = new HashMap<>();
	final Map<String, String> sessions = new HashMap<>(); // session key -> secret
	final List<Upload> uploads = new ArrayList<>();
	final List<String> log = Collections.synchronizedList(new ArrayList<>());
	private int nextId = 1;
	private HttpServer http;

	public static void main(String[] args) throws Exception {
		String version = args.length > 3 ? args[3] : jadVersion(Paths.get(args[2]));
		new StubServer(Paths.get(args[1]), version).start(Integer.parseInt(args[0]));
	}

	static String jadVersion(Path jad) throws IOException {
		for (String line : Files.readAllLines(jad, StandardCharsets.UTF_8))
			if (line.startsWith("MIDlet-Version:")) return line.substring(15).trim();
		return "";
	}

	/**
	 * Seed lines: account=login, password, own uid; person=uid, first name, last name, online
	 * state 0-3, pinned 0/1, birthday (day.month, or +N for N days from today), where from,
	 * status; closed=uid of a person who accepts no messages; message=from, to, time, read 0/1,
	 * text; and one line for each count.
	 */
	public StubServer(Path seed, String version) throws IOException {
		this.version = version;
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			int eq = line.indexOf('=');
			if (line.startsWith("#") || eq < 0) continue;
			String name = line.substring(0, eq);
			String[] f = line.substring(eq + 1).split("\t", -1);
			switch (name) {
			case "account":
				login = f[0];
				password = f[1];
				uid = f[2];
				break;
			case "person":
				Person p = new Person();
				p.uid = f[0];
				p.first = f[1];
				p.last = f[2];
				p.online = Integer.parseInt(f[3]);
				p.pinned = f[4].equals("1");
				LocalDate birthday = f[5].startsWith("+") ? LocalDate.now().plusDays(Integer.parseInt(f[5].substring(1)))
						: LocalDate.of(2000, Integer.parseInt(f[5].split("\\.")[1]), Integer.parseInt(f[5].split("\\.")[0]));
				p.day = birthday.getDayOfMonth();
				p.month = birthday.getMonthValue();
				p.from = f[6];
				p.status = f[7];
				people.put(p.uid, p);
				break;
			case "closed":
				people.get(f[0]).closed = true;
				break;
			case "message":
				addMessage(f[0], f[1], f[2], f[3].equals("1"), f[4]);
				break;
			default:
				counts.put(name, Integer.parseInt(f[0]));
			}
		}
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/api/", this::handle);
		http.start();
		System.out.println("stand-in server on port " + http.getAddress().getPort() + ", announcing version " + version);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	synchronized Message addMessage(String from, String to, String time, boolean read, String text) {
		Message m = new Message();
		m.id = nextId++;
		m.from = from;
		m.to = to;
		m.time = time;
		m.read = read;
		m.text = text;
		messages.add(m);
		return m;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestURI().getPath().substring(5);
		String raw = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		Map<String, String> q = new HashMap<>();
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		StringBuilder out = new StringBuilder();
		byte[] picture = null;
		String note;
		try {
			if (!method.equals("login")) {
				String secret = sessions.get(q.get("session_key"));
				if (secret == null) throw new Refusal(102, "Session expired or unknown");
				int sig = raw.lastIndexOf("&sig=");
				String signed = method + "?" + (sig < 0 ? raw : raw.substring(0, sig));
				if (sig < 0 || !Integer.toHexString((signed + secret).hashCode()).equals(raw.substring(sig + 5)))
					throw new Refusal(104, "Wrong signature");
			}
			switch (method) {
			case "login": {
				if (!param(q, "user").equals(login) || !param(q, "password").equals(password))
					throw new Refusal(401, "Wrong login or password");
				String key = UUID.randomUUID().toString().replace("-", "");
				String secret = Long.toHexString(Double.doubleToLongBits(Math.random()));
				sessions.put(key, secret);
				field(out, "session_key", key);
				field(out, "session_secret", secret);
				field(out, "uid", uid);
				field(out, "version", version);
				note = "login " + login + " -> session " + key;
				break;
			}
			case "data":
				data(out);
				note = "data for " + uid;
				break;
			case "set_status":
				people.get(uid).status = param(q, "status");
				note = "status of " + uid + ": " + people.get(uid).status;
				break;
			case "send": {
				Person to = people.get(param(q, "to"));
				String text = param(q, "text");
				if (to == null || to.uid.equals(uid)) throw new Refusal(100, "Unknown receiver");
				if (to.closed) throw new Refusal(455, to.first + " " + to.last + " accepts no messages");
				if (text.isEmpty()) throw new Refusal(100, "The message is empty");
				Message m = addMessage(uid, to.uid, LocalDateTime.now().format(MINUTES), true, text);
				note = "message " + m.id + " to " + to.uid + ": " + text;
				break;
			}
			case "messages": {
				String friend = param(q, "friend");
				for (int i = messages.size() - 1; i >= 0; i--) {
					Message m = messages.get(i);
					if (m.from.equals(friend) && m.to.equals(uid) || m.from.equals(uid) && m.to.equals(friend)) {
						if (m.to.equals(uid)) m.read = true;
						field(out, "message", m.id + "\t" + m.from + "\t" + m.time + "\t" + escape(m.text));
					}
				}
				note = "messages with " + friend;
				break;
			}
			case "delete":
			case "spam": {
				Message m = ownMessage(param(q, "msg"));
				if (method.equals("delete")) messages.remove(m);
				else m.spam = true;
				note = (method.equals("delete") ? "deleted" : "marked as spam") + " message " + m.id + ": " + m.text;
				break;
			}
			case "upload": {
				if (body.length > MAX_UPLOAD) throw new Refusal(413, "The picture is larger than 1 MB");
				Upload u = new Upload();
				u.album = param(q, "album");
				u.size = body.length;
				u.kind = body.length > 3 && body[1] == 'P' && body[2] == 'N' ? "PNG"
						: body.length > 1 && (body[0] & 0xff) == 0xFF && (body[1] & 0xff) == 0xD8 ? "JPEG" : "unknown";
				uploads.add(u);
				note = "upload album=" + u.album + " size=" + u.size + " kind=" + u.kind;
				break;
			}
			case "photo": {
				Person p = people.get(param(q, "of"));
				if (p == null) throw new Refusal(100, "Unknown person");
				picture = photo(p);
				note = "photo of " + p.uid;
				break;
			}
			default:
				throw new Refusal(3, "Unknown method " + method);
			}
		} catch (Refusal r) {
			out.setLength(0);
			field(out, "error_code", "" + r.code);
			field(out, "error_msg", r.getMessage());
			note = method + " refused: " + r.code + " " + r.getMessage();
		}
		log.add(note);
		System.out.println(ex.getRequestMethod() + " /api/" + method + " | " + note);
		byte[] answer = picture != null ? picture : out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", picture != null ? "image/png" : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(200, answer.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(answer);
		}
	}

	static class Refusal extends Exception {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static String param(Map<String, String> q, String name) throws Refusal {
		String value = q.get(name);
		if (value == null) throw new Refusal(100, "Missing parameter " + name);
		return value;
	}

	private Message ownMessage(String id) throws Refusal {
		for (Message m : messages)
			if (String.valueOf(m.id).equals(id) && (m.to.equals(uid) || m.from.equals(uid))) return m;
		throw new Refusal(404, "No such message " + id);
	}

	// The own person, the friends, one thread a friend (newest first) and the counts
	private void data(StringBuilder out) {
		List<Message> threads = new ArrayList<>();
		for (Person p : people.values()) {
			field(out, p.uid.equals(uid) ? "user" : "friend", p.uid + "\t" + escape(p.first) + "\t" + escape(p.last) + "\t"
					+ p.online + "\t" + (p.pinned ? 1 : 0) + "\t" + p.day + "\t" + p.month + "\t" + escape(p.from) + "\t"
					+ escape(p.status));
			Message newest = null;
			for (Message m : messages)
				if (m.from.equals(p.uid) && m.to.equals(uid) || m.from.equals(uid) && m.to.equals(p.uid)) newest = m;
			if (newest != null) threads.add(newest);
		}
		threads.sort((a, b) -> b.id - a.id);
		int unread = 0;
		for (Message m : threads) {
			String friend = m.from.equals(uid) ? m.to : m.from;
			int fresh = 0;
			for (Message n : messages)
				if (n.from.equals(friend) && n.to.equals(uid) && !n.read) fresh++;
			unread += fresh;
			field(out, "thread", friend + "\t" + m.time + "\t" + fresh + "\t" + escape(m.text));
		}
		field(out, "new_messages", "" + unread);
		for (String name : COUNTS)
			field(out, name, "" + counts.getOrDefault(name, 0));
	}

	// A picture of the person: a square of their own colour with their initials
	private static byte[] photo(Person p) throws IOException {
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((p.uid.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
		g.fillRect(0, 0, 40, 40);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
		g.drawString(p.first.substring(0, 1) + p.last.substring(0, 1), 6, 26);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void field(StringBuilder out, String name, String value) {
		out.append(name).append('=').append(value).append('\n');
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\n", "\\n").replace('\t', ' ');
	}
}

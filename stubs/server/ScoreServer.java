/*
 * Stand-in for the game's hall-of-fame server, which is not rebuilt. It serves the two pages the
 * game asks for on 127.0.0.1 and keeps the submitted scores in memory:
 *   /wapsite/SubmitScore.asp?name=N&score=S  keeps N and S; refused without a name or a number
 *   /wapsite/ShowScore.asp?top=T             the best T entries, highest first, as "name~?score~?"
 * Run: java stubs/server/ScoreServer.java [port]   (port 8765 unless given)
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * One ScoreServer made in start holds every accepted entry, and both handlers lock on that
 * instance, so submissions and listings never interleave. A listing sorts a copy of the entries by
 * numeric score, and shows ten entries when top is absent or not all digits.
 */
public class ScoreServer
{
	private final List<String[]> entries = new ArrayList<>();

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("Score server on http://127.0.0.1:" + port);
	}

	public static HttpServer start(int port) throws IOException
	{
		ScoreServer scores = new ScoreServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/wapsite/SubmitScore.asp", exchange -> scores.submit(exchange));
		server.createContext("/wapsite/ShowScore.asp", exchange -> scores.show(exchange));
		server.start();
		return server;
	}

	private synchronized void submit(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = query(exchange);
		String name = query.get("name");
		String score = query.get("score");
		if (name == null || name.isEmpty() || score == null || !score.matches("-?\\d+"))
		{
			reply(exchange, 400, "missing name or score");
			return;
		}
		entries.add(new String[] { name, score });
		reply(exchange, 200, "OK");
	}

	private synchronized void show(HttpExchange exchange) throws IOException
	{
		String top = query(exchange).get("top");
		int count = top != null && top.matches("\\d+") ? Integer.parseInt(top) : 10;
		List<String[]> best = new ArrayList<>(entries);
		Collections.sort(best, (a, b) -> Integer.compare(Integer.parseInt(b[1]), Integer.parseInt(a[1])));
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < best.size() && i < count; i++)
			body.append(best.get(i)[0]).append("~?").append(best.get(i)[1]).append("~?");
		reply(exchange, 200, body.toString());
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException
	{
		Map<String, String> values = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return values;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

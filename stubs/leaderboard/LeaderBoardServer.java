package leaderboard;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's leaderboard server (not available): a small HTTP
 * server on this machine that keeps the submitted scores in memory.
 * /midn answers "MIDN <id>" with a new machine id; /lb?ac=SubmitScore&midn&gameid&name&score
 * stores a score and answers YES when it is in the game's top ten, else NO;
 * /lb?ac=ScoreBoard&gameid answers the top ten as #name,score#name,score#.
 * Usage: java -cp game.jar leaderboard.LeaderBoardServer PORT
 */
public class LeaderBoardServer
{
    private final Map<String, List<Object[]>> scores = new HashMap<String, List<Object[]>>();
    private int machines;
    private final HttpServer server;

    public LeaderBoardServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            answer(exchange, path.startsWith("/midn") ? "MIDN " + newMachineId() : leaderBoard(query(exchange)));
        });
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private synchronized int newMachineId()
    {
        return ++machines;
    }

    private synchronized String leaderBoard(Map<String, String> q)
    {
        List<Object[]> table = scores.get(q.get("gameid"));
        if (table == null) scores.put(q.get("gameid"), table = new ArrayList<Object[]>());
        if ("SubmitScore".equals(q.get("ac")))
        {
            Object[] entry = { q.get("name"), Integer.valueOf(q.get("score")) };
            int place = 0;
            while (place < table.size() && (Integer) table.get(place)[1] >= (Integer) entry[1]) place++;
            table.add(place, entry);
            return place < 10 ? "YES" : "NO";
        }
        StringBuilder board = new StringBuilder("#");
        for (int i = 0; i < table.size() && i < 10; i++) board.append(table.get(i)[0]).append(',').append(table.get(i)[1]).append('#');
        return board.toString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException
    {
        Map<String, String> q = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
        {
            for (String pair : raw.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException
    {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException
    {
        System.out.println("leaderboard stand-in on port " + new LeaderBoardServer(Integer.parseInt(args[0])).getPort());
    }
}

// A stand-in for the college's timetable server, which can't be had here. GET /timetable?email=ADDRESS
// answers from stubs/timetable.csv (rows of email,day,timing,subject,room; day 0 is Monday) that student's
// classes under the days "0" to "4" with success 1, or {"success":0} for an address with no rows.
// Start it in the project's root: java stubs/TimetableServer.java
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class TimetableServer {
    public static void main(String[] args) throws Exception {
        List<String> rows = Files.readAllLines(Paths.get("stubs", "timetable.csv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/timetable", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String email = URLDecoder.decode(query == null ? "" : query.replaceFirst("^email=", ""), StandardCharsets.UTF_8);
            String json = "{\"success\":1";
            boolean found = false;
            for (int day = 0; day < 5; day++) {
                String classes = "";
                for (String row : rows) {
                    String[] f = row.split(",");
                    if (f[0].equalsIgnoreCase(email) && f[1].equals(String.valueOf(day))) {
                        classes += (classes.isEmpty() ? "" : ",") + String.format("{\"subject\":\"%s\",\"timing\":\"%s\",\"room\":\"%s\"}", f[3], f[2], f[4]);
                        found = true;
                    }
                }
                json += ",\"" + day + "\":[" + classes + "]";
            }
            byte[] body = (found ? json + "}" : "{\"success\":0}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Timetable server on http://localhost:8765/timetable");
    }
}

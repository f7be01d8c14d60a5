// Stand-in for the API server and its login endpoint, which the app and its API library call at
// the api_url setting (http://localhost:8080/). A small JDK-only program:
//   java stubs/server/ApiServer.java PORT DATAFILE USERSFILE
// DATAFILE holds one entry a line: stationId,regionId,yyyy-MM-ddTHH:mm,indexValue,colour
// USERSFILE holds one user a line: name:password
// Both files are read again for every request, so each answer follows what they say now.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ApiServer {
    record Entry(int stationId, int regionId, LocalDateTime dateTime, double indexValue, String color) {
        String json() {
            return "{\"stationId\":" + stationId + ",\"dateTime\":\"" + dateTime + "\",\"worstIndex\":{\"indexValue\":"
                    + indexValue + ",\"color\":\"" + color + "\"}}";
        }
    }

    private static Path dataFile;
    private static Path usersFile;

    public static void main(String[] args) throws IOException {
        dataFile = Path.of(args[1]);
        usersFile = Path.of(args[2]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("API stand-in listening on http://localhost:" + args[0] + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        int status = 200;
        String body = "";
        if (path.length == 2 && path[1].equals("login") && exchange.getRequestMethod().equals("POST")) {
            status = isUser(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) ? 200 : 401;
        } else if (path.length >= 4 && (path[1].equals("Index") || path[1].equals("IndexFastService"))) {
            int id = Integer.parseInt(path[3]);
            List<Entry> entries = entries();
            if (path[2].equals("Latest")) {
                body = dataSet(latestPerStation(entries, entry -> entry.stationId() == id));
            } else if (path[2].equals("Daily") && path.length == 5) {
                body = dataSet(entries.stream()
                        .filter(entry -> entry.stationId() == id && entry.dateTime().toLocalDate().toString().equals(path[4]))
                        .sorted(Comparator.comparing(Entry::dateTime)).collect(Collectors.toList()));
            } else if (path[2].equals("Region")) {
                LocalDateTime from = LocalDateTime.now().minusHours(Integer.parseInt(form(exchange.getRequestURI().getRawQuery()).get("hoursBack")));
                List<Entry> latest = latestPerStation(entries,
                        entry -> entry.regionId() == id && !entry.dateTime().isBefore(from));
                String regionLatest = latest.stream().max(Comparator.comparing(Entry::dateTime)).map(Entry::json).orElse("null");
                body = "{\"regionId\":" + id + ",\"indexDataSet\":" + dataSet(latest)
                        + ",\"indexDateEntryRegionLatest\":" + regionLatest + "}";
            } else {
                status = 404;
            }
        } else {
            status = 404;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<Entry> entries() throws IOException {
        List<Entry> entries = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile)) {
            String[] field = line.split(",");
            if (field.length == 5) {
                entries.add(new Entry(Integer.parseInt(field[0].trim()), Integer.parseInt(field[1].trim()),
                        LocalDateTime.parse(field[2].trim()), Double.parseDouble(field[3].trim()), field[4].trim()));
            }
        }
        return entries;
    }

    /** The newest entry of each station among the entries that pass the filter. */
    private static List<Entry> latestPerStation(List<Entry> entries, Predicate<Entry> filter) {
        return new ArrayList<>(entries.stream().filter(filter).collect(Collectors.toMap(Entry::stationId, entry -> entry,
                (a, b) -> a.dateTime().isAfter(b.dateTime()) ? a : b)).values());
    }

    private static String dataSet(List<Entry> entries) {
        return "{\"indexDateEntryList\":[" + entries.stream().map(Entry::json).collect(Collectors.joining(",")) + "]}";
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded.split("&")) {
            String[] nameValue = pair.split("=", 2);
            values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length == 2 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static boolean isUser(String credentials) throws IOException {
        Map<String, String> values = form(credentials);
        return Files.readAllLines(usersFile).contains(values.get("username") + ":" + values.get("password"));
    }
}

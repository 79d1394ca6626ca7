// Stand-in for the geocoding web service the detailed location asks (see the class comment).
package geocoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the geocoding web service that LocationAnnouncer.lookupAddress asks, which can't be
 * reached here. It serves GET .../geocode/json?latlng=LAT,LON over HTTP on 127.0.0.1 and answers
 * in the service's JSON shape with the place of its small table nearest to the point.
 * Start it with: java stubs/geocoder/GeocodeServer.java [port] (default 8080), and point the app
 * at it with -DvOICe.geocoder=http://127.0.0.1:PORT/maps/api/
 */
public final class GeocodeServer {
    // latitude, longitude, formatted address
    private static final Object[][] PLACES = {
        {51.50340, -0.12765, "10 Downing St, London SW1A 2AA, UK"},
        {40.74844, -73.98566, "350 5th Ave, New York, NY 10118, USA"},
        {34.11838, -118.30039, "2800 E Observatory Rd, Los Angeles, CA 90027, USA"},
        {48.85837, 2.29448, "Champ de Mars, 5 Av. Anatole France, 75007 Paris, France"},
        {52.37311, 4.89224, "Dam 1, 1012 JS Amsterdam, Netherlands"},
        {-33.85678, 151.21530, "Bennelong Point, Sydney NSW 2000, Australia"},
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Geocoder at http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/");
    }

    /** Starts the server on the loopback port (0 = a free one); stop it with server.stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", GeocodeServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String json = "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        String query = exchange.getRequestURI().getRawQuery();
        // Any path ending in /geocode/json is served, and every parameter except latlng is
        // ignored, a key among them; the real service answers REQUEST_DENIED when no valid key is
        // given.
        if (exchange.getRequestURI().getPath().endsWith("/geocode/json") && query != null) {
            for (String param : query.split("&")) {
                String[] point = URLDecoder.decode(param, StandardCharsets.UTF_8).split("[=,]");
                try {
                    if (point[0].equals("latlng"))
                        json = nearest(Double.parseDouble(point[1]), Double.parseDouble(point[2]));
                } catch (RuntimeException e) {
                    // not two numbers: an invalid request
                }
            }
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The place at the smallest great-circle distance from the point
    static String nearest(double lat, double lon) {
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180)
            return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        Object[] best = null;
        double bestAngle = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double lat2 = Math.toRadians((Double) place[0]), lat1 = Math.toRadians(lat);
            double angle = Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.cos(Math.toRadians((Double) place[1] - lon))));
            if (angle < bestAngle) {
                bestAngle = angle;
                best = place;
            }
        }
        // There is always exactly one result: the nearest of the six fixed places, however far
        // away. It holds only formatted_address and the location, while the real service also
        // returns address components, place ids and types, and ZERO_RESULTS when it finds nothing.
        return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + best[2]
                + "\",\"geometry\":{\"location\":{\"lat\":" + best[0] + ",\"lng\":" + best[1] + "}}}]}";
    }
}

package com.dorridex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Stand-in of the app's back end for runs and tests: one HTTP server that plays both the .NET ASMX
 * SOAP service (http://service.example/WebServices/WebService.asmx) and the file hosts (http://bbs.*
 * and the others). start() binds an ephemeral loopback port and points the standard proxy
 * properties at it, so the app's URLs reach it unchanged (requests arrive in proxy form, with the
 * original host in the URI). A POST to the .asmx path is a SOAP call; any GET serves a file.
 */
public final class BackEndStub {
    static final String NS = "http://microsoft.com/webservices/";
    private static final Pattern BODY_ELEMENT = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?(\\w+)");
    private static final Pattern PARAM = Pattern.compile("<(?:[\\w.-]+:)?param\\b[^>]*?(?:/>|>(.*?)</(?:[\\w.-]+:)?param>)", Pattern.DOTALL);

    private final HttpServer server;
    final State state;

    private BackEndStub(HttpServer server, State state) {
        this.server = server;
        this.state = state;
    }

    /** Starts a server with fresh state from the seed file and routes the app's HTTP through it. */
    public static BackEndStub start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        BackEndStub stub = new BackEndStub(server, new State());
        server.createContext("/", stub::handle);
        server.start();
        System.setProperty("http.proxyHost", loopback.getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith(".asmx")) {
                soap(ex, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod())) {
                // Any GET is a file lookup, the .asmx path included, so ?WSDL gives 404 here,
                // where an ASMX service returns its WSDL.
                file(ex, path);
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex, String xml) throws Exception {
        String method = ex.getRequestHeaders().getFirst("SOAPAction");
        if (method != null) {
            method = method.replace("\"", "");
            method = method.substring(method.lastIndexOf('/') + 1);
        }
        Matcher body = BODY_ELEMENT.matcher(xml);
        if ((method == null || method.isEmpty()) && body.find()) {
            method = body.group(1);
        }
        Matcher param = PARAM.matcher(xml);
        JSONObject request = null;
        if (param.find() && param.group(1) != null && param.group(1).trim().length() > 0) {
            request = new JSONObject(unescape(param.group(1).trim()));
        }
        JSONObject reply = state.call(method, request);
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>";
        int status = 200;
        if (reply == null) {
            status = 500;
            envelope += "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escape("Unknown method: " + method) + "</faultstring></soap:Fault>";
        } else {
            envelope += "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>"
                    + escape(reply.toString()) + "</" + method + "Result></" + method + "Response>";
        }
        envelope += "</soap:Body></soap:Envelope>";
        send(ex, status, "text/xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
    }

    /** Uploaded files first, then the media the seed names: pictures as one solid colour, videos and the upgrade package as placeholder bytes. */
    private void file(HttpExchange ex, String path) throws IOException {
        byte[] data = state.files.get(path);
        if (data == null && state.media.contains(path)) {
            if (path.endsWith(".png") || path.endsWith(".jpg")) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int colour = path.hashCode() & 0xffffff;
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        image.setRGB(x, y, colour);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                data = out.toByteArray();
            } else {
                data = ("placeholder media " + path + "\n").repeat(64).getBytes(StandardCharsets.US_ASCII);
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png"
                    : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
            send(ex, 200, type, data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String unescape(String text) {
        Matcher m = Pattern.compile("&(#x?[0-9a-fA-F]+|lt|gt|amp|quot|apos);").matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String e = m.group(1);
            String c = e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("amp") ? "&" : e.equals("quot") ? "\""
                    : e.equals("apos") ? "'" : new String(Character.toChars(e.startsWith("#x")
                    ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
            m.appendReplacement(out, Matcher.quoteReplacement(c));
        }
        m.appendTail(out);
        return out.toString();
    }
}

/*
 * Stand-in for the pizzeria's SOAP web service that XmlManager posts to, which can't be
 * had here. It serves the POSTs of XmlManager.SendMessage on 127.0.0.1: the operation comes from
 * the SOAPAction header, the answer from a data file, one row a line, fields split by '|':
 *   pizzeria|id|active|weekday hours|weekend hours|closing days|config|sharing link
 *   order|id|device IMEI|pizzeria id|number|status|price|delivery time|order type|deny reason
 * Deletions last while it runs. An unknown pizzeria, order or operation gets a SOAP fault.
 * Run: java stubs/PizzeriaService.java PORT DATAFILE
 */
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PizzeriaService {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(dataFile)))
			if (!line.isBlank()) rows.add(line.split("\\|", -1));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			String operation = action.substring(action.lastIndexOf('/') + 1);
			String answer;
			synchronized (rows) {
				answer = answer(rows, operation, body);
			}
			byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ (answer == null ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>no such " + operation + "</faultstring></soap:Fault>"
							: "<" + operation + "Response>" + answer + "</" + operation + "Response>")
					+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(answer == null ? 500 : 200, xml.length);
			exchange.getResponseBody().write(xml);
			exchange.close();
		});
		server.start();
		return server;
	}

	static String answer(List<String[]> rows, String operation, String body) {
		String[] pizzeria = row(rows, "pizzeria", 1, param("ID", body));
		String[] order = row(rows, "order", 1, param("IDORDER", body));
		switch (operation) {
		case "CheckState":
			return pizzeria == null ? null : element("Active", pizzeria[2]) + element("Orario", pizzeria[3])
					+ element("OrarioWE", pizzeria[4]) + element("Chiusura", pizzeria[5]);
		case "CheckConfig":
			return pizzeria == null ? null : element("config", pizzeria[6]);
		case "GetSharingLink":
			return pizzeria == null ? null : element("SharingLink", pizzeria[7]);
		case "GetOrderInfo":
			for (String[] row : rows)
				if (row[0].equals("order") && row[2].equals(param("Imei", body)) && row[3].equals(param("idpizzeria", body)))
					return element("IDORDER", row[1]) + element("OrderNumber", row[4]) + element("Status", row[5])
							+ element("OrderPrice", row[6]) + element("DeliveringTime", row[7])
							+ element("OrderType", row[8]) + element("OrderDenyReason", row[9]);
			return null;
		case "DeleteOrder":
			return element("DeleteOrderResult", String.valueOf(rows.remove(order)));
		case "ResetAllOrder":
			if (order != null)
				rows.removeIf(row -> row[0].equals("order") && row[2].equals(order[2]));
			return element("ResetAllOrderResult", String.valueOf(order != null));
		default:
			return null;
		}
	}

	static String[] row(List<String[]> rows, String kind, int field, String value) {
		for (String[] row : rows)
			if (row[0].equals(kind) && row[field].equals(value))
				return row;
		return null;
	}

	static String param(String name, String body) {
		Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(body);
		return matcher.find() ? matcher.group(1) : null;
	}

	static String element(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}
}

/*
 * Stand-in for the anonymous custody web service: an HTTP server on this machine, at the address
 * that IBkeyConfig gives, answering the SOAP 1.1 call consultarDocumentoPorHash with the bytes of
 * the file stored under that hash in the folder named by the system property ibkey.custodia.dir,
 * and a SOAP fault when there is none.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import es.bralera.ibkey.bpm.common.IBkeyConfig;
import es.bralera.signatura.services.ConsultaAnonimaDocumentos.ConsultaAnonimaProxy;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

public class CustodiaServer {

	private static final String ENVELOPE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>%s</soapenv:Body></soapenv:Envelope>";

	public static void start() throws IOException {
		URL address = new URL(IBkeyConfig.getCustodiaAnonimaWSEndpointAddress());
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", address.getPort()), 0);
		server.createContext(address.getPath(), CustodiaServer::answer);
		server.start();
	}

	private static void answer(HttpExchange exchange) throws IOException {
		int status = 500;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			String hash = factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(ConsultaAnonimaProxy.NAMESPACE, "hash").item(0).getTextContent();
			File document = new File(System.getProperty("ibkey.custodia.dir"), hash);
			if (!document.isFile())
				throw new IOException("No document under hash " + hash);
			body = "<consultarDocumentoPorHashResponse xmlns=\"" + ConsultaAnonimaProxy.NAMESPACE
					+ "\"><consultarDocumentoPorHashReturn>"
					+ Base64.getEncoder().encodeToString(Files.readAllBytes(document.toPath()))
					+ "</consultarDocumentoPorHashReturn></consultarDocumentoPorHashResponse>";
			status = 200;
		} catch (Exception e) {
			body = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
					+ e.getMessage().replace("&", "&amp;").replace("<", "&lt;")
					+ "</faultstring></soapenv:Fault>";
		}
		byte[] bytes = String.format(ENVELOPE, body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

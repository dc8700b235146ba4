package es.bralera.signatura.services.ConsultaAnonimaDocumentos;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * SOAP 1.1 client of the anonymous custody web service at the given endpoint.
 */
public class ConsultaAnonimaProxy implements ConsultaAnonima {

	public static final String	NAMESPACE	= "urn:ConsultaAnonimaDocumentos";

	private String				endpoint;

	public ConsultaAnonimaProxy(String endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * Sends consultarDocumentoPorHash and decodes the base64 document of the answer; an answer
	 * other than 200 throws with the fault's text.
	 */
	public byte[] consultarDocumentoPorHash(String hash) throws RemoteException {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(endpoint).openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			con.setRequestProperty("SOAPAction", "\"" + NAMESPACE + "#consultarDocumentoPorHash\"");
			OutputStream out = con.getOutputStream();
			out.write(("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soapenv:Body><consultarDocumentoPorHash xmlns=\"" + NAMESPACE + "\"><hash>"
					+ hash.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					+ "</hash></consultarDocumentoPorHash></soapenv:Body></soapenv:Envelope>")
					.getBytes("UTF-8"));
			out.close();
			boolean ok = con.getResponseCode() == HttpURLConnection.HTTP_OK;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document answer = factory.newDocumentBuilder().parse(
					ok ? con.getInputStream() : con.getErrorStream());
			if (!ok)
				throw new RemoteException(text(answer, "faultstring"));
			return Base64.getMimeDecoder().decode(text(answer, "consultarDocumentoPorHashReturn"));
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException(endpoint, e);
		}
	}

	private static String text(Document document, String element) {
		return document.getElementsByTagNameNS("*", element).item(0).getTextContent();
	}
}

/*
 * Serves a custodied document over HTTP GET: the request path, stripped of leading slashes, is
 * passed as a hash to a query client built with a configured endpoint, and the returned bytes
 * become the PDF response body.
 */
package es.bralera.signatura.web;

import es.bralera.ibkey.bpm.common.IBkeyConfig;
import es.bralera.signatura.services.ConsultaAnonimaDocumentos.ConsultaAnonima;
import es.bralera.signatura.services.ConsultaAnonimaDocumentos.ConsultaAnonimaProxy;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ConsultaCustodiaAnonimaServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        String documentAnonimHash = req.getPathInfo();
        // Removes every leading slash, so "//abc" becomes "abc".
        while (documentAnonimHash.startsWith("/")) {
            documentAnonimHash = documentAnonimHash.substring(1);
        }
        try {
            obtenerDocumentoAnonimoCustodia(resp,documentAnonimHash);
        } catch (Throwable e) {
            Logger.getLogger(ConsultaCustodiaAnonimaServlet.class).error(e.getMessage(), e);
            resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
        }
    }

    private boolean obtenerDocumentoAnonimoCustodia(HttpServletResponse resp, String hashDocumentAnonim) throws Exception {

        ConsultaAnonima clienteCustodiaAnonim = new ConsultaAnonimaProxy(IBkeyConfig.getCustodiaAnonimaWSEndpointAddress());

        byte[] documento = clienteCustodiaAnonim.consultarDocumentoPorHash(hashDocumentAnonim);

        // The length is set from the returned array before writing, and the type is always PDF.
        resp.setContentLength(documento.length);
        resp.setContentType("application/pdf");
        resp.getOutputStream().write(documento);

        return false;
    }

}

/*
 * Streams the document of the last completed stage of a process instance, given a request path of
 * the form processInstanceId/token. The path is normalized, the BPM engine bean is obtained, and
 * the token is checked against the stage manager stored in the process variables before the
 * content is copied to the response. Every error is wrapped in a ServletException, and the engine
 * bean is removed at the end whether or not the request succeeded.
 */
package es.bralera.ibkey.bpm.servlet;

import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.bpm.vo.ProcessInstance;
import es.bralera.ibkey.bpm.document.stage.StageInfo;
import es.bralera.ibkey.bpm.document.stage.StageManager;
import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;
import es.bralera.ibkey.ejb.EJBContainer;

import java.io.IOException;
import java.io.InputStream;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ConsultaDocumentServlet extends HttpServlet {

	private static final long	serialVersionUID	= 1L;
	private static Logger		log					= Logger
															.getLogger(ConsultaDocumentServlet.class);

	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		String pathInfo;
		BPMEngineLocal engine = null;
		try {
			pathInfo = req.getPathInfo();
			while (pathInfo.startsWith("/")) {
				pathInfo = pathInfo.substring(1);
			}

			// Leading slashes have already been stripped, so "/12//ab" becomes "12//ab" and splits
			// into ["12", "ab"]; any other segment count answers 204.
			String[] split = pathInfo.split("/+");

			engine = EJBContainer.getBPMEngine();
			switch (split.length) {
			case 2:
				// processInstanceId/hash
				analyzeProcessInstance(resp, engine, split);
				break;
			default:
				resp.setStatus(204);
				break;
			}
		} catch (Throwable th) {
			throw new ServletException(th);

		} finally {
			if (engine != null) {
				try {
					engine.remove();
				} catch (RemoveException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void analyzeProcessInstance(HttpServletResponse resp,
			BPMEngineLocal engine, String[] split) throws Exception {
		// A non-numeric first segment throws NumberFormatException, which the caller wraps in a
		// ServletException.
		ProcessInstance process = engine.getProcess(Long.parseLong(split[0]));
		if (process == null)
			resp.setStatus(204);
		else {
			StageManager stgMgr = (StageManager) process.getVariables().get(
					"_StageManager_");

			StageInfo stage = stgMgr.findLastCompletedStage();

			// The token is accepted if it equals either the manager's random value or the last
			// completed stage's random value; otherwise the response is 403.
			if (!split[1].equals(stgMgr.getRandom())
					&& !split[1].equals(stage.getRandom()))
				resp.setStatus(403);
			else
				findInRepository(resp, engine, stage);

		}
	}

	public void findInRepository(HttpServletResponse resp,
			BPMEngineLocal engine, StageInfo stage) throws Exception {
		StageContentRetriever retriever = stage.getContentRetriever();
		InputStream inputStream = retriever.getInputStream();

		resp.setContentType(stage.getContentType());
		// The stage tag is used as the file name, and "inline" asks the browser to display the
		// content rather than download it.
		resp.addHeader("content-disposition", "inline; filename="
				+ stage.getTag());
		ServletOutputStream out = resp.getOutputStream();
		try {
			byte[] buf = new byte[1024];
			int read = 0;
			do {
				read = inputStream.read(buf);
				if (read != -1) {
					out.write(buf, 0, read);
				}
			} while (read != -1);
		} finally {
			// Only the input stream is closed here; the servlet output stream is left to the
			// container.
			inputStream.close();
		}
	}

}

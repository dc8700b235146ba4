/*
 * Streams the content of one named stage of a process instance, given a request path of the form
 * processInstanceId/stageTag/random. The path is normalized and the engine bean obtained; the
 * stage list is then taken from the stage manager stored in the process variables. The first stage
 * whose tag matches decides the answer: a matching random value streams its content, and any other
 * value answers 403. All errors are wrapped in a ServletException, and the engine bean is removed
 * at the end.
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
import java.util.List;
import java.util.ListIterator;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConsultaStageServlet extends HttpServlet {

	private static final long	serialVersionUID	= 1L;

	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		String pathInfo;
		BPMEngineLocal engine = null;
		try {
			pathInfo = req.getPathInfo();
			while (pathInfo.startsWith("/")) {
				pathInfo = pathInfo.substring(1);
			}

			// For example, "/7/contract.pdf/xyz" yields ["7", "contract.pdf", "xyz"]; any other
			// count of segments answers 204.
			String[] split = pathInfo.split("/+");

			engine = EJBContainer.getBPMEngine();
			switch (split.length) {
			case 3:
				// processInstanceId/documentName/documentRandom
				analyzeStage(resp, engine, split);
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
					// A failure to remove the engine bean is ignored, so it never replaces the
					// response or the exception already produced.
					engine.remove();
				} catch (RemoveException ex) {
				}
			}
		}
	}

	private void analyzeStage(HttpServletResponse resp, BPMEngineLocal engine,
			String[] split) throws Exception {
		// A non-numeric id throws NumberFormatException, which doGet wraps in a ServletException.
		ProcessInstance process = engine.getProcess(Long.parseLong(split[0]));
		if (process == null)
		{
			resp.setStatus(204);
		}
		else {
			StageManager stgMgr = (StageManager) process.getVariables().get(
					"_StageManager_");
			List stages = stgMgr.getStageInfos();
			// If no stage carries the requested tag, the loop ends without setting any status, and
			// the response keeps the container's default.
			for (ListIterator stIt = stages.listIterator(); stIt.hasNext();) {
				StageInfo stage = (StageInfo) stIt.next();
				if (!split[1].equals(stage.getTag()))
					continue;
				if (stage.getRandom().equals(split[2]))
					findInRepository(resp, engine, stage);
				else
					resp.setStatus(403);
				// Returns after the first stage whose tag matches, so a later stage with the same
				// tag is never examined.
				return;
			}
		}
	}

	public void findInRepository(HttpServletResponse resp,
			BPMEngineLocal engine, StageInfo stage) throws Exception {
		StageContentRetriever retriever = stage.getContentRetriever();
		InputStream inputStream = retriever.getInputStream();

		resp.setContentType(stage.getContentType());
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
			// The stream is closed whether the copy succeeds or fails; the error goes on to the
			// caller.
			inputStream.close();
		}
	}

}

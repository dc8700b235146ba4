/*
 * Serves preview JPEG files from the JVM temporary directory. The file name is built from one or
 * two path segments, and the file is sent only if its canonical path stays inside that directory
 * and it exists; otherwise the response is 404.
 */
package es.bralera.ibkey.bpm.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ConsultaPDFPreviewServlet extends HttpServlet {

	private static final long	serialVersionUID	= 1L;

	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		Logger log = Logger.getLogger(ConsultaPDFPreviewServlet.class);
		// parser de entrada
		String pathInfo;
		pathInfo = req.getPathInfo();
		while (pathInfo.startsWith("/")) {
			pathInfo = pathInfo.substring(1);
		}
		String[] split = pathInfo.split("/+");
		File image = null;

		if (split.length == 1) {
			// With one segment "abc", the file is tmpdir/abc_preview.jpg.
			image = new File(System.getProperty("java.io.tmpdir") + "/"
					+ split[0] + "_preview.jpg");
		} else if (split.length == 2) {

			// With segments "abc" and "2", the file is tmpdir/abc_preview_2.jpg; three or more
			// segments leave image null, which leads to 404.
			image = new File(System.getProperty("java.io.tmpdir") + "/"
					+ split[0] + "_preview_" + split[1] + ".jpg");
		}
		String contentType = "image/jpeg";
		if (image != null && isInsideTempDir(image) && image.exists()) {
			FileInputStream inputStream = new FileInputStream(image);
			resp.setContentType(contentType);
			resp.addHeader("content-disposition", "inline; filename="
					+ image.getName());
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
			} catch (Exception e) {
				log.error(e);
			} finally {
				inputStream.close();
			}
		} else {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	/**
	 * Returns true only when the file's canonical path begins with the temporary directory's
	 * canonical path plus a trailing separator. The separator stops a sibling such as "/tmpx" from
	 * matching "/tmp".
	 */
	private static boolean isInsideTempDir(File file) throws IOException {
		String basePath = new File(System.getProperty("java.io.tmpdir"))
				.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
}

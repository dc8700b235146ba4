package es.bralera.ibkey.bpm.document.stage.retriever;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stage's content from a file.
 */
public class FileStageContentRetriever implements StageContentRetriever {

	private static final long	serialVersionUID	= 1L;

	private String				path;

	public FileStageContentRetriever(String path) {
		this.path = path;
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(path);
	}
}

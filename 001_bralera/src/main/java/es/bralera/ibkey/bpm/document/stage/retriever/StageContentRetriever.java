package es.bralera.ibkey.bpm.document.stage.retriever;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Reads the content of a stage; the caller closes the stream.
 */
public interface StageContentRetriever extends Serializable {

	InputStream getInputStream() throws IOException;
}

package es.bralera.ibkey.bpm.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import es.bralera.bpm.vo.ProcessInstance;
import es.bralera.ibkey.bpm.document.stage.StageInfo;
import es.bralera.ibkey.bpm.document.stage.StageManager;
import es.bralera.ibkey.bpm.document.stage.retriever.FileStageContentRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document, stage, preview and anonymous custody servlets of the running program, without a
 * login, on data the test stores where the stand-ins read it.
 */
public class ServletsIT {

	private static final File BPM = new File(System.getProperty("ibkey.bpm.dir"));

	/** Process instance 41: stages "draft" and "signed.pdf" completed, "final" not. */
	@BeforeClass
	public static void storeProcessInstance() throws Exception {
		BPM.mkdirs();
		StageManager manager = new StageManager("managerRandom");
		manager.getStageInfos().add(stage("draft", "text/plain", true));
		manager.getStageInfos().add(stage("signed.pdf", "application/pdf", true));
		manager.getStageInfos().add(stage("final", "application/pdf", false));
		ProcessInstance process = new ProcessInstance();
		process.getVariables().put("_StageManager_", manager);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(BPM, "41.ser")))) {
			out.writeObject(process);
		}
	}

	private static StageInfo stage(String tag, String contentType, boolean completed) throws Exception {
		File content = new File(BPM, tag);
		Files.write(content.toPath(), ("content of " + tag).getBytes());
		return new StageInfo(tag, contentType, tag + "Random", completed,
				new FileStageContentRetriever(content.getPath()));
	}

	private static HttpResponse<byte[]> get(String path) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(
				URI.create("http://localhost:" + System.getProperty("jetty.port", "8080") + path)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
	}

	private static void assertAnswers(String type, byte[] body, HttpResponse<byte[]> response) {
		assertEquals(200, response.statusCode());
		assertEquals(type, response.headers().firstValue("Content-Type").get());
		assertArrayEquals(body, response.body());
	}

	@Test
	public void documentAnswersTheLastCompletedStage() throws Exception {
		assertAnswers("application/pdf", "content of signed.pdf".getBytes(), get("/document/41/managerRandom"));
		assertEquals(200, get("/document/41/signed.pdfRandom").statusCode());
		assertEquals(403, get("/document/41/draftRandom").statusCode());
		assertEquals(204, get("/document/40/managerRandom").statusCode());
		assertEquals(204, get("/document/41").statusCode());
	}

	@Test
	public void stageAnswersTheStageOfThatName() throws Exception {
		assertAnswers("text/plain", "content of draft".getBytes(), get("/stage/41/draft/draftRandom"));
		assertEquals(403, get("/stage/41/draft/managerRandom").statusCode());
		assertEquals(204, get("/stage/41/draft").statusCode());
	}

	@Test
	public void previewAnswersTheStoredJpeg() throws Exception {
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 };
		Files.write(Paths.get(System.getProperty("java.io.tmpdir"), "ServletsIT_preview_2.jpg"), jpeg);
		assertAnswers("image/jpeg", jpeg, get("/preview/ServletsIT/2"));
		assertEquals(404, get("/preview/ServletsIT").statusCode());
	}

	@Test
	public void custodiaAnswersTheDocumentKeptUnderTheHash() throws Exception {
		File custodia = new File(System.getProperty("ibkey.custodia.dir"));
		custodia.mkdirs();
		byte[] pdf = new byte[256];
		for (int i = 0; i < pdf.length; i++)
			pdf[i] = (byte) i;
		Files.write(new File(custodia, "5a1e").toPath(), pdf);
		HttpResponse<byte[]> response = get("/custodiaAnonima/5a1e");
		assertAnswers("application/pdf", pdf, response);
		assertEquals("256", response.headers().firstValue("Content-Length").get());

		response = get("/custodiaAnonima/unknown");
		assertEquals(204, response.statusCode());
		assertEquals(0, response.body().length);
	}
}

/*
 * Drives the CRUD operators through SolreVex.run against a LocalServer whose echo lets each test
 * read back the request that arrived; the error tests compare UserError keys.
 */
package com.solrevex.operator.web.io.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solrevex.SolreVex;
import com.solrevex.operator.UserError;
import com.solrevex.operator.nio.file.FileObject;
import com.solrevex.operator.text.Document;
import com.solrevex.operator.web.LocalServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;

public class CrudOperatorsTest {

	private final LocalServer server;

	/**
	 * JUnit 4 makes a new instance per test method, so each test gets its own server on a free
	 * port, closed by stopServer.
	 */
	public CrudOperatorsTest() throws Exception {
		server = new LocalServer();
	}

	@After
	public void stopServer() {
		server.close();
	}

	/**
	 * The operator's first output port holds the response, a Document unless a binary response
	 * type is chosen.
	 */
	private static Document request(String... args) throws Exception {
		return (Document) SolreVex.run(args).get(0);
	}

	private static String errorKey(String... args) throws Exception {
		try {
			SolreVex.run(args);
			fail("no error");
			return null;
		} catch (UserError e) {
			return e.getKey();
		}
	}

	private String connectionEntry() throws Exception {
		return connectionEntry(server.url("/api"));
	}

	/**
	 * The type matches CrudConnectionHandler, and basic.placeholder with basic.secret is its
	 * REPLACEMENTS pair, so SECRET is swapped for s3cr3t; request URLs are checked against
	 * basic.url.
	 */
	private static String connectionEntry(String url) throws Exception {
		Path entry = Files.createTempFile("crud", ".properties");
		Files.writeString(entry, "type=web:crud\nbasic.url=" + url + "\nbasic.placeholder=SECRET\nbasic.secret=s3cr3t\n");
		return "connection_entry=" + entry;
	}

	private static Path tempFile(String content) throws Exception {
		return Files.writeString(Files.createTempFile("request", ".txt"), content);
	}

	@Test
	public void getSendsHeadersAndDeliversResponseDocument() throws Exception {
		Document response = request("get_crud", "request_url=" + server.url("/items?id=7"), "request_headers=Accept:application/json");
		// The echo's first line is the method plus the raw URI, so the query string id=7 shows up
		// in it.
		assertTrue(response.getTokenText().startsWith("GET /items?id=7\n"));
		assertTrue(response.getTokenText().contains("Accept: application/json\n"));
		assertEquals("GET", response.getMetaDataValue("HTTP-Method"));
		assertEquals(200, response.getMetaDataValue("Response-Code"));
		assertEquals("text/plain", response.getMetaDataValue("content-type"));
	}

	@Test
	public void postSendsInputDocumentWithMacrosResolved() throws Exception {
		// The fed document is the JSON body; %{n} resolves to the operator's name, the key
		// post_crud.
		Document response = request("post_crud", "request_url=" + server.url("/items"), "--document=" + tempFile("{\"by\":\"%{n}\"}"));
		assertTrue(response.getTokenText().startsWith("POST /items\n"));
		// HttpServer normalizes header names to a capital first letter and a lower-case rest,
		// hence Content-type here and X-key below.
		assertTrue(response.getTokenText().contains("Content-type: application/json; charset=utf-8\n"));
		assertTrue(response.getTokenText().endsWith("\n{\"by\":\"post_crud\"}"));
	}

	@Test
	public void postSendsFileAndDeliversBinaryResponse() throws Exception {
		// Binary types send the file as the body and deliver a FileObject whose file holds the
		// echo.
		FileObject response = (FileObject) SolreVex.run("post_crud", "request_url=" + server.url("/upload"), "request_body_type=binary",
				"response_body_type=binary", "--file=" + tempFile("bytes")).get(0);
		String received = Files.readString(response.getFile().toPath());
		assertTrue(received.startsWith("POST /upload\n"));
		assertTrue(received.contains("Content-type: application/octet-stream\n"));
		assertTrue(received.endsWith("\nbytes"));
	}

	@Test
	public void patchSendsForm() throws Exception {
		Document response = request("patch_crud", "request_url=" + server.url("/items/7"), "request_body_type=form",
				"request_form=name:pear", "request_form=size:2");
		assertTrue(response.getTokenText().startsWith("PATCH /items/7\n"));
		// The two form entries arrive joined by & in the order they were set.
		assertTrue(response.getTokenText().endsWith("\nname=pear&size=2"));
	}

	@Test
	public void deleteWithoutJsonSendsNoBody() throws Exception {
		Document response = request("delete_crud", "request_url=" + server.url("/items/7"));
		assertTrue(response.getTokenText().startsWith("DELETE /items/7\n"));
		// Without request_json the delete sends no body, so no Content-type header reaches the
		// server.
		assertFalse(response.getTokenText().contains("Content-type"));
	}

	@Test
	public void endpointErrorFailsOnlyWithFlag() throws Exception {
		// /missing answers 404; by default that is a UserError, while fail_on_endpoint_error=false
		// delivers the 404 response as a normal document.
		assertEquals("web.crud.error_response", errorKey("delete_crud", "request_url=" + server.url("/missing")));
		Document response = request("delete_crud", "request_url=" + server.url("/missing"), "fail_on_endpoint_error=false");
		assertEquals(404, response.getMetaDataValue("Response-Code"));
		assertTrue(response.getTokenText().startsWith("DELETE /missing\n"));
	}

	@Test
	public void missingMandatoryJsonBodyIsUndefinedParameter() throws Exception {
		// patch requires a JSON body, so its absence is reported as an undefined parameter.
		assertEquals("parameter.undefined", errorKey("patch_crud", "request_url=" + server.url("/items/7")));
	}

	@Test
	public void connectionSecretIsInjected() throws Exception {
		// SECRET is replaced in both the header and the body, since the request URL lies under the
		// connection's /api URL.
		Document response = request("post_crud", "request_url=" + server.url("/api/items"), "request_json={\"key\":\"SECRET\"}",
				"request_headers=X-Key:SECRET", "inject_connection_secret=true", connectionEntry());
		assertTrue(response.getTokenText().contains("X-key: s3cr3t\n"));
		assertTrue(response.getTokenText().endsWith("\n{\"key\":\"s3cr3t\"}"));
	}

	@Test
	public void requestUrlOutsideConnectionUrlIsRefused() throws Exception {
		// /other lies outside the connection URL, which ends in /api.
		assertEquals("web.crud.url_mismatch", errorKey("get_crud", "request_url=" + server.url("/other"),
				"inject_connection_secret=true", connectionEntry()));
		// the url starts with the connection url, but its host is another one
		assertEquals("web.crud.url_mismatch", errorKey("get_crud", "request_url=http://localhost.invalid/api",
				"inject_connection_secret=true", connectionEntry("http://localhost")));
	}

}

/*
 * Helpers for calling an HTTP service: an MD5 hex digest used for signing, and a POST that sends a
 * UTF-8 body and returns the response as text.
 */
package com.obdero.platform.ucutil;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

	public static String getMD5Str(String str) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
		// Signum 1 reads the digest as unsigned, and %032x pads to 32 hex digits, so a digest that
		// starts with zero bytes keeps its full width.
		return String.format("%032x", new BigInteger(1, digest));
	}

	public static String doPost(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes(StandardCharsets.UTF_8));
		out.close();
		// Blocks the calling thread; an error status makes getInputStream throw IOException.
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}

// Stand-in for the app's cloud server (the real one can't be had): one POST as the app sends it,
// form fields (application/x-www-form-urlencoded or the text parts of multipart/form-data) and
// uploaded files (the file parts).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class Request {

	/** 上传的文件 */
	public static class Part {
		public final String name;
		public final String fileName;
		public final String contentType;
		public final byte[] data;

		Part(String name, String fileName, String contentType, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** 相对路径，如 user/v3/user/login */
	public final String path;
	/** 收到的时间 */
	public final long time = System.currentTimeMillis();
	private final Map<String, String> params = new TreeMap<String, String>();
	private final Map<String, Part> files = new LinkedHashMap<String, Part>();
	private final String host;
	private final CloudServer server;

	Request(CloudServer server, String path, String host, String contentType, String query, byte[] body) {
		this.server = server;
		this.path = path;
		this.host = host;
		if (query != null) {
			parseForm(query);
		}
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(contentType, body);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** 所有表单字段 */
	public Map<String, String> params() {
		return Collections.unmodifiableMap(params);
	}

	/** 表单字段，没有时为 null */
	public String param(String name) {
		return params.get(name);
	}

	/** 必需的表单字段，没有或为空时回复参数错误 */
	public String require(String name) throws ApiException {
		String value = params.get(name);
		if (value == null || value.length() == 0) {
			throw new ApiException(ApiException.BAD_PARAM, "缺少参数 " + name);
		}
		return value;
	}

	/** 上传的文件，没有时为 null */
	public Part file(String name) {
		return files.get(name);
	}

	/** 请求的 accessToken 对应的用户 */
	public UserRecord user() throws ApiException {
		return server.getAccounts().userByToken(param("accessToken"));
	}

	/** 本服务器被访问的地址，以 "/" 结尾，如 http://127.0.0.1:18080/ */
	public String baseUrl() {
		return "http://" + (host != null ? host : "127.0.0.1:" + server.getPort()) + "/";
	}

	@Override
	public String toString() {
		return path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
	}

	private void parseForm(String form) {
		for (String pair : form.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void parseMultipart(String contentType, byte[] body) {
		String boundary = null;
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.startsWith("boundary=")) {
				boundary = piece.substring("boundary=".length()).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			// "--" after the delimiter closes the body
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next - 2; // CRLF before the delimiter
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd >= 0 && headerEnd < end) {
				readPart(new String(body, start, headerEnd - start, StandardCharsets.UTF_8),
						Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end)));
			}
			pos = next;
		}
	}

	private void readPart(String headers, byte[] data) {
		String name = null;
		String fileName = null;
		String type = null;
		for (String line : headers.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				name = attribute(line, "name");
				fileName = attribute(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				type = line.substring("content-type:".length()).trim();
			}
		}
		if (name == null) {
			return;
		}
		if (fileName == null) {
			params.put(name, new String(data, StandardCharsets.UTF_8));
		} else {
			files.put(name, new Part(name, fileName, type, data));
		}
	}

	private static String attribute(String header, String key) {
		for (String piece : header.split(";")) {
			piece = piece.trim();
			if (piece.startsWith(key + "=")) {
				return piece.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}

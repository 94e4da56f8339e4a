// Stand-in for the Dropbox Android SDK v1 (not served by any registry here): the "cloud" is a folder on this machine.
package com.dropbox.client2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

/**
 * Paths are "/"-separated and taken under the root folder: the System property
 * "dropbox.standin.root" if set, else java.io.tmpdir/dropbox-standin. Every call needs a linked session.
 */
public class DropboxAPI<SESS_T extends Session> {

	public static class Entry {
		public String path;
		public long bytes;
		public boolean isDir;
		public List<Entry> contents;

		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	public static class DropboxFileInfo {
	}

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		if (session == null)
			throw new IllegalArgumentException("session must not be null");
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/** Copies the file's bytes into out. rev is ignored: only the current copy is kept. */
	public DropboxFileInfo getFile(String path, String rev, OutputStream out, ProgressListener listener)
			throws DropboxException {
		File f = locate(path);
		if (!f.isFile())
			throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, "no file at " + path);
		Entry e = describe(normalize(path), f);
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			copy(in, out, e.bytes, listener);
			out.flush();
		} catch (IOException ex) {
			throw new DropboxIOException(ex);
		} finally {
			closeQuietly(in);
		}
		return new DropboxFileInfo();
	}

	/** Stores length bytes of in at path, replacing any file there. */
	public Entry putFileOverwrite(String path, InputStream in, long length, ProgressListener listener)
			throws DropboxException {
		String p = normalize(path);
		File f = locate(p);
		if (p.equals("/") || f.isDirectory())
			throw new DropboxServerException(DropboxServerException._403_FORBIDDEN, "a folder is at " + path);
		File parent = f.getParentFile();
		if (!parent.isDirectory() && !parent.mkdirs())
			throw new DropboxIOException("cannot create folder " + parent);
		OutputStream out = null;
		boolean done = false;
		try {
			out = new FileOutputStream(f);
			long n = copy(in, out, length, listener);
			if (n < length)
				throw new DropboxIOException("stream ended after " + n + " of " + length + " bytes");
			out.close();
			out = null;
			done = true;
		} catch (IOException ex) {
			throw new DropboxIOException(ex);
		} finally {
			closeQuietly(out);
			if (!done)
				f.delete();
		}
		return describe(p, f);
	}

	/**
	 * Describes a file or folder; with list set, a folder's entries are put in contents, sorted by name.
	 * fileLimit, hash and rev are ignored.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
			throws DropboxException {
		String p = normalize(path);
		File f = locate(p);
		if (!f.exists())
			throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, "nothing at " + path);
		Entry e = describe(p, f);
		if (e.isDir && list) {
			String[] names = f.list();
			if (names == null)
				throw new DropboxIOException("cannot list " + f);
			Arrays.sort(names);
			e.contents = new ArrayList<Entry>();
			for (String name : names)
				e.contents.add(describe(p.equals("/") ? "/" + name : p + "/" + name, new File(f, name)));
		}
		return e;
	}

	private static Entry describe(String path, File f) {
		Entry e = new Entry();
		e.path = path;
		e.isDir = f.isDirectory();
		e.bytes = e.isDir ? 0 : f.length();
		return e;
	}

	/** "a//b/" becomes "/a/b". */
	private static String normalize(String path) {
		StringBuilder sb = new StringBuilder();
		for (String part : (path == null ? "" : path).split("/")) {
			if (part.length() == 0)
				continue;
			sb.append('/').append(part);
		}
		return sb.length() == 0 ? "/" : sb.toString();
	}

	private File locate(String path) throws DropboxException {
		if (!session.isLinked())
			throw new DropboxUnlinkedException("session is not linked");
		String prop = System.getProperty("dropbox.standin.root");
		File root = prop != null ? new File(prop) : new File(System.getProperty("java.io.tmpdir"), "dropbox-standin");
		if (!root.isDirectory() && !root.mkdirs())
			throw new DropboxIOException("cannot create root folder " + root);
		String p = normalize(path);
		return p.equals("/") ? root : new File(root, p.substring(1));
	}

	/** Copies up to total bytes, reporting progress no more often than the listener asks. */
	private static long copy(InputStream in, OutputStream out, long total, ProgressListener listener)
			throws IOException {
		byte[] buf = new byte[8192];
		long n = 0;
		long last = 0;
		while (n < total) {
			int r = in.read(buf, 0, (int) Math.min(buf.length, total - n));
			if (r < 0)
				break;
			out.write(buf, 0, r);
			n += r;
			if (listener != null) {
				long now = System.currentTimeMillis();
				if (n == total || now - last >= listener.progressInterval()) {
					listener.onProgress(n, total);
					last = now;
				}
			}
		}
		return n;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}

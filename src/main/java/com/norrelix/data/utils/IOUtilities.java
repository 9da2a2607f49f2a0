/*
 * Provides file and stream helpers: Java serialization to and from a path, reading a stream into a
 * String, gzipping to a sibling file or to a byte array, and copying. The copy and gzip helpers
 * all go through copyStream, which moves data in BUFFER_SIZE chunks. Most methods catch exceptions
 * and signal failure through their return value: null, or the original path for gzipFile. copyFile
 * and copyStream instead throw to the caller.
 */
package com.norrelix.data.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.GZIPOutputStream;

/**
 * 
 * IOUtilities
 * 
 * Simple input/output helper functions
 * 
 */
public final class IOUtilities {

	public static final int BUFFER_SIZE = 4096;

	public static void saveObject(Serializable object, String path) {
		ObjectOutputStream out = null;
		try {
			// append=false truncates any existing file before writing.
			FileOutputStream filout = new FileOutputStream(path, false);
			out = new ObjectOutputStream(filout);
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null for a blank path, a missing file or any deserialization error, and does not log
	 * in those cases.
	 */
	public static Serializable readSerializable(String path) {
		if (Utils.isAnyBlank(path)) {
			return null;
		}
		Serializable result = null;
		ObjectInputStream in = null;
		try {
			FileInputStream filein = new FileInputStream(path);
			in = new ObjectInputStream(filein);
			// Only the first object in the file is read.
			result = (Serializable) in.readObject();
		} catch (Exception e) {
			result = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static String readStreamToString(InputStream is) {
		if (is == null) {
			return null;
		}

		String result = null;

		ByteArrayOutputStream baos = null;
		try {
			// Reads in 1024-byte chunks here, not BUFFER_SIZE.
			byte[] byteStr = new byte[1024];
			int len = 0;
			baos = new ByteArrayOutputStream();
			while ((len = is.read(byteStr)) != -1) {
				baos.write(byteStr, 0, len);
			}

			byte[] data = baos.toByteArray();
			// Decodes with the platform default charset.
			result = new String(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also closes the caller's stream, so `is` cannot be reused afterwards. Closing a
			// ByteArrayOutputStream has no effect.
			try { 
				if (baos != null) {
					baos.close();
				}
				if (is != null) {
					is.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * For example, "/d/1500.loc" is compressed to "/d/1500.loc.gp" and that path is returned. On
	 * failure the input path is returned, so comparing the result with the input shows whether
	 * compression happened. The source file is left in place.
	 */
	public static String gzipFile(String pathOfFileToBeGzipped) {
		String result = pathOfFileToBeGzipped;
		
		try {
			FileInputStream infile = new FileInputStream(pathOfFileToBeGzipped);
			String gzipPath = pathOfFileToBeGzipped + ".gp";
			FileOutputStream outfile = new FileOutputStream(gzipPath);
			GZIPOutputStream gzipout = new GZIPOutputStream(outfile);

			copyStream(infile, gzipout);

			gzipout.flush();
			// Closing the GZIPOutputStream writes the gzip trailer and also closes outfile, so the
			// next close is redundant.
			gzipout.close();
			outfile.close();
			infile.close();
			result = gzipPath;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Overwrites destPath, and exceptions propagate to the caller.
	 */
	public static void copyFile(String sourcePath, String destPath) throws IOException {
		InputStream in = new FileInputStream(new File(sourcePath));
		OutputStream out = new FileOutputStream(new File(destPath));
		copyStream(in, out);
	}
	
	/**
	 * Builds the whole compressed file in memory and returns null on any IOException.
	 */
	public static byte[] compressFileToBytes(String fileToBeGzipped) {
		byte[] result = null;
		
		try {
			FileInputStream infile = new FileInputStream(fileToBeGzipped);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			GZIPOutputStream gzipout = new GZIPOutputStream(bytes);

			copyStream(infile, gzipout);

			// Write the remaining compressed data and the gzip trailer before reading the bytes
			gzipout.finish();
			bytes.flush();

			result = bytes.toByteArray();
			
			gzipout.close();
			bytes.close();
			infile.close();
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}

	/**
	 * Copies until read returns -1. Neither stream is flushed or closed here, so the caller owns
	 * both.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte buf[] = new byte[BUFFER_SIZE];
		while (true) {
			int len = in.read(buf);
			if (len == -1) break;
			out.write(buf, 0, len);
		}
	}

}

package com.solrevex.operator.nio.file;

import com.solrevex.operator.OperatorException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in of the host: a file object held in memory, written to a temporary file when asked for.
 */
public class BufferedFileObject extends FileObject {

	private final byte[] buffer;

	public BufferedFileObject(byte[] buffer) {
		this.buffer = buffer;
	}

	@Override
	public File getFile() throws OperatorException {
		try {
			File file = File.createTempFile("buffered", ".bin");
			file.deleteOnExit();
			Files.write(file.toPath(), buffer);
			return file;
		} catch (IOException e) {
			throw new OperatorException("Cannot write the buffered file: " + e.getMessage(), e);
		}
	}

}

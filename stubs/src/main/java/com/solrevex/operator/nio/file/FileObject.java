package com.solrevex.operator.nio.file;

import com.solrevex.operator.OperatorException;

import java.io.File;

/**
 * Stand-in of the host: a file passed between operators.
 */
public abstract class FileObject {

	public abstract File getFile() throws OperatorException;

}

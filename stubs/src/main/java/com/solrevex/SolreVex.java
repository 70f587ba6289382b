package com.solrevex;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.extensions.web.PluginInitWeb;
import com.solrevex.gui.MainFrame;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorChain;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.nio.file.BufferedFileObject;
import com.solrevex.operator.nio.file.FileObject;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.text.Document;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * Stand-in of the host: the launcher that does the studio's part. It loads the web extension,
 * creates one of its operators, sets its parameters, feeds its request port, runs it and prints
 * what it delivers.
 *
 * <pre>
 * operator-key [name=value ...] [--document=text-file | --file=binary-file] [--out=path]
 * </pre>
 * A list parameter takes one name=key:value argument per entry; a category takes its value name.
 */
public class SolreVex {

	public static void main(String[] args) throws Exception {
		Throwable refusal = loadExtension();
		System.out.println(refusal == null ? "Web extension loaded." : "Web extension refused: " + refusal.getCause());
		String out = "response.bin";
		for (String arg : args) {
			out = arg.startsWith("--out=") ? arg.substring(6) : out;
		}
		try {
			for (Object result : run(args)) {
				print(result, Paths.get(out));
			}
		} catch (OperatorException e) {
			System.err.println("Error: " + e.getMessage());
			System.exit(1);
		}
	}

	/** @return the error that refused loading the extension, or {@code null} when it was loaded */
	public static Throwable loadExtension() {
		try {
			PluginInitWeb.initPlugin();
			PluginInitWeb.initGui(new MainFrame());
			return null;
		} catch (ExceptionInInitializerError | NoClassDefFoundError e) {
			return e;
		}
	}

	/** Creates, sets up and runs the operator the arguments name; returns what it delivers. */
	public static List<Object> run(String... args) throws Exception {
		Properties operators = new Properties();
		try (InputStream in = SolreVex.class.getResourceAsStream("/com/solrevex/extensions/web/operators.properties")) {
			operators.load(in);
		}
		Operator operator = (Operator) Class.forName(operators.getProperty(args[0]))
				.getConstructor(OperatorDescription.class).newInstance(new OperatorDescription(args[0]));
		if (operator instanceof OperatorChain) {
			OperatorChain chain = (OperatorChain) operator;
			chain.getSubprocess(0).getInnerSources().getPortByName("document")
					.connectTo(chain.getSubprocess(0).getInnerSinks().getPortByName("document 1"));
		}
		for (String arg : args) {
			if (arg.startsWith("--document=") || arg.startsWith("--file=")) {
				Path path = Paths.get(arg.substring(arg.indexOf('=') + 1));
				OutputPort feed = new OutputPort("input");
				feed.connectTo(operator.getInputPorts().getPortByName("request"));
				feed.deliver(arg.startsWith("--file=") ? new BufferedFileObject(Files.readAllBytes(path))
						: new Document(Files.readString(path, StandardCharsets.UTF_8)));
			} else if (arg.contains("=") && !arg.startsWith("--")) {
				operator.setParameter(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			}
		}
		operator.execute();
		List<Object> results = new ArrayList<>();
		for (OutputPort port : operator.getOutputPorts().getAllPorts()) {
			results.add(port.getData());
		}
		return results;
	}

	private static void print(Object result, Path out) throws Exception {
		if (result instanceof Document) {
			Document document = (Document) result;
			System.out.println(document.getTokenText());
			for (String key : document.getMetaDataKeys()) {
				System.out.println(key + ": " + document.getMetaDataValue(key));
			}
		} else if (result instanceof FileObject) {
			Files.copy(((FileObject) result).getFile().toPath(), out, StandardCopyOption.REPLACE_EXISTING);
			System.out.println("Wrote " + Files.size(out) + " bytes to " + out);
		} else if (result instanceof ExampleSet) {
			ExampleSet exampleSet = (ExampleSet) result;
			System.out.println(exampleSet.getAttributes().stream().map(Attribute::getName).collect(Collectors.joining("\t")));
			exampleSet.getRows().forEach(row -> System.out.println(String.join("\t", row)));
		}
	}

}

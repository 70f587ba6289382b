package com.solrevex.operator.web.io.crud;

import com.solrevex.connection.util.ConnectionInformationSelector;
import com.solrevex.connection.valueprovider.handler.ValueProviderHandlerRegistry;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.nio.file.BufferedFileObject;
import com.solrevex.operator.nio.file.FileObject;
import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.ports.metadata.MetaData;
import com.solrevex.operator.ports.metadata.ParameterConditionedPrecondition;
import com.solrevex.operator.ports.metadata.SimplePrecondition;
import com.solrevex.operator.text.Document;
import com.solrevex.operator.web.io.crud.connection.CrudConnectionHandler;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeConnectionLocation;
import com.solrevex.parameter.ParameterTypeList;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.UndefinedParameterError;
import com.solrevex.parameter.conditions.BooleanParameterCondition;
import com.solrevex.tools.LogService;
import com.solrevex.tools.Ontology;
import com.solrevex.tools.WebServiceTools;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for the REST CRUD operators ({@link GetCrudOperator}, {@link PostCrudOperator},
 * {@link PatchCrudOperator}, {@link DeleteCrudOperator}).
 */
public abstract class AbstractCrudOperator extends Operator {

	public static final String PARAMETER_REQUEST_URL = "request_url";
	public static final String PARAMETER_REQUEST_BODY_TYPE = "request_body_type";
	public static final String PARAMETER_RESPONSE_BODY_TYPE = "response_body_type";
	public static final String PARAMETER_REQUEST_HEADERS = "request_headers";
	public static final String PARAMETER_HEADER_KEY = "key";
	public static final String PARAMETER_HEADER_VALUE = "value";
	public static final String PARAMETER_INJECTION = "inject_connection_secret";
	public static final String PARAMETER_FAIL_ON_ENDPOINT_ERROR = "fail_on_endpoint_error";

	protected final String[] responseBodyTypes;
	protected final String[] requestBodyTypes;
	protected final Collection<RequestBodyTypes> availableInputTypes;
	protected final Collection<ResponseBodyTypes> availableOutputTypes;
	protected final ConnectionInformationSelector selector;

	protected final InputPort requestInputPort;
	protected final OutputPort responseOutputPort;

	protected static final OkHttpClient httpClient = new OkHttpClient.Builder()
			.connectTimeout(WebServiceTools.TIMEOUT_URL_CONNECTION, TimeUnit.MILLISECONDS)
			.readTimeout(3, TimeUnit.MINUTES)
			.writeTimeout(3, TimeUnit.MINUTES)
			.build();


	/**
	 * The default constructor which has to be implemented with a call to this super constructor. Sets up the ports and
	 * parameters for this operator depending on the specific subclass to create
	 *
	 * @param description
	 * 		the operator description
	 * @param availableInputTypes
	 * 		the possible input types for the operator
	 * @param availableOutputTypes
	 * 		the possible output types for the operator
	 */
	public AbstractCrudOperator(OperatorDescription description, Collection<RequestBodyTypes> availableInputTypes, Collection<ResponseBodyTypes> availableOutputTypes) {
		super(description);

		// create static items
		this.availableInputTypes = availableInputTypes;
		this.availableOutputTypes = availableOutputTypes;
		this.requestBodyTypes = availableInputTypes.stream().map(val -> val.toString().toLowerCase()).toArray(String[]::new);
		this.responseBodyTypes = availableOutputTypes.stream().map(val -> val.toString().toLowerCase()).toArray(String[]::new);
		this.selector = new ConnectionInformationSelector(null, null, this, "web:crud");

		// create input port if there are inputs
		if (!availableInputTypes.isEmpty()) {
			requestInputPort = getInputPorts().createPort("request");

			// if json is available, add metadata check for document
			if (availableInputTypes.contains(RequestBodyTypes.JSON)) {
				requestInputPort.addPrecondition(new ParameterConditionedPrecondition(requestInputPort, new SimplePrecondition(requestInputPort, new MetaData(Document.class), false), getParameterHandler(), PARAMETER_REQUEST_BODY_TYPE, RequestBodyTypes.JSON.toString().toLowerCase()));
			}
			// postCrud also has binary: add metadata check for input
			if (availableOutputTypes.contains(ResponseBodyTypes.BINARY)) {
				requestInputPort.addPrecondition(new ParameterConditionedPrecondition(requestInputPort, new SimplePrecondition(requestInputPort, new MetaData(FileObject.class), true), getParameterHandler(), PARAMETER_REQUEST_BODY_TYPE, RequestBodyTypes.BINARY.toString().toLowerCase()));
			}
		} else {
			requestInputPort = null;
		}

		// create output port if there is output
		if (!availableOutputTypes.isEmpty()) {
			responseOutputPort = getOutputPorts().createPort("response");

			// add metadata propagation rule
			getTransformer().addRule(() -> {
				try {
					switch (getResponseType()) {
						case JSON:
							responseOutputPort.deliverMD(new MetaData(Document.class));
							break;
						case BINARY:
							responseOutputPort.deliverMD(new MetaData(FileObject.class));
							break;
					}
				} catch (UndefinedParameterError undefinedParameterError) {
					// should never happen
					LogService.getRoot().log(Level.SEVERE, "Error getting selected parameter, should not happen", undefinedParameterError);
				}
			});
		} else {
			responseOutputPort = null;
		}
	}

	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> types = super.getParameterTypes();

		// all operators have at least a url parameter
		types.add(new ParameterTypeString(PARAMETER_REQUEST_URL, "The URL which the request should go to.", false));

		// only provide the request body type parameter if the request body type is not hardcoded, e.g. json for get
		if (availableInputTypes.size() > 1) {
			ParameterTypeCategory requestTypeParameter = new ParameterTypeCategory(PARAMETER_REQUEST_BODY_TYPE, "Select the type of the request body to send." +
					" Json is for text-like requests (e.g. JSON), form for form data, and binary for uploading files." +
					" The selection affects the input port type and available parameters.", requestBodyTypes, 0);
			requestTypeParameter.setExpert(false);
			types.add(requestTypeParameter);
		}

		// all operators also have a list of request headers.
		types.add(new ParameterTypeList(PARAMETER_REQUEST_HEADERS, "With this parameter you can define all headers that are sent with the HTTP request to match the needs of your webservice.",
				new ParameterTypeString(PARAMETER_HEADER_KEY, "The name of the request header."),
				new ParameterTypeString(PARAMETER_HEADER_VALUE, "The value of the request header.")));

		// only provide the response body type parameter if the response body type is not hardcoded, e.g. json for get
		if (availableOutputTypes.size() > 1) {
			ParameterTypeCategory responseTypeParameter = new ParameterTypeCategory(PARAMETER_RESPONSE_BODY_TYPE, "Select the type of response received." +
					" Json is for text-like responses (e.g. JSON), binary is for downloaded files." +
					" The selection affects the output port type.", responseBodyTypes, 0, false);
			responseTypeParameter.setExpert(false);
			types.add(responseTypeParameter);
		}

		// also give possibility to inject connection values into this operator
		types.add(new ParameterTypeBoolean(PARAMETER_INJECTION, "Inject the URL and an associated secret from a predefined connection entry.", false, false));
		ParameterType type = new ParameterTypeConnectionLocation(selector.getParameterKey(), "This parameter is used to specify a repository location that represents a connection entry.", new String[] {selector.getConnectionType()});
		type.registerDependencyCondition(new BooleanParameterCondition(this, PARAMETER_INJECTION, true, true));
		types.add(type);

		// shall we fail on endpoint errors
		types.add(new ParameterTypeBoolean(PARAMETER_FAIL_ON_ENDPOINT_ERROR, "By default, if a web service returns an error in the 4xx or 5xx range, this operator will fail." +
				" Sometimes however, some requests may be expected to fail, but the process should still continue (and for example return the error in the output document)." +
				" In those cases, select this checkbox to keep the process going." +
				" Note that this operator will still fail if the call fails for technical reasons, e.g. the URL cannot be reached.", true, false));
		return types;
	}

	/**
	 * Create a response document from the given information
	 *
	 * @param text
	 * 		the response body text
	 * @param responseCode
	 * 		the http response code
	 * @param url
	 * 		the url
	 * @param method
	 * 		http method (GET, POST, ...)
	 * @param headers
	 * 		the response headers
	 * @return filled document
	 */
	protected Document createDocument(String text, int responseCode, String url, String method, Headers headers) {
		Document document = new Document(text);
		// add request metadata
		document.addMetaData("URL", url, Ontology.NOMINAL);
		document.addMetaData("HTTP-Method", method, Ontology.NOMINAL);
		// add response metadata
		document.addMetaData("Response-Code", responseCode, Ontology.INTEGER);
		if (headers != null) {
			for (Map.Entry<String, List<String>> header : headers.toMultimap().entrySet()) {
				document.addMetaData(header.getKey(), StringUtils.join(header.getValue(), ", "), Ontology.NOMINAL);
			}
		}
		return document;
	}

	/**
	 * Add the request headers to the request builder
	 *
	 * @param builder
	 * 		the builder to enhance with headers
	 * @return the request builder enhanced with headers
	 * @throws UserError
	 * 		if the headers cannot be read or the connection values cannot be injected
	 */
	protected Request.Builder addRequestHeader(Request.Builder builder) throws UserError {
		List<String[]> properties = getParameterList(PARAMETER_REQUEST_HEADERS);
		// inject connection values if necessary
		if (getParameterAsBoolean(PARAMETER_INJECTION)) {
			injectConnectionValues(properties);
		}
		// finally add all headers
		for (String[] property : properties) {
			builder.addHeader(property[0], property[1]);
		}
		return builder;
	}

	/**
	 * Inject the info from the connection into the given pairs through find-and-replace
	 *
	 * @param pairs
	 * 		pairs that should get the injected info
	 * @throws UserError
	 * 		if connection does not exist anymore
	 */
	protected void injectConnectionValues(List<String[]> pairs) throws UserError {
		Map<String, String> connection = ValueProviderHandlerRegistry.getInstance().injectValues(selector.getConnection(), this, false);
		for (String[] replacement : CrudConnectionHandler.REPLACEMENTS) {
			String placeholder = connection.get(replacement[0]);
			if (!StringUtils.isBlank(placeholder)) {
				String value = connection.getOrDefault(replacement[1], "");
				pairs.forEach(property -> property[1] = property[1].replace(placeholder, value));
			}
		}
	}

	/**
	 * Submit the request and deliver the response body to the port
	 *
	 * @param request
	 * 		the request to send to the server
	 * @throws OperatorException
	 * 		if any error occurs
	 */
	protected void submitRequest(Request request) throws OperatorException {
		String url = request.url().toString();
		String method = request.method();
		try (Response response = httpClient.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				if (isFailingOnEndpointError()) {
					throw new UserError(this, "web.crud.error_response", response.toString());
				} else {
					// deliver document anyway
					if (getResponseType() == ResponseBodyTypes.JSON) {
						String error = response.body() != null ? response.body().string() : "";
						responseOutputPort.deliver(createDocument(error, response.code(), url, method, response.headers()));
					}
				}
			} else {
				// get response body to port
				if (getResponseType() == ResponseBodyTypes.JSON) {
					String result = response.body() != null ? response.body().string() : "";
					responseOutputPort.deliver(createDocument(result, response.code(), url, method, response.headers()));
				} else {
					if (response.body() != null) {
						responseOutputPort.deliver(new BufferedFileObject(response.body().bytes()));
					}
				}
			}
		} catch (RuntimeException | IOException e) {
			throw new UserError(this, e, "web.crud.io_error", getRequestURL());
		}
	}

	/**
	 * Get the fully qualified request url. If connection injection is applied, checks if the request url starts with the
	 * connection URL and goes to its host and port (if the connection url is not left empty)
	 *
	 * @return request url
	 * @throws UserError
	 * 		if connection injection is used and url is invalid
	 */
	protected String getRequestURL() throws UserError {
		String url = getParameterAsString(PARAMETER_REQUEST_URL);
		// check for injection and if defined that the request url must match the injected connection url
		if (getParameterAsBoolean(PARAMETER_INJECTION)) {
			Map<String, String> connection = ValueProviderHandlerRegistry.getInstance().injectValues(selector.getConnection(), this, false);
			String filter = connection.get("basic.url");
			if (!StringUtils.isBlank(filter) && (!StringUtils.startsWith(url, filter) || !Objects.equals(hostOf(url), hostOf(filter)))) {
				throw new UserError(this, "web.crud.url_mismatch", filter);
			}
		}
		return url;
	}

	/**
	 * @return host and port of the http(s) url, or {@code null} if it is none
	 */
	private static String hostOf(String url) {
		HttpUrl parsed = HttpUrl.parse(url);
		return parsed == null ? null : parsed.host() + ":" + parsed.port();
	}

	/**
	 * Should the operator fail on request errors, or continue with the failed status in the meta data
	 *
	 * @return {@code true} if it should fail
	 */
	protected boolean isFailingOnEndpointError() {
		return getParameterAsBoolean(PARAMETER_FAIL_ON_ENDPOINT_ERROR);
	}

	/**
	 * Find the selected request body type
	 *
	 * @return selected type, never {@code null}
	 * @throws UndefinedParameterError
	 * 		if the parameter is somehow not available
	 */
	protected RequestBodyTypes getRequestType() throws UndefinedParameterError {
		if (availableInputTypes.size() == 1) {
			return availableInputTypes.stream().findFirst().get();
		} else {
			return RequestBodyTypes.valueOf(requestBodyTypes[getParameterAsInt(PARAMETER_REQUEST_BODY_TYPE)].toUpperCase());
		}
	}

	/**
	 * Find the selected response body type
	 *
	 * @return selected type, never {@code null}
	 * @throws UndefinedParameterError
	 * 		if the parameter is somehow not available
	 */
	protected ResponseBodyTypes getResponseType() throws UndefinedParameterError {
		if (availableOutputTypes.size() == 1) {
			return availableOutputTypes.stream().findFirst().get();
		} else {
			return ResponseBodyTypes.valueOf(responseBodyTypes[getParameterAsInt(PARAMETER_RESPONSE_BODY_TYPE)].toUpperCase());
		}
	}

}

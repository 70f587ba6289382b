package com.solrevex.operator.web.io.crud;

import com.solrevex.connection.valueprovider.handler.ValueProviderHandlerRegistry;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.nio.file.FileObject;
import com.solrevex.operator.text.Document;
import com.solrevex.operator.web.io.crud.connection.CrudConnectionHandler;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeList;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.ParameterTypeText;
import com.solrevex.parameter.TextType;
import com.solrevex.parameter.conditions.EqualStringCondition;
import com.solrevex.parameter.conditions.PortConnectedCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for post, patch and delete operators due to some common parameters and ports
 */
public abstract class AbstractCrudSubmissionOperator extends AbstractCrudOperator {

	public static final String MEDIA_TYPE_APPLICATION_JSON_UTF8 = "application/json; charset=utf-8";
	public static final String MEDIA_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream";

	public static final String PARAMETER_REQUEST_JSON_BODY = "request_json";
	public static final String PARAMETER_REQUEST_FORM_BODY = "request_form";
	public static final String PARAMETER_FORM_ENTRY_NAME = "name";
	public static final String PARAMETER_FORM_ENTRY_VALUE = "value";

	public static final String PARAMETER_CONTENT_TYPE_JSON = "json_content-type";
	public static final String PARAMETER_CONTENT_TYPE_BINARY = "binary_content-type";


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
	public AbstractCrudSubmissionOperator(OperatorDescription description, Collection<RequestBodyTypes> availableInputTypes, Collection<ResponseBodyTypes> availableOutputTypes) {
		super(description, availableInputTypes, availableOutputTypes);
	}

	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> types = new ArrayList<>(super.getParameterTypes());

		// where to insert the body parameters based on whether or not the request body type parameter is shown
		int insertIndex = availableInputTypes.size() > 1 ? 2 : 1;
		int contentTypeOffset = availableOutputTypes.size() > 1 ? 3 : 2;

		if (availableInputTypes.contains(RequestBodyTypes.JSON)) {
			// for json, a body is needed
			ParameterTypeText jsonBody = new ParameterTypeText(PARAMETER_REQUEST_JSON_BODY, "The json request body which is used if the request body type is set to json and no input document is delivered to the input port.", TextType.PLAIN);
			// only allow if the port is not connected
			jsonBody.registerDependencyCondition(new PortConnectedCondition(getParameterHandler(), () -> requestInputPort, isJsonBodyMandatory(), false));
			// only enable if the request type is set to json
			if (availableInputTypes.size() > 1) {
				jsonBody.registerDependencyCondition(new EqualStringCondition(getParameterHandler(), PARAMETER_REQUEST_BODY_TYPE, true, RequestBodyTypes.JSON.toString().toLowerCase()));
			}
			// mark as primary parameter if the body is mandatory
			jsonBody.setPrimary(isJsonBodyMandatory());
			jsonBody.setExpert(false);
			types.add(insertIndex++, jsonBody);

			// add json content type
			ParameterTypeString jsonContentType = new ParameterTypeString(PARAMETER_CONTENT_TYPE_JSON, "The Content-Type sent with the JSON request. Be careful, setting this to a value not expected by the REST endpoint may very well cause the endpoint to not work correctly or even reject the request!", MEDIA_TYPE_APPLICATION_JSON_UTF8, true);
			if (availableInputTypes.size() > 1) {
				jsonContentType.registerDependencyCondition(new EqualStringCondition(getParameterHandler(), PARAMETER_REQUEST_BODY_TYPE, false, RequestBodyTypes.JSON.toString().toLowerCase()));
			}
			// insert before the response body type parameter
			types.add(types.size() - contentTypeOffset, jsonContentType);
		}
		if (availableInputTypes.contains(RequestBodyTypes.FORM)) {
			// for form, another template is needed
			ParameterTypeList formData = new ParameterTypeList(PARAMETER_REQUEST_FORM_BODY, "The form data which is used if the request body type is set to form.",
					new ParameterTypeString(PARAMETER_FORM_ENTRY_NAME, "The name of the form entry."),
					new ParameterTypeString(PARAMETER_FORM_ENTRY_VALUE, "The value of the form entry."));
			formData.registerDependencyCondition(new EqualStringCondition(getParameterHandler(), PARAMETER_REQUEST_BODY_TYPE, true, RequestBodyTypes.FORM.toString().toLowerCase()));
			formData.setPrimary(true);
			formData.setExpert(false);
			types.add(insertIndex, formData);
		}
		if (availableInputTypes.contains(RequestBodyTypes.BINARY)) {
			// in case of binary requests, add content type
			ParameterTypeString binaryContentType = new ParameterTypeString(PARAMETER_CONTENT_TYPE_BINARY, "The Content-Type sent with the binary request. Be careful, setting this to a value not expected by the REST endpoint may very well cause the endpoint to not work correctly or even reject the request!", MEDIA_TYPE_APPLICATION_OCTET_STREAM, true);
			if (availableInputTypes.size() > 1) {
				binaryContentType.registerDependencyCondition(new EqualStringCondition(getParameterHandler(), PARAMETER_REQUEST_BODY_TYPE, false, RequestBodyTypes.BINARY.toString().toLowerCase()));
			}
			// insert before the response body type parameter
			types.add(types.size() - contentTypeOffset, binaryContentType);
		}

		return types;
	}

	/**
	 * Create the request body from the configuration
	 *
	 * @return built request body, or {@code null} if the json body is optional and left empty
	 * @throws OperatorException
	 * 		if any error occurs
	 */
	protected RequestBody createRequestBody() throws OperatorException {
		RequestBody requestBody = null;

		switch (getRequestType()) {
			case JSON:
				Document jsonDocument = null;
				if (requestInputPort.isConnected()) {
					jsonDocument = requestInputPort.getData(Document.class);
				}
				String json;
				if (jsonDocument != null) {
					// replace macros
					json = jsonDocument.getTokenText();
					json = getProcess().getMacroHandler().resolveMacros("input document", json);
					json = getProcess().getMacroHandler().resolvePredefinedMacros(json, this);
				} else {
					// get json from parameter
					json = getParameterAsString(PARAMETER_REQUEST_JSON_BODY);
				}

				// check for empty json
				if (!isJsonBodyMandatory() && StringUtils.isBlank(json)) {
					requestBody = null;
					break;
				}

				// inject connection values if necessary
				if (getParameterAsBoolean(PARAMETER_INJECTION)) {
					json = injectConnectionValues(json);
				}
				// create new json request body
				requestBody = RequestBody.create(json, getMediaType(getParameterAsString(PARAMETER_CONTENT_TYPE_JSON)));
				break;
			case FORM:
				// assemble from entries to keep macro replacement etc
				List<String[]> formData = getParameterList(PARAMETER_REQUEST_FORM_BODY);
				// inject connection if necessary
				if (getParameterAsBoolean(PARAMETER_INJECTION)) {
					injectConnectionValues(formData);
				}
				// add all values to form body
				FormBody.Builder builder = new FormBody.Builder();
				formData.forEach(formEntry -> builder.add(formEntry[0], formEntry[1]));
				requestBody = builder.build();
				break;
			case BINARY:
				// binary is never null
				requestBody = RequestBody.create(requestInputPort.getData(FileObject.class).getFile(), getMediaType(getParameterAsString(PARAMETER_CONTENT_TYPE_BINARY)));
				break;
		}

		return requestBody;
	}

	/**
	 * Inject the info from the connection into the given string through find-and-replace
	 *
	 * @param string
	 * 		string into which the connection info should be injected
	 * @return the new string after modification
	 * @throws UserError
	 * 		if connection does not exist anymore
	 */
	protected String injectConnectionValues(String string) throws UserError {
		Map<String, String> connection = ValueProviderHandlerRegistry.getInstance().injectValues(selector.getConnection(), this, false);
		String injected = string;
		for (String[] replacement : CrudConnectionHandler.REPLACEMENTS) {
			String placeholder = connection.get(replacement[0]);
			if (!StringUtils.isBlank(placeholder)) {
				String value = connection.getOrDefault(replacement[1], "");
				injected = injected.replace(placeholder, value);
			}
		}
		return injected;
	}

	/**
	 * Whether the JSON body parameter is MANDATORY or OPTIONAL
	 *
	 * @return {@code true} if it is mandatory
	 */
	protected abstract boolean isJsonBodyMandatory();

	private MediaType getMediaType(String userContentType) {
		MediaType mediaType = null;
		if (!StringUtils.isBlank(userContentType)) {
			mediaType = MediaType.parse(userContentType);
		}
		return mediaType;
	}

}

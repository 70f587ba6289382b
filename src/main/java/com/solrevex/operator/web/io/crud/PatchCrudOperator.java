package com.solrevex.operator.web.io.crud;

import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.Request;

/**
 * Simple operator to send patch requests
 */
public class PatchCrudOperator extends AbstractCrudSubmissionOperator {

	/**
	 * The default constructor which has to be implemented with a call to this super constructor
	 *
	 * @param description
	 * 		the description for this operator
	 */
	public PatchCrudOperator(OperatorDescription description) {
		super(description, Arrays.asList(RequestBodyTypes.JSON, RequestBodyTypes.FORM), Collections.singletonList(ResponseBodyTypes.JSON));
	}

	@Override
	public void doWork() throws OperatorException {
		submitRequest(addRequestHeader(new Request.Builder())
				.url(getRequestURL())
				.patch(createRequestBody())
				.build());
	}

	@Override
	protected boolean isJsonBodyMandatory() {
		return true;
	}

}

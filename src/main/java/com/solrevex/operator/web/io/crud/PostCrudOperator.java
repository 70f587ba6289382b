package com.solrevex.operator.web.io.crud;

import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;

import java.util.Arrays;

import okhttp3.Request;

/**
 * Simple operator to send post requests
 */
public class PostCrudOperator extends AbstractCrudSubmissionOperator {

	/**
	 * The default constructor which has to be implemented with a call to this super constructor
	 *
	 * @param description
	 * 		the description for this operator
	 */
	public PostCrudOperator(OperatorDescription description) {
		super(description, Arrays.asList(RequestBodyTypes.values()), Arrays.asList(ResponseBodyTypes.values()));
	}

	@Override
	public void doWork() throws OperatorException {
		submitRequest(addRequestHeader(new Request.Builder())
				.url(getRequestURL())
				.post(createRequestBody())
				.build());
	}

	@Override
	protected boolean isJsonBodyMandatory() {
		return true;
	}

}

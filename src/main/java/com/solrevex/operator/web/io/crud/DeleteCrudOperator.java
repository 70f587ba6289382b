package com.solrevex.operator.web.io.crud;

import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;

import java.util.Collections;

import okhttp3.Request;

/**
 * Simple operator to send delete requests
 */
public class DeleteCrudOperator extends AbstractCrudSubmissionOperator {

	/**
	 * The default constructor which has to be implemented with a call to this super constructor
	 *
	 * @param description
	 * 		the description for this operator
	 */
	public DeleteCrudOperator(OperatorDescription description) {
		super(description, Collections.singletonList(RequestBodyTypes.JSON), Collections.singletonList(ResponseBodyTypes.JSON));
	}

	@Override
	public void doWork() throws OperatorException {
		submitRequest(addRequestHeader(new Request.Builder())
				.url(getRequestURL())
				.delete(createRequestBody())
				.build());
	}

	@Override
	protected boolean isJsonBodyMandatory() {
		return false;
	}

}

package com.solrevex.operator.web.io.crud;

import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.Request;

/**
 * Simple operator to send get requests
 */
public class GetCrudOperator extends AbstractCrudOperator {

	/**
	 * The default constructor which has to be implemented with a call to this super constructor
	 *
	 * @param description
	 * 		the description for this operator
	 */
	public GetCrudOperator(OperatorDescription description) {
		super(description, Collections.emptyList(), Arrays.asList(ResponseBodyTypes.values()));
	}

	@Override
	public void doWork() throws OperatorException {
		submitRequest(addRequestHeader(new Request.Builder())
				.url(getRequestURL())
				.get()
				.build());
	}

}
